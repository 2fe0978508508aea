/*
 * Wraps Compose content in a Material theme built from this package's light palette, typography
 * and shapes.
 */
package io.dorderia.checkoutsdk.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable

/**
 * Only three slots are set here; lightColors fills the rest, such as background, surface and
 * error, with Material's light defaults.
 */
private val LightColorPalette = lightColors(
    primary = BrandSkyBlue,
    primaryVariant = BrandSkyBlueDark,
    secondary = AttentionPrimary,
)

@Composable
fun CheckoutSdkTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colors = LightColorPalette,
        typography = PokTypography,
        shapes = Shapes,
        content = content
    )
}
