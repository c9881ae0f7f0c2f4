/*
 * Robolectric tests for the SDK wrappers, each reading back what the wrappers passed on to the
 * TalkingData, Umeng, Bugly and risk classes or, for GameEvent and the ysdk login, the script sent
 * to the JS bridge. Before each test the bridge's recorded scripts are cleared and the app is
 * launched. The companion's parsed helper takes the literal inside the trailing JSON.parse('...'))
 * of a script and drops the backslash in front of each escaped character, so a backslash-quote
 * becomes a quote and a double backslash one backslash, then reads the result as JSON.
 */
package com.melrovio.sdk

import com.melrovio.Host
import com.melrovio.app.AppActivity
import com.melrovio.game.GameEvent
import com.melrovio.game.GamePlatform
import com.tencent.bugly.beta.Beta
import com.tendcloud.tenddata.TDGAItem
import com.tendcloud.tenddata.TDGAMission
import com.tendcloud.tenddata.TDGAProfile
import com.tendcloud.tenddata.TDGAVirtualCurrency
import com.tendcloud.tenddata.TalkingDataGA
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SdkTest {

    companion object {
        @JvmStatic @BeforeClass fun zm() { Host.zm }

        /** The JSON the game's JS would get: the literal inside JSON.parse('...'), read as JS reads it. */
        fun parsed(script: String) = JSONObject(
            Regex("""JSON\.parse\('(.*)'\)\)$""").find(script)!!.groupValues[1].replace(Regex("""\\(.)""")) { it.groupValues[1] })
    }

    @Before
    fun launch() {
        Cocos2dxJavascriptJavaBridge.evaluated.clear()
        Host.launch()
    }

    @Test
    fun emitsEventsToTheGame() {
        GameEvent.emit("t:code", 1)
        // With only a code, the payload key is left out of the object entirely.
        assertEquals("\$event.emit('t:code', JSON.parse('{\"code\":1}'))", Host.awaitScript("'t:code'"))
        GameEvent.emit("t:text", 2, "x")
        assertEquals("""{"code":2,"payload":"x"}""", parsed(Host.awaitScript("'t:text'")).toString())
        GameEvent.emit("t:int", 3, 4)
        assertEquals("""{"code":3,"payload":4}""", parsed(Host.awaitScript("'t:int'")).toString())
        // The name mixes an apostrophe, a backslash and double quotes, so the escaping for the
        // single-quoted JS literal must round-trip to the same JSON.
        val json = JSONObject().put("name", "it's a \\ \"path\"")
        GameEvent.emit("t:json", json)
        assertEquals(json.toString(), parsed(Host.awaitScript("'t:json'")).toString())
    }

    @Test
    fun talkingData() {
        TalkingData.initialize()
        // initialize is expected to register the same channel id that GamePlatform reports.
        assertEquals(GamePlatform.getCid(), TalkingDataGA.channel)
        TalkingData.onEvent("e1", mapOf("a" to 1))
        // onEventByString takes JSON object text and records it as the same kind of map onEvent
        // gets.
        TalkingData.onEventByString("e2", """{"b":"x"}""")
        assertEquals(listOf(mapOf("name" to "e1", "values" to mapOf("a" to 1)), mapOf("name" to "e2", "values" to mapOf("b" to "x"))),
            TalkingDataGA.events.takeLast(2))
        TalkingData.onChargeRequest("o1", "gem", 6f, "CNY", 60f, "wx")
        TalkingData.onChargeSuccess("o1")
        // The Float amounts 6f and 60f are expected back as the Doubles 6.0 and 60.0.
        assertEquals(listOf(mapOf("event" to "request", "orderId" to "o1", "iapId" to "gem", "currencyAmount" to 6.0, "currencyType" to "CNY",
            "virtualCurrencyAmount" to 60.0, "paymentType" to "wx"), mapOf("event" to "success", "orderId" to "o1")), TDGAVirtualCurrency.charges.takeLast(2))
        TalkingData.onItemPurchase("sword", 2, 1.5f)
        TalkingData.onItemUse("sword", 1)
        assertEquals(listOf(mapOf("event" to "purchase", "item" to "sword", "number" to 2, "price" to 1.5),
            mapOf("event" to "use", "item" to "sword", "number" to 1)), TDGAItem.items.takeLast(2))
        TalkingData.onMissionStart("m1")
        TalkingData.onMissionFinish("m1")
        TalkingData.onMissionFail("m2", "died")
        assertEquals(listOf(mapOf("event" to "begin", "missionId" to "m1"), mapOf("event" to "completed", "missionId" to "m1"),
            mapOf("event" to "failed", "missionId" to "m2", "cause" to "died")), TDGAMission.missions.takeLast(3))
        TalkingData.onReward(10f, "daily")
        assertEquals(mapOf("virtualCurrencyAmount" to 10.0, "reason" to "daily"), TDGAVirtualCurrency.rewards.last())

        // Clearing the private static field session by reflection leaves no profile, so the age 99
        // and gender 2 set before setProfile must not reach it: the new profile has age 0 and no
        // gender.
        TalkingData::class.java.getDeclaredField("session").apply { isAccessible = true }.set(null, null)
        TalkingData.setProfileAge(99)
        TalkingData.setProfileGender(2)
        TalkingData.setProfile("u1")
        val profile = TDGAProfile.current
        assertEquals("u1", profile.id)
        assertEquals(0, profile.age)
        assertNull(profile.gender)
        TalkingData.setProfileAge(30)
        TalkingData.setProfileGender(1)
        TalkingData.setProfileLevel(5)
        TalkingData.setProfileName("Ann")
        TalkingData.setProfileGameServer("s1")
        TalkingData.setProfileType(2)
        // The int codes line up with the enum ordinals here: gender 1 is MALE and type 2 is
        // SINA_WEIBO.
        assertEquals(listOf(30, TDGAProfile.Gender.MALE, 5, "Ann", "s1", TDGAProfile.ProfileType.SINA_WEIBO),
            listOf(profile.age, profile.gender, profile.level, profile.name, profile.gameServer, profile.type))
    }

    @Test
    fun um() {
        assertTrue(UMConfigure.initialized)
        assertEquals(GamePlatform.getCid(), UMConfigure.channel)
        Um.onEvent("u1", emptyMap())
        Um.onEvent("u2", mapOf("a" to 1))
        Um.onEventByString("u3", """{"b":"x"}""")
        // An empty map is expected to reach Umeng as null values, not as an empty map.
        assertEquals(listOf("u1" to null, "u2" to mapOf("a" to 1), "u3" to mapOf("b" to "x")),
            MobclickAgent.events.takeLast(3).map { it.name to it.values })
        Um.onProfileSignIn("7")
        assertEquals("7", MobclickAgent.profile)
        // Sign-out clears the profile back to null.
        Um.onProfileSignOut()
        assertNull(MobclickAgent.profile)
    }

    @Test
    fun risk() {
        assertTrue(Risk.uuid.isNotEmpty())
        // The risk uuid doubles as the device id GamePlatform gives.
        assertEquals(Risk.uuid, GamePlatform.getDid())
        val secret = Risk.aesEncrypt("pw", "salt", "hello game")
        assertNotEquals("hello game", secret)
        assertEquals("hello game", Risk.aesDecrypt("pw", "salt", secret))
        // A different password must still return a result, just not the original text.
        assertNotEquals("hello game", Risk.aesDecrypt("other", "salt", secret))
        // The expected value is the upper-case 9th to 24th hex digits of the 32-digit MD5 of abc.
        assertEquals("3CD24FB0D6963F7D", Risk.md5Str16("abc"))
    }

    @Test
    fun bugly() {
        // The automatic upgrade check is expected off, with AppActivity listed among the
        // activities that may show upgrades.
        assertFalse(Beta.autoCheckUpgrade)
        assertTrue(AppActivity::class.java in Beta.canShowUpgradeActs)
    }

    @Test
    fun ysdk() {
        GamePlatform.loginByYsdk()
        // In this environment the ysdk:login event carries code -100.
        assertEquals(-100, parsed(Host.awaitScript("'ysdk:login'")).getInt("code"))
        GamePlatform.startAntiAddictionByYsdk()
        val timer = Ysdk.antiAddiction
        assertNotNull(timer)
        // A second start keeps the running timer instead of making a new one, and stop clears it
        // to null.
        GamePlatform.startAntiAddictionByYsdk()
        assertSame(timer, Ysdk.antiAddiction)
        GamePlatform.stopAntiAddictionByYsdk()
        assertNull(Ysdk.antiAddiction)
    }
}
