/*
 * Sets up the networking pieces for the speech SDK. init builds one OkHttpClient, a WebSocketPool
 * and an OkHttpDns, and the inner NetFactory hands these to callers by wrapping the shared client
 * in HTTP and WebSocket objects. init must run before the factory is used, because the client,
 * pool and DNS resolver are null until then. Host map setup and teardown are posted to the worker
 * thread's handler unless the deferred flag is set. release closes every pooled socket and
 * releases whatever monitor getNetMonitor stored, using the same class lock as that method.
 */
package com.vivo.speechsdk.module.net

import app.speech.engine.StringDecoder
import logging.LogConfig
import android.os.Handler
import android.os.Looper
import com.vivo.speechsdk.common.module.IModule
import com.vivo.speechsdk.common.module.ModuleAnno
import com.vivo.speechsdk.module.api.net.IConnectionPolicy
import com.vivo.speechsdk.module.api.net.IDnsFinder
import com.vivo.speechsdk.module.api.net.IHostSelector
import com.vivo.speechsdk.module.api.net.IHttp
import com.vivo.speechsdk.module.api.net.INetFactory
import com.vivo.speechsdk.module.api.net.INetMonitor
import com.vivo.speechsdk.module.api.net.INetworkState
import com.vivo.speechsdk.module.api.net.IWebSocket
import com.vivo.speechsdk.module.net.http.HttpClient
import com.vivo.speechsdk.module.net.utils.HostMapManager
import com.vivo.speechsdk.module.net.utils.NetworkState
import com.vivo.speechsdk.module.net.utils.NetworkStateImpl
import com.vivo.speechsdk.module.net.websocket.WebSocketCompatible
import com.vivo.speechsdk.module.net.websocket.WebSocketPool
import com.vivo.speechsdk.module.net.websocket.WebSocketProxy
import com.vivo.speechsdk.module.net.websocket.monitor.WebSocketMonitor
import java.util.concurrent.TimeUnit
import core.Factory
import speech.SpeechContext
import okhttp3.OkHttpClient

@ModuleAnno(lazyLoad = false)
open class NetModule() : IModule {

    companion object {
        /** Default timeout in milliseconds. */
        const val DEFAULT_TIMEOUT_MS: Long = 5000
        /** Default read timeout in milliseconds. */
        const val DEFAULT_READ_TIMEOUT_MS: Long = 60000
        /** Default write timeout in milliseconds. */
        const val DEFAULT_WRITE_TIMEOUT_MS: Long = 60000
        /** Default interval in milliseconds. */
        const val DEFAULT_INTERVAL_MS: Long = 0

        private val prefKey: String = StringDecoder.decode("", "")
    }

    /**
     * This is set in init and read later by HostMapInitTask, so touching it before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var moduleContext: SpeechContext

    private val netFactory = NetFactory()

    /**
     * This stays null until the first init, and createHttpClient passes that null through.
     */
    private var client: OkHttpClient? = null

    private var webSocketPool: WebSocketPool? = null

    private var dns: OkHttpDns? = null

    /**
     * This is true only when the integer param equals 1. When it is true, both init and release
     * skip posting the host map tasks.
     */
    private var deferred = false

    /**
     * The handler is bound to the worker thread's looper, so the posted init and release tasks run
     * there in the order they were posted.
     */
    private var handler : Handler? = null

    /**
     * This is assigned only by getNetMonitor and guarded by the WebSocketMonitor class lock.
     */
    private var webSocketMonitor : WebSocketMonitor? = null

    /**
     * 创建指定模块对应的工厂对象
     *
     * @return 模块工厂类
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : Factory> getFactory(): T {
        // The cast is unchecked, so a caller asking for a type that NetFactory does not implement
        // gets a ClassCastException at its own call site.
        return netFactory as T
    }

    /**
     * 获取当前模块的版本信息
     *
     * @return 版本号
     */
    override fun getVersion(): String? {
        return null
    }

    /**
     * 初始化
     *
     * @param context Module上下文
     * @return 初始化结果
     */
    override fun init(context: SpeechContext): Int {
        this.moduleContext = context
        // The handler is rebuilt on every init call, even when the client already exists.
        handler = Handler(moduleContext.workerThread.looper)

        // Any other value, including the default 0, leaves deferred false.
        deferred = 1 == moduleContext.params.getInt(StringDecoder.decode("", ""), 0)

        // A repeated init keeps the existing client, pool and DNS resolver, and only refreshes the
        // handler and the deferred flag.
        if (client == null) {
            var timeout = moduleContext.params.getInt(StringDecoder.decode("", ""),
                0).toLong()
            // A missing or zero pool timeout falls back to 30 * 1000L = 30000 ms.
            if (timeout == 0L) {
                timeout = 30 * 1000L
            }
            webSocketPool = WebSocketPool(timeout)
            webSocketPool!!.setEnabled(true)

            val clientBuilder: OkHttpClient.Builder = OkHttpClient.Builder()

            // This second param sets both the DNS wait and the connect timeout. For example, 0
            // falls back to DEFAULT_TIMEOUT_MS, giving 5000 ms for each.
            timeout = moduleContext.params.getInt(StringDecoder.decode("", ""), 0).toLong()

            if (timeout == 0L) {
                timeout = DEFAULT_TIMEOUT_MS
            }
            dns = OkHttpDns(timeout)

            clientBuilder.connectTimeout(timeout, TimeUnit.MILLISECONDS)
            clientBuilder.readTimeout(DEFAULT_READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            clientBuilder.writeTimeout( DEFAULT_WRITE_TIMEOUT_MS,
                TimeUnit.MILLISECONDS)
            // Replacing the dns drops the builder's cached state.
            val dnsFinder: OkHttpDns = dns!!
            clientBuilder.dns(dnsFinder)
            // With retries off, OkHttp does not silently retry a failed connection, so the failure
            // reaches the caller.
            clientBuilder.retryOnConnectionFailure(false)

            // Set the interval.
            clientBuilder.pingInterval(DEFAULT_INTERVAL_MS, TimeUnit.MILLISECONDS)

            // Reads and writes time out after 60000 ms, and the zero ping interval means OkHttp
            // sends no WebSocket pings.
            client = clientBuilder.build()

            // The post is asynchronous, so init returns 0 before the host map has finished
            // initializing.
            if(!deferred) {
                // 执行Handler
                handler?.post(HostMapInitTask())
            }

            val ignoreNetworkState: Boolean = moduleContext.params.
                getBoolean(StringDecoder.decode("", ""), false)
            // Only a true value is pushed to HostMapManager; false leaves its setting untouched.
            if (ignoreNetworkState) {
                HostMapManager.getInstance().setIgnoreNetworkState(ignoreNetworkState)
                StringDecoder.decode("", "")
                val logTag = LogConfig.tag
            }
        }

        // init always reports 0, even when a repeated call skipped the build.
        return 0
    }

    /** 资源释放。 */
    override fun release() {
        // This mirrors init, so the release task is queued only when the init task would have
        // been.
        if(!deferred) {
            handler?.post(HostMapReleaseTask())
        }

        // The safe call means nothing is closed if init never created the pool.
        webSocketPool?.closeAll()

        // This takes the same lock as getNetMonitor, so release cannot interleave with the monitor
        // being assigned.
        synchronized(WebSocketMonitor::class.java) {
            if(webSocketMonitor != null) {
                webSocketMonitor?.release()
            }
        }
    }

    /**
     * Runs on the worker thread and needs moduleContext, which init sets before posting.
     */
    inner class HostMapInitTask : Runnable {
        override fun run() {
            NetworkState.init()
            HostMapManager.getInstance().initialize(moduleContext.context)
        }
    }

    /**
     * Releases the network state first and then persists the host map.
     */
    inner class HostMapReleaseTask : Runnable {
        override fun run() {
            NetworkState.release()
            HostMapManager.getInstance().saveHosts()
        }
    }

    inner class NetFactory : INetFactory {
        /** 创建一个新的网络状态管理器。 */
        override fun createNetworkState(): INetworkState {
            // A new NetworkStateImpl is returned on each call.
            return NetworkStateImpl()
        }

        /** 创建一个新的HttpClient， 该模块使用了简单单例模式， 请放心获取并使用。 */
        override fun createHttpClient(): IHttp {
            // Every HttpClient shares the single client built in init.
            return HttpClient(client)
        }

        /** 创建一个新的IWebsocket， 该模块使用了简单单例模式， 请放心获取并使用。 */
        override fun createWebSocket(
            policy: IConnectionPolicy,
            selector: IHostSelector,
            looper: Looper,
            websocketVersion: Int
        ): IWebSocket {
            // Version 2 gets a WebSocketProxy that uses the looper. Any other value, such as 1,
            // gets a WebSocketCompatible, which ignores the looper and tolerates a null client.
            return if (2 == websocketVersion) {
                WebSocketProxy(webSocketPool, client!!, policy, selector, looper)
            } else WebSocketCompatible(
                webSocketPool, client, policy, selector
            )
        }

        /**
         * 该模块使用了简单单例模式，请放心获取并使用。
         *
         * @return IDnsFinder 对象。
         */
        override fun getDnsFinder(): IDnsFinder? {
            // Returns null until init has built the resolver.
            return dns
        }

        /**
         * 获取WebSocket监控器，该模块使用了简单单例模式，请放心获取并使用。
         *
         * @return INetMonitor 对象。
         */
        override fun getNetMonitor(): INetMonitor? {
            synchronized(WebSocketMonitor::class.java) {
                // The singleton is fetched on each call and kept so that release can free it.
                webSocketMonitor = WebSocketMonitor.getInstance()
                return webSocketMonitor
            }
        }
    }
}
