/*
 * Describes a public key by its format and algorithm names, alongside the key text itself.
 */
package io.dorderia.checkoutsdk.data.model.response

import com.google.gson.annotations.SerializedName

data class Der(
  @SerializedName("format")
  val format: String?,
  @SerializedName("algorithm")
  val algorithm: String?,
  @SerializedName("publicKey")
  val publicKey: String?
)
