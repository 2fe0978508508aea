/*
 * Models every state of the card payment screen as a closed sealed set, so a `when` over it can be
 * exhaustive. Form states carry their validation errors, loading carries a string resource, and
 * the authentication states wrap their response objects.
 */
package io.dorderia.checkoutsdk.ui.screens.paymentmethods.card

import androidx.annotation.StringRes
import io.dorderia.checkoutsdk.common.exceptions.ExceptionsProperty
import io.dorderia.checkoutsdk.data.model.SdkOrder
import io.dorderia.checkoutsdk.data.model.response.Check3dsEnrollment
import io.dorderia.checkoutsdk.data.model.response.PayerAuthenticationResponse

internal sealed class PayWithCardState {
    data class CardDetailsState(val validations: List<ExceptionsProperty>, val sdkOrder: SdkOrder?) :
        PayWithCardState()
    data class AddressDetailsState(val validations: List<ExceptionsProperty>) :
        PayWithCardState()

    data class LoadingState(@StringRes val stringResId: Int) : PayWithCardState()
    data class CdcGuestState(val payerAuthenticationResponse: PayerAuthenticationResponse) :
        PayWithCardState()

    data class Check3dsEnrollmentState(val check3dsEnrollment: Check3dsEnrollment) :
        PayWithCardState()

    /**
     * Holds no data, so one shared instance serves every success.
     */
    object SuccessState : PayWithCardState()
}
