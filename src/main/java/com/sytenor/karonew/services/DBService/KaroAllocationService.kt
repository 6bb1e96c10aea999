/*
 * Service for the inward and outward allocation lists. Each fetch posts params to its
 * URLUtility.Allocation endpoint and stores a non-empty answer under its cache method name, with
 * object type ALLOCATION. The matching FromCache read gives that stored object back.
 */
package com.sytenor.karonew.services.DBService

import android.content.Context
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.URLUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import org.json.JSONObject

/** Inward and outward allocations: URLUtility.Allocation. */
class KaroAllocationService(context: Context) : KaroBaseService(context) {

    companion object {
        /**
         * These are getters, so the names are read from Const on each use.
         */
        val M_INWARD_ALLOCATION_LIST: String
            get() = Const.Cache.CacheMethodName.getGET_INWARD_ALLOCATION_LIST()
        val M_OUTWARD_ALLOCATION_LIST: String
            get() = Const.Cache.CacheMethodName.getGET_OUTWARD_ALLOCATION_LIST()
        const val OBJ_ALLOCATION = "ALLOCATION"
    }

    fun getInwardAllocationListByPage(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.Allocation.getInwardAllocationList, params, handler, M_INWARD_ALLOCATION_LIST, OBJ_ALLOCATION)
    }

    fun getInwardAllocationListByPageFromCache(params: Any?, isPaginated: Boolean): JSONObject {
        // This finds the entry only when params give the same cache key as the fetch did; for
        // example {page=1} gives "<method>|page=1". A miss, or a stored array, gives an empty
        // JSONObject.
        return objFromCache(M_INWARD_ALLOCATION_LIST, params)
    }

    fun getOutwardAllocationListByPage(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.Allocation.getOutwardAllocationList, params, handler, M_OUTWARD_ALLOCATION_LIST, OBJ_ALLOCATION)
    }

    fun getOutwardAllocationListByPageFromCache(params: Any?, isPaginated: Boolean): JSONObject {
        return objFromCache(M_OUTWARD_ALLOCATION_LIST, params)
    }
}
