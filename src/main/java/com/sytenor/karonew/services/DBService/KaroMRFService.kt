/*
 * Serves MRF screens. Add calls use post without cache arguments, list calls use post with a
 * method key and OBJ_MRF, and FromCache readers look up the same key. Type lists are delegated to
 * the cached lookup service by lookup code. Expense and MRF categories come from masterSync as
 * flat arrays; the filter methods run inside local, keep top-level rows (empty or "null"
 * parent_category_id) or the children of one category, and return the filtered array as the
 * block's value.
 */
package com.sytenor.karonew.services.DBService

import android.content.Context
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.URLUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import org.json.JSONArray
import org.json.JSONObject

/**
 * MRF (material recovery facility) calls: GRN (purchase), sorting, further operations, expenses,
 * attendance, MRF categories, stock and gates.
 */
class KaroMRFService(context: Context) : KaroBaseService(context) {

    /**
     * List keys come from Const.Cache getters, while the two category keys and OBJ_MRF are fixed
     * strings. Every MRF list uses OBJ_MRF.
     */
    companion object {
        val M_MRF_GRN_LIST: String
            get() = Const.Cache.CacheMethodName.getGET_MRF_GRN_LIST()
        val M_MRF_SORT_LIST: String
            get() = Const.Cache.CacheMethodName.getGET_MRF_SORT_LIST()
        val M_MRF_OPS_LIST: String
            get() = Const.Cache.CacheMethodName.getGET_MRF_OPS_LIST()
        val M_MRF_ATTENDANCE_LIST: String
            get() = Const.Cache.CacheMethodName.getGET_MRF_ATTENDANCE_LIST()
        val M_MRF_EXPENSE_LIST: String
            get() = Const.Cache.CacheMethodName.getGET_MRF_EXPENSE_LIST()
        const val M_MRF_CATEGORY_LIST = "getMRFCategoryList"
        /**
         * Shared by getAllExpenseCategories (through masterSync) and getExpenseSubCategoryList
         * (through post), so both use the same key for the same URL.
         */
        const val M_MRF_EXPENSE_CATEGORY = "getMRFExpenseCategoryList"
        const val OBJ_MRF = "MRF"
    }

    //region GRN (purchase)
    fun addMRFGrn(params: Any?, context: Context, handler: KaroIResponseHandler) {
        // Add calls pass no method key or object type.
        post(URLUtility.MRF.mrfGrnAdd, params, handler)
    }

    fun getMRFGRNList(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.MRF.mrfGrnList, params, handler, M_MRF_GRN_LIST, OBJ_MRF)
    }

    /**
     * Reads under M_MRF_GRN_LIST, the key that getMRFGRNList posts with.
     */
    fun getGRNListFromCache(params: Any?, isPaginated: Boolean): JSONObject {
        return objFromCache(M_MRF_GRN_LIST, params)
    }
    //endregion

    //region Sorting
    fun addMRFSort(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.MRF.mrfSortingAdd, params, handler)
    }

    fun getMRFSortList(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.MRF.mrfSortingList, params, handler, M_MRF_SORT_LIST, OBJ_MRF)
    }

    fun getSortingListFromCache(params: Any?, isPaginated: Boolean): JSONObject {
        return objFromCache(M_MRF_SORT_LIST, params)
    }
    //endregion

    //region Further operations
    fun addMRFOps(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.MRF.mrfOpsAdd, params, handler)
    }

    fun getMRFOpsList(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.MRF.mrfOpsList, params, handler, M_MRF_OPS_LIST, OBJ_MRF)
    }

    fun getOpsListFromCache(params: Any?, isPaginated: Boolean): JSONObject {
        return objFromCache(M_MRF_OPS_LIST, params)
    }

    /** Lookup rows (Const.LookupCode.MRFFOFORM) of the further-operation forms. */
    fun getFormList(context: Context, handler: KaroIResponseHandler) {
        KaroLookUpService(mContext).getLookUpByType(Const.LookupCode.MRFFOFORM, context, handler)
    }
    //endregion

    //region Attendance
    fun addUserAttendance(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.MRF.mrfAttendanceAdd, params, handler)
    }

    fun getAttendanceList(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.MRF.mrfAttendanceList, params, handler, M_MRF_ATTENDANCE_LIST, OBJ_MRF)
    }

    /** The per-user records of the stored answer: they stand under "detail" of its first object. */
    fun getAttendanceListFromCache(params: Any?, isCache: Boolean): JSONArray {
        // The stored answer is an array whose first object holds the records under "detail". For
        // example, [{"detail":[a,b]}] gives [a,b], while an empty array or a first object without
        // "detail" gives an empty JSONArray.
        return arrFromCache(M_MRF_ATTENDANCE_LIST, params).optJSONObject(0)?.optJSONArray("detail") ?: JSONArray()
    }

    /** Lookup rows (Const.LookupCode.ATTTYPE) of the attendance types. */
    fun getAttendanceType(context: Context, handler: KaroIResponseHandler) {
        // Delegates to the cached String overload of getLookUpByType with the ATTTYPE code.
        KaroLookUpService(mContext).getLookUpByType(Const.LookupCode.ATTTYPE, context, handler)
    }
    //endregion

    //region Expenses
    fun addExpense(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.MRF.mrfAddExpense, params, handler)
    }

    fun getMRFExpenseList(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.MRF.mrfExpenseList, params, handler, M_MRF_EXPENSE_LIST, OBJ_MRF)
    }

    fun getMRFExpenseListFromCache(params: Any?, isPaginated: Boolean): JSONObject {
        return objFromCache(M_MRF_EXPENSE_LIST, params)
    }

    /** Lookup rows (Const.LookupCode.MRFEXPENSETYPE) of the expense types. */
    fun getExpenseTypeList(context: Context, handler: KaroIResponseHandler) {
        KaroLookUpService(mContext).getLookUpByType(Const.LookupCode.MRFEXPENSETYPE, context, handler)
    }

    /** Lookup rows (Const.LookupCode.MRFEXPENSEPROJECT) of the projects. */
    fun getProjectTypeList(context: Context, handler: KaroIResponseHandler) {
        KaroLookUpService(mContext).getLookUpByType(Const.LookupCode.MRFEXPENSEPROJECT, context, handler)
    }

    /** Every expense category and sub-category {category_id, category_name, expense_type, parent_category_id}. */
    private fun getAllExpenseCategories(): JSONArray {
        // Any masterSync result that is not a JSONArray, such as null, becomes an empty array, so
        // the filters below find no rows.
        val data = masterSync(URLUtility.MRF.getMRFExpenseCategoryList, null, M_MRF_EXPENSE_CATEGORY, OBJ_MRF)
        return if (data is JSONArray) data else JSONArray()
    }

    fun getExpenseSubCategoryList(context: Context, handler: KaroIResponseHandler) {
        // Uses the same URL and key as getAllExpenseCategories but goes through post, so the
        // handler gets the whole flat list, not only the sub-categories.
        post(URLUtility.MRF.getMRFExpenseCategoryList, null, handler, M_MRF_EXPENSE_CATEGORY, OBJ_MRF)
    }

    /** Top-level expense categories of one expense type. */
    fun getExpenseCategoryListByExpenseType(strExpenseType: String, context: Context, handler: KaroIResponseHandler) {
        local(handler) {
            val result = JSONArray()
            val all = getAllExpenseCategories()
            for (i in 0 until all.length()) {
                val obj = all.optJSONObject(i) ?: continue
                // optString gives "" for a missing key and "null" for a JSON null, so both count
                // as having no parent.
                val strParent = obj.optString("parent_category_id")
                // For strExpenseType "X", the row {"expense_type":"X","parent_category_id":null}
                // is kept, while the same row with parent "5" is skipped as a sub-category.
                if (obj.optString("expense_type") == strExpenseType && (strParent.isEmpty() || strParent == "null")) {
                    result.put(obj)
                }
            }
            result
        }
    }

    /** Sub-categories of one expense category. */
    fun getExpenseSubCategoryListByExpenseCategory(strCategoryID: String, context: Context, handler: KaroIResponseHandler) {
        local(handler) {
            val result = JSONArray()
            val all = getAllExpenseCategories()
            for (i in 0 until all.length()) {
                val obj = all.optJSONObject(i) ?: continue
                // Keeps only rows whose parent_category_id string equals strCategoryID. Children
                // of those children are not followed.
                if (obj.optString("parent_category_id") == strCategoryID) {
                    result.put(obj)
                }
            }
            result
        }
    }

    /** The parent category id (String) of an expense sub-category. */
    fun getExpenseSubCategoryObjByID(strCategoryID: String, context: Context, handler: KaroIResponseHandler) {
        local(handler) {
            // Yields the matching row's parent id, null when no category_id matches, and "" when
            // the row has no parent key.
            findInArray(getAllExpenseCategories(), "category_id", strCategoryID)?.optString("parent_category_id")
        }
    }
    //endregion

    //region Categories, stock, gates
    fun getMRFCategoryList(context: Context, handler: KaroIResponseHandler) {
        local(handler) {
            // Shares M_MRF_CATEGORY_LIST with getMRFParentCategoryList, which filters the same
            // master list.
            masterSync(URLUtility.MRF.getMRFCategoryList, null, M_MRF_CATEGORY_LIST, OBJ_MRF)
        }
    }

    /** MRF categories without a parent. */
    fun getMRFParentCategoryList(context: Context, handler: KaroIResponseHandler) {
        local(handler) {
            val result = JSONArray()
            val all = masterSync(URLUtility.MRF.getMRFCategoryList, null, M_MRF_CATEGORY_LIST, OBJ_MRF)
            // A result that is not an array leaves the answer as an empty array.
            if (all is JSONArray) {
                for (i in 0 until all.length()) {
                    val obj = all.optJSONObject(i) ?: continue
                    val strParent = obj.optString("parent_category_id")
                    // Uses the same top-level test as the expense categories: an empty or "null"
                    // parent.
                    if (strParent.isEmpty() || strParent == "null") {
                        result.put(obj)
                    }
                }
            }
            result
        }
    }

    fun getMRFStockList(params: Any?, context: Context, handler: KaroIResponseHandler) {
        // Stock and gate lists are posted without a cache key, and the gate list uses the common
        // gate URL.
        post(URLUtility.MRF.mrfStockList, params, handler)
    }

    fun getGateList(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.Common.getGateList, params, handler)
    }
    //endregion
}
