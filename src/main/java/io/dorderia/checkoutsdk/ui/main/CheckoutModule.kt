/*
 * Koin module that builds CheckoutViewModel with TokenRepository resolved through get().
 */
package io.dorderia.checkoutsdk.ui.main

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val checkoutModule: Module = module {
    viewModel { CheckoutViewModel(get()) }
}
