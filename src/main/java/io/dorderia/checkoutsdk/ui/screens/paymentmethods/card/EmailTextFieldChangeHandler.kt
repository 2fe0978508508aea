package io.dorderia.checkoutsdk.ui.screens.paymentmethods.card

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

/**
 * Usable as a (TextFieldValue) -> Unit callback; each value goes unchanged to updateEmailValue.
 */
internal class EmailTextFieldChangeHandler(
    private val emailValueDelegate: MutableState<TextFieldValue>,
) : (TextFieldValue) -> Unit {
    override fun invoke(
        it: TextFieldValue,
    ) = updateEmailValue(
        emailValueDelegate,
        it,
    )
}

internal fun updateEmailValue(state: MutableState<TextFieldValue>, value: TextFieldValue) { state.value = value }
