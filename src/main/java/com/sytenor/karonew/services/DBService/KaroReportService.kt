package com.sytenor.karonew.services.DBService

import android.content.Context
import com.sytenor.karonew.helpers.URLUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler

/** Internal reports: URLUtility.Dashboard. */
class KaroReportService(context: Context) : KaroBaseService(context) {

    companion object {
        const val M_ALLOCATION_REPORT = "getAllocationReport"
        const val OBJ_REPORT = "REPORT"
    }

    /** Allocation report rows (JSONArray) grouped as the params ask ("is_parent_catogory_wise", ...). */
    fun getAllocationReport(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.Dashboard.allocationReport, params, handler, M_ALLOCATION_REPORT, OBJ_REPORT)
    }
}
