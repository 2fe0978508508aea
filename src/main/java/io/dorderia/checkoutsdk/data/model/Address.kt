package io.dorderia.checkoutsdk.data.model

/**
 * Every field is nullable, so any of them may be passed as null.
 */
data class Address(
    val countryCode: String?,
    val city: String?,
    val postalCode: String?,
    val address: String?,
    val phone: String?,
    val email: String?
)
