/*
 * Pairs an activity's component with its paused flag.
 */
package app.lifecycle

import android.content.ComponentName
import com.melrovio.app.AppActivity

class ActivityEntry(val component: ComponentName) {

  var isPaused: Boolean = true

  /**
   * Reads AppContext's lateinit application, so AppContext.init must run before this is read.
   */
  val isMainActivity: Boolean
    get() = AppContext.getApplication().packageName == component.packageName &&
        component.className == AppActivity::class.java.name
}
