/*
 * Adds a slash, for display only, to a month-year field and maps cursor offsets across it.
 */
package io.dorderia.checkoutsdk.ui.theme.helper

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Shows the stored MMYY as MM/YY; the slash appears once a third character is typed.
 */
internal class MonthYearVisualTransformation : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        val raw = text.text
        // For example, "1226" shows as "12/26", while "12" stays "12".
        val shown = if (raw.length > 2) raw.take(2) + "/" + raw.drop(2) else raw
        return TransformedText(AnnotatedString(shown), object : OffsetMapping {
            // Offsets past the month move by one for the slash, so original 3 becomes 4, while
            // offset 2, before the slash, stays 2.
            override fun originalToTransformed(offset: Int) = if (offset > 2) offset + 1 else offset
            override fun transformedToOriginal(offset: Int) = if (offset > 2) offset - 1 else offset
        })
    }
}
