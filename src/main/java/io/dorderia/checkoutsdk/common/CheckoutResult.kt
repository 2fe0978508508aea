package io.dorderia.checkoutsdk.common

/**
 * Sealed with two objects, so a `when` over the result is exhaustive.
 */
sealed class CheckoutResult {
    object Success: CheckoutResult()
    object Cancel: CheckoutResult()
}
