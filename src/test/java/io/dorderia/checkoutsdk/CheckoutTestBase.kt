package io.dorderia.checkoutsdk

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ApplicationProvider
import io.dorderia.checkoutsdk.common.CheckoutContract
import io.dorderia.checkoutsdk.common.CheckoutResult
import io.dorderia.checkoutsdk.data.model.Address
import io.dorderia.checkoutsdk.data.model.Language
import io.dorderia.checkoutsdk.data.model.MerchantInfo
import io.dorderia.checkoutsdk.ui.main.CheckoutActivity
import io.socket.client.IO
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CountDownLatch
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import org.junit.After
import org.junit.Assert.assertEquals
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.experimental.LazyApplication
import stubs.keystore.AndroidKeyStoreProvider

/**
 * The host's side for tests: the keystore stand-in is installed before CheckoutApplication starts
 * (the application is created lazily, on first use); Koin and a test's socket factory are dropped after each test.
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
abstract class CheckoutTestBase {

    init {
        AndroidKeyStoreProvider.install()
        PokCheckout.setConfiguration(
            MerchantInfo(appName = "Demo", merchantId = "merchant-tirana-books"),
            "order-both",
            Address("AL", "Tirana", "1001", "Rruga e Durresit 12", "0691234567", "payer@example.com"),
            Language.ENGLISH
        )
    }

    @After
    fun stopCheckoutKoin() {
        stopKoin()
        IO.setDefaultOkHttpWebSocketFactory(null)
    }
}

/** The host starts the checkout through CheckoutContract. */
internal fun launchCheckout(): ActivityController<CheckoutActivity> {
    val context = ApplicationProvider.getApplicationContext<CheckoutApplication>()
    // A device has an ANDROID_ID, which the device profiling on Confirm and Pay reads; Robolectric's has none.
    Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "robolectric-device")
    return Robolectric.buildActivity(CheckoutActivity::class.java, CheckoutContract().createIntent(context, Unit)).setup()
}

/** What the host's CheckoutContract makes of the result that the checkout set. */
internal fun ActivityController<CheckoutActivity>.hostResult(): CheckoutResult =
    shadowOf(get()).let { CheckoutContract().parseResult(it.resultCode, it.resultIntent) }

/** Runs the main looper until [done], for up to 10 s, failing with [state]. */
internal fun awaitMain(state: () -> String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end, state)
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

internal fun ComposeTestRule.waitForText(text: String, timeoutMillis: Long = 15_000) =
    waitUntil(timeoutMillis) { onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

/** Waits (letting the screen lay out, which makes the WebViews) for the one WebView that passes [test]. */
internal fun ComposeTestRule.awaitWebView(activity: Activity, test: (WebView) -> Boolean = { true }): WebView {
    waitUntil(15_000) { waitForIdle(); activity.window.decorView.webViews().any(test) }
    return activity.window.decorView.webViews().single(test)
}

/**
 * Plays the step-up page in [stepUp]: tells the WebView client that the page finished, which connects the SDK's socket,
 * and posts the payer's [decision] ("complete" or "refuse") as the page's form does. The stand-in sends the outcome only
 * to sockets already in /3ds-flows, so the decision is posted once the stand-in has accepted the SDK's, seen on the wire.
 */
internal fun ComposeTestRule.decideStepUp(stepUp: WebView, decision: String) {
    val form = String(Base64.decode(shadowOf(stepUp).lastLoadData.data, Base64.DEFAULT))
    val (md, jwt) = listOf("MD", "JWT").map { Regex("name=\"$it\" value=\"([^\"]+)\"").find(form)!!.groupValues[1] }
    val joined = CountDownLatch(1)
    val client = OkHttpClient()
    IO.setDefaultOkHttpWebSocketFactory { request, listener ->
        client.newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) = listener.onOpen(webSocket, response)
            override fun onMessage(webSocket: WebSocket, text: String) {
                listener.onMessage(webSocket, text)
                if (text.startsWith("40/3ds-flows,")) joined.countDown()
            }
            override fun onMessage(webSocket: WebSocket, bytes: ByteString) = listener.onMessage(webSocket, bytes)
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) = listener.onClosing(webSocket, code, reason)
            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = listener.onClosed(webSocket, code, reason)
            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = listener.onFailure(webSocket, t, response)
        })
    }
    val stepUpUrl = System.getProperty("checkoutsdk.api.url") + "3ds/step-up"
    shadowOf(stepUp).webViewClient.onPageFinished(stepUp, stepUpUrl)
    waitUntil(15_000) { waitForIdle(); joined.count == 0L }

    val post = URL(stepUpUrl).openConnection() as HttpURLConnection
    post.requestMethod = "POST"
    post.doOutput = true
    post.outputStream.use { it.write("MD=$md&JWT=$jwt&decision=$decision".toByteArray()) }
    assertEquals(200, post.responseCode)
}

/** The WebViews in a view tree, where the screens' WebView composables put them. */
internal fun View.webViews(): List<WebView> = when (this) {
    is WebView -> listOf(this)
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).webViews() }
    else -> emptyList()
}
