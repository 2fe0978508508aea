/*
 * Draws a full-width, 54dp-tall pill-shaped button whose face is a horizontal sky-blue gradient,
 * with a white label and an optional trailing icon. Both public overloads delegate to one private
 * composable, so all styling lives in one place; they differ only in whether the label arrives as
 * text or as a string resource.
 */
package io.dorderia.checkoutsdk.ui.theme.component

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.dorderia.checkoutsdk.ui.theme.BrandSkyBlue
import io.dorderia.checkoutsdk.ui.theme.BrandSkyBlueLight
import io.dorderia.checkoutsdk.ui.theme.PokTypography
import io.dorderia.checkoutsdk.ui.theme.Transparent
import io.dorderia.checkoutsdk.ui.theme.White

@Composable
fun PokGradientButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    text: String,
    @DrawableRes icon: Int? = null
) {
    _PokGradientButton(onClick = onClick, modifier = modifier, label = text, drawableResId = icon)
}

@Composable
fun PokGradientButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    @StringRes text: Int,
    @DrawableRes icon: Int? = null
) {
    // The resource id is resolved during composition, so the label follows the current locale and
    // configuration.
    _PokGradientButton(onClick = onClick, modifier = modifier, label = stringResource(id = text), drawableResId = icon)
}

@Composable
private fun _PokGradientButton(
    onClick: () -> Unit,
    modifier: Modifier,
    label: String,
    @DrawableRes drawableResId: Int? = null
) {
    // The caller's modifier is chained after the built-in full width and 54dp height, so those
    // sizes constrain any size modifiers passed in.
    Button(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .then(modifier),
        shape = RoundedCornerShape(32.dp),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = Transparent
        ),
        contentPadding = PaddingValues()
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .background(
                    brush = Brush.horizontalGradient(listOf(BrandSkyBlueLight, BrandSkyBlue))
                )
                .padding(horizontal = 16.dp, vertical = 8.dp),
            contentAlignment = Alignment.Center
        ) {
            Row(
                modifier = Modifier.align(Alignment.Center),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                PokText(
                    text = label,
                    style = PokTypography.subtitle1.copy(color = White),
                )

                // The icon is drawn only when a drawable id is given; it sits after the label,
                // 10dp away and tinted white.
                if (drawableResId != null) {
                    val iconPainter = painterResource(id = drawableResId)
                    Icon(
                        painter = iconPainter,
                        contentDescription = "icon",
                        modifier = Modifier.padding(start = 10.dp),
                        tint = White
                    )
                }
            }
        }
    }
}
