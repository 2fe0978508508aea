/*
 * Holds one merchant record that Gson maps from JSON, each property bound to the key named in its
 * SerializedName annotation.
 */
package io.dorderia.checkoutsdk.data.model

import com.google.gson.annotations.SerializedName

/**
 * Text properties are nullable, so a missing key yields null; the three booleans default to false
 * when built from Kotlin code.
 */
data class Merchant(
    @SerializedName("id") val id: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("tradeName") val tradeName: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("address") val address: String?,
    @SerializedName("nuis") val nuis: String?,
    @SerializedName("verificationStatus") val verificationStatus: String?,
    @SerializedName("isVerified") val isVerified: Boolean = false,
    @SerializedName("isActive") val isActive: Boolean = false,
    @SerializedName("logoUri") val logoUri: String?,
    @SerializedName("logoUrl") val logoUrl: String?,
    @SerializedName("websiteUrl") val websiteUrl: String?,
    @SerializedName("legalForm") val legalForm: String?,
    @SerializedName("mainPosId") val mainPosId: String?,
    @SerializedName("canBeTipped") val canBeTipped: Boolean = false
)
