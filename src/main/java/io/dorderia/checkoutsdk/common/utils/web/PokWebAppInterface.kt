package io.dorderia.checkoutsdk.common.utils.web

import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.dorderia.checkoutsdk.data.model.response.AuthResponse

class PokWebAppInterface(
    private val onCheck3dsEnrollment: (() -> Unit)? = null,
    private val onSuccessfulAuth: ((String) -> Unit)? = null
) {

    /**
     * Page JavaScript calls these on the WebView's bridge thread, not the main thread, so UI work
     * in callbacks must switch threads.
     */
    @JavascriptInterface
    fun check3dsEnrollment() {
        onCheck3dsEnrollment?.invoke()
    }

    @JavascriptInterface
    fun onSuccessfulAuth(data: String?) {
        val gson = Gson()
        val authResponse: AuthResponse? = runCatching { gson.fromJson<AuthResponse>(
            data.toString(),
            object : TypeToken<AuthResponse>() {}.type
        ) }.getOrNull()

        // Missing or unreadable data, or a response without a token, is dropped and the callback
        // is not invoked.
        authResponse?.token?.let {
            onSuccessfulAuth?.invoke(it)
        }
    }

}
