/*
 * Watches responses passing through an OkHttp chain and keeps the stored access token current.
 * After the request proceeds, a successful response with a non-blank Authorization header has its
 * trimmed value saved through TokenHelper, unless TokenIsExp marks it expired. A successful
 * response without a token, for a request that did send one, has its body buffered and read as
 * text. Body inspection relies on isPlaintext, which samples the start of a buffer.
 */
package com.melrovio.zm.http

import app.lifecycle.AppContext
import java.io.EOFException
import java.io.IOException
import java.nio.charset.Charset
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import okio.GzipSource

class AcTokenInterceptor2 : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain?): Response {
        if (null == chain) {
            return Response.Builder().build()
        }
        val originRequest = chain.request()
        val originToken = originRequest?.header("Authorization")
        val url = chain.request()?.url()?.encodedPath()
        var post = false
        if (url != null) {
            post = url.contains("/common/refresh")
        }
        val response = chain.proceed(chain.request())
        if (null == response) {
            return Response.Builder().build()
        }
        if (response.isSuccessful) {
            val authorization = response.header("Authorization")
            val newToken = authorization?.trim()
            val isReal = response.header("TokenIsReal")
            val isExp = response.header("TokenIsExp")
            val responseIsReal = toInt(isReal)
            val responseIsExp = toInt(isExp)
            // Only a TokenIsExp of 1 blocks the save. A missing header gives -1 and a non-numeric
            // one gives -2 through toInt, so both still save; for example, "0" saves and "1" does
            // not.
            if (!newToken.isNullOrEmpty()) {
                if (responseIsExp == null || responseIsExp != 1) {
                    synchronized(this) {
                        TokenHelper.saveToken(newToken, AppContext.getApplication())
                    }
                }
            } else if (!originToken.isNullOrEmpty()) {
                if (url == null || !url.contains("/app/list")) {
                    // Paths containing /app/list are skipped here.
                    getResponseBody(response)
                }
                val method = chain.request()?.method() ?: "方法未知"
                if (method == "GET") {
                    val encodedQuery = chain.request()?.url()?.encodedQuery()
                } else if (method == "POST") {
                    val buffer = Buffer()
                    chain.request()?.body()?.writeTo(buffer)
                    var charset = UTF8
                    val contentType = chain.request()?.body()?.contentType()
                    if (contentType != null) {
                        charset = contentType.charset(UTF8) ?: UTF8
                    }
                    if (isPlaintext(buffer)) {
                        val i = buffer.readString(charset)
                    }
                }
            }
        }
        return response
    }

    private fun getResponseBody(response: Response): String {
        val responseBody = response.body() ?: return "没有responseBody"
        val contentLength = responseBody.contentLength()
        val source = responseBody.source()
        // Requests the whole body so the buffer holds all of it; reading only from clones
        // afterwards leaves those bytes in place for whoever consumes the response next.
        source.request(Long.MAX_VALUE)
        var buffer = source.buffer()
        val headerContentEncoding = response.headers().get("Content-Encoding")
        if (headerContentEncoding != null && headerContentEncoding.equals("gzip", ignoreCase = true)) {
            try {
                // Decompresses a copy into a fresh buffer, so a gzip body is read as text while
                // the compressed bytes stay buffered.
                GzipSource(buffer.clone()).use { gzippedResponseBody ->
                    buffer = Buffer()
                    buffer.writeAll(gzippedResponseBody)
                }
            } catch (e: Exception) {
                // keep whatever was read so far
            }

        }
        var charset: Charset? = UTF8
        val contentType = responseBody.contentType()
        if (contentType != null) {
            charset = contentType.charset(UTF8)
        }
        // An empty body returns a message instead of text, while a length of -1, meaning unknown,
        // still goes on to be read.
        if (contentLength == 0L) {
            return "contentLength 为0"
        }
        return if (charset != null) {
            if (isPlaintext(buffer)) buffer.clone().readString(charset) else "返回数据无法读取"
        } else {
            "charset 未知"
        }
    }

    private fun toLong(str: String?): Long {
        return try {
            if (str == null) -1 else java.lang.Long.parseLong(str)
        } catch (e: Error) {
            -2
        }

    }

    /**
     * Returns -1 for a missing value and -2 for one that is not a valid integer, keeping both
     * apart from real header numbers.
     */
    private fun toInt(str: String?): Int {
        return try {
            if (str == null) -1 else Integer.parseInt(str)
        } catch (e: NumberFormatException) {
            -2
        }

    }

    companion object {

        private val UTF8: Charset = Charsets.UTF_8

        internal fun isPlaintext(buffer: Buffer): Boolean {
            try {
                val prefix = Buffer()
                // Samples at most 64 bytes and 16 code points. Any control character that is not
                // whitespace marks the data as binary, and a code point cut off at the end of the
                // sample raises EOFException, which is also reported as not plaintext.
                val byteCount = if (buffer.size < 64) buffer.size else 64
                buffer.copyTo(prefix, 0, byteCount)
                for (i in 0..15) {
                    if (prefix.exhausted()) {
                        break
                    }
                    val codePoint = prefix.readUtf8CodePoint()
                    if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                        return false
                    }
                }
                return true
            } catch (e: EOFException) {
                return false
            }

        }

        private var post = false
    }
}
