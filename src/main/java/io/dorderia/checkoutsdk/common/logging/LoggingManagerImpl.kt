/*
 * Implements LoggingManager by writing at Android info level, but only when the constructor flag
 * is true. Each message is prefixed with the thread name and the calling class, method and line,
 * read from the stack trace.
 */
package io.dorderia.checkoutsdk.common.logging

import android.util.Log

class LoggingManagerImpl(
    private val isEnabled: Boolean
) : LoggingManager {

    override fun d(message: String?) {
        if (isEnabled) {
            Log.i(LOG_TAG, getFullMessage(message))
        }
    }

    override fun d(tag: String, message: String?) {
        if (isEnabled) {
            Log.i(tag, getFullMessage(message))
        }
    }

    override fun d(message: String?, throwable: Throwable) {
        if (isEnabled) {
            Log.i(LOG_TAG, getFullMessage(message), throwable)
        }
    }

    override fun d(tag: String, message: String?, throwable: Throwable) {
        if (isEnabled) {
            Log.i(tag, getFullMessage(message), throwable)
        }
    }

    companion object {
        /**
         * This is the default tag when none is given, and it is the interface's simple name rather
         * than this class's.
         */
        private val LOG_TAG: String = LoggingManager::class.java.simpleName

        private fun getFullMessage(message: String?): String {

            val threadName = Thread.currentThread().name

            // Frame 4 is read as the caller of d, so any extra call layer between d and this
            // helper changes which frame is reported.
            val lineNumber = Thread.currentThread().stackTrace[4].lineNumber

            val methodName = Thread.currentThread().stackTrace[4].methodName
            val className = Thread.currentThread().stackTrace[4].className.let {
                // This keeps the part after the last dot, so com.example.Foo becomes Foo.
                val splittedClassNames = it.split("\\.".toRegex()).dropLastWhile { part -> part.isEmpty() }.toTypedArray()
                if (splittedClassNames.isNotEmpty()) {
                    splittedClassNames[splittedClassNames.size - 1]
                } else {
                    Thread.currentThread().stackTrace[4].className
                }
            }

            // For example, the output is [main] Foo.bar:42 - hello, and the suffix is left out for
            // a null or empty message.
            return "[" +
                    threadName +
                    "] " +
                    className +
                    "." +
                    methodName +
                    ":" +
                    lineNumber +
                    if (message != null && message.isNotEmpty()) " - $message" else ""
        }
    }

}
