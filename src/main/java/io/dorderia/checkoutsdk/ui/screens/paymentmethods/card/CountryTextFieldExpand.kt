package io.dorderia.checkoutsdk.ui.screens.paymentmethods.card

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

@OptIn(ExperimentalMaterialApi::class)
internal class CountryTextFieldExpand(
    private val modalBottomSheetState: ModalBottomSheetState,
    private val viewModel: PayWithCardViewModel,
) {
    /**
     * The search runs only after show returns; if the show animation is cancelled, it throws and
     * searchCountries("") is skipped. show() expands fully since the sheet state skips half-expanded.
     */
    suspend operator fun invoke() {
        modalBottomSheetState.show()
        viewModel.searchCountries("")
    }
}

@OptIn(ExperimentalMaterialApi::class)
internal suspend fun showCountrySheet(state: ModalBottomSheetState, viewModel: PayWithCardViewModel) =
    CountryTextFieldExpand(state, viewModel)()
