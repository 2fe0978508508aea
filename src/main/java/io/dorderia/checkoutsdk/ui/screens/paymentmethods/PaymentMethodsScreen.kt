/*
 * Renders the checkout's payment-method selection beneath a toolbar whose right button finishes
 * the hosting activity. It observes OverviewViewModel's overviewLiveEvent and waits for a
 * SuccessState. It then reads the order's supported payment methods and turns them into tab labels
 * for CustomTabs. Inside CustomTabs, the pager state decides which tab is selected: tapping a tab
 * and swiping both move it, and each page composes either PayWithPokScreen or PayWithCardScreen
 * with the passed-through callbacks.
 */
package io.dorderia.checkoutsdk.ui.screens.paymentmethods

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import io.dorderia.checkoutsdk.R
import io.dorderia.checkoutsdk.common.extensions.findActivity
import io.dorderia.checkoutsdk.ui.screens.overview.OverviewState
import io.dorderia.checkoutsdk.ui.screens.overview.OverviewViewModel
import io.dorderia.checkoutsdk.ui.screens.paymentmethods.card.PayWithCardScreen
import io.dorderia.checkoutsdk.ui.screens.paymentmethods.pok.PayWithPokScreen
import io.dorderia.checkoutsdk.ui.theme.Gray3
import io.dorderia.checkoutsdk.ui.theme.Gray8
import io.dorderia.checkoutsdk.ui.theme.PokTypography
import io.dorderia.checkoutsdk.ui.theme.White
import io.dorderia.checkoutsdk.ui.theme.component.PokText
import io.dorderia.checkoutsdk.ui.theme.component.PokToolbar
import kotlinx.coroutines.launch
import org.koin.androidx.compose.getViewModel

@OptIn(ExperimentalPagerApi::class)
@Composable
fun PaymentMethodsScreen(
    navController: NavController,
    showSnackBar: (String) -> Unit,
    setSuccessResult: () -> Unit
) {

    // Captured outside the toolbar's content lambda so the close button and the failure Toast both
    // use it.
    val context = LocalContext.current

    PokToolbar(
        title = R.string.payment_methods_screen_title,
        rightBtnOnClick = { context.findActivity().finish() }
    ) {

        val overviewVm: OverviewViewModel = getViewModel()
        // Null until the LiveData first emits, which is why the when below has a null branch that
        // draws nothing.
        val state = overviewVm.overviewLiveEvent.observeAsState().value

        when (state) {
            is OverviewState.SuccessState -> {

                // If the order or its method list is null, the let below is skipped and nothing
                // appears under the toolbar.
                val paymentMethods = state.retrieveOrder.sdkOrder?.supportedPaymentMethods

                paymentMethods?.let { methods ->
                    var tabItems = listOf(
                        stringResource(id = R.string.payment_methods_screen_tab_label_pok),
                        stringResource(id = R.string.payment_methods_screen_tab_label_card)
                    )

                    // Keep only the tabs for the payment methods the order supports
                    var defaultIndex = 0
                    // Example: methods = ["rpay-credit"] leaves only the POK label, so CustomTabs
                    // gets one tab and shows no tab row.
                    if (!methods.contains("credit-debit-card")) {
                        tabItems =
                            listOf(stringResource(id = R.string.payment_methods_screen_tab_label_pok))
                    }

                    // This check runs last and overrides the one above: ["credit-debit-card"]
                    // gives only the card label, and a list with neither string also ends with
                    // just the card label. defaultIndex stays 0 in every branch.
                    if (!methods.contains("rpay-credit")) {
                        tabItems =
                            listOf(stringResource(id = R.string.payment_methods_screen_tab_label_card))
                        defaultIndex = 0
                    }
                    CustomTabs(
                        navController,
                        showSnackBar,
                        setSuccessResult,
                        Modifier.padding(top = 16.dp),
                        tabItems, defaultIndex
                    )
                }
            }
            OverviewState.FailureState -> {
                // Shown once when the failure state enters composition, not on each recomposition.
                LaunchedEffect(Unit) { Toast.makeText(context, "Order not found", Toast.LENGTH_SHORT).show() }
            }
            OverviewState.LoadingState -> {

            }
            null -> {

            }
        }
    }
}

/**
 * Lays out an optional tab row over a horizontal pager with one page per entry in tabItems, pages
 * in label order.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun CustomTabs(
    navController: NavController,
    showSnackBar: (String) -> Unit,
    setSuccessResult: () -> Unit,
    modifier: Modifier = Modifier,
    tabItems: List<String>,
    defaultIndex: Int
) {
    // The initial page is read only on first composition; remember keeps the state, so a later
    // change to defaultIndex is not applied.
    val pagerState = rememberPagerState(defaultIndex)
    // Reading currentPage here makes the tab highlight recompose when the user swipes, keeping
    // tabs and pager in step.
    val tabIndex = pagerState.currentPage
    val coroutineScope = rememberCoroutineScope()

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // With a single label the tab row is hidden and only the pager's one page shows.
        if (tabItems.size > 1) {
            // The empty indicator removes the default underline; the selected tab is marked
            // instead by a white background and a bold label.
            TabRow(
                selectedTabIndex = tabIndex,
                modifier = Modifier
                    .height(38.dp)
                    .padding(horizontal = 16.dp)
                    .clip(RoundedCornerShape(8.dp)),
                backgroundColor = Gray3,
                indicator = { }
            ) {
                tabItems.forEachIndexed { index, item ->
                    Tab(selected = tabIndex == index, onClick = {
                        coroutineScope.launch {
                            // animateScrollToPage suspends, so it runs in the composition-scoped
                            // coroutine scope, which is cancelled when this composable leaves.
                            pagerState.animateScrollToPage(index)
                        }
                    },
                        modifier = if (tabIndex == index) {
                            Modifier
                                .padding(4.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .background(White)

                        } else {
                            Modifier
                                .padding(4.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .background(Gray3)
                        },
                        text = {
                            PokText(
                                text = item, style = if (tabIndex == index) {
                                    PokTypography.body2.copy(
                                        color = Gray8,
                                        fontFamily = FontFamily(Font(R.font.inter_bold))
                                    )
                                } else {
                                    PokTypography.body2.copy(
                                        color = Gray8
                                    )
                                }
                            )
                        }
                    )
                }
            }
        }

        val focusManager = LocalFocusManager.current

        // Focus is cleared each time a page's content composes, so focus held by a field on one
        // page is dropped as pages change.
        HorizontalPager(count = tabItems.size, state = pagerState) { page ->
            focusManager.clearFocus()
            when (page) {
                0 -> {
                    // Page 0 shows the POK screen only if some label equals the literal "POK"; the
                    // check uses the resolved label text, not the method id. Otherwise, as in a
                    // card-only list, it shows the card screen.
                    if (tabItems.contains("POK")) {
                        PayWithPokScreen(
                            navController,
                            showSnackBar
                        )
                    } else {
                        PayWithCardScreen(
                            showSnackBar,
                            setSuccessResult
                        )
                    }
                }
                else -> {
                    // Any page after 0 is the card page, which exists only when both labels are
                    // present.
                    PayWithCardScreen(
                        showSnackBar,
                        setSuccessResult
                    )
                }
            }
        }
    }
}
