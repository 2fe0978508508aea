/*
 * Mirrors UsersApi's two calls one to one, so callers depend on this interface rather than on the
 * Retrofit-generated proxy.
 */
package io.dorderia.checkoutsdk.data.remote.users

import io.dorderia.checkoutsdk.data.model.response.AccountsInfo
import io.dorderia.checkoutsdk.data.model.response.CreditDebitCardsResponse
import io.dorderia.checkoutsdk.data.model.response.PokResponse

internal interface UsersApiHelper {

    suspend fun retrieveCreditDebitCards(): PokResponse<CreditDebitCardsResponse>
    suspend fun retrieveAccountsInfo(): PokResponse<AccountsInfo>
}
