/*
 * Amount and currency pair that the 3DS enrollment and guest card requests embed.
 */
package io.dorderia.checkoutsdk.data.model.request

import com.google.gson.annotations.SerializedName

data class CsAuthentication(
    @SerializedName("amount")
    val amount: Float,
    @SerializedName("currencyCode")
    val currencyCode: String,
)
