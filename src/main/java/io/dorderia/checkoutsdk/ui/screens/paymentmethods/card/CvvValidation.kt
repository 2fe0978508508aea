/*
 * Lists CVV validation errors, each exposing a string resource id as its message.
 */
package io.dorderia.checkoutsdk.ui.screens.paymentmethods.card

import androidx.annotation.StringRes
import io.dorderia.checkoutsdk.R
import io.dorderia.checkoutsdk.common.exceptions.ExceptionsProperty

enum class CvvValidation(@StringRes override val message: Int) : ExceptionsProperty {
    CVV_EMPTY(R.string.general_validation_empty),
    /**
     * Points at a CVV-specific string rather than the shared empty-field one.
     */
    CVV_INVALID(R.string.pay_with_card_screen_cvv_validation_invalid),
}
