/*
 * Runs the filter bottom sheet of the inward allocation list: four list tabs share one
 * RecyclerView and adapter, while the date and keyword tabs swap in their own layouts. The picked
 * ids live in m* strings that the adapter reads to tick rows and its row listeners rewrite, with
 * mStrSelFilterType choosing which keys and which string apply. Years, parent categories and
 * producers are requested as a chain only when no years are cached yet, and items are requested
 * each time their tab opens. Dates come from DatePickerDialog callbacks into fields the user
 * cannot type in, and the text fields are read when Apply is pressed. On opening, a restored
 * "SelObj" is copied into the strings, pushed into the text fields, and then the year tab is
 * drawn.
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
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.services.DBService.KaroCategoryService
import com.sytenor.karonew.services.DBService.KaroCommonService
import com.sytenor.karonew.services.DBService.KaroEntityService

import java.util.Calendar
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * Filter bottom sheet of the inward allocation list, with year, category, item, producer, date and
 * keyword tabs. Apply hands mApplyListener {"FY", "Parent_Category_ID", "Category_ID",
 * "Producer_Id", "From_Date", "To_Date", "Invoice_Number", "Entity_Name"}, where "" means no
 * filter; passing that object back under "SelObj" reopens the sheet with the same choices. A
 * signed-in producer gets no producer tab.
 */
class KaroInwardAllocationFilterFragment : BottomSheetDialogFragment() {
    var mFragmentView: View? = null
    var mContext: Context? = null
    var mCoordinatorLayout: CoordinatorLayout? = null
    var mBottomSheet: FrameLayout? = null
    private lateinit var mSheetBehavior: BottomSheetBehavior<FrameLayout>
    lateinit var mBtnApply: KaroButton
    lateinit var mBtnClearAll: KaroTextView
    lateinit var mBtnFY: KaroTextView
    lateinit var mBtnCategory: KaroTextView
    lateinit var mBtnItem: KaroTextView
    lateinit var mBtnProducer: KaroTextView
    lateinit var mBtnDate: KaroTextView
    lateinit var mBtnKeyword: KaroTextView
    lateinit var mTxtTitleLbl: KaroTextView
    lateinit var mLayoutList: LinearLayout
    lateinit var mLayoutDate: LinearLayout
    lateinit var mLayoutKeyWord: LinearLayout
    lateinit var mEdtTxtFromDate: KaroEditText
    lateinit var mEdtTxtToDate: KaroEditText
    lateinit var mEdtTxtInvNum: KaroEditText
    lateinit var mEdtTxtEntityName: KaroEditText
    private var mListView: RecyclerView? = null
    var mAdapter: FilterAdapter? = null

    /**
     * The array shown right now; the adapter holds the same reference after showList.
     */
    private var mListArray = JSONArray()
    private var mFyArr = JSONArray()
    private var mCategoryArr = JSONArray()
    private var mItemArr = JSONArray()
    private var mProducerArr = JSONArray()
    lateinit var mSelObj: JSONObject
    /**
     * "FY", "CATEGORY", "ITEM" or "PRODUCER"; the date and keyword tabs leave it unchanged.
     */
    private var mStrSelFilterType = ""
    var mStrSelFY = ""
    var mStrSelCategoryID = ""
    var mStrSelItemID = ""
    var mStrSelProducer = ""
    /**
     * The date strings hold the field text as written by DateUtility.updateDateLabel, not a parsed
     * date.
     */
    var mStrFromDate = ""
    var mStrToDate = ""
    var mStrInvNum = ""
    var mStrEntityName = ""

    var mApplyListener: KaroIApplyFilterClickListener? = null

    /**
     * One Calendar is written by both date listeners, so after a from-date is picked it still
     * holds that date when the to-date picker is opened with it.
     */
    private var mCalendar: Calendar? = null
    /**
     * Assigned after the touch listeners are registered, which works because those listeners only
     * read them once a touch ends.
     */
    private var mFromDateSetListener: DatePickerDialog.OnDateSetListener? = null
    private var mToDateSetListener: DatePickerDialog.OnDateSetListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mFragmentView = inflater.inflate(R.layout.karo_inward_allocation_filter_fragment, container, false)
        try {
            mContext = activity
            val bundle = arguments
            mCoordinatorLayout = mFragmentView!!.findViewById(R.id.main_content)
            mBottomSheet = mCoordinatorLayout!!.findViewById(R.id.bottom_sheet)
            mSheetBehavior = BottomSheetBehavior.from(mBottomSheet!!)
            mBtnApply = mFragmentView!!.findViewById(R.id.button)
            mBtnClearAll = mFragmentView!!.findViewById(R.id.txtClearAll)
            mBtnFY = mFragmentView!!.findViewById(R.id.fyBtn)
            mBtnCategory = mFragmentView!!.findViewById(R.id.categoryBtn)
            mBtnItem = mFragmentView!!.findViewById(R.id.itemBtn)
            mBtnProducer = mFragmentView!!.findViewById(R.id.producerBtn)
            mBtnDate = mFragmentView!!.findViewById(R.id.dateBtn)
            mBtnKeyword = mFragmentView!!.findViewById(R.id.keyWordsBtn)
            mTxtTitleLbl = mFragmentView!!.findViewById(R.id.txtListTitle)
            mLayoutList = mFragmentView!!.findViewById(R.id.listLayout)
            mLayoutDate = mFragmentView!!.findViewById(R.id.dateLayout)
            mLayoutKeyWord = mFragmentView!!.findViewById(R.id.keywordLayout)
            mEdtTxtFromDate = mFragmentView!!.findViewById(R.id.edtTxtFromDate)
            mEdtTxtToDate = mFragmentView!!.findViewById(R.id.edtTxtToDate)
            mEdtTxtInvNum = mFragmentView!!.findViewById(R.id.edtTxtInvNum)
            mEdtTxtEntityName = mFragmentView!!.findViewById(R.id.edtTxtEntityName)
            mListView = mFragmentView!!.findViewById(R.id.list)

            mCalendar = Calendar.getInstance()
            mSelObj = JSONObject()
            // The list starts on the current year, so the sheet opens with that year picked.
            mStrSelFY = KaroAppController.getInstance().currentFY

            LayoutUtility.setRecyclerListView(mListView!!, mContext!!, 1)
            mAdapter = FilterAdapter(mListArray)
            mListView!!.adapter = mAdapter

            // A signed-in producer has no producer choice; getProducerList returns early for the
            // same reason.
            if (KaroAppController.getInstance().isProducerLoggedIn()) {
                mBtnProducer.visibility = View.GONE
            }

            mBtnFY.setOnClickListener { layoutVisibility(0) }
            mBtnCategory.setOnClickListener { layoutVisibility(1) }
            mBtnItem.setOnClickListener { layoutVisibility(2) }
            mBtnProducer.setOnClickListener { layoutVisibility(3) }
            mBtnDate.setOnClickListener { layoutVisibility(4) }
            mBtnKeyword.setOnClickListener { layoutVisibility(5) }

            // Returning true consumes every touch, so the field never handles the touch itself and
            // the date can only come from the picker, opened when the finger lifts.
            mEdtTxtFromDate.setOnTouchListener { _, motionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    DateUtility.openDatePickerTillToday(mContext!!, mFromDateSetListener!!, mCalendar!!)
                }
                true
            }
            mFromDateSetListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                try {
                    // DatePickerDialog gives a zero-based month, matching Calendar.MONTH; for
                    // example, 5 March arrives as monthOfYear 2.
                    mCalendar!!.set(Calendar.YEAR, year)
                    mCalendar!!.set(Calendar.MONTH, monthOfYear)
                    mCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    DateUtility.updateDateLabel(mContext!!, mEdtTxtFromDate, mCalendar!!)
                    // Read back from the field, so the stored value is whatever format
                    // updateDateLabel wrote.
                    mStrFromDate = mEdtTxtFromDate.text.toString()
                } catch (e: Exception) {
                    Log.d("dateExp", e.message.toString())
                }
            }
            mEdtTxtToDate.setOnTouchListener { _, motionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    DateUtility.openDatePickerTillToday(mContext!!, mToDateSetListener!!, mCalendar!!)
                }
                true
            }
            mToDateSetListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                try {
                    mCalendar!!.set(Calendar.YEAR, year)
                    mCalendar!!.set(Calendar.MONTH, monthOfYear)
                    mCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    DateUtility.updateDateLabel(mContext!!, mEdtTxtToDate, mCalendar!!)
                    mStrToDate = mEdtTxtToDate.text.toString()
                } catch (e: Exception) {
                    Log.d("dateExp", e.message.toString())
                }
            }

            mSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })

            mBtnClearAll.setOnClickListener { clearFilter() }

            mBtnApply.setOnClickListener {
                try {
                    // The fields are read again at Apply, so typed or cleared text wins over
                    // values stored earlier.
                    mStrFromDate = mEdtTxtFromDate.text.toString()
                    mStrToDate = mEdtTxtToDate.text.toString()
                    mStrInvNum = mEdtTxtInvNum.text.toString()
                    mStrEntityName = mEdtTxtEntityName.text.toString()
                    mSelObj = JSONObject()
                    mSelObj.put("FY", mStrSelFY)
                    mSelObj.put("Parent_Category_ID", mStrSelCategoryID)
                    mSelObj.put("Category_ID", mStrSelItemID)
                    mSelObj.put("Producer_Id", mStrSelProducer)
                    mSelObj.put("From_Date", mStrFromDate)
                    mSelObj.put("To_Date", mStrToDate)
                    mSelObj.put("Invoice_Number", mStrInvNum)
                    mSelObj.put("Entity_Name", mStrEntityName)
                    // mApplyListener must be set before Apply; when it is null the exception is
                    // caught and the sheet stays open.
                    mApplyListener!!.onApply(mSelObj)
                    hideDialog()
                } catch (e: Exception) {
                    e.stackTrace
                }
            }

            // Must run before the fields are filled and the first tab is drawn, so both show the
            // restored choices.
            if (bundle != null && bundle.containsKey("SelObj")) {
                mSelObj = JSONObject(bundle.getString("SelObj"))
                setFilter()
            }
            mEdtTxtFromDate.setTxt(mStrFromDate)
            mEdtTxtToDate.setTxt(mStrToDate)
            mEdtTxtInvNum.setTxt(mStrInvNum)
            mEdtTxtEntityName.setTxt(mStrEntityName)
            // Opens the year tab with whatever mFyArr holds; on a reused sheet that is the cached
            // list.
            layoutVisibility(0)
            // The sheet is reused, so the lists already read are not asked for again.
            if (mFyArr.length() == 0) {
                getFYList()
            }
        } catch (e: Exception) {
            e.stackTrace
        }
        return mFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            dialog!!.setOnShowListener { di -> LayoutUtility.bottomSheetDialog(di, mSheetBehavior) }
            super.onViewCreated(view, savedInstanceState)
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Years, then parent categories, then producers: each outcome moves on to the next list.
     */
    fun getFYList() {
        try {
            // On success the years are drawn only if the year tab is still active, and every
            // outcome moves on to the categories.
            KaroCommonService(mContext!!).getFYList(mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mFyArr = data as JSONArray
                    if (mStrSelFilterType == "FY") showList(mFyArr)
                    getParentCategoryList()
                }

                override fun onNoData(data: Any) {
                    getParentCategoryList()
                }

                override fun onFail(data: Any) {
                    getParentCategoryList()
                }
            })
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    fun getParentCategoryList() {
        try {
            KaroCategoryService(mContext!!).getParentCategoryList(mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    // A failed or empty category call still goes on to producers, so one failed
                    // request does not stop the rest.
                    mCategoryArr = data as JSONArray
                    if (mStrSelFilterType == "CATEGORY") showList(mCategoryArr)
                    getProducerList()
                }

                override fun onNoData(data: Any) {
                    getProducerList()
                }

                override fun onFail(data: Any) {
                    getProducerList()
                }
            })
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    fun getProducerList() {
        try {
            // Nothing is requested for a signed-in producer, so mProducerArr stays empty and its
            // tab is hidden.
            if (KaroAppController.getInstance().isProducerLoggedIn()) return
            // Producer entities are requested with parameters that NetworkUtility builds for
            // Const.EntityType.PRODUCER.
            val apiParam = NetworkUtility.getEntityListParamsByType(Const.EntityType.PRODUCER)
            KaroEntityService(mContext!!).getEntityList(apiParam, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mProducerArr = data as JSONArray
                    // Drawn only if the producer tab is active; otherwise the cache waits for
                    // layoutVisibility(3).
                    if (mStrSelFilterType == "PRODUCER") showList(mProducerArr)
                }

                override fun onNoData(data: Any) {
                }

                override fun onFail(data: Any) {
                }
            })
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Items of the picked category, or of every category when none is picked.
     */
    private fun getSubCategoryList() {
        try {
            // Emptied before the request, so a failure leaves no items from an earlier category.
            mItemArr = JSONArray()
            val input = HashMap<String, String>()
            // Sent as given, so the items depend on the category picked when the item tab opens.
            input["parent_category_id"] = mStrSelCategoryID
            KaroCategoryService(mContext!!).getSubCategoryList(input, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mItemArr = data as JSONArray
                    if (mStrSelFilterType == "ITEM") showList(mItemArr)
                }

                override fun onNoData(data: Any) {
                    // No data clears the list on screen only while the item tab is active.
                    if (mStrSelFilterType == "ITEM") showList(JSONArray())
                }

                // On failure the empty list shown by layoutVisibility stays.
                override fun onFail(data: Any) {
                }
            })
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    fun showList(arr: JSONArray) {
        try {
            mListArray = arr
            // setData only swaps the reference, so notifyDataSetChanged is needed for the rows to
            // change.
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * idx 0 year, 1 category, 2 item, 3 producer, 4 date, 5 keyword. The list tabs share one list.
     */
    private fun layoutVisibility(idx: Int) {
        try {
            // Array order must match the indexes used by the tab click listeners; a hidden
            // producer tab still keeps index 3.
            val buttons = arrayOf(mBtnFY, mBtnCategory, mBtnItem, mBtnProducer, mBtnDate, mBtnKeyword)
            for (i in buttons.indices) {
                if (i == idx) {
                    buttons[i].setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                    buttons[i].alpha = 0.9f
                } else {
                    buttons[i].setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    buttons[i].alpha = 0.5f
                }
            }
            // Indexes 0 to 3 show the list layout and 4 and 5 show their own layouts; for example,
            // idx 4 leaves only the date layout visible.
            mLayoutList.visibility = if (idx <= 3) View.VISIBLE else View.GONE
            mLayoutDate.visibility = if (idx == 4) View.VISIBLE else View.GONE
            mLayoutKeyWord.visibility = if (idx == 5) View.VISIBLE else View.GONE
            // Indexes 4 and 5 set no filter type, so the list keeps the state of the last list tab
            // while it is hidden.
            when (idx) {
                0 -> {
                    mStrSelFilterType = "FY"
                    mTxtTitleLbl.setText(R.string.filter_select_fy_label)
                    showList(mFyArr)
                }
                1 -> {
                    mStrSelFilterType = "CATEGORY"
                    mTxtTitleLbl.setText(R.string.filter_select_category_label)
                    showList(mCategoryArr)
                }
                2 -> {
                    mStrSelFilterType = "ITEM"
                    mTxtTitleLbl.setText(R.string.filter_select_item_label)
                    // The empty list stays on screen until the item request answers.
                    showList(JSONArray())
                    getSubCategoryList()
                }
                3 -> {
                    mStrSelFilterType = "PRODUCER"
                    mTxtTitleLbl.setText(R.string.filter_select_producer_label)
                    showList(mProducerArr)
                }
            }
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
     * The year goes back to the current one; every other choice is emptied.
     */
    private fun clearFilter() {
        try {
            // Unlike setFilter, clearing keeps a year filter by resetting to the current year
            // instead of "".
            mStrSelFY = KaroAppController.getInstance().currentFY
            mStrSelCategoryID = ""
            mStrSelItemID = ""
            mStrSelProducer = ""
            mStrFromDate = ""
            mStrToDate = ""
            mStrInvNum = ""
            mStrEntityName = ""
            mEdtTxtFromDate.setTxt("")
            mEdtTxtToDate.setTxt("")
            mEdtTxtInvNum.setTxt("")
            mEdtTxtEntityName.setTxt("")
            // Rebinding redraws the ticks from the emptied ids; the active tab and cached lists
            // are kept.
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    fun setFilter() {
        // optString gives "" for any missing key, so a restored object without "FY" leaves no year
        // picked.
        mStrSelFY = mSelObj.optString("FY")
        mStrSelCategoryID = mSelObj.optString("Parent_Category_ID")
        mStrSelItemID = mSelObj.optString("Category_ID")
        mStrSelProducer = mSelObj.optString("Producer_Id")
        mStrFromDate = mSelObj.optString("From_Date")
        mStrToDate = mSelObj.optString("To_Date")
        mStrInvNum = mSelObj.optString("Invoice_Number")
        mStrEntityName = mSelObj.optString("Entity_Name")
    }

    inner class FilterAdapter(var jsonArray: JSONArray) : RecyclerView.Adapter<FilterAdapter.ViewHolder>() {

        fun setData(arr: JSONArray) {
            jsonArray = arr
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.template_filter_checkbox, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val obj = jsonArray.optJSONObject(position)
                var name = ""
                var rowID = ""
                var selID = ""
                // Each tab chooses which name key, which id key and which picked id the row uses.
                when (mStrSelFilterType) {
                    "FY" -> {
                        name = obj.optString("display")
                        rowID = obj.optString("financial_year")
                        selID = mStrSelFY
                    }
                    "CATEGORY" -> {
                        // Categories are labelled by category_code, while items use category_name.
                        name = obj.optString("category_code")
                        rowID = obj.optString("category_id")
                        selID = mStrSelCategoryID
                    }
                    "ITEM" -> {
                        name = obj.optString("category_name")
                        rowID = obj.optString("category_id")
                        selID = mStrSelItemID
                    }
                    "PRODUCER" -> {
                        name = obj.optString("entity_name")
                        rowID = obj.optString("entity_id")
                        selID = mStrSelProducer
                    }
                }
                val status = rowID == selID
                holder.chkBx.isChecked = status
                LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, status)
                holder.chkBx.text = name
                // The checkbox does not take the tap itself, so the row's listener decides the
                // pick.
                holder.chkBx.isClickable = false
                // Each list is single-select: a tap picks the row and a second tap clears it.
                holder.itemView.setOnClickListener {
                    // selID is captured at bind; since each tap rebinds every row it is always
                    // current. With "12" picked, tapping row "12" gives "" and tapping row "15"
                    // gives "15".
                    val newID = if (rowID == selID) "" else rowID
                    when (mStrSelFilterType) {
                        "FY" -> mStrSelFY = newID
                        "CATEGORY" -> {
                            mStrSelCategoryID = newID
                            // Items belong to a category, so a new category drops the item.
                            mStrSelItemID = ""
                        }
                        "ITEM" -> mStrSelItemID = newID
                        "PRODUCER" -> mStrSelProducer = newID
                    }
                    // Rebinds every row, so the old pick loses its tick and the listeners capture
                    // the new selID.
                    notifyDataSetChanged()
                }
            } catch (e: Exception) {
                e.stackTrace
            }
        }

        override fun getItemCount(): Int {
            return jsonArray.length()
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var chkBx: KaroCheckBox = itemView.findViewById(R.id.checkbox)
        }
    }
}
