/*
 * Post an Outcome of each kind from any thread; the value reaches setValue on the main thread
 * later.
 */
package io.dorderia.checkoutsdk.common.livedata

fun <T> SingleLiveEvent<Outcome<T>?>.loading() {
    this.postValue(Outcome.loading())
}

fun <T> SingleLiveEvent<Outcome<T>?>.success(t: T) {
    this.postValue(Outcome.success(t))
}

fun <T> SingleLiveEvent<Outcome<T>?>.failure(error: Throwable) {
    this.postValue(Outcome.failure(error))
}
