/*
 * Maps the three server status strings onto shorter enum names, and Gson yields null for any
 * string not listed.
 */
package io.dorderia.checkoutsdk.data.model.response

import com.google.gson.annotations.SerializedName

enum class PayerAuthenticationEnrollmentStatus {
    @SerializedName("AUTHENTICATION_SUCCESSFUL")
    SUCCESSFUL,
    @SerializedName("PENDING_AUTHENTICATION")
    PENDING,
    @SerializedName("AUTHENTICATION_FAILED")
    FAILED
}
