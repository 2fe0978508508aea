/*
 * Holds one error, for an empty card holder field, whose message is the shared general empty-field
 * string resource.
 */
package io.dorderia.checkoutsdk.ui.screens.paymentmethods.card

import androidx.annotation.StringRes
import io.dorderia.checkoutsdk.R
import io.dorderia.checkoutsdk.common.exceptions.ExceptionsProperty

enum class CardHolderValidation(@StringRes override val message: Int) : ExceptionsProperty {
    CARD_HOLDER_EMPTY(R.string.general_validation_empty),    ;
}
