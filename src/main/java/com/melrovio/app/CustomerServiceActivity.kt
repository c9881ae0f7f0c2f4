/*
 * A ProtocolActivity page that can hide its action bar; it inherits the url loading unchanged.
 */
package com.melrovio.app

import android.os.Bundle

/**
 * The customer-service page; with the extra no_bar false it keeps its title bar.
 */
class CustomerServiceActivity : ProtocolActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.getBooleanExtra("no_bar", false)) {
            actionBar?.hide()
        }
    }
}
