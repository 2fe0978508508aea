/*
 * Immutable display row for one account or card: two texts, a drawable icon, an optional currency,
 * an enabled flag and an untyped payload.
 */
package io.dorderia.checkoutsdk.ui.screens.accountpaymentmethods

import androidx.annotation.DrawableRes
import io.dorderia.checkoutsdk.data.model.Currency

internal data class AccountPaymentMethodItem(
    val type: AccountPaymentMethodType,
    val primaryInfo: String,
    val secondaryInfo: String,
    @DrawableRes val iconResId: Int,
    val currency: Currency?,
    val isEnabled: Boolean,
    val data: Any
)
