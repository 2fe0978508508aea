/*
 * Stand-in for the vendor's device-profiling SDK, which no registry serves. It holds only the
 * members that common/utils/TrustDefender.kt uses. profile() profiles nothing: it answers at once,
 * on the caller's thread, with TMX_OK and the session ID from the options it was given.
 */
package com.threatmetrix.TrustDefender.RL

import android.content.Context

import com.threatmetrix.TrustDefender.RL.TMXProfilingConnections.TMXProfilingConnections

class TMXConfig {
    var context: Context? = null
    var orgId: String? = null
    var fpServer: String? = null
    var profilingConnections: TMXProfilingConnections? = null
    private var registerForLocationServices = false

    fun setRegisterForLocationServices(register: Boolean): TMXConfig {
        registerForLocationServices = register
        return this
    }
}

class TMXProfilingOptions {
    var sessionID: String = ""
    var customAttributes: List<String> = emptyList()
}

enum class TMXStatusCode(val desc: String) {
    TMX_OK("Okay")
}

class TMXProfilingResult(val status: TMXStatusCode, val sessionID: String)

fun interface TMXEndNotifier {
    fun complete(result: TMXProfilingResult?)
}

class TMXProfiling private constructor() {
    private var config: TMXConfig? = null

    fun init(config: TMXConfig) {
        this.config = config
    }

    fun profile(options: TMXProfilingOptions, notifier: TMXEndNotifier) {
        notifier.complete(TMXProfilingResult(TMXStatusCode.TMX_OK, options.sessionID))
    }

    companion object {
        private val sharedInstance = TMXProfiling()

        fun getInstance(): TMXProfiling = sharedInstance
    }
}
