/*
 * Adds headers to every outgoing OkHttp request before handing it down the chain. The stored
 * access token from PokPrefs becomes the Authorization header when one is saved, and JSON
 * Content-Type and Accept are always added. For URLs containing "confirm" in any letter case, a
 * set of browser-style device headers is also added, built from a stored session id, the screen
 * size and the device's GMT offset. Everything is read fresh from PokPrefs and system resources on
 * each call, and nothing is kept between requests.
 */
package io.dorderia.checkoutsdk.data.remote.base.interceptors

import android.content.res.Resources

import io.dorderia.checkoutsdk.data.local.sharedprefs.PokPrefs
import io.dorderia.checkoutsdk.data.model.Constants

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import okhttp3.Interceptor
import okhttp3.Response

internal class HeadersInterceptor(private val pokPrefs: PokPrefs) : Interceptor {

    companion object {
        private const val HEADER_NAME_AUTHORIZATION = "Authorization"
        private const val HEADER_NAME_CONTENT_TYPE = "Content-Type"
        private const val HEADER_NAME_ACCEPT = "Accept"
        private const val HEADER_VALUE_APPLICATION_JSON = "application/json"

        private const val SESSION_ID = "fingerprint-session-id"
        private const val COOKIES_ACCEPTED = "cookies-accepted"
        private const val TIME_DIFFERENCE = "http-browser-time-difference"
        private const val DEVICE_HEIGHT = "http-browser-screen-height"
        private const val DEVICE_WIDTH = "http-browser-screen-width"
        private const val JAVA_ENABLED = "http-browser-java-enabled"
        private const val JS_ENABLED = "http-browser-javascript-enabled"
        private const val COLOR_DEPTH = "http-browser-color-depth"
        private const val CHANNEL_OF_SALE = "channel-of-sale"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()

        // The token is sent exactly as stored, with no scheme prefix added; when no token is
        // saved, the header is left off.
        pokPrefs.getString(Constants.PREF_ACCESS_TOKEN_KEY)?.let { authToken: String ->
            requestBuilder.addHeader(HEADER_NAME_AUTHORIZATION, authToken)
        }

        // Confirm requests carry browser-like device fingerprint headers
        if (chain.request().url().toString().contains("confirm", true)) {
            // Without a stored session id, none of the device headers are added, even on a confirm
            // URL.
            pokPrefs.getString("sessionID")?.let { sessionID ->
                val width = Resources.getSystem().displayMetrics.widthPixels
                val height = Resources.getSystem().displayMetrics.heightPixels
                requestBuilder.addHeader(SESSION_ID, sessionID)
                requestBuilder.addHeader(COOKIES_ACCEPTED, "0")
                requestBuilder.addHeader(DEVICE_WIDTH,width.toString())
                requestBuilder.addHeader(DEVICE_HEIGHT, height.toString())
                requestBuilder.addHeader(JAVA_ENABLED, "0")
                requestBuilder.addHeader(JS_ENABLED, "0")
                requestBuilder.addHeader(COLOR_DEPTH, "")
                requestBuilder.addHeader(CHANNEL_OF_SALE, "MS")
                requestBuilder.addHeader(TIME_DIFFERENCE, getTimeOffset())
            }
        }

        // addHeader appends rather than replaces, so a request that already carries these headers
        // ends up with two values for each.
        requestBuilder.addHeader(HEADER_NAME_CONTENT_TYPE, HEADER_VALUE_APPLICATION_JSON)
            .addHeader(HEADER_NAME_ACCEPT, HEADER_VALUE_APPLICATION_JSON)
            .url(chain.request().url())

        return chain.proceed(requestBuilder.build())
    }

    // Offset of the device's default time zone from GMT, e.g. "+0100"
    private fun getTimeOffset(): String {
        // The Z pattern prints the offset of the formatter's own time zone, which is the device
        // default. The GMT calendar only supplies the current instant, which decides the offset
        // around daylight-saving changes, e.g. "+0200" in summer and "+0100" in winter for the
        // same zone.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault())
        return SimpleDateFormat("Z").format(calendar.time)
    }


}
