/*
 * Shares HTTP-layer state: create starts an InitWorker on the AsyncTask thread pool and keeps it,
 * so HostInterceptor can run it before the first request.
 */
package com.melrovio.zm.http

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import java.util.concurrent.locks.ReentrantReadWriteLock
import okhttp3.Interceptor

class HttpCore {

    companion object {

        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context

        internal val rwLock = ReentrantReadWriteLock()
        var requested = false
        var initWorker: InitWorker? = null

        fun create(context: Context, interceptors: List<Interceptor>) {
            // Stores the application context, not the caller's, because this field is static.
            this.context = context.applicationContext
            val initWorker = InitWorker(interceptors)
            AsyncTask.THREAD_POOL_EXECUTOR.execute(initWorker)
            this.initWorker = initWorker
        }
    }


}
