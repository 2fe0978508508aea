package io.dorderia.checkoutsdk.ui.theme.component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun PokSnackBar(snackBarHostState: SnackbarHostState, modifier: Modifier = Modifier) {
    // A missing action label counts as success, and the match ignores case, so labels like "Error"
    // or "ERROR" mark a failure.
    SnackbarHost(
        hostState = snackBarHostState,
        snackbar = { snackBarData: SnackbarData ->
            // An action label mentioning "error" marks the snackbar as a failure
            val isSuccess: Boolean = !(snackBarData.actionLabel ?: "").contains("error", true)
            PokSnackBarContainer(
                Modifier.wrapContentHeight(Alignment.CenterVertically),
                isSuccess
            ) {
                // The same flag drives container and content so their styling agrees.
                PokSnackBarContent(
                    snackBarData = snackBarData,
                    isSuccess = isSuccess
                )
            }
        },
        modifier = modifier.fillMaxWidth().wrapContentHeight(Alignment.Bottom),
    )
}
