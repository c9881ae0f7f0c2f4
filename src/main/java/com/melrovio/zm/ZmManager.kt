/*
 * Wires zm networking into the app's start. onApplicationAttachBaseContext must run first, because
 * onApplicationCreate reads the stored application and reading a lateinit before it is set throws.
 * onApplicationCreate sets the default client's base URL and host key, hands both interceptors to
 * HttpCore, then creates ZmUdi.
 */
package com.melrovio.zm

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import com.melrovio.zm.http.AcTokenInterceptor2
import com.melrovio.zm.http.HostInterceptor
import com.melrovio.zm.http.HttpCore
import com.melrovio.zm.http.okhttp.KueOkHttp
import timber.log.Timber

object ZmManager {

    private lateinit var application: Application

    fun onApplicationAttachBaseContext(app: Application, base: Context?) {
        application = app
    }

    fun onApplicationCreate() {
        Timber.i("onApplicationCreate")
        // Registers the zm host in Hosts under the key that the zm host list names.
        KueOkHttp.getDefault().configs {
            baseURL = ZmApi.host
            hostKey = "zm"
        }
        val debug = application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        HttpCore.create(application, listOf(HostInterceptor(debug), AcTokenInterceptor2()))
        ZmUdi.create(null)
    }

    fun onActivityCreate() = ZmTrace.onTrace("activity_create", emptyList())

    /**
     * Only the intent's data string is sent; a null intent or an intent without data gives an
     * empty values list.
     */
    fun onActivityIntent(intent: Intent?) = ZmTrace.onTrace("activity_intent", listOfNotNull(intent?.dataString))

    fun onActivityPause() = ZmTrace.onTrace("activity_pause", emptyList())

    fun onActivityResume() = ZmTrace.onTrace("activity_resume", emptyList())
}
