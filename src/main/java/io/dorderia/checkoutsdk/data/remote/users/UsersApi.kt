/*
 * Declares two Retrofit GET endpoints under users/me, for credit/debit cards and for account info.
 * Their relative paths resolve against the base URL of whichever Retrofit instance creates the
 * proxy, and each body is read into a PokResponse wrapper.
 */
package io.dorderia.checkoutsdk.data.remote.users

import io.dorderia.checkoutsdk.data.model.response.AccountsInfo
import io.dorderia.checkoutsdk.data.model.response.CreditDebitCardsResponse
import io.dorderia.checkoutsdk.data.model.response.PokResponse
import retrofit2.http.GET

internal interface UsersApi {

    @GET("users/me/credit-debit-cards")
    suspend fun retrieveCreditDebitCards(): PokResponse<CreditDebitCardsResponse>

    @GET("users/me/accounts-info")
    suspend fun retrieveAccountsInfo(): PokResponse<AccountsInfo>
}
