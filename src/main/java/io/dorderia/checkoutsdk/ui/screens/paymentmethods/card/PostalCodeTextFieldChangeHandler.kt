/*
 * Routes postal code edits into Compose state: the handler acts as a text field's change callback
 * and caps each value before it is written.
 */
package io.dorderia.checkoutsdk.ui.screens.paymentmethods.card

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import io.dorderia.checkoutsdk.ui.theme.extensions.limitLength

/**
 * Input passes through limitLength(POSTAL_CODE_LENGTH) before updatePostalCodeValue, the same
 * limit as the phone handler.
 */
internal class PostalCodeTextFieldChangeHandler(
    private val postalCodeValueState: MutableState<TextFieldValue>,
) : (TextFieldValue) -> Unit {
    /**
     * The cap applies on every change and before the write, so the state holds whatever
     * limitLength returns, never the raw input.
     */
    override fun invoke(
        value: TextFieldValue,
    ) = updatePostalCodeValue(
        postalCodeValueState,
        value.limitLength(PayWithCardViewModel.POSTAL_CODE_LENGTH),
    )
}

/**
 * A plain setter; calling it directly bypasses the handler's length limit and stores the value
 * unchanged.
 */
internal fun updatePostalCodeValue(state: MutableState<TextFieldValue>, value: TextFieldValue) { state.value = value }
