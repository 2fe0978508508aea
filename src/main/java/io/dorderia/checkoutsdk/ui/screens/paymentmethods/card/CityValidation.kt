/*
 * Lists the city field's validation errors, each mapped to a string resource id message.
 */
package io.dorderia.checkoutsdk.ui.screens.paymentmethods.card

import androidx.annotation.StringRes
import io.dorderia.checkoutsdk.R
import io.dorderia.checkoutsdk.common.exceptions.ExceptionsProperty

enum class CityValidation(@StringRes override val message: Int) : ExceptionsProperty {
    CITY_EMPTY(R.string.general_validation_empty),
}
