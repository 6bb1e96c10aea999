/*
 * Serves monthly plans (allocation, finance, logistic, recycler), the allocation plan list and the
 * daily plan list. Each fetch posts with its own method key and the shared object type PLAN. Each
 * FromLocal reader takes the stored answer as an array through arrFromCache, while the daily-plan
 * reader takes it as an object through objFromCache. Each reader looks up the key its fetch posts
 * with, so the two must change together.
 */
package com.sytenor.karonew.services.DBService

import android.content.Context
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.URLUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import org.json.JSONArray
import org.json.JSONObject

/** Monthly plans (allocation, finance, logistic, recycler) and daily plans. */
class KaroPlanningService(context: Context) : KaroBaseService(context) {

    /**
     * Every key is read through a getter on each access. OBJ_PLAN is fixed and shared by all six
     * lists, which differ only by method key.
     */
    companion object {
        val M_ALLOCATION_PLAN_LIST: String
            get() = Const.Cache.CacheMethodName.getGET_ALLOCATION_PLAN_LIST()
        val M_ALLOCATION_PLAN_MONTHLY: String
            get() = Const.Cache.CacheMethodName.getGET_ALLOCATION_PLAN_MONTHLY()
        val M_FINANCE_PLAN_MONTHLY: String
            get() = Const.Cache.CacheMethodName.getGET_FINANCE_PLAN_MONTHLY()
        val M_LSP_PLAN_MONTHLY: String
            get() = Const.Cache.CacheMethodName.getGET_LSP_PLAN_MONTHLY()
        val M_RECYCLER_PLAN_MONTHLY: String
            get() = Const.Cache.CacheMethodName.getGET_RECYCLER_PLAN_MONTHLY()
        val M_DAILY_PLAN_LIST: String
            get() = Const.Cache.CacheMethodName.getGET_DAILY_PLAN_LIST()
        const val OBJ_PLAN = "PLAN"
    }

    fun getAllocationPlanMonthly(params: Any?, context: Context, handler: KaroIResponseHandler) {
        // Monthly allocation plans have their own key, separate from the allocation plan list
        // below, although both share OBJ_PLAN.
        post(URLUtility.AllocationPlan.monthly, params, handler, M_ALLOCATION_PLAN_MONTHLY, OBJ_PLAN)
    }

    /**
     * Reads the stored answer as a JSONArray under the monthly allocation key, so callers get an
     * array rather than a JSONObject.
     */
    fun getAllocationPlanMonthlyFromLocal(params: Any?): JSONArray {
        return arrFromCache(M_ALLOCATION_PLAN_MONTHLY, params)
    }

    fun getAllocationPlanList(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.AllocationPlan.getList, params, handler, M_ALLOCATION_PLAN_LIST, OBJ_PLAN)
    }

    fun getAllocationPlanListFromLocal(params: Any?): JSONArray {
        return arrFromCache(M_ALLOCATION_PLAN_LIST, params)
    }

    fun getFinancePlanMonthly(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.FinancePlan.monthly, params, handler, M_FINANCE_PLAN_MONTHLY, OBJ_PLAN)
    }

    fun getFinancePlanMonthlyFromLocal(params: Any?): JSONArray {
        return arrFromCache(M_FINANCE_PLAN_MONTHLY, params)
    }

    fun getLspPlanMonthly(params: Any?, context: Context, handler: KaroIResponseHandler) {
        // The logistic plan uses URLUtility.LspPlan and its own method key.
        post(URLUtility.LspPlan.monthly, params, handler, M_LSP_PLAN_MONTHLY, OBJ_PLAN)
    }

    fun getLspPlanMonthlyFromLocal(params: Any?): JSONArray {
        return arrFromCache(M_LSP_PLAN_MONTHLY, params)
    }

    fun getRecyclerPlanMonthly(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.RecyclerPlan.monthly, params, handler, M_RECYCLER_PLAN_MONTHLY, OBJ_PLAN)
    }

    fun getRecyclerPlanMonthlyFromLocal(params: Any?): JSONArray {
        return arrFromCache(M_RECYCLER_PLAN_MONTHLY, params)
    }

    fun getDailyPlanList(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.DailyPlan.getDailyPlanList, params, handler, M_DAILY_PLAN_LIST, OBJ_PLAN)
    }

    /**
     * The daily plan list is the only plan read back as a JSONObject through objFromCache, under
     * M_DAILY_PLAN_LIST.
     */
    fun getDailyPlanListFromCache(params: Any?, isPaginated: Boolean): JSONObject {
        return objFromCache(M_DAILY_PLAN_LIST, params)
    }
}
