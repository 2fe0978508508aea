/*
 * Loads the user's accounts for the last order when created, then shows them as a selectable list
 * in which only accounts that can cover the order are enabled. The last order's currency picks one
 * account to store as initiating, with the ALL-currency account as a fallback. Each account then
 * gets its own commission calculation, and the resulting amounts decide whether it can pay.
 * Selecting an account saves it together with those amounts and then navigates to payment details.
 * Errors are posted as a snackbar message along with a state update.
 */
package io.dorderia.checkoutsdk.ui.screens.accountpaymentmethods.accountselection

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import io.dorderia.checkoutsdk.R
import io.dorderia.checkoutsdk.common.extensions.launchSafely
import io.dorderia.checkoutsdk.common.extensions.toErrorMessage
import io.dorderia.checkoutsdk.common.extensions.toStringWithComma
import io.dorderia.checkoutsdk.common.livedata.Event
import io.dorderia.checkoutsdk.common.livedata.SingleLiveEvent
import io.dorderia.checkoutsdk.data.model.Currency
import io.dorderia.checkoutsdk.data.model.PaymentMethod
import io.dorderia.checkoutsdk.data.model.entities.AccountEntity
import io.dorderia.checkoutsdk.data.model.entities.OrderEntity
import io.dorderia.checkoutsdk.data.model.request.CommissionCalculateRequestData
import io.dorderia.checkoutsdk.data.model.request.Exchange
import io.dorderia.checkoutsdk.data.model.response.Account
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
import kotlinx.coroutines.launch

internal class AccountSelectionViewModel(
  private val sdkOrdersRepository: SdkOrdersRepository,
  private val usersRepository: UsersRepository,
  private val commissionCalculatorRepository: CommissionCalculatorRepository
) : BaseViewModel() {

  /**
   * Null when no order is found; the amount then falls back to 0 and the currency code to an empty
   * string.
   */
  private var lastOrder: OrderEntity? = null
  /**
   * Rebuilt on every successful load and read by redirectToSuccessState, which posts a copy so
   * that later edits do not change a state that was already published.
   */
  private val accountPaymentMethodItems = mutableListOf<AccountPaymentMethodItem>()

  private val _snackBarEvent = MutableLiveData<Event<String>>()
  val snackBarEvent: LiveData<Event<String>> get() = _snackBarEvent

  val accountSelectionLiveEvent by lazy { SingleLiveEvent<AccountPaymentMethodsState>() }

  /**
   * Loading starts at construction, so observers receive LoadingState before any other state.
   */
  init {
    retrieveAccountsInfo()
  }

  private fun retrieveAccountsInfo() {
    viewModelScope.launchSafely({
      accountSelectionLiveEvent.postValue(
        AccountPaymentMethodsState.LoadingState(
          R.string.card_selection_screen_loading_pok_label
        )
      )

      lastOrder = sdkOrdersRepository.retrieveLastOrder()

      val accountsInfo = usersRepository.retrieveAccountsInfo()

      val orderAccountCurrencyCode = lastOrder?.currencyCode.orEmpty()

      // Get account by order currency and set it as initiating
      val initiatingAccount = findInitiatingAccount(accountsInfo, orderAccountCurrencyCode)

      // An initiating account is only saved when one matched; if none did, loading continues
      // without saving one.
      initiatingAccount?.let {
        usersRepository.insertAccount(
          AccountEntity(
            id = initiatingAccount.id.orEmpty(),
            currencyCode = initiatingAccount.currencyCode.orEmpty(),
            isInitiating = true
          )
        )
      }

      // Commission is requested once per account, one after another, with the same order amount
      // and currency; any failing call sends the whole load to the failure handler.
      accountsInfo.forEach { account ->
        val calculateCommissionResponse = commissionCalculatorRepository.calculate(
          CommissionCalculateRequestData(
            amount = lastOrder?.amount ?: 0f,
            paymentMethod = PaymentMethod.POK_CREDIT.backendName,
            initiatingAccountId = account.id,
            exchange = Exchange(lastOrder?.currencyCode.orEmpty())
          )
        )

        account.orderNetAmount = calculateCommissionResponse.netAmount ?: 0.00f
        account.orderTotalCommissionAmount = calculateCommissionResponse.totalCommissionAmount ?: 0.00f
        account.orderGrossAmount = calculateCommissionResponse.grossAmount ?: 0.00f

        // hasEnoughFunds is only ever set to true here. For example, a balance of 100 against a
        // gross amount of 102.5 leaves the account disabled, while a balance of exactly 102.5
        // enables it.
        if ((account.amount ?: 0f) >= (calculateCommissionResponse.grossAmount ?: 0.00f)) {
          account.hasEnoughFunds = true
        }
      }

      // Clearing first keeps items from being duplicated if the list is rebuilt.
      accountPaymentMethodItems.clear()

      // Each item keeps the Account in data, so onAccountSelected later receives the commission
      // amounts calculated above.
      accountPaymentMethodItems.addAll(
        accountsInfo.map { accountItem ->

          AccountPaymentMethodItem(
            type = AccountPaymentMethodType.ACCOUNT,
            primaryInfo = accountItem.name.orEmpty(),
            secondaryInfo = accountItem.amount?.toStringWithComma().orEmpty(),
            iconResId = R.drawable.ic_payment_method_pok,
            currency = accountItem.currency,
            isEnabled = accountItem.hasEnoughFunds,
            data = accountItem
          )
        }
      )

      redirectToSuccessState()
    }, { throwable ->
      _snackBarEvent.postValue(Event(throwable.toErrorMessage()))
      accountSelectionLiveEvent.postValue(AccountPaymentMethodsState.FailureState)
    })
  }

  private fun redirectToSuccessState() {
    accountSelectionLiveEvent.postValue(
      AccountPaymentMethodsState.SuccessState(
        items = accountPaymentMethodItems.toList()
      )
    )
  }

  /**
   * With an order in EUR and accounts in USD and ALL, there is no EUR match, so the ALL account is
   * returned; with no ALL account, the result is null. When several accounts share a currency, the
   * first one wins.
   */
  private fun findInitiatingAccount(accountsInfo: List<Account>, orderCurrencyCode: String): Account? {
    val initiatingAccount = accountsInfo.find {
      it.currencyCode == orderCurrencyCode
    }

    if (initiatingAccount == null) {
      return accountsInfo.find {
        it.currencyCode == Currency.ALL.backendName
      }
    }

    return initiatingAccount
  }

  /**
   * Stores the chosen account as not initiating, together with the net, commission and gross
   * amounts computed during loading.
   */
  fun onAccountSelected(navController: NavController, account: Account) {
    viewModelScope.launchSafely({
      usersRepository.insertAccount(
        AccountEntity(
          id = account.id ?: "",
          paymentMethod = PaymentMethod.POK_CREDIT.backendName,
          orderNetAmount = account.orderNetAmount,
          orderTotalCommissionAmount = account.orderTotalCommissionAmount,
          orderGrossAmount = account.orderGrossAmount,
          currencyCode = account.currencyCode ?: "",
          isInitiating = false
        )
      )

      // NavController must be used on the main thread, so navigation is launched on the Main
      // dispatcher after the insert completes.
      CoroutineScope(Dispatchers.Main).launch {
        navController.navigate(Screen.PaymentDetails.route)
      }
    }, { throwable ->
      _snackBarEvent.postValue(Event(throwable.toErrorMessage()))
      // Reposts the current items so the list stays visible and selectable after the error
      // message.
      redirectToSuccessState()
    })
  }

}
