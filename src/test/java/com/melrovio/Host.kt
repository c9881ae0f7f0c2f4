/*
 * Test helper shared by every test class. zm is lazy, so the first class to touch it starts the
 * server and later ones reuse it. launch takes the main activity through setup and drains the main
 * looper. The await functions poll until a match appears.
 */
package com.melrovio

import android.os.Looper
import com.melrovio.app.AppActivity
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import zmserver.ZmStandInServer

/**
 * The host's side in tests and the start: the stand-in zm server on the port of R.string.zm_host,
 * the launch of the manifest's activity through Robolectric, and waits on what the app sends.
 */
object Host {

    /** The port of R.string.zm_host; the server must be up before Robolectric creates the app. */
    private const val ZM_PORT = 18723

    val zm: ZmStandInServer by lazy { ZmStandInServer.start(ZM_PORT) }

    fun launch(): ActivityController<AppActivity> =
        Robolectric.buildActivity(AppActivity::class.java).setup().also { idle() }

    /**
     * Runs the tasks that are due now on the main looper; delayed tasks need idleFor.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until the game has been handed a script that contains [text]. */
    fun awaitScript(text: String): String = await { Cocos2dxJavascriptJavaBridge.evaluated.lastOrNull { text in it } }

    /** Waits until the stand-in zm server has received a request at [path] that matches [filter]. */
    fun awaitReceived(path: String, filter: (ZmStandInServer.Received) -> Boolean = { true }) =
        await { zm.received.lastOrNull { it.path == path && filter(it) } }

    private fun <T> await(find: () -> T?): T {
        // Polls for up to ten seconds: drain the looper, check, then sleep 20 ms so that work on
        // other threads, such as HTTP sends, can land.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            idle()
            find()?.let { return it }
            Thread.sleep(20)
        }
        // Fails the test the same way a failed assert does.
        throw AssertionError("timed out")
    }
}
