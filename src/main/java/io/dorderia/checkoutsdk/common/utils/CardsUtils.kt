/*
 * Returns the first CardBrand, in enum declaration order, whose regex matches the whole card
 * number, or null.
 */
package io.dorderia.checkoutsdk.common.utils

import io.dorderia.checkoutsdk.data.model.CardBrand

import java.util.regex.Pattern

internal object CardsUtils {
    fun findCardBrand(cardNumber: String): CardBrand? {
        return CardBrand.values().firstOrNull {
            Pattern.compile(it.regexPattern).matcher(cardNumber).matches()
        }
    }
}
