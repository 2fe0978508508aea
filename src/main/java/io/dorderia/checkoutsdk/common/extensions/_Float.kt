/*
 * Locale.US fixes the separators, so 1234.5 formats as 1,234.50 on any device.
 */
package io.dorderia.checkoutsdk.common.extensions

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

internal fun Float.toStringWithComma(): String =
    DecimalFormat("#,##0.00", DecimalFormatSymbols(Locale.US)).format(this)
