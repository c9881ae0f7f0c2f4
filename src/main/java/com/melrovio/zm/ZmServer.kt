/*
 * Runs the caller's block to build a POST on the shared default client.
 */
package com.melrovio.zm

import com.melrovio.zm.http.okhttp.KueOkHttp

/** Zm calls go through the default client, so the interceptors HttpCore hands on apply. */
object ZmServer {
    fun post(init: KueOkHttp.RequestWrapper.() -> Unit) = KueOkHttp.getDefault().post(init)
}
