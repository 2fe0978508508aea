/*
 * Response model holding a token and a success flag, both nullable.
 */
package io.dorderia.checkoutsdk.data.model.response

import com.google.gson.annotations.SerializedName

class AuthResponse(
    @SerializedName("token") val token: String?,
    @SerializedName("success") val success: Boolean?
)
