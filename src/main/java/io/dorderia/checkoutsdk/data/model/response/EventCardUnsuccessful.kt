/*
 * Gson model of an unsuccessful card event: enrollment status plus optional error information.
 */
package io.dorderia.checkoutsdk.data.model.response

import com.google.gson.annotations.SerializedName

class EventCardUnsuccessful(
    @SerializedName("status")
    val status: PayerAuthenticationEnrollmentStatus,
    @SerializedName("errorInformation")
    val errorInformation: ErrorInformation?
)
