/*
 * Declares the card endpoints for Retrofit, as paths relative to the base URL of whichever
 * Retrofit instance creates the proxy. Each call suspends and returns the decoded body wrapped in
 * PokResponse. The interceptors attached to that instance run on each of these calls.
 */
package io.dorderia.checkoutsdk.data.remote.cards

import io.dorderia.checkoutsdk.data.model.request.CdcGuestRequestData
import io.dorderia.checkoutsdk.data.model.request.Check3dsEnrollmentRequestData
import io.dorderia.checkoutsdk.data.model.response.CdcFlexCardEncryption
import io.dorderia.checkoutsdk.data.model.response.Check3dsEnrollment
import io.dorderia.checkoutsdk.data.model.response.PayerAuthenticationResponse
import io.dorderia.checkoutsdk.data.model.response.PokResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

internal interface CardsApi {

    @GET("credit-debit-cards/flex-card-encryption-key")
    suspend fun flexCardEncryptionKey(
    ): PokResponse<CdcFlexCardEncryption>

    @POST("credit-debit-cards/guest")
    suspend fun guest(
        @Body request: CdcGuestRequestData
    ): PokResponse<PayerAuthenticationResponse>

    /**
     * The id is substituted into the path, and the POST is sent without a request body.
     */
    @POST("credit-debit-cards/{id}/setup-3ds")
    suspend fun setup3ds(
        @Path("id") id: String,
    ): PokResponse<PayerAuthenticationResponse>

    /**
     * Combines a path id with a JSON body serialized from the request data by the Retrofit
     * converter.
     */
    @POST("credit-debit-cards/{id}/check-3ds-enrollment")
    suspend fun check3dsEnrollment(
        @Path("id") id: String,
        @Body request: Check3dsEnrollmentRequestData
    ): PokResponse<Check3dsEnrollment>

}
