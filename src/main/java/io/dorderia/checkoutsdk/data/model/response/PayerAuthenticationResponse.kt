/*
 * Gson wrapper whose single nullable field holds the payer authentication payload.
 */
package io.dorderia.checkoutsdk.data.model.response

import com.google.gson.annotations.SerializedName

data class PayerAuthenticationResponse(
    @SerializedName("payerAuthentication")
    val payerAuthentication: PayerAuthentication?,
)
