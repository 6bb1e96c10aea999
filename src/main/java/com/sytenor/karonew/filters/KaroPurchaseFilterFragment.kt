/*
 * Shows a bottom-sheet dialog that narrows an inward purchase list by state, city, transport type,
 * warehouse, recycler, a date range and a keyword, then returns the picks through mApplyListener.
 * The five list tabs share one RecyclerView and one adapter. mStrSelFilterType records which tab
 * is open, which decides both the JSON keys a row reads and whether a late service answer may
 * redraw the list. The state, warehouse and recycler lists are fetched in a chain when the view is
 * created and cached in fields for the life of the instance. Cities are fetched again for the
 * chosen state each time their tab opens. The mStrSel fields hold one id per list, the date
 * pickers and rows write them, and Apply packs them into the result.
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
import com.sytenor.karonew.services.DBService.KaroCityService
import com.sytenor.karonew.services.DBService.KaroEntityService
import com.sytenor.karonew.services.DBService.KaroStateService
import com.sytenor.karonew.services.DBService.KaroWarehouseService

import java.util.Calendar

import org.json.JSONArray
import org.json.JSONObject

/**
 * Filter bottom sheet of the inward purchase lists, with state, city, transport type, warehouse,
 * recycler, date and keyword tabs. "Type" is the purchase status listed: only committed
 * ("COMMIT") purchases have a warehouse or recycler, so only they get those tabs. Apply hands
 * mApplyListener {"state_id", "city_id", "is_direct", "wh_id", "recycler_id", "from_date",
 * "to_date", "search_key"}, where "" means no filter; passing that object back under "SelObj"
 * reopens the sheet with the same choices.
 */
class KaroPurchaseFilterFragment : BottomSheetDialogFragment() {
    var mFragmentView: View? = null
    var mContext: Context? = null
    var mCoordinatorLayout: CoordinatorLayout? = null
    var mBottomSheet: FrameLayout? = null
    private lateinit var mSheetBehavior: BottomSheetBehavior<FrameLayout>
    lateinit var mBtnApply: KaroButton
    lateinit var mBtnClearAll: KaroTextView
    lateinit var mBtnState: KaroTextView
    lateinit var mBtnCity: KaroTextView
    lateinit var mBtnType: KaroTextView
    lateinit var mBtnWarehouse: KaroTextView
    lateinit var mBtnRecycler: KaroTextView
    lateinit var mBtnDate: KaroTextView
    lateinit var mBtnKeyword: KaroTextView
    lateinit var mTxtTitleLbl: KaroTextView
    lateinit var mLayoutList: LinearLayout
    lateinit var mLayoutDate: LinearLayout
    lateinit var mLayoutKeyWord: LinearLayout
    lateinit var mEdtTxtFromDate: KaroEditText
    lateinit var mEdtTxtToDate: KaroEditText
    lateinit var mEdtTxtSearch: KaroEditText
    private var mListView: RecyclerView? = null
    var mAdapter: FilterAdapter? = null

    /**
     * The array the shared list shows at the moment; showList points it at one of the cached
     * arrays below.
     */
    private var mListArray = JSONArray()
    /**
     * Cached lists; each stays filled while this instance lives, which lets onCreateView skip
     * fetches that already succeeded.
     */
    private var mStateArr = JSONArray()
    private var mCityArr = JSONArray()
    private var mTypeArr = JSONArray()
    private var mWHArr = JSONArray()
    private var mRecyclerArr = JSONArray()
    lateinit var mSelObj: JSONObject
    /**
     * Open list tab: "STATE", "CITY", "TYPE", "WH" or "RECYCLER". The date and keyword tabs leave
     * it at the last list value.
     */
    private var mStrSelFilterType = ""
    /**
     * Purchase status from the "Type" argument, compared with Const.SellerInvoice.COMMITTED to
     * decide whether the warehouse and recycler tabs appear.
     */
    var mStrType = ""
    /**
     * Selected ids, one per list, where "" means no choice; every list is single-select.
     */
    var mStrSelState = ""
    var mStrSelCity = ""
    var mStrSelIsDirect = ""
    var mStrSelWH = ""
    var mStrSelRecycler = ""
    var mStrFromDate = ""
    var mStrToDate = ""
    var mStrSearch = ""

    var mApplyListener: KaroIApplyFilterClickListener? = null

    private var mCalendar: Calendar? = null
    private var mFromDateSetListener: DatePickerDialog.OnDateSetListener? = null
    private var mToDateSetListener: DatePickerDialog.OnDateSetListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mFragmentView = inflater.inflate(R.layout.karo_purchase_filter_fragment, container, false)
        try {
            mContext = activity
            val bundle = arguments
            mCoordinatorLayout = mFragmentView!!.findViewById(R.id.main_content)
            mBottomSheet = mCoordinatorLayout!!.findViewById(R.id.bottom_sheet)
            mSheetBehavior = BottomSheetBehavior.from(mBottomSheet!!)
            mBtnApply = mFragmentView!!.findViewById(R.id.button)
            mBtnClearAll = mFragmentView!!.findViewById(R.id.txtClearAll)
            mBtnState = mFragmentView!!.findViewById(R.id.stateBtn)
            mBtnCity = mFragmentView!!.findViewById(R.id.cityBtn)
            mBtnType = mFragmentView!!.findViewById(R.id.typeBtn)
            mBtnWarehouse = mFragmentView!!.findViewById(R.id.warehouseBtn)
            mBtnRecycler = mFragmentView!!.findViewById(R.id.recyclerBtn)
            mBtnDate = mFragmentView!!.findViewById(R.id.dateBtn)
            mBtnKeyword = mFragmentView!!.findViewById(R.id.keyWordsBtn)
            mTxtTitleLbl = mFragmentView!!.findViewById(R.id.txtListTitle)
            mLayoutList = mFragmentView!!.findViewById(R.id.listLayout)
            mLayoutDate = mFragmentView!!.findViewById(R.id.dateLayout)
            mLayoutKeyWord = mFragmentView!!.findViewById(R.id.keywordLayout)
            mEdtTxtFromDate = mFragmentView!!.findViewById(R.id.edtTxtFromDate)
            mEdtTxtToDate = mFragmentView!!.findViewById(R.id.edtTxtToDate)
            mEdtTxtSearch = mFragmentView!!.findViewById(R.id.edtTxtKeyword)
            mListView = mFragmentView!!.findViewById(R.id.list)

            mCalendar = Calendar.getInstance()
            mSelObj = JSONObject()
            // Transport types come from NetworkUtility.getTransportTypeArr rather than a service;
            // a row's "id" is stored as the is_direct choice.
            mTypeArr = NetworkUtility.getTransportTypeArr(mContext!!)

            LayoutUtility.setRecyclerListView(mListView!!, mContext!!, 1)
            // The adapter starts on the empty mListArray; showList swaps arrays into it as tabs
            // open and answers arrive.
            mAdapter = FilterAdapter(mListArray)
            mListView!!.adapter = mAdapter

            // These indexes match the buttons array and the when branches in layoutVisibility.
            mBtnState.setOnClickListener { layoutVisibility(0) }
            mBtnCity.setOnClickListener { layoutVisibility(1) }
            mBtnType.setOnClickListener { layoutVisibility(2) }
            mBtnWarehouse.setOnClickListener { layoutVisibility(3) }
            mBtnRecycler.setOnClickListener { layoutVisibility(4) }
            mBtnDate.setOnClickListener { layoutVisibility(5) }
            mBtnKeyword.setOnClickListener { layoutVisibility(6) }

            // Returning true consumes the touch, so the field never takes focus or shows the
            // keyboard; the picker opens once, on ACTION_UP. The listener it reads is assigned
            // just below, before any touch can arrive.
            mEdtTxtFromDate.setOnTouchListener { _, motionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    DateUtility.openDatePickerTillToday(mContext!!, mFromDateSetListener!!, mCalendar!!)
                }
                true
            }
            // Sets the picked day on the shared mCalendar and lets DateUtility write it into the
            // field. mStrFromDate then takes the field's text, so it matches what is shown.
            mFromDateSetListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                try {
                    mCalendar!!.set(Calendar.YEAR, year)
                    mCalendar!!.set(Calendar.MONTH, monthOfYear)
                    mCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    DateUtility.updateDateLabel(mContext!!, mEdtTxtFromDate, mCalendar!!)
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
            // Mirrors the from-date listener for mEdtTxtToDate and mStrToDate.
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

            // Hiding the sheet by dragging also dismisses the dialog fragment.
            mSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })

            mBtnClearAll.setOnClickListener { clearFilter() }

            // Dates and keyword are read from the edit texts again so the current text wins. These
            // keys must match the ones setFilter reads, or a reopened sheet loses that choice.
            // mApplyListener must be set beforehand; if it is null, the !! throws into the catch
            // and the sheet is not dismissed.
            mBtnApply.setOnClickListener {
                try {
                    mStrFromDate = mEdtTxtFromDate.text.toString()
                    mStrToDate = mEdtTxtToDate.text.toString()
                    mStrSearch = mEdtTxtSearch.text.toString()
                    mSelObj = JSONObject()
                    mSelObj.put("state_id", mStrSelState)
                    mSelObj.put("city_id", mStrSelCity)
                    mSelObj.put("is_direct", mStrSelIsDirect)
                    mSelObj.put("wh_id", mStrSelWH)
                    mSelObj.put("recycler_id", mStrSelRecycler)
                    mSelObj.put("from_date", mStrFromDate)
                    mSelObj.put("to_date", mStrToDate)
                    mSelObj.put("search_key", mStrSearch)
                    mApplyListener!!.onApply(mSelObj)
                    hideDialog()
                } catch (e: Exception) {
                    e.stackTrace
                }
            }

            // setFilter runs before the edit texts are filled and before any list binds, so the
            // restored ids show as checked rows. A "SelObj" string that is not valid JSON throws
            // into the outer catch and skips the rest of the setup.
            if (bundle != null) {
                mStrType = bundle.getString("Type", "")
                if (bundle.containsKey("SelObj")) {
                    mSelObj = JSONObject(bundle.getString("SelObj"))
                    setFilter()
                }
            }
            // This check runs after setFilter, so only the buttons are hidden: a wh_id or
            // recycler_id restored from SelObj is still sent back on Apply.
            if (mStrType != Const.SellerInvoice.COMMITTED) {
                mBtnWarehouse.visibility = View.GONE
                mBtnRecycler.visibility = View.GONE
            }
            mEdtTxtFromDate.setTxt(mStrFromDate)
            mEdtTxtToDate.setTxt(mStrToDate)
            mEdtTxtSearch.setTxt(mStrSearch)
            // The sheet opens on the state tab, which shows mStateArr as cached, possibly empty
            // until getStateList answers.
            layoutVisibility(0)
            // The sheet is reused, so the lists already read are not asked for again.
            if (mStateArr.length() == 0) {
                // getStateList moves on to warehouses and recyclers by itself. The else-if
                // branches resume the chain at its first empty list: with states cached but no
                // warehouses, only getWHList runs.
                getStateList()
            } else if (mWHArr.length() == 0) {
                getWHList()
            } else if (mRecyclerArr.length() == 0) {
                getRecyclerList()
            }
        } catch (e: Exception) {
            e.stackTrace
        }
        return mFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            // Set here because the dialog exists by now, and mSheetBehavior was assigned in
            // onCreateView, which runs first.
            dialog!!.setOnShowListener { di -> LayoutUtility.bottomSheetDialog(di, mSheetBehavior) }
            super.onViewCreated(view, savedInstanceState)
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * States, then warehouses, then recyclers: each outcome moves on to the next list.
     */
    fun getStateList() {
        try {
            // Every outcome continues to getWHList, so a failed state fetch does not stop the
            // warehouse and recycler fetches. The list is redrawn only if the state tab is still
            // open, so a late answer never replaces another tab's rows.
            KaroStateService(mContext!!).getStateList(mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mStateArr = data as JSONArray
                    if (mStrSelFilterType == "STATE") showList(mStateArr)
                    getWHList()
                }

                override fun onFail(data: Any) {
                    getWHList()
                }

                override fun onNoData(data: Any) {
                    getWHList()
                }
            })
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    fun getWHList() {
        try {
            // Non-committed purchases have no warehouse tab, so the chain ends here and recyclers
            // are not fetched through it either.
            if (mStrType != Const.SellerInvoice.COMMITTED) return
            KaroWarehouseService(mContext!!).getWarehouseList(mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mWHArr = data as JSONArray
                    if (mStrSelFilterType == "WH") showList(mWHArr)
                    getRecyclerList()
                }

                override fun onNoData(data: Any) {
                    getRecyclerList()
                }

                override fun onFail(data: Any) {
                    getRecyclerList()
                }
            })
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    fun getRecyclerList() {
        try {
            // Parameters come from NetworkUtility.getEntityListParamsByType for
            // Const.EntityType.RECYCLER. This is the end of the chain, so the fail and no-data
            // handlers have nothing to continue.
            val apiParam = NetworkUtility.getEntityListParamsByType(Const.EntityType.RECYCLER)
            KaroEntityService(mContext!!).getEntityList(apiParam, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mRecyclerArr = data as JSONArray
                    if (mStrSelFilterType == "RECYCLER") showList(mRecyclerArr)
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

    fun getCityByState() {
        try {
            // Asks for the cities of mStrSelState as it is when the city tab opens. No data shows
            // an empty list; a failure leaves the empty list that layoutVisibility already showed.
            KaroCityService(mContext!!).getCityListByState(mStrSelState, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mCityArr = data as JSONArray
                    if (mStrSelFilterType == "CITY") showList(mCityArr)
                }

                override fun onNoData(data: Any) {
                    mCityArr = JSONArray()
                    if (mStrSelFilterType == "CITY") showList(mCityArr)
                }

                override fun onFail(data: Any) {}
            })
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * After this, mListArray and the adapter hold the same array. Rows read their keys by
     * mStrSelFilterType, so layoutVisibility sets the type before it calls this.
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

    /**
     * idx 0 state, 1 city, 2 type, 3 warehouse, 4 recycler, 5 date, 6 keyword. The list tabs share
     * one list.
     */
    private fun layoutVisibility(idx: Int) {
        try {
            // The warehouse and recycler buttons stay in the array even when hidden, so indexes 3
            // and 4 keep their meaning.
            val buttons = arrayOf(mBtnState, mBtnCity, mBtnType, mBtnWarehouse, mBtnRecycler, mBtnDate, mBtnKeyword)
            for (i in buttons.indices) {
                if (i == idx) {
                    buttons[i].setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                    buttons[i].alpha = 0.9f
                } else {
                    buttons[i].setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    buttons[i].alpha = 0.5f
                }
            }
            // Tabs 0 to 4 share mLayoutList. Example: idx 3 shows the list with the warehouse
            // title, while idx 5 hides the list and shows the date layout.
            mLayoutList.visibility = if (idx <= 4) View.VISIBLE else View.GONE
            mLayoutDate.visibility = if (idx == 5) View.VISIBLE else View.GONE
            mLayoutKeyWord.visibility = if (idx == 6) View.VISIBLE else View.GONE
            // Tabs 5 and 6 match no branch, so the shared list keeps its last array and
            // mStrSelFilterType keeps its last value.
            when (idx) {
                0 -> {
                    mStrSelFilterType = "STATE"
                    mTxtTitleLbl.setText(R.string.filter_select_state_label)
                    showList(mStateArr)
                }
                1 -> {
                    // Cities are read for the picked state each time the tab opens.
                    mStrSelFilterType = "CITY"
                    mTxtTitleLbl.setText(R.string.filter_select_city_label)
                    // The list is emptied first, so another state's cities do not stay on screen
                    // while the request runs.
                    mCityArr = JSONArray()
                    showList(mCityArr)
                    getCityByState()
                }
                2 -> {
                    mStrSelFilterType = "TYPE"
                    mTxtTitleLbl.setText(R.string.filter_transport_type_label)
                    showList(mTypeArr)
                }
                3 -> {
                    mStrSelFilterType = "WH"
                    mTxtTitleLbl.setText(R.string.filter_warehouse)
                    showList(mWHArr)
                }
                4 -> {
                    mStrSelFilterType = "RECYCLER"
                    mTxtTitleLbl.setText(R.string.filter_recycler)
                    showList(mRecyclerArr)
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
     * Resets every choice, including warehouse and recycler ids whose tabs may be hidden. The
     * cached lists and the open tab stay, and the rebind unchecks all rows.
     */
    private fun clearFilter() {
        try {
            mStrSelState = ""
            mStrSelCity = ""
            mStrSelIsDirect = ""
            mStrSelWH = ""
            mStrSelRecycler = ""
            mStrFromDate = ""
            mStrToDate = ""
            mStrSearch = ""
            mEdtTxtFromDate.setTxt("")
            mEdtTxtToDate.setTxt("")
            mEdtTxtSearch.setTxt("")
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    fun setFilter() {
        // optString returns "" for an absent key, so a partial object clears the fields it lacks.
        mStrSelState = mSelObj.optString("state_id")
        mStrSelCity = mSelObj.optString("city_id")
        mStrSelIsDirect = mSelObj.optString("is_direct")
        mStrSelWH = mSelObj.optString("wh_id")
        mStrSelRecycler = mSelObj.optString("recycler_id")
        mStrFromDate = mSelObj.optString("from_date")
        mStrToDate = mSelObj.optString("to_date")
        mStrSearch = mSelObj.optString("search_key")
    }

    /**
     * One adapter serves all five list tabs; what a row means depends on mStrSelFilterType at bind
     * time.
     */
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
                // Each list keeps its id and label under different keys. Example: on "WH", a row
                // with "wh_id" "7" is checked when mStrSelWH is "7" and shows its
                // "warehouse_name".
                when (mStrSelFilterType) {
                    "STATE" -> {
                        name = obj.optString("state_name")
                        rowID = obj.optString("state_id")
                        selID = mStrSelState
                    }
                    "CITY" -> {
                        name = obj.optString("city_name")
                        rowID = obj.optString("city_id")
                        selID = mStrSelCity
                    }
                    "TYPE" -> {
                        name = obj.optString("name")
                        rowID = obj.optString("id")
                        selID = mStrSelIsDirect
                    }
                    "WH" -> {
                        name = obj.optString("warehouse_name")
                        rowID = obj.optString("wh_id")
                        selID = mStrSelWH
                    }
                    "RECYCLER" -> {
                        name = obj.optString("entity_name")
                        rowID = obj.optString("entity_id")
                        selID = mStrSelRecycler
                    }
                }
                val status = rowID == selID
                holder.chkBx.isChecked = status
                LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, status)
                holder.chkBx.text = name
                // The checkbox ignores taps, so the row click is the only way to change the
                // selection.
                holder.chkBx.isClickable = false
                // Each list is single-select: a tap picks the row and a second tap clears it.
                holder.itemView.setOnClickListener {
                    // selID was captured at bind time. Each change calls notifyDataSetChanged,
                    // which rebinds every row, so the captured value matches the current selection
                    // when the next tap comes.
                    val newID = if (rowID == selID) "" else rowID
                    when (mStrSelFilterType) {
                        "STATE" -> {
                            mStrSelState = newID
                            // Cities are read per state, so a new state drops the city.
                            mStrSelCity = ""
                        }
                        "CITY" -> mStrSelCity = newID
                        "TYPE" -> mStrSelIsDirect = newID
                        "WH" -> mStrSelWH = newID
                        "RECYCLER" -> mStrSelRecycler = newID
                    }
                    notifyDataSetChanged()
                }
            } catch (e: Exception) {
                e.stackTrace
            }
        }

        /**
         * The row count follows whichever array showList last set.
         */
        override fun getItemCount(): Int {
            return jsonArray.length()
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var chkBx: KaroCheckBox = itemView.findViewById(R.id.checkbox)
        }
    }
}
