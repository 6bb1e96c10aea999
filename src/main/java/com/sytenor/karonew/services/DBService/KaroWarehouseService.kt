package com.sytenor.karonew.services.DBService

import android.content.Context
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.URLUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import org.json.JSONArray

/** Warehouses and their stock: URLUtility.Warehouse. */
class KaroWarehouseService(context: Context) : KaroBaseService(context) {

    companion object {
        const val M_WAREHOUSE_LIST = "getWarehouseList"
        val M_WAREHOUSE_STOCK_LIST: String
            get() = Const.Cache.CacheMethodName.getGET_WAREHOUSE_STOCK_LIST()
        val OBJ_WAREHOUSE: String
            get() = Const.Cache.SqliteObjectType.WAREHOUSE
    }

    /** Warehouses [{"wh_id", "warehouse_name", "address", "city_id", "state_id", ...}], kept as a master. */
    fun getWarehouseList(context: Context, handler: KaroIResponseHandler) {
        local(handler) {
            masterSync(URLUtility.Warehouse.getWarehouseList, null, M_WAREHOUSE_LIST, OBJ_WAREHOUSE)
        }
    }

    /** The warehouses of one entity (all of them when strEntityID is empty). */
    fun getWarehouseList(context: Context, handler: KaroIResponseHandler, strEntityID: String) {
        local(handler) {
            val all = masterSync(URLUtility.Warehouse.getWarehouseList, null, M_WAREHOUSE_LIST, OBJ_WAREHOUSE) as? JSONArray ?: JSONArray()
            val arr = JSONArray()
            for (i in 0 until all.length()) {
                val obj = all.optJSONObject(i) ?: continue
                if (strEntityID.isEmpty() || obj.optString("entity_id") == strEntityID) arr.put(obj)
            }
            arr
        }
    }

    /** The warehouse (JSONObject) of an id; fetched again when the stored list lacks it. */
    fun getWarehouseByID(strWhID: String, context: Context, handler: KaroIResponseHandler) {
        local(handler) {
            findInArray(fromCache(M_WAREHOUSE_LIST, null), "wh_id", strWhID)
                ?: findInArray(fetchSync(URLUtility.Warehouse.getWarehouseList, null, M_WAREHOUSE_LIST, OBJ_WAREHOUSE), "wh_id", strWhID)
        }
    }

    /** Warehouses with their stock (JSONArray). */
    fun getWarehouseStockList(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.Warehouse.getWarehouseStockList, params, handler, M_WAREHOUSE_STOCK_LIST, OBJ_WAREHOUSE)
    }

    fun getWarehouseStockListFromCache(params: Any?, isCache: Boolean): JSONArray {
        return arrFromCache(M_WAREHOUSE_STOCK_LIST, params)
    }
}
