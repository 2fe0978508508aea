/*
 * Room database holding the account and order tables, handed out through a single instance that is
 * created on first request and then reused.
 */
package io.dorderia.checkoutsdk.data.local.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import io.dorderia.checkoutsdk.data.local.room.accounts.AccountsDao
import io.dorderia.checkoutsdk.data.local.room.orders.OrdersDao
import io.dorderia.checkoutsdk.data.model.entities.AccountEntity
import io.dorderia.checkoutsdk.data.model.entities.OrderEntity

@Database(
    entities = [
        AccountEntity::class,
        OrderEntity::class
    ],
    version = PokDatabase.DATABASE_VERSION
)
internal abstract class PokDatabase : RoomDatabase() {

    abstract val accountsDao: AccountsDao
    abstract val ordersDao: OrdersDao

    companion object {
        const val DATABASE_VERSION = 1

        private const val DATABASE_FILENAME = "pok_database"

        private var INSTANCE: PokDatabase? = null

        fun getInstance(context: Context): PokDatabase {
            // Locking on the companion object means concurrent first calls build only one
            // database.
            synchronized(this) {
                var instance = INSTANCE

                if (instance == null) {
                    // The application context is used so the database does not keep a caller's
                    // Activity alive. When the version changes without a migration, the tables are
                    // dropped and recreated, losing stored rows.
                    instance = Room.databaseBuilder(
                        context.applicationContext,
                        PokDatabase::class.java,
                        DATABASE_FILENAME
                    ).fallbackToDestructiveMigration().build()
                    INSTANCE = instance
                }

                return instance
            }
        }
    }
}
