/*
 * Routes email field edits into Compose state: the handler is a text field's change callback that
 * forwards each value to updateEmailValue.
 */
package io.dorderia.checkoutsdk.ui.screens.paymentmethods.card

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

internal class EmailTextFieldChangeHandler(
    private val emailValueState: MutableState<TextFieldValue>,
) : (TextFieldValue) -> Unit {
    override fun invoke(
        value: TextFieldValue,
    ) = updateEmailValue(
        emailValueState,
        value,
    )
}

/**
 * Stores the value as given, keeping the selection; no length limit applies here.
 */
internal fun updateEmailValue(state: MutableState<TextFieldValue>, value: TextFieldValue) { state.value = value }
