package io.dorderia.checkoutsdk.data.model.entities

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 *  This is the database representation for the received order
 */

@Entity(tableName = "orders")
data class OrderEntity(
    @PrimaryKey @NonNull @ColumnInfo(name = "id") var id: String,
    @ColumnInfo(name = "amount") var amount: Float,
    @ColumnInfo(name = "currencyCode") var currencyCode: String,
    @ColumnInfo(name = "merchantName") var merchantName: String

)
