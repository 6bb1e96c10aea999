/*
 * Sends target and producer-target requests through the inherited post and reads earlier list
 * answers back through arrFromCache. Each list fetch passes a method name and an object type, and
 * its cache reader looks up by that same method name, so the two must stay paired. Add and update
 * pass neither.
 */
package com.sytenor.karonew.services.DBService

import android.content.Context
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.URLUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import org.json.JSONArray

/** Targets (company, EP, employee, school) and producer targets: URLUtility.Target. */
class KaroTargetService(context: Context) : KaroBaseService(context) {

    /**
     * Each name is a getter, so its value is read from Const on every access rather than fixed
     * when the companion is created.
     */
    companion object {
        val M_TARGET_LIST: String
            get() = Const.Cache.CacheMethodName.getGET_TARGET_LIST()
        val M_PRODUCER_TARGET_LIST: String
            get() = Const.Cache.CacheMethodName.getGET_PRODUCER_TARGET_LIST()
        val OBJ_TARGET_LIST: String
            get() = Const.Cache.SqliteObjectType.TARGET_LIST
        val OBJ_PRODUCER_TARGET: String
            get() = Const.Cache.SqliteObjectType.PRODUCER_TARGET_LIST
    }

    /** Targets (JSONArray) of a type (Const.Target) for the params sent. */
    fun getTargetList(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.Target.getTargetList, params, handler, M_TARGET_LIST, OBJ_TARGET_LIST)
    }

    /**
     * Reads under M_TARGET_LIST, the method name getTargetList sends; params are handed on as
     * given.
     */
    fun getTargetListFromCache(params: Any?, isCache: Boolean): JSONArray {
        return arrFromCache(M_TARGET_LIST, params)
    }

    /** Producer targets (JSONArray) for the params sent ("producer_id", "target_year", ...). */
    fun getProducerTargetList(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.Target.getProducerTargetList, params, handler, M_PRODUCER_TARGET_LIST, OBJ_PRODUCER_TARGET)
    }

    fun getProducerTargetListFromCache(params: Any?, isCache: Boolean): JSONArray {
        return arrFromCache(M_PRODUCER_TARGET_LIST, params)
    }

    /**
     * Unlike the list fetches, this passes no method name or object type.
     */
    fun addProducerTarget(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.Target.addProducerTarget, params, handler)
    }

    fun updateProducerTarget(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.Target.updateProducerTarget, params, handler)
    }
}
