/*
 * Builds the /common/trace form (name, values, udi, uid and any extras) and posts it through send,
 * which ZmDevice's backhaul also uses.
 */
package com.melrovio.zm

import timber.log.Timber

object ZmTrace {

    fun onTrace(name: String, values: List<String>) = trace(name, values)

    fun onTraceOnCore(name: String, values: List<String>) = trace(name, values, "core" to 1)

    fun onAlive() = onTrace("alive", emptyList())

    /**
     * Values are joined with colons, so [a, b] gives "a:b"; onTraceOnCore also adds core = 1.
     */
    private fun trace(name: String, values: List<String>, vararg extra: Pair<String, Any>) = send("/common/trace",
        mapOf("name" to name, "values" to values.joinToString(":"), "udi" to ZmUdi.value, "uid" to ZmUid.value, *extra))

    /** Posts [data] as a form to the zm server, asynchronously; a failure is only logged. */
    internal fun send(path: String, data: Map<String, Any>) {
        ZmServer.post {
            url = ZmApi.host + path
            this.data = data
            catch { Timber.e(it, "send - %s", path) }
        }
    }
}
