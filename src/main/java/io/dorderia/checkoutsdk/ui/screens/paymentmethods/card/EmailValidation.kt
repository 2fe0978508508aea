/*
 * Lists email validation errors, each exposing a string resource id message, with the empty case
 * sharing the general string.
 */
package io.dorderia.checkoutsdk.ui.screens.paymentmethods.card

import androidx.annotation.StringRes
import io.dorderia.checkoutsdk.R
import io.dorderia.checkoutsdk.common.exceptions.ExceptionsProperty

enum class EmailValidation(@StringRes override val message: Int) : ExceptionsProperty {
    EMAIL_EMPTY(R.string.general_validation_empty),
    EMAIL_INVALID(R.string.pay_with_card_screen_email_validation_invalid),
}
