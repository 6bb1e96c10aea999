/*
 * Serves the state master list. getStateList runs masterSync inside local for the states URL with
 * no params, under the STATE object type and its own method key.
 */
package com.sytenor.karonew.services.DBService

import android.content.Context
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.URLUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler

/** States (URLUtility.Common.getStatesList), kept as a master. */
class KaroStateService(context: Context) : KaroBaseService(context) {

    companion object {
        const val M_STATE_LIST = "getStateList"
        /**
         * Because this is a getter, the object type is read from Const on every access.
         */
        val OBJ_STATE: String
            get() = Const.Cache.SqliteObjectType.STATE
    }

    /** [{"state_id", "state_name", ...}] */
    fun getStateList(context: Context, handler: KaroIResponseHandler) {
        local(handler) {
            masterSync(URLUtility.Common.getStatesList, null, M_STATE_LIST, OBJ_STATE)
        }
    }
}
