/*
 * Contract for a string key-value store: writes and deletes declare PokException.PrefsException on
 * failure, while getString declares none and may return null.
 */
package io.dorderia.checkoutsdk.data.local.sharedprefs

import io.dorderia.checkoutsdk.common.exceptions.PokException
import kotlin.Throws

internal interface PokPrefs {
    @Throws(PokException.PrefsException::class)
    fun setString(key: String, value: String)
    fun getString(key: String): String?

    @Throws(PokException.PrefsException::class)
    fun deleteValue(key: String)

    @Throws(PokException.PrefsException::class)
    fun deleteAll()
}
