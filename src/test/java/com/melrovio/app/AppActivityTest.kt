/*
 * Runs AppActivity through Robolectric across its first launch, the protocol dialogs, the
 * permission request, the game start, and the game's session, upgrade and exit calls. Each click
 * drains the looper, so the latest dialog is the one that click led to. The game counts as started
 * when the game layer holds exactly one Cocos2dxGLSurfaceView. Server traces arrive
 * asynchronously, so they are awaited.
 */
package com.melrovio.app

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import app.lifecycle.AppContext
import app.lifecycle.ActivityStack
import com.melrovio.Host
import com.melrovio.game.GameApp
import com.melrovio.sdk.Wx
import com.zm.game.kxnjy.R
import java.time.Duration
import org.cocos2dx.lib.Cocos2dxGLSurfaceView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class AppActivityTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun zm() {
            Host.zm
        }
    }

    private fun dialogue(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog()

    private fun message(): CharSequence = shadowOf(dialogue()).message

    private fun click(button: Int) {
        dialogue().getButton(button).performClick()
        Host.idle()
    }

    private fun gameStarted(activity: AppActivity) = activity.gameLayer.childCount == 1 &&
        activity.gameLayer.getChildAt(0) is Cocos2dxGLSurfaceView

    @Test
    fun launchStartsTheAppAndTheMainActivity() {
        val activity = Host.launch().get()
        assertTrue(AppContext.getApplication() is AppApplication)
        assertSame(activity, AppContext.getMainActivity())
        assertTrue(ActivityStack.hasResumedActivity)
        assertTrue(Timber.treeCount() > 0)
        assertNotNull(Wx.api)
        // The trace reaches the server asynchronously, so the test waits until it is received.
        Host.awaitReceived("/common/trace") { it.form["name"] == "activity_create" }
        assertEquals(View.VISIBLE, activity.splashLayer.visibility)
        // No acceptance is stored yet, so the first dialog is the protocol confirmation.
        assertEquals(activity.getString(R.string.protocol_message), message())

        // A second AppActivity that is not the task root finishes at once and leaves the first one
        // as the main activity.
        val second = Robolectric.buildActivity(AppActivity::class.java).also { shadowOf(it.get()).setIsTaskRoot(false) }.create().get()
        assertTrue(second.isFinishing)
        assertSame(activity, AppContext.getMainActivity())
    }

    @Test
    fun agreeAsksForThePermissionsThenResumeStartsTheGame() {
        val controller = Host.launch()
        val activity = controller.get()
        click(DialogInterface.BUTTON_POSITIVE)
        assertTrue(ProtocolStore.isAccepted())
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(200, request.requestCode)
        assertTrue(Manifest.permission.READ_PHONE_STATE in request.requestedPermissions)
        // An array of all zeros means every permission was granted, since 0 is PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(200, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        controller.pause().resume()
        // The game doesn't start on resume itself but on a task posted with a delay; 100 ms of
        // looper time runs it.
        assertFalse(gameStarted(activity))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(gameStarted(activity))
        Host.awaitReceived("/common/trace") { it.form["name"] == "user_permission_result" }
    }

    @Test
    fun disagreeShowsTheAlertWhoseBackReturnsAndQuitGoesHome() {
        val activity = Host.launch().get()
        val confirmation = message()
        // Disagree opens the alert. Its back button (negative) returns to the confirmation without
        // starting anything.
        click(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(activity.getString(R.string.protocol_alert_message), message())
        click(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(confirmation, message())
        assertNull(shadowOf(activity).nextStartedActivity)
        // Disagree, then quit: the home screen is started and the confirmation shows again, with
        // the protocol still unaccepted and no game started.
        click(DialogInterface.BUTTON_NEGATIVE)
        click(DialogInterface.BUTTON_POSITIVE)
        assertTrue(shadowOf(activity).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
        assertEquals(confirmation, message())
        assertFalse(ProtocolStore.isAccepted())
        assertFalse(gameStarted(activity))
    }

    @Test
    fun laterLaunchStartsTheGameWithoutDialoguesAndEnterHidesTheSplash() {
        // A stored acceptance makes the launch skip both dialogs.
        ProtocolStore.accept()
        val activity = Host.launch().get()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertTrue(gameStarted(activity))
        GameApp.enter()
        Host.idle()
        assertEquals(View.GONE, activity.splashLayer.visibility)
    }

    @Test
    fun gameKeepsTheSessionChecksForUpgradesAndExits() {
        val activity = Host.launch().get()
        GameApp.login("s1")
        Host.idle()
        // The session sits under the key "session" in the shared app preferences, which
        // AppPreferences.login writes.
        assertEquals("s1", AppPreferences.sharedPreferences().getString("session", null))
        GameApp.logout()
        Host.idle()
        assertNull(AppPreferences.sharedPreferences().getString("session", null))
        // upgrade is only checked not to throw.
        GameApp.upgrade()
        Host.idle()
        GameApp.exit()
        Host.idle()
        assertTrue(activity.isFinishing)
    }
}
