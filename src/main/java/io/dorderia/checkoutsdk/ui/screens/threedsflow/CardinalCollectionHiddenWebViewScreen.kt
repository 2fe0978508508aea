/*
 * Shows a centered loading indicator while an invisible WebView runs a device data collection form
 * in the background. The WebView starts on a blank page and exposes a JavaScript bridge named
 * "Android" that reports form readiness to ThreeDsFlowViewModel. A one-time effect builds the form
 * as Base64 from the DeviceDataCollection url and token, then loads it into that view. A build
 * failure is reported to the view model instead.
 */
package io.dorderia.checkoutsdk.ui.screens.threedsflow

import android.webkit.WebView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import com.google.accompanist.web.WebView
import com.google.accompanist.web.rememberWebViewState
import io.dorderia.checkoutsdk.R
import io.dorderia.checkoutsdk.common.utils.web.PokWebAppInterface
import io.dorderia.checkoutsdk.common.utils.web.WebUtil
import io.dorderia.checkoutsdk.data.model.Constants
import io.dorderia.checkoutsdk.data.model.response.DeviceDataCollection
import io.dorderia.checkoutsdk.ui.theme.component.PokLoadingView

@Composable
internal fun CardinalCollectionHiddenWebViewState(
    viewModel: ThreeDsFlowViewModel,
    deviceDataCollection: DeviceDataCollection?
) {
    Column( // loading indicator
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        PokLoadingView(
            stringResId = R.string.pay_with_card_screen_loading_check_3ds
        )
    }
    // This static call applies to every WebView in the app process, not only this one.
    WebView.setWebContentsDebuggingEnabled(false)
    val webViewState = rememberWebViewState(url = Constants.WEB_BLANK_PAGE)

    // Set by onCreated so the effect can load into this view; if it is still null, the safe call
    // skips loadData.
    var webView: WebView? = null

    WebView( // hidden webview with cardinal collection form to generate device info
        state = webViewState,
        modifier = Modifier.alpha(0f),
        onCreated = {
            it.settings.javaScriptEnabled = true
            it.addJavascriptInterface(PokWebAppInterface({
                // Page JavaScript calls back through the "Android" interface, which is how form
                // readiness reaches the view model.
                viewModel.onCardinalCollectionFormReady()
            }), "Android")
            webView = it
        },
    )

    val context = LocalContext.current
    // The constant key makes this run once when the composable enters composition.
    LaunchedEffect(true) {
        // Any exception from building the form becomes a failed Result rather than crashing the
        // composition.
        val result = kotlin.runCatching {
            WebUtil.parseCardinalCollectionFormAsBase64(
                context = context,
                url = deviceDataCollection?.url,
                accessToken = deviceDataCollection?.accessToken
            )
        }
        result.onSuccess {
            // The "base64" encoding argument matches the Base64 string returned by the parser.
            webView?.loadData(it, "text/html", "base64")
        }

        if (result.isFailure) {
            viewModel.onParseCardinalCollectionFormAsBase64Failure()
        }
    }
}
