/*
 * Drives the sample host and the checkout it launches in a single Robolectric test. The host's
 * recorded launch intent is replayed into a CheckoutActivity, and the test waits for the
 * payment-method screen, prints its texts and saves a PNG capture. It then clicks Cancel and feeds
 * the checkout's result back to the host, whose callback prints it. Robolectric does not start the
 * requested activity on its own, so each hop between host and checkout is made by hand.
 */
package example

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.dorderia.checkoutsdk.ui.main.CheckoutActivity
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import stubs.keystore.AndroidKeyStoreProvider

/**
 * Runs ExampleHostActivity under Robolectric (example/run.sh): the host starts the checkout, the
 * texts of its first screen are printed and the screen is written to
 * target/example/payment-methods.png; Cancel then hands the result back to the host.
 */
@RunWith(AndroidJUnit4::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
class ExampleRun {

    init {
        // The device's Android Keystore, which Robolectric lacks, comes from the stand-in.
        AndroidKeyStoreProvider.install()
    }

    @get:Rule
    val composeRule = createEmptyComposeRule()

    @Test
    fun run() {
        val host = Robolectric.buildActivity(ExampleHostActivity::class.java).setup().get()
        // The host's startCheckout only recorded this intent, which is reused at the end to route
        // the result back.
        val checkoutIntent = shadowOf(host).nextStartedActivityForResult
        val checkout = Robolectric.buildActivity(CheckoutActivity::class.java, checkoutIntent.intent).setup()
        // Waits up to 15 s for the first screen, taking a node with the text Card as the sign that
        // it is ready.
        composeRule.waitUntil(15_000) { composeRule.onAllNodes(hasText("Card")).fetchSemanticsNodes().isNotEmpty() }

        val texts = composeRule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text))
            .fetchSemanticsNodes().flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
        println("First screen: ${texts.joinToString(" | ")}")
        val png = File("target/example/payment-methods.png").apply { parentFile?.mkdirs() }
        png.outputStream().use {
            composeRule.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        println("Screenshot: ${png.absolutePath}")

        composeRule.onNodeWithText("Cancel").performClick()
        composeRule.waitForIdle()
        // Reads the result code and intent that CheckoutActivity set when it finished on Cancel.
        val result = shadowOf(checkout.get())
        shadowOf(host).receiveResult(checkoutIntent.intent, result.resultCode, result.resultIntent)
    }
}
