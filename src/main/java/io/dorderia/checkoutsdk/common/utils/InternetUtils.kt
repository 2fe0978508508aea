/*
 * Reports connectivity through the stored Application; init must run first because isInternetOn
 * reads the lateinit field.
 */
package io.dorderia.checkoutsdk.common.utils

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

internal object InternetUtils {
    private lateinit var application: Application
    fun init(application: Application) {
        this.application = application
    }
    fun isInternetOn(): Boolean {
        val connectivityManager: ConnectivityManager =
            application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
        // With no active network the result is offline, while a network that is still connecting
        // counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting
    }
}
