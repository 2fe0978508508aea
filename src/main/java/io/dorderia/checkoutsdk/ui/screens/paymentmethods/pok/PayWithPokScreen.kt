/*
 * Drives the pay-with-POK step of checkout, choosing what to draw from view model state: an idle
 * screen with a bottom sheet of sign-in choices, a loading view that hands off to the POK app, or
 * a WebView that shows a web sign-in form. The main button and the sheet items only call view
 * model methods. The screen reacts to the events and state those methods produce: it opens the
 * sheet, navigates to the overview or swaps the whole body. A successful sign-in can arrive from
 * the hosting CheckoutActivity or from the page's JavaScript bridge, and both end in
 * onSuccessfulAuth on the same view model.
 */
package io.dorderia.checkoutsdk.ui.screens.paymentmethods.pok

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.google.accompanist.web.WebView
import com.google.accompanist.web.WebViewState
import com.google.accompanist.web.rememberWebViewState
import io.dorderia.checkoutsdk.PokCheckout
import io.dorderia.checkoutsdk.R
import io.dorderia.checkoutsdk.common.extensions.findActivity
import io.dorderia.checkoutsdk.common.extensions.isPackageInstalled
import io.dorderia.checkoutsdk.common.utils.web.PokWebAppInterface
import io.dorderia.checkoutsdk.common.utils.web.WebUtil
import io.dorderia.checkoutsdk.data.model.Constants
import io.dorderia.checkoutsdk.ui.main.CheckoutActivity
import io.dorderia.checkoutsdk.ui.main.CheckoutState
import io.dorderia.checkoutsdk.ui.navigation.Screen
import io.dorderia.checkoutsdk.ui.theme.Gray6
import io.dorderia.checkoutsdk.ui.theme.Gray8
import io.dorderia.checkoutsdk.ui.theme.PokTypography
import io.dorderia.checkoutsdk.ui.theme.White
import io.dorderia.checkoutsdk.ui.theme.component.PokGradientButton
import io.dorderia.checkoutsdk.ui.theme.component.PokLoadingView
import io.dorderia.checkoutsdk.ui.theme.component.PokText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.getViewModel

/**
 * Entry composable for this step; it observes three view model streams plus the activity's auth
 * stream and re-runs whenever any of them changes.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun PayWithPokScreen(
    navController: NavController,
    showSnackBar: (String) -> Unit
) {

    val viewModel: PayWithPokViewModel = getViewModel()
    val snackBarLiveEvent = viewModel.snackBarEvent.observeAsState()
    // Two separate streams: payWithPokLiveEvent holds a persistent state that picks the body,
    // while payWithPokEvent carries one-off actions read through getContentIfNotHandled.
    val payWithPokLiveEvent = viewModel.payWithPokLiveEvent.observeAsState()
    val payWithPokEvent = viewModel.payWithPokEvent.observeAsState()
    val context = LocalContext.current
    val activity = context.findActivity()
    // Null when the hosting activity is not a CheckoutActivity; the later when then has nothing to
    // act on and app-based sign-in results are not picked up here.
    val onSuccessfulAuthLiveEvent =
        (activity as? CheckoutActivity)?.onSuccessfulAuthLiveEvent?.observeAsState()
    val coroutineScope = rememberCoroutineScope()
    // Created here rather than in IdleState so the NoTokenState branch below can open the same
    // sheet that IdleState draws.
    val modalBottomSheetState = rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Hidden)

    snackBarLiveEvent.value?.getContentIfNotHandled()?.let { showSnackBar(it) }
    // The else branch covers the initial null value and any state other than the two auth states,
    // so the idle screen is the default body.
    when (payWithPokLiveEvent.value) {
        PayWithPokState.AppAuthState -> AppAuthState()
        PayWithPokState.WebAuthState -> WebAuthState(viewModel = viewModel)
        else -> IdleState(
            coroutineScope = coroutineScope,
            modalBottomSheetState = modalBottomSheetState,
            viewModel = viewModel,
            showSnackBar = showSnackBar
        )
    }
    // Each LaunchedEffect here is keyed on the current time, so a fresh key is used on every
    // composition that reaches this branch and the effect starts again instead of being skipped as
    // unchanged.
    when (payWithPokEvent.value?.getContentIfNotHandled()) {
        is PayWithPokState.NavigateToOverview -> LaunchedEffect(System.currentTimeMillis()) {
            navController.navigate(Screen.Overview.route)
        }
        is PayWithPokState.NoTokenState -> LaunchedEffect(System.currentTimeMillis()) {
            modalBottomSheetState.show()
        }
        else -> Unit
    }
    // Routes a success reported by the activity (for example, after returning from the POK app)
    // into the view model's no-argument onSuccessfulAuth.
    when (onSuccessfulAuthLiveEvent?.value?.getContentIfNotHandled()) {
        is CheckoutState.OnSuccessfulAuth -> viewModel.onSuccessfulAuth()
        else -> Unit
    }
}

/**
 * Wraps the main screen in a modal sheet whose visibility is controlled only through the shared
 * modalBottomSheetState.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun IdleState(
    coroutineScope: CoroutineScope,
    modalBottomSheetState: ModalBottomSheetState,
    viewModel: PayWithPokViewModel,
    showSnackBar: (String) -> Unit
) {
    ModalBottomSheetLayout(
        sheetShape = RoundedCornerShape(
            topStart = 16.dp,
            topEnd = 16.dp
        ),
        sheetElevation = 8.dp,
        sheetBackgroundColor = White,
        sheetContent = {
            BottomSheetContent(
                coroutineScope = coroutineScope,
                modalBottomSheetState = modalBottomSheetState,
                viewModel = viewModel,
                showSnackBar = showSnackBar
            )
        },
        sheetState = modalBottomSheetState,
        content = {
            MainScreen(viewModel = viewModel)
        }
    )
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun BottomSheetContent(
    coroutineScope: CoroutineScope,
    modalBottomSheetState: ModalBottomSheetState,
    viewModel: PayWithPokViewModel,
    showSnackBar: (String) -> Unit
) {
    val context = LocalContext.current
    // Resolved during composition and stored on the view model, because the click lambda below
    // runs outside composition and cannot call stringResource itself.
    viewModel.pokAppIsNotInstalledMessage =
        stringResource(R.string.pay_with_pok_screen_pok_app_is_not_installed)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        PokText(
            modifier = Modifier.padding(top = 8.dp, bottom = 24.dp),
            text = R.string.pay_with_pok_screen_bottom_sheet_title,
            style = PokTypography.body2.copy(color = Gray6)
        )
        BottomSheetItem(
            drawableResId = R.drawable.ic_android,
            stringResId = R.string.pay_with_pok_screen_bottom_sheet_item_app,
            modifier = Modifier.padding(bottom = 16.dp),
            onClick = {
                if (context.isPackageInstalled(Constants.POK_APP_PACKAGE_NAME)) {
                    viewModel.onAppAuthClicked()
                } else {
                    showSnackBar(viewModel.pokAppIsNotInstalledMessage)
                }
            },
            coroutineScope = coroutineScope,
            modalBottomSheetState = modalBottomSheetState
        )
        BottomSheetItem(
            drawableResId = R.drawable.ic_web,
            stringResId = R.string.pay_with_pok_screen_bottom_sheet_item_web,
            modifier = Modifier.padding(bottom = 8.dp),
            onClick = { viewModel.onWebAuthClicked() },
            coroutineScope = coroutineScope,
            modalBottomSheetState = modalBottomSheetState
        )
    }
}

/**
 * One tappable row of the sheet: an icon and a label taken from the same string resource, which
 * also serves as the icon's content description.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun BottomSheetItem(
    @DrawableRes drawableResId: Int,
    @StringRes stringResId: Int,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    coroutineScope: CoroutineScope,
    modalBottomSheetState: ModalBottomSheetState
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // The hide animation is started in a coroutine and is not awaited, so onClick runs
                // at once while the sheet is still closing.
                coroutineScope.launch { modalBottomSheetState.hide() }
                onClick()
            }
            .then(modifier),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Icon(
            painter = painterResource(id = drawableResId),
            contentDescription = stringResource(id = stringResId),
            modifier = Modifier.padding(end = 16.dp)
        )
        PokText(
            text = stringResId,
            style = PokTypography.body1.copy(color = Gray8)
        )
    }
}

/**
 * Idle body shown under the sheet: logo, title, description and one action button.
 */
@Composable
private fun MainScreen(viewModel: PayWithPokViewModel) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.logo_pay_with_pok),
            contentDescription = stringResource(R.string.pay_with_pok_screen_title),
            modifier = Modifier.padding(bottom = 16.dp)
        )
        PokText(
            modifier = Modifier.padding(bottom = 4.dp),
            text = R.string.pay_with_pok_screen_title,
            style = PokTypography.subtitle1
        )
        PokText(
            modifier = Modifier.padding(start = 48.dp, end = 48.dp, bottom = 24.dp),
            text = R.string.pay_with_pok_screen_body,
            style = PokTypography.body2
        )
        // The button only reports the tap; whether the sheet opens (NoTokenState) or the flow goes
        // straight to the overview depends on the event the view model sends back.
        PokGradientButton(
            onClick = viewModel::onPayWithPokClicked,
            modifier = Modifier.padding(horizontal = 16.dp),
            text = R.string.pay_with_pok_screen_action,
            icon = R.drawable.ic_pop_out
        )
    }
}

/**
 * Shows a loading view while the POK app is opened through a deep link; the result comes back
 * through the activity's onSuccessfulAuthLiveEvent.
 */
@Composable
private fun AppAuthState() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        PokLoadingView(R.string.pay_with_pok_screen_app_loading)
        // The app's own URI scheme, taken from resources and sent to the POK app as the prefix to
        // use when it links back.
        val deeplinkPrefix = stringResource(R.string.pok_scheme)
        // The query is built by plain concatenation of the merchant's app name, the deep link
        // prefix and the merchant id held on PokCheckout.merchantInfo.
        val authorizeAppUrl = "pokpay://authorize-app?appName=" +
                PokCheckout.merchantInfo.appName +
                "&deeplinkPrefix=" + deeplinkPrefix +
                "&merchantId=" + PokCheckout.merchantInfo.merchantId

        // ACTION_VIEW with this URI lets the system pick the activity that handles the pokpay
        // scheme.
        val pokIntent = Intent(Intent.ACTION_VIEW, Uri.parse(authorizeAppUrl))
        val context = LocalContext.current
        // Started once when this state enters composition, not again on each recomposition.
        LaunchedEffect(Unit) { context.startActivity(pokIntent) }
    }
}

/**
 * Web sign-in: starts from a blank page, then loads a server-made form straight into the WebView
 * as base64 HTML.
 */
@Composable
private fun WebAuthState(viewModel: PayWithPokViewModel) {
    // Starting with the blank page gives the WebView something to show until the form has been
    // fetched.
    val state: WebViewState = rememberWebViewState(url = Constants.WEB_BLANK_PAGE)
    // Filled in by onCreated so the effect below can reach the platform WebView to call loadData.
    var webView: WebView? = null
    WebView(
        state = state,
        onCreated = { webViewInstance ->
            webViewInstance.settings.javaScriptEnabled = true
            webViewInstance.addJavascriptInterface(
                PokWebAppInterface(
                    onSuccessfulAuth = { viewModel.onSuccessfulAuth(it) }
                ), "Android"
            )
            webView = webViewInstance
        }
    )

    val context = LocalContext.current
    // Keyed on a constant, so the form is fetched once while this state stays in composition.
    LaunchedEffect(true) {
        // runCatching turns any exception from the fetch or encoding into a failed Result, so
        // exactly one of the two branches below runs.
        val authenticationFormBase64Result = runCatching {
            WebUtil.parseAuthenticationFormAsBase64(
                context = context,
                url = System.getProperty("checkoutsdk.auth.url", "https://auth.checkout-provider.example/"),
                merchantId = PokCheckout.merchantInfo.merchantId,
                appName = PokCheckout.merchantInfo.appName
            )
        }
        //If we have form base 64 we just load it into webview
        authenticationFormBase64Result.getOrNull()?.let {
            // The safe call skips loading when no WebView instance has been stored yet.
            webView?.loadData(it, "text/html", "base64")
        }
        //Otherwise the view model handles the failure
        authenticationFormBase64Result.exceptionOrNull()?.let {
            viewModel.onParseAuthenticationFormAsBase64Failure()
        }
    }
}
