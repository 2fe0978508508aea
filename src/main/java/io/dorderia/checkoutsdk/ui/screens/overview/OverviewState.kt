/*
 * The overview screen is either loading, showing a retrieved order, or failed.
 */
package io.dorderia.checkoutsdk.ui.screens.overview

import io.dorderia.checkoutsdk.data.model.response.RetrieveOrder

sealed class OverviewState {
    object LoadingState : OverviewState()
    data class SuccessState(val retrieveOrder: RetrieveOrder) : OverviewState()
    object FailureState : OverviewState()
}
