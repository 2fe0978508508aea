/*
 * Lists the supported card brands, each pairing a backend brand name with an icon, a numeric card
 * type code and a regex for the full card number.
 */
package io.dorderia.checkoutsdk.data.model

import androidx.annotation.DrawableRes

import io.dorderia.checkoutsdk.R

/**
 * Enum representing the supported card brands.
 */
enum class CardBrand(
    val backendName: String,
    @DrawableRes val iconResId: Int,
    val numericCardType: String,
    val regexPattern: String
) {

    /**
     * Matches a 4 followed by 12 or 15 more digits, so 13- or 16-digit numbers only.
     */
    VISA(
        backendName = "VISA",
        iconResId = R.drawable.ic_payment_method_visa,
        numericCardType = "001",
        regexPattern = "^4[0-9]{12}(?:[0-9]{3})?$"
    ),

    /**
     * Has an empty numeric type; its regex accepts any digit run after one of these prefixes, with
     * no length limit.
     */
    VISA_ELECTRON(
        backendName = "VISA_ELECTRON",
        iconResId = R.drawable.ic_payment_method_visa,
        numericCardType = "",
        regexPattern = "^(4026|417500|4405|4508|4844|4913|4917)\\d+$"
    ),

    /**
     * Matches exactly 16 digits starting with 51 through 55.
     */
    MASTERCARD(
        backendName = "MASTERCARD",
        iconResId = R.drawable.ic_payment_method_mastercard,
        numericCardType = "002",
        regexPattern = "^5[1-5][0-9]{14}$"
    ),

    MAESTRO_INTERNATIONAL(
        backendName = "MAESTRO_INTERNATIONAL",
        iconResId = R.drawable.ic_payment_method_maestro,
        numericCardType = "",
        regexPattern = "^(5018|5020|5038|5612|5893|6304|6759|6761|6762|6763|0604|6390)\\d+$"
    );
}
