/*
 * Wraps one finished call. It keeps the raw text and status, and parses the body once so that
 * code, message and data are all read from the same object.
 */
package com.melrovio.zm.http.okhttp

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Headers
import okhttp3.Response

class HttpResponse(
    val kue: KueOkHttp,
    val data: String,
    val status: Int,
    val statusText: String,
    val headers: Headers?,
    val config: KueOkHttpConfig,
    val raw: Response
) {
    // Null when the body is not a JSON object.
    private val json: JsonObject? = try { JsonParser.parseString(data).asJsonObject } catch (e: Exception) { null }

    /**
     * -1 when the body isn't a JSON object or has no code.
     */
    val errorCode: Int = json?.get("code")?.asInt ?: -1

    val errorMessage: String? = json?.get("message")?.asString

    /** The body's "data" as [type]. */
    fun <T> get(type: Class<T>): T = Gson().fromJson(json?.get("data"), type)
}
