package com.sytenor.karonew.services.DBService

import android.content.Context
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.URLUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler

/**
 * Lookups (URLUtility.Common.getLookUp): rows {"lookup_code", "description", "type_code"} of one
 * type (Const.LookupCode), kept in the cache as masters.
 */
class KaroLookUpService(context: Context) : KaroBaseService(context) {

    companion object {
        const val M_LOOKUP = "getLookUp"
        val OBJ_LOOKUP: String
            get() = Const.Cache.SqliteObjectType.MASTER
    }

    /** Lookups of one type code (Const.LookupCode value). */
    fun getLookUpByType(strTypeCode: String, context: Context, handler: KaroIResponseHandler) {
        val params = HashMap<String, String>()
        params["lookup_code"] = ""
        params["type_code"] = strTypeCode
        getLookUpByType(params, context, true, handler)
    }

    /**
     * Lookups for the params sent ({"type_code", "lookup_code"}); with isCache the stored answer is
     * used when there is one.
     */
    fun getLookUpByType(params: Any?, context: Context, isCache: Boolean, handler: KaroIResponseHandler) {
        if (!isCache) {
            post(URLUtility.Common.getLookUp, params, handler, M_LOOKUP, OBJ_LOOKUP)
            return
        }
        local(handler) {
            masterSync(URLUtility.Common.getLookUp, params, M_LOOKUP, OBJ_LOOKUP)
        }
    }
}
