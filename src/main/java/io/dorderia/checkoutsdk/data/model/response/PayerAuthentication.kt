/*
 * Gson model of the payer authentication payload, which groups device data collection, card, order
 * and authentication request objects with a setup reference id. Every field is nullable, so
 * callers must handle any subset of them being absent.
 */
package io.dorderia.checkoutsdk.data.model.response

import com.google.gson.annotations.SerializedName

import io.dorderia.checkoutsdk.data.model.CreditDebitCard
import io.dorderia.checkoutsdk.data.model.SdkOrder
import io.dorderia.checkoutsdk.data.model.request.CsAuthentication

data class PayerAuthentication(
    @SerializedName("deviceDataCollection")
    val deviceDataCollection: DeviceDataCollection?,
    @SerializedName("creditDebitCard")
    val creditDebitCard: CreditDebitCard?,
    @SerializedName("sdkOrder")
    val sdkOrder: SdkOrder?,
    @SerializedName("csAuthentication")
    val csAuthentication: CsAuthentication?,
    @SerializedName("payerAuthSetupReferenceId")
    val payerAuthSetupReferenceId: String?
)
