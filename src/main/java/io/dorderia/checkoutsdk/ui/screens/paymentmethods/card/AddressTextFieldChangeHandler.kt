/*
 * Routes address field edits into Compose state: the handler serves as a text field's change
 * callback and passes each value to updateAddressValue.
 */
package io.dorderia.checkoutsdk.ui.screens.paymentmethods.card

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

internal class AddressTextFieldChangeHandler(
    private val addressValueState: MutableState<TextFieldValue>,
) : (TextFieldValue) -> Unit {
    override fun invoke(
        value: TextFieldValue,
    ) = updateAddressValue(
        addressValueState,
        value,
    )
}

/**
 * Stores the whole TextFieldValue, so the selection is kept along with the text.
 */
internal fun updateAddressValue(state: MutableState<TextFieldValue>, value: TextFieldValue) { state.value = value }
