/*
 * Gson model of an enrollment result: a status, optional step-up data and an optional value read
 * from the uppercase JSON key MD.
 */
package io.dorderia.checkoutsdk.data.model.response

import com.google.gson.annotations.SerializedName

data class PayerAuthenticationEnrollment(
    @SerializedName("status")
    val status: PayerAuthenticationEnrollmentStatus,
    @SerializedName("stepUp")
    val stepUp: StepUp?,
    @SerializedName("MD")
    val MD: String?
)
