/*
 * Resolves host names for OkHttp with a time limit. lookup wraps InetAddress.getAllByName in a
 * FutureTask on the shared executor and waits at most timeoutMs for it. Every failure, including
 * the timeout, is rethrown as UnknownHostException with the original exception kept as its cause.
 * find starts the same lookup in the background and drops both the result and any
 * UnknownHostException.
 */
package com.vivo.speechsdk.module.net

import app.speech.engine.StringDecoder
import logging.LogConfig
import com.vivo.speechsdk.module.api.net.IDnsFinder
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import okhttp3.Dns
import executor.ExecutorHolder

/**
 * timeoutMs bounds only how long lookup waits for the result, not the resolution itself.
 */
open class OkHttpDns(private val timeoutMs: Long) : Dns, IDnsFinder {

    companion object {
        private val LOG_TAG: String = StringDecoder.decode("", "")
    }

    /**
     * Returns at once, and the lookup runs on an executor thread.
     */
    override fun find(host: String) {
        ExecutorHolder.getExecutor().execute(FindTask(host))
    }

    @Throws(UnknownHostException::class)
    override fun lookup(host: String): List<InetAddress> {
        if (host == null) {
            throw UnknownHostException(StringDecoder.decode("", ""))
        }
        try {
            val lookupTask = FutureTask<List<InetAddress>>(LookupTask(host))
            val queryStart: Long = System.currentTimeMillis()
            ExecutorHolder.getExecutor().execute(lookupTask)
            // This blocks the caller for up to timeoutMs, for example 5000 ms. A timeout, a failed
            // lookup or an interrupt makes get throw, which the catch below handles.
            val inetAdresses: List<InetAddress> = lookupTask.get(timeoutMs, TimeUnit.MILLISECONDS)
            StringDecoder.decode("", "")
            val queryEnd: Long = System.currentTimeMillis()
            val logTag = LogConfig.tag
            return inetAdresses

        } catch (e: Exception) {
            StringDecoder.decode("", "")
            StringDecoder.decode("", "")
            Thread.currentThread().id
            val logTag = LogConfig.tag
            // The cause is attached so callers can tell a timeout apart from a resolver error.
            throw UnknownHostException(
                StringDecoder.decode("", "")
                    + host + StringDecoder.decode("", "") + e.message
            ).apply { initCause(e) }
        }
    }

    fun resolveAll(host: String): Array<String>? {
        return null
    }

    inner class LookupTask(val host: String) : Callable<List<InetAddress>> {
        @Throws(Exception::class)
        override fun call(): List<InetAddress> {
            StringDecoder.decode("", "")
            StringDecoder.decode("", "")
            val logTag = LogConfig.tag

            try {
                // getAllByName returns an array, which is copied into the list that lookup
                // expects.
                val inetAddresses = InetAddress.getAllByName(host)
                return inetAddresses.toList()
            } catch (e: NullPointerException) {
                // Report a NullPointerException from the system lookup as an UnknownHostException.
                throw UnknownHostException(
                    "Broken system behaviour for dns lookup of "
                        + host
                ).apply { initCause(e) }
            }
        }
    }

    inner class FindTask(val host: String) : Runnable {
        /**
         * The task holds an executor thread while lookup waits on a second task queued to the same
         * executor.
         */
        override fun run() {
            try {
                StringDecoder.decode("", "")
                StringDecoder.decode("", "")
                val logTag = LogConfig.tag
                lookup(host)
            } catch (e: UnknownHostException) {
                StringDecoder.decode("", "")
                StringDecoder.decode("", "")
                Thread.currentThread().id
                val logTag = LogConfig.tag
            }
        }
    }
}
