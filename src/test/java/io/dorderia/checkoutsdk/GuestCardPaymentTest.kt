package io.dorderia.checkoutsdk

import android.content.Context
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.dorderia.checkoutsdk.common.CheckoutContract
import io.dorderia.checkoutsdk.common.CheckoutResult
import io.dorderia.checkoutsdk.common.utils.web.PokWebAppInterface
import io.dorderia.checkoutsdk.ui.main.CheckoutActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Calendar
import kotlin.concurrent.thread

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w360dp-h800dp")
class GuestCardPaymentTest : CheckoutTestBase() {

    @get:Rule
    val composeRule = createEmptyComposeRule()

    private fun waitFor(text: String) = composeRule.waitUntil(15_000) {
        composeRule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun field(value: String) =
        composeRule.onNode(SemanticsMatcher.expectValue(SemanticsProperties.EditableText, AnnotatedString(value)))

    @Test
    fun aGuestPaysByCardAndTheHostGetsSuccess() {
        PokCheckout.orderId = "order-both-5"
        // A device always has an ANDROID_ID, which the device profiling on Pay reads; Robolectric has none.
        Settings.Secure.putString(ApplicationProvider.getApplicationContext<Context>().contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        val contract = CheckoutContract()
        val checkout = Robolectric.buildActivity(
            CheckoutActivity::class.java, contract.createIntent(ApplicationProvider.getApplicationContext(), Unit)
        ).setup()
        waitFor("Card")
        composeRule.onNodeWithText("Card").performClick()
        waitFor("Billing address")
        listOf("Albania", "Tirana", "1001", "Rruga e Durresit 12", "0691234567", "payer@example.com").forEach {
            field(it).assertExists()
        }

        field("Albania").performClick()
        waitFor("Afghanistan")
        val top = { name: String -> composeRule.onAllNodesWithText(name).onLast().getBoundsInRoot().top }
        // XK is not in the JVM's Locale.getISOCountries() (Android's ICU list has it), so only AL can be seen first here.
        assertTrue(top("Albania") < top("Afghanistan"))
        composeRule.onNodeWithText("Search").performTextInput("germ")
        composeRule.waitUntil(5_000) { composeRule.onAllNodesWithText("Afghanistan").fetchSemanticsNodes().isEmpty() }
        composeRule.onNodeWithText("Germany").performClick()
        composeRule.waitForIdle()
        field("Germany").assertExists()

        field("Tirana").performTextClearance()
        composeRule.onNodeWithText("Continue").performScrollTo().performClick()
        waitFor("This field is required")
        composeRule.onNodeWithText("Your city").performTextInput("Tirana")
        composeRule.onNodeWithText("Continue").performScrollTo().performClick()
        waitFor("Card details")
        checkout.get().onBackPressedDispatcher.onBackPressed()
        waitFor("Billing address")
        field("Germany").assertExists()
        composeRule.onNodeWithText("Continue").performScrollTo().performClick()
        waitFor("Card details")

        composeRule.onNode(hasText("Pay 1,500.00 ALL") and hasClickAction()).performScrollTo().performClick()
        composeRule.waitUntil(10_000) { composeRule.onAllNodesWithText("This field is required").fetchSemanticsNodes().size == 4 }
        val year = (Calendar.getInstance().get(Calendar.YEAR) + 2) % 100
        composeRule.onNodeWithText("Name on the card").performTextInput("Ann Lee")
        composeRule.onNodeWithText("0000 0000 0000 0000").performTextInput("42424242424242429")
        composeRule.onNodeWithText("MM/YY").performTextInput("12$year")
        composeRule.onNodeWithText("123").performTextInput("1234")
        field("4242 4242 4242 4242").assertExists()
        field("12/$year").assertExists()
        field("123").assertExists()
        composeRule.onNode(hasText("Pay 1,500.00 ALL") and hasClickAction()).performScrollTo().performClick()

        // The hidden WebView is made when the screen lays out.
        composeRule.waitUntil(15_000) { composeRule.waitForIdle(); checkout.get().window.decorView.webViews().isNotEmpty() }
        // As the device data collection page does once it has posted the device data, on the WebView's bridge thread.
        val android = shadowOf(checkout.get().window.decorView.webViews().single()).getJavascriptInterface("Android")
        thread { (android as PokWebAppInterface).check3dsEnrollment() }.join()
        waitFor("Your payment was successful.")
        composeRule.onNodeWithText("Close").performClick()
        composeRule.waitForIdle()
        assertTrue(checkout.get().isFinishing)
        assertEquals(CheckoutResult.Success, shadowOf(checkout.get()).let { contract.parseResult(it.resultCode, it.resultIntent) })
    }
}
