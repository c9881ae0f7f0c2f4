/*
 * Process-wide host tables: a request's host leads to a host key, and the host key leads to the
 * url that serves it.
 */
package com.melrovio.zm.http

import okhttp3.HttpUrl

/**
 * The maps are fields (no getters), so the property form and the get...() functions don't clash.
 */
object Hosts {
    /** A request host to the host key that serves it; configs { } fills it. */
    @JvmField val dynamicOriginalHostMap = HashMap<String, HostInfo>()
    /** A host key to the url that now serves it; InitWorker fills it under HttpCore.rwLock. */
    @JvmField val dynamicHostMap = HashMap<String, HttpUrl>()

    /**
     * These return the same maps as the fields, so a change through either form is seen by both.
     */
    fun getDynamicOriginalHostMap() = dynamicOriginalHostMap
    fun getDynamicHostMap() = dynamicHostMap
}
