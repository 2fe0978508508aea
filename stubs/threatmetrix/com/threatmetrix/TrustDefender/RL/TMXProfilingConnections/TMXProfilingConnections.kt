/*
 * Stand-in for the vendor's device-profiling SDK (see ../TMXProfiling.kt): connection settings,
 * kept but unused.
 */
package com.threatmetrix.TrustDefender.RL.TMXProfilingConnections

class TMXProfilingConnections {
    var retryTimes: Int = 0
}
