/*
 * Renders a card listing account payment methods, one row per item. Each row has an icon box, a
 * primary label and a secondary line built from the item's type, currency and enabled state.
 * Enabled items get a white background and pass their data object to onClick when tapped. Disabled
 * items get a tinted background and no click handler, and disabled accounts also show a warning
 * span. Dividers separate the rows, and no divider follows the last one. The composable keeps no
 * state of its own; every value comes from the items list passed in.
 */
package io.dorderia.checkoutsdk.ui.screens.accountpaymentmethods

import android.text.TextUtils
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.dorderia.checkoutsdk.R
import io.dorderia.checkoutsdk.ui.theme.AttentionPrimary
import io.dorderia.checkoutsdk.ui.theme.BlackOpacity3
import io.dorderia.checkoutsdk.ui.theme.Gray2
import io.dorderia.checkoutsdk.ui.theme.Gray3
import io.dorderia.checkoutsdk.ui.theme.Gray6
import io.dorderia.checkoutsdk.ui.theme.Gray7
import io.dorderia.checkoutsdk.ui.theme.PokTypography
import io.dorderia.checkoutsdk.ui.theme.component.PokText
import io.dorderia.checkoutsdk.ui.theme.White

/**
 * onClick receives item.data typed as Any, so the caller must cast it back to whatever it stored
 * there. The callback can only fire for enabled items, because disabled rows never get a clickable
 * modifier. An empty list renders an empty bordered card with no rows or dividers.
 */
@Composable
internal fun AccountPaymentMethodsList(
    items: List<AccountPaymentMethodItem>,
    onClick: (Any) -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        backgroundColor = White,
        border = BorderStroke(1.dp, Gray2),
        elevation = 2.dp
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            // The index is used only to decide whether a divider follows the current item.
            items.forEachIndexed { index, item ->
                // Item
                val baseItemModifier = Modifier
                    .fillMaxWidth()
                    .then(
                        if (item.isEnabled)
                            Modifier
                                .background(White)
                                .clickable(onClick = { onClick(item.data) })
                        else
                            Modifier.background(BlackOpacity3)
                    )

                // The enabled-dependent modifier sits on this outer column, so the background and
                // click area cover both the padded row and the divider beneath it.
                Column(
                    modifier = baseItemModifier
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 12.dp, vertical = 16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The fixed 60x40 bordered box stacks its images. The method icon is
                        // centered with 6dp padding, and an optional 16dp currency badge is pinned
                        // to the bottom-end corner.
                        Box(
                            modifier = Modifier
                                .width(width = 60.dp)
                                .height(40.dp)
                                .border(1.dp, Gray3, RoundedCornerShape(8.dp)),
                            contentAlignment = Alignment.TopStart
                        ) {
                            Image(
                                modifier = Modifier
                                    .padding(6.dp)
                                    .align(Alignment.Center),
                                painter = painterResource(id = item.iconResId),
                                contentDescription = item.primaryInfo
                            )
                            // CARD items never show a currency badge. An ACCOUNT whose currency is
                            // null shows only the main icon.
                            if (item.type == AccountPaymentMethodType.ACCOUNT) {
                                item.currency?.let { currency ->
                                    Image(
                                        modifier = Modifier
                                            .size(16.dp)
                                            .padding(end = 1.dp, bottom = 1.dp)
                                            .align(Alignment.BottomEnd),
                                        painter = painterResource(id = currency.iconResId),
                                        contentDescription = stringResource(currency.stringResId)
                                    )
                                }
                            }
                        }
                        // The text column has no weight, so its width follows its content rather
                        // than filling the rest of the row.
                        Column(modifier = Modifier.padding(start = 8.dp)) {
                            PokText(
                                text = item.primaryInfo,
                                style = PokTypography.body1.copy(
                                    color = Gray7
                                )
                            )
                            val secondaryInfo = buildAnnotatedString {
                                when (item.type) {
                                    // A card's secondary line is its secondaryInfo alone, whether
                                    // or not it is enabled.
                                    AccountPaymentMethodType.CARD -> {
                                        append(item.secondaryInfo)
                                    }

                                    AccountPaymentMethodType.ACCOUNT -> {
                                        // The parts are secondaryInfo, a space, and the currency
                                        // label. For example, "1234" with a currency label "EUR"
                                        // becomes "1234 EUR". When currency is null the text ends
                                        // in a space, giving "1234 ".
                                        append(
                                            TextUtils.concat(
                                                item.secondaryInfo,
                                                " ",
                                                item.currency?.let {
                                                    // stringResource is a composable call. It can run
                                                    // here because the builder lambda and let are inline
                                                    // within this composable's scope.
                                                    stringResource(it.stringResId)
                                                } ?: ""
                                            ).toString()
                                        )
                                        // Only disabled accounts get this extra span. A disabled
                                        // card is marked only by the tinted background and the
                                        // divider color.
                                        if (!item.isEnabled) {
                                            append(" ")
                                            // The span overrides only color, size and font for the
                                            // label. The surrounding overline style still applies
                                            // to the rest of the line.
                                            withStyle(
                                                SpanStyle(
                                                    color = AttentionPrimary,
                                                    fontSize = 12.sp,
                                                    fontFamily = FontFamily(
                                                        Font(R.font.inter_regular)
                                                    ),
                                                )
                                            ) {
                                                append(stringResource(id = R.string.account_selection_screen_not_enough_funds_label))
                                            }
                                        }
                                    }
                                }
                            }
                            PokText(
                                text = secondaryInfo,
                                style = PokTypography.overline.copy(
                                    color = Gray6
                                )
                            )
                        }
                    }

                    // lastIndex is size minus one. With three items, dividers follow indexes 0 and
                    // 1 only. The divider takes its color from the item above it: Gray2 when that
                    // item is enabled, Gray3 when it is disabled.
                    if (index < items.lastIndex) {
                        Divider(
                            color = if (item.isEnabled) Gray2 else Gray3,
                            thickness = 2.dp
                        )
                    }
                }
            }
        }
    }
}
