/*
 * Stores PokPrefs strings in an EncryptedSharedPreferences file. setString, deleteValue and
 * deleteAll each wrap one editor call in a PreferenceEditorHandle and pass it to editPrefFile,
 * which applies it and commits synchronously, turning a failed commit into PersistChangesFailed;
 * getString reads directly.
 */
package io.dorderia.checkoutsdk.data.local.sharedprefs

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import io.dorderia.checkoutsdk.common.exceptions.PokException
import kotlin.Throws

internal class PokPrefsImpl(val context: Context) : PokPrefs {
    companion object {
        private const val ENCRYPTED_SHARED_PREFS_FILENAME = "PokEncryptedSharedPrefs"
    }

    /**
     * Callback that makes edits on an editor before editPrefFile commits them.
     */
    abstract class PreferenceEditorHandle {
        internal abstract fun edit(editor: SharedPreferences.Editor)
    }

    /**
     * A custom getter, so every access rebuilds the master key and reopens the encrypted file
     * instead of reusing one instance.
     */
    private val encryptedSharedPreferences: SharedPreferences
        get() {
            val key = MasterKey.Builder(context)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()
            // SIV on key names is deterministic, so equal keys encrypt identically and lookups
            // find them.
            return EncryptedSharedPreferences.create(
                context,
                ENCRYPTED_SHARED_PREFS_FILENAME,
                key,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
            )
        }

    @Throws(PokException.PrefsException::class)
    private fun editPrefFile(handle: PreferenceEditorHandle) {
        val editor = encryptedSharedPreferences.edit()
        handle.edit(editor)

        // commit() writes synchronously and returns false when persisting fails, which apply()
        // would not report.
        if (!editor.commit()) {
            throw PrefsExceptionImpl.PersistChangesFailed
        }
    }

    @Throws(PokException.PrefsException::class)
    override fun setString(key: String, value: String) {
        editPrefFile(object : PreferenceEditorHandle() {
            override fun edit(editor: SharedPreferences.Editor) {
                editor.putString(key, value)
            }
        })
    }

    /**
     * The null default makes a missing key come back as null.
     */
    override fun getString(key: String): String? =
        encryptedSharedPreferences.getString(key, null)

    @Throws(PokException.PrefsException::class)
    override fun deleteValue(key: String) {
        editPrefFile(object : PreferenceEditorHandle() {
            override fun edit(editor: SharedPreferences.Editor) {
                editor.remove(key)
            }
        })
    }

    @Throws(PokException.PrefsException::class)
    override fun deleteAll() {
        editPrefFile(object : PreferenceEditorHandle() {
            override fun edit(editor: SharedPreferences.Editor) {
                editor.clear()
            }
        })
    }
}
