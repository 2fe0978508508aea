/*
 * Registers the account and card selection view models with Koin.
 */
package io.dorderia.checkoutsdk.ui.screens.accountpaymentmethods

import io.dorderia.checkoutsdk.ui.screens.accountpaymentmethods.accountselection.AccountSelectionViewModel
import io.dorderia.checkoutsdk.ui.screens.accountpaymentmethods.cardselection.CardSelectionViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Each get() resolves a constructor argument by type when the view model is created, so a missing
 * definition fails only then.
 */
internal val accountPaymentMethodsModule = module {
    // View Models
    viewModel { AccountSelectionViewModel(get(), get(), get()) }
    viewModel { CardSelectionViewModel(get(), get(), get()) }
}
