/*
 * Carries the amounts returned by a commission calculation, read by Gson from the JSON key named
 * in each annotation.
 */
package io.dorderia.checkoutsdk.data.model.response

import com.google.gson.annotations.SerializedName

/**
 * All six figures are nullable Floats, so an absent key yields null rather than zero.
 */
data class CommissionCalculateResponse(
  @SerializedName("netAmount")
  val netAmount: Float?,
  @SerializedName("totalCommissionAmount")
  val totalCommissionAmount: Float?,
  @SerializedName("grossAmount")
  val grossAmount: Float?,
  @SerializedName("appliedExchangeRate")
  val appliedExchangeRate: Float?,
  @SerializedName("voucherDiscount")
  val voucherDiscount: Float?,
  @SerializedName("utilityCommissionAmount")
  val utilityCommissionAmount: Float?
)
