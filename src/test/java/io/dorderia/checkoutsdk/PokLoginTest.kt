/*
 * Tests how a payer logs in to POK and reaches the order overview. webLogin posts the login form
 * itself to the authentication address read from a system property, and returns the merchant token
 * from a response header. This lets the tests get a working token without driving the page. The
 * tests cover web login through the JavaScript bridge, app login answered by a deep link, and a
 * returning payer with a stored token. Each test ends once the overview shows and an access token
 * is stored.
 */
package io.dorderia.checkoutsdk

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.res.Configuration
import android.net.Uri
import android.util.Base64
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.dorderia.checkoutsdk.common.utils.web.PokWebAppInterface
import io.dorderia.checkoutsdk.data.local.sharedprefs.PokPrefs
import io.dorderia.checkoutsdk.data.repository.token.TokenRepository
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Logs the payer in on the stand-in's authentication page, as the page's form does, and returns the merchant token. */
internal fun webLogin(): String {
    val connection = URL(System.getProperty("checkoutsdk.auth.url")).openConnection() as HttpURLConnection
    connection.requestMethod = "POST"
    connection.doOutput = true
    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
    connection.outputStream.use {
        // The merchant id is the configured merchant's, so the returned token belongs to this
        // checkout.
        it.write("username=demo&password=demo1234&merchantId=${PokCheckout.merchantInfo.merchantId}&appName=Demo".toByteArray())
    }
    // Any status other than 200 fails here, before the header is read.
    assertEquals(200, connection.responseCode)
    return connection.getHeaderField("X-Merchant-Token").also { connection.disconnect() }
}

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w360dp-h800dp")
class PokLoginTest : CheckoutTestBase() {

    @get:Rule
    val composeRule = createEmptyComposeRule()

    /**
     * Getters, so each use looks the value up again, after the application and Koin have started.
     */
    private val context get() = ApplicationProvider.getApplicationContext<CheckoutApplication>()
    private val tokenRepository get() = GlobalContext.get().get<TokenRepository>()

    private fun openLoginOptions() {
        composeRule.waitForText("Continue to POK", 10_000)
        composeRule.onNodeWithText("Continue to POK").performClick()
        composeRule.waitForText("Log in with", 10_000)
    }

    /**
     * Checks that the overview shows and that the stored merchant token equals [merchantToken]. It
     * then waits for an access token with the Bearer prefix, which may be stored after the
     * overview appears.
     */
    private fun assertOverviewAndTokens(merchantToken: String) {
        composeRule.waitForText("Tirana Books", 10_000)
        assertEquals(merchantToken, tokenRepository.getMerchantToken())
        composeRule.waitUntil(10_000) {
            GlobalContext.get().get<PokPrefs>().getString("access_token")?.startsWith("Bearer ") == true
        }
    }

    @Test
    fun webLoginHandsThePageTokenToTheSdkAndOpensTheOverview() {
        val activity = launchCheckout().get()
        openLoginOptions()
        composeRule.onNodeWithText("Web").performClick()
        composeRule.waitForIdle()
        // The Web option must show exactly one WebView, since single() fails on none or on more
        // than one.
        val webView = activity.window.decorView.webViews().single()
        // The WebView is loaded with Base64 data, decoded here to check that its form points at
        // the auth address with the merchant id and app name.
        val form = String(Base64.decode(shadowOf(webView).lastLoadData.data, Base64.DEFAULT))
        assertTrue(form.contains("${System.getProperty("checkoutsdk.auth.url")}?merchantId=merchant-tirana-books&appName=Demo"))

        val token = webLogin()
        val android = shadowOf(webView).getJavascriptInterface("Android") as PokWebAppInterface
        // Data that is missing or not JSON is dropped.
        android.onSuccessfulAuth(null)
        android.onSuccessfulAuth("<html>")
        // The page calls the interface on the WebView's bridge thread, not the main thread.
        thread { android.onSuccessfulAuth("{\"token\":\"$token\",\"success\":true}") }.join()
        assertOverviewAndTokens(token)
    }

    @Test
    fun appLoginAsksThePokAppAndTheDeepLinkAnswerOpensTheOverview() {
        val checkout = launchCheckout()
        openLoginOptions()
        composeRule.onNodeWithText("POK app").performClick()
        // With no POK package installed, the app option shows a message instead of starting the
        // app.
        composeRule.waitForText("The POK app is not installed", 10_000)

        // Once a package named io.pokpay is installed, the option starts the app.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "io.pokpay" })
        openLoginOptions()
        composeRule.onNodeWithText("POK app").performClick()
        composeRule.waitForText("Waiting for the POK app", 10_000)
        // The started intent carries the deep link with the app name, the prefix for the answer
        // link and the merchant id.
        assertEquals(
            "pokpay://authorize-app?appName=Demo&deeplinkPrefix=pokcheckoutsdk&merchantId=merchant-tirana-books",
            shadowOf(checkout.get()).nextStartedActivity.dataString
        )
        // A recomposition, here from a new font scale, does not ask the app again.
        checkout.get().window.decorView.dispatchConfigurationChanged(
            Configuration(context.resources.configuration).apply { fontScale = 1.3f }
        )
        composeRule.waitForIdle()
        // The read above consumed the started activity, so null here means no new start happened.
        assertNull(shadowOf(checkout.get()).nextStartedActivity)

        val token = webLogin()
        // The deep-link answer arrives as a new intent on the same activity, carrying the token.
        checkout.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("pokcheckoutsdk://authorize?token=$token")))
        assertOverviewAndTokens(token)
    }

    @Test
    fun aReturningPayerGoesStraightToTheOverviewAndARefusedTokenIsDropped() {
        context // starts the application and Koin
        // This token is refused, so the SDK drops it and the payer stays on the start screen.
        tokenRepository.setMerchantToken("refused-merchant-token")
        val refused = launchCheckout()
        composeRule.waitForText("Continue to POK", 10_000)
        composeRule.waitUntil(10_000) { tokenRepository.getMerchantToken() == null }
        // Torn down before the next launch.
        refused.pause().stop().destroy()

        val token = webLogin()
        // With a valid stored token, the Continue tap leads to the overview with no login options.
        tokenRepository.setMerchantToken(token)
        launchCheckout()
        composeRule.waitForText("Continue to POK", 10_000)
        composeRule.onNodeWithText("Continue to POK").performClick()
        assertOverviewAndTokens(token)
    }
}
