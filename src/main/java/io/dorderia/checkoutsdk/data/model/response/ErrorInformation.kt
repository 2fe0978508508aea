/*
 * Holds a reason and a readable message that describe a failure; either may be null.
 */
package io.dorderia.checkoutsdk.data.model.response

import com.google.gson.annotations.SerializedName

class ErrorInformation(
  @SerializedName("reason")
  val reason: String?,
  @SerializedName("message")
  val message: String?
)
