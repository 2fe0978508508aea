/*
 * Abstract Gson base for responses that pairs a payload of type T with two status codes and an
 * optional message and request id, where R must extend ErrorBaseResponse.
 */
package io.dorderia.checkoutsdk.data.model.response

import com.google.gson.annotations.SerializedName

abstract class PokBaseResponse<T, R : ErrorBaseResponse>(
    @SerializedName("statusCode")
    val statusCode: Int,
    @SerializedName("serverStatusCode")
    val serverStatusCode: Int,
    @SerializedName("data")
    val data: T,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("requestId")
    val requestId: String? = null
)
