@file:JvmName("CheckoutResultKt")

package io.dorderia.checkoutsdk.common

import android.content.Intent

/**
 * The key must match the one parseResult reads. Passing false makes the caller see Cancel.
 */
fun CheckoutResult.Success.toIntent(success: Boolean): Intent {
    return Intent().apply { putExtra("result_success", success) }
}
