/*
 * Koin module that builds OverviewViewModel with an injected SdkOrdersRepository.
 */
package io.dorderia.checkoutsdk.ui.screens.overview

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val overviewModule = module {
    viewModel { OverviewViewModel(sdkOrdersRepository = get()) }
}
