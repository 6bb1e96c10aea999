package com.sytenor.karonew.helpers

import android.content.Context
import android.net.ConnectivityManager
import com.sytenor.karonew.customclasses.KaroAppController
import org.json.JSONArray
import org.json.JSONObject
import java.math.BigDecimal

/**
 * Readers of the backend's answers (pagination, file objects, invoice numbers), sums over item
 * arrays, request parameter builders and the network / session checks.
 */
class NetworkUtility {

    companion object {

        const val KEY_RECORDS = "records"
        const val KEY_TOTAL_RECORDS = "total_records"
        const val KEY_TOTAL_PAGES = "total_pages"
        const val KEY_FILE_ID = "file_id"

        /** Set when the backend answered 401; cleared by the next sign-in. */
        @Volatile
        private var mIsSessionRejected = false

        //region Pagination
        /** The rows of a paginated answer {"records": [...], "total_records", "total_pages", "page_num"}. */
        fun getPaginationData(obj: JSONObject?): JSONArray {
            try {
                if (obj != null) {
                    val arr = obj.optJSONArray(KEY_RECORDS)
                    if (arr != null) {
                        return arr
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return JSONArray()
        }

        fun getTotalRecords(obj: JSONObject?): Int {
            return try {
                obj?.optInt(KEY_TOTAL_RECORDS, 0) ?: 0
            } catch (e: Exception) {
                0
            }
        }

        fun getTotalNoPages(obj: JSONObject?): Int {
            return try {
                obj?.optInt(KEY_TOTAL_PAGES, 0) ?: 0
            } catch (e: Exception) {
                0
            }
        }
        //endregion

        //region Sums
        private fun toDecimal(strValue: String?): BigDecimal {
            return try {
                if (strValue == null || strValue.trim().isEmpty() || strValue == "null") BigDecimal.ZERO
                else BigDecimal(strValue.trim())
            } catch (e: Exception) {
                BigDecimal.ZERO
            }
        }

        /** Sum of strKey over the rows of arr, as a plain number string ("0" for none). */
        fun getTotalQtyFromArray(arr: JSONArray?, strKey: String): String {
            var total = BigDecimal.ZERO
            try {
                if (arr != null) {
                    for (i in 0 until arr.length()) {
                        val obj = arr.optJSONObject(i) ?: continue
                        total = total.add(toDecimal(obj.optString(strKey)))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return total.stripTrailingZeros().toPlainString()
        }

        /** Invoice total: each item's quantity times its price field strKey, summed over arr. */
        fun getTotalInvoicePrice(arr: JSONArray?, strKey: String): String {
            var total = BigDecimal.ZERO
            for (i in 0 until (arr?.length() ?: 0)) {
                val obj = arr!!.optJSONObject(i) ?: continue
                total = total.add(toDecimal(obj.optString("quantity")).multiply(toDecimal(obj.optString(strKey))))
            }
            return total.stripTrailingZeros().toPlainString()
        }

        /** Sum over arr of amount plus its GST: amount + amount * gst / 100 for each row. */
        fun getTotalAmountByPriceAndGst(arr: JSONArray?, strAmountKey: String, strGstKey: String): String {
            var total = BigDecimal.ZERO
            try {
                if (arr != null) {
                    for (i in 0 until arr.length()) {
                        val obj = arr.optJSONObject(i) ?: continue
                        val amount = toDecimal(obj.optString(strAmountKey))
                        val gst = toDecimal(obj.optString(strGstKey))
                        total = total.add(amount).add(amount.multiply(gst).divide(BigDecimal(100)))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return total.setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString()
        }
        //endregion

        /**
         * Puts the rows whose strKey is among the selected values (comma-separated) first, keeping
         * the order of the others, so that the current choice shows at the top of a filter list.
         */
        fun higlightSelect(arr: JSONArray?, strKey: String, strSelected: String?): JSONArray {
            val result = JSONArray()
            try {
                if (arr == null) {
                    return result
                }
                val selected = (strSelected ?: "").split(",").map { it.trim() }.filter { it.isNotEmpty() }
                val rest = ArrayList<Any>()
                for (i in 0 until arr.length()) {
                    val item = arr.opt(i) ?: continue
                    val strValue = if (item is JSONObject) item.optString(strKey) else ""
                    if (selected.isNotEmpty() && selected.contains(strValue)) {
                        result.put(item)
                    } else {
                        rest.add(item)
                    }
                }
                for (item in rest) {
                    result.put(item)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return arr ?: JSONArray()
            }
            return result
        }

        /** Parameters of KaroEntityService.getEntityList for the entities of one type (and FY). */
        fun getEntityListParamsByType(strEntityType: String, strFY: String = ""): HashMap<String, String> {
            val params = HashMap<String, String>()
            params["entity_type"] = strEntityType
            if (strFY.isNotEmpty()) {
                params["fy"] = strFY
            }
            return params
        }

        //region Invoice and bill numbers
        /** The invoice number to show: the updated number when there is one, else invoice_number. */
        fun getInvoiceNumber(obj: JSONObject?): String {
            return preferUpdated(obj, "updated_invoice_number", "invoice_number")
        }

        /** Seller bill number of obj[strKey]: updated_bill_number when set, else bill_number. */
        fun getSellerUpdatedBillNumber(obj: JSONObject?, strKey: String): String {
            return preferUpdated(obj?.optJSONObject(strKey) ?: obj, "updated_bill_number", "bill_number")
        }

        /** Seller bill date of obj[strKey]: updated_bill_date when set, else bill_date. */
        fun getSellerBillDate(obj: JSONObject?, strKey: String): String {
            return preferUpdated(obj?.optJSONObject(strKey) ?: obj, "updated_bill_date", "bill_date")
        }

        /** obj[strUpdatedKey] when set, else obj[strKey] ("" for none or a JSON null). */
        private fun preferUpdated(obj: JSONObject?, strUpdatedKey: String, strKey: String): String {
            if (obj == null) {
                return ""
            }
            val strUpdated = obj.optString(strUpdatedKey)
            if (strUpdated.isNotEmpty() && strUpdated != "null") {
                return strUpdated
            }
            val strValue = obj.optString(strKey)
            return if (strValue == "null") "" else strValue
        }
        //endregion

        //region Transport type (is_direct)
        /** "0": through a logistic partner (LSP), "1": by the seller, "2": direct, as the purchase detail reads it. */
        fun getTransportTypeArr(context: Context): JSONArray {
            val arr = JSONArray()
            try {
                for (strId in arrayOf("0", "1", "2")) {
                    val obj = JSONObject()
                    obj.put("id", strId)
                    obj.put("name", getTransportTypeName(strId, context))
                    arr.put(obj)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return arr
        }

        fun getTransportTypeName(strIsDirect: String?, context: Context): String {
            return when (strIsDirect) {
                "0" -> "LSP"
                "1" -> "Seller"
                "2" -> "Direct"
                else -> ""
            }
        }
        //endregion

        //region File objects
        /** Original name of an uploaded file object. */
        fun getFileNameFromFileObj(obj: JSONObject?): String {
            if (obj == null) {
                return ""
            }
            var strName = obj.optString(Const.FileObject.Keys.NAME)
            if (strName.isEmpty() || strName == "null") {
                strName = obj.optString("file_name")
            }
            if (strName.isEmpty() || strName == "null") {
                strName = obj.optString(Const.FileObject.Keys.PATH).substringAfterLast('/')
            }
            return strName
        }

        private fun getFileLink(obj: JSONObject?, strAction: String): String {
            if (obj == null) {
                return ""
            }
            val strPath = obj.optString(Const.FileObject.Keys.PATH)
            if (strPath.startsWith("http://") || strPath.startsWith("https://")) {
                return strPath
            }
            val strId = obj.optString(KEY_FILE_ID)
            if (strId.isEmpty()) {
                return ""
            }
            return Const.karo_URL + "main/file/" + strAction + "/" + strId
        }

        /** GET link that shows the file: file_path when absolute, else <base>main/file/view/<file_id>. */
        fun getFileViewLinkFromFileObj(obj: JSONObject?): String {
            return getFileLink(obj, "view")
        }

        /** GET link that downloads the file: file_path when absolute, else <base>main/file/download/<file_id>. */
        fun getFileDownloadLinkFromFileObj(obj: JSONObject?): String {
            return getFileLink(obj, "download")
        }

        /** The parameters KaroFileService.uploadFile sends beside each file. */
        fun getFileUploadParams(strObjectType: String, strDocType: String, strTransID: String): HashMap<String, String> {
            val params = HashMap<String, String>()
            params[Const.FileObject.PostKeys.OBJECT_TYPE] = strObjectType
            params[Const.FileObject.PostKeys.DOC_TYPE] = strDocType
            params[Const.FileObject.PostKeys.TRANS_ID] = strTransID
            try {
                params[Const.FileObject.PostKeys.CREATED_BY] = KaroAppController.getInstance()?.getLoggedInUserID() ?: ""
            } catch (e: Exception) {
                params[Const.FileObject.PostKeys.CREATED_BY] = ""
            }
            return params
        }
        //endregion

        //region Network and session
        @Suppress("DEPRECATION")
        fun isConnectedToNetwork(): Boolean {
            try {
                val app = KaroAppController.getInstance() ?: return false
                val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val info = cm.activeNetworkInfo
                return info != null && info.isConnected
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }

        /** Called by the services when the backend answers 401. */
        fun markSessionExpired() {
            mIsSessionRejected = true
        }

        /** Called by the sign-in once a new token is stored. */
        fun markSessionStarted() {
            mIsSessionRejected = false
        }

        /** True when there is no token, it has passed its expiry, or the backend has rejected it. */
        fun checkIsSessionExpired(): Boolean {
            try {
                if (mIsSessionRejected) {
                    return true
                }
                val app = KaroAppController.getInstance() ?: return true
                if (app.getToken().isEmpty()) {
                    return true
                }
                val expire = app.getPrefs().getLong(KaroAppController.PREF_EXPIRE_TIME, 0L)
                return expire <= System.currentTimeMillis()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }
        //endregion
    }
}
