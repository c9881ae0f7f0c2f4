/*
 * A mutable record stored per request host in Hosts.dynamicOriginalHostMap; both fields start
 * null.
 */
package com.melrovio.zm.http

class HostInfo {
    var dynamicHostKey: String? = null
    var srcHost: String? = null
}
