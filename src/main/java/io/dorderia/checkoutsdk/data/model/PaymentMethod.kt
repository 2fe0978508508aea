/*
 * Lists payment options, each carrying the string its backend expects.
 */
package io.dorderia.checkoutsdk.data.model

enum class PaymentMethod(val backendName: String) {
    POK_CREDIT("rpay-credit"),

    POK_CARD("credit-debit-card")
}
