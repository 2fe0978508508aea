/*
 * Registers Koin factories for the card and POK payment view models, resolving their constructor
 * dependencies from the Koin graph.
 */
package io.dorderia.checkoutsdk.ui.screens.paymentmethods

import io.dorderia.checkoutsdk.ui.screens.paymentmethods.card.PayWithCardViewModel
import io.dorderia.checkoutsdk.ui.screens.paymentmethods.pok.PayWithPokViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val paymentMethodsModule = module {
    // Each get() resolves one constructor argument by type, so those types must be registered in a
    // loaded module.
    viewModel { PayWithCardViewModel(get(), get()) }
    viewModel { PayWithPokViewModel(get()) }
}
