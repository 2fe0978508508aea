/*
 * Builds the checkout flow's screen graph with Jetpack Compose Navigation by mapping each Screen
 * route to its screen composable. A single NavController is shared by every screen, so screens
 * move to one another by route string. The caller's snackbar and success callbacks pass straight
 * through; only the payment methods and payment details screens receive the success callback.
 */
package io.dorderia.checkoutsdk.ui.navigation

import androidx.compose.foundation.background
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import io.dorderia.checkoutsdk.ui.screens.accountpaymentmethods.AccountPaymentMethodsScreen
import io.dorderia.checkoutsdk.ui.screens.overview.OverviewScreen
import io.dorderia.checkoutsdk.ui.screens.paymentdetails.PaymentDetailsScreen
import io.dorderia.checkoutsdk.ui.screens.paymentmethods.PaymentMethodsScreen

@Composable
internal fun Navigation(
    showSnackBar: (message: String) -> Unit,
    setSuccessResult: () -> Unit)
{
    // rememberNavController keeps the same controller and back stack across recompositions instead
    // of starting over.
    val navController = rememberNavController()

    NavHost(
        modifier = Modifier.background(MaterialTheme.colors.background),
        navController = navController,
        startDestination = Screen.PaymentMethods.route
    ) {
        composable(Screen.PaymentMethods.route) {
            PaymentMethodsScreen(navController, showSnackBar, setSuccessResult)
        }

        composable(Screen.Overview.route) {
            OverviewScreen(navController, showSnackBar)
        }

        composable(Screen.AccountPaymentMethods.route) {
            AccountPaymentMethodsScreen(navController, showSnackBar)
        }

        composable(Screen.PaymentDetails.route) {
            PaymentDetailsScreen(navController, showSnackBar, setSuccessResult)
        }
    }
}
