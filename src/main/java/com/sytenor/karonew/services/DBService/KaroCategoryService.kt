/*
 * Serves category masters. Each call runs inside local with the handler, and the block's last
 * value is whatever masterSync returns for a category URL, a method key and the CATEGORY object
 * type. Parent, sub and all-sub lists use separate method keys. getCategoryByID searches the
 * parent list before the full sub-category list.
 */
package com.sytenor.karonew.services.DBService

import android.content.Context
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.URLUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler

/** Material categories (URLUtility.Category), kept as masters. */
class KaroCategoryService(context: Context) : KaroBaseService(context) {

    /**
     * Method keys passed to masterSync. Each list call pairs one URL with one of these keys, and
     * all of them share OBJ_CATEGORY.
     */
    companion object {
        const val M_PARENT_CATEGORY_LIST = "getParentCategoryList"
        const val M_SUB_CATEGORY_LIST = "getSubCategoryList"
        const val M_ALL_SUB_CATEGORY_LIST = "getAllSubCategoryList"
        /**
         * Because this is a getter, Const.Cache.SqliteObjectType.CATEGORY is read on every access
         * rather than stored once.
         */
        val OBJ_CATEGORY: String
            get() = Const.Cache.SqliteObjectType.CATEGORY
    }

    /** Top-level categories [{"category_id", "category_name", "category_code", "uom_id"}]. */
    fun getParentCategoryList(context: Context, handler: KaroIResponseHandler) {
        local(handler) {
            masterSync(URLUtility.Category.getAllParentCategoryList, null, M_PARENT_CATEGORY_LIST, OBJ_CATEGORY)
        }
    }

    /** Sub-categories for the params sent ("parent_category_id"; empty for all). */
    fun getSubCategoryList(params: Any?, context: Context, handler: KaroIResponseHandler) {
        local(handler) {
            masterSync(URLUtility.Category.getSubCategoryList, params, M_SUB_CATEGORY_LIST, OBJ_CATEGORY)
        }
    }

    /** The category or sub-category (JSONObject) of an id, from the stored category lists. */
    fun getCategoryByID(strCategoryID: String, context: Context, handler: KaroIResponseHandler) {
        local(handler) {
            // The Elvis operator fetches the all-sub-category list only when the parent list has
            // no row whose category_id equals strCategoryID. If neither list matches, the block
            // yields null.
            findInArray(masterSync(URLUtility.Category.getAllParentCategoryList, null, M_PARENT_CATEGORY_LIST, OBJ_CATEGORY), "category_id", strCategoryID)
                ?: findInArray(masterSync(URLUtility.Category.getAllSubCategoryList, null, M_ALL_SUB_CATEGORY_LIST, OBJ_CATEGORY), "category_id", strCategoryID)
        }
    }
}
