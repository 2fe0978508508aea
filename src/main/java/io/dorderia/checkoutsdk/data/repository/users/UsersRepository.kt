/*
 * Declares the suspend contract for user data: remote account and card lists, plus saving and
 * reading back the latest local account, kept apart by whether it is initiating.
 */
package io.dorderia.checkoutsdk.data.repository.users

import io.dorderia.checkoutsdk.data.model.CreditDebitCard
import io.dorderia.checkoutsdk.data.model.entities.AccountEntity
import io.dorderia.checkoutsdk.data.model.response.Account

interface UsersRepository {
    suspend fun retrieveAccountsInfo(): List<Account>
    suspend fun insertAccount(accountEntity: AccountEntity)
    suspend fun retrieveLastAccount(): AccountEntity?
    suspend fun retrieveLastInitiatingAccount(): AccountEntity?
    suspend fun retrieveCreditDebitCards(): List<CreditDebitCard>
}
