package io.dorderia.checkoutsdk

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.provider.Settings
import android.util.Base64
import android.webkit.WebView
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.dorderia.checkoutsdk.common.CheckoutContract
import io.dorderia.checkoutsdk.common.exceptions.NoInternetConnectionException
import io.dorderia.checkoutsdk.common.extensions.toErrorMessage
import io.dorderia.checkoutsdk.common.utils.web.PokWebAppInterface
import io.dorderia.checkoutsdk.ui.main.CheckoutActivity
import io.dorderia.checkoutsdk.ui.screens.paymentmethods.card.PayWithCardState
import io.dorderia.checkoutsdk.ui.screens.paymentmethods.card.PayWithCardViewModel
import io.socket.client.IO
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL
import java.util.Calendar
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w360dp-h800dp")
class FailuresTest : CheckoutTestBase() {

    @get:Rule
    val composeRule = createEmptyComposeRule()

    private val context get() = ApplicationProvider.getApplicationContext<Context>()

    private fun waitFor(text: String) = composeRule.waitUntil(15_000) {
        composeRule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    /** Waits (letting the screen lay out, which makes the WebViews) for a WebView that [found] accepts. */
    private fun CheckoutActivity.awaitWebView(found: (WebView) -> Boolean = { true }): WebView {
        composeRule.waitUntil(15_000) { composeRule.waitForIdle(); window.decorView.webViews().any(found) }
        return window.decorView.webViews().first(found)
    }

    @After
    fun resetSocketFactory() = IO.setDefaultOkHttpWebSocketFactory(null)

    @Test
    fun aRefusedStepUpShowsItsMessageAndReturnsToTheCardForm() {
        PokCheckout.orderId = "order-card-only"
        // The stand-in sends the step-up outcome only to sockets already in /3ds-flows: note when the SDK's has joined.
        val joined = CountDownLatch(1)
        IO.setDefaultOkHttpWebSocketFactory { request, listener ->
            OkHttpClient().newWebSocket(request, object : WebSocketListener() {
                override fun onOpen(webSocket: WebSocket, response: Response) = listener.onOpen(webSocket, response)
                override fun onMessage(webSocket: WebSocket, text: String) {
                    listener.onMessage(webSocket, text)
                    if (text.startsWith("40/3ds-flows")) joined.countDown()
                }
                override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = listener.onClosed(webSocket, code, reason)
                override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = listener.onFailure(webSocket, t, response)
            })
        }
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        val checkout = Robolectric.buildActivity(CheckoutActivity::class.java, CheckoutContract().createIntent(context, Unit)).setup()
        waitFor("Billing address")
        composeRule.onNodeWithText("Continue").performScrollTo().performClick()
        waitFor("Card details")
        composeRule.onNodeWithText("Name on the card").performTextInput("Ann Lee")
        composeRule.onNodeWithText("0000 0000 0000 0000").performTextInput("4111111111111111")
        composeRule.onNodeWithText("MM/YY").performTextInput("12${(Calendar.getInstance().get(Calendar.YEAR) + 2) % 100}")
        composeRule.onNodeWithText("123").performTextInput("123")
        composeRule.onNode(hasText("Pay 40.00 USD") and hasClickAction()).performScrollTo().performClick()

        val collection = checkout.get().awaitWebView()
        thread { (shadowOf(collection).getJavascriptInterface("Android") as PokWebAppInterface).check3dsEnrollment() }.join()
        val stepUp = checkout.get().awaitWebView { it !== collection && shadowOf(it).lastLoadData != null }
        val form = String(Base64.decode(shadowOf(stepUp).lastLoadData.data, Base64.DEFAULT))
        val (md, jwt) = listOf("MD", "JWT").map { Regex("name=\"$it\" value=\"([^\"]+)\"").find(form)!!.groupValues[1] }
        val stepUpUrl = System.getProperty("checkoutsdk.api.url") + "3ds/step-up"
        shadowOf(stepUp).webViewClient.onPageFinished(stepUp, stepUpUrl)
        composeRule.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            joined.count == 0L
        }

        // The payer refuses on the challenge page, which posts the decision to the stand-in.
        val decision = URL(stepUpUrl).openConnection() as HttpURLConnection
        decision.requestMethod = "POST"
        decision.doOutput = true
        decision.outputStream.use { it.write("MD=$md&JWT=$jwt&decision=refuse".toByteArray()) }
        assertEquals(200, decision.responseCode)
        waitFor("The card holder refused the 3-D Secure verification.")
        waitFor("Card details")
        composeRule.onNodeWithText("Ann Lee").assertExists()
    }

    @Test
    fun failedCallsShowTheirMessageAndReturnToTheFormTheyCameFrom() {
        ApplicationProvider.getApplicationContext<CheckoutApplication>()
        val viewModel = GlobalContext.get().get<PayWithCardViewModel>()
        val states = mutableListOf<PayWithCardState>()
        viewModel.payWithCardLiveEvent.observeForever(states::add)
        /** Runs [action] and returns its message and the state it ends in. */
        fun outcome(action: () -> Unit): Pair<String?, PayWithCardState> {
            val before = viewModel.snackBarEvent.value
            states.clear()
            action()
            composeRule.waitUntil(10_000) {
                shadowOf(Looper.getMainLooper()).idle()
                states.any { it !is PayWithCardState.LoadingState }
            }
            return viewModel.snackBarEvent.value.takeIf { it != before }?.peekContent() to states.last()
        }
        val address = { viewModel.onContinueClicked("Albania", "Tirana", "1001", "Rruga e Durresit 12", "0691234567", "payer@example.com") }
        val addressForm = PayWithCardState.AddressDetailsState(emptyList())

        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertEquals(NoInternetConnectionException().toErrorMessage() to addressForm, outcome(address))
        shadowOf(connectivity).setActiveNetworkInfo(network)

        PokCheckout.orderId = "order-unknown"
        assertEquals("404: Order order-unknown not found" to addressForm, outcome(address))

        // The stand-in checks the number (Luhn), which the SDK checks only for length and brand.
        PokCheckout.orderId = "order-both-6"
        val cardForm = outcome(address).second
        assertTrue(cardForm is PayWithCardState.CardDetailsState)
        val year = (Calendar.getInstance().get(Calendar.YEAR) + 2) % 100
        assertEquals("400: Card number is not valid" to cardForm, outcome { viewModel.onPayClicked("Ann Lee", "4242424242424241", "12$year", "123") })
    }
}
