/*
 * Context extensions that show toasts, walk wrapper contexts to their Activity, and check whether
 * a package is installed.
 */
package io.dorderia.checkoutsdk.common.extensions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.widget.Toast

internal fun Context.showShortToast(text: String) {
    showToast(this, text, Toast.LENGTH_SHORT)
}

internal fun Context.showLongToast(text: String) {
    showToast(this, text, Toast.LENGTH_LONG)
}

private fun showToast(context: Context, text: String, duration: Int) {
    Toast.makeText(context, text, duration).show()
}

internal fun Context.findActivity(): Activity {
    var context = this
    // Peels ContextWrapper layers through baseContext until an Activity appears; reaching a
    // non-wrapper base throws IllegalStateException.
    while (context is ContextWrapper) {
        if (context is Activity) {
            return context
        }
        context = context.baseContext
    }
    throw IllegalStateException("no activity")
}

internal fun Context.isPackageInstalled(packageName: String): Boolean {
    return try {
        this.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (exception: Exception) {
        false
    }
}
