/*
 * Rewrites the host of each outgoing request from a dynamic host table before it proceeds, except
 * in debug mode, where requests pass through unchanged.
 */
package com.melrovio.zm.http

import android.text.TextUtils
import com.melrovio.zm.common.LogUtils
import com.melrovio.zm.http.HttpCore.Companion.initWorker
import com.melrovio.zm.http.HttpCore.Companion.requested
import com.melrovio.zm.http.HttpCore.Companion.rwLock
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

class HostInterceptor(val debug: Boolean) : Interceptor {

    override fun intercept(chain: Interceptor.Chain) : Response {
        if (debug) return chain.proceed(chain.request())
        // While requested is false, this runs the init worker on the calling thread and then
        // briefly takes the read lock. The read lock blocks as long as a writer holds the write
        // lock, so the table is not read mid-update.
        if (!requested) {
            LogUtils.tag("HttpCore").d("request = HostInterceptor")
            initWorker?.run()
            try {
                rwLock.readLock().lock()
            } finally {
                rwLock.readLock().unlock()
            }
        }
        val request = chain.request()
        val scheme = request.url().scheme()
        val host = request.url().host()
        val hostInfo = Hosts.getDynamicOriginalHostMap().get(host)
        if(hostInfo != null && hostInfo.dynamicHostKey != null && hostInfo.dynamicHostKey!!.isNotEmpty()){
            val httpUrl: HttpUrl?
            rwLock.readLock().lock()
            try {
                httpUrl = Hosts.getDynamicHostMap().get(hostInfo.dynamicHostKey);
            } finally {
                rwLock.readLock().unlock()
            }
            if(httpUrl != null && (httpUrl.host() != host || httpUrl.scheme() != scheme)){
                val newHttpUrl = request.url().newBuilder().scheme(httpUrl.scheme()).host(httpUrl.host()).port(httpUrl.port()).build();
                return chain.proceed(request.newBuilder().url(newHttpUrl).build());
            }else if(!TextUtils.isEmpty(hostInfo.srcHost)){
                val newHttpUrl = request.url().newBuilder().host(hostInfo.srcHost).build()
                return chain.proceed(request.newBuilder().url(newHttpUrl).build())
            }
        }
        return chain.proceed(request);
    }
}
