package io.dorderia.checkoutsdk

import android.util.Base64
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.dorderia.checkoutsdk.common.CheckoutResult
import io.dorderia.checkoutsdk.common.utils.web.PokWebAppInterface
import io.dorderia.checkoutsdk.ui.main.CheckoutActivity
import io.dorderia.checkoutsdk.ui.screens.accountpaymentmethods.AccountPaymentMethodsState
import io.dorderia.checkoutsdk.ui.screens.accountpaymentmethods.cardselection.CardSelectionViewModel
import io.socket.client.IO
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w360dp-h800dp")
class SavedCardPaymentTest : CheckoutTestBase() {

    @get:Rule
    val composeRule = createEmptyComposeRule()

    /**
     * Namespace connections to /3ds-flows that the stand-in has accepted (its CONNECT answer), seen on the wire: the
     * stand-in sends the step-up event only to sockets connected by then, so the decision is posted after the SDK's is.
     */
    private val acceptedSockets = AtomicInteger()

    init {
        val client = OkHttpClient()
        IO.setDefaultOkHttpWebSocketFactory { request, listener ->
            client.newWebSocket(request, object : WebSocketListener() {
                override fun onOpen(webSocket: WebSocket, response: Response) = listener.onOpen(webSocket, response)
                override fun onMessage(webSocket: WebSocket, text: String) {
                    if (text.startsWith("40/3ds-flows,")) acceptedSockets.incrementAndGet()
                    listener.onMessage(webSocket, text)
                }
                override fun onMessage(webSocket: WebSocket, bytes: ByteString) = listener.onMessage(webSocket, bytes)
                override fun onClosing(webSocket: WebSocket, code: Int, reason: String) = listener.onClosing(webSocket, code, reason)
                override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = listener.onClosed(webSocket, code, reason)
                override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = listener.onFailure(webSocket, t, response)
            })
        }
    }

    @After
    fun dropSocketFactory() = IO.setDefaultOkHttpWebSocketFactory(null)

    /** Waits (letting the screen lay out, which makes the WebViews) for the one WebView that passes [test]. */
    private fun ActivityController<CheckoutActivity>.awaitWebView(test: (WebView) -> Boolean): WebView {
        composeRule.waitUntil(15_000) { composeRule.waitForIdle(); get().window.decorView.webViews().any(test) }
        return get().window.decorView.webViews().single(test)
    }

    /** Picks the saved card [nickname] on the Card tab, confirms, and plays the collection page's part. */
    private fun confirmWithSavedCard(orderId: String, nickname: String, gross: String): ActivityController<CheckoutActivity> =
        with(composeRule) {
            val checkout = openAccountPaymentMethods(orderId)
            waitForText("Main account") // the POK tab has stored the initiating account that the card pick reads
            onNodeWithText("Card").performClick()
            waitForText(nickname)
            onNodeWithText(nickname).performClick()
            waitForText(gross)
            onNodeWithText("Confirm").performClick()
            val collection = checkout.awaitWebView { shadowOf(it).lastLoadData != null }
            (shadowOf(collection).getJavascriptInterface("Android") as PokWebAppInterface).check3dsEnrollment()
            checkout
        }

    @Test
    fun savedCardsShowTheirBrandAndAFrictionlessCardPaysAtOnce() = with(composeRule) {
        val checkout = confirmWithSavedCard("order-both-2", "Everyday Visa", "1,537.50 ALL")
        waitForText("Your payment to Tirana Books was successful.")
        onNodeWithText("Close").performClick()
        waitForIdle()
        assertEquals(CheckoutResult.Success, checkout.hostResult())

        val cards = GlobalContext.get().get<CardSelectionViewModel>()
        waitUntil(15_000) { waitForIdle(); cards.cardSelectionLiveEvent.value is AccountPaymentMethodsState.SuccessState }
        val icons = (cards.cardSelectionLiveEvent.value as AccountPaymentMethodsState.SuccessState).items
            .associate { it.primaryInfo to it.iconResId }
        assertEquals(
            mapOf(
                "Everyday Visa" to R.drawable.ic_payment_method_visa,
                "Travel Mastercard" to R.drawable.ic_payment_method_mastercard,
                "Amex" to R.drawable.ic_payment_method_card_unknown
            ),
            icons
        )
    }

    @Test
    fun aCardThatNeedsTheStepUpPaysOnceTheSocketSaysSuccessful() = with(composeRule) {
        val checkout = confirmWithSavedCard("order-both-3", "Travel Mastercard", "1,537.50 ALL")
        val stepUp = checkout.awaitWebView { shadowOf(it).getJavascriptInterface("Android") == null && shadowOf(it).lastLoadData != null }
        val form = String(Base64.decode(shadowOf(stepUp).lastLoadData.data, Base64.DEFAULT))
        val md = Regex("name=\"MD\" value=\"([^\"]+)\"").find(form)!!.groupValues[1]

        val stepUpUrl = System.getProperty("checkoutsdk.api.url") + "3ds/step-up"
        val connected = acceptedSockets.get()
        shadowOf(stepUp).webViewClient.onPageFinished(stepUp, stepUpUrl)
        waitUntil(15_000) { waitForIdle(); acceptedSockets.get() > connected }
        // The challenge page's form, as the browser posts it
        val decision = URL(stepUpUrl).openConnection() as HttpURLConnection
        decision.requestMethod = "POST"
        decision.doOutput = true
        decision.outputStream.use { it.write("MD=$md&decision=complete".toByteArray()) }
        assertEquals(200, decision.responseCode)

        waitForText("Your payment to Tirana Books was successful.")
        onNodeWithText("Close").performClick()
        waitForIdle()
        assertEquals(CheckoutResult.Success, checkout.hostResult())
    }
}
