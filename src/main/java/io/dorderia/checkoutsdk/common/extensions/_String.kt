/*
 * Checks a string against the platform's email address pattern.
 */
package io.dorderia.checkoutsdk.common.extensions

import android.util.Patterns

internal fun String.isEmailValid(): Boolean = Patterns.EMAIL_ADDRESS.matcher(this).matches()
