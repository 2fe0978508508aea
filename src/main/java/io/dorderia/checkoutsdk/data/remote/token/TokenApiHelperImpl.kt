/*
 * Forwards each token request unchanged to a Retrofit proxy of TokenApi, which is created from the
 * shared Network only on the first call.
 */
package io.dorderia.checkoutsdk.data.remote.token

import io.dorderia.checkoutsdk.data.model.request.AccessTokenRequestData
import io.dorderia.checkoutsdk.data.remote.base.Network

internal class TokenApiHelperImpl(private val network: Network) : TokenApiHelper {
    private val tokenApi by lazy {
        network.retrofit.create(TokenApi::class.java)
    }

    override suspend fun accessToken(request: AccessTokenRequestData) = tokenApi.accessToken(request)
}
