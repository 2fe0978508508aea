/*
 * Wraps a bottom sheet state so that invoking the object from a coroutine suspends while that
 * sheet is hidden.
 */
package io.dorderia.checkoutsdk.ui.screens.paymentmethods.card

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

@OptIn(ExperimentalMaterialApi::class)
internal class CountriesModalHideAgain(
    private val modalBottomSheetState: ModalBottomSheetState,
) {
    suspend operator fun invoke() = modalBottomSheetState.hide()
}
