/*
 * Serves inward-movement lists through post, each with a cache method key and object type, and
 * pairs each with a FromCache reader that calls objFromCache under the same key. Draft lists use
 * the INWARD_DRAFT object type, while the inward, bills-for-return and purchase-return lists use
 * HANDOVER. Each list call and its reader must keep the same method key, or the reader looks under
 * a different key than the call used.
 */
package com.sytenor.karonew.services.DBService

import android.content.Context
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.URLUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import org.json.JSONObject

/** Inward movement: seller invoice drafts, bills for return, purchase returns (URLUtility.Handover). */
class KaroHandoverService(context: Context) : KaroBaseService(context) {

    /**
     * These getters re-read the names from Const.Cache on each access. Each key is shared by one
     * post call and its FromCache reader.
     */
    companion object {
        val M_INWARD_LIST: String
            get() = Const.Cache.CacheMethodName.getGET_INWARD_LIST()
        val M_INWARD_DRAFT_LIST: String
            get() = Const.Cache.CacheMethodName.getGET_INWARD_DRAFT_LIST()
        val M_BILLS_RETURN_LIST: String
            get() = Const.Cache.CacheMethodName.getGET_BILLS_RETURN_LIST()
        val M_PURCHASE_RETURN_LIST: String
            get() = Const.Cache.CacheMethodName.getGET_PURCHASE_RETURN_LIST()
        /**
         * Only the inward draft list uses this object type.
         */
        val OBJ_INWARD_DRAFT: String
            get() = Const.Cache.SqliteObjectType.INWARD_DRAFT
        val OBJ_HANDOVER: String
            get() = Const.Cache.SqliteObjectType.HANDOVER
    }

    /** Paginated item handovers received (inward movement). */
    fun getInwardListByPage(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.Handover.inwardListByPage, params, handler, M_INWARD_LIST, OBJ_HANDOVER)
    }

    /**
     * Reads the stored answer for these params under M_INWARD_LIST, the key that
     * getInwardListByPage posts with.
     */
    fun getInwardListByPageFromCache(params: Any?, isPaginated: Boolean): JSONObject {
        return objFromCache(M_INWARD_LIST, params)
    }

    fun getInwardDraftListByPage(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.Handover.inwardDraftList, params, handler, M_INWARD_DRAFT_LIST, OBJ_INWARD_DRAFT)
    }

    fun getInwardDraftListByPageFromCache(params: Any?, isPaginated: Boolean): JSONObject {
        return objFromCache(M_INWARD_DRAFT_LIST, params)
    }

    fun getBillsReturnListByPage(params: Any?, context: Context, handler: KaroIResponseHandler) {
        // Bills for return and purchase returns use OBJ_HANDOVER like the inward list, but each
        // has its own method key.
        post(URLUtility.Handover.getBillsForReturnList, params, handler, M_BILLS_RETURN_LIST, OBJ_HANDOVER)
    }

    fun getBillsReturnListByPageFromCache(params: Any?, isPaginated: Boolean): JSONObject {
        return objFromCache(M_BILLS_RETURN_LIST, params)
    }

    fun getPurchaseReturnListByPage(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.Handover.getPurchaseReturnList, params, handler, M_PURCHASE_RETURN_LIST, OBJ_HANDOVER)
    }

    fun getPurchaseReturnListByPageFromCache(params: Any?, isPaginated: Boolean): JSONObject {
        return objFromCache(M_PURCHASE_RETURN_LIST, params)
    }
}
