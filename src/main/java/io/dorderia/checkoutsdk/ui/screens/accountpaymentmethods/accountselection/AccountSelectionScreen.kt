/*
 * Renders the account selection screen from two LiveData streams of a Koin-provided view model.
 * One stream carries one-shot snack bar messages, which are handed to the caller's callback. The
 * other carries the screen state: loading shows a centered loading view, success shows the account
 * list, and any other value shows an empty box. Tapping a list entry that is an Account passes it,
 * with the NavController, back to the view model.
 */
package io.dorderia.checkoutsdk.ui.screens.accountpaymentmethods.accountselection

import androidx.annotation.StringRes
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
import io.dorderia.checkoutsdk.data.model.response.Account
import io.dorderia.checkoutsdk.ui.screens.accountpaymentmethods.AccountPaymentMethodItem
import io.dorderia.checkoutsdk.ui.screens.accountpaymentmethods.AccountPaymentMethodsList
import io.dorderia.checkoutsdk.ui.screens.accountpaymentmethods.AccountPaymentMethodsState
import io.dorderia.checkoutsdk.ui.theme.component.PokLoadingView
import org.koin.androidx.compose.getViewModel

@Composable
internal fun AccountSelectionScreen(
	navController: NavController,
	showSnackBar: (String) -> Unit,
) {

	val viewModel = getViewModel<AccountSelectionViewModel>()
	val snackBarLiveEvent by viewModel.snackBarEvent.observeAsState()
	val accountSelectionLiveEvent by viewModel.accountSelectionLiveEvent.observeAsState()
	// Each snack bar message is shown only once
	snackBarLiveEvent?.getContentIfNotHandled()?.apply { showSnackBar(this) }
	// Before the first emission the observed state is null, so the else branch draws the empty box
	// instead of failing.
	when (val accountSelectionState = accountSelectionLiveEvent) {
		is AccountPaymentMethodsState.LoadingState -> LoadingState(accountSelectionState.stringResId)
		is AccountPaymentMethodsState.SuccessState -> SuccessState(navController, viewModel, accountSelectionState.items)
		else -> EmptyState()
	}
}

@Composable
private fun LoadingState(@StringRes stringResId: Int) {
	// Both axes are filled so the loading view sits in the middle of the whole available area.
	Column(
		modifier = Modifier
			.fillMaxWidth()
			.fillMaxHeight(),
		verticalArrangement = Arrangement.Center,
		horizontalAlignment = Alignment.CenterHorizontally
	) {
		PokLoadingView(stringResId = stringResId)
	}
}

@Composable
private fun SuccessState(
	navController: NavController,
	viewModel: AccountSelectionViewModel,
	items: List<AccountPaymentMethodItem>
) {
	Box(
		modifier = Modifier
			.padding(16.dp)
			.fillMaxWidth()
			.fillMaxHeight(),
		contentAlignment = Alignment.TopStart
	) {
		// The list reports any tapped payment method item, and the safe cast silently ignores
		// entries that are not an Account.
		AccountPaymentMethodsList(items) {
			(it as? Account)?.let { item -> viewModel.onAccountSelected(navController, item) }
		}
	}
}

@Composable
private fun EmptyState() {
	// Fills the available space but draws nothing, for a null state or one that matches neither
	// branch.
	Box(
		modifier = Modifier
			.fillMaxWidth()
			.fillMaxHeight()
	)
}
