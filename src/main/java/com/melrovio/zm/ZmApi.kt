/*
 * Reads the base URL from a string resource on every access.
 */
package com.melrovio.zm

import app.lifecycle.AppContext
import com.zm.game.kxnjy.R

object ZmApi {
    /** The zm server's base URL, without a trailing slash. */
    val host: String get() = AppContext.getApplication().getString(R.string.zm_host)
}
