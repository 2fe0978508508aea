/*
 * Forwards each user lookup unchanged to a Retrofit proxy of UsersApi, so the wrapped responses
 * and any thrown exceptions pass straight through to the caller.
 */
package io.dorderia.checkoutsdk.data.remote.users

import io.dorderia.checkoutsdk.data.model.response.AccountsInfo
import io.dorderia.checkoutsdk.data.model.response.CreditDebitCardsResponse
import io.dorderia.checkoutsdk.data.model.response.PokResponse
import io.dorderia.checkoutsdk.data.remote.base.Network

internal class UsersApiHelperImpl(private val network: Network) : UsersApiHelper {
    /**
     * Created on first call, not at construction, so Network's Retrofit is only touched once a
     * request is actually made.
     */
    private val usersApi: UsersApi by lazy { network.retrofit.create(UsersApi::class.java) }

    override suspend fun retrieveCreditDebitCards(): PokResponse<CreditDebitCardsResponse> {
        return usersApi.retrieveCreditDebitCards()
    }

    override suspend fun retrieveAccountsInfo(): PokResponse<AccountsInfo> {
        return usersApi.retrieveAccountsInfo()
    }
}
