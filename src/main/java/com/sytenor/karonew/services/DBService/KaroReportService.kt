package com.sytenor.karonew.services.DBService

import android.content.Context
import com.sytenor.karonew.helpers.URLUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler

/** Internal reports: URLUtility.Dashboard. */
class KaroReportService(context: Context) : KaroBaseService(context) {

    /** Allocation report rows (JSONArray) grouped as the params ask ("is_parent_catogory_wise", ...). */
    fun getAllocationReport(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.Dashboard.allocationReport, params, handler)
    }
}
