/*
 * Request model that Gson writes as a single currencyCode field.
 */
package io.dorderia.checkoutsdk.data.model.request

import com.google.gson.annotations.SerializedName

data class Exchange(@SerializedName("currencyCode") val currencyCode: String)
