/*
 * Gson model of an error body: a nullable list of entries, each holding a key plus an optional
 * message and type.
 */
package io.dorderia.checkoutsdk.data.model.response

import com.google.gson.annotations.SerializedName

data class ErrorResponse(
    @SerializedName("errors")
    val errors: List<ErrorData>?
) : ErrorBaseResponse() {
    data class ErrorData(
        @SerializedName("key")
        val key: String,
        @SerializedName("message")
        val messageCode: String?,
        @SerializedName("type")
        val type: String?
    )
}
