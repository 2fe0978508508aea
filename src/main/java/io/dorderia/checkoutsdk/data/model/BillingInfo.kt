package io.dorderia.checkoutsdk.data.model

import com.google.gson.annotations.SerializedName

/**
 * SerializedName fixes each Gson JSON key, so renaming a property keeps the wire format.
 * sameAsShipping is the only non-nullable field and defaults to false; id, name, billableId,
 * billableType, firstName, lastName, address2 and administrativeArea default to null.
 */
data class BillingInfo(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("billableId")
    val billableId: String? = null,
    @SerializedName("billableType")
    val billableType: String? = null,
    @SerializedName("firstName")
    val firstName: String? = null,
    @SerializedName("lastName")
    val lastName: String? = null,
    @SerializedName("address1")
    val address1: String?,
    @SerializedName("address2")
    val address2: String? = null,
    @SerializedName("locality")
    val locality: String?,
    @SerializedName("administrativeArea")
    val administrativeArea: String? = null,
    @SerializedName("postalCode")
    val postalCode: String?,
    @SerializedName("countryCode")
    val countryCode: String?,
    @SerializedName("sameAsShipping")
    val sameAsShipping: Boolean = false,
    @SerializedName("email")
    val email: String?,
    @SerializedName("phoneNumber")
    val phoneNumber: String?,
)
