/*
 * Wraps the sheet's suspending hide(), so it must be called from a coroutine.
 */
package io.dorderia.checkoutsdk.ui.screens.paymentmethods.pok

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

@OptIn(ExperimentalMaterialApi::class)
suspend fun ModalBottomSheetState.hideBottomSheet() {
    hide()
}
