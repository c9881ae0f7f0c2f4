/*
 * Gathers app settings and device identifiers behind static calls for Java and the game.
 * Everything persistent lives in one private SharedPreferences file, which ProtocolStore and
 * TokenHelper also write. edit { } changes the values in memory at once and writes them to disk in
 * the background.
 */
package com.melrovio.app

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.core.content.edit
import app.lifecycle.AppContext
import com.melrovio.sdk.Risk
import com.zm.game.kxnjy.R
import timber.log.Timber

object AppPreferences {

    private const val NAME = "app"
    private const val KEY_OAID = "oaid"
    private const val KEY_SESSION = "session"

    @JvmStatic
    fun sharedPreferences(): SharedPreferences {
        return AppContext.getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun getChannel(): String = AppContext.getApplication().getString(R.string.channel)

    @JvmStatic
    fun getVersion(): String {
        val application = AppContext.getApplication()
        // versionName can be null, and that case becomes an empty string.
        return application.packageManager.getPackageInfo(application.packageName, 0).versionName ?: ""
    }

    @JvmStatic
    fun getDid(): String = Risk.uuid

    @JvmStatic
    fun getImei(): String {
        // The system refuses the IMEI without READ_PHONE_STATE, and to most apps on newer systems.
        return try {
            val manager = AppContext.getApplication().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            manager.imei ?: ""
        } catch (e: Exception) {
            Timber.w("getImei - %s", e.message)
            ""
        }
    }

    @JvmStatic
    fun getOaid(): String = sharedPreferences().getString(KEY_OAID, "") ?: ""

    @JvmStatic
    fun getIdList(): List<String> {
        val androidId = Settings.Secure.getString(AppContext.getApplication().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        // Keeps the order IMEI, OAID, Android ID and drops empty values. For example, with no IMEI
        // and no stored OAID only the Android ID is left, and the list can also end up empty.
        return listOf(getImei(), getOaid(), androidId).filter { it.isNotEmpty() }
    }

    @JvmStatic
    fun enter() {
        Timber.i("enter")
        // Passes on to afterGame on the main activity that AppContext holds.
        AppContext.getMainActivity().afterGame()
    }

    @JvmStatic
    fun exit() {
        Timber.i("exit")
        AppContext.getMainActivity().finish()
    }

    @JvmStatic
    fun login(session: String) {
        Timber.i("login - session(%s)", session)
        sharedPreferences().edit { putString(KEY_SESSION, session) }
    }

    @JvmStatic
    fun logout() {
        Timber.i("logout")
        sharedPreferences().edit { remove(KEY_SESSION) }
    }
}
