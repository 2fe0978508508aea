/*
 * Request body for a commission calculation, carrying the amount, payment method, an optional
 * initiating account and exchange details.
 */
package io.dorderia.checkoutsdk.data.model.request

import com.google.gson.annotations.SerializedName

data class CommissionCalculateRequestData (
    @SerializedName("transactionType")
    val transactionType : TransactionType = TransactionType.PAYMENT,
    @SerializedName("amount")
    val amount: Float,
    @SerializedName("paymentMethod")
    val paymentMethod: String,
    @SerializedName("initiatingAccountId")
    val initiatingAccountId: String?,
    @SerializedName("exchange")
    val exchange: Exchange
)
