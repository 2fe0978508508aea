/*
 * Holds checkout UI state: it saves the merchant token after authentication and posts a success
 * result as an event to observers.
 */
package io.dorderia.checkoutsdk.ui.main

import io.dorderia.checkoutsdk.common.CheckoutResult
import io.dorderia.checkoutsdk.common.livedata.SingleLiveEvent
import io.dorderia.checkoutsdk.data.repository.token.TokenRepository
import io.dorderia.checkoutsdk.ui.base.BaseViewModel

internal class CheckoutViewModel(
    private val tokenRepository: TokenRepository
): BaseViewModel() {

    val checkoutLiveEvent: SingleLiveEvent<CheckoutState> by lazy {
        SingleLiveEvent<CheckoutState>()
    }

    fun setSuccessResult() {
        checkoutLiveEvent.postValue(CheckoutState.Result(CheckoutResult.Success))
    }

    fun onSuccessfulAuth(token: String) {
        // This step only stores the token and posts no state to observers.
        tokenRepository.setMerchantToken(token)
    }
}
