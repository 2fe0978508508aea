/*
 * Manages paying with POK around a stored merchant token, which must be non-blank before the
 * overview can open. On creation a silent access-token refresh starts if a token exists, and a
 * failed refresh deletes it. Events reach the UI through two channels: payWithPokEvent carries
 * NavigateToOverview or NoTokenState, while payWithPokLiveEvent carries the auth-choice states and
 * IdleState resets. After a successful auth the token is stored and refreshed, then navigation and
 * an idle reset follow; on failure a snackbar is shown instead.
 */
package io.dorderia.checkoutsdk.ui.screens.paymentmethods.pok

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import io.dorderia.checkoutsdk.common.extensions.launchSafely
import io.dorderia.checkoutsdk.common.extensions.toErrorMessage
import io.dorderia.checkoutsdk.common.livedata.Event
import io.dorderia.checkoutsdk.common.livedata.SingleLiveEvent
import io.dorderia.checkoutsdk.data.repository.token.TokenRepository
import io.dorderia.checkoutsdk.ui.base.BaseViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PayWithPokViewModel(private val tokenRepository: TokenRepository) :
    BaseViewModel() {

    private val _snackBarEvent = MutableLiveData<Event<String?>>()
    val snackBarEvent: LiveData<Event<String?>>
        get() = _snackBarEvent

    private val _payWithPokEvent = MutableLiveData<Event<PayWithPokState>>()
    val payWithPokEvent: LiveData<Event<PayWithPokState>>
        get() = _payWithPokEvent

    val payWithPokLiveEvent: SingleLiveEvent<PayWithPokState> by lazy {
        SingleLiveEvent<PayWithPokState>()
    }

    /**
     * Read from the repository on every access, so hasMerchantToken reflects a set or delete
     * straight away.
     */
    private val merchantToken: String?
        get() = tokenRepository.getMerchantToken()

    private val hasMerchantToken: Boolean
        get() = !merchantToken.isNullOrBlank()


    var pokAppIsNotInstalledMessage = "not_found"

    init {
        if (hasMerchantToken) {
            requestNewAccessToken()
        }
    }

    fun onPayWithPokClicked() {
        // Checks only the stored token and does not wait for the refresh started in init.
        if (hasMerchantToken) {
            _payWithPokEvent.value = Event(PayWithPokState.NavigateToOverview)
        } else {
            _payWithPokEvent.value = Event(PayWithPokState.NoTokenState)
        }
    }

    /**
     * false means a silent refresh from init; true means the refresh follows a successful auth and
     * must end in navigation or an error.
     */
    private fun requestNewAccessToken(navigateToOverview: Boolean = false) {
        viewModelScope.launchSafely(
            { merchantToken?.let { tokenRepository.requestNewAccessToken(it) }
                if (navigateToOverview) {
                    // setValue must run on the main thread, so the navigation update is dispatched
                    // to Dispatchers.Main.
                    CoroutineScope(Dispatchers.Main).launch {
                        _payWithPokEvent.value = Event(PayWithPokState.NavigateToOverview)
                        payWithPokLiveEvent.postValue(PayWithPokState.IdleState)
                    }
                } },
            {
                // A failed silent refresh drops the stored merchant token
                if(!navigateToOverview) {
                    tokenRepository.deleteMerchantToken()
                } else {
                    // After auth the user sees the failure, and the auth UI drops back to idle.
                    _snackBarEvent.postValue(Event(it.toErrorMessage()))
                    payWithPokLiveEvent.postValue(PayWithPokState.IdleState)
                }
            }
        )
    }

    fun onAppAuthClicked() {
        payWithPokLiveEvent.postValue(PayWithPokState.AppAuthState)
    }

    fun onWebAuthClicked() {
        payWithPokLiveEvent.postValue(PayWithPokState.WebAuthState)
    }

    fun onParseAuthenticationFormAsBase64Failure() {
        // Fixed user-facing message; IdleState dismisses the pending auth UI.
        _snackBarEvent.postValue(Event("Forma e identifikimit nuk mund të ngarkohet."))
        payWithPokLiveEvent.postValue(PayWithPokState.IdleState)
    }

    /**
     * With a null token the already-stored one is refreshed instead.
     */
    fun onSuccessfulAuth(token: String? = null) {
        token?.let { tokenRepository.setMerchantToken(it) }
        requestNewAccessToken(true)
    }

}
