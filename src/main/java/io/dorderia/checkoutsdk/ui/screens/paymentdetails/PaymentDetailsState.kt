/*
 * Lists the payment details screen states: objects marking loading and success, and two data
 * classes holding 3DS responses, one for payer authentication setup and one for an enrollment
 * check.
 */
package io.dorderia.checkoutsdk.ui.screens.paymentdetails

import io.dorderia.checkoutsdk.data.model.response.Check3dsEnrollment
import io.dorderia.checkoutsdk.data.model.response.PayerAuthenticationResponse

/**
 * Being sealed, a when over these states can be exhaustive without an else branch.
 */
sealed class PaymentDetailsState {
    object LoadingState : PaymentDetailsState()

    data class Setup3dsState(
        val payerAuthenticationResponse: PayerAuthenticationResponse
    ) : PaymentDetailsState()

    data class Check3dsEnrollmentState(
        val check3dsEnrollment: Check3dsEnrollment
    ) : PaymentDetailsState()

    object SuccessState : PaymentDetailsState()

    // LOCAL STATES


    object LocalLoadingState : PaymentDetailsState()

    object LocalSuccessState : PaymentDetailsState()
}
