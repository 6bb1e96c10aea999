/*
 * Serves the paginated ledger entity list through post with the LEDGER_ENTITY_LIST object type,
 * and reads it back with objFromCache under the same method key.
 */
package com.sytenor.karonew.services.DBService

import android.content.Context
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.URLUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import org.json.JSONObject

/** Payment ledgers: URLUtility.Ledger. */
class KaroLedgerService(context: Context) : KaroBaseService(context) {

    companion object {
        val M_LEDGER_ENTITY_LIST: String
            get() = Const.Cache.CacheMethodName.getGET_LEDGER_ENTITY_LIST()
        val OBJ_LEDGER_ENTITY: String
            get() = Const.Cache.SqliteObjectType.LEDGER_ENTITY_LIST
    }

    /** Paginated entities with their ledger totals. */
    fun getEntityListByPage(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.Ledger.getLedgerEntityList, params, handler, M_LEDGER_ENTITY_LIST, OBJ_LEDGER_ENTITY)
    }

    /**
     * Shares M_LEDGER_ENTITY_LIST with getEntityListByPage, so renaming the key on one side breaks
     * the pairing.
     */
    fun getEntityListFromCache(params: Any?, isPaginated: Boolean): JSONObject {
        return objFromCache(M_LEDGER_ENTITY_LIST, params)
    }
}
