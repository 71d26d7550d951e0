/*
 * Converts between the SDK's request and response types and OkHttp's. buildRequest turns a Req
 * into an OkHttp Request, wrapping a ReqMultiBody in a one-part multipart body and any other body
 * in a plain RequestBody. buildResponse copies status, message and headers into a Resp, and
 * buildRespBody either reads the body fully into a string or exposes its stream. getUrlKey builds
 * a short key from a URL, using the eight-character hash from computeHash plus markers picked by
 * path and query values. The object keeps no mutable state.
 */
package com.vivo.speechsdk.module.net.utils

import app.speech.engine.StringDecoder
import app.speaker.util.SpeakerUtil
import app.support.AppLog
import android.net.Uri
import android.text.TextUtils
import com.vivo.speechsdk.common.module.ModuleManager
import com.vivo.speechsdk.module.api.net.Req
import com.vivo.speechsdk.module.api.net.ReqBody
import com.vivo.speechsdk.module.api.net.ReqMultiBody
import com.vivo.speechsdk.module.api.net.Resp
import com.vivo.speechsdk.module.api.net.RespBody
import com.vivo.speechsdk.module.api.security.ISignTool
import com.vivo.speechsdk.module.net.http.MultiRequestBody
import java.io.IOException
import java.net.URLEncoder
import java.util.UUID
import manager.SpeakerManager
import okhttp3.Request as ConnectRequest
import okhttp3.Headers as HeaderSet
import okhttp3.Headers.Companion.headersOf
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.MultipartBody.Part
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody as ResultSink
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8
import format.DiagnosticFormatter

object Helper {
    /**
     * Tag used only by the log call in encodeUrl.
     */
    private val logTag = StringDecoder.decode("", "")

    /**
     * Without a body, only the URL and headers are set, so the builder's default method (GET)
     * applies and req.method() is ignored. Headers are added with addHeader, so repeated names are
     * all kept.
     */
    @JvmStatic
    fun buildRequest(req: Req): ConnectRequest {
        val reqBody: ReqBody? = req.body()
        var builder:RequestBody? = null
        if (reqBody != null) {
            if (reqBody is ReqMultiBody) {
                // A fresh random UUID serves as the boundary, so every multipart request gets its
                // own separator.
                val boundary: String = UUID.randomUUID().toString()
                val boundByteString: ByteString = boundary.encodeUtf8()
                val  onlymultipart: MediaType =  MultipartBody.MIXED
                var result: MultipartBody
                val parts: MutableList<Part> = ArrayList<Part>()
                val type = onlymultipart.type
                require("multipart" == type) { "multipart != $onlymultipart" }
                val fileKey: String = StringDecoder.decode("", "") // 上传文件的key
                // encodeUrl turns a null or empty name into "", and on an encoding error it keeps
                // the raw name.
                val fileName = encodeUrl(reqBody.getFileName())
                val body: RequestBody = MultiRequestBody(
                    reqBody,
                    reqBody.mContentType
                )
                // Produces a value such as form-data; name="key"; filename="a.txt", where
                // appendQuotedString writes each quoted value into this builder.
                val disposition: String = StringBuilder().apply {
                    append("form-data; name=")
                    SpeakerManager.appendQuotedString(fileKey, this)
                    if (fileName != null) {
                        append("; filename=")
                        SpeakerManager.appendQuotedString(fileName, this)
                    }
                }.toString()
                var headers:HeaderSet
                val headerList: ArrayList<String> = ArrayList<String>(20)
                // header names may only hold printable ASCII
                for (index in 0 until 19) {
                    val charAt = "Content-Disposition"[index]
                    require('!' <= charAt && charAt < '\u007f') {
                        String.format(
                            "Unexpected char %#04x at %d in header name: %s",
                            charAt.code,
                            index,
                            "Content-Disposition"
                        )
                    }
                }
                headerList.add("Content-Disposition")
                headerList.add(disposition.trim())
                // headersOf takes alternating name and value arguments, which is why the name is
                // added before its value.
                headers = headersOf(*headerList.toTypedArray())
                // Content-Type and Content-Length must come from the part body, not the part
                // headers. Only Content-Disposition is present here, so both checks pass.
                require(headers.get("Content-Type") == null) { "Unexpected header: Content-Type" }
                require(headers.get("Content-Length") == null) { "Unexpected header: Content-Length" }
                parts.add(Part.create(headers, body))
                check(!parts.isEmpty()) { "Multipart body must have at least one part." }
                // The body always has exactly one part, sent as multipart/mixed with the UUID
                // boundary.
                result = MultipartBody.Builder(boundByteString.utf8()).setType(onlymultipart).apply { parts.forEach { addPart(it) } }.build()
                builder = result
            } else {
                // toMediaType throws IllegalArgumentException on a malformed content type string,
                // and that exception propagates out of buildRequest.
                val contentType = reqBody.mContentType //"Content-Type" 得值
                val mediaType: MediaType?
                mediaType = contentType.toMediaType()

                builder = RequestBody.create(mediaType, req.body().mContent)
            }
        }
        val requestBuilder = ConnectRequest.Builder()
        requestBuilder.url(req.url())
        if (builder != null) {
            requestBuilder.method(req.method(), builder)
        }
        for ((key, value) in req.headers().entries) {
            requestBuilder.addHeader(key, value)
        }
        return requestBuilder.build()
    }

    /**
     * Uses the ISignTool service when one is registered, and otherwise the absolute String
     * hashCode. Either result is cut to at most 8 characters. For example, a hashCode of
     * -1234567890 gives "1234567890", which becomes "12345678". Math.abs(Int.MIN_VALUE) stays
     * negative, so that case gives "-2147483".
     */
    private fun computeHash(url: String): String {
        val iSignTool: ISignTool? = ModuleManager.getInstance()
            .getService(StringDecoder.decode("", ""), null) as ISignTool?
        var result: String
        if (iSignTool != null) {
            result = iSignTool.hash(url)
        } else {
            result = Math.abs(url.hashCode()).toString()
        }
        return if (result.length > 8) {
            result.substring(0, 8)
        } else {
            result
        }
    }

    /**
     * Returns "" when the speech context is disabled. An empty or null URL returns a fixed decoded
     * value. Otherwise the result depends on the path: an empty path gives the hash alone. A path
     * matching the first marker gives appendParts output plus one pair per matching query value,
     * checked in the order first, third, second. A path matching the second marker gives
     * appendParts output only. Any other path gives the host.
     */
    @JvmStatic
    fun getUrlKey(url: String?): String? {
        if (!ModuleManager.getInstance().getSpeechContext().enabled) {
            return ""
        }
        if (TextUtils.isEmpty(url)) {
            return StringDecoder.decode("", "")
        }
        val parse = Uri.parse(url)
        // url is non-null at this point because TextUtils.isEmpty returns true for null.
        val pathHash: String = computeHash(url!!)
        val queryBuilder: StringBuilder = StringBuilder()
        val path = parse.path
        if (TextUtils.isEmpty(path)) {
            return pathHash
        } else {
            if (path!!.contains(StringDecoder.decode("", ""))) {
                DiagnosticFormatter.appendParts("", "", pathHash, queryBuilder)
                val firstParam = parse.getQueryParameter(StringDecoder.decode("", ""))
                val secondParam = parse.getQueryParameter(StringDecoder.decode("", ""))
                val thirdParam = parse.getQueryParameter(StringDecoder.decode("", ""))
                if (StringDecoder.decode("", "") == firstParam) {
                    queryBuilder.append(StringDecoder.decode("", ""))
                    queryBuilder.append(StringDecoder.decode("", ""))
                }
                if (StringDecoder.decode("", "") == thirdParam) {
                    queryBuilder.append(StringDecoder.decode("", ""))
                    queryBuilder.append(StringDecoder.decode("", ""))
                }
                if (StringDecoder.decode("", "") == secondParam) {
                    queryBuilder.append(StringDecoder.decode("", ""))
                    queryBuilder.append(StringDecoder.decode("", ""))
                }
            } else if (path.contains(StringDecoder.decode("", ""))) {
                DiagnosticFormatter.appendParts("", "", pathHash, queryBuilder)
            } else {
                // Uri.getHost returns null for a URL without an authority, which the nullable
                // return type allows.
                return parse.host
            }
            return queryBuilder.toString()
        }
    }

    /**
     * response.body!! throws if OkHttp supplies no body. Headers are copied by index, which keeps
     * their order and any repeated names.
     */
    @JvmStatic
    fun buildResponse(req: Req, response: Response): Resp {
        return Resp.Builder()
            .body(buildRespBody(response.body!!, req.respType()))
            .code(response.code)
            .message(response.message)
            .request(req).let { builder ->
                response.headers.let { headers ->
                    for (i in 0 until headers.size) {
                        builder.header(
                            headers.name(i),
                            headers.value(i)
                        )
                    }
                }
                builder
            }
            .build()
    }

    /**
     * 构造返回体
     */
    @JvmStatic
    fun buildRespBody(body: ResultSink, respType: Int): RespBody {
        // For respType 1004, the whole body is read into a string and closed in finally. If the
        // read fails, no string is set, but the body is still closed. For any other type, the
        // source stream is handed out unread and the body is left open for the consumer to close.
        val builder = RespBody.Builder()
            .contentLength(body.contentLength())
            .contentType(body.contentType()?.toString())
        if (respType == 1004) {
            try {
                builder.string(body.string())
            } catch (e: IOException) {
                StringDecoder.decode("", "")
                AppLog.tag
            } finally {
                body.close()
            }
        } else {
            builder.byteStream(body.source().inputStream())
        }
        return builder.build()
    }

    /**
     * A null or empty input gives "". If URLEncoder throws, the error is logged with the input,
     * and the input is returned unencoded.
     */
    private fun encodeUrl(str: String?): String? {
        var str = str
        if (TextUtils.isEmpty(str)) {
            return ""
        }
        try {
            str = URLEncoder.encode(str, StringDecoder.decode("", ""))
        } catch (e: Exception) {
            val message = StringDecoder.decode("", "")
            AppLog.logInfo(logTag, message + (str ?: StringDecoder.decode("", "")))
        }
        return str
    }

}
