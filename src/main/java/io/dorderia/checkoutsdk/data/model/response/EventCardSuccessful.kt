/*
 * Gson model of a successful card event, carrying the enrollment status and, when present,
 * consumer authentication details.
 */
package io.dorderia.checkoutsdk.data.model.response

import com.google.gson.annotations.SerializedName

import io.dorderia.checkoutsdk.data.model.ConsumerAuthenticationInformation

class EventCardSuccessful(
    @SerializedName("status")
    val status: PayerAuthenticationEnrollmentStatus,
    @SerializedName("consumerAuthenticationInformation")
    val consumerAuthenticationInformation: ConsumerAuthenticationInformation?
)
