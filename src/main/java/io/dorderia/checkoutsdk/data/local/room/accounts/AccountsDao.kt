/*
 * Room data access for the accounts table, where each query and delete applies only to rows
 * matching the given isInitiating flag.
 */
package io.dorderia.checkoutsdk.data.local.room.accounts

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import io.dorderia.checkoutsdk.data.model.entities.AccountEntity

@Dao
internal interface AccountsDao {

    @Insert
    suspend fun insertAccount(accountEntity: AccountEntity)

    /**
     * The query has no ORDER BY, so it returns one matching row in no specified order, or null
     * when none match.
     */
    @Query("SELECT * FROM accounts WHERE isInitiating = :isInitiating LIMIT 1")
    suspend fun retrieveLastAccount(isInitiating: Boolean): AccountEntity?

    @Query("DELETE FROM accounts WHERE isInitiating = :isInitiating")
    suspend fun deleteAllAccounts(isInitiating: Boolean)
}
