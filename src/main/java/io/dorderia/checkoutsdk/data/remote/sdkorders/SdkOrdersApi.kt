/*
 * Declares Retrofit endpoints for one SDK order, keyed by its id in the URL path: fetching the
 * order, confirming it with either of two request bodies, or confirming it as a guest.
 */
package io.dorderia.checkoutsdk.data.remote.sdkorders

import io.dorderia.checkoutsdk.data.model.request.ConfirmSdkOrderWithPokCardRequestData
import io.dorderia.checkoutsdk.data.model.request.ConfirmSdkOrderWithPokCreditRequestData
import io.dorderia.checkoutsdk.data.model.request.GuestConfirmRequestData
import io.dorderia.checkoutsdk.data.model.response.PokResponse
import io.dorderia.checkoutsdk.data.model.response.RetrieveOrder
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

internal interface SdkOrdersApi {
    @GET("sdk-orders/{sdkOrderId}")
    suspend fun retrieveOrder(@Path("sdkOrderId") sdkOrderId: String)
            : PokResponse<RetrieveOrder>

    /**
     * Both confirm methods post to this same URL, so only the serialized body tells the two
     * requests apart.
     */
    @POST("sdk-orders/{sdkOrderId}/confirm")
    suspend fun confirmSdkOrderWithPokCredit(
        @Path("sdkOrderId") sdkOrderId: String,
        @Body request: ConfirmSdkOrderWithPokCreditRequestData
    ):  PokResponse<Any>

    @POST("sdk-orders/{sdkOrderId}/confirm")
    suspend fun confirmSdkOrderWithPokCard(
        @Path("sdkOrderId") sdkOrderId: String,
        @Body request: ConfirmSdkOrderWithPokCardRequestData
    ):  PokResponse<Any>

    @POST("sdk-orders/{sdkOrderId}/guest-confirm")
    suspend fun guestConfirm(
        @Path("sdkOrderId") sdkOrderId: String,
        @Body request: GuestConfirmRequestData
    ):  PokResponse<Any>
}
