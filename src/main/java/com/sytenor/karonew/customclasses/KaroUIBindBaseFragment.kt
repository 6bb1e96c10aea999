package com.sytenor.karonew.customclasses

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroActivity
import com.sytenor.karonew.activities.KaroInvoicePOEWebViewActivity
import com.sytenor.karonew.activities.KaroShowMediaActivity
import com.sytenor.karonew.fragment.KaROMultiSelectDialogFragment
import com.sytenor.karonew.fragment.KaroFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.DateUtility
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.MediaUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.helpers.ValidateUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroIShowFileListener
import com.sytenor.karonew.managerclass.KaroNotificationManager
import com.sytenor.karonew.models.KaroFileModel
import com.sytenor.karonew.services.DBService.KaroCategoryService
import com.sytenor.karonew.services.DBService.KaroCityService
import com.sytenor.karonew.services.DBService.KaroCommonService
import com.sytenor.karonew.services.DBService.KaroEntityService
import com.sytenor.karonew.services.DBService.KaroFileService
import com.sytenor.karonew.services.DBService.KaroLookUpService
import com.sytenor.karonew.services.DBService.KaroMRFService
import com.sytenor.karonew.services.DBService.KaroStateService
import com.sytenor.karonew.services.DBService.KaroUserService
import com.sytenor.karonew.services.DBService.KaroWarehouseService
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

/**
 * Base of the list and detail fragments. Besides KaroFragment's context and listener it offers:
 * - the list states, toggling the views the list layouts carry: R.id.progress_bar or
 *   R.id.progressbar (progress),
 *   R.id.list (the RecyclerView), R.id.no_data and R.id.error_text (messages), R.id.totalRec
 *   (the paging footer's total);
 * - field binders (quantities, prices, dates), menus and access of the host's object;
 * - look-ups that turn an id into a name, an image or a record through the services.
 * A look-up answers later; a row rebound to another id meanwhile keeps its new value.
 */
open class KaroUIBindBaseFragment : KaroFragment() {

    //region Signed-in user
    val loggedInUserID: String
        @JvmName("loggedInUserIDProp") get() = getLoggedInUserID()

    val loggedInUserEntityID: String
        @JvmName("loggedInUserEntityIDProp") get() = getLoggedInUserEntityID()

    val loggedInUserEntityType: String
        @JvmName("loggedInUserEntityTypeProp") get() = getLoggedInUserEntityType()

    fun getLoggedInUserID(): String = KaroAppController.getInstance()?.getLoggedInUserID() ?: ""

    fun getLoggedInUserEntityID(): String = KaroAppController.getInstance()?.getLoggedInUserEntityID() ?: ""

    fun getLoggedInUserEntityType(): String = KaroAppController.getInstance()?.getLoggedInUserEntityType() ?: ""
    //endregion

    //region List states
    fun showProgressBar(view: View?) {
        if (view == null) return
        setVisible(view, R.id.progressbar, true)
        setVisible(view, R.id.no_data, false)
        setVisible(view, R.id.error_text, false)
    }

    fun hideProgressBar(view: View?) {
        if (view == null) return
        setVisible(view, R.id.progressbar, false)
    }

    fun showListView(view: View?) {
        if (view == null) return
        setVisible(view, R.id.progressbar, false)
        setVisible(view, R.id.no_data, false)
        setVisible(view, R.id.error_text, false)
        setVisible(view, R.id.list, true)
    }

    /** The list is empty: msg, or the plain "No data found". */
    fun showNoData(view: View?, msg: String) {
        showMessage(view, R.id.no_data, R.id.error_text, msg, R.string.core_no_data)
    }

    /** The list could not be loaded: msg, or a plain error text. */
    fun showDataError(view: View?, msg: String) {
        showMessage(view, R.id.error_text, R.id.no_data, msg, R.string.core_data_error)
    }

    private fun showMessage(view: View?, showID: Int, hideID: Int, msg: String, defaultRes: Int) {
        if (view == null) return
        try {
            setVisible(view, R.id.progressbar, false)
            setVisible(view, R.id.list, false)
            setVisible(view, R.id.totalRec, false)
            setVisible(view, hideID, false)
            val txt = view.findViewById<View>(showID)
            if (txt is TextView) {
                txt.text = if (msg.isEmpty() || msg == "null") getString(defaultRes) else msg
            }
            txt?.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A page came back empty: on the first load (isFirstLoad) the whole list is empty and the
     * no-data text shows; a later page only ends the paging and the rows stay.
     */
    fun showPaginationNoData(view: View?, recyclerView: RecyclerView, msg: String, isFirstLoad: Boolean) {
        if (isFirstLoad || (recyclerView.adapter?.itemCount ?: 0) == 0) showNoData(view, msg)
        else hideProgressBar(view)
    }

    fun showPaginationDataError(view: View?, recyclerView: RecyclerView, msg: String, isFirstLoad: Boolean) {
        if (isFirstLoad || (recyclerView.adapter?.itemCount ?: 0) == 0) showDataError(view, msg)
        else hideProgressBar(view)
    }

    /** Shows text (e.g. "Total Records - 12") in the paging footer. */
    fun showPaginationTotalRec(view: View?, text: String) {
        if (view == null) return
        val txt = view.findViewById<View>(R.id.totalRec)
        if (txt is TextView) txt.text = text
        txt?.visibility = View.VISIBLE
    }

    private fun setVisible(root: View, id: Int, isVisible: Boolean) {
        root.findViewById<View>(id)?.visibility = if (isVisible) View.VISIBLE else View.GONE
        // The list layouts name their progress view progress_bar, a few older ones progressbar
        if (id == R.id.progressbar) root.findViewById<View>(R.id.progress_bar)?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun showView(view: View?) {
        view?.visibility = View.VISIBLE
    }

    fun hideView(view: View?) {
        view?.visibility = View.GONE
    }
    //endregion

    //region Field binders
    /** value, or defaultValue when it is null, blank or "null". */
    fun getString(value: String?, defaultValue: String = ""): String {
        return ValidateUtility.checkStringIsEmpty(value, defaultValue)
    }

    /** Kotlin extension form of getString(value, defaultValue): "text".getString("-"). */
    @JvmName("getStringOrDefault")
    fun String?.getString(defaultValue: String): String = getString(this, defaultValue)

    /** A quantity as a plain number with up to Const.Pricing.QTY_AFTER_DECIMAL decimals ("0" when empty). */
    fun setQty(qty: Any?, txt: TextView?) {
        setTextOf(txt, formatNumber(qty, "0." + "#".repeat(Const.Pricing.QTY_AFTER_DECIMAL)))
    }

    /** An amount as a plain number with Const.Pricing.PRICE_AFTER_DECIMAL decimals. */
    fun setPrice(price: Any?, txt: TextView?) {
        setTextOf(txt, formatNumber(price, "0." + "0".repeat(Const.Pricing.PRICE_AFTER_DECIMAL)))
    }

    /** A GST rate, e.g. "18 %". */
    fun setGst(gst: Any?, txt: TextView?) {
        setTextOf(txt, formatNumber(gst, "0.##") + " %")
    }

    /** An amount with the rupee symbol. */
    fun getPriceTxt(price: String?): String = Const.Symbols.RUPEE + getString(price, "0")

    private fun formatNumber(value: Any?, pattern: String): String {
        val str = value?.toString()?.trim() ?: ""
        return try {
            if (str.isEmpty() || str == "null") "0"
            else DecimalFormat(pattern, DecimalFormatSymbols(Locale.US)).format(BigDecimal(str.replace(",", "")))
        } catch (e: Exception) {
            str
        }
    }

    /** A response date (dd/MM/yyyy[ HH:mm:ss]) as the app shows it (dd MMM, yyyy). */
    fun setDate(date: String?): String {
        val str = getString(date)
        return if (str.isEmpty()) "" else DateUtility.changeResponseDateToKaroDateFormat(str)
    }

    /** The date shown in editText (dd MMM, yyyy) as the backend takes it (dd/MM/yyyy). */
    fun getPostDate(editText: EditText): String {
        return DateUtility.changeKaroFormatToDDMMYYYFormat(editText.text?.toString()?.trim() ?: "")
    }

    private fun setTextOf(txt: TextView?, value: String) {
        try {
            when (txt) {
                null -> return
                is KaroTextView -> txt.setTxt(value)
                is KaroEditText -> txt.setTxt(value)
                else -> txt.text = value
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    //endregion

    //region Menus, access and navigation
    /** Marks the filter item of menu while filterObj holds any chosen value. */
    fun changeMenu(filterObj: JSONObject?, menu: Menu) {
        try {
            val item = menu.findItem(R.id.filter) ?: return
            val icon = item.icon ?: return
            val wrapped = DrawableCompat.wrap(icon.mutate())
            if (hasFilterValue(filterObj)) {
                DrawableCompat.setTintList(wrapped, ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.core_filter_applied)))
            } else {
                DrawableCompat.setTintList(wrapped, null)
            }
            item.icon = wrapped
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun hasFilterValue(filterObj: JSONObject?): Boolean {
        if (filterObj == null) return false
        val keys = filterObj.keys()
        while (keys.hasNext()) {
            val value = filterObj.opt(keys.next())
            when (value) {
                is JSONArray -> if (value.length() > 0) return true
                is JSONObject -> if (value.length() > 0) return true
                null, JSONObject.NULL -> {
                }
                else -> if (getString(value.toString()).isNotEmpty()) return true
            }
        }
        return false
    }

    /** True when the signed-in user may read the object strObjectCode (a Const.ROLES value). */
    fun showMenu(strObjectCode: String): Boolean = KaroActivity.checkAccess(strObjectCode, "read")

    fun createAccess(): Boolean = hostAccess("create")

    fun updateAccess(): Boolean = hostAccess("update")

    fun deleteAccess(): Boolean = hostAccess("delete")

    /** Access to the object the host activity set (KaroActivity.setObject); none set: allowed. */
    private fun hostAccess(kind: String): Boolean {
        val host = activity
        return if (host is KaroActivity) host.hasAccess(kind) else true
    }

    /** Tells the lists that their data changed, so they load again. */
    fun notifyChanged() {
        sendBroadcast(Const.ReceiverKeys.LIST_CHANGE)
    }

    fun notifyVaultListChanged() {
        sendBroadcast(Const.ReceiverKeys.VAULT_FOVURITE_LIST_CHANGE)
        sendBroadcast(Const.ReceiverKeys.LIST_CHANGE)
    }

    private fun sendBroadcast(strAction: String) {
        try {
            val ctx = mContext ?: return
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(Intent(strAction))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows fragment in place of this one in the host's container; it answers this fragment's
     * onActivityResult under requestCode (as its target). This one stays on the back stack (a host
     * that finishes on Back, as the GRN screen's does, closes both).
     */
    fun openFragment(fragment: Fragment, requestCode: Int) {
        try {
            val manager = fragmentManager ?: return
            @Suppress("DEPRECATION")
            fragment.setTargetFragment(this, requestCode)
            val containerID = (view?.parent as? View)?.id ?: View.NO_ID
            manager.beginTransaction()
                    .replace(if (containerID != View.NO_ID) containerID else R.id.frame, fragment)
                    .addToBackStack(null)
                    .commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Arguments of KaROMultiSelectDialogFragment: row keys, rows, chosen id(s), several or one. */
    fun getMultiSelectBundle(nameKey: String, idKey: String, listArr: JSONArray?, strSelected: String?, isMultiSelect: Boolean): Bundle {
        val bundle = Bundle()
        bundle.putString(KaROMultiSelectDialogFragment.NAME_KEY, nameKey)
        bundle.putString(KaROMultiSelectDialogFragment.ID_KEY, idKey)
        bundle.putString(KaROMultiSelectDialogFragment.LIST, (listArr ?: JSONArray()).toString())
        bundle.putString(KaROMultiSelectDialogFragment.SELECTED, strSelected ?: "")
        bundle.putBoolean(Const.IntentKeys.IS_MULTI_SELECT, isMultiSelect)
        return bundle
    }
    //endregion

    //region Look-ups: records
    fun getEntityObj(strEntityID: String, handler: KaroIResponseHandler) {
        val ctx = mContext ?: return
        KaroEntityService(ctx).getEntityByID(strEntityID, ctx, handler)
    }

    fun getUserObj(strUserID: String, handler: KaroIResponseHandler) {
        val ctx = mContext ?: return
        KaroUserService(ctx).getUserByID(strUserID, ctx, true, handler)
    }

    fun getWarehouseByID(strWhID: String, handler: KaroIResponseHandler) {
        val ctx = mContext ?: return
        KaroWarehouseService(ctx).getWarehouseByID(strWhID, ctx, handler)
    }

    /**
     * The files stored for an object (object id and type, document type, and optionally a
     * transaction or document id): listener.onSuccess with at least one file, else onFail.
     */
    fun getFileObj(strObjectID: String, strObjectType: String, strDocType: String, strTransID: String, strDocID: String, listener: KaroIShowFileListener) {
        try {
            val ctx = mContext ?: return
            val params = HashMap<String, String>()
            // Files are stored against the transaction (record) id they were uploaded for
            params[Const.FileObject.GetKeys.OBJECT_TYPE] = strObjectType
            params[Const.FileObject.GetKeys.DOC_TYPE] = strDocType
            params[Const.FileObject.GetKeys.TRANS_ID] = if (strTransID.isNotEmpty()) strTransID else strObjectID
            if (strDocID.isNotEmpty()) params[Const.FileObject.GetKeys.DOCUMENT_ID] = strDocID
            KaroFileService(ctx).getUploadedDocList(params, ctx, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    val fileList = ArrayList<KaroFileModel>()
                    val arr = when (data) {
                        is JSONArray -> data
                        is JSONObject -> NetworkUtility.getPaginationData(data)
                        else -> JSONArray()
                    }
                    for (i in 0 until arr.length()) {
                        val obj = arr.optJSONObject(i) ?: continue
                        fileList.add(KaroFileModel("", false, obj.toString()))
                    }
                    if (fileList.size > 0) listener.onSuccess(fileList) else listener.onFail(ctx.getString(R.string.core_no_data))
                }

                override fun onFail(data: Any) {
                    listener.onFail(data)
                }

                override fun onNoData(data: Any) {
                    listener.onFail(data)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    //endregion

    //region Look-ups: names
    fun setEntityName(strEntityID: String?, txt: TextView?) {
        lookUp(txt, strEntityID, { ctx, handler -> KaroEntityService(ctx).getEntityByID(getString(strEntityID), ctx, handler) },
                { data -> (data as? JSONObject)?.optString("entity_name") })
    }

    fun setUserName(strUserID: String?, txt: TextView?) {
        lookUp(txt, strUserID, { ctx, handler -> KaroUserService(ctx).getUserByID(getString(strUserID), ctx, true, handler) },
                { data -> (data as? JSONObject)?.optString("user_name") })
    }

    fun setUserDesignation(strUserID: String?, txt: TextView?) {
        lookUp(txt, strUserID, { ctx, handler -> KaroUserService(ctx).getUserByID(getString(strUserID), ctx, true, handler) },
                { data -> (data as? JSONObject)?.optString("designation") })
    }

    fun setCategoryName(strCategoryID: String?, txt: TextView?) {
        lookUp(txt, strCategoryID, { ctx, handler -> KaroCategoryService(ctx).getCategoryByID(getString(strCategoryID), ctx, handler) },
                { data -> (data as? JSONObject)?.optString("category_name") })
    }

    fun setCategoryCode(strCategoryID: String?, txt: TextView?) {
        lookUp(txt, strCategoryID, { ctx, handler -> KaroCategoryService(ctx).getCategoryByID(getString(strCategoryID), ctx, handler) },
                { data -> (data as? JSONObject)?.optString("category_code") })
    }

    /** "Parent - Sub" names of a sub-category (only its name when it has no parent). */
    fun setSubcategoryWithParent(strCategoryID: String?, txt: TextView?) {
        lookUp(txt, strCategoryID, { ctx, handler ->
            val service = KaroCategoryService(ctx)
            service.getCategoryByID(getString(strCategoryID), ctx, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    val subObj = data as? JSONObject ?: JSONObject()
                    val strSubName = subObj.optString("category_name")
                    val strParentID = getString(subObj.optString("parent_category_id"))
                    if (strParentID.isEmpty()) {
                        handler.onSuccess(strSubName)
                        return
                    }
                    service.getCategoryByID(strParentID, ctx, object : KaroIResponseHandler {
                        override fun onSuccess(data: Any) {
                            val strParentName = (data as? JSONObject)?.optString("category_name") ?: ""
                            handler.onSuccess(if (strParentName.isEmpty()) strSubName else "$strParentName - $strSubName")
                        }

                        override fun onFail(data: Any) {
                            handler.onSuccess(strSubName)
                        }

                        override fun onNoData(data: Any) {
                            handler.onSuccess(strSubName)
                        }
                    })
                }

                override fun onFail(data: Any) {
                    handler.onFail(data)
                }

                override fun onNoData(data: Any) {
                    handler.onNoData(data)
                }
            })
        }, { data -> data.toString() })
    }

    fun setMRFCategoryName(strCategoryID: String?, txt: TextView?) {
        lookUp(txt, strCategoryID, { ctx, handler -> KaroMRFService(ctx).getMRFCategoryList(ctx, handler) },
                { data -> findRow(data, "category_id", strCategoryID)?.optString("category_name") })
    }

    fun setStateName(strStateID: String?, txt: TextView?) {
        lookUp(txt, strStateID, { ctx, handler -> KaroStateService(ctx).getStateList(ctx, handler) },
                { data -> findRow(data, "state_id", strStateID)?.optString("state_name") })
    }

    /** Name of an entity type (lookup code), e.g. "Recycler". */
    fun setEntityTypeName(strTypeCode: String?, txt: TextView?) {
        lookUp(txt, strTypeCode, { ctx, handler -> KaroEntityService(ctx).getAllEntityType(ctx, handler) },
                { data -> findRow(data, "lookup_code", strTypeCode)?.optString("description") })
    }

    /** Name of the type of the entity strEntityID. */
    fun setEntityTypeByID(strEntityID: String?, txt: TextView?) {
        lookUp(txt, strEntityID, { ctx, handler ->
            KaroEntityService(ctx).getEntityByID(getString(strEntityID), ctx, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    val strType = (data as? JSONObject)?.optString("entity_type") ?: ""
                    KaroEntityService(ctx).getAllEntityType(ctx, object : KaroIResponseHandler {
                        override fun onSuccess(data: Any) {
                            handler.onSuccess(findRow(data, "lookup_code", strType)?.optString("description") ?: strType)
                        }

                        override fun onFail(data: Any) {
                            handler.onSuccess(strType)
                        }

                        override fun onNoData(data: Any) {
                            handler.onSuccess(strType)
                        }
                    })
                }

                override fun onFail(data: Any) {
                    handler.onFail(data)
                }

                override fun onNoData(data: Any) {
                    handler.onNoData(data)
                }
            })
        }, { data -> data.toString() })
    }

    fun setPaymentOption(strCode: String?, txt: TextView?) {
        lookUp(txt, strCode, { ctx, handler -> KaroCommonService(ctx).getPaymentOption(ctx, handler) },
                { data -> findRow(data, "lookup_code", strCode)?.optString("description") })
    }

    fun setExpenseType(strCode: String?, txt: TextView?) {
        lookUp(txt, strCode, { ctx, handler -> KaroMRFService(ctx).getExpenseTypeList(ctx, handler) },
                { data -> findRow(data, "lookup_code", strCode)?.optString("description") })
    }

    fun setExpenseProjectName(strCode: String?, txt: TextView?) {
        lookUp(txt, strCode, { ctx, handler -> KaroMRFService(ctx).getProjectTypeList(ctx, handler) },
                { data -> findRow(data, "lookup_code", strCode)?.optString("description") })
    }

    /**
     * Name of an expense category given by its id or code; a value that is neither (already a
     * name) is shown as it is.
     */
    fun setExpenseCategory(strCategory: String?, txt: TextView?) {
        lookUp(txt, strCategory, { ctx, handler -> KaroMRFService(ctx).getExpenseSubCategoryList(ctx, handler) },
                { data ->
                    (findRow(data, "category_id", strCategory) ?: findRow(data, "category_code", strCategory))?.optString("category_name")
                            ?: getString(strCategory)
                })
    }

    fun setExpenseSubCategory(strCategoryID: String?, txt: TextView?) {
        lookUp(txt, strCategoryID, { ctx, handler -> KaroMRFService(ctx).getExpenseSubCategoryList(ctx, handler) },
                { data -> findRow(data, "category_id", strCategoryID)?.optString("category_name") })
    }

    /** Name of an MRF material form (lookup code). */
    fun setMrfFormById(strFormCode: String?, txt: TextView?) {
        lookUp(txt, strFormCode, { ctx, handler -> KaroMRFService(ctx).getFormList(ctx, handler) },
                { data -> findRow(data, "lookup_code", strFormCode)?.optString("description") })
    }

    fun setGateNameById(strGateID: String?, txt: TextView?) {
        lookUp(txt, strGateID, { ctx, handler -> KaroMRFService(ctx).getGateList(HashMap<String, String>(), ctx, handler) },
                { data -> findRow(data, "gate_id", strGateID)?.optString("gate_number") })
    }

    fun setAuditType(strCode: String?, txt: TextView?) {
        lookUp(txt, strCode, { ctx, handler -> KaroLookUpService(ctx).getLookUpByType(Const.LookupCode.AUDITTYPE, ctx, handler) },
                { data -> findRow(data, "lookup_code", strCode)?.optString("description") })
    }

    fun getWarehouseNameFromObj(whObj: JSONObject?): String {
        if (whObj == null) return ""
        return getString(whObj.optString("warehouse_name"), getString(whObj.optString("wh_name")))
    }

    fun setWarehouseAddressFromObj(whObj: JSONObject?, txt: TextView?) {
        setAddress(whObj, "", "", txt)
    }

    /**
     * "address1, address2, address3, City, State - pincode" of a record; the city and state
     * names are looked up from strCityID / strStateID, or the record's city_id / state_id.
     */
    fun setAddress(obj: JSONObject?, strStateID: String?, strCityID: String?, txt: TextView?) {
        if (obj == null || txt == null) return
        val stateID = getString(strStateID, getString(obj.optString("state_id")))
        val cityID = getString(strCityID, getString(obj.optString("city_id")))
        val strKey = obj.toString().hashCode().toString() + stateID + cityID
        lookUp(txt, strKey, { ctx, handler ->
            val parts = ArrayList<String>()
            for (key in arrayOf("address1", "address2", "address3")) {
                val part = getString(obj.optString(key))
                if (part.isNotEmpty()) parts.add(part)
            }
            val pincode = getString(obj.optString("pincode"))
            val finish = { cityName: String, stateName: String ->
                if (cityName.isNotEmpty()) parts.add(cityName)
                if (stateName.isNotEmpty()) parts.add(stateName)
                var strAddress = parts.joinToString(", ")
                if (pincode.isNotEmpty()) strAddress = if (strAddress.isEmpty()) pincode else "$strAddress - $pincode"
                if (strAddress.isEmpty()) handler.onNoData("") else handler.onSuccess(strAddress)
            }
            val withState = { cityName: String ->
                val stateName = getString(obj.optString("state_name"))
                if (stateName.isNotEmpty() || stateID.isEmpty()) {
                    finish(cityName, stateName)
                } else {
                    KaroStateService(ctx).getStateList(ctx, NameHandler({ data -> findRow(data, "state_id", stateID)?.optString("state_name") }, { name -> finish(cityName, name) }))
                }
            }
            val cityName = getString(obj.optString("city_name"))
            if (cityName.isNotEmpty() || cityID.isEmpty()) {
                withState(cityName)
            } else {
                KaroCityService(ctx).getCityByID(cityID, ctx, NameHandler({ data -> (data as? JSONObject)?.optString("city_name") }, { name -> withState(name) }))
            }
        }, { data -> data.toString() })
    }

    /** Answers a name read from a look-up's data, or "" when there is none. */
    private class NameHandler(val mRead: (Any) -> String?, val mAnswer: (String) -> Unit) : KaroIResponseHandler {
        override fun onSuccess(data: Any) {
            mAnswer(try {
                mRead(data) ?: ""
            } catch (e: Exception) {
                ""
            })
        }

        override fun onFail(data: Any) {
            mAnswer("")
        }

        override fun onNoData(data: Any) {
            mAnswer("")
        }
    }

    /**
     * Runs load and shows what read takes from its answer in txt; an empty id shows nothing.
     * The view is tagged with the id so an answer for a row since rebound, or for a view whose
     * text was since set directly (KaroTextView.setTxt), is dropped.
     */
    private fun lookUp(txt: TextView?, strID: String?, load: (Context, KaroIResponseHandler) -> Unit, read: (Any) -> String?) {
        if (txt == null) return
        try {
            val id = getString(strID)
            txt.setTag(R.id.core_lookup_tag, id)
            val ctx = mContext
            if (id.isEmpty() || ctx == null) {
                setTextOf(txt, "")
                return
            }
            // setTxt clears the tag, so the answer tags the view again for a later answer.
            val answer = { value: () -> String? ->
                if (txt.getTag(R.id.core_lookup_tag) == id) {
                    setTextOf(txt, try {
                        getString(value())
                    } catch (e: Exception) {
                        ""
                    })
                    txt.setTag(R.id.core_lookup_tag, id)
                }
            }
            load(ctx, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    answer { read(data) }
                }

                override fun onFail(data: Any) {
                    answer { "" }
                }

                override fun onNoData(data: Any) {
                    answer { "" }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** The row of a list answer (JSONArray, or a paged JSONObject) whose key equals value. */
    private fun findRow(data: Any?, key: String, value: String?): JSONObject? {
        val arr = when (data) {
            is JSONArray -> data
            is JSONObject -> if (data.has("records")) NetworkUtility.getPaginationData(data) else return if (data.optString(key) == value) data else null
            else -> return null
        }
        for (i in 0 until arr.length()) {
            val obj = arr.optJSONObject(i) ?: continue
            if (obj.optString(key) == value) return obj
        }
        return null
    }
    //endregion

    //region Look-ups: images and documents
    /** Shows the first stored file of an object in img (placeholderRes until it loads). */
    fun setFile(strObjectID: String, strObjectType: String, strDocType: String, strTransID: String, strDocID: String, img: ImageView?, placeholderRes: Int) {
        if (img == null) return
        try {
            img.setImageResource(placeholderRes)
            img.setTag(R.id.core_lookup_tag, strObjectID)
            if (strObjectID.isEmpty()) return
            getFileObj(strObjectID, strObjectType, strDocType, strTransID, strDocID, object : KaroIShowFileListener {
                override fun onSuccess(fileList: ArrayList<KaroFileModel>) {
                    val ctx = mContext ?: return
                    if (img.getTag(R.id.core_lookup_tag) != strObjectID) return
                    val fileObj = JSONObject(fileList[0].getUploadedObj())
                    if (MediaUtility.IsImage(NetworkUtility.getFileNameFromFileObj(fileObj))) {
                        MediaUtility.loadImage(ctx, NetworkUtility.getFileViewLinkFromFileObj(fileObj), img, placeholderRes)
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setEntityPhoto(strEntityID: String?, img: ImageView?) {
        setFile(getString(strEntityID), Const.FileObject.ENTITY, Const.FileObject.DocumentType.PROFILE, "", "", img, R.drawable.photo_img)
    }

    fun setUserPhoto(strUserID: String?, img: ImageView?) {
        setFile(getString(strUserID), Const.FileObject.USER, Const.FileObject.DocumentType.PROFILE, "", "", img, R.drawable.photo_img)
    }

    fun setCategoryImage(strCategoryID: String?, img: ImageView?) {
        setFile(getString(strCategoryID), Const.FileObject.CATEGORY, Const.FileObject.DocumentType.IMAGE, "", "", img, R.drawable.photo_img)
    }

    fun setMRFCategoryImage(strCategoryID: String?, img: ImageView?) {
        setFile(getString(strCategoryID), Const.FileObject.MRFCATEGORY, Const.FileObject.DocumentType.IMAGE, "", "", img, R.drawable.photo_img)
    }

    /** Opens a vault file object in the document viewer, downloadable. */
    fun viewVaultDoc(fileObj: JSONObject) {
        try {
            val ctx = mContext ?: return
            val intent = Intent(ctx, KaroShowMediaActivity::class.java)
            val bundle = KaroUtility.setBundle(fileObj)
            bundle.putBoolean("Downloadable", true)
            intent.putExtra("SelObj", bundle)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Link of an invoice's PDF (the outward POE document the invoice viewer shows). */
    private fun getInvoicePdfURL(strInvoiceID: String, strProducerID: String): String {
        return Const.karo_URL + "main/invoice-poe/get-outward-poe?is_view=1&invoice_id=" + strInvoiceID + "&producer_id=" + strProducerID
    }

    /** Opens the invoice's PDF in the invoice viewer, which names its download after strInvoiceNumber. */
    fun viewPDF(strInvoiceID: String, strProducerID: String, strInvoiceNumber: String = "") {
        try {
            val ctx = mContext ?: return
            val obj = JSONObject()
            obj.put("invoice_id", strInvoiceID)
            obj.put("producer_id", strProducerID)
            obj.put("invoice_number", strInvoiceNumber)
            val intent = Intent(ctx, KaroInvoicePOEWebViewActivity::class.java)
            val bundle = KaroUtility.setBundle(obj)
            bundle.putBoolean("Downloadable", true)
            intent.putExtra("SelObj", bundle)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Saves the invoice's PDF as <strFileName>.pdf in the invoice folder and tells the user. */
    fun downloadPDF(strFileName: String, strInvoiceID: String, strProducerID: String) {
        try {
            val ctx = mContext ?: return
            val file = File(MediaUtility.getInvoiceLocalFileDirectory(), "$strFileName.pdf")
            KaroCommonService(ctx).downloadFile(ctx, getInvoicePdfURL(strInvoiceID, strProducerID), file.absolutePath, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    KaroUtility.showToast(ctx, ctx.getString(R.string.core_download_success) + " " + data.toString())
                    try {
                        KaroNotificationManager.getInstance().showNotification(ctx.getString(R.string.core_download_success), data.toString(), "")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFail(data: Any) {
                    KaroUtility.showToast(ctx, ctx.getString(R.string.core_download_failed))
                }

                override fun onNoData(data: Any) {
                    KaroUtility.showToast(ctx, ctx.getString(R.string.core_download_failed))
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    //endregion
}
