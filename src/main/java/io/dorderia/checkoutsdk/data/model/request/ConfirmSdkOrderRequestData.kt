/*
 * Common type for order-confirmation bodies; every variant exposes its payment method string.
 */
package io.dorderia.checkoutsdk.data.model.request

sealed interface ConfirmSdkOrderRequestData {
    val paymentMethod: String
}
