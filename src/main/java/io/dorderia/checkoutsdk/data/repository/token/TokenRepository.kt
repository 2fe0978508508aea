/*
 * Contract for keeping the merchant token and exchanging it for an access token.
 */
package io.dorderia.checkoutsdk.data.repository.token

interface TokenRepository {
    fun getMerchantToken(): String?
    fun setMerchantToken(token: String)
    fun deleteMerchantToken()
    suspend fun requestNewAccessToken(merchantToken: String)
}
