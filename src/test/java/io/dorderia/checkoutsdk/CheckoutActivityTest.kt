/*
 * Launches CheckoutActivity as the host would. It checks the first screen, the result the host
 * parses after success and after cancel, and the storing of a token handed over by a deep link.
 */
package io.dorderia.checkoutsdk

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.dorderia.checkoutsdk.common.CheckoutResult
import io.dorderia.checkoutsdk.data.repository.token.TokenRepository
import io.dorderia.checkoutsdk.ui.main.CheckoutViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w360dp-h800dp")
class CheckoutActivityTest : CheckoutTestBase() {

    @get:Rule
    val composeRule = createEmptyComposeRule()

    @Test
    fun checkoutOpensThePaymentMethodsOfTheOrder() {
        launchCheckout()
        composeRule.waitForText("Card", 10_000)
        composeRule.onNodeWithText("Payment method").assertExists()
        composeRule.onNodeWithText("POK").assertExists()
    }

    @Test
    fun successReachesTheHostAfterSetSuccessResultAndCancelAfterCancel() {
        val checkout = launchCheckout()
        // Calls the view model directly, skipping the payment screens; its Result state makes the
        // activity set RESULT_OK and finish.
        checkout.get().getViewModel<CheckoutViewModel>().setSuccessResult()
        composeRule.waitForIdle()
        assertTrue(checkout.get().isFinishing)
        assertEquals(CheckoutResult.Success, checkout.hostResult())
        checkout.pause().stop().destroy()

        val cancelled = launchCheckout()
        // Cancel finishes without a success result, which the contract reads as Cancel.
        composeRule.onNodeWithText("Cancel").performClick()
        composeRule.waitForIdle()
        assertTrue(cancelled.get().isFinishing)
        assertEquals(CheckoutResult.Cancel, cancelled.hostResult())
    }

    @Test
    fun theDeepLinkTokenIsStored() {
        val deepLink = Intent(Intent.ACTION_VIEW, Uri.parse("pokcheckoutsdk://authorize?token=merchant-token-1"))
        // newIntent goes through onNewIntent, as for the running singleTop activity, which reads
        // the token query parameter and hands it to the view model.
        launchCheckout().newIntent(deepLink)
        assertEquals("merchant-token-1", GlobalContext.get().get<TokenRepository>().getMerchantToken())
    }
}
