/*
 * Phone field validation errors, each exposing a string resource through ExceptionsProperty; the
 * empty case reuses a general message.
 */
package io.dorderia.checkoutsdk.ui.screens.paymentmethods.card

import androidx.annotation.StringRes
import io.dorderia.checkoutsdk.R
import io.dorderia.checkoutsdk.common.exceptions.ExceptionsProperty

internal enum class PhoneValidation(@StringRes override val message: Int) : ExceptionsProperty {
    PHONE_EMPTY(R.string.general_validation_empty)
}
