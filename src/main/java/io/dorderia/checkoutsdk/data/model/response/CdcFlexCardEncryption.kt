/*
 * Response model giving a key id with its key in DER and JWK forms.
 */
package io.dorderia.checkoutsdk.data.model.response

import com.google.gson.annotations.SerializedName

data class CdcFlexCardEncryption(
    @SerializedName("keyId") val keyId: String?,
    @SerializedName("der") val der: Der?,
    @SerializedName("jwk") val jwk: Jwk?
)
