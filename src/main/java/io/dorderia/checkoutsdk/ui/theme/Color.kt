package io.dorderia.checkoutsdk.ui.theme

import androidx.compose.ui.graphics.Color

// Lowercase aliases serve the lowercase imports; @get:JvmName keeps their getters apart on the JVM.
val White = Color.White
@get:JvmName("white") val white = White
/**
 * Grays darken as the number rises, from near white to near black.
 */
val Gray2 = Color(0xFFF2F4F8)
@get:JvmName("gray2") val gray2 = Gray2
val Gray3 = Color(0xFFEBEFF4)
@get:JvmName("gray3") val gray3 = Gray3
val Gray4 = Color(0xFFBBC1CB)
val Gray5 = Color(0xFF898D9B)
@get:JvmName("gray5") val gray5 = Gray5
val Gray6 = Color(0xFF434755)
@get:JvmName("gray6") val gray6 = Gray6
val Gray7 = Color(0xFF131928)
@get:JvmName("gray7") val gray7 = Gray7
val Gray8 = Color(0xFF030319)
@get:JvmName("gray8") val gray8 = Gray8

val Black = Color.Black
@get:JvmName("black") val black = Black


/**
 * Packed as ARGB: alpha 0x08 is 8/255, about 3% opaque black.
 */
val BlackOpacity3 = Color(0x08000000)
@get:JvmName("blackOpacity3") val blackOpacity3 = BlackOpacity3
val Transparent = Color(0x00FFFFFF)
@get:JvmName("transparent") val transparent = Transparent

val BrandSkyBlueLight = Color(0xFF28B2F5)
@get:JvmName("brandSkyBlueLight") val brandSkyBlueLight = BrandSkyBlueLight
val BrandSkyBlue = Color(0xFF008ACD)
@get:JvmName("brandSkyBlue") val brandSkyBlue = BrandSkyBlue
val BrandSkyBlueDark = Color(0xFF0062A5)

val AttentionPrimary = Color(0xFFEC7F00)
@get:JvmName("attentionPrimary") val attentionPrimary = AttentionPrimary
val DangerPrimary = Color(0xFFE90E19)
@get:JvmName("dangerPrimary") val dangerPrimary = DangerPrimary
