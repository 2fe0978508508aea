/*
 * Sets up the TMX profiling SDK with the given org ID, then profiles the device under the web
 * session ID, attaching brand, manufacturer, model and Android ID as custom attributes. The result
 * arrives in an asynchronous callback. Only a TMX_OK status stores the returned session ID, with
 * SAMPLE_CORP removed ignoring case, in PokPrefs under the key sessionID. Any other status is only
 * logged.
 */
package io.dorderia.checkoutsdk.common.utils

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Log

import com.threatmetrix.TrustDefender.RL.TMXConfig
import com.threatmetrix.TrustDefender.RL.TMXProfiling
import com.threatmetrix.TrustDefender.RL.TMXProfilingConnections.TMXProfilingConnections
import com.threatmetrix.TrustDefender.RL.TMXProfilingOptions
import com.threatmetrix.TrustDefender.RL.TMXStatusCode

import io.dorderia.checkoutsdk.data.local.sharedprefs.PokPrefs

import java.util.ArrayList

internal fun mTrustDefenderIntegration(
    context: Context,
    orgId: String,
    webSessionId: String,
    pokPrefs: PokPrefs
) {
    //Initializing Profiling Connections
    val connections = TMXProfilingConnections()
    connections.retryTimes = 3
    val FP_SERVER = "h.online-metrix.net"
    val config = TMXConfig()
    config.context = context.applicationContext
    config.orgId = orgId
    config.fpServer = FP_SERVER
    config.setRegisterForLocationServices(true)
    config.profilingConnections = connections
    // This configures the shared TMX instance before profile is called on it below.
    TMXProfiling.getInstance().init(config)
    val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    val deviceAttributesList: MutableList<String> = ArrayList()
    deviceAttributesList.add(Build.BRAND)
    deviceAttributesList.add(Build.MANUFACTURER)
    deviceAttributesList.add(Build.MODEL)
    deviceAttributesList.add(deviceId)
    Log.d("Device Information", deviceAttributesList.toString())
    val profilingOptions = TMXProfilingOptions()
    profilingOptions.sessionID = webSessionId
    profilingOptions.customAttributes = deviceAttributesList
    // The lambda can run after this function has returned, and a null result is ignored.
    TMXProfiling.getInstance().profile(profilingOptions) { result ->
        if (result != null) {
            val profilingResult: TMXStatusCode = result.status
            if (profilingResult == TMXStatusCode.TMX_OK) {
                Log.d(
                    "Profiling Result",
                    "$profilingResult ${result.status.desc}"
                )
                Log.d(
                    "After Profiling", " ${
                        result.sessionID.replace(
                            "SAMPLE_CORP",
                            "",
                            true
                        )
                    }"
                )
                // For example, a returned ID of sample_corpABC is stored as ABC.
                pokPrefs.setString("sessionID", result.sessionID.replace("SAMPLE_CORP", "", true))

            } else {
                Log.d("Profiling Result", "$profilingResult ${result.status.desc}")
            }
        }
    }
}
