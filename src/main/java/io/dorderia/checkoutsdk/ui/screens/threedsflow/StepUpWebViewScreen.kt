package io.dorderia.checkoutsdk.ui.screens.threedsflow

import android.webkit.WebView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import com.google.accompanist.web.AccompanistWebViewClient
import com.google.accompanist.web.WebView
import com.google.accompanist.web.rememberWebViewState
import io.dorderia.checkoutsdk.R
import io.dorderia.checkoutsdk.common.utils.web.WebUtil
import io.dorderia.checkoutsdk.data.model.Constants
import io.dorderia.checkoutsdk.data.model.response.PayerAuthenticationEnrollment
import io.dorderia.checkoutsdk.ui.theme.component.PokLoadingView
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

/**
 * Shows a loading view over a hidden WebView until the step-up page has loaded and settled. The
 * socket is connected only after that.
 */
@Composable
internal fun StepUpWebViewState(
    viewModel: ThreeDsFlowViewModel,
    payerAuthenticationEnrollment: PayerAuthenticationEnrollment?
) {
    /**
     * Check if the [WebView] on the page is loaded or not.
     * If not, show a loading state on the screen.
     */
    var isWebViewLoaded by remember { mutableStateOf(false) }
    if (isWebViewLoaded.not()) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            PokLoadingView(R.string.pay_with_card_screen_loading_check_3ds)
        }
    }

    /**
     * Disable remote debugging of the WebView content.
     */
    WebView.setWebContentsDebuggingEnabled(false)

    /**
     * Keep the [WebView] hidden until a delay has passed after its page finished loading.
     */
    val scope = rememberCoroutineScope()
    var currentJob by remember { mutableStateOf<Job?>(null) }
    // The WebView starts blank. The real page arrives through loadData, so onPageFinished for
    // "about:blank" is skipped below.
    val webViewState = rememberWebViewState(Constants.WEB_BLANK_PAGE)
    var webView: WebView? = null
    val webClient = remember {
        object : AccompanistWebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                /**
                 * The default "about:blank" url is not the 3DS page, so ignore [onPageFinished] for it,
                 * and also once [isWebViewLoaded] is already true.
                 */
                if (url != Constants.WEB_BLANK_PAGE && !isWebViewLoaded) {
                    // A later page finish (for example, after a form redirect) cancels the pending
                    // timer and restarts the 1500 ms wait. Timers never stack up.
                    currentJob?.cancel()
                    currentJob = scope.async {
                        delay(1500L)
                        isWebViewLoaded = true
                    }
                }
            }
        }
    }

    // The WebView is kept in composition at alpha 0 rather than left out, so it can load while the
    // loading view is shown.
    WebView(
        state = webViewState,
        modifier = Modifier.alpha(if (isWebViewLoaded) 1F else 0F),
        client = webClient,
        onCreated = { webview ->
            /**
             * Enable JavaScript for the A3DS screen.
             */
            webview.settings.javaScriptEnabled = true
            webView = webview
        }
    )

    /**
     * Parse A3DS data.
     */
    val context = LocalContext.current
    // Runs once when this composable enters composition. Recomposition does not parse or load the
    // form again.
    LaunchedEffect(true) {
        runCatching {
            WebUtil.parseStepUpFormAsBase64(
                context = context,
                url = payerAuthenticationEnrollment?.stepUp?.url,
                accessToken = payerAuthenticationEnrollment?.stepUp?.accessToken,
                md = payerAuthenticationEnrollment?.MD
            )
        }.onSuccess { html ->
            webView?.loadData(html, "text/html", "base64")
        }.onFailure {
            // On any parse exception no page is loaded, so the loading view stays.
            viewModel.onParseStepUpFormAsBase64Failure()
        }
    }

    if (isWebViewLoaded) {
        // Connects once when the flag becomes true, not again on each recomposition.
        LaunchedEffect(Unit) { viewModel.connectSocket() }
    }
}
