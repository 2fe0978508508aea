/*
 * Holds an order read from or written to JSON by Gson, covering amounts before and after currency
 * conversion, the exchange rate, shipping, merchant, references and accepted payment methods.
 */
package io.dorderia.checkoutsdk.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter except id defaults to null, so Kotlin callers can build an order from an id
 * alone; id itself may still be null.
 */
data class SdkOrder(
    @SerializedName("id")
    val id: String?,

    @SerializedName("amount")
    val amount: Float? = null,

    @SerializedName("currencyCode")
    val currencyCode: String? = null,

    @SerializedName("originalCurrencyCode")
    val originalCurrencyCode: String? = null,

    @SerializedName("originalAmount")
    val originalAmount: Float? = null,

    @SerializedName("appliedExchangeRate")
    val appliedExchangeRate: Float? = null,

    @SerializedName("shippingCost")
    val shippingCost: Float? = null,

    @SerializedName("finalAmount")
    val finalAmount: Float? = null,

    @SerializedName("merchant")
    val merchant: Merchant? = null,

    @SerializedName("description")
    val description: String? = null,

    @SerializedName("merchantCustomReference")
    val merchantCustomReference: String? = null,

    @SerializedName("selectedBranchId")
    val selectedBranchId: String? = null,

    @SerializedName("transactionId")
    val transactionId: String? = null,
    @SerializedName("supportedPaymentMethods")
    val supportedPaymentMethods: List<String>? = null
) {
    /**
     * Computed from originalCurrencyCode, not currencyCode, on each read; it is null whenever
     * originalCurrencyCode is null.
     */
    val currency: Currency?
        get() = originalCurrencyCode?.toCurrency()
}
