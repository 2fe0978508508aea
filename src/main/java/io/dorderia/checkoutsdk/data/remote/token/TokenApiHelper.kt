/*
 * Hides the token request behind a suspend contract, so callers need not depend on the Retrofit
 * interface directly.
 */
package io.dorderia.checkoutsdk.data.remote.token

import io.dorderia.checkoutsdk.data.model.request.AccessTokenRequestData
import io.dorderia.checkoutsdk.data.model.response.AccessTokenResponse
import io.dorderia.checkoutsdk.data.model.response.PokResponse

internal interface TokenApiHelper {
    suspend fun accessToken(request: AccessTokenRequestData): PokResponse<AccessTokenResponse>
}
