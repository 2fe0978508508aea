/*
 * Opens the order overview as a returning payer, whose merchant token is stored before launch, and
 * checks what the overview shows and where Pay leads. The unknown-order test first shows that a
 * failed first order load ends in a toast with no POK option. It then swaps the order id just
 * before the tap, so that only the overview's own fetch fails.
 */
package io.dorderia.checkoutsdk

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.dorderia.checkoutsdk.data.repository.token.TokenRepository
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w360dp-h800dp")
class OverviewTest : CheckoutTestBase() {

    @get:Rule
    val composeRule = createEmptyComposeRule()

    /**
     * Keeps the current merchant info, billing address and language, and changes only the order
     * id.
     */
    private fun configure(orderId: String) = PokCheckout.setConfiguration(
        PokCheckout.merchantInfo, orderId, PokCheckout.billingAddress, PokCheckout.language
    )

    /** A returning payer (merchant token stored) taps Continue to POK; [beforeTap] runs just before the tap. */
    private fun openOverview(beforeTap: () -> Unit = {}) {
        // Starts the application, and Koin with it, before TokenRepository is read.
        ApplicationProvider.getApplicationContext<CheckoutApplication>()
        // webLogin returns a working merchant token, so the launch goes ahead as a logged-in
        // payer.
        GlobalContext.get().get<TokenRepository>().setMerchantToken(webLogin())
        launchCheckout()
        composeRule.waitForText("Continue to POK", 10_000)
        beforeTap()
        composeRule.onNodeWithText("Continue to POK").performClick()
    }

    @Test
    fun theOverviewShowsTheOrderAndPayOpensTheAccountPaymentMethods() {
        openOverview()
        composeRule.waitForText("Tirana Books", 10_000)
        composeRule.onNodeWithText("Rruga e Durresit 12, Tirana").assertExists()
        composeRule.onNodeWithText("1,500.00").assertExists()
        composeRule.onNodeWithText("ALL").assertExists()
        composeRule.onNodeWithText("Pay").performClick()
        composeRule.waitForText("Choose how you want to pay", 10_000)
    }

    @Test
    fun anUnknownOrderGivesTheErrorMessageAndTheFailureState() {
        configure("order-unknown")
        val unknown = launchCheckout()
        // The toast is posted through the main thread, so waitForIdle runs inside the wait before
        // each read.
        composeRule.waitUntil(10_000) { composeRule.waitForIdle(); ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Order not found", ShadowToast.getTextOfLatestToast())
        composeRule.onNodeWithText("POK").assertDoesNotExist()
        // The first activity is torn down before the second launch.
        unknown.pause().stop().destroy()

        // The order is gone by the time the payer reaches the Overview, which fetches it again.
        configure("order-both")
        openOverview { configure("order-unknown") }
        composeRule.waitForText("404: Order order-unknown not found", 10_000)
        // Only the error text shows: neither the Pay button nor the merchant name appears.
        composeRule.onNodeWithText("Pay").assertDoesNotExist()
        composeRule.onNodeWithText("Tirana Books").assertDoesNotExist()
    }
}
