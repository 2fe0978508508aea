/*
 * Drives the card payment into failures and checks that each one ends with its message and a
 * return to the form it started from. The first test works through the Compose UI of a launched
 * checkout up to the 3-D Secure step-up, then refuses it. The second test calls
 * PayWithCardViewModel directly, taken from Koin, and records every state that its
 * payWithCardLiveEvent emits. The order id set before each call chooses the answer the call gets.
 * The offline case turns the active network off and back on around a single call, so the calls
 * after it reach the server again.
 */
package io.dorderia.checkoutsdk

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.dorderia.checkoutsdk.common.exceptions.NoInternetConnectionException
import io.dorderia.checkoutsdk.common.extensions.toErrorMessage
import io.dorderia.checkoutsdk.common.utils.web.PokWebAppInterface
import io.dorderia.checkoutsdk.ui.screens.paymentmethods.card.PayWithCardState
import io.dorderia.checkoutsdk.ui.screens.paymentmethods.card.PayWithCardViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Calendar
import kotlin.concurrent.thread

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w360dp-h800dp")
class FailuresTest : CheckoutTestBase() {

    @get:Rule
    val composeRule = createEmptyComposeRule()

    private val context get() = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun aRefusedStepUpShowsItsMessageAndReturnsToTheCardForm() {
        // With this order the checkout opens straight on the billing address, with no
        // payment-method choice first, as the next wait expects.
        PokCheckout.orderId = "order-card-only"
        val checkout = launchCheckout()
        composeRule.waitForText("Billing address")
        composeRule.onNodeWithText("Continue").performScrollTo().performClick()
        composeRule.waitForText("Card details")
        composeRule.onNodeWithText("Name on the card").performTextInput("Ann Lee")
        composeRule.onNodeWithText("0000 0000 0000 0000").performTextInput("4111111111111111")
        // The expiry is typed as MMYY: month 12, and the year two years ahead taken modulo 100 to
        // keep its last two digits, so the card is not expired whenever the test runs.
        composeRule.onNodeWithText("MM/YY").performTextInput("12${(Calendar.getInstance().get(Calendar.YEAR) + 2) % 100}")
        composeRule.onNodeWithText("123").performTextInput("123")
        // The matcher needs both the text and a click action, so only the pay button is clicked
        // and not another node that shows the same amount.
        composeRule.onNode(hasText("Pay 40.00 USD") and hasClickAction()).performScrollTo().performClick()

        // Paying opens a device data collection WebView. Its page would call check3dsEnrollment
        // through the Android bridge, so the test makes that call itself on a separate thread and
        // joins it.
        val collection = composeRule.awaitWebView(checkout.get())
        thread { (shadowOf(collection).getJavascriptInterface("Android") as PokWebAppInterface).check3dsEnrollment() }.join()
        // The step-up page is a second WebView. The predicate skips the collection WebView and
        // waits for one that has been loaded with data.
        val stepUp = composeRule.awaitWebView(checkout.get()) { it !== collection && shadowOf(it).lastLoadData != null }
        // The challenge is answered with a refusal, which must surface as the message below.
        composeRule.decideStepUp(stepUp, "refuse")
        composeRule.waitForText("The card holder refused the 3-D Secure verification.")
        // Back on the card form, the name typed earlier is still there, so the form keeps its
        // input after a failed step-up.
        composeRule.waitForText("Card details")
        composeRule.onNodeWithText("Ann Lee").assertExists()
    }

    @Test
    fun failedCallsShowTheirMessageAndReturnToTheFormTheyCameFrom() {
        // Reading the application context starts the application, and Koin with it, before
        // GlobalContext is used.
        ApplicationProvider.getApplicationContext<CheckoutApplication>()
        val viewModel = GlobalContext.get().get<PayWithCardViewModel>()
        val states = mutableListOf<PayWithCardState>()
        // observeForever needs no lifecycle owner. The list receives every state, including the
        // loading ones that outcome waits past.
        viewModel.payWithCardLiveEvent.observeForever(states::add)
        /** Runs [action] and returns its message and the state it ends in. */
        fun outcome(action: () -> Unit): Pair<String?, PayWithCardState> {
            // The snackbar value from before the action is kept, so only a new event counts as
            // this action's message. An unchanged value gives null.
            val before = viewModel.snackBarEvent.value
            states.clear()
            action()
            // Idling the main looper inside the wait lets posted state updates run. The wait ends
            // once any state other than LoadingState has arrived, and states.last() is the last
            // state seen.
            composeRule.waitUntil(10_000) {
                shadowOf(Looper.getMainLooper()).idle()
                states.any { it !is PayWithCardState.LoadingState }
            }
            return viewModel.snackBarEvent.value.takeIf { it != before }?.peekContent() to states.last()
        }
        // Every call here starts from the same billing address. A failure at this step must land
        // back on AddressDetailsState with an empty list, compared by equality.
        val address = { viewModel.onContinueClicked("Albania", "Tirana", "1001", "Rruga e Durresit 12", "0691234567", "payer@example.com") }
        val addressForm = PayWithCardState.AddressDetailsState(emptyList())

        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivity.activeNetworkInfo
        // Removing the active network makes the call fail with NoInternetConnectionException,
        // whose own toErrorMessage is the expected text. The saved network is restored straight
        // after, so the later calls go through.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertEquals(NoInternetConnectionException().toErrorMessage() to addressForm, outcome(address))
        shadowOf(connectivity).setActiveNetworkInfo(network)

        // An unknown order comes back as 404, and the message puts the status code before the
        // server's text.
        PokCheckout.orderId = "order-unknown"
        assertEquals("404: Order order-unknown not found" to addressForm, outcome(address))

        // The stand-in checks the number (Luhn), which the SDK checks only for length and brand.
        PokCheckout.orderId = "order-both-6"
        // With this order the address call succeeds and moves to CardDetailsState, which is the
        // form a card failure must return to.
        val cardForm = outcome(address).second
        assertTrue(cardForm is PayWithCardState.CardDetailsState)
        val year = (Calendar.getInstance().get(Calendar.YEAR) + 2) % 100
        // The number passes the SDK's length and brand checks but fails the Luhn check, so the
        // answer is 400 and the state returns to the same card form.
        assertEquals("400: Card number is not valid" to cardForm, outcome { viewModel.onPayClicked("Ann Lee", "4242424242424241", "12$year", "123") })
    }
}
