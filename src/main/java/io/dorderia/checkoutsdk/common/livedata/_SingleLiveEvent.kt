package io.dorderia.checkoutsdk.common.livedata

fun <T> SingleLiveEvent<Outcome<T>?>.loading() {
    val loading: Outcome<T> = Outcome.loading()
    this.postValue(loading)
}

fun <T> SingleLiveEvent<Outcome<T>?>.success(t: T) {
    val success: Outcome<T> = Outcome.success(t)
    this.postValue(success)
}

fun <T> SingleLiveEvent<Outcome<T>?>.failure(error: Throwable) {
    // The declared type supplies T, which failure() cannot infer from its Throwable argument.
    val failure: Outcome<T> = Outcome.failure(error)
    this.postValue(failure)
}
