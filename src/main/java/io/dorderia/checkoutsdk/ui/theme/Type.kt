package io.dorderia.checkoutsdk.ui.theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import io.dorderia.checkoutsdk.R

// Set of Material typography styles to start with
val PokTypography = Typography(
    h1 = TextStyle(
        fontFamily = FontFamily(Font(R.font.inter_bold)),
        fontSize = 64.sp,
        color = Black,
        lineHeight = 64.sp
    ),
    h4 = TextStyle(
        fontFamily = FontFamily(Font(R.font.inter_bold)),
        fontSize = 22.sp,
        color = Gray7,
        lineHeight = 22.sp
    ),
    subtitle1 = TextStyle(
        fontFamily = FontFamily(Font(R.font.inter_bold)),
        fontSize = 16.sp,
        color = Gray8,
        lineHeight = 22.sp
    ),
    subtitle2 = TextStyle(
        fontFamily = FontFamily(Font(R.font.inter_bold)),
        fontSize = 14.sp,
        color = Gray8,
        lineHeight = 22.sp
    ),
    body1 = TextStyle(
        fontFamily = FontFamily(Font(R.font.inter_regular)),
        fontSize = 16.sp,
        color = Gray5,
        lineHeight = 22.sp
    ),
    body2 = TextStyle(
        fontFamily = FontFamily(Font(R.font.inter_regular)),
        fontSize = 14.sp,
        color = Gray5,
        lineHeight = 20.sp
    ),
    caption = TextStyle(
        fontFamily = FontFamily(Font(R.font.inter_bold)),
        fontSize = 12.sp,
        color = Gray6,
        lineHeight = 16.sp
    ),
    overline = TextStyle(
        fontFamily = FontFamily(Font(R.font.inter_regular)),
        fontSize = 12.sp,
        color = Gray6,
        lineHeight = 16.sp
    )
)
