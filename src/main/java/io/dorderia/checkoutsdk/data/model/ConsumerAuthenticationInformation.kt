/*
 * Carries consumer authentication results as nullable strings, each read from the JSON key named
 * in its SerializedName annotation. Every field can be null, so callers must check each value
 * before use rather than assume the whole set arrived together.
 */
package io.dorderia.checkoutsdk.data.model

import com.google.gson.annotations.SerializedName

data class ConsumerAuthenticationInformation(
    @SerializedName("eciRaw")
    val eciRaw: String?,

    @SerializedName("ucafCollectionIndicator")
    val ucafCollectionIndicator: String?,

    @SerializedName("cavv")
    val cavv: String?,

    @SerializedName("ucafAuthenticationData")
    val ucafAuthenticationData: String?,

    @SerializedName("paresStatus")
    val paresStatus: String?,

    @SerializedName("xid")
    val xid: String?,

    @SerializedName("specificationVersion")
    val specificationVersion: String?,

    @SerializedName("directoryServerTransactionId")
    val directoryServerTransactionId: String?,

    @SerializedName("indicator")
    val indicator: String?,

    @SerializedName("paymentFlowId")
    val paymentFlowId: String?
)
