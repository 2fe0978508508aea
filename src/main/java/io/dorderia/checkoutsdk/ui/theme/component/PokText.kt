/*
 * Renders text from a plain string, an annotated string or a string resource id, either as a plain
 * Text or as a ClickableText. Each public PokText overload passes its one source to a private
 * helper by named argument: to PokClickableText when onClick is non-null, otherwise to _PokText.
 * Both helpers take all three sources as nullable and resolve them in the same order: annotated
 * string, then plain string, then resource, then an empty string.
 */
package io.dorderia.checkoutsdk.ui.theme.component

import androidx.annotation.StringRes
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle

@Composable
fun PokText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = LocalTextStyle.current,
    onClick: ((Int) -> Unit)? = null
) {
    // With ClickableText, onClick receives the character offset of the tap within the text, not a
    // position on screen.
    if (onClick != null)
        PokClickableText(
            text = text,
            modifier = modifier,
            style = style,
            onClick = onClick
        )
    else
        _PokText(
            text = text,
            modifier = modifier,
            style = style
        )
}

@Composable
fun PokText(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    style: TextStyle = LocalTextStyle.current,
    onClick: ((Int) -> Unit)? = null
) {
    if (onClick != null)
        PokClickableText(
            annotatedString = text,
            modifier = modifier,
            style = style,
            onClick = onClick
        )
    else
        _PokText(
            annotatedString = text,
            modifier = modifier,
            style = style
        )
}

/**
 * The resource id is only resolved inside a helper, through stringResource during composition.
 */
@Composable
fun PokText(
    @StringRes text: Int,
    modifier: Modifier = Modifier,
    style: TextStyle = LocalTextStyle.current,
    onClick: ((Int) -> Unit)? = null
) {
    if (onClick != null)
        PokClickableText(
            stringResId = text,
            modifier = modifier,
            style = style,
            onClick = onClick
        )
    else
        _PokText(
            stringResId = text,
            modifier = modifier,
            style = style
        )
}

/**
 * Callers set exactly one source; if several are set, annotatedString wins, then text, and with
 * none the result is an empty Text.
 */
@Composable
private fun _PokText(
    text: String? = null,
    annotatedString: AnnotatedString? = null,
    @StringRes stringResId: Int? = null,
    modifier: Modifier = Modifier,
    style: TextStyle
) {
    // The annotated string goes to Text as is, so its spans and styles are kept.
    if (annotatedString != null) {
        Text(
            text = annotatedString,
            modifier = modifier,
            style = style
        )
    } else
        Text(
            text = text ?: stringResId?.let { stringResource(id = stringResId) } ?: "",
            modifier = modifier,
            style = style
        )
}

@Composable
private fun PokClickableText(
    text: String? = null,
    annotatedString: AnnotatedString? = null,
    @StringRes stringResId: Int? = null,
    modifier: Modifier = Modifier,
    style: TextStyle,
    onClick: (Int) -> Unit
) {
    // ClickableText only accepts an AnnotatedString, so a plain or resource string is wrapped in
    // one with no spans.
    ClickableText(
        text = annotatedString ?: AnnotatedString(text ?: stringResId?.let { stringResource(id = stringResId) } ?: ""),
        modifier = modifier,
        style = style,
        onClick = onClick
    )
}
