/*
 * Renders the card payment flow by observing the view model's payWithCardLiveEvent and drawing one
 * sub-screen per state: card entry, loading, hidden device-data collection, 3DS step-up, success
 * or address entry. Snack bar events from the same view model are forwarded to the caller's
 * showSnackBar. A remembered flag enables a back handler that sends the view model to the address
 * state. Only the card-details branch and the fallback address branch write that flag.
 */
package io.dorderia.checkoutsdk.ui.screens.paymentmethods.card

import androidx.activity.compose.BackHandler
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import io.dorderia.checkoutsdk.R
import io.dorderia.checkoutsdk.data.local.sharedprefs.PokPrefs
import io.dorderia.checkoutsdk.ui.screens.threedsflow.CardinalCollectionHiddenWebViewState
import io.dorderia.checkoutsdk.ui.screens.threedsflow.StepUpWebViewState
import io.dorderia.checkoutsdk.ui.theme.component.PokGradientButton
import io.dorderia.checkoutsdk.ui.theme.component.PokLoadingView
import io.dorderia.checkoutsdk.ui.theme.component.PokSuccessView
import org.koin.androidx.compose.get
import org.koin.androidx.compose.getViewModel

/**
 * The caller supplies how messages are shown and what happens when the user closes the success
 * view.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun PayWithCardScreen(
    showSnackBar: (String) -> Unit,
    setSuccessResult: () -> Unit,
) {
    val viewModel = getViewModel<PayWithCardViewModel>()
    val snackBarEvent = viewModel.snackBarEvent.observeAsState()
    val payWithCardLiveEvent = viewModel.payWithCardLiveEvent.observeAsState()

    val focusManager = LocalFocusManager.current
    val coroutineScope = rememberCoroutineScope()
    val sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, skipHalfExpanded = true)
    // Remembered across recompositions and written during composition. Loading, 3DS and success
    // branches leave it unchanged, so going from card details to loading keeps back handling
    // enabled.
    var backHandlerIsActive by remember {
        mutableStateOf(false)
    }

    // While enabled, a back press calls redirectToAddressState instead of the default back
    // dispatch.
    BackHandler(enabled = backHandlerIsActive) {
        viewModel.redirectToAddressState()
    }

    // The snack bar is shown only when getContentIfNotHandled returns non-null content.
    snackBarEvent.value?.getContentIfNotHandled()?.let {
        showSnackBar(it)
    }

    // The else branch covers AddressDetailsState and also a null value before the first emission,
    // so the address input is shown first.
    when (val state = payWithCardLiveEvent.value) {
        is PayWithCardState.CardDetailsState -> {
            // Missing validations are treated as an empty collection.
            val validations = state.validations.orEmpty()
            val sdkOrder = state.sdkOrder
            // PokPrefs is resolved from Koin on each composition of this branch.
            val pokPrefs: PokPrefs = get()
            // card input screen
            CardDetailsInputScreen(
                viewModel,
                focusManager,
                validations,
                sdkOrder,
                pokPrefs,
            )
            backHandlerIsActive = true
        }
        is PayWithCardState.LoadingState -> {
            LoadingState(state.stringResId)
        }
        is PayWithCardState.CdcGuestState -> {
            // A null device data collection is passed through unchanged.
            CardinalCollectionHiddenWebViewState(
                viewModel,
                state.payerAuthenticationResponse.payerAuthentication?.deviceDataCollection
            )
        }
        is PayWithCardState.Check3dsEnrollmentState -> {
            StepUpWebViewState(
                viewModel,
                state.check3dsEnrollment.payerAuthenticationEnrollment
            )
        }
        is PayWithCardState.SuccessState -> {
            SuccessState(setSuccessResult)
        }
        else -> {
            // The safe cast gives empty validations when the state is null or not
            // AddressDetailsState.
            val validations = (state as? PayWithCardState.AddressDetailsState)?.validations.orEmpty()
            // address input screen
            AddressDetailsInputScreen(
                coroutineScope,
                sheetState,
                viewModel,
                focusManager,
                validations,
            )
            backHandlerIsActive = false
        }
    }
}

/**
 * Centers the loading view over the full available area, with a message taken from a string
 * resource.
 */
@Composable
private fun LoadingState(@StringRes messageStringRes: Int) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        PokLoadingView(messageStringRes)
    }
}

/**
 * Shows the success message with a close button that calls setSuccessResult directly, with no
 * further view model step.
 */
@Composable
private fun SuccessState(setSuccessResult: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        PokSuccessView(stringResId = R.string.pay_with_card_screen__success_message)
        // Fixed 38dp gap between the success message and the close button.
        Spacer(Modifier.height(38.dp))
        PokGradientButton(
            onClick = setSuccessResult,
            text = R.string.payment_details_screen_action_close,
        )
    }
}
