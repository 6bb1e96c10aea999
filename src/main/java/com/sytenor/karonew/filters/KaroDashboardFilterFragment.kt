/*
 * Shows a bottom-sheet dialog where the user picks dashboard filters (financial year, parent
 * category, item and producer) and hands the choice back as a JSONObject. Each tab button calls
 * layoutVisibility, which sets mStrSelFilterType and swaps the list that FilterAdapter shows. Both
 * the row-tap handler and onBindViewHolder read that type, and the mStrSel* ID fields are the only
 * store of what is selected. On open, getFY starts a chain: FY list, then parent categories, then
 * producers. Items are fetched only when their tab opens. Apply packs the IDs and passes them to
 * mApplyListener, and a "SelObj" argument restores an earlier choice.
 */
package com.sytenor.karonew.filters

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.sytenor.karonew.R
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroButton
import com.sytenor.karonew.customclasses.KaroCheckBox
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import com.sytenor.karonew.interfaces.KaroIRecyclerViewItemClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroRecyclerTouchListener
import com.sytenor.karonew.services.DBService.KaroCategoryService
import com.sytenor.karonew.services.DBService.KaroCommonService
import com.sytenor.karonew.services.DBService.KaroEntityService

import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

class KaroDashboardFilterFragment : BottomSheetDialogFragment(){

    var mContext:Context? = null

    /**
     * Receives the selection on Apply. The host must set it before the user taps Apply, because
     * the click handler dereferences it with !!.
     */
    var mApplyListener:KaroIApplyFilterClickListener? = null

    var mCoordinatorLayout: CoordinatorLayout? = null
    var mBottomSheet: FrameLayout? = null
    /**
     * Set in onCreateView and used by onViewCreated's show listener, so it must be assigned before
     * the dialog is shown.
     */
    private lateinit var mSheetBehavior: BottomSheetBehavior<FrameLayout>

    var mAdapter: FilterAdapter? = null
    private var mFyArr = JSONArray()
    private var mItemArr = JSONArray()
    private var mCategoryArray = JSONArray()
    private var mProducerArray = JSONArray()
    /**
     * Holds the selection as JSON. initialize gives it an empty object, the "SelObj" argument
     * replaces it, and Apply rebuilds it.
     */
    lateinit var mSelObj:JSONObject
    /**
     * Selected ID fields for each tab. An empty string means nothing is selected, except for
     * mStrFY, which falls back to the app's current FY.
     */
    private var mStrFY:String = ""
    private var mStrSelCategoryID:String = ""
    private var mStrSelProducerID:String = ""
    private var mStrSelItemID:String = ""
    private var mStrFYName:String = ""
    /**
     * One of "FY", "CATEGORY", "ITEM" or "PRODUCER". It decides which JSON keys the click handler
     * and the adapter read.
     */
    private var mStrSelFilterType:String = ""
    var mIsProducer:Boolean = false
    var mIsNewInstance = true

    lateinit var mBtnApply: KaroButton
    lateinit var mBtnClearAll:KaroTextView
    lateinit var mBtnFY:KaroTextView
    lateinit var mBtnItem:KaroTextView
    lateinit var mBtnCategory:KaroTextView
    lateinit var mBtnProducer:KaroTextView
    lateinit var mTxtTitleLabel:KaroTextView

    private lateinit var mListView: RecyclerView
    /**
     * The array currently shown. showList swaps it and the adapter together, so click positions
     * index the same rows the adapter bound.
     */
    private var mListArray = JSONArray()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mFragmentView = inflater.inflate(R.layout.filter_dashboard_bottomsheet, container, false)
        try {
            mContext  = activity
            val bundle = this.arguments

            mCoordinatorLayout = mFragmentView!!.findViewById(R.id.main_content)
            mBottomSheet = mCoordinatorLayout!!.findViewById(R.id.bottom_sheet)
            mSheetBehavior = BottomSheetBehavior.from(mBottomSheet as FrameLayout)
            mBtnApply = mFragmentView!!.findViewById(R.id.button)
            mBtnClearAll = mFragmentView!!.findViewById(R.id.txtClearAll)
            mBtnFY = mFragmentView!!.findViewById(R.id.fyBtn)
            mBtnItem = mFragmentView!!.findViewById(R.id.itemBtn)
            mBtnCategory = mFragmentView!!.findViewById(R.id.categoryBtn)
            mBtnProducer = mFragmentView!!.findViewById(R.id.producerBtn)
            mListView = mFragmentView!!.findViewById(R.id.list)
            mTxtTitleLabel = mFragmentView!!.findViewById(R.id.txtTitle)

            // Must run after all the findViewById calls, since layoutVisibility styles these
            // buttons and the title label.
            initialize()

            LayoutUtility.setRecyclerListView(mListView, context!!)
            mAdapter = FilterAdapter(mListArray)
            mListView.adapter = mAdapter

            // Tab indices 0 to 3 map to FY, CATEGORY, ITEM and PRODUCER in layoutVisibility.
            mBtnFY.setOnClickListener { layoutVisibility(0) }
            mBtnCategory.setOnClickListener { layoutVisibility(1) }
            mBtnItem.setOnClickListener { layoutVisibility(2) }
            mBtnProducer.setOnClickListener { layoutVisibility(3) }

            mSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Dragging the sheet fully away closes the dialog, so no hidden sheet is left
                    // over the screen.
                    if(newState == BottomSheetBehavior.STATE_HIDDEN)
                        dismiss()
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {

                }
            })

            mBtnClearAll.setOnClickListener{ clearFilter() }

            // Row taps set the selection without toggling the checkbox directly. The handler
            // updates the ID fields, then notifyDataSetChanged rebinds every row, and
            // onBindViewHolder re-derives each checkbox from those IDs. This keeps at most one row
            // checked per tab.
            mListView.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mListView, object:KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {
                    try {
                        val obj = mListArray.optJSONObject(position)
                        // Relies on template_filter_checkbox having a LinearLayout root with the
                        // KaroCheckBox as child 0. A different layout throws here, the catch below
                        // swallows it, and the selection stays unchanged.
                        val ll =(view as LinearLayout)
                        val chkBx: KaroCheckBox = ll.getChildAt(0) as KaroCheckBox

                        val isChecked = chkBx.isChecked
                        // The state is read before any change, so true means this tap selects the
                        // row and false means it deselects it.
                        val type = !isChecked

                        when (mStrSelFilterType){
                            "FY" ->{
                                val fyID = obj.optString("financial_year")

                                // FY is never cleared by tapping the checked row, so a year always
                                // stays selected.
                                if(type) {
                                    mStrFY = fyID
                                    mStrFYName = obj.optString("display")
                                }
                            }
                            "CATEGORY" ->{
                                val catID = obj.optString("category_id")

                                if(type)
                                    mStrSelCategoryID = catID
                                else
                                    mStrSelCategoryID = ""

                                // Any category tap clears the item, because items belong to a
                                // parent category and the old item may no longer fit.
                                mStrSelItemID = ""
                            }
                            "ITEM"->{
                                // Items are sub-categories, so their ID also comes from
                                // "category_id".
                                val itemID = obj.optString("category_id")

                                if(type)
                                    mStrSelItemID = itemID
                                else
                                    mStrSelItemID = ""
                            }
                            "PRODUCER" ->{
                                val prodID = obj.optString("entity_id")

                                if(type)
                                    mStrSelProducerID = prodID
                                else
                                    mStrSelProducerID = ""
                            }
                        }

                    }catch (e:Exception){
                        e.stackTrace
                    }

                    mAdapter!!.notifyDataSetChanged()
                }
                override fun onLongClick(view: View, position: Int) {

                }

            }))

            mBtnApply.setOnClickListener {
                try {
                    // Keys sent to the listener: Parent_Category_ID carries the category tab's
                    // value and Category_ID carries the item tab's value. setFilter reads these
                    // same keys back.
                    mSelObj = JSONObject()
                    mSelObj.put("FY", mStrFY)
                    mSelObj.put("FY_Name", mStrFYName)
                    mSelObj.put("Parent_Category_ID", mStrSelCategoryID)
                    mSelObj.put("Producer_ID", mStrSelProducerID)
                    mSelObj.put("Category_ID", mStrSelItemID)

                    mApplyListener!!.onApply(mSelObj)

                    // Runs only if onApply returned normally. If onApply throws, the catch skips
                    // this line and the dialog stays open.
                    hideDialog()

                }catch (e:Exception){
                    e.stackTrace
                }
            }

            // A non-null argument bundle means the sheet is reopened with an earlier selection.
            // setFilter overrides the defaults from initialize, and it needs mIsProducer, which
            // initialize has already set.
            if(bundle != null) {
                mIsNewInstance = false
                val str = bundle.getString("SelObj")
                mSelObj = JSONObject(str)

                setFilter()
                showList(mListArray)
            }
            // Runs in both cases. It starts the chain that fills the FY, category and producer
            // arrays.
            getFY()

        }catch (e:Exception){
            e.stackTrace
        }

        return mFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            // The sheet behaviour can only be adjusted once the dialog is showing, so the
            // LayoutUtility call is deferred to the show listener.
            dialog.setOnShowListener { dialog -> LayoutUtility.bottomSheetDialog(dialog, mSheetBehavior) }
            super.onViewCreated(view, savedInstanceState)
        }catch (e:Exception) { e.stackTrace }
    }

    /**
     * An inner class, so binding reads the fragment's mStrSelFilterType and selected IDs directly
     * rather than its own copies.
     */
    inner class FilterAdapter(var jsonArray: JSONArray) :
        RecyclerView.Adapter<FilterAdapter.ViewHolder>() {

        /**
         * Only swaps the reference. Callers must notify afterwards, which showList does.
         */
        fun setData(jsonArray: JSONArray) {
            this.jsonArray = jsonArray
        }

        override fun onCreateViewHolder(view: ViewGroup, viewType: Int): ViewHolder {
            val v = LayoutInflater.from(this@KaroDashboardFilterFragment.context)
                .inflate(R.layout.template_filter_checkbox, view, false)
            return ViewHolder(v)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val jsonObject: JSONObject = jsonArray.optJSONObject(position)
                var value:String = ""
                // Reset first because view holders are recycled. Otherwise a row could keep the
                // checked state of the row it showed before.
                holder.chkBx.isChecked = false
                LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, false)

                when(mStrSelFilterType){

                    "FY" ->{
                        value = jsonObject.optString("display")
                        val id = jsonObject.optString("financial_year")

                        if(id == mStrFY){
                            holder.chkBx.isChecked = true
                            LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, true)
                        }
                    }

                    "CATEGORY" ->{
                        value = jsonObject.optString("category_code")
                        val catID = jsonObject.optString("category_id")

                        if(catID == mStrSelCategoryID){
                            holder.chkBx.isChecked = true
                            LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, true)
                        }
                    }

                    "ITEM" ->{
                        value = jsonObject.optString("category_name")

                        // With no parent category selected, the item list can mix parents, so each
                        // name is prefixed with its parent's code. For example, a parent with
                        // category_code "AB" and an item named "Bolts" shows "AB-Bolts".
                        if(mStrSelCategoryID == ""){
                            val code = getParentCode(jsonObject)
                            value = "$code-$value"
                        }

                        val itemID = jsonObject.optString("category_id")

                        if(itemID == mStrSelItemID){
                            holder.chkBx.isChecked = true
                            LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, true)
                        }
                    }

                    "PRODUCER" ->{
                        value = jsonObject.optString("entity_name")

                        val prodID = jsonObject.optString("entity_id")

                        if(prodID == mStrSelProducerID){
                            holder.chkBx.isChecked = true
                            LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, true)
                        }
                    }
                }

                holder.chkBx.text = value

            }catch (e:Exception){
                e.stackTrace
            }
        }

        override fun getItemCount(): Int {
            return jsonArray.length()
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var chkBx: KaroCheckBox =view.findViewById(R.id.checkbox)
        }
    }

    /**
     * Sets the defaults for a new sheet: FY tab active, the app's current FY selected, and no
     * category, item or producer.
     */
    private fun initialize(){

        mSelObj = JSONObject()
        mStrSelFilterType = "FY"
        mStrSelCategoryID = ""
        mStrSelProducerID = ""
        mStrSelItemID = ""
        mStrFY = KaroAppController.getInstance().currentFY
        mStrFYName = KaroAppController.getInstance().currentFYDisplayName

        layoutVisibility(0)

        // A producer login hides the producer tab. setFilter then skips restoring Producer_ID
        // because of mIsProducer.
        if(KaroAppController.getInstance().isProducerLoggedIn) {
            mIsProducer = true
            mBtnProducer.visibility = View.GONE
        }

        // The item tab button starts hidden, so the item list is only reachable once the button is
        // made visible again.
        mBtnItem.visibility = View.GONE
    }

    /**
     * Switches tabs. The active button gets a white background at alpha 0.9 and the others get the
     * background colour at 0.5. Then the matching cached array is shown, after
     * NetworkUtility.higlightSelect processes it against the selected ID.
     */
    private fun layoutVisibility(type:Int){
        when(type){
            0->{
                mStrSelFilterType = "FY"
                mTxtTitleLabel.setText(R.string.filter_select_fy_label)
                mBtnFY.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                mBtnItem.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                mBtnCategory.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                mBtnProducer.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                mBtnFY.alpha = 0.9F
                mBtnItem.alpha = 0.5F
                mBtnCategory.alpha = 0.5F
                mBtnProducer.alpha = 0.5F
                mFyArr = NetworkUtility.higlightSelect(mFyArr,"financial_year", mStrFY)
                showList(mFyArr)
            }

            1->{
                mStrSelFilterType = "CATEGORY"
                mTxtTitleLabel.setText(R.string.filter_select_category_label)
                mBtnFY.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                mBtnCategory.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                mBtnItem.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                mBtnProducer.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                mBtnFY.alpha = 0.5F
                mBtnCategory.alpha = 0.9F
                mBtnItem.alpha = 0.5F
                mBtnProducer.alpha = 0.5F
                mCategoryArray = NetworkUtility.higlightSelect(mCategoryArray, "category_id", mStrSelCategoryID)
                showList(mCategoryArray)
            }

            2->{
                mStrSelFilterType = "ITEM"
                mTxtTitleLabel.setText(R.string.filter_select_item_label)
                mBtnFY.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                mBtnCategory.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                mBtnProducer.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                mBtnItem.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                mBtnFY.alpha = 0.5F
                mBtnCategory.alpha = 0.5F
                mBtnProducer.alpha = 0.5F
                mBtnItem.alpha = 0.9F
                // Items are never cached. The list is emptied at once and refilled by
                // getSubCategoryListWS for the current parent category.
                mItemArr = JSONArray()
                showList(mItemArr)
                getSubCategoryListWS()
            }

            3->{
                mStrSelFilterType = "PRODUCER"
                mTxtTitleLabel.setText(R.string.filter_select_producer_label)
                mBtnFY.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                mBtnItem.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                mBtnCategory.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                mBtnProducer.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                mBtnFY.alpha = 0.5F
                mBtnItem.alpha = 0.5F
                mBtnCategory.alpha = 0.5F
                mBtnProducer.alpha = 0.9F
                mProducerArray = NetworkUtility.higlightSelect(mProducerArray, "entity_id", mStrSelProducerID)
                showList(mProducerArray)
            }
        }
    }

    /**
     * First step of the load chain. Each list fetch starts the next one only from its callbacks,
     * so the requests run one after another.
     */
    fun getFY() {
        try {
            mListArray = JSONArray()

            val objKaroCommonSvc = KaroCommonService(mContext!!)
            objKaroCommonSvc.getFYList(mContext!!, object : KaroIResponseHandler {

                override fun onSuccess(data: Any) {
                    mFyArr = data as JSONArray
                    // The reply may arrive after the user has switched tabs, so the FY list is
                    // only shown if FY is still the active tab.
                    if(mStrSelFilterType == "FY")
                        showList(mFyArr)

                    // Categories are requested only after FY succeeds. If the FY request fails,
                    // neither categories nor producers are loaded.
                    getParentCategoryList()
                }

                override fun onFail(data: Any) {
                }

                override fun onNoData(data: Any) {
                }
            })

        } catch (e: Exception) {
            e.stackTrace
        }

    }

    fun getParentCategoryList() {
        try {
            mCategoryArray = JSONArray()
            val objKaroLoginService = KaroCategoryService(mContext!!)

            objKaroLoginService.getParentCategoryList(mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {

                    // Kept for the category tab and for getParentCode, which looks up item
                    // prefixes here.
                    mCategoryArray = data as JSONArray

                    getProducerList()
                }

                override fun onNoData(data: Any) {
                    // Producers still load when there are no categories. The chain stops only on
                    // onFail.
                    getProducerList()
                }

                override fun onFail(data: Any) {
                }
            })
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    private fun getSubCategoryListWS() {
        try {
            mItemArr = JSONArray()
            val dataMap = HashMap<String, String>()
            // The filter for this request is whatever category is selected at that moment. The
            // value is an empty string when no category is chosen.
            dataMap["parent_category_id"] = mStrSelCategoryID

            val objKaroLoginService = KaroCategoryService(mContext!!)
            objKaroLoginService.getSubCategoryList(dataMap, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {

                    mItemArr = data as JSONArray
                    // Processed against mStrSelItemID in the same way layoutVisibility does for
                    // the other tabs.
                    mItemArr = NetworkUtility.higlightSelect(mItemArr, "category_id", mStrSelItemID)
                    showList(mItemArr)
                }

                override fun onNoData(data: Any) {

                    mItemArr = data as JSONArray
                    showList(mItemArr)
                }

                override fun onFail(data: Any) {

                }
            })

        } catch (e: Exception) {
            e.stackTrace
        }

    }

    fun getProducerList() {

        try {
            // Request parameters come from NetworkUtility for the PRODUCER entity type.
            val dataMap = NetworkUtility.getEntityListParamsByType(Const.EntityType.PRODUCER)

            val objKaroLoginService = KaroEntityService(mContext!!)
            objKaroLoginService.getEntityList(dataMap, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {

                    // Stored only, not shown. The list appears when the producer tab calls
                    // layoutVisibility(3).
                    mProducerArray = data as JSONArray
                }

                override fun onFail(data: Any) {
                }

                override fun onNoData(data: Any) {
                }
            })

        } catch (e: Exception) {
            e.stackTrace
        }

    }

    var mFragmentView: View? = null

    /**
     * The single place that changes the displayed list. It keeps mListArray and the adapter's
     * array the same, which the tap handler relies on when it indexes by position.
     */
    fun showList(arr: JSONArray) {
        try {
            mListArray = arr
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()

        } catch (e: Exception) {
            e.stackTrace
        }

    }

    fun hideDialog() {
        try {
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Resets the selection to the defaults from initialize and rebinds the visible rows. Nothing
     * reaches the listener until Apply is tapped.
     */
    private fun clearFilter() {
        try{
            mStrFY = KaroAppController.getInstance().currentFY
            mStrFYName = KaroAppController.getInstance().currentFYDisplayName
            mStrSelCategoryID = ""
            mStrSelProducerID = ""
            mStrSelItemID = ""
            mAdapter!!.notifyDataSetChanged()
        }catch (e:Exception){
            e.stackTrace
        }

    }

    /**
     * Copies a previously applied selection from mSelObj into the ID fields, using the same keys
     * the Apply handler writes. A missing or empty FY falls back to the app's current year.
     */
    fun setFilter(){
        try {
            mStrFY = mSelObj.optString("FY")
            mStrFYName = mSelObj.optString("FY_Name")

            if(mStrFY.isEmpty()){
                mStrFY = KaroAppController.getInstance().currentFY
                mStrFYName = KaroAppController.getInstance().currentFYDisplayName
            }

            if(!mIsProducer)
                mStrSelProducerID = mSelObj.optString("Producer_ID")

            mStrSelCategoryID = mSelObj.optString("Parent_Category_ID")
            mStrSelItemID = mSelObj.optString("Category_ID")

        }catch (e:Exception){
            e.stackTrace
        }
    }

    /**
     * Scans mCategoryArray for the entry whose category_id matches the item's parent_category_id
     * and returns that entry's category_code. It returns "" when categories are not loaded or
     * nothing matches, so the label then begins with "-".
     */
    fun getParentCode(obj:JSONObject) :String{
        val id = obj.optString("parent_category_id")
        val len = mCategoryArray.length()

        for(i in 0 until len){
            if(id == mCategoryArray.optJSONObject(i).optString("category_id"))
                return mCategoryArray.optJSONObject(i).optString("category_code")
        }

        return ""
    }
}
