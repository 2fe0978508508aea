/*
 * Gson model of a JSON Web Key; every field is nullable, so any member missing from the JSON stays
 * null.
 */
package io.dorderia.checkoutsdk.data.model.response

import com.google.gson.annotations.SerializedName

data class Jwk(
    @SerializedName("kty")
    val kty: String?,
    @SerializedName("use")
    val use: String?,
    @SerializedName("kid")
    val kid: String?,
    @SerializedName("n")
    val n: String?,
    @SerializedName("e")
    val e: String?
)
