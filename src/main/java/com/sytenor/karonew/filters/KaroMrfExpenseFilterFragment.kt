/*
 * Shows a bottom-sheet filter for expense records with four tabs: an expense-type list, a
 * paid/unpaid status list, a from/to date pair and a bill-number keyword. Each tab button calls
 * layoutVisibility. It shows one panel and restyles the tabs. For the two list tabs it also sets
 * the filter type that both FilterAdapter's binding and the row-click handler branch on.
 * Selections are kept in the mStr* fields, and Apply packs them into a JSONObject and hands it to
 * mApplyListener before dismissing. Opened with arguments, the sheet restores those fields from
 * the "SelObj" string; otherwise it fetches the expense types and builds the static status list.
 */
package com.sytenor.karonew.filters

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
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
import com.sytenor.karonew.helpers.DateUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import com.sytenor.karonew.interfaces.KaroIRecyclerViewItemClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroRecyclerTouchListener
import com.sytenor.karonew.services.DBService.KaroMRFService

import java.util.Calendar

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class KaroMrfExpenseFilterFragment : BottomSheetDialogFragment() {
    // Global variables
    var mContext: Context? = null
    var mFragmentView: View?= null
    lateinit var mBtnApply: KaroButton
    lateinit var mBtnClearAll: KaroTextView
    lateinit var mLayoutDate : LinearLayout
    lateinit var mLayoutList : LinearLayout
    lateinit var mLayoutKeyWord : LinearLayout
    lateinit var mBtnDate: KaroTextView
    lateinit var mBtnExpense: KaroTextView
    lateinit var mBtnPaid: KaroTextView
    /**
     * Shared by both date pickers and overwritten by each pick, so whichever field was set last
     * decides what the calendar holds when either picker opens next.
     */
    private var mCalendar: Calendar? = null
    lateinit var mEdtTxtFromDate: KaroEditText
    lateinit var mEdtTxtToDate: KaroEditText
    lateinit var mEdtTxtBillNo: KaroEditText
    private var mListView : RecyclerView? = null
    lateinit var mTxtTitleLbl: KaroTextView
    var mBottomSheet : FrameLayout? = null
    var mCoordinatorLayout : CoordinatorLayout? = null
    private lateinit var mSheetBehavior : BottomSheetBehavior<FrameLayout>
    lateinit var mBtnKeyword : KaroTextView
    /**
     * Filter object sent on Apply, or parsed from the "SelObj" argument when restoring. Keys are
     * From_Date, To_Date, Status_Id, Search_Key and Lookup_Code.
     */
    lateinit var mSelObj: JSONObject
    var mAdapter: FilterAdapter?= null
    /**
     * The array the adapter currently shows. Row clicks index into it by adapter position, so
     * showList keeps it and the adapter pointing at the same array.
     */
    private var mListArray = JSONArray()
    private var mFromDateSetListener: DatePickerDialog.OnDateSetListener? = null
    private var mToDateSetListener: DatePickerDialog.OnDateSetListener? = null

    // Global variables
    var mApplyListener: KaroIApplyFilterClickListener?= null
    /**
     * Lookup code of the one checked expense row, or empty for none. It is a single string, so
     * only one expense can be selected at a time.
     */
    lateinit var mStrSelExpense: String
    lateinit var mStrBillNo: String
    /**
     * status_id of the checked status row ("1" or "0" from getStatus), or empty for none.
     */
    lateinit var mStrSelStatus: String
    lateinit var mStrFromDate: String
    lateinit var mStrToDate: String
    /**
     * Full expense-type list from the service, kept apart from mListArray so switching back to the
     * expense tab can show it again.
     */
    var mExpenseArr = JSONArray()
    var mStatusArr = JSONArray()
    /**
     * Either "EXPENSE" or "PAID". Only tabs 0 and 1 change it, so it keeps its last value while
     * the date or keyword panel is open.
     */
    private var mStrSelFilterType = ""
    /**
     * Set to false when arguments were supplied. The date and keyword tabs then write stored
     * values back into their fields.
     */
    var mIsNewInstance = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Any exception in the setup below is caught at the end, and whatever part of the view was
        // set up is still returned.
        mFragmentView = inflater.inflate(R.layout.filter_mrf_expense_bottom_sheet_layout, container, false)
        try{
            mContext = activity
            val args = this.arguments
            mCoordinatorLayout = mFragmentView!!.findViewById<View>(R.id.main_content) as CoordinatorLayout
            mBottomSheet = mCoordinatorLayout!!.findViewById(R.id.bottom_sheet)
            // The hide callback below and the show listener in onViewCreated both use this
            // behavior, so it must be assigned here before either runs.
            mSheetBehavior = BottomSheetBehavior.from(mBottomSheet!!)
            mBtnApply = mFragmentView!!.findViewById(R.id.button)
            mBtnClearAll = mFragmentView!!.findViewById(R.id.txtClearAll)
            mBtnDate = mFragmentView!!.findViewById(R.id.dateBtn)
            mBtnExpense = mFragmentView!!.findViewById(R.id.expenseBtn)
            mBtnPaid = mFragmentView!!.findViewById(R.id.paidBtn)
            mBtnKeyword = mFragmentView!!.findViewById(R.id.keyWordsBtn)
            mTxtTitleLbl = mFragmentView!!.findViewById(R.id.txtListTitle)
            mLayoutList = mFragmentView!!.findViewById(R.id.listLayout)
            mListView = mFragmentView!!.findViewById(R.id.list)
            mLayoutDate = mFragmentView!!.findViewById(R.id.dateLayout)
            mEdtTxtFromDate = mFragmentView!!.findViewById(R.id.edtTxtFromDate)
            mEdtTxtToDate = mFragmentView!!.findViewById(R.id.edtTxtToDate)
            mLayoutKeyWord = mFragmentView!!.findViewById(R.id.keywordLayout)
            mEdtTxtBillNo = mFragmentView!!.findViewById(R.id.edtTxtKeyword)
            mCalendar = Calendar.getInstance()

            /*Initialize array, obj, String, filter type */
            initialize()
            LayoutUtility.setRecyclerListView(mListView!!, context!!)
            // The adapter is created after initialize, so the list update inside initialize's
            // layoutVisibility(0) has no adapter to reach yet. This line binds the empty
            // mListArray.
            mAdapter =  FilterAdapter(mListArray)
            mListView!!.adapter = mAdapter

            // Tab buttons map to layoutVisibility indices: expense 0, paid 1, date 2, keyword 3.
            mBtnExpense.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    layoutVisibility(0)
                }
            })

            mBtnPaid.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    layoutVisibility(1)
                }
            })

            mBtnDate.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    layoutVisibility(2)
                }
            })

            mBtnKeyword.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    layoutVisibility(3)
                }
            })

            // Returning true consumes every touch on the field, so its own touch handling does not
            // run and the picker supplies the date. The picker opens only on ACTION_UP, once per
            // tap.
            mEdtTxtFromDate.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_UP) {
                        // mFromDateSetListener is assigned just below, so it is set by the time a
                        // tap can reach this line.
                        DateUtility.openDatePickerTillToday(mContext!!, mFromDateSetListener!!, mCalendar!!)
                    }
                    return true
                }
            })
            // Writes the picked day into the shared calendar, lets DateUtility format it into the
            // field, then keeps the field's text as mStrFromDate. DatePicker and Calendar.MONTH
            // are both zero-based, so picking 5 March passes monthOfYear 2 straight through.
            mFromDateSetListener = object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                    try {
                        mCalendar!!.set(Calendar.YEAR, year)
                        mCalendar!!.set(Calendar.MONTH, monthOfYear)
                        mCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                        DateUtility.updateDateLabel(mContext!!, mEdtTxtFromDate, mCalendar!!)
                        mStrFromDate = mEdtTxtFromDate.text.toString()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            mEdtTxtToDate.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_UP) {
                        DateUtility.openDatePickerTillToday(mContext!!, mToDateSetListener!!, mCalendar!!)
                    }
                    return true
                }
            })
            // Same steps as the from-date listener, but it targets the to-date field and
            // mStrToDate.
            mToDateSetListener = object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                    try {
                        mCalendar!!.set(Calendar.YEAR, year)
                        mCalendar!!.set(Calendar.MONTH, monthOfYear)
                        mCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                        DateUtility.updateDateLabel(mContext!!, mEdtTxtToDate, mCalendar!!)
                        mStrToDate = mEdtTxtToDate.text.toString()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // bottomsheet deliberately closed
            mSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Dragging the inner sheet to hidden dismisses the whole dialog fragment, so
                    // no empty dialog stays on screen.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss()
                    }
                }
                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })

            // To reset filters
            mBtnClearAll.setOnClickListener(View.OnClickListener {
                clearFilter()
            })


            //RecyclerItemClick
            mListView!!.addOnItemTouchListener(
                KaroRecyclerTouchListener(
                    activity!!,
                    mListView!!,
                    object : KaroIRecyclerViewItemClickListener {
                        override fun onClick(view: View, position: Int) {
                            try {
                                // Toggle rule: tapping an unchecked row selects its id, and
                                // tapping the checked row clears the selection. The checkbox is
                                // not changed here; notifyDataSetChanged rebinds every row against
                                // the new selection. Example with expense codes A and B and A
                                // checked: tapping B sets mStrSelExpense to B, and the rebind
                                // unchecks A.
                                val selObj = mListArray.optJSONObject(position)
                                var selected = false
                                // The casts require the row root to be a LinearLayout with the
                                // checkbox as its first child.
                                val container : LinearLayout = view as LinearLayout
                                val checkBox : KaroCheckBox = container.getChildAt(0) as KaroCheckBox
                                if(!checkBox.isChecked){
                                    selected = true
                                }
                                var id = ""
                                // For any other filter type nothing is stored, but the rebind
                                // below still runs.
                                when(mStrSelFilterType) {
                                    "EXPENSE" -> {
                                        id = selObj.optString("lookup_code")
                                        if(selected){
                                            mStrSelExpense = id
                                        }else{
                                            mStrSelExpense = ""
                                        }
                                    }
                                    "PAID" -> {
                                        id = selObj.optString("status_id")
                                        if(selected){
                                            mStrSelStatus = id
                                        }else{
                                            mStrSelStatus = ""
                                        }
                                    }
                                }
                            } catch(e: Exception) {
                                e.stackTrace
                            }
                            mAdapter!!.notifyDataSetChanged()
                        }

                        override fun onLongClick(view: View, position: Int) {
                        }
                    })
            )


            // On Apply Filter
            mBtnApply.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    try {
                        // Dates and bill number are read again from the fields, so the visible
                        // text at Apply time wins over values kept by the pickers or setFilter.
                        // List filters with nothing selected are sent as empty strings.
                        mStrFromDate = mEdtTxtFromDate.text.toString()
                        mStrToDate = mEdtTxtToDate.text.toString()
                        mStrBillNo = mEdtTxtBillNo.text.toString()
                        mSelObj = JSONObject()
                        mSelObj.put("From_Date", mStrFromDate)
                        mSelObj.put("To_Date", mStrToDate)
                        mSelObj.put("Status_Id", mStrSelStatus)
                        mSelObj.put("Search_Key", mStrBillNo)
                        mSelObj.put("Lookup_Code", mStrSelExpense)
                        // The caller must set mApplyListener first. If it is null, the exception
                        // is caught here and the sheet stays open.
                        mApplyListener!!.onApply(mSelObj)
                        hideDialog()
                    } catch(e: Exception) {
                        e.stackTrace
                    }
                }
            })
            // With arguments, selection state is restored and the expense tab is shown from
            // mExpenseArr as it already stands. Neither getExpenseData nor getStatus runs on this
            // path, so both lists keep whatever the fields held before.
            if(args != null) {
                mIsNewInstance = false
                val str = args.getString("SelObj")
                // A malformed SelObj string throws here, and the outer catch leaves initialize's
                // empty values in place.
                mSelObj = JSONObject(str)
                /*Set filters, layout visibility, listdata */
                setFilter()
                // Called after setFilter, so the expense rows are bound against the restored
                // selection.
                layoutVisibility(0)
                showList(mExpenseArr)
            }
            else {
                getExpenseData()
            }
        }catch (e: Exception) {
            e.printStackTrace()
        }
        return mFragmentView
    }

    /**
     * Customized bottomsheet
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            // The listener runs when the dialog is shown, after onCreateView has assigned
            // mSheetBehavior. LayoutUtility receives the shown dialog and that behavior.
            dialog!!.setOnShowListener {
                LayoutUtility.bottomSheetDialog(it, mSheetBehavior)
            }
            super.onViewCreated(view, savedInstanceState)
        } catch(e: Exception) {
            e.stackTrace
        }
    }

    /**
     * To initialize layout filter list, selected obj
     */
    private fun initialize() {
        // Resets every selection to empty and the filter type to EXPENSE, then selects the expense
        // tab for panel visibility and tab styling.
        mListArray = JSONArray()
        mSelObj = JSONObject()
        mStrSelStatus = ""
        mStrToDate = ""
        mStrFromDate = ""
        mStrBillNo = ""
        mStrSelFilterType = "EXPENSE"
        mStrSelExpense = ""
        layoutVisibility(0)
    }


    // Get expense type list
    fun getExpenseData() {
        try {
            // Each of the three outcomes ends in getStatus, so the status list is built whatever
            // the fetch returns. Only onSuccess fills and shows the expense list.
            KaroMRFService(mContext!!).getExpenseTypeList(mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mExpenseArr = data as JSONArray
                    showList(mExpenseArr)
                    getStatus()
                }

                override fun onNoData(data: Any) {
                    getStatus()
                }

                override fun onFail(data: Any) {
                    getStatus()
                }
            })
        } catch(e: Exception) {
            e.stackTrace
        }
    }

    // Static list of payment status
    fun getStatus() {
        try {
            // Rebuilt from scratch on each call, so repeated calls never duplicate entries. The
            // ids "1" and "0" are what Apply later sends as Status_Id.
            mStatusArr = JSONArray()
            val obj1 = getObj("Paid","1")
            val obj2 = getObj("Unpaid","0")
            mStatusArr.put(obj1)
            mStatusArr.put(obj2)

        } catch(e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Set static list values
     */
    @Throws(JSONException::class)
    fun getObj(strName: String, strID: String): JSONObject {
        // These keys match what the PAID branches of the adapter and the row-click handler read.
        val obj = JSONObject()
        obj.put("status",strName)
        obj.put("status_id",strID)
        return obj
    }

    /**
     * Show expense type and payment status list
     */
    fun showList(arr: JSONArray) {
        try {
            // mListArray and the adapter's array are set to the same instance, so click positions
            // and bound rows refer to one array.
            mListArray = arr
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        } catch(e: Exception) {
            e.stackTrace
        }

    }

    /**
     * Layout Visibility
     */
    private fun layoutVisibility(num: Int) {
        try {
            // Indices 0 and 1 show the list panel and set the filter type; 2 and 3 show the date
            // or keyword panel and leave the filter type unchanged. In every case the active tab
            // gets a white background and alpha 0.9, and the other three get colorXmlBackground
            // and 0.5. Indices outside 0 to 3 change nothing.
            when (num) {
                0 -> {
                    mStrSelFilterType = "EXPENSE"
                    mLayoutList.visibility = View.VISIBLE
                    mLayoutDate.visibility = View.GONE
                    mLayoutKeyWord.visibility = View.GONE
                    mTxtTitleLbl.text = "Select Expense"

                    mBtnExpense.setBackgroundColor(ContextCompat.getColor(context!!,
                        R.color.colorWhite))
                    mBtnPaid.setBackgroundColor(ContextCompat.getColor(context!!,
                        R.color.colorXmlBackground))
                    mBtnDate.setBackgroundColor(ContextCompat.getColor(context!!,
                        R.color.colorXmlBackground))
                    mBtnKeyword.setBackgroundColor(ContextCompat.getColor(context!!,
                        R.color.colorXmlBackground))

                    mBtnExpense.alpha = 0.9f
                    mBtnPaid.alpha = 0.5f
                    mBtnDate.alpha = 0.5f
                    mBtnKeyword.alpha = 0.5f
                    mExpenseArr = NetworkUtility.higlightSelect(mExpenseArr,
                        "lookup_code",mStrSelStatus.toString())
                    showList(mExpenseArr)
                }
                1 -> {
                    mStrSelFilterType = "PAID"
                    mLayoutList.visibility = View.VISIBLE
                    mLayoutDate.visibility = View.GONE
                    mLayoutKeyWord.visibility = View.GONE
                    mTxtTitleLbl.text = "Select Payment Status"

                    mBtnExpense.setBackgroundColor(ContextCompat.getColor(context!!,
                        R.color.colorXmlBackground))
                    mBtnPaid.setBackgroundColor(ContextCompat.getColor(context!!,
                        R.color.colorWhite))
                    mBtnDate.setBackgroundColor(ContextCompat.getColor(context!!,
                        R.color.colorXmlBackground))
                    mBtnKeyword.setBackgroundColor(ContextCompat.getColor(context!!,
                        R.color.colorXmlBackground))

                    mBtnExpense.alpha = 0.5f
                    mBtnPaid.alpha = 0.9f
                    mBtnDate.alpha = 0.5f
                    mBtnKeyword.alpha = 0.5f
                    mStatusArr = NetworkUtility.higlightSelect(mStatusArr,
                        "financial_year",mStrSelExpense.toString())
                    showList(mStatusArr)
                }
                2 -> {
                    // Only a restored sheet writes the stored dates back into the fields; a new
                    // sheet keeps what the pickers wrote.
                    if(!mIsNewInstance) {
                        mEdtTxtFromDate.setTxt(mStrFromDate)
                        mEdtTxtToDate.setTxt(mStrToDate)
                    }
                    mLayoutList.visibility = View.GONE
                    mLayoutDate.visibility = View.VISIBLE
                    mLayoutKeyWord.visibility = View.GONE
                    mBtnExpense.setBackgroundColor(ContextCompat.getColor(context!!,
                        R.color.colorXmlBackground))
                    mBtnPaid.setBackgroundColor(ContextCompat.getColor(context!!,
                        R.color.colorXmlBackground))
                    mBtnDate.setBackgroundColor(ContextCompat.getColor(context!!,
                        R.color.colorWhite))
                    mBtnKeyword.setBackgroundColor(ContextCompat.getColor(context!!,
                        R.color.colorXmlBackground))

                    mBtnExpense.alpha = 0.5f
                    mBtnPaid.alpha = 0.5f
                    mBtnDate.alpha = 0.9f
                    mBtnKeyword.alpha = 0.5f
                }
                3 -> {
                    mStrBillNo = mEdtTxtBillNo.text.toString()
                    if(!mIsNewInstance) {
                        mEdtTxtBillNo.setTxt(mStrBillNo)
                    }
                    mLayoutList.visibility = View.GONE
                    mLayoutDate.visibility = View.GONE
                    mLayoutKeyWord.visibility = View.VISIBLE
                    mBtnExpense.setBackgroundColor(ContextCompat.getColor(context!!,
                        R.color.colorXmlBackground))
                    mBtnPaid.setBackgroundColor(ContextCompat.getColor(context!!,
                        R.color.colorXmlBackground))
                    mBtnDate.setBackgroundColor(ContextCompat.getColor(context!!,
                        R.color.colorXmlBackground))
                    mBtnKeyword.setBackgroundColor(ContextCompat.getColor(context!!,
                        R.color.colorWhite))

                    mBtnExpense.alpha = 0.5f
                    mBtnPaid.alpha = 0.5f
                    mBtnDate.alpha = 0.5f
                    mBtnKeyword.alpha = 0.9f
                }
            }
        } catch(e: Exception) {
            e.getStackTrace()
        }
    }

    /**
     * Sheet dialog close
     */
    fun hideDialog() {
        try {
            // Any exception from dismiss is logged here rather than passed up to the Apply
            // handler.
            dismiss()
        } catch(e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clear all the selections
     */
    private fun clearFilter() {
        // Apply reads the bill number from the cleared field, so an empty keyword is sent.
        try {
            // Clears the stored values and the three fields but leaves the current tab and list
            // data. The rebind then unchecks every row whose id is not empty.
            mStrBillNo = ""
            mStrFromDate = ""
            mStrToDate = ""
            mStrSelExpense = ""
            mStrSelStatus = ""
            mEdtTxtFromDate.setTxt("")
            mEdtTxtToDate.setTxt("")
            mEdtTxtBillNo.setTxt("")
            mAdapter!!.notifyDataSetChanged()
        } catch(e: Exception) {
            e.stackTrace
        }
    }

    fun setFilter() {
        try {
            // optString returns an empty string for an absent key, so a missing key clears that
            // selection instead of keeping the old one. No field text is touched here;
            // layoutVisibility(2) writes the dates into the fields when that tab opens.
            mStrSelStatus = mSelObj.optString("Status_Id")
            mStrSelExpense = mSelObj.optString("Lookup_Code")
            mStrFromDate = mSelObj.optString("From_Date")
            mStrToDate = mSelObj.optString("To_Date")
            mStrBillNo = mSelObj.optString("Search_Key")
        } catch(e: Exception) {
            e.stackTrace
        }
    }


    /**
     * As an inner class, the adapter reads the fragment's current filter type and selections
     * directly while binding. setData alone does not redraw, so callers follow it with
     * notifyDataSetChanged.
     */
    inner class FilterAdapter(var jsonArray: JSONArray) :  RecyclerView.Adapter<FilterAdapter.ViewHolder>()  {

        fun setData(jsonArray: JSONArray) {
            this.jsonArray = jsonArray
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterAdapter.ViewHolder {
            val view: View = LayoutInflater.from(context).
                inflate(R.layout.template_filter_checkbox, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: FilterAdapter.ViewHolder, position: Int) {
            try {
                val obj = jsonArray.optJSONObject(position)
                // Each bind first resets the recycled checkbox to unchecked with the unselected
                // style. It is checked again only if the row's id equals the stored selection;
                // without the reset, a reused view would keep an earlier row's tick.
                holder.chkBx.isChecked = false
                var name = ""
                LayoutUtility.setChkBxStyle(mContext!!,holder.chkBx,false)
                when(mStrSelFilterType) {
                    "EXPENSE" -> {
                        // Expense rows take their label from description and match on lookup_code;
                        // status rows take their label from status and match on status_id.
                        name = obj.optString("description")
                        val code = obj.optString("lookup_code")
                        if(code == mStrSelExpense) {
                            holder.chkBx.isChecked = true
                            LayoutUtility.setChkBxStyle(mContext!!,holder.chkBx,true)
                        }
                    }
                    "PAID" -> {
                        name = obj.optString("status")
                        val id = obj.optString("status_id")
                        if(id == mStrSelStatus) {
                            holder.chkBx.isChecked = true
                            LayoutUtility.setChkBxStyle(mContext!!,holder.chkBx,true)
                        }
                    }
                }
                holder.chkBx.text = name
            } catch(e: Exception) {
                e.stackTrace
            }
        }

        override fun getItemCount(): Int {
            return jsonArray.length()
        }

        inner class ViewHolder(view: View) :  RecyclerView.ViewHolder(view) {
            var chkBx: KaroCheckBox
            init {
                chkBx = view.findViewById<View>(R.id.checkbox) as KaroCheckBox
            }
        }
    }

}
