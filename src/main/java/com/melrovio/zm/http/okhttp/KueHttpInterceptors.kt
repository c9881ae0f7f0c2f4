/*
 * Holds one request interceptor and one response interceptor, both created with this object.
 */
package com.melrovio.zm.http.okhttp

class KueHttpInterceptors {
    val request = RequestInterceptor()
    val response = ResponseInterceptor()
}
