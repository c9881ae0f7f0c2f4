/*
 * Gives each config its starting values and merges the shared defaults into a request.
 */
package com.melrovio.zm.http.okhttp

private const val DEFAULT_TIMEOUT = 30_000

class KueOkHttpDefaultConfig : KueOkHttpConfig {
    override var url = ""
    override var baseURL = ""
    override var timeout = DEFAULT_TIMEOUT
    override val headers = mutableMapOf("Content-Type" to "application/x-www-form-urlencoded")
    override var data: Map<String, Any?> = emptyMap()
    override var method = "GET"
    override var synch = false
    override var stream = false
    override var body = ""
    override var hostKey = ""
}

/**
 * Fills what the request left unset from the shared defaults; a timeout still at the built-in
 * default counts as unset.
 */
fun mergeConfig(defaults: KueOkHttpConfig, request: KueOkHttpConfig) {
    if (request.baseURL.isEmpty()) request.baseURL = defaults.baseURL
    if (request.hostKey.isEmpty()) request.hostKey = defaults.hostKey
    // Example: with defaults at 10 000 ms, a request left at 30 000 gets 10 000. A request set to
    // 30 000 on purpose also gets 10 000, since the two can't be told apart.
    if (request.timeout == DEFAULT_TIMEOUT) request.timeout = defaults.timeout
    // putIfAbsent lets the request's own headers win, so its preset Content-Type is never
    // replaced.
    defaults.headers.forEach { (key, value) -> request.headers.putIfAbsent(key, value) }
}
