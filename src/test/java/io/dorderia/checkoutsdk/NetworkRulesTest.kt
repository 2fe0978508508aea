/*
 * Checks the rules below the screens. One test covers which headers HeadersInterceptor adds for
 * each path. Another covers how toErrorMessage turns each kind of failure into text. A third
 * checks that a new merchant token clears the values stored for the old one. The header test runs
 * a real OkHttpClient whose last interceptor replies by itself, so no network is used and the
 * request can be read back as HeadersInterceptor left it. The tests share the Koin PokPrefs and
 * TokenRepository, so values written to prefs are seen by both.
 */
package io.dorderia.checkoutsdk

import android.net.ConnectivityManager
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.dorderia.checkoutsdk.common.exceptions.NoInternetConnectionException
import io.dorderia.checkoutsdk.common.extensions.toErrorMessage
import io.dorderia.checkoutsdk.data.local.sharedprefs.PokPrefs
import io.dorderia.checkoutsdk.data.remote.base.interceptors.HeadersInterceptor
import io.dorderia.checkoutsdk.data.repository.token.TokenRepository
import kotlinx.coroutines.runBlocking
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException

/** The rules under the jobs: request headers, error messages, token storage. */
@RunWith(AndroidJUnit4::class)
class NetworkRulesTest : CheckoutTestBase() {

    /**
     * Getting the application context first starts the application, and Koin with it, before the
     * two lookups below run during construction.
     */
    private val context = ApplicationProvider.getApplicationContext<CheckoutApplication>()
    private val prefs = GlobalContext.get().get<PokPrefs>()
    private val tokenRepository = GlobalContext.get().get<TokenRepository>()

    /** The headers HeadersInterceptor gives a GET of [path]; a last interceptor answers in the server's place. */
    private fun headersOf(path: String): Headers {
        // Set by the last interceptor, which runs after HeadersInterceptor and so sees the request
        // with its headers added.
        var sent: Request? = null
        OkHttpClient.Builder()
            .addInterceptor(HeadersInterceptor(prefs))
            .addInterceptor { chain ->
                sent = chain.request()
                // An empty 200 reply ends the chain here without reaching any server. The close()
                // after execute() releases it, and sent is set by then.
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(null, "")).build()
            }
            .build().newCall(Request.Builder().url("http://127.0.0.1/$path").build()).execute().close()
        return sent!!.headers()
    }

    @Test
    fun headersCarryTheStoredAccessTokenAndFingerprintOnlyOnConfirmCallsWithASession() {
        // No access token is stored yet, so no Authorization header is added.
        assertNull(headersOf("sdk-orders/order-both")["Authorization"])
        prefs.setString("access_token", "Bearer abc")
        // The stored value is sent exactly as stored, prefix included.
        assertEquals("Bearer abc", headersOf("users/me/accounts-info")["Authorization"])
        // A confirm path with no stored sessionID gets no fingerprint header.
        assertNull(headersOf("sdk-orders/order-both/confirm")["fingerprint-session-id"])

        prefs.setString("sessionID", "session-1")
        // With a session stored, a guest-confirm path gets the fingerprint id, a fixed sale
        // channel, JSON Accept, and the time difference as a sign plus four digits, such as +0100.
        val confirm = headersOf("sdk-orders/order-both/guest-confirm")
        assertEquals("session-1", confirm["fingerprint-session-id"])
        assertEquals("MS", confirm["channel-of-sale"])
        assertTrue(confirm["http-browser-time-difference"]!!.matches(Regex("[+-]\\d{4}")))
        assertEquals("application/json", confirm["Accept"])
        // Even with a session stored, paths that are not confirm calls get no fingerprint header.
        assertNull(headersOf("users/me/accounts-info")["fingerprint-session-id"])
    }

    @Test
    fun errorMessagesComeFromTheErrorBodyOrTheKindOfFailure() {
        // This merchant token is refused with 401. The message is built from the status code and
        // the error body's text.
        val refused = runCatching { runBlocking { tokenRepository.requestNewAccessToken("refused-merchant-token") } }
        assertTrue(refused.exceptionOrNull() is HttpException)
        assertEquals("401: Merchant token is not valid", refused.exceptionOrNull()!!.toErrorMessage())

        // With no active network, the repository throws NoInternetConnectionException, whose
        // message is the fixed text below.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val offline = runCatching { runBlocking { tokenRepository.requestNewAccessToken("any") } }
        assertTrue(offline.exceptionOrNull() is NoInternetConnectionException)
        assertEquals(
            "Ju nuk keni akses në internet. Ju lutem kontrolloni lidhjen e internetit dhe provoni sërish.",
            offline.exceptionOrNull()!!.toErrorMessage()
        )

        // A 502 whose body is an HTML page rather than JSON falls back to the exception's own
        // message.
        val gatewayPage = HttpException(retrofit2.Response.error<Any>(502, ResponseBody.create(null, "<html>Bad Gateway</html>")))
        assertEquals(gatewayPage.message, gatewayPage.toErrorMessage())

        assertEquals("Read timed out", java.net.SocketTimeoutException("Read timed out").toErrorMessage())
        // Another exception gives its own message. One with no message gives the fixed generic
        // text.
        assertEquals("Diçka shkoi gabim. Ju lutem provoni sërish.", IllegalStateException().toErrorMessage())
    }

    @Test
    fun aNewMerchantTokenWipesTheValuesOfTheEarlierOne() {
        tokenRepository.setMerchantToken("merchant-token-1")
        prefs.setString("access_token", "Bearer old")
        prefs.setString("sessionID", "session-1")
        // Setting a different merchant token clears the access token and session id stored under
        // the earlier one.
        tokenRepository.setMerchantToken("merchant-token-2")
        assertEquals("merchant-token-2", tokenRepository.getMerchantToken())
        assertNull(prefs.getString("access_token"))
        assertNull(prefs.getString("sessionID"))
    }
}
