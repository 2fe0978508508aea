package io.dorderia.checkoutsdk.ui.screens.paymentmethods.card

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import io.dorderia.checkoutsdk.ui.theme.extensions.limitLength

/**
 * Unlike the address, city and email handlers, this one passes input through
 * limitLength(PHONE_LENGTH) before updatePhoneValue.
 */
internal class PhoneTextFieldChangeHandler(
    private val phoneValueState: MutableState<TextFieldValue>,
) : (TextFieldValue) -> Unit {
    override fun invoke(
        value: TextFieldValue,
    ) = updatePhoneValue(
        phoneValueState,
        value.limitLength(PayWithCardViewModel.PHONE_LENGTH),
    )
}

internal fun updatePhoneValue(state: MutableState<TextFieldValue>, value: TextFieldValue) { state.value = value }
