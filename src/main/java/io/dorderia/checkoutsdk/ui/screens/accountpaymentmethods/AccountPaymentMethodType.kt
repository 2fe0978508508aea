/*
 * Tells whether a payment method row holds an account or a card.
 */
package io.dorderia.checkoutsdk.ui.screens.accountpaymentmethods

internal enum class AccountPaymentMethodType {
    ACCOUNT, CARD
}
