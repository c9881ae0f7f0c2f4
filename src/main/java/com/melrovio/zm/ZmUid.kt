/*
 * Logs a user in with an open id and access token, stores the returned user id in shared
 * preferences, and reports each outcome as a zm:login game event. Success sends 200 with the id, a
 * server error code sends 310002, and a failed request sends 401.
 */
package com.melrovio.zm

import androidx.core.content.edit
import com.melrovio.app.AppPreferences
import com.melrovio.game.GameEvent
import timber.log.Timber

object ZmUid {

    private const val KEY = "zm_uid"
    private const val DEFAULT = ""

    fun login(id: String, token: String) {
        Timber.i("login - id($id)")
        ZmServer.post {
            baseURL = ZmApi.host
            url = "/common/login/wx"
            data = mapOf("open_id" to id, "access_token" to token)
            then {
                Timber.i("login - code(${it.errorCode}) message(${it.errorMessage})")
                // Any nonzero code counts as failure, and the body is then left unparsed.
                if (it.errorCode != 0) {
                    GameEvent.emit("zm:login", 310002)
                    return@then
                }
                val response = it.get(ZmUidLogin::class.java)
                val uid = response.id.toString()
                onLogin(uid)
            }
            catch {
                Timber.e("login - %s", it)
                GameEvent.emit("zm:login", 401)
            }
        }
    }

    fun onLogin(value: String) {
        Timber.i("onLogin - $value")
        this.value = value
        GameEvent.emit("zm:login", 200, value)
    }

    var value: String
        get() {
            val preferences = AppPreferences.sharedPreferences()
            // Returns an empty string when no id has been stored yet.
            return preferences.getString(KEY, DEFAULT) ?: DEFAULT
        }
        set(value) {
            val preferences = AppPreferences.sharedPreferences()
            preferences.edit { putString(KEY, value) }
        }
}
