/*
 * Walks a guest through a whole card payment in the Compose UI and checks that the host receives
 * CheckoutResult.Success. On the billing form it checks the prefilled values, the order and search
 * of the country picker, and the required-field errors. It also checks that the form keeps its
 * values across a back press from the card form. On the card form it checks the input limits on
 * the number, expiry and security code. The device data call then moves the payment on to the
 * success screen.
 */
package io.dorderia.checkoutsdk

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
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.dorderia.checkoutsdk.common.CheckoutResult
import io.dorderia.checkoutsdk.common.utils.web.PokWebAppInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Calendar
import kotlin.concurrent.thread

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w360dp-h800dp")
class GuestCardPaymentTest : CheckoutTestBase() {

    @get:Rule
    val composeRule = createEmptyComposeRule()

    /**
     * Matches a text field whose editable text equals [value] exactly, so fields are found by
     * their content rather than by a label or placeholder.
     */
    private fun field(value: String) =
        composeRule.onNode(SemanticsMatcher.expectValue(SemanticsProperties.EditableText, AnnotatedString(value)))

    @Test
    fun aGuestPaysByCardAndTheHostGetsSuccess() {
        PokCheckout.orderId = "order-both-5"
        val checkout = launchCheckout()
        composeRule.waitForText("Card")
        composeRule.onNodeWithText("Card").performClick()
        composeRule.waitForText("Billing address")
        // The billing form opens already filled with these values.
        listOf("Albania", "Tirana", "1001", "Rruga e Durresit 12", "0691234567", "payer@example.com").forEach {
            field(it).assertExists()
        }

        field("Albania").performClick()
        composeRule.waitForText("Afghanistan")
        // Returns the top edge of the last node with the given name. For Albania, which also shows
        // in the field, this is the entry in the opened list. A smaller top means higher on
        // screen.
        val top = { name: String -> composeRule.onAllNodesWithText(name).onLast().getBoundsInRoot().top }
        // XK is not in the JVM's Locale.getISOCountries() (Android's ICU list has it), so only AL can be seen first here.
        assertTrue(top("Albania") < top("Afghanistan"))
        // Typing germ filters the list. The wait ends once Afghanistan no longer shows, meaning
        // the filter has been applied.
        composeRule.onNodeWithText("Search").performTextInput("germ")
        composeRule.waitUntil(5_000) { composeRule.onAllNodesWithText("Afghanistan").fetchSemanticsNodes().isEmpty() }
        composeRule.onNodeWithText("Germany").performClick()
        composeRule.waitForIdle()
        field("Germany").assertExists()

        // Clearing the city makes Continue fail with the required-field error. The city is then
        // typed back through its placeholder, because the emptied field can no longer be matched
        // by value.
        field("Tirana").performTextClearance()
        composeRule.onNodeWithText("Continue").performScrollTo().performClick()
        composeRule.waitForText("This field is required")
        composeRule.onNodeWithText("Your city").performTextInput("Tirana")
        composeRule.onNodeWithText("Continue").performScrollTo().performClick()
        composeRule.waitForText("Card details")
        // A back press from the card form returns to the billing form, which must still show
        // Germany.
        checkout.get().onBackPressedDispatcher.onBackPressed()
        composeRule.waitForText("Billing address")
        field("Germany").assertExists()
        composeRule.onNodeWithText("Continue").performScrollTo().performClick()
        composeRule.waitForText("Card details")

        composeRule.onNode(hasText("Pay 1,500.00 ALL") and hasClickAction()).performScrollTo().performClick()
        // Paying with an empty card form marks four fields as required: the name, number, expiry
        // and security code.
        composeRule.waitUntil(10_000) { composeRule.onAllNodesWithText("This field is required").fetchSemanticsNodes().size == 4 }
        val year = (Calendar.getInstance().get(Calendar.YEAR) + 2) % 100
        composeRule.onNodeWithText("Name on the card").performTextInput("Ann Lee")
        // Each input is one character too long. The checks below show the results. The 17-digit
        // number 42424242424242429 is cut to 16 digits and grouped in fours as 4242 4242 4242
        // 4242. The expiry is shown as MM/YY, and 1234 is kept to 123.
        composeRule.onNodeWithText("0000 0000 0000 0000").performTextInput("42424242424242429")
        composeRule.onNodeWithText("MM/YY").performTextInput("12$year")
        composeRule.onNodeWithText("123").performTextInput("1234")
        field("4242 4242 4242 4242").assertExists()
        field("12/$year").assertExists()
        field("123").assertExists()
        composeRule.onNode(hasText("Pay 1,500.00 ALL") and hasClickAction()).performScrollTo().performClick()

        // As the device data collection page does once it has posted the device data, on the WebView's bridge thread.
        val android = shadowOf(composeRule.awaitWebView(checkout.get())).getJavascriptInterface("Android")
        thread { (android as PokWebAppInterface).check3dsEnrollment() }.join()
        composeRule.waitForText("Your payment was successful.")
        composeRule.onNodeWithText("Close").performClick()
        composeRule.waitForIdle()
        // Close finishes the checkout activity, and the result handed to the host is Success.
        assertTrue(checkout.get().isFinishing)
        assertEquals(CheckoutResult.Success, checkout.hostResult())
    }
}
