/*
 * Request body that confirms an order by credit, naming the account by its id.
 */
package io.dorderia.checkoutsdk.data.model.request

import com.google.gson.annotations.SerializedName
import io.dorderia.checkoutsdk.data.model.PaymentMethod

data class ConfirmSdkOrderWithPokCreditRequestData(
    @SerializedName("paymentMethod")
    override val paymentMethod: String = PaymentMethod.POK_CREDIT.backendName,
    @SerializedName("accountId")
    val accountId: String,
) : ConfirmSdkOrderRequestData
