/*
 * Serves city masters through local and masterSync under the CITY object type: the full list, the
 * list of one state, and one city found in the full list. The by-state call sends {"state_id": id}
 * under its own method key, apart from the full list that getCityByID searches.
 */
package com.sytenor.karonew.services.DBService

import android.content.Context
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.URLUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler

/** Cities (URLUtility.Common.getCityList / getCityListByState), kept as masters. */
class KaroCityService(context: Context) : KaroBaseService(context) {

    companion object {
        const val M_CITY_LIST = "getCityList"
        const val M_CITY_LIST_BY_STATE = "getCityListByState"
        val OBJ_CITY: String
            get() = Const.Cache.SqliteObjectType.CITY
    }

    /** [{"city_id", "city_name", "state_id"}] */
    fun getCityList(context: Context, handler: KaroIResponseHandler) {
        local(handler) {
            masterSync(URLUtility.Common.getCityList, null, M_CITY_LIST, OBJ_CITY)
        }
    }

    /** Cities of one state. */
    fun getCityListByState(strStateID: String, context: Context, handler: KaroIResponseHandler) {
        // The state id is the only param, so "12" gives {"state_id": "12"}.
        val params = HashMap<String, String>()
        params["state_id"] = strStateID
        local(handler) {
            masterSync(URLUtility.Common.getCityListByState, params, M_CITY_LIST_BY_STATE, OBJ_CITY)
        }
    }

    /** The city {"city_id", "city_name", ...} of an id. */
    fun getCityByID(strCityID: String, context: Context, handler: KaroIResponseHandler) {
        local(handler) {
            // Searches the full city list (not a by-state list) by city_id. The block yields null
            // when no row matches.
            findInArray(masterSync(URLUtility.Common.getCityList, null, M_CITY_LIST, OBJ_CITY), "city_id", strCityID)
        }
    }
}
