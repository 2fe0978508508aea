package io.dorderia.checkoutsdk.data.model.response

import com.google.gson.annotations.SerializedName

import io.dorderia.checkoutsdk.data.model.SdkOrder

/**
 *  Response object for retrieve order API
 */
data class RetrieveOrder(
  @SerializedName("sdkOrder")
  val sdkOrder: SdkOrder?,
  @SerializedName("commissions")
  val commissions: Commissions?
)
