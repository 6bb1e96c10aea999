package com.sytenor.karonew.services.DBService

import android.content.Context
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.URLUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler

/** Units of measure (URLUtility.Common.getUOMList), kept as a master. */
class KaroUOMService(context: Context) : KaroBaseService(context) {

    companion object {
        const val M_UOM_LIST = "getUOMList"
        val OBJ_UOM: String
            get() = Const.Cache.SqliteObjectType.UOM
    }

    /** The unit {"uom_id", "uom_name", "uom_type"} of an id. */
    fun getUomByID(strUomID: String, context: Context, handler: KaroIResponseHandler) {
        local(handler) {
            findInArray(masterSync(URLUtility.Common.getUOMList, null, M_UOM_LIST, OBJ_UOM), "uom_id", strUomID)
        }
    }
}
