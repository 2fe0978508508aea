/*
 * Request body that confirms an order by card, sending a saved payment method id and, when
 * present, consumer authentication details.
 */
package io.dorderia.checkoutsdk.data.model.request

import com.google.gson.annotations.SerializedName
import io.dorderia.checkoutsdk.data.model.ConsumerAuthenticationInformation
import io.dorderia.checkoutsdk.data.model.PaymentMethod

data class ConfirmSdkOrderWithPokCardRequestData(
    @SerializedName("paymentMethod")
    override val paymentMethod: String = PaymentMethod.POK_CARD.backendName,
    @SerializedName("paymentMethodId")
    val paymentMethodId: String,
    @SerializedName("consumerAuthenticationInformation")
    val consumerAuthenticationInformation: ConsumerAuthenticationInformation?
) : ConfirmSdkOrderRequestData
