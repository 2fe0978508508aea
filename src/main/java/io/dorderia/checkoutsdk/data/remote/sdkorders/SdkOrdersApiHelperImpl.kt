/*
 * Implements the order contract by passing each id and body straight to a Retrofit proxy of
 * SdkOrdersApi; no method changes arguments or catches errors, so failures thrown by Retrofit's
 * suspend calls reach the caller.
 */
package io.dorderia.checkoutsdk.data.remote.sdkorders

import io.dorderia.checkoutsdk.data.model.request.ConfirmSdkOrderWithPokCardRequestData
import io.dorderia.checkoutsdk.data.model.request.ConfirmSdkOrderWithPokCreditRequestData
import io.dorderia.checkoutsdk.data.model.request.GuestConfirmRequestData
import io.dorderia.checkoutsdk.data.remote.base.Network

internal class SdkOrdersApiHelperImpl(private val network: Network): SdkOrdersApiHelper {
    /**
     * Built on first use; Kotlin's default lazy is synchronized, so concurrent first calls share
     * one proxy.
     */
    private val sdkOrdersApi by lazy {
        network.retrofit.create(SdkOrdersApi::class.java)
    }

    /**
     * Return types are inferred from the proxy's methods.
     */
    override suspend fun retrieveOrder(sdkOrderId: String) = sdkOrdersApi.retrieveOrder(sdkOrderId)

    override suspend fun confirmSdkOrderWithPokCredit(
        sdkOrderId: String,
        request: ConfirmSdkOrderWithPokCreditRequestData
    ) =
        sdkOrdersApi.confirmSdkOrderWithPokCredit(sdkOrderId, request)


    override suspend fun confirmSdkOrderWithPokCard(
        sdkOrderId: String,
        request: ConfirmSdkOrderWithPokCardRequestData
    ) =
        sdkOrdersApi.confirmSdkOrderWithPokCard(sdkOrderId, request)


    override suspend fun guestConfirm(
        sdkOrderId: String,
        request: GuestConfirmRequestData
    ) =
        sdkOrdersApi.guestConfirm(sdkOrderId, request)
}
