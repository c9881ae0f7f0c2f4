/*
 * Holds the Application and a weak reference to the main activity. init stores the application
 * before starting activity tracking, so it must run first.
 */
package app.lifecycle

import android.app.Application
import com.melrovio.app.AppActivity
import java.lang.ref.WeakReference
import timber.log.Timber

object AppContext {

  private lateinit var application: Application

  private var mainReference: WeakReference<AppActivity>? = null

  fun getApplication(): Application {
    return application
  }

  fun getMainActivity(): AppActivity {
    // Throws if no main activity is set or it has been collected.
    return mainReference!!.get()!!
  }

  fun init(application: Application) {
    Timber.i("initialize")
    this.application = application
    ActivityStack.init()
  }

  /**
   * Calling with null only clears the reference.
   */
  fun setMainActivity(activity: AppActivity? = null) {
    mainReference?.clear()
    mainReference = null
    activity?.let {
      mainReference = WeakReference(it)
    }
  }
}
