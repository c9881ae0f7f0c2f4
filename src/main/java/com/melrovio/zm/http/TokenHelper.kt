/*
 * Saves the login token under "token" in the app preferences, replacing any earlier token.
 */
package com.melrovio.zm.http

import android.content.Context
import androidx.core.content.edit
import com.melrovio.app.AppPreferences

object TokenHelper {

    private const val KEY = "token"

    fun saveToken(token: String, context: Context) {
        AppPreferences.sharedPreferences().edit { putString(KEY, token) }
    }
}
