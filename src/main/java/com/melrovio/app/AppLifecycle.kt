/*
 * Holds process-wide launch flags. markHotUserLaunch sets hot from the application's first-launch
 * check, and ZmDevice.startOnLaunch reports it as 1 or 0.
 */
package com.melrovio.app

import android.app.Activity
import timber.log.Timber

object AppLifecycle {

    var started = false

    /**
     * True when this process already had a root launch, so the user came back to a live game.
     */
    var hot = false
        private set

    fun markHotUserLaunch(activity: Activity) {
        hot = !AppApplication.isFirstLaunch()
        Timber.i("markHotUserLaunch - activity(%s) hot(%s)", activity.componentName, hot)
    }
}
