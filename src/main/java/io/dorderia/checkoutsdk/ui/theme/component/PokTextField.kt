/*
 * Renders a themed, single-line text input with an optional error line beneath it. The caller owns
 * the TextFieldValue: each edit goes out through onValueChange, and the field shows only the value
 * passed back in. The placeholder and the error text are string resource ids handed to PokText.
 */
package io.dorderia.checkoutsdk.ui.theme.component

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import io.dorderia.checkoutsdk.ui.theme.DangerPrimary
import io.dorderia.checkoutsdk.ui.theme.Gray2
import io.dorderia.checkoutsdk.ui.theme.Gray8
import io.dorderia.checkoutsdk.ui.theme.PokTypography
import io.dorderia.checkoutsdk.ui.theme.Transparent

/**
 * Single-line filled text field with a resource-id placeholder. A non-null errorMessage adds an
 * error line below the field.
 */
@Composable
fun PokTextField(value: TextFieldValue,
                 onValueChange: (TextFieldValue) -> Unit,
                 modifier: Modifier = Modifier,
                 enabled: Boolean = true,
                 @StringRes placeholder: Int,
                 @StringRes errorMessage: Int? = null,
                 visualTransformation: VisualTransformation = VisualTransformation.None,
                 keyboardOptions: KeyboardOptions = KeyboardOptions.Default) {
    // The focus manager is read here, in composable scope, because a CompositionLocal cannot be
    // read inside the onDone lambda that later uses it.
    val focusManager = LocalFocusManager.current

    // The caller's modifier goes to the TextField, not to this Column, so the width or padding a
    // caller sets does not reach the error line.
    Column {
        // Every indicator colour is transparent, so no underline shows whether the field is
        // focused, unfocused or disabled, and the rounded Gray2 background is the field's only
        // edge. A Done key action clears focus from the field.
        TextField(
            value = value,
            onValueChange = onValueChange,
            modifier = modifier,
            enabled = enabled,
            textStyle = PokTypography.body1.copy(color = Gray8),
            placeholder = {
                PokText(text = placeholder, style =  PokTypography.body1)
            },
            visualTransformation = visualTransformation,
            singleLine = true,
            keyboardOptions = keyboardOptions,
            keyboardActions = KeyboardActions(onDone = {
                focusManager.clearFocus()
            }),
            shape = RoundedCornerShape(8.dp),
            colors = TextFieldDefaults.textFieldColors(
                backgroundColor = Gray2,
                focusedIndicatorColor = Transparent,
                unfocusedIndicatorColor = Transparent,
                disabledIndicatorColor = Transparent
            )
        )
        // A null errorMessage shows no error line, so the Column holds only the field.
        if (errorMessage != null) {
            // The error line is indented 8dp on each side and sits 2dp below the field, in the
            // overline style coloured DangerPrimary.
            PokText(text = errorMessage, style = PokTypography.overline.copy(color = DangerPrimary), modifier = Modifier.padding(start = 8.dp, top = 2.dp, end = 8.dp))
        }
    }
}
