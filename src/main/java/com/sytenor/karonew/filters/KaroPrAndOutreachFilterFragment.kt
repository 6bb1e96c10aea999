/*
 * Shows a bottom-sheet dialog where the user picks one state, one city within it, a from/to date
 * range and a search keyword, then hands all five choices to mApplyListener as one JSONObject.
 * onCreateView binds the views, resets the selection through initialize, maps the four tab buttons
 * to layoutVisibility, and, when arguments are present, restores an earlier selection from a
 * "SelObj" string before the state list is loaded. layoutVisibility swaps between the list, date
 * and keyword panels and records the list mode in mStrSelFilterType, which the row click handler
 * and FilterAdapter both read to treat rows as states or cities. State and city lists arrive
 * through callbacks from KaroStateService and KaroCityService and reach the screen through
 * showList. Each of state and city holds at most one id string, with "" meaning nothing is
 * selected.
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
import com.sytenor.karonew.services.DBService.KaroCityService
import com.sytenor.karonew.services.DBService.KaroStateService

import java.util.Calendar

import org.json.JSONArray
import org.json.JSONObject

class KaroPrAndOutreachFilterFragment : BottomSheetDialogFragment() {

    /**
     * Set from the hosting activity in onCreateView. Service calls, date pickers and adapter
     * binding all dereference it with !!, so they work only after onCreateView has run.
     */
    var mContext: Context? = null
    var mFragmentView: View? = null
    var mCoordinatorLayout: CoordinatorLayout? = null
    var mBottomSheet: FrameLayout? = null
    /**
     * Assigned in onCreateView. The show listener in onViewCreated reads it, which works because
     * the fragment calls onCreateView before onViewCreated.
     */
    private lateinit var mSheetBehavior: BottomSheetBehavior<FrameLayout>
    lateinit var mBtnClearAll: KaroTextView
    lateinit var mBtnApply: KaroButton
    lateinit var mBtnState: KaroTextView
    lateinit var mBtnCity: KaroTextView
    lateinit var mBtnDate: KaroTextView
    lateinit var mBtnKeyword: KaroTextView
    lateinit var mTxtStateCityLabel: KaroTextView
    lateinit var mLayoutList: LinearLayout
    private var mListView: RecyclerView? = null
    var mAdapter: FilterAdapter? = null
    /**
     * The array the list currently shows. Row clicks look up items here by adapter position, so it
     * must stay the same array the adapter holds. showList keeps the two in step.
     */
    private var mListArray: JSONArray = JSONArray()
    /**
     * Cached result of getStateList. Reopening the state tab reuses it instead of fetching again.
     */
    private var mStateArr: JSONArray = JSONArray()
    /**
     * Cleared and fetched again each time the city tab opens, because the cities depend on the
     * selected state.
     */
    private var mCityArray: JSONArray = JSONArray()
    lateinit var mLayoutDate: LinearLayout
    lateinit var mLayoutKeyWord: LinearLayout
    lateinit var mEdtTxtFromDate: KaroEditText
    lateinit var mEdtTxtToDate: KaroEditText
    lateinit var mEdtTxtKeyWords: KaroEditText
    /**
     * One Calendar shared by both date pickers. Each date-set listener writes the picked date into
     * it, and the same instance is passed to every picker that opens.
     */
    private var mCalendar: Calendar? = null
    private var mFromDateSetListener: DatePickerDialog.OnDateSetListener? = null
    private var mToDateSetListener: DatePickerDialog.OnDateSetListener? = null

    /**
     * Holds "STATE" or "CITY". The date and keyword tabs leave it unchanged, so it keeps the last
     * list mode while those panels are open.
     */
    private var mStrSelFilterType: String = ""
    /**
     * The selection strings below use "" for "none". initialize assigns all of them before any
     * listener can read these lateinit fields.
     */
    lateinit var mStrSelState: String
    lateinit var mStrSelCity: String
    lateinit var mStrSearch: String
    lateinit var mStrFromDate: String
    lateinit var mStrToDate: String
    /**
     * Uses the keys State_Id, City_Id, Search_Key, From_Date and To_Date. Apply writes these keys
     * and setFilter reads the same ones.
     */
    lateinit var mSelObj: JSONObject
    /**
     * Must be assigned before Apply is tapped. If it is null, the !! throws inside Apply's try, so
     * hideDialog is skipped and the sheet stays open.
     */
    var mApplyListener: KaroIApplyFilterClickListener? = null
    /**
     * Becomes false when arguments were supplied. The date and keyword tabs then copy the restored
     * strings back into their fields each time they open.
     */
    var mIsNewInstance = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        mFragmentView = inflater.inflate(R.layout.filter_pr_outreach_bottom_sheet_layout, container, false)

        try {
            mContext = activity
            var bundle = arguments

            // get the views and attach the listener
            mCoordinatorLayout = mFragmentView!!.findViewById(R.id.main_content)
            mBottomSheet = mCoordinatorLayout!!.findViewById(R.id.bottom_sheet)
            mSheetBehavior = BottomSheetBehavior.from(mBottomSheet!!)
            mBtnApply = mFragmentView!!.findViewById(R.id.button)
            mBtnClearAll = mFragmentView!!.findViewById(R.id.txtClearAll)
            mBtnState = mFragmentView!!.findViewById(R.id.stateBtn)
            mBtnCity = mFragmentView!!.findViewById(R.id.cityBtn)
            mBtnDate = mFragmentView!!.findViewById(R.id.dateBtn)
            mBtnKeyword = mFragmentView!!.findViewById(R.id.keyWordsBtn)
            mTxtStateCityLabel = mFragmentView!!.findViewById(R.id.txtStateCity)
            mLayoutList = mFragmentView!!.findViewById(R.id.listLayout)
            mListView = mFragmentView!!.findViewById(R.id.list)
            mLayoutDate = mFragmentView!!.findViewById(R.id.dateLayout)
            mEdtTxtFromDate = mFragmentView!!.findViewById(R.id.edtTxtFromDate)
            mEdtTxtToDate = mFragmentView!!.findViewById(R.id.edtTxtToDate)
            mLayoutKeyWord = mFragmentView!!.findViewById(R.id.keywordLayout)
            mEdtTxtKeyWords = mFragmentView!!.findViewById(R.id.edtTxtKeyword)
            mCalendar = Calendar.getInstance()

            // Must run after every findViewById above, because the layoutVisibility(0) it calls
            // reads the panels, labels and buttons. It also gives the lateinit selection strings
            // their empty starting values.
            initialize()
            LayoutUtility.setRecyclerListView(mListView!!, context!!)
            mAdapter = FilterAdapter(mListArray)
            mListView!!.adapter = mAdapter

            // The tab buttons map to panel numbers: 0 is state, 1 is city, 2 is date and 3 is
            // keyword.
            mBtnState.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    layoutVisibility(0)
                }
            })
            mBtnCity.setOnClickListener(object: View.OnClickListener{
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
            // Opens the picker only on ACTION_UP and returns true for every event. The touch is
            // consumed, so the field's own touch handling never runs and text comes only from the
            // picker.
            mEdtTxtFromDate.setOnTouchListener(object: View.OnTouchListener{
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    if( event!!.action == MotionEvent.ACTION_UP ) {
                        // mFromDateSetListener is assigned a few lines below. That works because
                        // this handler dereferences it only on a tap, which happens after
                        // onCreateView finishes.
                        DateUtility.openDatePickerTillToday(mContext!!, mFromDateSetListener!!, mCalendar!!)
                    }
                    return true
                }
            })
            // Writes the picked date into the shared calendar, lets DateUtility format it into the
            // field, then copies the field text into mStrFromDate. The stored value is therefore
            // the displayed text, not the raw numbers.
            mFromDateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                try {
                    mCalendar!!.set(Calendar.YEAR, year)
                    mCalendar!!.set(Calendar.MONTH, monthOfYear)
                    mCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    DateUtility.updateDateLabel(mContext!!, mEdtTxtFromDate, mCalendar!!)
                    mStrFromDate = mEdtTxtFromDate.text.toString()
                } catch (e: Exception) {
                    Log.d( "dateExp", e.message )
                }
            }
            mEdtTxtToDate.setOnTouchListener(object: View.OnTouchListener{
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    if( event!!.action == MotionEvent.ACTION_UP ) {
                        DateUtility.openDatePickerTillToday(mContext!!, mToDateSetListener!!, mCalendar!!)
                    }
                    return true
                }
            })
            // Mirrors the from-date listener for the to-date field and mStrToDate.
            mToDateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                try {
                    mCalendar!!.set(Calendar.YEAR, year)
                    mCalendar!!.set(Calendar.MONTH, monthOfYear)
                    mCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    DateUtility.updateDateLabel(mContext!!, mEdtTxtToDate, mCalendar!!)
                    mStrToDate = mEdtTxtToDate.text.toString()
                } catch (e: Exception) {
                    Log.d("dateExp", e.message)
                }
            }

            // set callback for changes
            mSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Dismisses the fragment when the user drags the sheet fully hidden, so hiding
                    // the sheet also closes the dialog.
                    if(newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss()
                    }
                }
                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
            mBtnClearAll.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    clearFilter()
                }
            })
            mListView!!.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!,
                mListView!!, object : KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {
                    try {
                        var obj: JSONObject = mListArray.optJSONObject(position)
                        // Assumes each row's root is a LinearLayout whose first child is the
                        // checkbox. The template_filter_checkbox layout must keep that shape or
                        // the cast throws.
                        var chkBx = (view as LinearLayout).getChildAt(0) as KaroCheckBox
                        // The box's current state is read before any change, so this holds the
                        // state the tap asks for. Tapping an unchecked row selects it, and tapping
                        // the checked row clears the selection.
                        var isChecked = if(!chkBx.isChecked) true else false
                        when(mStrSelFilterType) {
                            "STATE" -> {
                                var id = obj.optString("state_id")
                                if(isChecked) {
                                    mStrSelState = id
                                } else {
                                    mStrSelState = ""
                                }
                                // Any tap on a state clears the city. For example, with state "12"
                                // and city "340" selected, tapping state "7" leaves state "7" and
                                // city "".
                                mStrSelCity = ""
                            }
                            "CITY" -> {
                                var id = obj.optString("city_id")
                                if (isChecked) {
                                    mStrSelCity = id
                                } else {
                                    mStrSelCity = ""
                                }
                            }
                        }
                    } catch (e: Exception){
                        e.stackTrace
                    }
                    // Rebinds every row. The adapter checks only the row whose id equals the
                    // stored selection, so at most one box shows as checked.
                    mAdapter!!.notifyDataSetChanged()
                }

                override fun onLongClick(view: View, position: Int) {}
            }))

            mBtnApply.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    try {
                        // Reads all three fields fresh at apply time, so typed text counts even if
                        // no picker was used.
                        mStrFromDate = mEdtTxtFromDate.text.toString()
                        mStrToDate = mEdtTxtToDate.text.toString()
                        mStrSearch = mEdtTxtKeyWords.text.toString()
                        // Builds the object with the same keys setFilter reads. A caller can
                        // therefore pass its string back under "SelObj" to reopen the sheet with
                        // this selection.
                        mSelObj = JSONObject()
                        mSelObj.put("State_Id", mStrSelState)
                        mSelObj.put("City_Id", mStrSelCity)
                        mSelObj.put("Search_Key", mStrSearch)
                        mSelObj.put("From_Date", mStrFromDate)
                        mSelObj.put("To_Date", mStrToDate)
                        mApplyListener!!.onApply(mSelObj)
                        hideDialog()
                    } catch (e: Exception) {
                        e.stackTrace
                    }
                }
            })

            if(bundle != null) {
                mIsNewInstance = false
                // Expects a "SelObj" string in the shape Apply builds. setFilter then overwrites
                // the empty values that initialize set.
                var strSelObject = bundle!!.getString("SelObj")
                mSelObj = JSONObject(strSelObject)
                setFilter()
                mEdtTxtFromDate.setTxt(mStrFromDate)
                mEdtTxtToDate.setTxt(mStrToDate)
                mEdtTxtKeyWords.setTxt(mStrSearch)
                // Shows the state panel again so the cached state list is marked against the
                // restored state id.
                layoutVisibility(0)
            }
            // Fetches states after any restore. When they arrive, binding already compares rows
            // against the restored mStrSelState.
            getStateList()
        } catch (e: Exception) {
            e.stackTrace
        }

        return mFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            // Defers the sheet setup to the moment the dialog is shown, handing the dialog and the
            // sheet behavior to LayoutUtility.bottomSheetDialog.
            dialog!!.setOnShowListener(object : DialogInterface.OnShowListener {
                override fun onShow(di: DialogInterface) {
                    LayoutUtility.bottomSheetDialog(di, mSheetBehavior)
                }
            })
            super.onViewCreated(view, savedInstanceState)
        } catch (e: Exception){
            e.stackTrace
        }

    }

    /**
     * Resets the selection to empty, puts the mode back to "STATE" and shows the state panel. It
     * does not clear the cached state or city arrays.
     */
    private fun initialize() {
        mListArray = JSONArray()
        mSelObj = JSONObject()
        mStrSelFilterType = "STATE"
        mStrSelState = ""
        mStrSelCity = ""
        mStrFromDate = ""
        mStrToDate = ""
        mStrSearch = ""
        layoutVisibility(0)
    }
    /**
     * Caches the states on success. It shows them only if the state list is still the current
     * mode, so a late reply cannot replace a city list. Failure and no-data replies leave the list
     * as it was.
     */
    fun getStateList() {
        try {
            var context = mContext!!
            KaroStateService (context).getStateList(context, object : KaroIResponseHandler {

                override fun onSuccess(data: Any) {
                    mStateArr = data as JSONArray
                    if(mStrSelFilterType == "STATE") showList(mStateArr)
                }

                override fun onFail(data: Any) {}

                override fun onNoData(data: Any) {}
            })
        }catch (e: Exception) {
            e.stackTrace
        }

    }
    /**
     * Requests cities for mStrSelState, which may be "" when no state is chosen. Successful
     * results go through higlightSelect with the current city id and are shown only in city mode.
     * A no-data reply empties the list.
     */
    fun getCityByState() {
        try {
            var context = mContext!!
            KaroCityService(context).getCityListByState(mStrSelState, context, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mCityArray = data as JSONArray
                    mCityArray = NetworkUtility.higlightSelect(mCityArray, "city_id", mStrSelCity)
                    if(mStrSelFilterType == "CITY") showList(mCityArray)
                }

                override fun onNoData(data: Any) {
                    mCityArray = JSONArray()
                    showList(mCityArray)
                }

                override fun onFail(data: Any) {}
            })
        } catch (e: Exception) {
            e.stackTrace
        }
    }
    /**
     * Points mListArray and the adapter at the same array, then redraws. Positions from row clicks
     * then match the rows on screen.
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
    private fun layoutVisibility(layoutNo: Int) {
        try {
            // Saves the keyword text before its panel can be hidden, so the typed text survives a
            // tab switch.
            if(mLayoutKeyWord.visibility == View.VISIBLE) mStrSearch = mEdtTxtKeyWords.text.toString()
            when(layoutNo) {
                0 -> {
                    mStrSelFilterType = "STATE"
                    mLayoutList.visibility = View.VISIBLE
                    mLayoutDate.visibility = View.GONE
                    mLayoutKeyWord.visibility = View.GONE
                    mTxtStateCityLabel.setText(R.string.filter_select_state_label)
                    mBtnState.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                    mBtnCity.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnDate.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnKeyword.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnState.alpha = 0.9f
                    mBtnCity.alpha = 0.5f
                    mBtnDate.alpha = 0.5f
                    mBtnKeyword.alpha = 0.5f
                    // Passes the cached states through higlightSelect with the current state id
                    // each time this tab opens, then shows them.
                    mStateArr = NetworkUtility.higlightSelect(mStateArr, "state_id", mStrSelState)
                    showList(mStateArr)
                }
                1 -> {
                    mStrSelFilterType = "CITY"
                    mLayoutList.visibility = View.VISIBLE
                    mLayoutDate.visibility = View.GONE
                    mLayoutKeyWord.visibility = View.GONE
                    mTxtStateCityLabel.setText(R.string.filter_select_city_label)
                    mBtnState.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnCity.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                    mBtnDate.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnKeyword.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnState.alpha = 0.5f
                    mBtnCity.alpha = 0.9f
                    mBtnDate.alpha = 0.5f
                    mBtnKeyword.alpha = 0.5f
                    // Shows an empty list first so the previous state's cities are not visible
                    // while the new request runs.
                    mCityArray = JSONArray()
                    showList(mCityArray)
                    getCityByState()
                }
                2 -> {
                    // Only restored instances copy the stored dates back in. For a new instance
                    // the fields keep whatever the pickers last wrote.
                    if(!mIsNewInstance) {
                        mEdtTxtFromDate.setTxt(mStrFromDate)
                        mEdtTxtToDate.setTxt(mStrToDate)
                    }
                    mLayoutList.visibility = View.GONE
                    mLayoutDate.visibility = View.VISIBLE
                    mLayoutKeyWord.visibility = View.GONE
                    mBtnState.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnCity.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnDate.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                    mBtnKeyword.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnState.alpha = 0.5f
                    mBtnCity.alpha = 0.5f
                    mBtnDate.alpha = 0.9f
                    mBtnKeyword.alpha = 0.5f
                }
                3 -> {
                    if(!mIsNewInstance) {
                        mEdtTxtKeyWords.setTxt(mStrSearch)
                    }
                    mLayoutList.visibility = View.GONE
                    mLayoutDate.visibility = View.GONE
                    mLayoutKeyWord.visibility = View.VISIBLE
                    mBtnState.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnCity.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnDate.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnKeyword.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                    mBtnState.alpha = 0.5f
                    mBtnCity.alpha = 0.5f
                    mBtnDate.alpha = 0.5f
                    mBtnKeyword.alpha = 0.9f
                }
            }
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    fun hideDialog() {
        try {
            this.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Empties all five selections and fields but leaves the current panel and mode as they are. In
     * city mode it fetches cities again for the now-empty state. Otherwise the redraw simply shows
     * no box checked.
     */
    private fun clearFilter() {
        try {
            mStrSelState = ""
            mStrSelCity = ""
            mStrFromDate = ""
            mStrToDate = ""
            mStrSearch = ""
            if(mStrSelFilterType.equals("CITY")) {
                mCityArray = JSONArray()
                showList(mCityArray)
                getCityByState()
            }
            mEdtTxtFromDate.setTxt("")
            mEdtTxtToDate.setTxt("")
            mEdtTxtKeyWords.setTxt("")
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Copies the five values out of mSelObj. org.json's optString returns "" for a missing key, so
     * an absent key leaves that selection empty.
     */
    fun setFilter() {
        try {
            mStrSelState = mSelObj.optString("State_Id")
            mStrSelCity = mSelObj.optString("City_Id")
            mStrFromDate = mSelObj.optString("From_Date")
            mStrToDate = mSelObj.optString("To_Date")
            mStrSearch = mSelObj.optString("Search_Key")
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Inner class that reads the fragment's mode and selected ids at bind time. After any of those
     * change, notifyDataSetChanged alone brings the rows up to date.
     */
    inner class FilterAdapter(jsonArray: JSONArray) : RecyclerView.Adapter<FilterAdapter.ViewHolder>() {
        var jsonArray: JSONArray = jsonArray

        fun setData(jsonArray: JSONArray) {
            this.jsonArray = jsonArray
        }

        override fun onCreateViewHolder(view: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(context)
                .inflate(R.layout.template_filter_checkbox, view, false)
            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: FilterAdapter.ViewHolder, position: Int) {
            try {
                var obj = jsonArray.optJSONObject(position)
                // Clears the check and style first, because holders are recycled. Without this, a
                // row reused from a checked position would still show checked.
                holder.chkBx.isChecked = false
                var str = ""
                LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, false)
                // Picks the label and id fields by mode. For example, in "CITY" mode a row with
                // city_id "340" is checked only when mStrSelCity is "340".
                when(mStrSelFilterType) {
                    "STATE" -> {
                        str = obj.optString("state_name")
                        var id = obj.optString("state_id")
                        if(id.equals(mStrSelState)) {
                            holder.chkBx.isChecked = true
                            LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, true)
                        }
                    }
                    "CITY" -> {
                        str = obj.optString("city_name")
                        var id = obj.optString("city_id")
                        if(id.equals(mStrSelCity)) {
                            holder.chkBx.isChecked = true
                            LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, true)
                        }
                    }
                }
                holder.chkBx.text = str
            } catch (e: Exception) {
                e.stackTrace
            }

        }

        override fun getItemCount(): Int {
            // Follows whichever array setData last supplied.
            return jsonArray.length()
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * Looks up the row's checkbox once when the holder is created, so binding does not
             * search the view tree again.
             */
            var chkBx: KaroCheckBox = view.findViewById(R.id.checkbox)
        }

    }
}
