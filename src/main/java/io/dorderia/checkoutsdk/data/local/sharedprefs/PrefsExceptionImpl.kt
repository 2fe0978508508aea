/*
 * Concrete PrefsException cases; PersistChangesFailed is the singleton PokPrefsImpl throws when a
 * commit returns false.
 */
package io.dorderia.checkoutsdk.data.local.sharedprefs

import io.dorderia.checkoutsdk.common.exceptions.PokException

sealed class PrefsExceptionImpl private constructor() : PokException.PrefsException() {
    object PersistChangesFailed : PrefsExceptionImpl()
}
