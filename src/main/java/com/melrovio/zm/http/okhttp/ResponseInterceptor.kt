/*
 * Collects response handlers in the order they are added. use() appends one and returns it, and
 * the list keeps duplicates.
 */
package com.melrovio.zm.http.okhttp

class ResponseInterceptor {
    internal val handlers : ArrayList<ResponseHandler> by lazy { arrayListOf() }

    fun use(fulfilled: (HttpResponse)->Unit,
            rejected: (()->Unit) = {}
    ): ResponseHandler{
        return ResponseHandler(fulfilled, rejected).apply {
            handlers.add(this)
        }
    }

    data class ResponseHandler(val fulfilled: (HttpResponse)->Unit,
                               val rejected: (()->Unit) = {})
}
