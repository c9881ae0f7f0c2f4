/*
 * Robolectric tests of the zm login, device ids, trace and backhaul calls against the local server
 * Host.zm, whose received requests are checked by path and form fields. login clears the recorded
 * scripts, calls loginByZm and waits for the zm:login script, whose JSON carries the result code
 * and, on success, the uid. received waits for a request on a path whose form holds every given
 * pair.
 */
package com.melrovio.zm

import com.melrovio.Host
import com.melrovio.app.AppApplication
import com.melrovio.app.AppLifecycle
import com.melrovio.app.AppPreferences
import com.melrovio.game.GameApp
import com.melrovio.game.GameBackhaul
import com.melrovio.game.GamePlatform
import com.melrovio.zm.http.Hosts
import java.net.ServerSocket
import java.util.UUID
import okhttp3.HttpUrl
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZmTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun zm() {
            Host.zm
        }
    }

    private fun login(id: String, token: String): String {
        Cocos2dxJavascriptJavaBridge.evaluated.clear()
        GamePlatform.loginByZm(id, token)
        return Host.awaitScript("'zm:login'")
    }

    private fun received(path: String, vararg form: Pair<String, String>) =
        Host.awaitReceived(path) { r -> form.all { r.form[it.first] == it.second } }

    @Test
    fun hostListRewritesZmHostAndTokenIsKept() {
        Host.launch()
        // Launch fetches the host list with a GET; afterwards the zm key maps to Host.zm's own
        // base URL.
        Host.awaitReceived("/common/hosts") { it.method == "GET" }
        assertEquals(HttpUrl.get(Host.zm.baseUrl()), Hosts.dynamicHostMap["zm"])
        val id = "host-${UUID.randomUUID()}"
        login(id, "t")
        // The zm login goes to the wx login path, and its request host is expected to be the fixed
        // address checked here.
        assertEquals("127.0.0.1:18723", received("/common/login/wx", "open_id" to id).host)
        // A successful login leaves a non-empty token in the app preferences.
        assertFalse(AppPreferences.sharedPreferences().getString("token", null).isNullOrEmpty())
    }

    @Test
    fun loginByZm() {
        Host.launch()
        val id = "zm-${UUID.randomUUID()}"
        val script = login(id, "t")
        val uid = ZmUid.value
        assertTrue(uid.isNotEmpty())
        assertTrue(script, """{"code":200,"payload":"$uid"}""" in script)
        // The same open id with a new token keeps the same uid, while an empty token gives code
        // 310002 and no payload.
        assertTrue("""{"code":200,"payload":"$uid"}""" in login(id, "t2"))
        assertTrue("""{"code":310002}""" in login(id, ""))

        val zm = Hosts.dynamicHostMap.getValue("zm")
        // A port taken from a socket closed at once has nothing listening, so the login fails with
        // code 401; finally puts the real host back for later tests.
        Hosts.dynamicHostMap["zm"] = HttpUrl.get("http://127.0.0.1:${ServerSocket(0).use { it.localPort }}")
        try {
            assertTrue("""{"code":401}""" in login(id, "t"))
        } finally {
            Hosts.dynamicHostMap["zm"] = zm
        }
    }

    @Test
    fun udiIsCreatedOnceWithAlive() {
        val udi = ZmUdi.value
        received("/common/trace", "name" to "alive", "udi" to udi)
        var called = false
        // A second create only runs the callback: the udi stays the same and exactly one alive
        // trace is ever sent for it.
        ZmUdi.create { called = true }
        assertTrue(called)
        assertEquals(udi, ZmUdi.value)
        GamePlatform.trace("mark", "", "", "")
        received("/common/trace", "name" to "mark", "udi" to udi)
        assertEquals(1, Host.zm.received.count { it.form["name"] == "alive" && it.form["udi"] == udi })
    }

    @Test
    fun backhaul() {
        // Marking a first launch and resetting started makes the first start report hot 0 and the
        // second, after a relaunch, hot 1.
        AppApplication.setFirstLaunch(true)
        AppLifecycle.started = false
        Host.launch()
        val udi = ZmUdi.value
        GameBackhaul.start()
        assertTrue(AppLifecycle.started)
        received("/common/backhaul", "event" to "launch", "hot" to "0", "udi" to udi)
        Host.launch()
        GameBackhaul.start()
        received("/common/backhaul", "event" to "launch", "hot" to "1", "udi" to udi)
        GameBackhaul.stay()
        received("/common/backhaul", "event" to "stay", "udi" to udi)
        GameApp.register()
        received("/common/backhaul", "event" to "register", "udi" to udi)
    }

    @Test
    fun traceAndTraceOnCore() {
        Host.launch()
        // With uid 42 set, every trace form carries both udi and uid.
        ZmUid.value = "42"
        val udi = ZmUdi.value
        GamePlatform.trace("level", "lv:name", "3:abc", "i:s")
        GamePlatform.traceOnCore("pay", "n", "6", "i")
        val common = mapOf("udi" to udi, "uid" to "42")
        // Only the values reach the server, not the keys or types, and only traceOnCore adds core
        // 1.
        assertEquals(common + mapOf("name" to "level", "values" to "3:abc"), received("/common/trace", "name" to "level", "udi" to udi).form)
        assertEquals(common + mapOf("name" to "pay", "values" to "6", "core" to "1"), received("/common/trace", "name" to "pay", "udi" to udi).form)
    }
}
