/*
 * Starts CheckoutApplication and resolves each listed view model from the global Koin graph, so a
 * missing binding fails here rather than when a screen opens.
 */
package io.dorderia.checkoutsdk

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.dorderia.checkoutsdk.ui.main.CheckoutViewModel
import io.dorderia.checkoutsdk.ui.screens.accountpaymentmethods.accountselection.AccountSelectionViewModel
import io.dorderia.checkoutsdk.ui.screens.accountpaymentmethods.cardselection.CardSelectionViewModel
import io.dorderia.checkoutsdk.ui.screens.overview.OverviewViewModel
import io.dorderia.checkoutsdk.ui.screens.paymentdetails.PaymentDetailsViewModel
import io.dorderia.checkoutsdk.ui.screens.paymentmethods.card.PayWithCardViewModel
import io.dorderia.checkoutsdk.ui.screens.paymentmethods.pok.PayWithPokViewModel
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext

@RunWith(AndroidJUnit4::class)
class CheckoutApplicationTest : CheckoutTestBase() {

    @Test
    fun theKoinGraphResolvesEveryViewModel() {
        val application = ApplicationProvider.getApplicationContext<CheckoutApplication>()
        // Getting the context creates the lazily loaded application, which sets the instance field
        // to itself.
        assertSame(application, CheckoutApplication.instance)
        val koin = GlobalContext.get()
        // Each get() builds the view model with its dependencies and throws if one is unbound; the
        // results are not used.
        koin.get<CheckoutViewModel>()
        koin.get<PayWithPokViewModel>()
        koin.get<PayWithCardViewModel>()
        koin.get<OverviewViewModel>()
        koin.get<AccountSelectionViewModel>()
        koin.get<CardSelectionViewModel>()
        koin.get<PaymentDetailsViewModel>()
    }
}
