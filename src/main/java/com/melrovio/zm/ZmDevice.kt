/*
 * Posts device events to /common/backhaul. Extras are added after event and udi; for example,
 * launch adds hot as 1 or 0.
 */
package com.melrovio.zm

import com.melrovio.app.AppLifecycle

object ZmDevice {

    fun startOnLaunch() = backhaul("launch", "hot" to if (AppLifecycle.hot) 1 else 0)

    fun stay() = backhaul("stay")

    internal fun backhaul(event: String, vararg extra: Pair<String, Any>) =
        ZmTrace.send("/common/backhaul", mapOf("event" to event, "udi" to ZmUdi.value, *extra))
}
