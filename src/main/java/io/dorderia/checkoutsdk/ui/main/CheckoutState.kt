/*
 * The states a checkout observer can receive: a successful authentication or a success result.
 */
package io.dorderia.checkoutsdk.ui.main

import io.dorderia.checkoutsdk.common.CheckoutResult

sealed class CheckoutState {
    object OnSuccessfulAuth: CheckoutState()
    data class Result(val resultSuccess: CheckoutResult.Success): CheckoutState()
}
