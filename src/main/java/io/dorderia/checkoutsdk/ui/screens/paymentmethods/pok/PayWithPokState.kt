/*
 * States of the POK payment flow; each is a singleton object, so a when over them needs no else
 * branch.
 */
package io.dorderia.checkoutsdk.ui.screens.paymentmethods.pok

sealed class PayWithPokState {
    object IdleState : PayWithPokState()
    object NavigateToOverview : PayWithPokState()
    object NoTokenState : PayWithPokState()
    object AppAuthState : PayWithPokState()
    object WebAuthState : PayWithPokState()
}
