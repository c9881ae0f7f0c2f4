/*
 * Holds request handlers in insertion order; use appends one and returns it, and KueOkHttp calls
 * each fulfilled before sending.
 */
package com.melrovio.zm.http.okhttp

class RequestInterceptor {
    internal val handlers : ArrayList<RequestHandler> by lazy { arrayListOf() }
    fun use(fulfilled: (KueOkHttpConfig)->Unit,
            rejected: (()->Unit) = {}
    ): RequestHandler{
        return RequestHandler(fulfilled, rejected).apply {
            handlers.add(this)
        }
    }

    data class RequestHandler(val fulfilled: (KueOkHttpConfig)->Unit,
                              val rejected: (()->Unit) = {})
}
