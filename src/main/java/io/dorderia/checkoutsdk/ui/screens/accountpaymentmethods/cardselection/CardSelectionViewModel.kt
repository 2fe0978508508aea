/*
 * Loads the user's saved cards for a card-picking screen. When a card is picked, it calculates
 * commissions for the last order, stores the card as an account and navigates to payment details.
 * Every screen state goes to the UI through cardSelectionLiveEvent as loading, success or failure,
 * and errors also go out as snackbar messages. retrieveCards runs once from init and caches
 * lastOrder and the item list, and onCardSelected then reads lastOrder. If a card is picked before
 * that load finishes, the request amount falls back to 0 and the currency to an empty string.
 */
package io.dorderia.checkoutsdk.ui.screens.accountpaymentmethods.cardselection

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import io.dorderia.checkoutsdk.R
import io.dorderia.checkoutsdk.common.extensions.launchSafely
import io.dorderia.checkoutsdk.common.extensions.toErrorMessage
import io.dorderia.checkoutsdk.common.livedata.Event
import io.dorderia.checkoutsdk.common.livedata.SingleLiveEvent
import io.dorderia.checkoutsdk.data.model.CreditDebitCard
import io.dorderia.checkoutsdk.data.model.PaymentMethod
import io.dorderia.checkoutsdk.data.model.entities.AccountEntity
import io.dorderia.checkoutsdk.data.model.entities.OrderEntity
import io.dorderia.checkoutsdk.data.model.request.CommissionCalculateRequestData
import io.dorderia.checkoutsdk.data.model.request.Exchange
import io.dorderia.checkoutsdk.data.repository.commissioncalculator.CommissionCalculatorRepository
import io.dorderia.checkoutsdk.data.repository.sdkorders.SdkOrdersRepository
import io.dorderia.checkoutsdk.data.repository.users.UsersRepository
import io.dorderia.checkoutsdk.ui.base.BaseViewModel
import io.dorderia.checkoutsdk.ui.navigation.Screen
import io.dorderia.checkoutsdk.ui.screens.accountpaymentmethods.AccountPaymentMethodItem
import io.dorderia.checkoutsdk.ui.screens.accountpaymentmethods.AccountPaymentMethodType
import io.dorderia.checkoutsdk.ui.screens.accountpaymentmethods.AccountPaymentMethodsState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class CardSelectionViewModel(
    private val sdkOrdersRepository: SdkOrdersRepository,
    private val usersRepository: UsersRepository,
    private val commissionCalculatorRepository: CommissionCalculatorRepository
) : BaseViewModel() {

    /**
     * Set by retrieveCards and read by onCardSelected for the amount and currency of the
     * commission request. It stays null until the order load completes.
     */
    private var lastOrder: OrderEntity? = null
    /**
     * Re-fetched on every card selection. It supplies the initiating account id for the commission
     * request and the currency code stored on the new card account.
     */
    private var initiatingAccount: AccountEntity? = null

    /**
     * Cleared and refilled on each load, so a repeated load replaces entries instead of appending
     * duplicates. Cards with no nickname or number show empty text, and cards with no known brand
     * show the unknown-card icon.
     */
    private val accountPaymentMethodItems = mutableListOf<AccountPaymentMethodItem>()

    /**
     * Posted with postValue from coroutine work. It carries the exception's error message from
     * both the loading and the selection paths.
     */
    private val _snackBarEvent = MutableLiveData<Event<String>>()
    val snackBarEvent: LiveData<Event<String>>
        get() = _snackBarEvent

    /**
     * Carries every screen state. Its loading states hold the label resource, which differs
     * between card loading and commission calculation.
     */
    val cardSelectionLiveEvent by lazy { SingleLiveEvent<AccountPaymentMethodsState>() }

    init {
        retrieveCards()
    }

    private fun retrieveCards() {
        // If anything here throws, the snackbar shows the message and the screen switches to
        // FailureState, because there is no list to fall back to yet.
        viewModelScope.launchSafely(
            runSuspendCatching = {
                cardSelectionLiveEvent.postValue(
                    AccountPaymentMethodsState.LoadingState(R.string.card_selection_screen_loading_card_label)
                )

                lastOrder = sdkOrdersRepository.retrieveLastOrder()

                val retrievedCards = usersRepository.retrieveCreditDebitCards()
                accountPaymentMethodItems.clear()
                accountPaymentMethodItems.addAll(
                    retrievedCards.map { card ->
                        AccountPaymentMethodItem(
                            type = AccountPaymentMethodType.CARD,
                            primaryInfo = card.nickname.orEmpty(),
                            secondaryInfo = card.number.orEmpty(),
                            iconResId = card.getCardBrand()?.iconResId ?: R.drawable.ic_payment_method_card_unknown,
                            currency = null,
                            isEnabled = true,
                            data = card
                        )
                    }
                )

                redirectToSuccessState()
            },
            onCatchException = { exception ->
                _snackBarEvent.postValue(Event(exception.toErrorMessage()))
                cardSelectionLiveEvent.postValue(AccountPaymentMethodsState.FailureState)
            }
        )
    }

    /**
     * Posts a copy made with toList, so a later clear and addAll on the cached list cannot change
     * the items the UI already holds.
     */
    private fun redirectToSuccessState() {
        cardSelectionLiveEvent.postValue(
            AccountPaymentMethodsState.SuccessState(
                items = accountPaymentMethodItems.toList()
            )
        )
    }

    /**
     * Steps run in order: show the loading label, fetch the initiating account, calculate
     * commissions, insert the card as a non-initiating account, navigate, then restore the list.
     * Missing commission figures are stored as 0.
     */
    fun onCardSelected(
        navController: NavController,
        creditDebitCard: CreditDebitCard
    ) {
        // If any step throws, the cached list is posted again after the snackbar, so the user can
        // pick a card again instead of seeing a failure screen.
        viewModelScope.launchSafely(
            runSuspendCatching = {
                cardSelectionLiveEvent.postValue(
                    AccountPaymentMethodsState.LoadingState(R.string.card_selection_screen_loading_commissions_label)
                )

                initiatingAccount = usersRepository.retrieveLastInitiatingAccount()

                val commissionCalculatedData = commissionCalculatorRepository.calculate(
                    CommissionCalculateRequestData(
                        amount = lastOrder?.amount ?: 0f,
                        paymentMethod = PaymentMethod.POK_CARD.backendName,
                        initiatingAccountId = initiatingAccount?.id.orEmpty(),
                        exchange = Exchange(
                            currencyCode = lastOrder?.currencyCode.orEmpty()
                        )
                    )
                )

                val accountEntity = AccountEntity(
                    id = creditDebitCard.id.orEmpty(),
                    paymentMethod = PaymentMethod.POK_CARD.backendName,
                    orderNetAmount = commissionCalculatedData.netAmount ?: 0f,
                    orderTotalCommissionAmount = commissionCalculatedData.totalCommissionAmount ?: 0f,
                    orderGrossAmount = commissionCalculatedData.grossAmount ?: 0f,
                    currencyCode = initiatingAccount?.currencyCode.orEmpty(),
                    isInitiating = false
                )

                usersRepository.insertAccount(accountEntity)

                CoroutineScope(Dispatchers.Main).launch {
                    // NavController calls must run on the main thread, so navigation is launched
                    // on a Main-dispatcher scope. 1000 ms later the cached list is posted again,
                    // replacing the commission loading state.
                    navController.navigate(Screen.PaymentDetails.route)
                }

                delay(1000)

                redirectToSuccessState()
            },
            onCatchException = { exception ->
                _snackBarEvent.postValue(Event(exception.toErrorMessage()))
                redirectToSuccessState()
            }
        )
    }
}
