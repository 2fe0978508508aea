/*
 * Implements the user repository by pairing a remote API helper, used for account and card lists,
 * with a Room DAO that stores the last saved account. Initiating and non-initiating accounts are
 * stored and read apart.
 */
package io.dorderia.checkoutsdk.data.repository.users

import io.dorderia.checkoutsdk.data.local.room.accounts.AccountsDao
import io.dorderia.checkoutsdk.data.model.CreditDebitCard
import io.dorderia.checkoutsdk.data.model.entities.AccountEntity
import io.dorderia.checkoutsdk.data.model.response.Account
import io.dorderia.checkoutsdk.data.model.response.AccountsInfo
import io.dorderia.checkoutsdk.data.model.response.CreditDebitCardsResponse
import io.dorderia.checkoutsdk.data.remote.users.UsersApiHelper

internal class UsersRepositoryImpl(private val apiHelper: UsersApiHelper, private val accountsDao: AccountsDao) :
    UsersRepository {
    override suspend fun retrieveAccountsInfo(): List<Account> =
        apiHelper.retrieveAccountsInfo().dataResponse().accounts

    override suspend fun insertAccount(accountEntity: AccountEntity) {
        // Clears stored accounts with the same isInitiating flag before inserting, so an account
        // of the other kind is left in place.
        accountsDao.deleteAllAccounts(accountEntity.isInitiating)
        accountsDao.insertAccount(accountEntity)
    }

    /**
     * The flag false selects the non-initiating account, and retrieveLastInitiatingAccount passes
     * true.
     */
    override suspend fun retrieveLastAccount(): AccountEntity? = accountsDao.retrieveLastAccount(false)

    override suspend fun retrieveLastInitiatingAccount(): AccountEntity? = accountsDao.retrieveLastAccount(true)


    override suspend fun retrieveCreditDebitCards(): List<CreditDebitCard> =
        apiHelper.retrieveCreditDebitCards().dataResponse().creditDebitCards
}
