package io.dorderia.checkoutsdk.ui.screens.paymentmethods.card

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

/**
 * Usable as a (TextFieldValue) -> Unit callback; each value goes unchanged to updateCityValue.
 */
internal class CityTextFieldChangeHandler(
    private val cityValueDelegate: MutableState<TextFieldValue>,
) : (TextFieldValue) -> Unit {
    override fun invoke(
        it: TextFieldValue,
    ) = updateCityValue(
        cityValueDelegate,
        it,
    )
}

internal fun updateCityValue(state: MutableState<TextFieldValue>, value: TextFieldValue) { state.value = value }
