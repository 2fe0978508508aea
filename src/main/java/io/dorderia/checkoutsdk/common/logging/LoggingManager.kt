/*
 * Declares debug-logging calls with an optional tag, a nullable message and an optional throwable.
 */
package io.dorderia.checkoutsdk.common.logging

interface LoggingManager {
    fun d(message: String?)
    fun d(tag: String, message: String?)
    fun d(message: String?, throwable: Throwable)
    fun d(tag: String, message: String?, throwable: Throwable)
}
