/*
 * Shows one url in a WebView that fills the page. start() opens this page from the main activity
 * and passes the url as an extra.
 */
package com.melrovio.app

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import app.lifecycle.AppContext
import timber.log.Timber

/**
 * A page that shows its url in a WebView.
 */
open class ProtocolActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("url") ?: ""
        Timber.i("onCreate - url(%s)", url)
        setContentView(WebView(this).apply { loadUrl(url) })
    }

    companion object {
        fun start(url: String) {
            // Starting from an activity rather than from the application context needs no new-task
            // flag.
            val activity = AppContext.getMainActivity()
            activity.startActivity(Intent(activity, ProtocolActivity::class.java).putExtra("url", url))
        }
    }
}
