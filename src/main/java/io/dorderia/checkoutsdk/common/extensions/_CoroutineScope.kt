/*
 * Launches coroutines on the IO dispatcher by default and passes exceptions the launched coroutine
 * leaves uncaught to a caller callback through a CoroutineExceptionHandler.
 */
package io.dorderia.checkoutsdk.common.extensions

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal fun CoroutineScope.launchSafely(
    runSuspendCatching: suspend () -> Unit,
    onCatchException: (Throwable) -> Unit,
    dispatcher: CoroutineDispatcher = Dispatchers.IO
): Job {
    // Dispatcher and handler merge into one context; cancellation never reaches the callback.
    return this.launch(dispatcher + createCoroutineExceptionHandler(onCatchException)) { runSuspendCatching() }
}

private fun createCoroutineExceptionHandler(errorHandler: (Throwable) -> Unit) =
    CoroutineExceptionHandler { _, exception ->
        errorHandler(exception)
    }
