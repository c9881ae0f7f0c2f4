/*
 * Checks how ActivityStack tracks resumed, paused and destroyed activities across the main
 * activity, the protocol page and the customer-service page, driven through Robolectric
 * controllers. Host.zm is touched once per class so the server is up before the app starts.
 * Because ActivityStack is a process-wide object that outlives a single test, its private state is
 * reached by reflection: the activity list is emptied before each test, and the pause mark is read
 * and backdated.
 */
package app.lifecycle

import android.view.ViewGroup
import android.webkit.WebView
import com.melrovio.Host
import com.melrovio.app.AppActivity
import com.melrovio.app.CustomerServiceActivity
import com.melrovio.app.ProtocolActivity
import com.melrovio.game.GamePlatform
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class ActivityStackTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun zm() {
            Host.zm
        }
    }

    /**
     * Kept accessible so tests can read and backdate the stack's private pause time.
     */
    private val pausedAtMillis = ActivityStack::class.java.getDeclaredField("pausedAtMillis").apply { isAccessible = true }

    /** Empties the stack of the activities that earlier tests left in it. */
    @Before
    fun clear() {
        (ActivityStack::class.java.getDeclaredField("activities").apply { isAccessible = true }.get(ActivityStack) as MutableList<*>).clear()
    }

    private fun pausedAtMillis(): Long = pausedAtMillis.getLong(ActivityStack)

    /** Opens the protocol page from [main], as the game does, and brings it up. */
    private fun openProtocol(main: ActivityController<AppActivity>): ActivityController<ProtocolActivity> {
        GamePlatform.openProtocol("https://zm.test/protocol")
        Host.idle()
        // Robolectric records the intent the main activity started instead of starting it, so the
        // page is built from that intent.
        return Robolectric.buildActivity(ProtocolActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup()
    }

    @Test
    fun pagesOpenTheirUrlAndResumeTheirWebViewAcrossTheStack() {
        val main = Host.launch()
        val protocol = openProtocol(main)
        val protocolView = protocol.get().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals("https://zm.test/protocol", shadowOf(protocolView).lastLoadedUrl)
        assertTrue(shadowOf(protocolView).wasOnResumeCalled())

        GamePlatform.openCustomerService("https://zm.test/service")
        Host.idle()
        val service = Robolectric.buildActivity(CustomerServiceActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup()
        // No no_bar extra was given, so the title bar stays.
        assertTrue(service.get().actionBar!!.isShowing)
        main.pause()
        protocol.pause()
        // Main and protocol are paused, but the service page is still resumed.
        assertTrue(ActivityStack.hasResumedActivity)
        service.pause().destroy()
        assertTrue(ActivityStack.isAllPaused)
        protocol.resume()
        assertTrue(ActivityStack.hasResumedActivity)
    }

    @Test
    fun aDestroyedActivityBelowTheTopTakesOnlyItsOwnEntry() {
        val main = Host.launch()
        val protocol = openProtocol(main)
        // Destroying main below the protocol page removes only main's entry. The page's later
        // pause, resume and destroy are still tracked, ending with an empty stack.
        main.pause().stop().destroy()
        protocol.pause()
        assertTrue(ActivityStack.isAllPaused)
        protocol.resume()
        assertTrue(ActivityStack.hasResumedActivity)
        protocol.pause().stop().destroy()
        assertTrue(ActivityStack.isStackEmpty)
    }

    @Test
    fun pauseMarkIsClearedOnlyByAResumeTenSecondsLater() {
        val main = Host.launch()
        main.pause()
        val pausedAt = pausedAtMillis()
        assertNotEquals(0L, pausedAt)
        main.resume()
        // This resume came well within ten seconds of the pause, so the mark still holds the pause
        // time.
        assertEquals(pausedAt, pausedAtMillis())
        main.pause()
        // Paused twelve seconds ago.
        pausedAtMillis.setLong(ActivityStack, System.currentTimeMillis() - 12_000)
        // 12 000 ms is past the 10 000 ms limit, so this resume clears the mark to 0.
        main.resume()
        assertEquals(0L, pausedAtMillis())
        assertFalse(ActivityStack.isAllPaused)
    }
}
