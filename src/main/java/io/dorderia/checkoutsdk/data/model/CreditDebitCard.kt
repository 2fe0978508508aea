/*
 * Models a card record read from JSON with every field nullable, including billing details and
 * expiry month and year kept as strings. getCardBrand maps the free-form brand string onto a
 * CardBrand entry.
 */
package io.dorderia.checkoutsdk.data.model

import com.google.gson.annotations.SerializedName

data class CreditDebitCard(
    @SerializedName("id")
    val id: String?,

    @SerializedName("type")
    val type: String?,

    @SerializedName("brand")
    val brand: String?,

    @SerializedName("number")
    val number: String?,

    @SerializedName("label")
    val label: String?,

    @SerializedName("logo")
    val logo: String?,

    @SerializedName("logoUrl")
    val logoUrl: String?,

    @SerializedName("billingInfoId")
    val billingInfoId: String?,

    @SerializedName("billingInfo")
    val billingInfo: BillingInfo?,

    @SerializedName("nickname")
    val nickname: String?,

    @SerializedName("expirationMonth")
    val expirationMonth: String?,

    @SerializedName("expirationYear")
    val expirationYear: String?
) {

    /**
     * Returns the first CardBrand whose backendName equals brand ignoring case, so "visa" gives
     * VISA; a null or unmatched brand gives null.
     */
    fun getCardBrand(): CardBrand? {
        return CardBrand.values().firstOrNull {
            it.backendName.equals(brand, ignoreCase = true)
        }
    }
}
