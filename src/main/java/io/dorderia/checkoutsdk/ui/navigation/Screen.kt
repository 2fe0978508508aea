/*
 * Each object fixes one route string, which Navigation uses both to register and to open
 * destinations.
 */
package io.dorderia.checkoutsdk.ui.navigation

internal sealed class Screen(val route: String) {
    object PaymentMethods : Screen("payment_methods")
    object Overview : Screen("overview")
    object AccountPaymentMethods : Screen("account_payment_methods")
    object PaymentDetails : Screen("payment_details")
}
