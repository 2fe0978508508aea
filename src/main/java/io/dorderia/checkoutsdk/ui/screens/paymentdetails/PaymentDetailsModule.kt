/*
 * Registers a Koin module that builds PaymentDetailsViewModel through Koin's viewModel factory,
 * passing it the three repositories taken from the container.
 */
package io.dorderia.checkoutsdk.ui.screens.paymentdetails

import io.dorderia.checkoutsdk.data.repository.cards.CardsRepository
import io.dorderia.checkoutsdk.data.repository.sdkorders.SdkOrdersRepository
import io.dorderia.checkoutsdk.data.repository.users.UsersRepository
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val paymentDetailsModule: Module = module {
    viewModel {
        // Each get call throws at creation time if no matching repository definition is loaded.
        PaymentDetailsViewModel(
            sdkOrdersRepository = get<SdkOrdersRepository>(),
            usersRepository = get<UsersRepository>(),
            cardsRepository = get<CardsRepository>()
        )
    }
}
