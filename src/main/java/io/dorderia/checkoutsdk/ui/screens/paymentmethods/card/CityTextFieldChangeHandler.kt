/*
 * Routes city field edits into Compose state: the handler is a text field's change callback that
 * forwards each value to updateCityValue.
 */
package io.dorderia.checkoutsdk.ui.screens.paymentmethods.card

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

internal class CityTextFieldChangeHandler(
    private val cityValueState: MutableState<TextFieldValue>,
) : (TextFieldValue) -> Unit {
    override fun invoke(
        value: TextFieldValue,
    ) = updateCityValue(
        cityValueState,
        value,
    )
}

/**
 * Writes the full value, selection included, with no length limit.
 */
internal fun updateCityValue(state: MutableState<TextFieldValue>, value: TextFieldValue) { state.value = value }
