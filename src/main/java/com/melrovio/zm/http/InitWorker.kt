/*
 * Does the one-time HTTP setup under HttpCore's write lock. It creates the default client with the
 * interceptors, then fetches /common/hosts and stores each key's url in Hosts. requested is set in
 * finally, so a failed fetch also counts as done and is never tried again.
 */
package com.melrovio.zm.http

import com.google.gson.JsonParser
import com.melrovio.zm.ZmApi
import com.melrovio.zm.http.okhttp.KueOkHttp
import kotlin.concurrent.withLock
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber

/**
 * Runs once: later runs (the pool's or HostInterceptor's) wait on the write lock and then return.
 */
class InitWorker(private val interceptors: List<Interceptor>) : Runnable {

    override fun run() {
        HttpCore.rwLock.writeLock().withLock {
            if (HttpCore.requested) return
            Timber.i("run")
            KueOkHttp.getDefault().create(interceptors)
            try {
                // A plain client without the interceptors, so the worker never waits on itself.
                val request = Request.Builder().url(ZmApi.host + "/common/hosts").build()
                // A null body, a body that isn't JSON, or an answer without a data object throws
                // here and ends up in the catch.
                val body = OkHttpClient().newCall(request).execute().use { it.body()!!.string() }
                val data = JsonParser.parseString(body).asJsonObject.getAsJsonObject("data")
                // Every entry is parsed before any is stored, so a failure leaves the map as it was.
                Hosts.dynamicHostMap.putAll(data.entrySet().associate { it.key to HttpUrl.get(it.value.asString) })
            } catch (e: Exception) {
                Timber.e(e, "run")
            } finally {
                HttpCore.requested = true
            }
        }
    }
}
