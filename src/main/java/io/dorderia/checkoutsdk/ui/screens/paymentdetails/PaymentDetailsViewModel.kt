/*
 * Drives the payment-details screen: on creation it loads the last order and account, and on
 * confirm it routes by the account's payment method. Card payments start a 3DS setup whose
 * response is posted for the screen, while credit confirms the order straight away through
 * onConfirmSdkOrder. Results go out as PaymentDetailsState values on paymentDetailsLiveEvent, and
 * errors become one-shot snackbar messages. onConfirmClicked depends on the init block having
 * filled lastOrder and lastAccount; while lastAccount is null, confirming falls to the
 * unsupported-method branch.
 */
package io.dorderia.checkoutsdk.ui.screens.paymentdetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import io.dorderia.checkoutsdk.common.extensions.launchSafely
import io.dorderia.checkoutsdk.common.extensions.toErrorMessage
import io.dorderia.checkoutsdk.common.livedata.Event
import io.dorderia.checkoutsdk.common.livedata.SingleLiveEvent
import io.dorderia.checkoutsdk.data.model.PaymentMethod
import io.dorderia.checkoutsdk.data.model.entities.AccountEntity
import io.dorderia.checkoutsdk.data.model.entities.OrderEntity
import io.dorderia.checkoutsdk.data.model.request.GuestConfirmRequestData
import io.dorderia.checkoutsdk.data.model.response.Check3dsEnrollment
import io.dorderia.checkoutsdk.data.repository.cards.CardsRepository
import io.dorderia.checkoutsdk.data.repository.sdkorders.SdkOrdersRepository
import io.dorderia.checkoutsdk.data.repository.users.UsersRepository
import io.dorderia.checkoutsdk.ui.screens.threedsflow.ThreeDsFlowViewModel

internal class PaymentDetailsViewModel(
    private val sdkOrdersRepository: SdkOrdersRepository,
    private val usersRepository: UsersRepository,
    private val cardsRepository: CardsRepository
) : ThreeDsFlowViewModel(cardsRepository) {

    /**
     * Both stay null until the init block's repository calls return, and stay null if either call
     * throws.
     */
    var lastOrder: OrderEntity? = null
    var lastAccount: AccountEntity? = null

    /**
     * Each message is wrapped in Event so it can be handled once.
     */
    private val _snackBarEvent = MutableLiveData<Event<String>>()
    val snackBarEvent: LiveData<Event<String>>
        get() = _snackBarEvent

    val paymentDetailsLiveEvent by lazy { SingleLiveEvent<PaymentDetailsState>() }

    override val onLoadingState: (loadingDescriptionResId: Int?) -> Unit = {
        paymentDetailsLiveEvent.postValue(PaymentDetailsState.LoadingState)
    }
    override val onCheck3dsEnrollmentState: (check3dsEnrollment: Check3dsEnrollment) -> Unit = {
        paymentDetailsLiveEvent.postValue(PaymentDetailsState.Check3dsEnrollmentState(it))
    }
    override val onSuccessState: () -> Unit = {
        paymentDetailsLiveEvent.postValue(PaymentDetailsState.SuccessState)
    }
    /**
     * Reports the error as a snackbar and posts LocalSuccessState, returning the screen to its
     * loaded state instead of leaving it on loading.
     */
    override val onFailureState: (throwable: Throwable) -> Unit = { throwable ->
        _snackBarEvent.postValue(Event(throwable.toErrorMessage()))
        paymentDetailsLiveEvent.postValue(PaymentDetailsState.LocalSuccessState)
    }

    /**
     * With no order loaded yet, the amount reads 0.
     */
    override val orderAmount: Float
        get() = lastOrder?.amount ?: 0F
    override val orderCurrencyCode: String
        get() = lastOrder?.currencyCode ?: ""

    init {
        // LocalLoadingState and LocalSuccessState bracket the load; the catch branch also ends in
        // LocalSuccessState, so the screen always leaves the local loading state.
        viewModelScope.launchSafely(runSuspendCatching = {
            paymentDetailsLiveEvent.postValue(PaymentDetailsState.LocalLoadingState)

            lastOrder = sdkOrdersRepository.retrieveLastOrder()
            lastAccount = usersRepository.retrieveLastAccount()

            paymentDetailsLiveEvent.postValue(PaymentDetailsState.LocalSuccessState)
        }, onCatchException = {
            _snackBarEvent.postValue(Event(it.toErrorMessage()))
            paymentDetailsLiveEvent.postValue(PaymentDetailsState.LocalSuccessState)
        })
    }

    /**
     * Posts LoadingState first, and every branch that does not post a later state itself ends with
     * LocalSuccessState, including the catch branch.
     */
    fun onConfirmClicked() {
        viewModelScope.launchSafely(runSuspendCatching = {
            paymentDetailsLiveEvent.postValue(PaymentDetailsState.LoadingState)

            // Card payments go through the 3DS setup first, credit is confirmed directly
            when (lastAccount?.paymentMethod) {
                // Compared against backendName, so lastAccount.paymentMethod holds the backend
                // string form of the method.
                PaymentMethod.POK_CARD.backendName -> setup3ds()
                PaymentMethod.POK_CREDIT.backendName -> confirmSdkOrder()
                else -> {
                    // Fixed user-facing message for any method other than card or credit, or for a
                    // missing account.
                    _snackBarEvent.postValue(Event("Nuk mund të konfirmojmë mënyrën e pagesës që keni zgjedhur."))
                    paymentDetailsLiveEvent.postValue(PaymentDetailsState.LocalSuccessState)
                }
            }
        }, onCatchException = {
            _snackBarEvent.postValue(Event(it.toErrorMessage()))
            paymentDetailsLiveEvent.postValue(PaymentDetailsState.LocalSuccessState)
        })
    }

    private suspend fun setup3ds() {
        with(cardsRepository.setup3ds(lastAccount?.id ?: "")) {
            // Both values come from the setup response and are null when payerAuthentication or
            // its card is absent.
            cardId = payerAuthentication?.creditDebitCard?.id
            payerAuthSetupReferenceId = payerAuthentication?.payerAuthSetupReferenceId

            paymentDetailsLiveEvent.postValue(PaymentDetailsState.Setup3dsState(this))
        }
    }

    private suspend fun confirmSdkOrder() {
        // Passing null sends no consumer authentication information, since credit skips 3DS.
        onConfirmSdkOrder(null)
        paymentDetailsLiveEvent.postValue(PaymentDetailsState.SuccessState)
    }

    /**
     * Missing order or account values are sent as empty strings rather than stopping the call; the
     * account id is passed as both accountId and paymentMethodId.
     */
    override suspend fun onConfirmSdkOrder(guestConfirmRequestData: GuestConfirmRequestData?) {
        with(sdkOrdersRepository) {
            confirm(
                sdkOrderId = lastOrder?.id ?: "",
                paymentMethod = lastAccount?.paymentMethod ?: "",
                accountId = lastAccount?.id ?: "",
                paymentMethodId = lastAccount?.id ?: "",
                consumerAuthenticationInformation = guestConfirmRequestData?.consumerAuthenticationInformation
            )
        }
    }
}
