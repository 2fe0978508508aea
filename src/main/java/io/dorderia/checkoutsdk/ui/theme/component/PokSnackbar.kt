/*
 * Shows snackbars from the caller's SnackbarHostState, each inside a full-width card with rounded
 * corners. The caller shows and dismisses messages through that state. For each snackbar the
 * success flag is worked out once from its action label, then passed to both the container, which
 * picks the background colour, and the content, which shows the message.
 */
package io.dorderia.checkoutsdk.ui.theme.component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.dorderia.checkoutsdk.ui.theme.BrandSkyBlue
import io.dorderia.checkoutsdk.ui.theme.DangerPrimary
import io.dorderia.checkoutsdk.ui.theme.PokTypography
import io.dorderia.checkoutsdk.ui.theme.White

@Composable
fun PokSnackBar(snackBarHostState: SnackbarHostState, modifier: Modifier = Modifier) {
    SnackbarHost(
        hostState = snackBarHostState,
        snackbar = { snackBarData: SnackbarData ->
            // An action label mentioning "error" marks the snackbar as a failure
            val isSuccess: Boolean = !(snackBarData.actionLabel ?: "").contains("error", true)
            PokSnackBarContainer(
                Modifier.wrapContentHeight(Alignment.CenterVertically),
                isSuccess
            ) {
                PokSnackBarContent(
                    snackBarData = snackBarData,
                    isSuccess = isSuccess
                )
            }
        },
        modifier = modifier.fillMaxWidth().wrapContentHeight(Alignment.Bottom),
    )
}

@Composable
fun PokSnackBarContainer(modifier: Modifier, isSuccess: Boolean, content: @Composable () -> Unit) {
    // Padding comes after fillMaxWidth, so the card sits 16dp in from each edge of the full width.
    Card(
        modifier = modifier.fillMaxWidth().padding(16.dp),
        shape = RoundedCornerShape(8.dp),
        backgroundColor = if (isSuccess) BrandSkyBlue else DangerPrimary,
        content = content
    )
}

// The container already carries the success or error colour, so the message is white either way.
@Composable
fun PokSnackBarContent(snackBarData: SnackbarData, isSuccess: Boolean) {
    // Only the message is drawn, and the action label is never displayed.
    PokText(
        text = snackBarData.message,
        modifier = Modifier.padding(16.dp),
        style = PokTypography.body2.copy(color = White)
    )
}
