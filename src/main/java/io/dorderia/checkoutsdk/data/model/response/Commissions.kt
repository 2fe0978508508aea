/*
 * Holds the net, total commission and gross amounts that Gson parses from one JSON object.
 */
package io.dorderia.checkoutsdk.data.model.response

import com.google.gson.annotations.SerializedName

data class Commissions(
  @SerializedName("netAmount")
  val netAmount: Float?,
  @SerializedName("totalCommissionAmount")
  val totalCommissionAmount: Float?,
  @SerializedName("grossAmount")
  val grossAmount: Float?
)
