/*
 * Account response model holding a balance and a currency code.
 */
package io.dorderia.checkoutsdk.data.model.response

import com.google.gson.annotations.SerializedName
import io.dorderia.checkoutsdk.data.model.Currency
import io.dorderia.checkoutsdk.data.model.toCurrency

data class Account(
    @SerializedName("id") val id: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("currencyCode") val currencyCode: String?,
    @SerializedName("amount") val amount: Float?
) {
    /**
     * Properties declared in the body are left out of equals, hashCode, toString and copy.
     */
    var hasEnoughFunds = false
    var orderNetAmount = 0F
    var orderTotalCommissionAmount = 0F
    var orderGrossAmount = 0F
    /**
     * Derived from currencyCode through toCurrency on every read; null when currencyCode is null.
     */
    val currency: Currency?
        get() = currencyCode?.toCurrency()

}
