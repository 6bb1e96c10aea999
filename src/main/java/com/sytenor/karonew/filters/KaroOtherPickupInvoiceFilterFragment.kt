/*
 * Shows a bottom-sheet dialog where the user picks a financial year, a logistic entity (LSP), a
 * date range and keyword fields, then passes the choices as one JSONObject to a
 * KaroIApplyFilterClickListener. onCreateView binds the views, resets the working selection with
 * initialize and wires the four tab buttons to layoutVisibility. If the arguments hold "SelObj",
 * it restores earlier choices through setFilter. It then starts getFyList, which chains into
 * getLSPList once the year list call returns. The working selection lives in the mStr* fields, and
 * FilterAdapter reads them while binding rows to decide which checkbox is ticked, so a field must
 * change before notifyDataSetChanged for the list to show it.
 */
package com.sytenor.karonew.filters

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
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
import com.sytenor.karonew.customclasses.KaroEditText
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.DateUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import com.sytenor.karonew.interfaces.KaroIRecyclerViewItemClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroRecyclerTouchListener
import com.sytenor.karonew.services.DBService.KaroCommonService
import com.sytenor.karonew.services.DBService.KaroEntityService
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONObject

/**
 * Both lists share one RecyclerView and one adapter, and the adapter is swapped between the year
 * and LSP arrays. The date and keyword panels are plain layouts toggled by visibility.
 */
class KaroOtherPickupInvoiceFilterFragment : BottomSheetDialogFragment() {

    var mContext: Context? = null

    /**
     * Holds the filter built on Apply, or the one parsed from the "SelObj" argument. Its keys are
     * FY, FY_Name, Lsp_Id, From_Date, To_Date, Inv_No, Ref_No and Entity_Name.
     */
    lateinit var mSelObj: JSONObject
    var mBottomSheet: FrameLayout? = null
    var mCoordinatorLayout: CoordinatorLayout? = null
    /**
     * Belongs to the inner bottom_sheet view. The callback below dismisses the whole dialog when
     * this sheet reaches the hidden state.
     */
    private lateinit var mSheetBehavior: BottomSheetBehavior<FrameLayout>
    lateinit var mBtnApply: KaroButton
    lateinit var mBtnClearAll: KaroTextView
    lateinit var mBtnFy: KaroTextView
    lateinit var mBtnDate: KaroTextView
    lateinit var mBtnLsp: KaroTextView
    lateinit var mBtnKeyword: KaroTextView
    lateinit var mTxtListLabel: KaroTextView
    lateinit var mLayoutList: LinearLayout
    private lateinit var mListView: RecyclerView
    lateinit var mLayoutDate: LinearLayout
    lateinit var mEdtTxtFromDate: KaroEditText
    lateinit var mEdtTxtToDate: KaroEditText
    lateinit var mLayoutKeyWord: LinearLayout
    lateinit var mEdtTxtInvNo: KaroEditText
    lateinit var mEdtTxtRefNo: KaroEditText
    lateinit var mEdtTxtEntityName: KaroEditText
    private var mCalendar: Calendar? = null
    lateinit var mInvLay : LinearLayout
    lateinit var mRefLay : LinearLayout
    lateinit var mEntityLay : LinearLayout
    var mFragmentView: View? = null
    /**
     * Holds the array now on screen, either mFyArr or mLspArr. Row clicks index into this by
     * adapter position, so it must be the same array the adapter holds.
     */
    private var mListArray: JSONArray = JSONArray()
    var mAdapter: FilterAdapter? = null
    private var mFyArr: JSONArray = JSONArray()
    private var mLspArr: JSONArray = JSONArray()
    /**
     * Holds "FY" or "LSP". It picks the row label and the field a click updates. Tabs 2 and 3
     * leave it unchanged, so it keeps the last list tab's value.
     */
    private var mStrSelFilterType: String = ""
    lateinit var mStrSelFy: String
    lateinit var mStrFYName: String
    lateinit var mStrLSP: String
    lateinit var mStrFromDate: String
    /**
     * Holds the "From" argument. "Pending" shows the reference and entity fields and hides invoice
     * number; any other value does the reverse.
     */
    var mStrFrom: String = ""
    lateinit var mStrToDate: String
    lateinit var mStrInvNo: String
    lateinit var mStrRefNo: String
    lateinit var mStrEntityName: String
    var mApplyListener: KaroIApplyFilterClickListener? = null
    private var mFromDateSetListener : DatePickerDialog.OnDateSetListener? = null
    private var mToDateSetListener : DatePickerDialog.OnDateSetListener? = null
    /**
     * Turns false only when a "SelObj" argument is restored. Only then do the date and keyword
     * tabs copy the saved strings back into their fields.
     */
    var mIsNewInstance = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated outside the try, so it is still returned if any later wiring
        // throws.
        mFragmentView = inflater!!.inflate(R.layout.filter_other_pickup_invoice_bottom_sheet, container, false)
        try {
            mContext = activity
            val args = arguments
            mCoordinatorLayout = mFragmentView!!.findViewById<View>(R.id.main_content) as CoordinatorLayout
            mBottomSheet = mCoordinatorLayout!!.findViewById(R.id.bottom_sheet)
            // BottomSheetBehavior.from needs the sheet to sit directly in a CoordinatorLayout,
            // which is why the sheet is looked up inside main_content.
            mSheetBehavior = BottomSheetBehavior.from(mBottomSheet)
            mBtnApply = mFragmentView!!.findViewById(R.id.button)
            mBtnClearAll = mFragmentView!!.findViewById(R.id.txtClearAll)
            mBtnFy = mFragmentView!!.findViewById(R.id.fyBtn)
            mBtnDate = mFragmentView!!.findViewById(R.id.dateBtn)
            mBtnLsp = mFragmentView!!.findViewById(R.id.lspBtn)
            mBtnKeyword = mFragmentView!!.findViewById(R.id.keyWordsBtn)
            mTxtListLabel = mFragmentView!!.findViewById(R.id.txtListLabel)
            mLayoutList = mFragmentView!!.findViewById(R.id.listLayout)
            mListView = mFragmentView!!.findViewById(R.id.list)
            mLayoutDate = mFragmentView!!.findViewById(R.id.dateLayout)
            mEdtTxtFromDate = mFragmentView!!.findViewById(R.id.edtTxtFromDate)
            mEdtTxtToDate = mFragmentView!!.findViewById(R.id.edtTxtToDate)
            mLayoutKeyWord = mFragmentView!!.findViewById(R.id.keywordLayout)
            mEdtTxtInvNo = mFragmentView!!.findViewById(R.id.edtTxtInvNo)
            mEdtTxtRefNo =  mFragmentView!!.findViewById(R.id.edtTxtRefNo)
            mEdtTxtEntityName =  mFragmentView!!.findViewById(R.id.edtTxtEntityName)
            mRefLay = mFragmentView!!.findViewById(R.id.refLay)
            mEntityLay = mFragmentView!!.findViewById(R.id.entLay)
            mInvLay = mFragmentView!!.findViewById(R.id.invLay)
            // One Calendar is shared by both pickers, so each picker opens at the date last chosen
            // in either field.
            mCalendar = Calendar.getInstance()

            // This runs before the adapter exists. The showList reached through
            // layoutVisibility(0) therefore fails inside its own try and draws nothing, and year
            // rows appear once getFyList returns or a tab is tapped.
            initialize()

            LayoutUtility.setRecyclerListView(mListView, context!!)
            // The adapter starts on the empty array that initialize just created. Later arrays
            // arrive through setData.
            mAdapter = FilterAdapter(mListArray)
            mListView.adapter = mAdapter
            // Tab indices are 0 for year, 1 for LSP, 2 for dates and 3 for keywords.
            mBtnFy.setOnClickListener { layoutVisibility(0) }
            mBtnLsp.setOnClickListener { layoutVisibility(1) }
            mBtnDate.setOnClickListener { layoutVisibility(2) }
            mBtnKeyword.setOnClickListener { layoutVisibility(3) }

            // Returning true consumes every touch, so the field never takes focus or opens a
            // keyboard. Acting only on ACTION_UP makes one tap open one picker. The listener it
            // passes is assigned a few lines below, before any touch can arrive.
            mEdtTxtFromDate.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    DateUtility.openDatePickerTillToday(mContext!!,mFromDateSetListener!!,mCalendar!!)
                }
                true
            }

            // The picker's month is zero-based, matching Calendar.MONTH; picking 5 March stores
            // MONTH 2. DateUtility writes the formatted date into the field, and that text becomes
            // mStrFromDate.
            mFromDateSetListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                try {
                    mCalendar!!.set(Calendar.YEAR, year)
                    mCalendar!!.set(Calendar.MONTH, monthOfYear)
                    mCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                    DateUtility.updateDateLabel(mContext!!,mEdtTxtFromDate,mCalendar!!)
                    mStrFromDate = mEdtTxtFromDate.text.toString()
                } catch (e:Exception){
                    Log.d("dateExp",e.message)
                }
            }

            mEdtTxtToDate.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    DateUtility.openDatePickerTillToday(mContext!!,mToDateSetListener!!,mCalendar!!)
                }
                true
            }

            // This mirrors the from-date listener but writes the To field and mStrToDate. It moves
            // the same shared calendar.
            mToDateSetListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                try {
                    mCalendar!!.set(Calendar.YEAR, year)
                    mCalendar!!.set(Calendar.MONTH, monthOfYear)
                    mCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                    DateUtility.updateDateLabel(mContext!!,mEdtTxtToDate,mCalendar!!)
                    mStrToDate = mEdtTxtToDate.text.toString()
                } catch (e:Exception){
                    Log.d("dateExp",e.message)
                }
            }

            // Dragging the sheet fully down dismisses the dialog fragment, so no empty dimmed
            // window is left behind.
            mSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })

            mBtnClearAll.setOnClickListener { clearFilter() }

            // The new state is the opposite of the row's current tick. The checkbox is not changed
            // here; notifyDataSetChanged redraws every row from the mStr* fields.
            val listener = object : KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {
                    try {
                        val obj = mListArray.optJSONObject(position)
                        // The row root must be a LinearLayout whose first child is the checkbox,
                        // as in template_filter_checkbox.
                        val mCheckBox = (view as LinearLayout).getChildAt(0) as KaroCheckBox
                        val isChecked = !mCheckBox.isChecked

                        when (mStrSelFilterType) {
                            "FY" ->{
                                val strVal = obj.optString("financial_year")
                                if (isChecked){
                                    mStrSelFy = strVal
                                    mStrFYName= obj.optString("display")
                                }
                            }
                            "LSP" -> {
                                val strVal = obj.optString("entity_id")
                                if (isChecked){
                                    mStrLSP = strVal
                                }else{
                                    mStrLSP = ""
                                }
                            }
                        }
                    }catch (e:Exception){
                        e.stackTrace
                    }
                    // This sits outside the try, so the list redraws even when click handling
                    // threw.
                    mAdapter!!.notifyDataSetChanged()
                }

                override fun onLongClick(view: View, position: Int) {

                }
            }

            // KaroRecyclerTouchListener turns raw touches on the list into the onClick and
            // onLongClick calls above.
            mListView.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mListView, listener))

            // Typing does not update the mStr* fields, so Apply reads all five text fields fresh.
            // Every key is always put; unset ones carry "". The year falls back to the current
            // one.
            mBtnApply.setOnClickListener {
                try {
                    mStrFromDate =  mEdtTxtFromDate.text.toString()
                    mStrToDate =  mEdtTxtToDate.text.toString()
                    mStrInvNo =  mEdtTxtInvNo.text.toString()
                    mStrRefNo =  mEdtTxtRefNo.text.toString()
                    mStrEntityName =  mEdtTxtEntityName.text.toString()

                    mSelObj = JSONObject()
                    mSelObj.put("FY",mStrSelFy)
                    mSelObj.put("FY_Name",mStrFYName)
                    mSelObj.put("Lsp_Id",mStrLSP)
                    mSelObj.put("From_Date",mStrFromDate)
                    mSelObj.put("To_Date",mStrToDate)
                    mSelObj.put("Inv_No",mStrInvNo)
                    mSelObj.put("Ref_No",mStrRefNo)
                    mSelObj.put("Entity_Name",mStrEntityName)

                    // A missing listener makes this throw inside the try, so hideDialog is skipped
                    // and the sheet stays open.
                    mApplyListener!!.onApply(mSelObj)
                    hideDialog()
                }catch (e:Exception){
                    e.stackTrace
                }
            }

            if (args != null){
                // mStrFrom must be set before setFilter below, because setFilter picks which
                // keyword strings to keep from it.
                mStrFrom = args.getString("From")
                if (mStrFrom == "Pending"){
                    mRefLay.visibility = View.VISIBLE
                    mEntityLay.visibility = View.VISIBLE
                    mInvLay.visibility = View.GONE
                }else{
                    mInvLay.visibility = View.VISIBLE
                    mRefLay.visibility = View.GONE
                    mEntityLay.visibility = View.GONE
                }
                // Restoring marks the instance as not new and loads the strings. It then reruns
                // layoutVisibility(0) so the year tab redraws against the restored year.
                if (args.containsKey("SelObj")){
                    mIsNewInstance = false
                    val strSelObj: String? = args.getString("SelObj")
                    mSelObj = JSONObject(strSelObj)
                    setFilter()
                    layoutVisibility(0)
                }
            }
            // This is called last, so the list fills asynchronously after all views and listeners
            // are ready.
            getFyList()
        } catch (e: Exception) {
            e.stackTrace
        }
        return mFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try{
            // mSheetBehavior is assigned in onCreateView, which runs before this, so the show
            // listener can hand it to LayoutUtility along with the dialog.
            dialog!!.setOnShowListener { dialog -> LayoutUtility.bottomSheetDialog(dialog, mSheetBehavior) }
            super.onViewCreated(view, savedInstanceState)
        }catch (e:Exception){
            e.stackTrace
        }
    }

    /**
     * Resets the selection to defaults: the current year from KaroAppController, empty strings
     * elsewhere and the year tab. mSelObj is replaced with an empty object.
     */
    private fun initialize() {
        mListArray = JSONArray()
        mSelObj = JSONObject()
        mStrSelFilterType = "FY"
        mStrSelFy = KaroAppController.instance.getCurrentFY()
        mStrFYName = KaroAppController.instance.getCurrentFYDisplayName()
        mStrLSP = ""
        mStrToDate = ""
        mStrFromDate = ""
        mStrInvNo = ""
        mStrRefNo = ""
        mStrEntityName = ""
        layoutVisibility(0)
    }

    /**
     * Whether the year call fails, returns no data or succeeds, each branch calls getLSPList, so
     * the two loads run one after the other.
     */
    fun getFyList(){
        try {
            mListArray = JSONArray()
            val karoCommonService = KaroCommonService(mContext!!)
            karoCommonService.getFYList(mContext!!,object: KaroIResponseHandler {
                override fun onFail(data: Any) {
                    getLSPList()
                }

                override fun onSuccess(data: Any) {
                    mFyArr =  data as JSONArray
                    // The year list is shown only if the year tab is still selected, since the
                    // user may have switched tabs during the load. Ticks come from the adapter
                    // comparing rows with mStrSelFy.
                    if (mStrSelFilterType == "FY") showList(mFyArr)
                    getLSPList()
                }

                override fun onNoData(data: Any) {
                    getLSPList()
                }

            })
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Only stores the logistic entity list and does not show it; the LSP tab shows it through
     * layoutVisibility(1). On failure mLspArr keeps its previous value, which starts as an empty
     * array.
     */
    fun getLSPList(){
        try {
            val map = NetworkUtility.getEntityListParamsByType(Const.EntityType.LOGISTIC)
            val karoViewService = KaroEntityService(mContext!!)
            // The map from NetworkUtility is cast to HashMap because getEntityList takes one.
            karoViewService.getEntityList(map as HashMap<String, Any>,mContext!!,object: KaroIResponseHandler {
                override fun onFail(data: Any) {

                }

                override fun onSuccess(data: Any) {
                    mLspArr =  data as JSONArray
                }

                override fun onNoData(data: Any) {
                    mLspArr =  JSONArray()
                }

            })
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * The array goes into both mListArray and the adapter, so click positions and drawn rows refer
     * to the same data.
     */
    fun showList(arr : JSONArray) {
        try {
            mListArray = arr
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Switches the active tab: it shows one panel, marks the tab white at alpha 0.9 and greys the
     * other three at 0.5. For list tabs it also sets the filter type and refreshes the list.
     */
    private fun layoutVisibility(`val`: Int) {
        try {
            // Typed keywords are copied out before leaving the keyword tab. Otherwise, on a
            // restored instance, reopening tab 3 would overwrite the edits with the old saved
            // strings.
            if (mLayoutKeyWord.visibility == View.VISIBLE){
                mStrInvNo = mEdtTxtInvNo.text.toString()
                mStrRefNo = mEdtTxtRefNo.text.toString()
                mStrEntityName = mEdtTxtEntityName.text.toString()
            }
            when (`val`){
                0 -> {
                    mStrSelFilterType = "FY"
                    mLayoutList.visibility = View.VISIBLE
                    mLayoutDate.visibility = View.GONE
                    mLayoutKeyWord.visibility = View.GONE
                    mTxtListLabel.setText(R.string.filter_select_fy_label)
                    mBtnFy.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                    mBtnLsp.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnDate.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnKeyword.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnFy.alpha = 0.9f
                    mBtnLsp.alpha = 0.5f
                    mBtnDate.alpha = 0.5f
                    mBtnKeyword.alpha = 0.5f
                    // The year array is passed through NetworkUtility.higlightSelect with its key
                    // field and the chosen year before it is shown.
                    mFyArr = NetworkUtility.higlightSelect(mFyArr,"financial_year" , mStrSelFy)
                    showList(mFyArr)
                }
                1 ->{
                    mStrSelFilterType = "LSP"
                    mLayoutList.visibility = View.VISIBLE
                    mLayoutDate.visibility = View.GONE
                    mLayoutKeyWord.visibility = View.GONE
                    mTxtListLabel.setText(R.string.filter_lsp)
                    mBtnFy.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnLsp.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                    mBtnDate.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnKeyword.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnFy.alpha = 0.5f
                    mBtnLsp.alpha = 0.9f
                    mBtnDate.alpha = 0.5f
                    mBtnKeyword.alpha = 0.5f
                    // Same step for LSP, keyed on entity_id. The array shown is whatever
                    // getLSPList stored last.
                    mLspArr = NetworkUtility.higlightSelect(mLspArr,"entity_id" , mStrLSP)
                    showList(mLspArr)
                }
                2 ->{
                    // Dates need no copy-out step, because the picker listeners already keep
                    // mStrFromDate and mStrToDate current.
                    if (!mIsNewInstance){
                        mEdtTxtFromDate.setTxt(mStrFromDate)
                        mEdtTxtToDate.setTxt(mStrToDate)
                    }
                    mLayoutList.visibility = View.GONE
                    mLayoutDate.visibility = View.VISIBLE
                    mLayoutKeyWord.visibility = View.GONE
                    mBtnFy.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnLsp.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnDate.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                    mBtnKeyword.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnFy.alpha = 0.5f
                    mBtnLsp.alpha = 0.5f
                    mBtnDate.alpha = 0.9f
                    mBtnKeyword.alpha = 0.5f
                }
                3 ->{
                    if (!mIsNewInstance){
                        mEdtTxtInvNo.setTxt(mStrInvNo)
                        mEdtTxtRefNo.setTxt(mStrRefNo)
                        mEdtTxtEntityName.setTxt(mStrEntityName)
                    }
                    mLayoutList.visibility = View.GONE
                    mLayoutDate.visibility = View.GONE
                    mLayoutKeyWord.visibility = View.VISIBLE
                    mBtnFy.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnDate.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnKeyword.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                    mBtnLsp.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnFy.alpha = 0.5f
                    mBtnLsp.alpha = 0.5f
                    mBtnDate.alpha = 0.5f
                    mBtnKeyword.alpha = 0.9f
                }
            }

        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Wraps dismiss so a failure is only printed and does not propagate to the Apply handler.
     */
    fun hideDialog() {
        try {
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Resets the strings and text fields as initialize does, but keeps the current tab and the
     * loaded arrays. The year returns to the current year, not to empty. Nothing is sent until
     * Apply is tapped.
     */
    private fun clearFilter() {
        try {

            mStrSelFy = KaroAppController.instance.getCurrentFY()
            mStrFYName = KaroAppController.instance.getCurrentFYDisplayName()
            mStrFromDate = ""
            mStrToDate = ""
            mStrInvNo = ""
            mStrRefNo = ""
            mStrEntityName = ""
            mStrLSP = ""
            mEdtTxtFromDate.setTxt("")
            mEdtTxtToDate.setTxt("")
            mEdtTxtInvNo.setTxt("")
            mEdtTxtRefNo.setTxt("")
            mEdtTxtEntityName.setTxt("")
            // This redraws the ticks, because the adapter reads the reset mStrSelFy and mStrLSP.
            mAdapter!!.notifyDataSetChanged()

        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * optString turns missing keys into "". Only the strings are set; the text fields are filled
     * when their tab opens with mIsNewInstance false.
     */
    fun setFilter(){
        try {
            mStrSelFy = mSelObj.optString("FY")
            mStrFYName = mSelObj.optString("FY_Name")
            // An empty saved year falls back to the current year and its display name.
            if (mStrSelFy.isEmpty()){
                mStrSelFy = KaroAppController.instance.getCurrentFY()
                mStrFYName = KaroAppController.instance.getCurrentFYDisplayName()
            }
            mStrLSP =  mSelObj.optString("Lsp_Id")
            mStrFromDate =  mSelObj.optString("From_Date")
            mStrToDate =  mSelObj.optString("To_Date")
            // Only the keywords that match the layout are kept. With From "Pending" and a saved
            // Inv_No of "9", mStrInvNo still ends up "".
            if (mStrFrom == "Pending"){
                mStrRefNo =  mSelObj.optString("Ref_No")
                mStrEntityName =  mSelObj.optString("Entity_Name")
                mStrInvNo =  ""
            }else{
                mStrInvNo =  mSelObj.optString("Inv_No")
                mStrRefNo = ""
                mStrEntityName =  ""
            }
        }catch (e:Exception){
            e.stackTrace
        }
    }

    /**
     * Declared inner so binding can read the fragment's filter type and selected values directly.
     */
    inner class FilterAdapter(var jsonArray: JSONArray) : androidx.recyclerview.widget.RecyclerView.Adapter<FilterAdapter.ViewHolder>() {

        fun setData(jsonArray: JSONArray) {
            this.jsonArray = jsonArray
        }

        override fun onCreateViewHolder(view: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.template_filter_checkbox, view, false)
            return ViewHolder(itemView)
        }

        /**
         * Recycled holders may come in ticked, so each row is first unticked and unstyled, then
         * ticked only on a match. A year row with financial_year equal to mStrSelFy shows ticked
         * with its display text.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val obj = jsonArray.optJSONObject(position)
                holder.chkBx.isChecked = false
                var strVal = ""
                LayoutUtility.setChkBxStyle(mContext!!,holder.chkBx,false)

                when (mStrSelFilterType) {
                    "FY" -> {
                        strVal = obj.optString("display")
                        val strCompVal = obj.optString("financial_year")
                        if (strCompVal == mStrSelFy){
                            holder.chkBx.isChecked = true
                            LayoutUtility.setChkBxStyle(mContext!!,holder.chkBx,true)
                        }
                    }
                    "LSP" -> {
                        // LSP rows show entity_name but match on entity_id, the same key the click
                        // handler stores.
                        strVal = obj.optString("entity_name")
                        val strCompVal = obj.optString("entity_id")
                        if (strCompVal == mStrLSP){
                            holder.chkBx.isChecked = true
                            LayoutUtility.setChkBxStyle(mContext!!,holder.chkBx,true)
                        }
                    }
                }
                holder.chkBx.text = strVal
            } catch (e: Exception) {
                e.stackTrace
            }
        }

        /**
         * The count follows the array last given through setData or the constructor.
         */
        override fun getItemCount(): Int {
            return jsonArray.length()
        }

        inner class ViewHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
            /**
             * Looks up the checkbox once per holder, so binding does not search the view each
             * time.
             */
            var chkBx: KaroCheckBox = view.findViewById(R.id.checkbox)
        }
    }
}
