/*
 * Fetches the order for PokCheckout.orderId as soon as the view model is created and reports
 * progress through overviewLiveEvent: first loading, then success or failure. On failure it also
 * posts an error message wrapped in Event to snackBarEvent.
 */
package io.dorderia.checkoutsdk.ui.screens.overview

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import io.dorderia.checkoutsdk.PokCheckout
import io.dorderia.checkoutsdk.common.extensions.launchSafely
import io.dorderia.checkoutsdk.common.extensions.toErrorMessage
import io.dorderia.checkoutsdk.common.livedata.Event
import io.dorderia.checkoutsdk.common.livedata.SingleLiveEvent
import io.dorderia.checkoutsdk.data.repository.sdkorders.SdkOrdersRepository
import io.dorderia.checkoutsdk.ui.base.BaseViewModel

internal class OverviewViewModel(
    private val sdkOrdersRepository: SdkOrdersRepository
) : BaseViewModel() {

    private val _snackBarEvent = MutableLiveData<Event<String>>()
    val snackBarEvent: LiveData<Event<String>>
        get() = _snackBarEvent

    val overviewLiveEvent: SingleLiveEvent<OverviewState> by lazy { SingleLiveEvent() }

    /**
     * The fetch starts at construction, so it runs once per view model instance rather than on
     * each screen recreation.
     */
    init {
        retrieveOrder()
    }

    private fun retrieveOrder() {
        viewModelScope.launchSafely({
            overviewLiveEvent.postValue(OverviewState.LoadingState)
            val retrieveOrderResponse = sdkOrdersRepository.retrieveOrder(
                PokCheckout.orderId
            )
            overviewLiveEvent.postValue(OverviewState.SuccessState(retrieveOrderResponse))
        }, {
            // Both failure outputs are posted, the snackbar message first and then FailureState,
            // which replaces LoadingState.
            _snackBarEvent.postValue(Event(it.toErrorMessage()))
            overviewLiveEvent.postValue(OverviewState.FailureState)
        })
    }
}
