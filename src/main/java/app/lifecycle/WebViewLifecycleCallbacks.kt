package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import timber.log.Timber

object WebViewLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

  /**
   * onCreate 시, Activity 를 기반으로 LIFO 형태의 [ActivityStack] 에 사용할 항목을 추가한다.
   */
  override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
    activity?.let {
      ActivityStack.pushActivity(it.componentName)
    }
  }

  /**
   * onStart 시, 특별한 처리를 하지 않는다.
   */
  override fun onActivityStarted(activity: Activity?) {
  }

  /**
   * onResume 시, Activity 의 Name 으로 가장 Top + 일시정지 상태의 Activity 를 찾아 [ActivityStack.resumeActivity] 을 호출한다.
   *
   * 만약, [WebView] 가 포함된 Activity 일 경우, [WebView.onResume] 과 [WebView.resumeTimers] 도 수행한다.
   */
  override fun onActivityResumed(activity: Activity?) {
    activity?.let {
      ActivityStack.resumeActivity(it.componentName)
    }
    // Runs even when the stack holds no paused entry for this activity, so the WebView is resumed
    // on every onResume.
    resumeWebView(activity)
  }

  /**
   * onPause 시, Activity 의 Name 으로 가장 Top + 재개 상태의 Activity 를 찾아 [ActivityStack.pauseActivity] 을 호출한다.
   */
  override fun onActivityPaused(activity: Activity?) {
    activity?.let {
      ActivityStack.pauseActivity(it.componentName)
    }
  }

  /**
   * onStop 시, 특별한 처리를 하지 않는다.
   */
  override fun onActivityStopped(activity: Activity?) {
  }

  /**
   * onSaveInstanceState 시, 특별한 처리를 하지 않는다.
   */
  override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
  }

  /**
   * onDestroy 시, [ActivityStack] 에서 항목을 제거한다.
   */
  override fun onActivityDestroyed(activity: Activity?) {
    activity?.let {
      ActivityStack.popActivity(it.componentName)
    }
  }

  fun register() {
    Timber.i("initialize")
    // AppContext.init must have set the application first; it does so before ActivityStack.init
    // calls here.
    AppContext.getApplication().registerActivityLifecycleCallbacks(this)
  }

  /**
   * [WebView] 를 찾아 resume 하는 함수.
   */
  private fun resumeWebView(activity: Activity?) {
    if (activity == null) {
      return
    }
    activity.window?.decorView?.let { decorView ->
      if (decorView is ViewGroup) {
        findWebView(decorView)?.apply {
          onResume()
          resumeTimers()
        }
      }
    }
  }

  /**
   * 재귀적으로 [WebView] 를 찾는 함수
   */
  private fun findWebView(group: ViewGroup): WebView? {
    // Depth-first in child order: only the first WebView found is resumed, and any others in the
    // tree are left as they are.
    for (i in 0 until group.childCount) {
      val child: View = group.getChildAt(i)
      if (child is WebView) {
        return child
      } else if (child is ViewGroup) {
        val webView: WebView? = findWebView(child)
        if (webView != null) {
          return webView
        }
      }
    }
    return null
  }
}
