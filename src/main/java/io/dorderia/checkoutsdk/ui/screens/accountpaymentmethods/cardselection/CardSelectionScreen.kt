/*
 * Renders the card-selection screen from a CardSelectionViewModel supplied by Koin, observing two
 * LiveData streams from it: one-shot snackbar messages and the screen's loading state. The state
 * chooses one of three layouts: a centered loading view, the payment method list, or a blank
 * full-size box. The blank box is used both before any state arrives and for any state that is
 * neither loading nor success. A tap in the list reaches the view model, together with the
 * NavController, only when the tapped item is a CreditDebitCard.
 */
package io.dorderia.checkoutsdk.ui.screens.accountpaymentmethods.cardselection

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import io.dorderia.checkoutsdk.data.model.CreditDebitCard
import io.dorderia.checkoutsdk.ui.screens.accountpaymentmethods.AccountPaymentMethodItem
import io.dorderia.checkoutsdk.ui.screens.accountpaymentmethods.AccountPaymentMethodsList
import io.dorderia.checkoutsdk.ui.screens.accountpaymentmethods.AccountPaymentMethodsState
import io.dorderia.checkoutsdk.ui.theme.component.PokLoadingView
import org.koin.androidx.compose.getViewModel

@Composable
fun CardSelectionScreen(navController: NavController, showSnackBar: (String) -> Unit) {
    // Koin's getViewModel ties the instance to the current ViewModelStoreOwner, so recompositions
    // reuse the same view model and its LiveData.
    val viewModel: CardSelectionViewModel = getViewModel()

    val snackBarLiveEvent = viewModel.snackBarEvent.observeAsState()

    val cardSelectionLiveEvent = viewModel.cardSelectionLiveEvent.observeAsState()

    // This runs on every recomposition, so the snackbar is shown only when getContentIfNotHandled()
    // returns non-null content.
    snackBarLiveEvent.value?.getContentIfNotHandled()?.let { showSnackBar(it) }

    // The value is null until the LiveData first emits, and the elvis fallback then draws
    // EmptyState.
    cardSelectionLiveEvent.value?.let { state ->
        when (state) {
            is AccountPaymentMethodsState.LoadingState -> {
                LoadingState(state.stringResId)
            }
            is AccountPaymentMethodsState.SuccessState -> {
                SuccessState(navController, viewModel, state.items)
            }
            else -> EmptyState()
        }
    } ?: EmptyState()
}

@Composable
private fun LoadingState(@StringRes stringResId: Int) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        PokLoadingView(stringResId)
    }
}

@Composable
private fun SuccessState(
    navController: NavController,
    viewModel: CardSelectionViewModel,
    items: List<AccountPaymentMethodItem>
) {
    Box(
        modifier = Modifier
            .padding(16.dp)
            .fillMaxWidth()
            .fillMaxHeight(),
        contentAlignment = Alignment.TopStart
    ) {
        // The lambda receives the tapped AccountPaymentMethodItem.
        AccountPaymentMethodsList(items) {
            // Items that are not CreditDebitCard fall through, so tapping them does nothing.
            if (it is CreditDebitCard) {
                viewModel.onCardSelected(navController, it)
            }
        }
    }
}

@Composable
private fun EmptyState() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
    )
}
