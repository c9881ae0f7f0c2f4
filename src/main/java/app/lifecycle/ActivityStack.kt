package app.lifecycle

import android.content.ComponentName
import timber.log.Timber
import java.util.LinkedList

object ActivityStack {

  /*
    - LIFO 형.
    - 필요한 정보로는 ComponentName + boolean 여야 한다.
   */
  private val activities = LinkedList<ActivityEntry>()

  private const val timeoutMillis: Long = 10 * 1000

  private var pausedAtMillis = 0L

  val isStackEmpty: Boolean
    get() = activities.isEmpty()

  val isAllPaused: Boolean
    get() = !hasResumedActivity

  /**
   * False on an empty stack, so isAllPaused is then true.
   */
  val hasResumedActivity: Boolean
    get() = activities.any { !it.isPaused }

  fun init() {
    Timber.i("initialize")
    WebViewLifecycleCallbacks.register()
  }

  /**
   * Paused 시점을 미리 기록한다.
   */
  fun markPaused() {
    Timber.i("onPause")
    pausedAtMillis = System.currentTimeMillis()
  }

  fun clearPausedTime() {
    if (pausedAtMillis == 0L) {
      // no pause
      return
    }
    // Resets only after at least 10 s in pause: paused at t and resumed at t+4000 ms keeps the
    // mark; resumed at t+12000 ms clears it to 0.
    if (System.currentTimeMillis() - pausedAtMillis < timeoutMillis) {
      // within timeout. nothing happened
      return
    }
    Timber.i("onResume")
    pausedAtMillis = 0L
  }

  /**
   * [app.lifecycle.WebViewLifecycleCallbacks.onActivityPaused] 을 통해 호출된다.
   *
   * Activity 의 ComponentName 을 통해 가장 최상위에 있는 항목으로, Resume 상태의 항목이을 찾아 Paused 으로 업데이트한다.
   */
  fun pauseActivity(activity: ComponentName) {
    val foundEntry = activities.find { it.component == activity && !it.isPaused }
    if (foundEntry != null) {
      Timber.i("pause - activity($activity)")
      foundEntry.isPaused = true
      // Recorded only when an entry actually changes from resumed to paused.
      markPaused()
    }
  }

  /**
   * [app.lifecycle.WebViewLifecycleCallbacks.onActivityDestroyed] 을 통해 호출된다.
   *
   * Activity 의 ComponentName 을 통해 가장 최상위에 있는 항목을 Stack 에서 제거한다.
   */
  fun popActivity(activity: ComponentName) {
    if (activities.isEmpty()) {
      return
    }
    val entry = activities.find { it.component == activity } ?: return
    activities.remove(entry)
    Timber.i("pop - activity($entry)")
  }

  /**
   * [app.lifecycle.WebViewLifecycleCallbacks.onActivityCreated] 을 통해 호출된다.
   *
   * 기존 Activity 항목 위에 새로운 [ActivityEntry] 항목을 Stack 에 추가한다.
   */
  fun pushActivity(component: ComponentName) {
    Timber.i("push - activity($component)")
    activities.push(ActivityEntry(component))
  }

  /**
   * [app.lifecycle.WebViewLifecycleCallbacks.onActivityResumed] 을 통해 호출된다.
   *
   * Activity 의 ComponentName 을 통해 가장 최상위에 있는 항목으로, Paused 상태의 항목을 찾아 Resume 으로 업데이트한다.
   */
  fun resumeActivity(activity: ComponentName) {
    val entry = activities.find { it.component == activity && it.isPaused }
    if (entry != null) {
      Timber.i("resume - activity($activity)")
      entry.isPaused = false
      clearPausedTime()
    }
  }
}
