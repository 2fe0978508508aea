/*
 * Gson writes it as a JSON object whose only field is merchantToken.
 */
package io.dorderia.checkoutsdk.data.model.request

import com.google.gson.annotations.SerializedName

data class AccessTokenRequestData(@SerializedName("merchantToken") val merchantToken: String)
