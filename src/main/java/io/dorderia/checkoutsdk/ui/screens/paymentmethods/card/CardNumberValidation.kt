/*
 * Lists card number validation errors; each exposes a string resource id as its message through
 * ExceptionsProperty.
 */
package io.dorderia.checkoutsdk.ui.screens.paymentmethods.card

import androidx.annotation.StringRes
import io.dorderia.checkoutsdk.R
import io.dorderia.checkoutsdk.common.exceptions.ExceptionsProperty

enum class CardNumberValidation(@StringRes override val message: Int) : ExceptionsProperty {
    /**
     * Only the empty case reuses the general message, while the other two entries point at
     * screen-specific strings.
     */
    CARD_NUMBER_EMPTY(R.string.general_validation_empty),
    CARD_NUMBER_INVALID(R.string.pay_with_card_screen_card_number_validation_invalid),
    CARD_NUMBER_NOT_SUPPORTED(R.string.pay_with_card_screen_card_number_not_supported),
}
