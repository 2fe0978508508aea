/*
 * A product line mapped from JSON by Gson; any field may be null.
 */
package io.dorderia.checkoutsdk.data.model

import com.google.gson.annotations.SerializedName

data class Product(
    @SerializedName("name") val name: String?,
    @SerializedName("quantity") val quantity: Float?,
    @SerializedName("price") val price: Float?
)
