/*
 * Base for responses that share an optional error string read from the error key, null by default.
 */
package io.dorderia.checkoutsdk.data.model.response

import com.google.gson.annotations.SerializedName

abstract class ErrorBaseResponse(
  @SerializedName("error")
  val error: String? = null
)
