/*
 * Response model holding an access token and its type; expiresIn stays a string, while Gson parses
 * expiresAt into a Date.
 */
package io.dorderia.checkoutsdk.data.model.response

import com.google.gson.annotations.SerializedName
import java.util.Date

class AccessTokenResponse(
    @SerializedName("accessToken") val accessToken: String?,
    @SerializedName("expiresIn") val expiresIn: String?,
    @SerializedName("tokenType") val tokenType: String?,
    @SerializedName("expiresAt") val expiresAt: Date?
)
