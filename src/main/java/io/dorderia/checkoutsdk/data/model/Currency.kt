/*
 * Defines the supported currencies, each with its backend code, a display string and an icon, plus
 * a lookup from a code string.
 */
package io.dorderia.checkoutsdk.data.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import io.dorderia.checkoutsdk.R

enum class Currency(val backendName: String, @StringRes val stringResId: Int, @DrawableRes val iconResId: Int) {
    ALL("ALL", R.string.currency_all, R.drawable.ic_currency_all),
    EUR("EUR", R.string.currency_eur, R.drawable.ic_currency_eur),
    USD("USD", R.string.currency_usd, R.drawable.ic_currency_usd),
    GBP("GBP", R.string.currency_gbp, R.drawable.ic_currency_gbp);
}

/**
 * Compares case-insensitively, so "eur" gives EUR; any other string gives null.
 */
fun String.toCurrency(): Currency? =
    Currency.values().firstOrNull { it.backendName.equals(this, ignoreCase = true) }
