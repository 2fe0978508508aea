/*
 * Turns either a plain string or a string resource id into one success screen: a centered icon, a
 * gray "success" label, then the caller's message in body text. Both public overloads hand off to
 * the shared composable.
 */
package io.dorderia.checkoutsdk.ui.theme.component

import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.dorderia.checkoutsdk.R
import io.dorderia.checkoutsdk.ui.theme.Gray7
import io.dorderia.checkoutsdk.ui.theme.PokTypography

/**
 * Passes only text, so stringResId stays null and the text branch below renders it.
 */
@Composable
fun PokSuccessView(
    text: String
) {
    _PokSuccessView(
        text = text
    )
}

/**
 * Passes only the id, so text stays null and the resource branch renders it.
 */
@Composable
fun PokSuccessView(
    @StringRes stringResId: Int,
) {
    _PokSuccessView(
        stringResId = stringResId,
    )
}

// Shows the success icon and label, followed by either the given text or the given string resource.
@Composable
fun _PokSuccessView(
    text: String? = null,
    @StringRes stringResId: Int? = null,
) {
    // Each child sets its own CenterHorizontally alignment, which overrides the column's Start
    // alignment.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_success),
            contentDescription = stringResource(id = R.string.success_label),
            modifier = Modifier
                .padding(bottom = 16.dp)
                .align(Alignment.CenterHorizontally),
        )

        PokText(
            text = R.string.success_label,
            modifier = Modifier
                .padding(bottom = 8.dp)
                .align(Alignment.CenterHorizontally),
            style = PokTypography.subtitle1.copy(color = Gray7),
        )
        val modifier = Modifier.align(Alignment.CenterHorizontally)
        val textStyle = PokTypography.body2
        // Text wins when both are given. With neither, only the icon and label appear.
        when {
            text != null ->
                PokText(text = text, modifier = modifier, style = textStyle)
            stringResId != null ->
                PokText(text = stringResId, modifier = modifier, style = textStyle)
        }
    }
}
