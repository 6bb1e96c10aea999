package com.sytenor.karonew.services.DBService

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.managerclass.KaroCacheManager
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.TreeMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Base of the services: posts a JSON body to a URLUtility endpoint with the signed-in token,
 * off the main thread, and answers on the main thread through KaroIResponseHandler:
 * status 1 with data -> onSuccess(data), status 1 without data -> onNoData(message),
 * status 0 -> onFail(message), HTTP 401 -> onFail("Session expired"), network error -> onFail(text).
 * Successful answers are kept in KaroCacheManager under a key made from the method name and the
 * parameters, which the *FromCache / *FromLocal reads give back at once.
 */
open class KaroBaseService(context: Context) {

    protected val mContext: Context = context

    companion object {
        const val SESSION_EXPIRED = "Session expired"
        const val CONNECT_TIMEOUT_MS = 15000
        const val READ_TIMEOUT_MS = 30000

        val mExecutor: ExecutorService = Executors.newFixedThreadPool(4)
        val mMainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

        /** The signed-in user's token, or "" when there is none. */
        @JvmStatic
        fun getToken(): String {
            return try {
                KaroAppController.getInstance()?.getToken() ?: ""
            } catch (e: Exception) {
                ""
            }
        }

        /** A connection to strUrl with the services' timeouts and, when there is one, the token. */
        @JvmStatic
        fun openConnection(strUrl: String, strToken: String = getToken()): HttpURLConnection {
            val connection = URL(strUrl).openConnection() as HttpURLConnection
            connection.connectTimeout = CONNECT_TIMEOUT_MS
            connection.readTimeout = READ_TIMEOUT_MS
            if (strToken.isNotEmpty()) {
                connection.setRequestProperty("Authorization", "Bearer " + strToken)
            }
            return connection
        }

        /** The caller's parameters as the JSON body: a Map as an object of strings, a JSONObject as it is. */
        @JvmStatic
        fun toJson(params: Any?): JSONObject {
            val obj = JSONObject()
            try {
                when (params) {
                    null -> {
                    }
                    is JSONObject -> return JSONObject(params.toString())
                    is Map<*, *> -> for ((key, value) in params) {
                        if (key != null) {
                            obj.put(key.toString(), jsonValue(value))
                        }
                    }
                    is Bundle -> for (key in params.keySet()) {
                        obj.put(key, jsonValue(params.get(key)))
                    }
                    is String -> if (params.trim().startsWith("{")) return JSONObject(params)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return obj
        }

        private fun jsonValue(value: Any?): Any {
            return when (value) {
                null -> ""
                is JSONObject, is JSONArray -> value
                is Collection<*> -> {
                    val arr = JSONArray()
                    for (item in value) {
                        arr.put(jsonValue(item))
                    }
                    arr
                }
                else -> value.toString()
            }
        }

        /** Cache key of a call: the method name and its parameters with the keys sorted. */
        @JvmStatic
        fun cacheKey(strMethod: String, params: Any?): String {
            val obj = toJson(params)
            val sorted = TreeMap<String, String>()
            val keys = obj.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                sorted[key] = obj.opt(key)?.toString() ?: ""
            }
            val sb = StringBuilder(strMethod)
            for ((key, value) in sorted) {
                sb.append('|').append(key).append('=').append(value)
            }
            return sb.toString()
        }

        @JvmStatic
        fun isEmptyData(data: Any?): Boolean {
            if (data == null || data == JSONObject.NULL) {
                return true
            }
            if (data is JSONArray) {
                return data.length() == 0
            }
            if (data is JSONObject) {
                if (data.length() == 0) {
                    return true
                }
                // A paginated answer with no record
                if (data.has("records") && data.has("total_records")) {
                    return NetworkUtility.getPaginationData(data).length() == 0
                }
                return false
            }
            if (data is String) {
                return data.isEmpty()
            }
            return false
        }
    }

    /** Outcome of one HTTP call. */
    class KaroResult(
        val mIsSuccess: Boolean,
        val mData: Any?,
        val mMessage: String
    )

    /**
     * POSTs the body and returns the parsed answer; runs on the calling thread.
     */
    protected fun execute(strUrl: String, body: JSONObject, strToken: String = getToken()): KaroResult {
        var connection: HttpURLConnection? = null
        try {
            connection = openConnection(strUrl, strToken)
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.useCaches = false
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            connection.setRequestProperty("Accept", "application/json")
            OutputStreamWriter(connection.outputStream, Charsets.UTF_8).use { writer ->
                writer.write(body.toString())
                writer.flush()
            }
            val code = connection.responseCode
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                NetworkUtility.markSessionExpired()
                return KaroResult(false, null, SESSION_EXPIRED)
            }
            val stream = if (code >= 400) connection.errorStream else connection.inputStream
            val strResponse = if (stream == null) "" else BufferedReader(InputStreamReader(stream, Charsets.UTF_8)).use { it.readText() }
            if (strResponse.isEmpty()) {
                return KaroResult(false, null, "HTTP " + code)
            }
            val response = JSONObject(strResponse)
            val strMessage = response.optString("message", "")
            if (response.optInt("status", 0) != 1) {
                return KaroResult(false, null, if (strMessage.isEmpty()) "HTTP " + code else strMessage)
            }
            val data = if (response.isNull("data")) null else response.opt("data")
            return KaroResult(true, data, strMessage)
        } catch (e: Exception) {
            return KaroResult(false, null, e.message ?: e.toString())
        } finally {
            try {
                connection?.disconnect()
            } catch (ignore: Exception) {
            }
        }
    }

    /**
     * Sends params to strUrl off the main thread and answers the handler on the main thread.
     * strMethod (a Const.Cache.CacheMethodName value) names the cache entry; null keeps nothing.
     */
    protected fun post(
        strUrl: String,
        params: Any?,
        handler: KaroIResponseHandler?,
        strMethod: String? = null,
        strObjectType: String = ""
    ) {
        val body = toJson(params)
        mExecutor.execute {
            val result = execute(strUrl, body)
            val data: Any? = result.mData
            if (result.mIsSuccess && !isEmptyData(data) && strMethod != null) {
                KaroCacheManager.getInstance(mContext).saveData(cacheKey(strMethod, body), strObjectType, strMethod, data)
            }
            deliver(handler, result.mIsSuccess, data, result.mMessage)
        }
    }

    /** Answers the handler on the main thread. */
    protected fun deliver(handler: KaroIResponseHandler?, isSuccess: Boolean, data: Any?, strMessage: String) {
        if (handler == null) {
            return
        }
        mMainHandler.post {
            try {
                if (!isSuccess) {
                    handler.onFail(strMessage)
                } else if (isEmptyData(data)) {
                    handler.onNoData(if (strMessage.isEmpty()) "No data found" else strMessage)
                } else {
                    handler.onSuccess(data!!)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** A failed call (status 0, HTTP error, network error) inside work run by local(). */
    class KaroServiceException(message: String) : Exception(message)

    /**
     * Runs work off the main thread and answers the handler with its result on the main thread:
     * onSuccess(result), onNoData when the result is null or empty, onFail when work throws.
     */
    protected fun local(handler: KaroIResponseHandler?, work: () -> Any?) {
        mExecutor.execute {
            try {
                val data = work()
                deliver(handler, true, data, "No data found")
            } catch (e: Exception) {
                e.printStackTrace()
                deliver(handler, false, null, e.message ?: e.toString())
            }
        }
    }

    /** The stored answer of strMethod called with params (JSONObject or JSONArray), or null. */
    protected fun fromCache(strMethod: String, params: Any?): Any? {
        return KaroCacheManager.getInstance(mContext).getData(cacheKey(strMethod, params))
    }

    protected fun objFromCache(strMethod: String, params: Any?): JSONObject {
        val data = fromCache(strMethod, params)
        return if (data is JSONObject) data else JSONObject()
    }

    protected fun arrFromCache(strMethod: String, params: Any?): JSONArray {
        val data = fromCache(strMethod, params)
        return if (data is JSONArray) data else JSONArray()
    }

    /**
     * Blocking call for work already off the main thread: the answer's data (null when empty);
     * throws KaroServiceException when the call fails.
     */
    protected fun fetchSync(strUrl: String, params: Any?, strMethod: String? = null, strObjectType: String = ""): Any? {
        val body = toJson(params)
        val result = execute(strUrl, body)
        if (!result.mIsSuccess) {
            throw KaroServiceException(result.mMessage)
        }
        if (isEmptyData(result.mData)) {
            return null
        }
        if (strMethod != null) {
            KaroCacheManager.getInstance(mContext).saveData(cacheKey(strMethod, body), strObjectType, strMethod, result.mData)
        }
        return result.mData
    }

    /**
     * A master list: from the cache if it has been fetched once, else from the backend (stored).
     * Runs off the main thread.
     */
    protected fun masterSync(strUrl: String, params: Any?, strMethod: String, strObjectType: String): Any? {
        val cached = fromCache(strMethod, params)
        if (cached != null && !isEmptyData(cached)) {
            return cached
        }
        return fetchSync(strUrl, params, strMethod, strObjectType)
    }

    /** Finds the row of arr whose strKey equals strValue. */
    protected fun findInArray(arr: Any?, strKey: String, strValue: String): JSONObject? {
        val list = when (arr) {
            is JSONArray -> arr
            is JSONObject -> if (arr.has("records")) NetworkUtility.getPaginationData(arr) else null
            else -> null
        } ?: return null
        for (i in 0 until list.length()) {
            val obj = list.optJSONObject(i) ?: continue
            if (obj.optString(strKey) == strValue) {
                return obj
            }
        }
        return null
    }
}
