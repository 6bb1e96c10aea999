package com.sytenor.karonew.services.DBService

import android.content.Context
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.URLUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import org.json.JSONObject

/** Entities (companies, sellers, recyclers, producers, ...): URLUtility.Entity. */
class KaroEntityService(context: Context) : KaroBaseService(context) {

    companion object {
        const val M_ENTITY_BY_ID = "getEntityByID"
        val M_ENTITY_LIST_BY_PAGE: String
            get() = Const.Cache.CacheMethodName.getGET_ENTITY_LIST_BY_PAGE()
        val M_ENTITY_LIST: String
            get() = Const.Cache.CacheMethodName.getGET_ENTITY_LIST()
        val M_SELLER_LIST: String
            get() = Const.Cache.CacheMethodName.getGET_SELLER_LIST()
        val OBJ_ENTITY: String
            get() = Const.Cache.SqliteObjectType.ENTITY
    }

    /** Lookup rows (Const.LookupCode.ENTITY_TYPE) of the entity types; lookup_code is a Const.EntityType value. */
    fun getAllEntityType(context: Context, handler: KaroIResponseHandler) {
        KaroLookUpService(mContext).getLookUpByType(Const.LookupCode.ENTITY_TYPE, context, handler)
    }

    /** Plain list (JSONArray) of the entities matching the params ("entity_type", "fy", ...). */
    fun getEntityList(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.Entity.getEntitiesList, params, handler, M_ENTITY_LIST, OBJ_ENTITY)
    }

    fun getEntityListByPage(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.Entity.getEntityListByPage, params, handler, M_ENTITY_LIST_BY_PAGE, OBJ_ENTITY)
    }

    fun getEntityListByPageFromCache(params: Any?, isPaginated: Boolean): JSONObject {
        return objFromCache(M_ENTITY_LIST_BY_PAGE, params)
    }

    /** Paginated sellers the signed-in entity buys from. */
    fun getSellerList(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.Entity.getSellerList, params, handler, M_SELLER_LIST, OBJ_ENTITY)
    }

    fun getSellerListFromCache(params: Any?, isPaginated: Boolean): JSONObject {
        return objFromCache(M_SELLER_LIST, params)
    }

    /** The entity (JSONObject) of an id, kept in the cache once fetched (for the name/address lookups of the screens). */
    fun getEntityByID(strEntityID: String, context: Context, handler: KaroIResponseHandler) {
        val params = HashMap<String, String>()
        params["entity_id"] = strEntityID
        local(handler) {
            masterSync(URLUtility.Entity.getEntityByID, params, M_ENTITY_BY_ID, OBJ_ENTITY)
        }
    }
}
