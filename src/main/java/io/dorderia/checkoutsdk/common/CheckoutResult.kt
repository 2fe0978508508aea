/*
 * Checkout outcome type, plus a helper that builds the result intent carrying the flag that
 * CheckoutContract reads back.
 */
package io.dorderia.checkoutsdk.common

import android.content.Intent
import io.dorderia.checkoutsdk.data.model.Constants

sealed class CheckoutResult {
    object Success: CheckoutResult()
    object Cancel: CheckoutResult()
}

fun CheckoutResult.Success.toIntent(success: Boolean): Intent {
    return Intent().apply { putExtra(Constants.RESULT_SUCCESS_KEY, success) }
}
