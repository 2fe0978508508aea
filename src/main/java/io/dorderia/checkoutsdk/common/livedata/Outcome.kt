/*
 * Models an asynchronous result as Loading, Success carrying data, or Failure carrying a
 * Throwable; the companion factories return Success and Failure typed as Outcome.
 */
package io.dorderia.checkoutsdk.common.livedata

sealed class Outcome<out T> {

    object Loading : Outcome<Nothing>()

    data class Success<T>(var data: T) : Outcome<T>()

    data class Failure<out T>(val error: Throwable) : Outcome<T>()

    companion object {

        fun loading(): Loading {
            return Loading
        }

        fun <T> success(data: T): Outcome<T> {
            return Success(data)
        }

        fun <T> failure(error: Throwable): Outcome<T> {
            return Failure(error)
        }
    }
}
