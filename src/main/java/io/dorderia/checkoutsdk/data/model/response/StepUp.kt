package io.dorderia.checkoutsdk.data.model.response

import com.google.gson.annotations.SerializedName

/**
 *  Response object for step up API
 */
data class StepUp(
        @SerializedName("accessToken")
        val accessToken: String?,
        @SerializedName("url")
        val url: String?
)
