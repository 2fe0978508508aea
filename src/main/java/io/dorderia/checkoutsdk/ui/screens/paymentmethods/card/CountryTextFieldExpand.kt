package io.dorderia.checkoutsdk.ui.screens.paymentmethods.card

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue

internal class CountryTextFieldExpand(
    private val modalBottomSheetState: ModalBottomSheetState,
    private val viewModel: PayWithCardViewModel,
) {
    /**
     * The search runs only after animateTo returns; if the expand animation is cancelled, it
     * throws and searchCountries("") is skipped.
     */
    suspend operator fun invoke() {
        modalBottomSheetState.animateTo(ModalBottomSheetValue.Expanded)
        viewModel.searchCountries("")
    }
}
