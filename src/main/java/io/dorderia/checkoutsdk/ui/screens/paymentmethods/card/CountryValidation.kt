/*
 * Lists the country field's validation errors; the only entry reuses the general empty-field
 * message resource.
 */
package io.dorderia.checkoutsdk.ui.screens.paymentmethods.card

import androidx.annotation.StringRes
import io.dorderia.checkoutsdk.R
import io.dorderia.checkoutsdk.common.exceptions.ExceptionsProperty

enum class CountryValidation(@StringRes override val message: Int) : ExceptionsProperty {
    COUNTRY_EMPTY(R.string.general_validation_empty),
    ;
}
