/*
 * Wraps the remote orders API and a local Room DAO behind one repository. retrieveOrder is the
 * only method that writes locally: it replaces the single cached order with a summary of the
 * fetched one, which retrieveLastOrder then reads back. Confirmation methods only forward requests
 * to the API helper. confirm picks the card or credit endpoint by matching the payment method
 * string.
 */
package io.dorderia.checkoutsdk.data.repository.sdkorders

import io.dorderia.checkoutsdk.data.local.room.orders.OrdersDao
import io.dorderia.checkoutsdk.data.model.ConsumerAuthenticationInformation
import io.dorderia.checkoutsdk.data.model.PaymentMethod
import io.dorderia.checkoutsdk.data.model.entities.OrderEntity
import io.dorderia.checkoutsdk.data.model.request.ConfirmSdkOrderWithPokCardRequestData
import io.dorderia.checkoutsdk.data.model.request.ConfirmSdkOrderWithPokCreditRequestData
import io.dorderia.checkoutsdk.data.model.request.GuestConfirmRequestData
import io.dorderia.checkoutsdk.data.model.response.RetrieveOrder
import io.dorderia.checkoutsdk.data.remote.sdkorders.SdkOrdersApiHelper

internal class SdkOrdersRepositoryImpl(
    private val apiHelper: SdkOrdersApiHelper,
    private val ordersDao: OrdersDao,
) : SdkOrdersRepository {
    override suspend fun retrieveOrder(sdkOrderId: String): RetrieveOrder {
        // The fetch runs before the local delete, so a failed request or an empty response leaves
        // the stored order untouched.
        val orderResponse = apiHelper.retrieveOrder(sdkOrderId).dataResponse()
        // Only the most recently retrieved order is kept locally
        ordersDao.deleteAllOrders()
        // Missing response fields fall back to "" or 0F, so a row is still inserted. For example,
        // a response whose sdkOrder is null stores an order with id "" and amount 0.
        val order =
            OrderEntity(
                id = orderResponse.sdkOrder?.id ?: "",
                amount = orderResponse.sdkOrder?.originalAmount ?: 0F,
                currencyCode = orderResponse.sdkOrder?.originalCurrencyCode ?: "",
                merchantName = orderResponse.sdkOrder?.merchant?.name ?: "",
            )
        ordersDao.insertOrder(order)
        // Callers get the full network response, not the trimmed entity that was cached.
        return orderResponse
    }

    override suspend fun retrieveLastOrder(): OrderEntity? = ordersDao.retrieveLastOrder()

    override suspend fun confirm(
        sdkOrderId: String,
        paymentMethod: String?,
        paymentMethodId: String?,
        accountId: String?,
        consumerAuthenticationInformation: ConsumerAuthenticationInformation?,
    ) {
        // Matching is against the backendName strings. A null or unrecognised paymentMethod
        // matches neither branch, so no request is sent and no error is raised.
        when (paymentMethod) {
            PaymentMethod.POK_CREDIT.backendName -> {
                // A null accountId is sent as an empty string rather than failing here.
                val data =
                    ConfirmSdkOrderWithPokCreditRequestData(
                        accountId = accountId.orEmpty(),
                    )
                apiHelper.confirmSdkOrderWithPokCredit(sdkOrderId, data)
            }

            PaymentMethod.POK_CARD.backendName -> {
                // A null paymentMethodId becomes "", while consumerAuthenticationInformation is
                // passed through even when null.
                val data =
                    ConfirmSdkOrderWithPokCardRequestData(
                        paymentMethodId = paymentMethodId.orEmpty(),
                        consumerAuthenticationInformation = consumerAuthenticationInformation,
                    )
                apiHelper.confirmSdkOrderWithPokCard(sdkOrderId, data)
            }
        }
    }

    override suspend fun guestConfirm(
        sdkOrderId: String,
        request: GuestConfirmRequestData,
    ) {
        // Unlike retrieveOrder, this leaves the local order cache as it is.
        apiHelper.guestConfirm(sdkOrderId, request)
    }
}
