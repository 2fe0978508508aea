/*
 * Enum whose only constant, PAYMENT, Gson reads and writes as "payment".
 */
package io.dorderia.checkoutsdk.data.model.request

import com.google.gson.annotations.SerializedName

enum class TransactionType {
    @SerializedName("payment") PAYMENT
}
