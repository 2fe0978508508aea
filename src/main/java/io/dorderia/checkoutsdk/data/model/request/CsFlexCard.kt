/*
 * Request model with an encrypted card number, the key id tied to that encryption, the card type
 * and the expiry, all as nullable strings.
 */
package io.dorderia.checkoutsdk.data.model.request

import com.google.gson.annotations.SerializedName

data class CsFlexCard(
    @SerializedName("keyId") val keyId: String?,
    @SerializedName("encryptedCardNumber") val encryptedCardNumber: String?,
    @SerializedName("numericCardType") val numericCardType: String?,
    @SerializedName("expirationYear") val expirationYear: String?,
    @SerializedName("expirationMonth") val expirationMonth: String?
)
