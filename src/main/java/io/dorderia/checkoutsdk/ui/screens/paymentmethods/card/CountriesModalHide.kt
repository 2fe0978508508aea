/*
 * Hides the countries bottom sheet; hideCountriesSheet builds a CountriesModalHide around the
 * given state and invokes it at once.
 */
package io.dorderia.checkoutsdk.ui.screens.paymentmethods.card

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

@OptIn(ExperimentalMaterialApi::class)
internal class CountriesModalHide(
    private val modalBottomSheetState: ModalBottomSheetState,
) {
    /**
     * Must run in a coroutine and returns once the sheet state's hide call completes.
     */
    suspend operator fun invoke() = modalBottomSheetState.hide()
}

@OptIn(ExperimentalMaterialApi::class)
internal suspend fun hideCountriesSheet(state: ModalBottomSheetState) = CountriesModalHide(state)()
