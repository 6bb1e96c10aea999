/*
 * Fetches paged verification lists and per-object-type status lists. The paged list goes through
 * post with its method name, and getVerificationListFromCache reads it back as a JSONObject rather
 * than an array. Statuses run inside local. getStatusList goes through masterSync. getStatusByID
 * first searches the cached list for the object type, then fetches it with fetchSync only when the
 * id is absent.
 */
package com.sytenor.karonew.services.DBService

import android.content.Context
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.URLUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import org.json.JSONObject

/** Proof-of-evidence verification: URLUtility.Verification. */
class KaroVerificationService(context: Context) : KaroBaseService(context) {

    companion object {
        val M_VERIFICATION_LIST_BY_PAGE: String
            get() = Const.Cache.CacheMethodName.getGET_VERIFICATION_LIST_BY_PAGE()
        const val M_VERIFICATION_STATUS_LIST = "getVerificationStatusList"
        val OBJ_VERIFICATION: String
            get() = Const.Cache.SqliteObjectType.VERIFICATION
        val OBJ_VERIFICATION_STATUS: String
            get() = Const.Cache.SqliteObjectType.VERIFICATION_STATUS
    }

    fun getVerificationList(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.Verification.getListByPage, params, handler, M_VERIFICATION_LIST_BY_PAGE, OBJ_VERIFICATION)
    }

    fun getVerificationListFromCache(params: Any?, isPaginated: Boolean): JSONObject {
        return objFromCache(M_VERIFICATION_LIST_BY_PAGE, params)
    }

    /** Verification statuses (JSONArray) of an object type (Const.FileObject value), kept as a master. */
    fun getStatusList(strObjectType: String, context: Context, handler: KaroIResponseHandler) {
        // getStatusList and getStatusByID build the same one-key params and use the same method
        // name.
        val params = HashMap<String, String>()
        params["object_type"] = strObjectType
        local(handler) {
            masterSync(URLUtility.Verification.getStatusList, params, M_VERIFICATION_STATUS_LIST, OBJ_VERIFICATION_STATUS)
        }
    }

    /**
     * The verification status {"status_id", "status", "object_type"} of an id, from the status list
     * of the object type (Const.FileObject value), kept as a master.
     */
    fun getStatusByID(strStatusID: String, strObjectType: String, context: Context, handler: KaroIResponseHandler) {
        val params = HashMap<String, String>()
        params["object_type"] = strObjectType
        local(handler) {
            // A cache miss, or an id missing from a stale cached list, triggers one fetch. If the
            // id is still absent after that fetch, the result is null.
            findInArray(fromCache(M_VERIFICATION_STATUS_LIST, params), "status_id", strStatusID)
                ?: findInArray(fetchSync(URLUtility.Verification.getStatusList, params, M_VERIFICATION_STATUS_LIST, OBJ_VERIFICATION_STATUS), "status_id", strStatusID)
        }
    }
}
