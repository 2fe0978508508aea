/*
 * Builds a full-size column with a fixed 56 dp gray bar at the top and the caller's content below
 * it. The bar shows a centered title and a right-aligned blue text, which defaults to the cancel
 * label and calls rightBtnOnClick.
 */
package io.dorderia.checkoutsdk.ui.theme.component

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.dorderia.checkoutsdk.R
import io.dorderia.checkoutsdk.ui.theme.BrandSkyBlue
import io.dorderia.checkoutsdk.ui.theme.Gray2
import io.dorderia.checkoutsdk.ui.theme.PokTypography

@Composable
fun PokToolbar(
    @StringRes title: Int,
    @StringRes rightBtnResId: Int = R.string.cancel_label,
    rightBtnOnClick: () -> Unit,
    content: @Composable () -> Unit,
) = Column(
    Modifier.fillMaxWidth().fillMaxHeight()
) {
    // A Box lets each text be positioned on its own with align, so the title stays centered
    // whatever the right text's width.
    Box(
        Modifier.fillMaxWidth().height(56.dp).background(Gray2)
    ) {
        PokText(text = title, modifier = Modifier.align(Alignment.Center), style = PokTypography.subtitle1)
        // The trailing lambda is PokText's last parameter, and it only forwards to
        // rightBtnOnClick.
        PokText(
            text = rightBtnResId, modifier = Modifier.align(Alignment.CenterEnd).padding(horizontal = 16.dp),
            style = PokTypography.body1.copy(color = BrandSkyBlue)
        ) { rightBtnOnClick() }
    }
    // Emitted after the Box, so the content starts beneath the 56 dp bar.
    content()
}
