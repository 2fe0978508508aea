/*
 * Exposes order retrieval and confirmation as suspend calls; callers pick the confirmation flow by
 * method, credit, card or guest, and each one needs the order id plus its own body type.
 */
package io.dorderia.checkoutsdk.data.remote.sdkorders

import io.dorderia.checkoutsdk.data.model.request.ConfirmSdkOrderWithPokCardRequestData
import io.dorderia.checkoutsdk.data.model.request.ConfirmSdkOrderWithPokCreditRequestData
import io.dorderia.checkoutsdk.data.model.request.GuestConfirmRequestData
import io.dorderia.checkoutsdk.data.model.response.PokResponse
import io.dorderia.checkoutsdk.data.model.response.RetrieveOrder

internal interface SdkOrdersApiHelper {
    suspend fun retrieveOrder(sdkOrderId: String): PokResponse<RetrieveOrder>
    /**
     * The credit and card variants reach the same confirm endpoint; only the request type
     * separates them.
     */
    suspend fun confirmSdkOrderWithPokCredit(
        sdkOrderId: String,
        request: ConfirmSdkOrderWithPokCreditRequestData
    ): PokResponse<Any>
    suspend fun confirmSdkOrderWithPokCard(
        sdkOrderId: String,
        request: ConfirmSdkOrderWithPokCardRequestData
    ): PokResponse<Any>
    suspend fun guestConfirm(
        sdkOrderId: String,
        request: GuestConfirmRequestData
    ): PokResponse<Any>
}
