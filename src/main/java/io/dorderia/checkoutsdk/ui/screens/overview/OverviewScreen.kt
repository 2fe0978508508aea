/*
 * Renders the checkout overview screen from a Koin-provided OverviewViewModel, whose two LiveData
 * streams are observed as Compose state. The overview state decides which of three private
 * composables fills the toolbar body: a centered loader, the order summary, or a blank box for any
 * other state. That includes null before the first emission. Snackbar events are handed to the
 * caller's callback. The summary's pay button moves forward to the payment-methods route, and the
 * toolbar's right button pops back.
 */
package io.dorderia.checkoutsdk.ui.screens.overview

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import io.dorderia.checkoutsdk.R
import io.dorderia.checkoutsdk.common.extensions.toStringWithComma
import io.dorderia.checkoutsdk.data.model.SdkOrder
import io.dorderia.checkoutsdk.ui.navigation.Screen
import io.dorderia.checkoutsdk.ui.theme.Gray5
import io.dorderia.checkoutsdk.ui.theme.Gray7
import io.dorderia.checkoutsdk.ui.theme.PokTypography
import io.dorderia.checkoutsdk.ui.theme.component.PokGradientButton
import io.dorderia.checkoutsdk.ui.theme.component.PokLoadingView
import io.dorderia.checkoutsdk.ui.theme.component.PokText
import io.dorderia.checkoutsdk.ui.theme.component.PokToolbar
import org.koin.androidx.compose.getViewModel

@Composable
fun OverviewScreen(
    navController: NavController,
    showSnackBar: (message: String) -> Unit
) {
    /**
     * Koin dependency injection
     */
    val viewModel: OverviewViewModel = getViewModel()

    // observeAsState with no initial value yields null until the LiveData emits, and each later
    // emission triggers recomposition of this screen.
    val showSnackBarEvent by viewModel.snackBarEvent.observeAsState()
    val overviewState by viewModel.overviewLiveEvent.observeAsState()

    // The snackbar callback runs inside composition, so recomposition re-reads this line; it fires
    // only when getContentIfNotHandled() yields a non-null message.
    showSnackBarEvent?.getContentIfNotHandled()?.let { message ->
        showSnackBar(message)
    }

    PokToolbar(
        title = R.string.overview_screen_title,
        rightBtnOnClick = { navController.navigateUp() }
    ) {
        // The else branch covers null and any OverviewState subtype other than loading and
        // success, so the body is never left without content.
        when (val event = overviewState) {
            is OverviewState.LoadingState -> LoadingState()
            is OverviewState.SuccessState -> SuccessState(navController, event.retrieveOrder.sdkOrder)
            else -> EmptyState()
        }
    }
}

@Composable
private fun LoadingState() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        PokLoadingView(
            stringResId = R.string.overview_screen_loading
        )
    }
}

@Composable
private fun SuccessState(
    navController: NavController,
    order: SdkOrder?
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        PokText(
            R.string.overview_screen_merchant_intro_label,
            modifier = Modifier
                .padding(top = 20.dp, bottom = 8.dp)
                .align(Alignment.CenterHorizontally),
            style = PokTypography.overline
        )
        // A missing order or merchant renders empty text instead of removing the row, so the
        // padding and layout below keep the same position.
        PokText(
            order?.merchant?.name ?: "",
            modifier = Modifier
                .padding(bottom = 8.dp)
                .align(Alignment.CenterHorizontally),
            style = PokTypography.h4
        )
        PokText(
            order?.merchant?.address ?: "",
            modifier = Modifier
                .padding(bottom = 56.dp)
                .align(Alignment.CenterHorizontally),
            style = PokTypography.overline.copy(color = Gray5)
        )
        // The amount is formatted by toStringWithComma and shown in the largest style as the
        // screen's focal value.
        PokText(
            order?.originalAmount?.toStringWithComma() ?: "",
            modifier = Modifier
                .align(Alignment.CenterHorizontally),
            style = PokTypography.h1
        )
        // The currency row is emitted only when a currency exists, and its 30dp bottom padding
        // goes with it, so the pay button then sits directly under the amount.
        order?.currency?.let { currency ->
            PokText(
                currency.stringResId,
                modifier = Modifier
                    .padding(bottom = 30.dp)
                    .align(Alignment.CenterHorizontally),
                style = PokTypography.body2.copy(color = Gray7)
            )
        }
        // Navigation pushes the payment-methods route without popping this screen, so going back
        // from there returns to this overview.
        PokGradientButton(
            onClick = { navController.navigate(Screen.AccountPaymentMethods.route) },
            modifier = Modifier
                .padding(horizontal = 16.dp),
            text = R.string.overview_screen_action_pay
        )
    }
}

@Composable
private fun EmptyState() {
    // The box takes the full width and height, giving the toolbar body the same size as in the
    // other states while drawing nothing.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
    )
}
