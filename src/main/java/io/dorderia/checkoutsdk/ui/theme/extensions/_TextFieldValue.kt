package io.dorderia.checkoutsdk.ui.theme.extensions

import androidx.compose.ui.text.input.TextFieldValue

/**
 * Keeps at most max characters. TextFieldValue clamps its selection to the shorter text.
 */
internal fun TextFieldValue.limitLength(max: Int): TextFieldValue =
    if (text.length > max) copy(text = text.take(max)) else this
