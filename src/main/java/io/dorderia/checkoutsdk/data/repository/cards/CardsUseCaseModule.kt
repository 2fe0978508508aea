/*
 * Koin wiring for the card stack: one shared CardsApiHelperImpl built from the container's
 * Network, injected into one shared CardsRepositoryImpl.
 */
package io.dorderia.checkoutsdk.data.repository.cards

import io.dorderia.checkoutsdk.data.remote.cards.CardsApiHelper
import io.dorderia.checkoutsdk.data.remote.cards.CardsApiHelperImpl
import org.koin.dsl.module

internal val cardsUseCaseModule = module {

    single<CardsApiHelper> { CardsApiHelperImpl(network = get()) }
    single<CardsRepository> { CardsRepositoryImpl(apiHelper = get()) }
}
