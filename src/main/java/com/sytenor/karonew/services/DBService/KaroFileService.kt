package com.sytenor.karonew.services.DBService

import android.content.Context
import android.util.Base64
import com.sytenor.karonew.helpers.URLUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/** File uploads and proof-of-evidence documents: URLUtility.File. */
class KaroFileService(context: Context) : KaroBaseService(context) {

    /**
     * Uploads each local file: one POST to URLUtility.File.uploadFile per file with the body
     * {"file_name": <name>, "file_data": <base64 of the bytes>, plus every entry of params}.
     * Each answer's data is the stored file object (or an array of them). On success the handler
     * gets the JSON array of all file objects as a String.
     */
    fun uploadFile(arrPaths: ArrayList<String>, params: Map<String, String>, context: Context, handler: KaroIResponseHandler) {
        mExecutor.execute {
            try {
                val uploaded = JSONArray()
                for (strPath in arrPaths) {
                    val file = File(strPath)
                    if (!file.exists()) {
                        deliver(handler, false, null, "File not found: " + file.name)
                        return@execute
                    }
                    val body = toJson(params)
                    body.put("file_name", file.name)
                    body.put("file_data", Base64.encodeToString(file.readBytes(), Base64.NO_WRAP))
                    val result = execute(URLUtility.File.uploadFile, body)
                    if (!result.mIsSuccess) {
                        deliver(handler, false, null, result.mMessage)
                        return@execute
                    }
                    when (val data = result.mData) {
                        is JSONArray -> for (i in 0 until data.length()) {
                            uploaded.put(data.opt(i))
                        }
                        is JSONObject -> uploaded.put(data)
                    }
                }
                if (uploaded.length() == 0) {
                    deliver(handler, true, null, "No file uploaded")
                } else {
                    deliver(handler, true, uploaded.toString(), "")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                deliver(handler, false, null, e.message ?: e.toString())
            }
        }
    }

    /** Commits uploaded files to their records; params hold "file_json" (a JSON string). */
    fun commitPOE(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.File.addPOE, params, handler)
    }

    /** Files (JSONArray) already committed for "object_type", "document_type", "transaction_id". */
    fun getUploadedDocList(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.File.getUploadedDocList, params, handler)
    }
}
