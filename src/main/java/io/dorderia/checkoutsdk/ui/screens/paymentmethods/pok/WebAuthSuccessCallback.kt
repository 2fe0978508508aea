package io.dorderia.checkoutsdk.ui.screens.paymentmethods.pok

/**
 * Turns onSuccessfulAuth into a String callback that always passes the token.
 */
fun PayWithPokViewModel.webAuthSuccessCallback(): (String) -> Unit = { onSuccessfulAuth(it) }
