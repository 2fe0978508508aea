/*
 * Carries the access token and URL for device data collection; either may be null.
 */
package io.dorderia.checkoutsdk.data.model.response

import com.google.gson.annotations.SerializedName

data class DeviceDataCollection(
  @SerializedName("accessToken")
  val accessToken: String?,
  @SerializedName("url")
  val url: String?
)
