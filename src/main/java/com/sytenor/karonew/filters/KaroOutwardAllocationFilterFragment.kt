/*
 * Shows a bottom-sheet filter for outward allocations: one parent category, one item
 * (sub-category), a from/to date range and an invoice number, which Apply packs into a JSON object
 * for a listener. Four tab buttons call layoutVisibility, which either shows the shared checkbox
 * list or the date or keyword panel. The list adapter reads mStrSelFilterType and the selected IDs
 * to label and tick rows, and row taps rewrite those IDs. Parent categories come from
 * KaroCategoryService once per view creation, and items are fetched again each time the item tab
 * opens. An arguments bundle restores a filter applied earlier.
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
import com.sytenor.karonew.services.DBService.KaroCategoryService

import java.util.Calendar
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

class KaroOutwardAllocationFilterFragment : BottomSheetDialogFragment() {
    var mFragmentView: View? = null
    var mCoordinatorLayout: CoordinatorLayout? = null
    var mBottomSheet: FrameLayout? = null
    private lateinit var mSheetBehavior: BottomSheetBehavior<FrameLayout>
    var mContext: Context? = null
    lateinit var mBtnApply: KaroButton
    lateinit var mBtnClearAll: KaroTextView
    lateinit var mBtnCategory: KaroTextView
    lateinit var mBtnItem: KaroTextView
    lateinit var mBtnDate: KaroTextView
    lateinit var mTxtTitleLbl: KaroTextView
    lateinit var mLayoutList: LinearLayout
    private var mListView: RecyclerView? = null
    lateinit var mLayoutDate: LinearLayout
    lateinit var mLayoutKeyWord: LinearLayout
    lateinit var mEdtTxtFromDate: KaroEditText
    lateinit var mEdtTxtToDate: KaroEditText
    lateinit var mEdtTxtInvNum: KaroEditText
    /**
     * Array the adapter currently shows; the row click handler reads the tapped row from it by
     * position, so showList keeps it and the adapter's array the same.
     */
    private var mListArray = JSONArray()
    private var mFyArr = JSONArray()
    /**
     * Parent categories from getParentCategoryList; besides the category tab, getParentCode
     * searches it to prefix item labels with their parent's code.
     */
    private var mCategoryArr = JSONArray()
    /**
     * Sub-categories of the selected parent, emptied and fetched again each time the item tab
     * opens.
     */
    private var mItemArr = JSONArray()
    /**
     * Filter as a JSON object, built on Apply or parsed from the arguments bundle; setFilter
     * copies it into the string fields below.
     */
    lateinit var mSelObj: JSONObject
    /**
     * Only "CATEGORY" and "ITEM" change behaviour: they pick the row label and which ID a row tap
     * sets. The date and keyword tabs leave the last value in place.
     */
    private var mStrSelFilterType = ""
    /**
     * Single selection: one ID or empty for none. The adapter ticks the row whose category_id
     * equals it.
     */
    lateinit var mStrSelCategoryID: String
    lateinit var mStrSelItemID: String
    lateinit var mStrFromDate: String
    lateinit var mStrToDate: String
    lateinit var mStrInvNum: String
    lateinit var mBtnKeyword: KaroTextView
    var mAdapter: FilterAdapter? = null
    /**
     * Receives the built filter on Apply; it is dereferenced with !! inside the Apply try block,
     * so it must be set before the sheet is used.
     */
    var mApplyListener: KaroIApplyFilterClickListener? = null
    /**
     * Becomes false when the sheet is restored from a bundle; the date and keyword tabs then
     * rewrite their fields from the stored strings.
     */
    var mIsNewInstance = true

    /**
     * One calendar serves both pickers, so whichever picker opens next starts at the date last
     * picked in either.
     */
    private var mCalendar: Calendar? = null
    private var mFromDateSetListener: DatePickerDialog.OnDateSetListener? = null
    private var mToDateSetListener: DatePickerDialog.OnDateSetListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mFragmentView = inflater.inflate(R.layout.filter_outward_allocation_bottom_sheet_layout, container, false)
        try {
            // The activity context is kept for the service calls, date pickers and checkbox
            // styling, which use it with !!.
            mContext = activity
            val mBundle = arguments

            mCoordinatorLayout = mFragmentView!!.findViewById(R.id.main_content)
            mBottomSheet = mCoordinatorLayout!!.findViewById(R.id.bottom_sheet)
            // The behaviour is taken from the frame inside the coordinator layout; the hide
            // callback below and the show listener in onViewCreated both work through it.
            mSheetBehavior = BottomSheetBehavior.from(mBottomSheet!!)
            mBtnApply = mFragmentView!!.findViewById(R.id.button)
            mBtnClearAll = mFragmentView!!.findViewById(R.id.txtClearAll)
            mBtnCategory = mFragmentView!!.findViewById(R.id.categoryBtn)
            mBtnItem = mFragmentView!!.findViewById(R.id.itemBtn)
            mBtnDate = mFragmentView!!.findViewById(R.id.dateBtn)
            mBtnKeyword = mFragmentView!!.findViewById(R.id.keyWordsBtn)
            mTxtTitleLbl = mFragmentView!!.findViewById(R.id.txtListTitle)
            mLayoutList = mFragmentView!!.findViewById(R.id.listLayout)
            mListView = mFragmentView!!.findViewById(R.id.list)
            mLayoutDate = mFragmentView!!.findViewById(R.id.dateLayout)
            mEdtTxtFromDate = mFragmentView!!.findViewById(R.id.edtTxtFromDate)
            mEdtTxtToDate = mFragmentView!!.findViewById(R.id.edtTxtToDate)
            mLayoutKeyWord = mFragmentView!!.findViewById(R.id.keywordLayout)
            mEdtTxtInvNum = mFragmentView!!.findViewById(R.id.edtTxtBillNo)

            mCalendar = Calendar.getInstance()
            // Must run after the views above are bound, because layoutVisibility(0) sets their
            // colours and visibility.
            initialize()

            LayoutUtility.setRecyclerListView(mListView!!, context!!)
            // Starts on the empty array that initialize just set; rows appear once showList
            // supplies data.
            mAdapter = FilterAdapter(mListArray)
            mListView!!.adapter = mAdapter

            // Tab indices: 0 category, 1 item, 2 date, 3 keyword.
            mBtnCategory!!.setOnClickListener { layoutVisibility(0) }

            mBtnItem!!.setOnClickListener { layoutVisibility(1) }

            mBtnDate!!.setOnClickListener { layoutVisibility(2) }

            mBtnKeyword!!.setOnClickListener { layoutVisibility(3) }

            // Returning true consumes every touch so the field's own touch handling does not run,
            // and the picker opens only on ACTION_UP, giving one dialog per tap. The set listener
            // is assigned below but is only read when a touch arrives, after onCreateView has
            // finished.
            mEdtTxtFromDate!!.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        DateUtility.openDatePickerTillToday(mContext!!, mFromDateSetListener!!, mCalendar!!)
                    }
                    return true
                }
            })
            mFromDateSetListener = object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
                    try {
                        // DatePicker months are zero-based like Calendar's, so values pass
                        // straight through; picking 5 March gives month 2.
                        mCalendar!!.set(Calendar.YEAR, year)
                        mCalendar!!.set(Calendar.MONTH, month)
                        mCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                        DateUtility.updateDateLabel(mContext!!, mEdtTxtFromDate!!, mCalendar!!)
                        // The stored string is read back from the field, so it matches the label
                        // updateDateLabel wrote.
                        mStrFromDate = mEdtTxtFromDate.text.toString()
                    } catch (e: Exception) {
                        Log.d("dateExp", e.message)
                    }

                }
            }
            mEdtTxtToDate!!.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        DateUtility.openDatePickerTillToday(mContext!!, mToDateSetListener!!, mCalendar!!)
                    }
                    return true
                }
            })
            mToDateSetListener = object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
                    try {
                        mCalendar!!.set(Calendar.YEAR, year)
                        mCalendar!!.set(Calendar.MONTH, month)
                        mCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                        DateUtility.updateDateLabel(mContext!!, mEdtTxtToDate!!, mCalendar!!)
                        // Same as the from-date path; both pickers write into the shared calendar.
                        mStrToDate = mEdtTxtToDate.text.toString()
                    } catch (e: Exception) {
                        Log.d("dateExp", e.message)
                    }

                }
            }

            // Swiping the sheet fully down hides it; dismissing then closes the dialog too instead
            // of leaving it open with nothing visible.
            mSheetBehavior!!.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })

            // Clear All only resets local state; the listener hears nothing until Apply is tapped.
            mBtnClearAll!!.setOnClickListener { clearFilter() }

            mListView!!.addOnItemTouchListener(
                KaroRecyclerTouchListener(
                    activity!!,
                    mListView!!,
                    object : KaroIRecyclerViewItemClickListener {
                        override fun onClick(view: View, position: Int) {
                            try {
                                val obj = mListArray.optJSONObject(position)
                                // The row layout's first child is taken to be the checkbox, so
                                // changing template_filter_checkbox's child order breaks this
                                // cast.
                                val chkBx = (view as LinearLayout).getChildAt(0) as KaroCheckBox
                                var status = false
                                // status is the new state: tapping an unticked row selects it,
                                // tapping a ticked row clears it. Because the ID is replaced,
                                // picking category "12" while "7" is selected leaves only "12"
                                // ticked after the refresh.
                                if (!chkBx.isChecked) {
                                    status = true
                                }

                                when (mStrSelFilterType) {
                                    "CATEGORY" -> {
                                        val categoryID = obj.optString("category_id")
                                        if (status) {
                                            mStrSelCategoryID = categoryID
                                        } else {
                                            mStrSelCategoryID = ""
                                        }
                                        mStrSelItemID = "" //Item ID set blank on category ID change
                                    }
                                    "ITEM" -> {
                                        // Item rows are sub-categories, so the row's own
                                        // category_id becomes the selected item ID.
                                        val catId = obj.optString("category_id")
                                        if (status) {
                                            mStrSelItemID = catId
                                        } else {
                                            mStrSelItemID = ""
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                e.stackTrace
                            }

                            // Rebinds every row so the tick moves to the new selection or
                            // disappears.
                            mAdapter!!.notifyDataSetChanged()
                        }

                        override fun onLongClick(view: View, position: Int) {

                        }
                    })
            )

            mBtnApply!!.setOnClickListener {
                try {
                    // Edit text is read again at Apply time, so typing in a field counts even if
                    // no picker or tab change stored it.
                    mStrFromDate = mEdtTxtFromDate.text.toString()
                    mStrToDate = mEdtTxtToDate.text.toString()
                    mStrInvNum = mEdtTxtInvNum.text.toString()

                    mSelObj = JSONObject()
                    // Category tab fills Parent_Category_ID and item tab fills Category_ID;
                    // setFilter reads the same five keys, so renaming one side breaks restoring.
                    mSelObj.put("Parent_Category_ID", mStrSelCategoryID)
                    mSelObj.put("Category_ID", mStrSelItemID)
                    mSelObj.put("From_Date", mStrFromDate)
                    mSelObj.put("To_Date", mStrToDate)
                    mSelObj.put("Invoice_Number", mStrInvNum)
                    // The listener gets the object before the sheet is dismissed; if it throws,
                    // the sheet stays open.
                    mApplyListener!!.onApply(mSelObj)
                    hideDialog()
                } catch (e: Exception) {
                    e.stackTrace
                }
            }

            // Any arguments bundle takes this branch, so it must carry "SelObj" as a JSON string
            // with the keys written on Apply. Parent categories are fetched on this path too.
            if(mBundle != null) { // Restore a previously applied filter
                mIsNewInstance = false
                val str = mBundle.getString("SelObj")
                // setFilter has to run before the three fields are filled, since they take their
                // text from the restored strings.
                mSelObj = JSONObject(str)
                setFilter()
                mEdtTxtFromDate.txt = mStrFromDate
                mEdtTxtToDate.txt = mStrToDate
                mEdtTxtInvNum.txt = mStrInvNum
                showList(mCategoryArr)
            }
            // Runs for new and restored sheets alike; the category array is emptied until the
            // service answers.
            getParentCategoryList()
        } catch (e: Exception) {
            e.stackTrace
        }

        return mFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            // The listener is attached here so LayoutUtility receives the shown dialog and the
            // sheet behaviour once the dialog is on screen.
            dialog.setOnShowListener {
                LayoutUtility.bottomSheetDialog(it, mSheetBehavior)
            }
            super.onViewCreated(view, savedInstanceState)

        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Blanks every selection and opens the category tab; the fields must be reset first because
     * layoutVisibility(0) reads mStrSelCategoryID.
     */
    private fun initialize() {
        mListArray = JSONArray()
        mSelObj = JSONObject()
        mStrSelFilterType = "FY"
        mStrSelCategoryID = ""
        mStrSelItemID = ""
        mStrToDate = ""
        mStrFromDate = ""
        mStrInvNum = ""
        layoutVisibility(0)
    }

    /**
     * On failure or no data the handlers do nothing, so mCategoryArr stays empty and item labels
     * get no parent prefix.
     */
    fun getParentCategoryList() {
        try {
            mCategoryArr = JSONArray()
            val service = KaroCategoryService(mContext!!)
            service.getParentCategoryList(mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mCategoryArr = data as JSONArray
                    // The response is only shown if the category tab is still open, so a late
                    // reply cannot replace the item list.
                    if (mStrSelFilterType == "CATEGORY") showList(mCategoryArr)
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

    /**
     * Asks for sub-categories of the selected parent; with no category chosen the
     * parent_category_id sent is an empty string.
     */
    private fun getSubCategoryListWS() {
        try {
            mItemArr = JSONArray()
            val input = HashMap<String, String>()
            input.put("parent_category_id", mStrSelCategoryID)
            val service = KaroCategoryService(mContext!!)
            service.getSubCategoryList(input, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mItemArr = data as JSONArray
                    mItemArr = NetworkUtility.higlightSelect(mItemArr, "category_id", mStrSelItemID)
                    showList(mItemArr)
                }
                // The no-data payload is cast to a JSONArray and shown as is.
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

    /**
     * Swapping both the fragment's array and the adapter's keeps click positions aligned with the
     * rows on screen.
     */
    fun showList(arr: JSONArray) {
        try {
            mListArray = arr
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        }catch (e: Exception){
            e.stackTrace
        }
    }

    /**
     * Each index styles its own tab white at alpha 0.9 and the others in the background colour at
     * 0.5; any other index does nothing.
     */
    private fun layoutVisibility(idx: Int) {
        when (idx) {
            0 -> {
                try {
                    mStrSelFilterType = "CATEGORY"
                    mTxtTitleLbl!!.setText(R.string.filter_select_category_label)
                    mLayoutList!!.visibility = View.VISIBLE
                    mLayoutDate!!.visibility = View.GONE
                    mLayoutKeyWord!!.visibility = View.GONE
                    mBtnCategory!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                    mBtnItem!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnDate!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnKeyword.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))

                    mBtnCategory!!.alpha = 0.9f
                    mBtnItem!!.alpha = 0.5f
                    mBtnDate!!.alpha = 0.5f
                    mBtnKeyword.alpha = 0.5f

                    // The category list is re-highlighted from the current selection each time
                    // this tab opens.
                    mCategoryArr = NetworkUtility.higlightSelect(mCategoryArr, "category_id", mStrSelCategoryID)
                    showList(mCategoryArr)

                } catch (e: Exception) {
                    e.stackTrace
                }
            }
            1 -> {
                try {
                    mStrSelFilterType = "ITEM"
                    mTxtTitleLbl!!.setText(R.string.filter_select_item_label)
                    mLayoutList!!.visibility = View.VISIBLE
                    mLayoutDate!!.visibility = View.GONE
                    mLayoutKeyWord!!.visibility = View.GONE
                    mBtnCategory!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnItem!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                    mBtnDate!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnKeyword.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))

                    mBtnCategory!!.alpha = 0.5f
                    mBtnItem!!.alpha = 0.9f
                    mBtnDate!!.alpha = 0.5f
                    mBtnKeyword.alpha = 0.5f

                    // The old item rows are cleared first so they do not show while the new
                    // request is pending.
                    mItemArr = JSONArray()
                    showList(mItemArr)
                    getSubCategoryListWS()
                } catch (e: Exception) {
                    e.stackTrace
                }
            }
            2 -> {
                try {
                    if (!mIsNewInstance) { // For update filter
                        // These fields are only rewritten for restored sheets; a new sheet keeps
                        // whatever the pickers wrote.
                        mEdtTxtFromDate.txt = mStrFromDate
                        mEdtTxtToDate.txt = mStrToDate
                    }

                    mLayoutList.visibility = View.GONE
                    mLayoutDate.visibility = View.VISIBLE
                    mLayoutKeyWord.visibility = View.GONE

                    mBtnCategory.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnItem.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnDate.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                    mBtnKeyword.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))

                    mBtnCategory.alpha = 0.5f
                    mBtnItem.alpha = 0.5f
                    mBtnDate.alpha = 0.9f
                    mBtnKeyword.alpha = 0.5f

                } catch (e: Exception) {
                    e.stackTrace
                }

            }
            3 -> {
                try {
                    // The field is read first, so reopening this tab keeps any text typed since.
                    mStrInvNum = mEdtTxtInvNum.text.toString()
                    if (!mIsNewInstance) { // For update filter
                        mEdtTxtInvNum!!.txt = mStrInvNum
                    }
                    mLayoutList.visibility = View.GONE
                    mLayoutDate.visibility = View.GONE
                    mLayoutKeyWord.visibility = View.VISIBLE

                    mBtnCategory!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnItem!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnDate!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnKeyword!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))

                    mBtnCategory.alpha = 0.5f
                    mBtnItem.alpha = 0.5f
                    mBtnDate.alpha = 0.5f
                    mBtnKeyword.alpha = 0.9f
                } catch (e: Exception) {
                    e.stackTrace
                }
            }
        }
    }

    /**
     * Dismiss errors are caught and printed so Apply's caller is not interrupted.
     */
    fun hideDialog() {
        try {
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The list array is left as is; the refresh unticks every row because no row's ID matches an
     * empty selection.
     */
    private fun clearFilter() {
        try {
            mStrSelCategoryID = ""
            mStrSelItemID = ""
            mStrFromDate = ""
            mStrToDate = ""
            mStrInvNum = ""
            mEdtTxtFromDate.txt = ""
            mEdtTxtToDate.txt = ""
            mEdtTxtInvNum!!.txt = ""
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * optString returns an empty string for missing keys, so a key absent from the restored object
     * means no filter on that field.
     */
    fun setFilter() {
        try {
            mStrSelCategoryID = mSelObj.optString("Parent_Category_ID")
            mStrSelItemID = mSelObj.optString("Category_ID")
            mStrFromDate = mSelObj.optString("From_Date")
            mStrToDate = mSelObj.optString("To_Date")
            mStrInvNum = mSelObj.optString("Invoice_Number")
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Inner class so binding can read the fragment's filter type, selected IDs and mCategoryArr
     * directly.
     */
    inner class FilterAdapter(var jsonArray: JSONArray) :
        RecyclerView.Adapter<FilterAdapter.ViewHolder>() {

        init {
            this.jsonArray = jsonArray
        }

        fun setData(arr: JSONArray) {
            jsonArray = arr;
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.template_filter_checkbox, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val obj = jsonArray!!.optJSONObject(position)
                var headerLbl = ""
                var status = false
                // Every bind first unticks and restyles the checkbox, because view holders are
                // recycled and would otherwise keep an earlier row's tick.
                holder.chkBx.setChecked(false)
                LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, false)

                when (mStrSelFilterType) {
                    "CATEGORY" -> {
                        // Category rows are labelled by category_code, item rows below by
                        // category_name.
                        headerLbl = obj.optString("category_code")
                        val categoryID = obj.optString("category_id")
                        if (categoryID == mStrSelCategoryID) {
                            status = true
                        }
                    }
                    "ITEM" -> {
                        headerLbl = obj.optString("category_name")
                        if (mStrSelCategoryID == "") { //if no category selected then showing parent item code + item name
                            // With parent "HW" (category_id "4") loaded and an item "Bolts" whose
                            // parent_category_id is "4", the label becomes "HW-Bolts"; if no
                            // parent matches it becomes "-Bolts".
                            headerLbl = getParentCode(obj) + "-" + headerLbl
                        }
                        val catID = obj.optString("category_id")
                        if (catID == mStrSelItemID) {
                            status = true
                        }
                    }
                }

                if(status) {
                    holder.chkBx.setChecked(status)
                    LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, status)
                }
                holder.chkBx!!.text = headerLbl

            } catch (e: Exception) {
                e.stackTrace
            }

        }

        override fun getItemCount(): Int {
            return jsonArray!!.length()
        }

        /**
         * Linear scan of the loaded parent categories, taking the first match; returns an empty
         * string if none matches or nothing is loaded.
         */
        fun getParentCode(obj: JSONObject):String{
            var parentCode = ""
            val obj_id = obj.optString("parent_category_id")
            // With an empty array the range is 0..-1 and the loop body never runs.
            for(i in 0..(mCategoryArr.length() - 1)){
                val c_id = mCategoryArr.optJSONObject(i).optString("category_id")
                if(obj_id == c_id){
                    parentCode = mCategoryArr.optJSONObject(i).optString("category_code")

                    break
                }
            }
            return parentCode
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Bound once per holder in init, then restyled and relabelled on every bind.
             */
            lateinit var chkBx: KaroCheckBox

            init {
                chkBx = itemView.findViewById(R.id.checkbox)
            }
        }
    }
}
