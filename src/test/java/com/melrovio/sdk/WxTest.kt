/*
 * Robolectric tests for the WeChat login and image share, which travel as intents: a request shows
 * up as the next activity the application started, and WeChat's answer is fed back by launching
 * WXEntryActivity with the answer as extras. Before each test the recorded scripts and queued
 * started activities are cleared, so sentToWeChat reads only this test's intent. WeChat counts as
 * installed only once installWeChat adds a package named com.tencent.mm.
 */
package com.melrovio.sdk

import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.melrovio.Host
import com.melrovio.game.GamePlatform
import com.zm.game.kxnjy.wxapi.WXEntryActivity
import java.io.File
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory

@RunWith(RobolectricTestRunner::class)
class WxTest {

    companion object {
        @JvmStatic @BeforeClass fun zm() { Host.zm }
    }

    private val application = RuntimeEnvironment.getApplication()

    @Before
    fun launch() {
        Cocos2dxJavascriptJavaBridge.evaluated.clear()
        Host.launch()
        shadowOf(application).clearNextStartedActivities()
    }

    private fun installWeChat() = shadowOf(application.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })

    /** What the app last sent to WeChat. */
    private fun sentToWeChat(): Intent {
        Host.idle()
        // Asserts the next started intent is addressed to the WeChat package before returning it.
        return shadowOf(application).nextStartedActivity.also { assertEquals("com.tencent.mm", it.`package`) }
    }

    @Test
    fun loginByWx() {
        GamePlatform.loginByWx("s1")
        // With WeChat not installed, login answers the game at once with code -100.
        assertEquals(-100, SdkTest.parsed(Host.awaitScript("'wx:login'")).getInt("code"))
        // Cleared so the next wait finds the answer to the second login, not this one.
        Cocos2dxJavascriptJavaBridge.evaluated.clear()

        installWeChat()
        GamePlatform.loginByWx("s2")
        val request = sentToWeChat()
        // The state given to loginByWx travels in the request, with scope snsapi_userinfo.
        assertEquals(listOf("s2", "snsapi_userinfo"), listOf(request.getStringExtra("state"), request.getStringExtra("scope")))

        val answer = Intent().putExtra("errCode", 0).putExtra("code", "c1").putExtra("state", "s2")
        Robolectric.buildActivity(WXEntryActivity::class.java, answer).setup()
        val json = SdkTest.parsed(Host.awaitScript("'wx:login'"))
        // WeChat's errCode, code and state come back to the game as code, id and session.
        assertEquals(listOf(0, "c1", "s2"), listOf(json.getInt("code"), json.getString("id"), json.getString("session")))
    }

    @Test
    fun shareImageByWx() {
        installWeChat()
        val file = File.createTempFile("share", ".png").apply { deleteOnExit() }
        // A 300 by 200 PNG to share.
        file.outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // As on a device, a file that holds no image decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        val text = File.createTempFile("share", ".txt").apply { deleteOnExit(); writeText("no image") }
        GamePlatform.shareImageByWx(1, text.path)
        Host.idle()
        // A file that does not decode as an image starts nothing.
        assertNull(shadowOf(application).nextStartedActivity)
        GamePlatform.shareImageByWx(1, file.path)
        val share = sentToWeChat()
        assertEquals(1, share.getIntExtra("scene", -1))
        val image = share.getByteArrayExtra("imageData")!!.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        val thumb = share.getByteArrayExtra("thumbData")!!.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        // The image goes at full size while the thumbnail is scaled to 150 by 150, even though 300
        // by 200 is not square.
        assertEquals(listOf(300, 200, 150, 150), listOf(image.width, image.height, thumb.width, thumb.height))
    }
}
