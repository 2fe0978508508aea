/*
 * Shows a loading state: a spinner, a fixed "please wait" label beneath it, and an optional
 * message under that. The two public overloads take either a literal string or a string resource
 * id and both hand off to _PokLoadingView, which decides which message to draw. Every line is
 * centred horizontally.
 */
package io.dorderia.checkoutsdk.ui.theme.component

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.dorderia.checkoutsdk.R
import io.dorderia.checkoutsdk.ui.theme.PokTypography
import io.dorderia.checkoutsdk.ui.theme.Gray5
import io.dorderia.checkoutsdk.ui.theme.Gray7

@Composable
fun PokLoadingView(text: String) {
    _PokLoadingView(text = text)
}

@Composable
fun PokLoadingView(@StringRes stringResId: Int) {
    _PokLoadingView(stringResId = stringResId)
}

/**
 * With neither argument the view still renders the spinner and the label, and only the third line
 * is left out.
 */
@Composable
fun _PokLoadingView(text: String? = null, @StringRes stringResId: Int? = null) {
    // The column aligns its children to Start, but each child centres itself with
    // align(CenterHorizontally), so all three lines share the column's centre.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // No progress value is passed, so the indicator spins indefinitely instead of showing a
        // fraction.
        CircularProgressIndicator(
            modifier = Modifier
                .padding(bottom = 16.dp)
                .align(Alignment.CenterHorizontally),
            color = Gray5
        )

        // This label is drawn whatever arguments arrive, so callers only supply the extra message.
        PokText(
            modifier = Modifier
                .padding(bottom = 8.dp)
                .align(Alignment.CenterHorizontally),
            text = R.string.please_wait_label,
            style = PokTypography.subtitle1.copy(color = Gray7)
        )

        // A plain text message takes precedence over a string resource
        text?.let {
            PokText(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally),
                text = it,
                style = PokTypography.body2
            )
        } ?: stringResId?.let {
            PokText(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally),
                text = stringResId,
                style = PokTypography.body2
            )
        }

    }
}
