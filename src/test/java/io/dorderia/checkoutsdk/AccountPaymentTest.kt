/*
 * Runs the POK-account payment path end to end. A helper logs the payer in, launches the checkout
 * and clicks through to the account payment methods. The test then picks an account, checks the
 * amount, fee and total, confirms, and expects Success at the host.
 */
package io.dorderia.checkoutsdk

import androidx.compose.ui.test.assertHasClickAction
import androidx.compose.ui.test.assertHasNoClickAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.dorderia.checkoutsdk.common.CheckoutResult
import io.dorderia.checkoutsdk.data.repository.token.TokenRepository
import io.dorderia.checkoutsdk.ui.main.CheckoutActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** A payer logged in on the web checks out [orderId]: POK tab, Continue to POK, Overview, Pay, to the account payment methods. */
internal fun ComposeTestRule.openAccountPaymentMethods(orderId: String): ActivityController<CheckoutActivity> {
    PokCheckout.orderId = orderId
    // Touching the context creates the lazily loaded CheckoutApplication, which starts Koin, so
    // GlobalContext.get() on the next line has a graph.
    ApplicationProvider.getApplicationContext<CheckoutApplication>()
    // Stores the merchant token from webLogin before launch, so the flow treats the payer as
    // already signed in.
    GlobalContext.get().get<TokenRepository>().setMerchantToken(webLogin())
    val checkout = launchCheckout()
    waitForText("Continue to POK")
    onNodeWithText("Continue to POK").performClick()
    waitForText("Pay")
    onNodeWithText("Pay").performClick()
    waitForText("Your payment methods")
    return checkout
}

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w360dp-h800dp")
class AccountPaymentTest : CheckoutTestBase() {

    @get:Rule
    val composeRule = createEmptyComposeRule()

    @Test
    fun payingFromAPokAccountReturnsSuccessToTheHost() = with(composeRule) {
        val checkout = openAccountPaymentMethods("order-both-1")
        waitForText("Main account")
        onNodeWithText("20,000.00 ALL").assertHasClickAction()
        onNodeWithText("300.00 USD").assertHasClickAction()
        // An account whose balance is too low is shown without a click action.
        onNodeWithText("12.00 EUR Not enough funds").assertHasNoClickAction()

        onNodeWithText("Main account").performClick()
        waitForText("1,500.00 ALL")
        onNodeWithText("15.00 ALL").assertExists()
        // The amount, fee and total for the chosen account: 1,500.00 plus 15.00 gives 1,515.00.
        onNodeWithText("1,515.00 ALL").assertExists()

        onNodeWithText("Confirm").performClick()
        waitForText("Your payment to Tirana Books was successful.")
        onNodeWithText("Close").performClick()
        waitForIdle()
        assertEquals(CheckoutResult.Success, checkout.hostResult())
    }
}
