/*
 * Defines the theme's fixed color constants as ARGB values, where the first byte is alpha: a gray
 * scale, brand blues and alert colors.
 */
package io.dorderia.checkoutsdk.ui.theme

import androidx.compose.ui.graphics.Color

val White = Color.White
val Gray2 = Color(0xFFF2F4F8)
val Gray3 = Color(0xFFEBEFF4)
val Gray4 = Color(0xFFBBC1CB)
val Gray5 = Color(0xFF898D9B)
val Gray6 = Color(0xFF434755)
val Gray7 = Color(0xFF131928)
val Gray8 = Color(0xFF030319)

val Black = Color.Black


/**
 * Alpha byte 0x08 is 8/255, about 3% opaque black, so this only faintly tints what lies beneath
 * it.
 */
val BlackOpacity3 = Color(0x08000000)
val Transparent = Color(0x00FFFFFF)

val BrandSkyBlueLight = Color(0xFF28B2F5)
val BrandSkyBlue = Color(0xFF008ACD)
val BrandSkyBlueDark = Color(0xFF0062A5)

val AttentionPrimary = Color(0xFFEC7F00)
val DangerPrimary = Color(0xFFE90E19)
