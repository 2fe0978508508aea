/*
 * Request body for a 3DS enrollment check, pairing the authentication amount and currency with an
 * order id and a setup reference.
 */
package io.dorderia.checkoutsdk.data.model.request

import com.google.gson.annotations.SerializedName

class Check3dsEnrollmentRequestData (
    @SerializedName("csAuthentication")
    val csAuthentication: CsAuthentication,
    @SerializedName("sdkOrderId")
    var sdkOrderId: String,
    @SerializedName("payerAuthSetupReferenceId")
    val payerAuthSetupReferenceId: String
)
