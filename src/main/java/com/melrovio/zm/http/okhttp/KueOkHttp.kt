/*
 * Wraps OkHttp in a small DSL. get and post build a RequestWrapper over a fresh
 * KueOkHttpDefaultConfig and run the registered request interceptors on it. executeForResult then
 * hands it to buildCall, which merges in the instance defaults and lazily creates the one shared
 * client. A synchronous request returns the HttpResponse that invokeCallBack builds after the
 * response interceptors run; an asynchronous one returns null and reports through the wrapper's
 * then and catch handlers. configs changes the shared defaults and registers the base URL's host
 * in Hosts, and create rebuilds the shared client with extra interceptors.
 */
package com.melrovio.zm.http.okhttp

import com.melrovio.zm.http.HostInfo
import com.melrovio.zm.http.Hosts
import com.zm.common.repository.http.okhttp.ByteFile
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

class KueOkHttp {
    //存储okhttpclient实例
    private var httpclient : OkHttpClient? = null

    /**
     * Shared by all requests of this instance: configs fills it and buildCall merges it into each
     * wrapper.
     */
    private val defaultConfigs by lazy { KueOkHttpDefaultConfig() }

    val interceptors by lazy { KueHttpInterceptors() }

    companion object {
        private val defaultInstance by lazy{ KueOkHttp() }
        fun getDefault() : KueOkHttp{ return defaultInstance }
    }

    /**
     * Synchronized so two threads cannot both see a null client and build two, and so this never
     * interleaves with create.
     */
    @Synchronized
    private fun  buildCall(wrap: RequestWrapper): Call? {
        mergeConfig(defaultConfigs, wrap)

        // Timeouts are fixed by whichever request first builds the client, in milliseconds
        // (timeout 5000 gives 5 s); later requests' timeouts do not change them.
        if(httpclient == null) {
            httpclient = OkHttpClient().newBuilder()
                .connectTimeout(wrap.timeout.toLong(), TimeUnit.MILLISECONDS)
                .readTimeout(wrap.timeout.toLong(), TimeUnit.MILLISECONDS)
                .writeTimeout(wrap.timeout.toLong(), TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(HttpLoggingInterceptor().apply {
                    level = HttpLoggingInterceptor.Level.NONE
                })
                .build()
        }

        val absolute = wrap.url.lowercase().startsWith("http")
        val url = if (absolute) wrap.url else wrap.baseURL + wrap.url

        // Query parameters are added only for GET; if parsing fails, httpUrl is null and the raw
        // string is used below.
        val httpUrl = HttpUrl.parse(url)?.newBuilder()?.apply {
            if(wrap.method == "GET") {
                //处理get请求并且添加参数
                wrap.data.forEach{
                    addQueryParameter(it.key, it.value?.toString())
                }
            }
        }?.build()

        val request = Request.Builder()
            .let {
                if(httpUrl == null) {
                    it.url(url)
                } else {
                    it.url(httpUrl)
                }
            }.method(wrap.method, wrap.requestBody).apply {
                // Headers.of replaces all headers on the builder with the wrapper's map.
                headers(Headers.of(wrap.headers))
            }.build()


        return httpclient?.newCall(request)
    }

    /**
     * 执行请求，同步时直接返回结果，异步时通过回调返回
     * wrap 构建的wrapper
     * */
    private fun executeForResult(wrap: RequestWrapper): HttpResponse? {
        var response: HttpResponse? = null

        val call = buildCall(wrap)
        if(wrap.synch) {
            try {
                // IOException from execute and exceptions thrown by response interceptors both go
                // to fail; on success the result is only returned, and success is not called.
                response = invokeCallBack(wrap, call?.execute())
            }catch(e:Exception){
                wrap.fail(e)
            }
        }else{
            call?.enqueue(object : Callback{
                override fun onFailure(call: Call, e: IOException) {
                    wrap.fail(e)
                }

                // Runs on an OkHttp dispatcher thread, so then handlers do not run on the caller's
                // thread.
                override fun onResponse(call: Call, re: Response) {
                    val res = invokeCallBack(wrap, re)
                    if(res == null){
                        wrap.fail(NullPointerException("response is null!"))
                    }else{
                        wrap.success(res)
                    }
                }
            })
        }
        return response
    }



    /**
     * 调用response回调
     * */
    private fun invokeCallBack(wrap:RequestWrapper, response: Response?): HttpResponse? {
        var r: HttpResponse? = null

        response?.let {
            //okhttp返回的是流，在回调前直接读取出来
            val body = if(wrap.stream) "" else it.peekBody(Long.MAX_VALUE)?.string()?: ""

            r = HttpResponse(this, body, it.code(),"", null, wrap, it).apply {

                // Handlers run in registration order and may change the response before it is
                // returned or delivered.
                interceptors.response.handlers.forEach {inter ->
                    inter.fulfilled(this)
                }
            }
        }
        return r
    }

    /**
     * okhttp请求执行前对参数进行干预
     * */
    private fun invokeRequestInterceptors(wrap: KueOkHttpConfig) {
        interceptors.request.handlers.forEach {
            it.fulfilled(wrap)
        }
    }

    /**
     * File and ByteFile values become file parts named after the file; an array gives one part per
     * File or ByteFile item under the same key and skips other items; any other value is sent as
     * its toString text.
     */
    private fun uploadRequestBody(wrap: RequestWrapper): MultipartBody.Builder {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)

        // Every file part gets this same media type, whatever the file holds.
        val multipartType: MediaType? = MediaType.parse("multipart/form-data;")
        wrap.data.forEach {
            val value = it.value
            when(value) {
                is File -> {
                    builder.addFormDataPart(
                        it.key,
                        value.name,
                        RequestBody.create(multipartType,value))
                }
                is ByteFile -> {
                    builder.addFormDataPart(
                        it.key,
                        value.name,
                        RequestBody.create(multipartType, value.data))}
                is Array<*> -> {
                    value.forEach { item ->
                        if(item is ByteFile){
                            builder.addFormDataPart(
                                it.key,
                                item.name,
                                RequestBody.create(multipartType, item.data))
                        } else if(item is File) {
                            builder.addFormDataPart(
                                it.key,
                                item.name,
                                RequestBody.create(multipartType, item))
                        }
                    }
                }
                else -> { builder.addFormDataPart(it.key, value.toString()) }
            }
        }
        return builder
    }

    @Synchronized
    fun create(interceptors:List<Interceptor>) {
        // An existing client is copied with its timeouts and gains the given interceptors; calling
        // twice with the same list adds them twice.
        httpclient?.also {http ->
            http.newBuilder()?.also { cfg ->
                interceptors.forEach { cfg.addInterceptor(it) }
                httpclient = cfg.build()
            }
        }?: also {
            // With no client yet, 30 s timeouts are used, and buildCall then keeps this client and
            // ignores wrap.timeout.
            httpclient = OkHttpClient().newBuilder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .addNetworkInterceptor(HttpLoggingInterceptor().apply {
                    level = HttpLoggingInterceptor.Level.NONE
                })
                .let { builder->
                    interceptors.forEach {
                        builder.addInterceptor(it)
                    }
                    builder.build()
                }

    }
    }

    fun configs(init:(KueOkHttpDefaultConfig.()->Unit)) {
        init(defaultConfigs)
        // The host is registered only when baseURL parses.
        HttpUrl.parse(defaultConfigs.baseURL)?.apply {
            val hosts = host()
            Hosts.dynamicOriginalHostMap.put(hosts,
                HostInfo().apply {
                    this.dynamicHostKey = defaultConfigs.hostKey
                    this.srcHost = hosts
                })
        }
    }
    fun get(init: (RequestWrapper.()->Unit)) : HttpResponse?  {

        // Starts from a new config, not the shared one; the shared defaults are merged later in
        // buildCall.
        return RequestWrapper(KueOkHttpDefaultConfig())
            .apply { this.method = "GET"
                init()
            }.also {
                invokeRequestInterceptors(it)
            }.let {
                executeForResult(it)
            }
    }

    fun post(init: RequestWrapper.() -> Unit) : HttpResponse? {
            return RequestWrapper(KueOkHttpDefaultConfig())
            .apply {
                init()
            }.also {
                invokeRequestInterceptors(it)
            }.apply {
                // Set after init and the interceptors, so neither can change it and the
                // interceptors do not see "POST".
                this.method =  "POST"

                headers["Content-Type"]?.also{
                    // The match is case-insensitive but exact, so "multipart/form-data;
                    // boundary=x" falls to the else branch; with no Content-Type header, no body
                    // is built here.
                    when(it.lowercase()) {
                        "multipart/form-data" -> {
                            requestBody = uploadRequestBody(this).build()
                        }
                        "application/x-www-form-urlencoded" -> {
                            val formBuilder = FormBody.Builder()
                            data.keys.forEach {key->
                                formBuilder.add(key, this.data[key].toString())
                            }
                            requestBody = formBuilder.build()
                        }
                        else -> {
                            requestBody = RequestBody.create(MediaType.parse(it), body)
                        }
                    }
                }
            }.let {
                executeForResult(it)
            }
    }

    /**
     * All config properties delegate to the given config, so reads and writes go to that object.
     */
    class RequestWrapper(config: KueOkHttpConfig) : KueOkHttpConfig by config {
        internal var requestBody: RequestBody? = null

        internal var success: (HttpResponse)-> Unit = {}

        internal var fail: (Throwable)-> Unit = {}

        /**
         * Replaces any earlier handler; only the last catch or then call takes effect.
         */
        fun catch(onError: (Throwable) -> Unit) {
            fail = onError
        }

        fun then(response: (HttpResponse) -> Unit) {
            success = response
        }
    }
}
