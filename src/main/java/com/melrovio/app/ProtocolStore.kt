/*
 * Stores protocol acceptance as a boolean in the app preferences; it reads false until accept()
 * stores true.
 */
package com.melrovio.app

import androidx.core.content.edit

object ProtocolStore {

    private const val KEY = "protocol_accepted"

    fun accept() {
        AppPreferences.sharedPreferences().edit { putBoolean(KEY, true) }
    }

    fun isAccepted(): Boolean = AppPreferences.sharedPreferences().getBoolean(KEY, false)
}
