/*
 * Shows a bottom sheet where the user picks one audit type, a from/to date range and an audit-by
 * name, then passes them as a JSON object to an apply listener. onCreateView binds the views,
 * resets the selection through initialize, and wires the tab buttons, date pickers, list clicks
 * and buttons. It then either restores an earlier selection from the "SelObj" argument or loads
 * audit types through the lookup service. Selection state lives in string fields that are shared
 * by the click handlers, layoutVisibility, the adapter and the Apply handler. The listener must be
 * assigned before Apply is pressed.
 */
package com.sytenor.karonew.filters

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.sytenor.karonew.R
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
import com.sytenor.karonew.services.DBService.KaroLookUpService

import java.util.Calendar
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

class KaroAuditListFilterFragment : BottomSheetDialogFragment() {
    /**
     * Rows the adapter currently shows. showList replaces this array, so the list click handler
     * always indexes the same array the adapter binds.
     */
    private var mListArray = JSONArray()
    /**
     * Audit type lookup rows from getAuditType. Switching to the type tab passes them through
     * NetworkUtility.higlightSelect before they are shown again.
     */
    private var mTypeArray = JSONArray()
    private var mColCentreArray = JSONArray()
    /**
     * On Apply this is rebuilt with the keys Audit_By_Name, From_Date, To_Date and Audit_Type.
     * When an argument is present, it is parsed from "SelObj" instead.
     */
    lateinit var mSelObj: JSONObject
    /**
     * Receives the selection on Apply. If it is null, the resulting exception is caught inside the
     * Apply handler, and the sheet stays open.
     */
    var mApplyListener: KaroIApplyFilterClickListener? = null
    var mContext: Context? = null
    var mFragmentView: View? = null
    var mAdapter: FilterAdapter? = null


    lateinit var mLayoutDate: LinearLayout
    lateinit var mLayoutList: LinearLayout
    lateinit var mLayoutKeyWord: LinearLayout
    var mBottomSheet: FrameLayout? = null
    var mCoordinatorLayout: CoordinatorLayout? = null
    private lateinit var mSheetBehavior: BottomSheetBehavior<FrameLayout>
    lateinit var mBtnApply: KaroButton
    lateinit var mBtnClearAll: KaroTextView
    lateinit var mBtnType: KaroTextView
    lateinit var mBtnDate: KaroTextView
    lateinit var mBtnKeyword: KaroTextView
    lateinit var mEdtTxtFromDate: KaroEditText
    lateinit var mEdtTxtToDate: KaroEditText
    lateinit var mTxtStateCityLabel: KaroTextView
    private var mListView: RecyclerView? = null
    /**
     * Only "TYPE" is ever assigned. Both the list click handler and onBindViewHolder branch on it,
     * so for any other value rows would show blank text and clicks would change nothing.
     */
    private var mStrSelFilterType: String = ""
    /**
     * Both date listeners are created after their touch listeners, but they are only read when a
     * touch ends, so that order works.
     */
    private var mFromDateSetListener: DatePickerDialog.OnDateSetListener? = null
    private var mToDateSetListener: DatePickerDialog.OnDateSetListener? = null
    /**
     * One calendar is shared by both pickers, and both date listeners write into it. Picking a
     * from-date therefore changes the calendar passed when the to-date picker opens.
     */
    private var mCalendar: Calendar? = null
    lateinit var mStrFromDate: String
    lateinit var mStrToDate: String
    lateinit var mStrAuditType: String
    lateinit var mStrSearchAuditByName: String
    lateinit var mEdtTxtAuditByName: KaroEditText
    /**
     * False when the fragment was opened with arguments. Only then do the date and keyword tabs
     * copy the stored strings back into their edit texts.
     */
    var mIsNewInstance: Boolean = true


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mFragmentView = inflater.inflate(R.layout.filter_audit_list_bottom_sheet_layout, container, false)
        try {
            mContext = activity as Context?
            val args = arguments
            mCoordinatorLayout = mFragmentView!!.findViewById<View>(R.id.main_content) as CoordinatorLayout
            mBottomSheet = mCoordinatorLayout!!.findViewById(R.id.bottom_sheet)
            mSheetBehavior = BottomSheetBehavior.from<FrameLayout>(mBottomSheet)
            mBtnApply = mFragmentView!!.findViewById(R.id.button)
            mBtnClearAll = mFragmentView!!.findViewById(R.id.txtClearAll)
            mBtnType = mFragmentView!!.findViewById(R.id.typeBtn)
            mBtnDate = mFragmentView!!.findViewById(R.id.dateBtn)
            mBtnKeyword = mFragmentView!!.findViewById(R.id.keyWordsBtn)
            mTxtStateCityLabel = mFragmentView!!.findViewById(R.id.txtStateCity)
            mLayoutList = mFragmentView!!.findViewById(R.id.listLayout)
            mListView = mFragmentView!!.findViewById(R.id.list)
            mLayoutDate = mFragmentView!!.findViewById(R.id.dateLayout)
            mEdtTxtFromDate = mFragmentView!!.findViewById(R.id.edtTxtFromDate)
            mEdtTxtToDate = mFragmentView!!.findViewById(R.id.edtTxtToDate)
            mLayoutKeyWord = mFragmentView!!.findViewById(R.id.keywordLayout)
            mEdtTxtAuditByName = mFragmentView!!.findViewById(R.id.edtTxtAuditByName)
            mCalendar = Calendar.getInstance()
            // Must run after every view above is bound, because initialize calls
            // layoutVisibility(0), which touches the layouts and tab buttons.
            initialize()
            LayoutUtility.setRecyclerListView(mListView!!, context!!)

            // Starts out bound to the empty array from initialize. Data arrives later through
            // showList.
            mAdapter = FilterAdapter(mListArray)
            mListView!!.adapter = mAdapter
            mBtnType.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    layoutVisibility(0)
                }
            })

            mBtnDate.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    layoutVisibility(1)
                }
            })

            mBtnKeyword.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    layoutVisibility(2)
                }
            })


            // Returning true consumes every touch, so the picker is the only way to change the
            // field. The picker opens only on ACTION_UP, which gives one dialog per tap.
            mEdtTxtFromDate.setOnTouchListener(object : View.OnTouchListener{
                override fun onTouch(p0: View?, event: MotionEvent): Boolean {
                    if(event.action == MotionEvent.ACTION_UP){
                        DateUtility.openDatePickerTillToday(mContext!!, mFromDateSetListener!!, mCalendar!!)
                    }
                    return true;
                }
            })

            // monthOfYear is zero-based and goes straight into Calendar.MONTH. For example,
            // picking 5 March gives year, 2 and 5, and the calendar then holds 5 March.
            mFromDateSetListener = object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                    try {
                        mCalendar!!.set(Calendar.YEAR, year)
                        mCalendar!!.set(Calendar.MONTH, monthOfYear)
                        mCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                        DateUtility.updateDateLabel(mContext!!, mEdtTxtFromDate, mCalendar!!)
                        // The stored string is read back from the field, so it has whatever format
                        // updateDateLabel wrote, not a raw date.
                        mStrFromDate = mEdtTxtFromDate.text.toString()
                    }catch (e: Exception) { Log.d("dateExp", e.message) }
                }
            }

            mEdtTxtToDate.setOnTouchListener(object : View.OnTouchListener{
                override fun onTouch(p0: View?, event: MotionEvent): Boolean {
                    if(event.action == MotionEvent.ACTION_UP){
                        DateUtility.openDatePickerTillToday(mContext!!, mToDateSetListener!!, mCalendar!!)
                    }
                    return true;
                }
            })

            mToDateSetListener = object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                    try {
                        mCalendar!!.set(Calendar.YEAR, year)
                        mCalendar!!.set(Calendar.MONTH, monthOfYear)
                        mCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                        DateUtility.updateDateLabel(mContext!!, mEdtTxtToDate, mCalendar!!)
                        mStrToDate = mEdtTxtToDate.text.toString()
                    }catch (e: Exception) { Log.d("dateExp", e.message) }
                }
            }

            // When the sheet is dragged to the hidden state, the dialog is dismissed rather than
            // left as an invisible sheet.
            mSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {

                }
            })

            mBtnClearAll.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    clearFilter()
                }
            })
            val act = activity!!
            // Gives single selection. The checkbox state is read before it changes: tapping an
            // unchecked row stores that row's lookup_code, replacing any earlier type, and tapping
            // the checked row clears it. Example: rows A and B with A selected; tapping B sets
            // mStrAuditType to B's code, and the rebind then leaves only B checked.
            val listener =  object : KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {
                    try {
                        val dtlObj = mListArray.optJSONObject(position)
                        // Expects the row root to be a LinearLayout with the checkbox as its first
                        // child. Otherwise the cast throws, the exception is swallowed, and the
                        // list is still refreshed.
                        val pLayout = view as LinearLayout
                        val chkBx = pLayout.getChildAt(0) as KaroCheckBox
                        var blnCheck = false
                        if (!chkBx.isChecked) {
                            blnCheck = true
                        }
                        when (mStrSelFilterType) {
                            "TYPE" -> {
                                var txt = dtlObj.optString("lookup_code")
                                if (blnCheck) {
                                    mStrAuditType = txt
                                }else{
                                    mStrAuditType = ""
                                }
                            }
                        }
                    }catch (e : Exception) { e.stackTrace }
                    // A full rebind is what moves the check mark, since onBindViewHolder derives
                    // every checkbox from mStrAuditType.
                    mAdapter!!.notifyDataSetChanged()
                }

                override fun onLongClick(view: View, position: Int) {

                }
            }
            mListView!!.addOnItemTouchListener(KaroRecyclerTouchListener(act, mListView!!, listener))

            // Dates and name are read from the edit texts at press time, so text typed on the
            // currently visible tab is included even though layoutVisibility never saved it.
            mBtnApply.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    try {
                        mStrFromDate = mEdtTxtFromDate.text.toString()
                        mStrToDate = mEdtTxtToDate.text.toString()
                        mStrSearchAuditByName = mEdtTxtAuditByName.text.toString()
                        mSelObj = JSONObject()
                        mSelObj.put("Audit_By_Name", mStrSearchAuditByName)
                        mSelObj.put("From_Date", mStrFromDate)
                        mSelObj.put("To_Date", mStrToDate)
                        mSelObj.put("Audit_Type", mStrAuditType)
                        mApplyListener!!.onApply(mSelObj)
                        hideDialog()
                    }catch (e: Exception){ e.stackTrace }

                }
            })
            // With an argument, the saved selection is restored and the type tab is shown. No
            // lookup request is made on this path, so the list shows whatever mTypeArray holds at
            // this point.
            if(args != null){
                mIsNewInstance = false
                val dataPayLoad = args.getString("SelObj")
                mSelObj = JSONObject(dataPayLoad)
                setFilter()
                layoutVisibility(0)
                showList(mTypeArray)
            }else {
                // Without arguments, the audit types are requested. The list fills only when
                // onSuccess runs.
                getAuditType()
            }
        } catch (e: Exception){
            e.printStackTrace()
        }
        return mFragmentView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            // The sheet behavior is handed to LayoutUtility only after the dialog is shown.
            dialog.setOnShowListener(object: DialogInterface.OnShowListener {
                override fun onShow(di: DialogInterface) {
                    LayoutUtility.bottomSheetDialog(di, mSheetBehavior)
                }
            })
            super.onViewCreated(view, savedInstanceState)
        }catch (e : Exception){
            e.stackTrace
        }

    }

    /**
     * Resets every selection string to empty and the filter type to "TYPE", so the lateinit
     * strings are set before any handler reads them.
     */
    private fun initialize(){
        mListArray = JSONArray()
        mSelObj = JSONObject()
        mStrSelFilterType = "TYPE"
        mStrToDate = ""
        mStrFromDate = ""
        mStrSearchAuditByName = ""
        mStrAuditType = ""
        layoutVisibility(0)
    }


    /**
     * Requests lookups of the audit type code with an empty lookup_code. onFail and onNoData do
     * nothing, so on those outcomes the list stays as it was.
     */
    fun getAuditType(){
        try {
            val dataPayLoad = HashMap<String, String>()
            dataPayLoad["lookup_code"] = ""
            dataPayLoad["type_code"] = Const.LookupCode.AUDITTYPE
            val lookUpService = KaroLookUpService(mContext!!)
            lookUpService.getLookUpByType(dataPayLoad, mContext!!, true, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mTypeArray = data as JSONArray
                    showList(mTypeArray)
                }
                override fun onFail(data: Any) {
                }
                override fun onNoData(data: Any) {
                }
            })
        }catch (e: Exception){
            e.stackTrace
        }
    }


    /**
     * Keeps mListArray and the adapter's array the same object, which lets position-based clicks
     * find the row that was bound. If the adapter does not exist yet, the exception is swallowed.
     */
    fun showList(arr : JSONArray){
        try {
            mListArray = arr
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        }catch (e : Exception){
            e.stackTrace
        }

    }

    /**
     * 0 shows the type list, 1 the date range and 2 the keyword field. The active tab gets a white
     * background and alpha 0.9, and the others get the background color and alpha 0.5.
     */
    private fun layoutVisibility(value : Int){
        // Saves the typed name while the keyword panel is still visible, since that panel may be
        // hidden below.
        if (mLayoutKeyWord.visibility == LinearLayout.VISIBLE) mStrSearchAuditByName = mEdtTxtAuditByName.text.toString()
        when(value){
            0 ->{
                try {
                    mStrSelFilterType = "TYPE"
                    mLayoutList.visibility = LinearLayout.VISIBLE
                    mLayoutDate.visibility = LinearLayout.GONE
                    mLayoutKeyWord.visibility = LinearLayout.GONE
                    mTxtStateCityLabel.setText(R.string.filter_select_audit_type_label)
                    mBtnType.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                    mBtnDate.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnKeyword.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnType.setAlpha(0.9f)
                    mBtnDate.setAlpha(0.5f)
                    mBtnKeyword.setAlpha(0.5f)
                    // Refreshes the type rows against the current selection before they are shown
                    // again.
                    mTypeArray = NetworkUtility.higlightSelect(mTypeArray, "lookup_code", mStrAuditType)
                    showList(mTypeArray)
                }catch (e : Exception){
                    e.stackTrace
                }
            }
            1 ->{
                try {
                    // Copies stored dates into the fields only for restored instances. A new
                    // instance keeps whatever the fields already show.
                    if(!mIsNewInstance) {
                        mEdtTxtFromDate.setTxt(mStrFromDate)
                        mEdtTxtToDate.setTxt(mStrToDate)
                    }
                    mLayoutList.visibility = LinearLayout.GONE
                    mLayoutDate.visibility = LinearLayout.VISIBLE
                    mLayoutKeyWord.visibility = LinearLayout.GONE
                    mBtnType.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnDate.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                    mBtnKeyword.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnType.setAlpha(0.5f)
                    mBtnDate.setAlpha(0.9f)
                    mBtnKeyword.setAlpha(0.5f)
                }catch (e : Exception){
                    e.stackTrace
                }
            }
            2 ->{
                try {
                    if(!mIsNewInstance) {
                        mEdtTxtAuditByName.setTxt(mStrSearchAuditByName)
                    }
                    mLayoutList.visibility = LinearLayout.GONE
                    mLayoutDate.visibility = LinearLayout.GONE
                    mLayoutKeyWord.visibility = LinearLayout.VISIBLE
                    mBtnType.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnDate.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnKeyword.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                    mBtnType.setAlpha(0.5f)
                    mBtnDate.setAlpha(0.5f)
                    mBtnKeyword.setAlpha(0.9f)
                }catch (e : Exception){
                    e.stackTrace
                }
            }
        }
    }

    /**
     * Closes the dialog. A failure is printed rather than thrown to the caller.
     */
    fun hideDialog() {
        try {
            this.dismiss()
        }catch (e: Exception){
            e.printStackTrace()
        }

    }


    /**
     * Empties the stored selection and the three edit texts but keeps the current tab. Nothing
     * reaches the listener until Apply is pressed.
     */
    private fun clearFilter() {
        try {
            mStrFromDate = ""
            mStrToDate = ""
            mStrSearchAuditByName = ""
            mStrAuditType = ""
            mEdtTxtFromDate.setTxt("")
            mEdtTxtToDate.setTxt("")
            mEdtTxtAuditByName.setTxt("")

            // Rebinding unchecks the type row, because the empty mStrAuditType no longer equals
            // any non-empty lookup_code.
            mAdapter!!.notifyDataSetChanged()
        }catch (e : Exception){
            e.stackTrace
        }
    }

    /**
     * optString returns an empty string for missing keys, so a saved object lacking a key still
     * leaves that field set to a non-null value.
     */
    fun setFilter() {
        try {
            mStrFromDate = mSelObj.optString("From_Date")
            mStrToDate = mSelObj.optString("To_Date")
            mStrSearchAuditByName = mSelObj.optString("Audit_By_Name")
            mStrAuditType = mSelObj.optString("Audit_Type")
        }catch (e : Exception){
            e.stackTrace
        }
    }

    /**
     * Binds the JSON rows as checkbox items. The checked state is computed from the outer
     * fragment's selection fields, not stored per row.
     */
    inner class FilterAdapter(var jsonArray : JSONArray) : RecyclerView.Adapter<FilterAdapter.ViewHolder>() {

        /**
         * Only swaps the reference. The caller must call notifyDataSetChanged, as showList does.
         */
        fun setData(jsonArray : JSONArray){
            this.jsonArray = jsonArray
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterAdapter.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.template_filter_checkbox, parent, false)
            return ViewHolder(view)
        }

        /**
         * Each bind first resets the checkbox and its style, because recycled holders keep their
         * state from earlier rows. Only the row whose lookup_code matches mStrAuditType is then
         * checked.
         */
        override fun onBindViewHolder(holder: FilterAdapter.ViewHolder, position: Int){
            try {
                val rObj = jsonArray.optJSONObject(position)
                holder.chkBx.isChecked = false
                var disp = ""
                LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, false)
                when(mStrSelFilterType){
                    "TYPE" -> {
                        disp = rObj.optString("description")
                        var txt = rObj.optString("lookup_code")
                        if (txt == mStrAuditType) {
                            holder.chkBx.isChecked = true
                            LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, true)
                        }
                    }
                }
                // disp stays empty for any filter type other than "TYPE", so such rows show no
                // label.
                holder.chkBx.text = disp

            }catch (e : Exception){
                e.printStackTrace()
            }
        }

        /**
         * Row count follows the current array. An empty lookup result gives an empty list.
         */
        override fun getItemCount(): Int {
            return jsonArray.length()
        }

        /**
         * Looks up the checkbox once per holder so binds reuse it.
         */
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var chkBx = view.findViewById(R.id.checkbox) as KaroCheckBox
        }
    }

}
