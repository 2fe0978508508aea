/*
 * Declares the Retrofit endpoint that posts an access-token request body and decodes the reply
 * into a PokResponse wrapping the token response.
 */
package io.dorderia.checkoutsdk.data.remote.token

import io.dorderia.checkoutsdk.data.model.request.AccessTokenRequestData
import io.dorderia.checkoutsdk.data.model.response.AccessTokenResponse
import io.dorderia.checkoutsdk.data.model.response.PokResponse
import retrofit2.http.Body
import retrofit2.http.POST

internal interface TokenApi {
    @POST("merchant-app-auth-tokens/access-token")
    suspend fun accessToken(@Body request: AccessTokenRequestData): PokResponse<AccessTokenResponse>
}
