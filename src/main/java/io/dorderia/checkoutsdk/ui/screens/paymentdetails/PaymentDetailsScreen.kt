/*
 * Renders the payment-details step of checkout as a Compose screen that switches on the state
 * emitted by PaymentDetailsViewModel. The view model's LiveData picks which branch is drawn:
 * loading views, the amount summary with a confirm button, the two 3DS web-view steps, or a
 * success view. Confirming first calls the integration helper, then asks the view model to
 * proceed, and later states drive the rest of the flow. Once success is shown, the system back
 * button and the toolbar button both report the result through setSuccessResult instead of
 * navigating up.
 */
package io.dorderia.checkoutsdk.ui.screens.paymentdetails

import android.text.TextUtils
import androidx.activity.compose.BackHandler
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import io.dorderia.checkoutsdk.R
import io.dorderia.checkoutsdk.common.extensions.toStringWithComma
import io.dorderia.checkoutsdk.common.utils.mTrustDefenderIntegration
import io.dorderia.checkoutsdk.data.local.sharedprefs.PokPrefs
import io.dorderia.checkoutsdk.ui.screens.threedsflow.CardinalCollectionHiddenWebViewState
import io.dorderia.checkoutsdk.ui.screens.threedsflow.StepUpWebViewState
import io.dorderia.checkoutsdk.ui.theme.Black
import io.dorderia.checkoutsdk.ui.theme.PokTypography
import io.dorderia.checkoutsdk.ui.theme.component.PokGradientButton
import io.dorderia.checkoutsdk.ui.theme.component.PokLoadingView
import io.dorderia.checkoutsdk.ui.theme.component.PokSuccessView
import io.dorderia.checkoutsdk.ui.theme.component.PokText
import io.dorderia.checkoutsdk.ui.theme.component.PokToolbar
import java.util.UUID
import org.koin.androidx.compose.getViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext

/**
 * Builds the screen around two observed LiveData streams from the view model. backHandlerEnabled
 * is local Compose state shared by the back handler, the toolbar button and the success branch, so
 * the exit behaviour changes only after success has been drawn.
 */
@OptIn(KoinInternalApi::class)
@Composable
fun PaymentDetailsScreen(
    navController: NavController,
    showSnackBar: (String) -> Unit,
    setSuccessResult: () -> Unit
) {
    // The view model is resolved through Koin for the current composition owner, so recompositions
    // reuse the same instance.
    val viewModel = getViewModel<PaymentDetailsViewModel>()
    val snackBarLiveEvent by viewModel.snackBarEvent.observeAsState()
    val paymentDetailsLiveEvent by viewModel.paymentDetailsLiveEvent.observeAsState()
    // This stays false until the success branch sets it. While it is false, BackHandler is
    // inactive and system back falls through to the normal navigation handling.
    var backHandlerEnabled by remember { mutableStateOf(false) }
    BackHandler(backHandlerEnabled) { setSuccessResult.invoke() }
    // showSnackBar gets the event only when getContentIfNotHandled returns non-null, so an empty
    // result shows nothing.
    snackBarLiveEvent?.getContentIfNotHandled()?.let(showSnackBar)
    PokToolbar(
        title = R.string.payment_details_screen_title,
        rightBtnOnClick = {
            if (!backHandlerEnabled) navController.navigateUp()
            else setSuccessResult.invoke()
        }
    ) {
        // A null value, which is the case before the first emission, and any state not listed all
        // fall into the else branch and draw IdleState.
        when (val paymentDetailsState = paymentDetailsLiveEvent) {
            PaymentDetailsState.LocalLoadingState -> LocalLoadingState()
            PaymentDetailsState.LoadingState -> LoadingState()
            is PaymentDetailsState.Check3dsEnrollmentState -> StepUpWebViewState(
                viewModel,
                paymentDetailsState.check3dsEnrollment.payerAuthenticationEnrollment
            )
            is PaymentDetailsState.Setup3dsState -> CardinalCollectionHiddenWebViewState(
                viewModel,
                paymentDetailsState.payerAuthenticationResponse.payerAuthentication?.deviceDataCollection
            )
            PaymentDetailsState.SuccessState -> {
                SuccessState(
                    viewModel = viewModel,
                    setSuccessResult = setSuccessResult
                )
                // This write happens during composition. It is never reset to false, so back and
                // the toolbar button keep reporting success for as long as this composable stays
                // in the tree.
                backHandlerEnabled = true
            }
            else -> {
                // PokPrefs is fetched from the Koin root scope. remember limits the lookup to once
                // while this branch stays composed.
                val pokPrefs:PokPrefs = remember { GlobalContext.get().scopeRegistry.rootScope.get() }
                IdleState(
                    viewModel = viewModel,
                    pokPrefs = pokPrefs
                )
            }
        }
    }
}

@Composable
private fun LocalLoadingState() {
    // Fills the whole area and centres the loading indicator with its message.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        PokLoadingView(R.string.payment_details_screen_loading_message)
    }
}

/**
 * Shows the net, commission and gross rows from viewModel.lastAccount, followed by the confirm
 * button.
 */
@Composable
private fun IdleState(viewModel: PaymentDetailsViewModel,pokPrefs:PokPrefs) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The context is read here, during composition, because the click lambda below runs
        // outside composition and cannot read LocalContext.
        val context = LocalContext.current
        // Each value is the amount text from toStringWithComma, one space, and then the currency's
        // string resource. When the currency or its resource id is null, an empty string takes its
        // place.
        DetailRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 30.dp),
            labelResId = R.string.payment_details_screen_amount_net_label,
            value = TextUtils.concat(
                viewModel.lastAccount?.orderNetAmount?.toStringWithComma(),
                " ",
                viewModel.lastAccount?.currency?.stringResId?.let { stringResource(id = it) }
                    ?: ""
            ).toString()
        )
        DetailRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp),
            labelResId = R.string.payment_details_screen_commission_label,
            value = TextUtils.concat(
                viewModel.lastAccount?.orderTotalCommissionAmount?.toStringWithComma(),
                " ",
                viewModel.lastAccount?.currency?.stringResId?.let { stringResource(id = it) }
                    ?: ""
            ).toString()
        )
        // The gross row uses subtitle1 instead of the default body1. Its bottom padding separates
        // the rows from the button.
        DetailRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp, bottom = 34.dp),
            labelResId = R.string.payment_details_screen_amount_gross_label,
            value = TextUtils.concat(
                viewModel.lastAccount?.orderGrossAmount?.toStringWithComma(),
                " ",
                viewModel.lastAccount?.currency?.stringResId?.let { stringResource(id = it) }
                    ?: ""
            ).toString(),
            style = PokTypography.subtitle1.copy(color = Black)
        )
        // The integration helper runs before onConfirmClicked on every click. The web session id
        // is a fixed prefix joined to a new random UUID, so each click gets a different id.
        PokGradientButton(
            onClick = {
                mTrustDefenderIntegration(
                    context = context,
                    orgId = "YOUR_ORG_ID",
                    webSessionId = "ACME_CO" + UUID.randomUUID(),
                    pokPrefs = pokPrefs
                )
                viewModel.onConfirmClicked()
            },
            text = R.string.payment_details_screen_action_confirm
        )

    }
}

/**
 * Lays out the label at the start and the value at the end of one row. The caller's modifier is
 * chained after fillMaxWidth, so padding passed in adds to a full-width row.
 */
@Composable
private fun DetailRow(
    modifier: Modifier,
    @StringRes labelResId: Int,
    value: String,
    style: TextStyle = PokTypography.body1.copy(color = Black)
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(modifier),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        PokText(
            text = labelResId, style = style
        )
        // Because the spacer takes all leftover width, the value text is pushed to the end edge.
        Spacer(modifier = Modifier.weight(1f))
        PokText(text = value, style = style)
    }

}

/**
 * Draws the same centred loading view and message as LocalLoadingState.
 */
@Composable
private fun LoadingState() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        PokLoadingView(R.string.payment_details_screen_loading_message)
    }
}

@Composable
private fun SuccessState(viewModel: PaymentDetailsViewModel, setSuccessResult: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The success message is formatted with lastOrder's merchantName, or an empty string when
        // the order or the name is null.
        PokSuccessView(stringResource(R.string.payment_details_screen_success_message, viewModel.lastOrder?.merchantName ?: ""))
        Spacer(modifier = Modifier.height(38.dp))
        // Close calls the same callback as system back once backHandlerEnabled is true, so both
        // exits report success the same way.
        PokGradientButton(
            onClick = { setSuccessResult.invoke() },
            text = R.string.payment_details_screen_action_close
        )
    }
}
