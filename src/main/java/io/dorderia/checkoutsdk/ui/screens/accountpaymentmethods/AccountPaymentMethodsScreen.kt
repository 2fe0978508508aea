/*
 * Shows the account payment methods screen: a toolbar whose right button navigates back, an intro
 * label, and, once the shared overview state reports success, a tabbed pager of payment options.
 * AccountPaymentMethodsScreen reads the order's supported payment methods from OverviewViewModel
 * and turns them into a list of tab labels. CustomTabs turns that list into a pager, adding a tab
 * row only when there is more than one label. Each pager page shows either the account selection
 * screen or the card selection screen, and both get the same navController and showSnackBar
 * callbacks.
 */
package io.dorderia.checkoutsdk.ui.screens.accountpaymentmethods

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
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
import io.dorderia.checkoutsdk.ui.screens.accountpaymentmethods.accountselection.AccountSelectionScreen
import io.dorderia.checkoutsdk.ui.screens.accountpaymentmethods.cardselection.CardSelectionScreen
import io.dorderia.checkoutsdk.ui.screens.overview.OverviewState
import io.dorderia.checkoutsdk.ui.screens.overview.OverviewViewModel
import io.dorderia.checkoutsdk.ui.theme.Gray3
import io.dorderia.checkoutsdk.ui.theme.Gray8
import io.dorderia.checkoutsdk.ui.theme.PokTypography
import io.dorderia.checkoutsdk.ui.theme.White
import io.dorderia.checkoutsdk.ui.theme.component.PokText
import io.dorderia.checkoutsdk.ui.theme.component.PokToolbar
import kotlinx.coroutines.launch
import org.koin.androidx.compose.getViewModel

/**
 * This opts into the experimental pager API that CustomTabs uses, so callers need no opt-in.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun AccountPaymentMethodsScreen(
    navController: NavController,
    showSnackBar: (msg: String) -> Unit
) {

    PokToolbar(
        title = R.string.account_payment_methods_screen_title,
        rightBtnOnClick = {
            navController.navigateUp()
        }
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
        ) {

            PokText(
                text = R.string.account_payment_methods_screen_intro_label,
                modifier = Modifier
                    .padding(top = 16.dp, bottom = 22.dp)
                    .align(Alignment.CenterHorizontally),
                style = PokTypography.subtitle1
            )

            // The view model comes from Koin, and its LiveData is observed as Compose state, so
            // each new event recomposes this block; while the value is still null, only the
            // toolbar and the intro label are drawn.
            val overviewViewModel: OverviewViewModel = getViewModel()
            val overviewLiveEvent = overviewViewModel.overviewLiveEvent.observeAsState()
            // Only SuccessState draws anything here; every other state leaves the area below the
            // intro label empty.
            overviewLiveEvent.value?.let {
                when (it) {
                    is OverviewState.SuccessState -> {
                        // If either sdkOrder or supportedPaymentMethods is null, no tabs or pager
                        // are shown at all.
                        it.retrieveOrder.sdkOrder?.let { sdkOrder ->
                            sdkOrder.supportedPaymentMethods?.let { paymentMethods ->

                                var tabItems = listOf(
                                    stringResource(id = R.string.payment_methods_screen_tab_label_pok),
                                    stringResource(id = R.string.payment_methods_screen_tab_label_card)
                                )

                                // Both assignments set 0, so the pager always opens on its first
                                // tab.
                                var initialPage = 0

                                //If we have only pok payment
                                if (!paymentMethods.contains("credit-debit-card"))
                                    // For example, paymentMethods = ["rpay-credit"] fails only
                                    // this check, so the single label left is the POK one.
                                    tabItems = listOf(
                                        stringResource(id = R.string.payment_methods_screen_tab_label_pok)
                                    )

                                //If we have only credit/debit card payment method
                                if (!paymentMethods.contains("rpay-credit")) {
                                    // This check runs after the previous one, so it wins when both
                                    // keys are missing: for [] the result is the card label alone,
                                    // and for ["credit-debit-card"] it is also the card label
                                    // alone.
                                    tabItems = listOf(
                                        stringResource(id = R.string.payment_methods_screen_tab_label_card)
                                    )
                                    // This only changes the pager's starting page. With one tab
                                    // the pager has a count of 1, so its only page is 0.
                                    initialPage = 0
                                }

                                CustomTabs(
                                    navController = navController,
                                    showSnackBar = showSnackBar,
                                    modifier = Modifier.padding(top = 16.dp),
                                    tabItems = tabItems,
                                    initialPage = initialPage
                                )
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
    }
}

/**
 * Holds the pager state that both the tab row and the pager share, so tapping a tab and swiping
 * stay in step.
 */
@ExperimentalPagerApi
@Composable
private fun CustomTabs(
    navController: NavController,
    showSnackBar: (msg: String) -> Unit,
    modifier: Modifier = Modifier,
    tabItems: List<String>,
    initialPage: Int,
) {

    // The state is remembered, so initialPage is only used on the first composition; a different
    // value passed later does not move the pager.
    val pagerState = rememberPagerState(initialPage = initialPage)
    // Reading currentPage during composition makes this function recompose when the page changes,
    // so the highlighted tab follows swipes as well as taps.
    val tabIndex = pagerState.currentPage
    val coroutineScope = rememberCoroutineScope()

    Column(
        modifier = modifier
    ) {

        // With a single label the tab row is left out and only the pager is shown.
        if (tabItems.size > 1) {
            // The empty indicator replaces the default underline; the selected tab is marked by
            // its white background and bold font instead.
            TabRow(
                selectedTabIndex = tabIndex,
                modifier = Modifier
                    .height(38.dp)
                    .padding(horizontal = 16.dp)
                    .clip(RoundedCornerShape(8.dp)),
                backgroundColor = Gray3,
                indicator = { },
                tabs = {
                    tabItems.forEachIndexed { itemIndex, item ->
                        Tab(
                            selected = tabIndex == itemIndex,
                            onClick = {
                                coroutineScope.launch {
                                    // animateScrollToPage is a suspend function, so it runs in a
                                    // coroutine scope that is tied to this composition rather than
                                    // inside the click handler directly.
                                    pagerState.animateScrollToPage(itemIndex)
                                }
                            },
                            modifier = if (tabIndex == itemIndex) Modifier
                                .padding(4.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .background(White) else Modifier
                                .padding(4.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .background(Gray3),
                            text = {
                                PokText(
                                    text = item,
                                    style =
                                    if (tabIndex == itemIndex) PokTypography.body2.copy(
                                        fontFamily = FontFamily(
                                            Font(R.font.inter_bold)
                                        ),
                                        color = Gray8
                                    ) else PokTypography.body2.copy(color = Gray8)
                                )
                            }
                        )
                    }
                }
            )
        }

        // The focus manager is read here, in composable scope, so the page lambda below can use
        // it.
        val localFocusManager = LocalFocusManager.current

        // Each page clears focus while it composes, which drops any focus left in a field on the
        // other page.
        HorizontalPager(
            count = tabItems.size,
            state = pagerState
        ) { page ->
            localFocusManager.clearFocus()
            // The account page is chosen only when page 0 is shown and the labels include the
            // exact text "POK"; if the label resource text differs, every page, including page 0,
            // shows the card selection screen.
            if (page == 0 && tabItems.contains("POK"))
                AccountSelectionScreen(
                    navController = navController,
                    showSnackBar = showSnackBar
                )
            else
                CardSelectionScreen(
                    navController = navController,
                    showSnackBar = showSnackBar
                )
        }
    }
}
