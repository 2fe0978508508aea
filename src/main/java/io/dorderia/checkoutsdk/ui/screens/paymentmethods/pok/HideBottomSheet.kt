package io.dorderia.checkoutsdk.ui.screens.paymentmethods.pok

import androidx.compose.material.ModalBottomSheetState

/**
 * Suspends, so it must be called from a coroutine scope.
 */
suspend fun ModalBottomSheetState.hideBottomSheet() {
    hide()
}
