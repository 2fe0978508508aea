/*
 * Declares suspend operations that fetch an order by id, read the locally cached order, and
 * confirm an order either with a named payment method and its identifiers or through a guest
 * request.
 */
package io.dorderia.checkoutsdk.data.repository.sdkorders

import io.dorderia.checkoutsdk.data.model.ConsumerAuthenticationInformation
import io.dorderia.checkoutsdk.data.model.entities.OrderEntity
import io.dorderia.checkoutsdk.data.model.request.GuestConfirmRequestData
import io.dorderia.checkoutsdk.data.model.response.RetrieveOrder

interface SdkOrdersRepository {
    suspend fun retrieveOrder(sdkOrderId: String): RetrieveOrder

    /**
     * In the implementation this reads the cached order, which retrieveOrder replaces. Callers
     * must handle null.
     */
    suspend fun retrieveLastOrder(): OrderEntity?

    suspend fun confirm(
        sdkOrderId: String,
        paymentMethod: String?,
        paymentMethodId: String?,
        accountId: String?,
        consumerAuthenticationInformation: ConsumerAuthenticationInformation?,
    )

    suspend fun guestConfirm(
        sdkOrderId: String,
        request: GuestConfirmRequestData,
    )
}
