/*
 * Keeps the merchant token in PokPrefs under a fixed key and trades it for an access token through
 * TokenApiHelper. The access token is saved in the same PokPrefs, so the merchant token and the
 * access token share one store.
 */
package io.dorderia.checkoutsdk.data.repository.token

import android.text.TextUtils
import io.dorderia.checkoutsdk.data.local.sharedprefs.PokPrefs
import io.dorderia.checkoutsdk.data.model.Constants
import io.dorderia.checkoutsdk.data.model.request.AccessTokenRequestData
import io.dorderia.checkoutsdk.data.remote.token.TokenApiHelper

internal class TokenRepositoryImpl(private val pokPrefs: PokPrefs, private val apiHelper: TokenApiHelper) : TokenRepository {
    companion object {
        private const val PREF_MERCHANT_TOKEN_KEY = "merchant_token"
    }

    override fun getMerchantToken() = pokPrefs.getString(PREF_MERCHANT_TOKEN_KEY)

    override fun setMerchantToken(token: String) {
        // deleteAll runs before the new token is saved, so earlier stored values, such as a
        // previous access token, are not kept beside it.
        pokPrefs.deleteAll()
        pokPrefs.setString(PREF_MERCHANT_TOKEN_KEY, token)
    }

    override fun deleteMerchantToken() {
        pokPrefs.deleteValue(PREF_MERCHANT_TOKEN_KEY)
    }

    override suspend fun requestNewAccessToken(merchantToken: String) {
        val tokenRequestData = AccessTokenRequestData(merchantToken)
        val token = apiHelper.accessToken(tokenRequestData).dataResponse()
        // Stored as type, space, token: tokenType "Bearer" with accessToken "abc" gives "Bearer
        // abc".
        pokPrefs.setString(Constants.PREF_ACCESS_TOKEN_KEY, TextUtils.concat(token.tokenType, " ", token.accessToken).toString())
    }
}
