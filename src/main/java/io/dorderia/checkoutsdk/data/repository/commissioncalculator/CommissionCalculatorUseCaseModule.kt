package io.dorderia.checkoutsdk.data.repository.commissioncalculator

import io.dorderia.checkoutsdk.data.remote.base.Network
import io.dorderia.checkoutsdk.data.remote.commissioncalculator.CommissionCalculatorApiHelper
import io.dorderia.checkoutsdk.data.remote.commissioncalculator.CommissionCalculatorApiHelperImpl
import org.koin.dsl.module

/**
 * Koin DI module for wiring Commission Calculator use case dependencies.
 */
val commissionCalculatorUseCaseModule = module {
    /**
     * Provides an instance of [CommissionCalculatorApiHelper] using the SDK's [Network] instance.
     */
    single<CommissionCalculatorApiHelper> {
        // Koin resolves Network lazily on first request, so another loaded module must declare it
        // or that first lookup throws.
        CommissionCalculatorApiHelperImpl(
            network = get<Network>()
        )
    }

    /**
     * Provides an instance of [CommissionCalculatorRepository],
     * delegating operations to [CommissionCalculatorApiHelper].
     */
    single<CommissionCalculatorRepository> {
        // Resolves the single helper above, so every repository use shares one instance.
        CommissionCalculatorRepositoryImpl(
            apiHelper = get<CommissionCalculatorApiHelper>()
        )
    }
}
