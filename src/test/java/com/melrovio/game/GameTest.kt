/*
 * Robolectric tests for the game's ad and platform calls, each run against an activity started by
 * Host.launch, with Host.idle letting posted work finish before the checks. The ad test runs every
 * show/hide pair against its own container and expects show to append a TextView that hide removes
 * again. The platform test checks the channel id, the empty ids before the phone-state permission
 * is granted, and the clipboard. The trace test checks how colon-separated keys, values and types
 * reach the TalkingData and Umeng event records.
 */
package com.melrovio.game

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melrovio.Host
import com.tendcloud.tenddata.TalkingDataGA
import com.umeng.analytics.MobclickAgent
import com.zm.game.kxnjy.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GameTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun zm() {
            // The value is discarded; only reading Host.zm once before any test runs counts here.
            Host.zm
        }
    }

    @Test
    fun gameShowsAndHidesEachAd() {
        val activity = Host.launch().get()
        GameAd.preload()
        val containerAd = activity.findViewById<View>(R.id.containerAd)
        val splashContainer = activity.findViewById<ViewGroup>(R.id.splashContainer)
        val ads = listOf(
            Triple(GameAd::showDialogue, GameAd::hideDialogue, activity.findViewById<ViewGroup>(R.id.frameAd)),
            Triple(GameAd::showInterstitial, GameAd::hideInterstitial, activity.adLayer),
            Triple(GameAd::showReward, GameAd::hideReward, activity.adLayer),
            Triple(GameAd::showSplash, GameAd::hideSplash, splashContainer),
        )
        for ((show, hide, frame) in ads) {
            // The child count before show gives the index the new ad must land at and the count
            // hide must restore.
            val before = frame.childCount
            show("label")
            Host.idle()
            val ad = frame.getChildAt(before) as TextView
            // Each ad is expected to read Ad, a line break, then the label given to show.
            assertEquals("Ad\nlabel", ad.text.toString())
            assertTrue(ad.isShown)
            hide()
            Host.idle()
            assertEquals(before, frame.childCount)
        }
        // Once every ad is hidden, both containers are gone, while adLayer, shared by interstitial
        // and reward, stays visible.
        assertEquals(View.GONE, containerAd.visibility)
        assertEquals(View.GONE, splashContainer.visibility)
        assertEquals(View.VISIBLE, activity.adLayer.visibility)
    }

    @Test
    fun platformGivesTheIdsAndTheClipboard() {
        val activity = Host.launch().get()
        assertEquals(activity.getString(R.string.channel), GamePlatform.getCid())
        // Before READ_PHONE_STATE is granted and an IMEI set, both ids come back as empty strings
        // rather than null.
        assertEquals("", GamePlatform.getImei())
        assertEquals("", GamePlatform.getOaid())
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        shadowOf(activity.getSystemService(TelephonyManager::class.java)).setImei("860000000000001")
        assertEquals("860000000000001", GamePlatform.getImei())
        GamePlatform.setClipboard("invite-42")
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("invite-42", clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun traceTypesItsValuesForTheAnalytics() {
        Host.launch()
        // Keys, values and types split on colons: types i and s make 12 an Int and win a String,
        // and the trailing empty segments add no entry, so exactly two pairs reach both analytics
        // records.
        GamePlatform.trace("level_end", "level:result:", "12:win:", "i:s:")
        val expected = mapOf<String, Any>("level" to 12, "result" to "win")
        assertEquals(expected, TalkingDataGA.events.last()["values"])
        assertEquals(expected, MobclickAgent.events.last().values)
        // Here x under type i stays the string x, and note, with no value or type, becomes an
        // empty string.
        GamePlatform.traceOnCore("level_end", "level:result:note", "x:win:", "i:s:")
        assertEquals(mapOf("level" to "x", "result" to "win", "note" to ""), TalkingDataGA.events.last()["values"])
    }
}
