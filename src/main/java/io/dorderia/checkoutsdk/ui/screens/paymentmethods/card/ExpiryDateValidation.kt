/*
 * Lists expiry date validation errors; each entry exposes a string resource id as its message
 * through ExceptionsProperty.
 */
package io.dorderia.checkoutsdk.ui.screens.paymentmethods.card

import androidx.annotation.StringRes
import io.dorderia.checkoutsdk.R
import io.dorderia.checkoutsdk.common.exceptions.ExceptionsProperty

enum class ExpiryDateValidation(@StringRes override val message: Int) : ExceptionsProperty {
    EXPIRY_DATE_EMPTY(R.string.general_validation_empty),
    EXPIRY_DATE_INVALID(R.string.pay_with_card_screen_expiry_date_validation_invalid),
    /**
     * Has its own message resource, distinct from the one used by EXPIRY_DATE_INVALID.
     */
    EXPIRY_DATE_IS_IN_THE_PAST(R.string.pay_with_card_screen_expiry_date_validation_is_in_the_past),
    ;
}
