/*
 * Robolectric tests that pay an order with a saved card through the checkout UI. The shared helper
 * picks a card on the Card tab and confirms it, then finds the collection WebView and calls
 * check3dsEnrollment on its "Android" bridge, which a page script would otherwise do. The first
 * test expects an immediate success screen and a Success host result, then reads the card list
 * from the Koin-held view model to check each brand's icon. The second test must also settle a
 * second, step-up WebView before the same success checks.
 */
package io.dorderia.checkoutsdk

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.dorderia.checkoutsdk.common.CheckoutResult
import io.dorderia.checkoutsdk.common.utils.web.PokWebAppInterface
import io.dorderia.checkoutsdk.ui.main.CheckoutActivity
import io.dorderia.checkoutsdk.ui.screens.accountpaymentmethods.AccountPaymentMethodsState
import io.dorderia.checkoutsdk.ui.screens.accountpaymentmethods.cardselection.CardSelectionViewModel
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

    /** Picks the saved card [nickname] on the Card tab, confirms, and plays the collection page's part. */
    private fun confirmWithSavedCard(orderId: String, nickname: String, gross: String): ActivityController<CheckoutActivity> =
        with(composeRule) {
            val checkout = openAccountPaymentMethods(orderId)
            waitForText("Main account") // the POK tab has stored the initiating account that the card pick reads
            onNodeWithText("Card").performClick()
            waitForText(nickname)
            onNodeWithText(nickname).performClick()
            // Waiting for the gross amount ensures the chosen card's summary has rendered before
            // Confirm is pressed.
            waitForText(gross)
            onNodeWithText("Confirm").performClick()
            // Polls until the activity shows a WebView that has loaded HTML data, which is the
            // collection page.
            val collection = awaitWebView(checkout.get()) { shadowOf(it).lastLoadData != null }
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
        // Calling waitForIdle inside the predicate lets queued work run between polls, for up to
        // 15 seconds.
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
        // The step-up page is told apart from the collection page because it has loaded data but
        // no "Android" JavaScript interface.
        val stepUp = awaitWebView(checkout.get()) { shadowOf(it).getJavascriptInterface("Android") == null && shadowOf(it).lastLoadData != null }
        decideStepUp(stepUp, "complete")

        waitForText("Your payment to Tirana Books was successful.")
        onNodeWithText("Close").performClick()
        waitForIdle()
        assertEquals(CheckoutResult.Success, checkout.hostResult())
    }
}
