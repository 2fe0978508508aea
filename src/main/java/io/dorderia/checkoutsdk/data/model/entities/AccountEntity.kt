package io.dorderia.checkoutsdk.data.model.entities

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import io.dorderia.checkoutsdk.data.model.Currency
import io.dorderia.checkoutsdk.data.model.toCurrency

/**
 *  This is the database representation for the remote account entity
 */

@Entity(tableName = "accounts")
data class AccountEntity(
    @PrimaryKey(autoGenerate = true) @NonNull @ColumnInfo(name = "uniqueId") var uniqueId: Long? = null,
    @ColumnInfo(name = "id") var id: String,
    @ColumnInfo(name = "paymentMethod") var paymentMethod: String,
    @ColumnInfo(name = "orderNetAmount") var orderNetAmount: Float,
    @ColumnInfo(name = "orderTotalCommissionAmount") var orderTotalCommissionAmount: Float,
    @ColumnInfo(name = "orderGrossAmount") var orderGrossAmount: Float,
    @ColumnInfo(name = "orderCurrencyCode") var currencyCode: String,
    @ColumnInfo(name = "isInitiating") var isInitiating : Boolean
){
    /**
     * Leaves uniqueId null so Room generates the key on insert; the payment method starts empty
     * and all three amounts start at 0.
     */
    constructor(id: String, currencyCode: String, isInitiating: Boolean) : this(null, id, "", 0f,0f,0f, currencyCode, isInitiating)

    /**
     * Computed from currencyCode on each access and has no backing field. It is null when
     * toCurrency finds no match for the code.
     */
    val currency: Currency?
        get() = currencyCode.toCurrency()
}
