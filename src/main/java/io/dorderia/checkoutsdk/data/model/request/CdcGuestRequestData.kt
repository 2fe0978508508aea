/*
 * Bundles the card, billing details, security code, authentication amount and order into one
 * request body; Gson writes each property under the JSON key named by its SerializedName
 * annotation.
 */
package io.dorderia.checkoutsdk.data.model.request

import com.google.gson.annotations.SerializedName
import io.dorderia.checkoutsdk.data.model.BillingInfo
import io.dorderia.checkoutsdk.data.model.SdkOrder

data class CdcGuestRequestData (
    @SerializedName("csFlexCard")
    val csFlexCard: CsFlexCard,
    @SerializedName("billingInfo")
    val billingInfo: BillingInfo,
    @SerializedName("securityCode")
    val securityCode: String,
    @SerializedName("csAuthentication")
    val csAuthentication: CsAuthentication,
    @SerializedName("sdkOrder")
    val sdkOrder: SdkOrder
)
