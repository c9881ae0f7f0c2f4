/*
 * Tests of KueOkHttp, a request builder over OkHttp, against a MockWebServer rule that starts a
 * fresh server per test and hands each queued answer to the next request. A request takes a url,
 * data, headers or a raw body; with synch set the call returns the parsed answer, otherwise it
 * returns null and passes the answer to then or the failure to catch. Answers are JSON read as
 * code, message and data.
 */
package com.melrovio.zm.http

import com.melrovio.Host
import com.melrovio.zm.ZmUidLogin
import com.melrovio.zm.http.okhttp.KueOkHttp
import com.zm.common.repository.http.okhttp.ByteFile
import java.io.File
import java.io.IOException
import java.net.ServerSocket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KueOkHttpTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun zm() {
            Host.zm
        }
    }

    @get:Rule
    val server = MockWebServer()

    // 127.0.0.1, not localhost: the app maps localhost (the zm host) to the zm host key.
    private val base get() = "http://127.0.0.1:${server.port}"

    /**
     * getDefault is reused by every test in this class except configsAndHandlersApply.
     */
    private val kue = KueOkHttp.getDefault()

    private fun answer(body: String) = server.enqueue(MockResponse().setBody(body))

    @Test
    fun getSendsQueryAndPostSendsFormSync() {
        answer("""{"code":0,"data":{"id":7}}""")
        // On a GET, data becomes the query, with the space in b c encoded as %20.
        val got = kue.get { url = "$base/a"; data = mapOf("x" to 1, "y" to "b c"); synch = true }!!
        assertEquals(0, got.errorCode)
        // data is read into ZmUidLogin, whose id 7 comes back as a Long.
        assertEquals(7L, got.get(ZmUidLogin::class.java).id)
        server.takeRequest().let { assertEquals("GET /a?x=1&y=b%20c", "${it.method} ${it.path}") }

        answer("""{"code":5,"message":"bad"}""")
        val posted = kue.post { url = "$base/b"; data = mapOf("k" to "v w"); synch = true }!!
        // code and message become errorCode and errorMessage; a non-zero code still returns a
        // result rather than a failure.
        assertEquals(5 to "bad", posted.errorCode to posted.errorMessage)
        server.takeRequest().let {
            assertEquals("POST", it.method)
            // A POST with no Content-Type sends data form-encoded, so k=v w becomes k=v%20w.
            assertEquals("application/x-www-form-urlencoded", it.getHeader("Content-Type"))
            assertEquals("k=v%20w", it.body.readUtf8())
        }
    }

    @Test
    fun postsMultipartAndRawBody() {
        val file = File.createTempFile("upload", ".txt").apply { writeText("file-a"); deleteOnExit() }
        answer("{}")
        kue.post {
            url = "$base/up"
            // A multipart Content-Type is sent with a boundary appended.
            headers["Content-Type"] = "multipart/form-data"
            // A File part is named after the file, a ByteFile after its given name, and an array
            // gives one part per element under the same field.
            data = mapOf("one" to file, "two" to ByteFile("b.bin", "bytes-b".toByteArray()),
                "many" to arrayOf(ByteFile("c.bin", "bytes-c".toByteArray()), file))
            synch = true
        }
        val parts = server.takeRequest().let {
            assertTrue(it.getHeader("Content-Type").startsWith("multipart/form-data; boundary="))
            it.body.readUtf8()
        }
        for (part in listOf("name=\"one\"; filename=\"${file.name}\"", "file-a", "name=\"two\"; filename=\"b.bin\"",
            "bytes-b", "name=\"many\"; filename=\"c.bin\"", "bytes-c")) assertTrue(part, part in parts)
        // Two many parts split the body into three pieces, hence the minus one.
        assertEquals(2, parts.split("name=\"many\"").size - 1)

        answer("{}")
        // A raw body string is sent as is under the given Content-Type.
        kue.post { url = "$base/raw"; headers["Content-Type"] = "application/json"; body = """{"a":1}"""; synch = true }
        server.takeRequest().let {
            assertTrue(it.getHeader("Content-Type").startsWith("application/json"))
            assertEquals("""{"a":1}""", it.body.readUtf8())
        }
    }

    @Test
    fun asyncCallsThenOrCatch() {
        val results = LinkedBlockingQueue<Any>()
        answer("""{"code":3}""")
        // Without synch, post returns null and the answer reaches then on another thread, hence
        // the blocking queue.
        assertNull(kue.post { url = "$base/c"; then { results.put(it.errorCode) }; catch { results.put(it) } })
        assertEquals(3, results.poll(5, TimeUnit.SECONDS))

        // The port of a socket already closed refuses connections, so catch gets an IOException.
        val closed = ServerSocket(0).use { it.localPort }
        kue.get { url = "http://127.0.0.1:$closed/"; then { results.put(it) }; catch { results.put(it) } }
        assertTrue(results.poll(5, TimeUnit.SECONDS) is IOException)
    }

    @Test
    fun configsAndHandlersApply() {
        // A fresh client, so the defaults and handlers stay off the shared one.
        val order = LinkedBlockingQueue<String>()
        val own = KueOkHttp().apply {
            // baseURL is prefixed to the relative url /d, and a per-request header overrides the
            // default X-Lang.
            configs { baseURL = base; headers["X-App"] = "kx"; headers["X-Lang"] = "zh" }
            interceptors.request.use({ it.headers["X-Seen"] = "yes"; order.put("request") })
            interceptors.response.use({ order.put("response ${it.status}") })
        }
        answer("{}")
        own.get { url = "/d"; headers["X-Lang"] = "en"; then { order.put("then") } }
        server.takeRequest().let {
            assertEquals("/d", it.path)
            assertEquals(listOf("kx", "en", "yes"), listOf("X-App", "X-Lang", "X-Seen").map(it::getHeader))
        }
        // The request interceptor runs before sending, the response one sees status 200, and then
        // runs last.
        assertEquals(listOf("request", "response 200", "then"), List(3) { order.poll(5, TimeUnit.SECONDS) })
    }
}
