/*
 * Room queries for the orders table: insert an order, read one row, delete all rows.
 */
package io.dorderia.checkoutsdk.data.local.room.orders

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import io.dorderia.checkoutsdk.data.model.entities.OrderEntity

@Dao
internal interface OrdersDao {
    @Insert
    suspend fun insertOrder(orderEntity: OrderEntity)

    /**
     * Yields null when the table is empty.
     */
    @Query("SELECT * FROM orders LIMIT 1")
    suspend fun retrieveLastOrder(): OrderEntity?

    @Query("DELETE FROM orders")
    suspend fun deleteAllOrders()
}
