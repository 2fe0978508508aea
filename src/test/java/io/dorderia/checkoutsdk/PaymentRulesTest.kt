/*
 * Checks payment rules in view models and repositories that are built by hand. Each is given
 * Koin's instances, wrapped in object expressions that delegate to them and override only the
 * calls under test. loadAccounts gives AccountSelectionViewModel a fixed order, three accounts and
 * a calculator with a set gross for each account, then waits on the main thread for its success
 * state. The other tests cover confirm with no loaded account, the request body built for each
 * payment method, and how Room keeps account rows.
 */
package io.dorderia.checkoutsdk

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.Gson
import io.dorderia.checkoutsdk.data.model.ConsumerAuthenticationInformation
import io.dorderia.checkoutsdk.data.model.entities.AccountEntity
import io.dorderia.checkoutsdk.data.model.entities.OrderEntity
import io.dorderia.checkoutsdk.data.model.request.CommissionCalculateRequestData
import io.dorderia.checkoutsdk.data.model.request.ConfirmSdkOrderWithPokCardRequestData
import io.dorderia.checkoutsdk.data.model.request.ConfirmSdkOrderWithPokCreditRequestData
import io.dorderia.checkoutsdk.data.model.response.Account
import io.dorderia.checkoutsdk.data.model.response.CommissionCalculateResponse
import io.dorderia.checkoutsdk.data.model.response.PokResponse
import io.dorderia.checkoutsdk.data.remote.sdkorders.SdkOrdersApiHelper
import io.dorderia.checkoutsdk.data.repository.commissioncalculator.CommissionCalculatorRepository
import io.dorderia.checkoutsdk.data.repository.sdkorders.SdkOrdersRepository
import io.dorderia.checkoutsdk.data.repository.sdkorders.SdkOrdersRepositoryImpl
import io.dorderia.checkoutsdk.data.repository.users.UsersRepository
import io.dorderia.checkoutsdk.ui.screens.accountpaymentmethods.AccountPaymentMethodItem
import io.dorderia.checkoutsdk.ui.screens.accountpaymentmethods.AccountPaymentMethodsState
import io.dorderia.checkoutsdk.ui.screens.accountpaymentmethods.accountselection.AccountSelectionViewModel
import io.dorderia.checkoutsdk.ui.screens.paymentdetails.PaymentDetailsState
import io.dorderia.checkoutsdk.ui.screens.paymentdetails.PaymentDetailsViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext

@RunWith(AndroidJUnit4::class)
class PaymentRulesTest : CheckoutTestBase() {

    /**
     * Lazy, so the application and Koin are started on first use inside a test rather than when
     * the class is constructed.
     */
    private val koin by lazy {
        ApplicationProvider.getApplicationContext<CheckoutApplication>()
        GlobalContext.get()
    }

    /**
     * Runs AccountSelectionViewModel's load for a 100.00 order in [orderCurrency] over three accounts, each with the
     * gross amount the calculator gives for it; returns the stored initiating accounts and the listed items.
     */
    private fun loadAccounts(orderCurrency: String): Pair<List<AccountEntity>, List<AccountPaymentMethodItem>> {
        val stored = mutableListOf<AccountEntity>()
        // The calculator looks up the gross by the request's initiating account id. An id missing
        // from this map throws, so every account that is asked about must be listed here.
        val gross = mapOf("acc-all" to 10100f, "acc-eur" to 101f, "acc-usd" to 300f)
        // Delegates every call to Koin's repository except the order lookup.
        val orders = object : SdkOrdersRepository by koin.get() {
            override suspend fun retrieveLastOrder() = OrderEntity("order-1", 100f, orderCurrency, "Tirana Books")
        }
        val users = object : UsersRepository by koin.get() {
            override suspend fun retrieveAccountsInfo() = listOf(
                Account("acc-all", "Main account", "ALL", 20000f),
                Account("acc-eur", "Euro account", "EUR", 100f),
                Account("acc-usd", "Dollar account", "USD", 300f)
            )
            // Records each account instead of saving it, so the test sees which accounts were
            // stored as initiating.
            override suspend fun insertAccount(accountEntity: AccountEntity) {
                stored += accountEntity
            }
        }
        val calculator = object : CommissionCalculatorRepository {
            override suspend fun calculate(request: CommissionCalculateRequestData) =
                gross.getValue(request.initiatingAccountId!!).let { CommissionCalculateResponse(it - 1f, 1f, it, 1f, 0f, 0f) }
        }
        val viewModel = AccountSelectionViewModel(orders, users, calculator)
        // Waits for SuccessState. The first lambda builds the text, including the current state,
        // that is reported if it never arrives.
        awaitMain({ "no accounts listed: ${viewModel.accountSelectionLiveEvent.value}" }) {
            viewModel.accountSelectionLiveEvent.value is AccountPaymentMethodsState.SuccessState
        }
        return stored to (viewModel.accountSelectionLiveEvent.value as AccountPaymentMethodsState.SuccessState).items
    }

    @Test
    fun theInitiatingAccountIsInTheOrderCurrencyElseAllAndAccountsBelowTheGrossAreDisabled() {
        // Worked case for a 100 EUR order. acc-eur is the only EUR account, so it is the one
        // stored as initiating. acc-all has 20000, at or above its gross of 10100, so it is
        // enabled. acc-eur has 100, below 101, so it is disabled. acc-usd has 300, equal to its
        // gross of 300, so it is enabled, which shows that equality counts.
        val (stored, items) = loadAccounts("EUR")
        assertEquals(listOf("acc-eur" to true), stored.map { it.id to it.isInitiating })
        assertEquals(listOf(true, false, true), items.map { it.isEnabled })
        assertEquals(listOf(10100f, 101f, 300f), items.map { (it.data as Account).orderGrossAmount })

        // No account is in GBP, so the ALL account becomes the initiating one.
        assertEquals(listOf("acc-all"), loadAccounts("GBP").first.map { it.id })
    }

    @Test
    fun confirmWithNoAccountLoadedTellsThePayerAndLeavesTheLoadingState() {
        val users = object : UsersRepository by koin.get() {
            // With no account stored, confirm has nothing to confirm with.
            override suspend fun retrieveLastAccount(): AccountEntity? = null
        }
        val viewModel = PaymentDetailsViewModel(koin.get(), users, koin.get())
        val state = { "${viewModel.paymentDetailsLiveEvent.value}, ${viewModel.snackBarEvent.value?.peekContent()}" }
        // Confirm is tapped only after the view model has reached LocalSuccessState from its own
        // load.
        awaitMain(state) { viewModel.paymentDetailsLiveEvent.value == PaymentDetailsState.LocalSuccessState }
        viewModel.onConfirmClicked()
        // The view model must show the fixed message and return to LocalSuccessState rather than
        // stay in loading.
        awaitMain(state) {
            viewModel.snackBarEvent.value?.peekContent() == "Nuk mund të konfirmojmë mënyrën e pagesës që keni zgjedhur." &&
                viewModel.paymentDetailsLiveEvent.value == PaymentDetailsState.LocalSuccessState
        }
    }

    @Test
    fun confirmSendsTheBodyOfEachPaymentMethodAndNothingForAnOtherOne() = runBlocking {
        val sent = mutableListOf<Pair<String, Any>>()
        // Both confirm calls record the order id and the body, and answer 200 without a network.
        val api = object : SdkOrdersApiHelper by koin.get() {
            override suspend fun confirmSdkOrderWithPokCredit(sdkOrderId: String, request: ConfirmSdkOrderWithPokCreditRequestData) =
                PokResponse<Any>(200, 200, Unit).also { sent += sdkOrderId to request }
            override suspend fun confirmSdkOrderWithPokCard(sdkOrderId: String, request: ConfirmSdkOrderWithPokCardRequestData) =
                PokResponse<Any>(200, 200, Unit).also { sent += sdkOrderId to request }
        }
        val repository = SdkOrdersRepositoryImpl(api, koin.get())
        // The null fields here must be absent from the JSON below, since Gson leaves nulls out by
        // default.
        val authentication = ConsumerAuthenticationInformation("05", null, "cavv-1", null, "Y", "xid-1", "2.2.0", "ds-1", null, "flow-1")

        // rpay-credit sends only the method and the account. credit-debit-card sends the card id
        // and the 3-D Secure data. An unknown or null method sends nothing, so sent ends with two
        // entries.
        repository.confirm("order-1", "rpay-credit", "card-1", "acc-1", authentication)
        repository.confirm("order-2", "credit-debit-card", "card-1", "acc-1", authentication)
        repository.confirm("order-3", "unknown", "card-1", "acc-1", null)
        repository.confirm("order-4", null, "card-1", "acc-1", null)

        assertEquals(
            listOf(
                "order-1" to """{"paymentMethod":"rpay-credit","accountId":"acc-1"}""",
                "order-2" to """{"paymentMethod":"credit-debit-card","paymentMethodId":"card-1","consumerAuthenticationInformation":""" +
                    """{"eciRaw":"05","cavv":"cavv-1","paresStatus":"Y","xid":"xid-1","specificationVersion":"2.2.0",""" +
                    """"directoryServerTransactionId":"ds-1","paymentFlowId":"flow-1"}}"""
            ),
            sent.map { (id, body) -> id to Gson().toJson(body) }
        )
    }

    @Test
    fun insertAccountKeepsOneRowOfEachKindInRoom() = runBlocking {
        val users = koin.get<UsersRepository>()
        // Four inserts leave two rows, each the latest of its kind: acc-eur replaces acc-all as
        // the initiating row, and acc-usd replaces card-1 as the other row.
        users.insertAccount(AccountEntity("acc-all", "ALL", isInitiating = true))
        users.insertAccount(AccountEntity(null, "card-1", "credit-debit-card", 100f, 2.5f, 102.5f, "ALL", false))
        users.insertAccount(AccountEntity("acc-eur", "EUR", isInitiating = true))
        users.insertAccount(AccountEntity(null, "acc-usd", "rpay-credit", 1f, 0.01f, 1.01f, "USD", false))

        assertEquals("acc-eur", users.retrieveLastInitiatingAccount()?.id)
        assertEquals("acc-usd", users.retrieveLastAccount()?.id)
        // Rows are counted straight from the database, so no extra row can hide behind the two
        // lookups.
        val rows = CheckoutApplication.instance.database.openHelper.readableDatabase
            .query("SELECT COUNT(*) FROM accounts").use { it.moveToFirst(); it.getInt(0) }
        assertEquals(2, rows)
    }
}
