/*
 * Settings of a single request or of the shared defaults; mergeConfig fills in a request's unset
 * settings.
 */
package com.melrovio.zm.http.okhttp

interface KueOkHttpConfig {
    var url: String
    var baseURL: String
    // Milliseconds.
    var timeout: Int
    val headers: MutableMap<String, String>
    var data: Map<String, Any?>
    var method: String
    var synch: Boolean
    var stream: Boolean
    var body: String
    var hostKey: String
}
