@file:JvmName("CurrencyKt")

package io.dorderia.checkoutsdk.data.model

/**
 * Case-insensitive lookup, so "eur" gives EUR. Unknown strings give null.
 */
fun String.toCurrency(): Currency? =
    Currency.values().firstOrNull { it.backendName.equals(this, ignoreCase = true) }
