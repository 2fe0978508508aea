/*
 * The three outcomes a payment-methods screen renders: loading with a message, a list of items, or
 * failure.
 */
package io.dorderia.checkoutsdk.ui.screens.accountpaymentmethods

import androidx.annotation.StringRes

internal sealed class AccountPaymentMethodsState {
    data class LoadingState(@StringRes val stringResId: Int) : AccountPaymentMethodsState()

    data class SuccessState(val items: List<AccountPaymentMethodItem>) : AccountPaymentMethodsState()

    /**
     * Carries no data, so a single shared object is enough.
     */
    object FailureState : AccountPaymentMethodsState()
}
