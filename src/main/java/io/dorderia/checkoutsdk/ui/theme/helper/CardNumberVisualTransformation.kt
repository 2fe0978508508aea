package io.dorderia.checkoutsdk.ui.theme.helper

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Shows the card number in groups of four, "1234 5678 9012 3456"; the stored text has no spaces.
 */
internal class CardNumberVisualTransformation : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText =
        TransformedText(AnnotatedString(text.text.chunked(4).joinToString(" ")), object : OffsetMapping {
            // A space follows every fourth character except the last one.
            override fun originalToTransformed(offset: Int) = offset + (offset - 1).coerceAtLeast(0) / 4
            // Every fifth shown position is a space.
            override fun transformedToOriginal(offset: Int) = offset - offset / 5
        })
}
