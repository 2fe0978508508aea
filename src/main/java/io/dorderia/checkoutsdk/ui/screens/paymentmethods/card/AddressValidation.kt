/*
 * Lists the address field's validation errors; each entry exposes a string resource id as its
 * message.
 */
package io.dorderia.checkoutsdk.ui.screens.paymentmethods.card

import androidx.annotation.StringRes
import io.dorderia.checkoutsdk.R
import io.dorderia.checkoutsdk.common.exceptions.ExceptionsProperty

enum class AddressValidation(@StringRes override val message: Int) : ExceptionsProperty {
    ADDRESS_EMPTY(R.string.general_validation_empty),
}
