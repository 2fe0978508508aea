package io.dorderia.checkoutsdk.ui.screens.paymentmethods.card

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

/**
 * Usable wherever a (TextFieldValue) -> Unit callback is expected; each value goes unchanged to
 * updateAddressValue.
 */
internal class AddressTextFieldChangeHandler(
    private val addressValueDelegate: MutableState<TextFieldValue>,
) : (TextFieldValue) -> Unit {
    override fun invoke(
        it: TextFieldValue,
    ) = updateAddressValue(
        addressValueDelegate,
        it,
    )
}

internal fun updateAddressValue(state: MutableState<TextFieldValue>, value: TextFieldValue) { state.value = value }
