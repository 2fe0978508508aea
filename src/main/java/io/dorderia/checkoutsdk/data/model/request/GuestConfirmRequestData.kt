/*
 * Request model pairing a credit card id with consumer authentication information; by default Gson
 * leaves either one out of the JSON when it is null.
 */
package io.dorderia.checkoutsdk.data.model.request

import com.google.gson.annotations.SerializedName
import io.dorderia.checkoutsdk.data.model.ConsumerAuthenticationInformation

data class GuestConfirmRequestData(
    @SerializedName("creditCardId") val creditCardId: String?,
    @SerializedName("consumerAuthenticationInformation") val consumerAuthenticationInformation: ConsumerAuthenticationInformation?
)
