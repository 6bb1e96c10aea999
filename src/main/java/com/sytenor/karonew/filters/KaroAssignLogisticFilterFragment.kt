/*
 * Shows a bottom-sheet filter with tabs for state, city, warehouse, transport type, date range and
 * keyword or invoice, and hands the chosen values back as one JSON object. Arguments pick which
 * tabs show and may carry an earlier selection to restore. Lists load through a chain of service
 * calls (warehouses, then transport types, then states), and cities load for the chosen state. All
 * list tabs share one RecyclerView and one adapter, switched by mStrSelFilterType, and row taps
 * store one selected id per category in string fields. Apply copies the text fields into those
 * strings, builds the JSON with fixed keys, calls the apply listener and dismisses; setFilter
 * reads the same keys back.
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
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.DateUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import com.sytenor.karonew.interfaces.KaroIRecyclerViewItemClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroRecyclerTouchListener
import com.sytenor.karonew.services.DBService.KaroCityService
import com.sytenor.karonew.services.DBService.KaroStateService
import com.sytenor.karonew.services.DBService.KaroWarehouseService

import java.util.Calendar

import org.json.JSONArray
import org.json.JSONObject

/**
 * Each category holds at most one selected id, kept as a string where an empty value means no
 * choice. The strings are lateinit, so initialize must run before any listener reads them.
 */
class KaroAssignLogisticFilterFragment : BottomSheetDialogFragment() {

    lateinit var mBtnWH: KaroTextView
    lateinit var mBtnTransport: KaroTextView
    lateinit var mStrType: String
    /**
     * Stays true for a fresh sheet. It is set false when the arguments carry SelObj, and then the
     * Date and Keyword tabs write the stored strings back into their fields each time they open.
     */
    var mIsNewInstance: Boolean = true
    lateinit var mEdtTxtInvNum: KaroEditText
    private lateinit var mSheetBehavior: BottomSheetBehavior<FrameLayout>
    var mContext: Context? = null
    var mFragmentView: View? = null
    var mApplyListener: KaroIApplyFilterClickListener? = null
    var mBottomSheet: FrameLayout? = null
    lateinit var mBtnApply: KaroButton
    lateinit var mBtnClearAll: KaroTextView
    lateinit var mBtnState: KaroTextView
    lateinit var mBtnCity: KaroTextView
    lateinit var mBtnKeyword: KaroTextView
    lateinit var mBtnDate: KaroTextView
    lateinit var mTxtStateCityLabel: KaroTextView
    lateinit var mLayoutList: LinearLayout
    lateinit var mLayoutKeyWord: LinearLayout
    lateinit var mLayoutDate: LinearLayout
    lateinit var mEdtTxtKeyWords: KaroEditText
    private var mListView: RecyclerView? = null
    /**
     * The array the list is showing now. Row taps index into it by position, so it must be the
     * same array the adapter holds, which showList keeps true by setting both together.
     */
    private var mListArray: JSONArray = JSONArray()
    /**
     * Cached lists for the list tabs. They start empty and only successful service responses
     * replace them, so a warehouse or transport tab opened before its load finishes shows nothing
     * until it is opened again.
     */
    private var mStateArr: JSONArray = JSONArray()
    private var mCityArray: JSONArray = JSONArray()
    private var mWHArray: JSONArray = JSONArray()
    private var mTransportTypeArray: JSONArray = JSONArray()

    lateinit var mSelObj: JSONObject
    /**
     * Names the active list tab: STATE, CITY, WH or TRANSPORT. The Date and Keyword tabs leave it
     * unchanged, so the adapter, the row-tap handler and clearFilter keep following the last list
     * tab.
     */
    private var mStrSelFilterType = ""
    /**
     * Selected ids per category. An empty value means no choice and is what the apply JSON carries
     * in that case.
     */
    lateinit var mStrSelState: String
    lateinit var mStrSelCity: String
    lateinit var mStrFromDate: String
    lateinit var mStrToDate: String
    lateinit var mStrSearch: String
    lateinit var mStrWH: String
    lateinit var mStrTransportType: String
    lateinit var mStrInvNum: String

    var mAdapter: FilterAdapter? = null
    var mCoordinatorLayout: CoordinatorLayout? = null
    lateinit var mEdtTxtFromDate: KaroEditText
    lateinit var mEdtTxtToDate: KaroEditText
    /**
     * One calendar serves both date pickers, so the to-date picker opens on whatever date the
     * from-date picker last set, and the other way round.
     */
    private var mCalendar: Calendar? = null
    private var mFromDateSetListener: DatePickerDialog.OnDateSetListener? = null
    private var mToDateSetListener: DatePickerDialog.OnDateSetListener? = null
    lateinit var mInvLay: LinearLayout


    /**
     * Binds the views, resets state, wires every listener and then applies the arguments. The
     * whole body sits in one try, so an exception at any step returns the view with the later
     * steps skipped.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mFragmentView =
            inflater.inflate(R.layout.filter_assign_logistic_bottom_sheet, container, false)
        try {
            // Services, pickers and the adapter use this context with !!, so those calls throw if
            // the fragment has no activity.
            mContext = activity

            val args = arguments
            mCoordinatorLayout = mFragmentView!!.findViewById(R.id.main_content) as CoordinatorLayout
            mBottomSheet = mCoordinatorLayout!!.findViewById(R.id.bottom_sheet)
            mSheetBehavior = BottomSheetBehavior.from(mBottomSheet!!)
            mBtnApply = mFragmentView!!.findViewById(R.id.button)
            mBtnClearAll = mFragmentView!!.findViewById(R.id.txtClearAll)
            mBtnState = mFragmentView!!.findViewById(R.id.stateBtn)
            mBtnCity = mFragmentView!!.findViewById(R.id.cityBtn)
            mBtnDate = mFragmentView!!.findViewById(R.id.dateBtn)
            mBtnWH = mFragmentView!!.findViewById(R.id.WHBtn)
            mBtnTransport = mFragmentView!!.findViewById(R.id.transportBtn)
            mBtnKeyword = mFragmentView!!.findViewById(R.id.keyWordsBtn)
            mTxtStateCityLabel = mFragmentView!!.findViewById(R.id.txtStateCity)
            mLayoutList = mFragmentView!!.findViewById(R.id.listLayout)
            mListView = mFragmentView!!.findViewById(R.id.list)
            mLayoutDate = mFragmentView!!.findViewById(R.id.dateLayout)
            mInvLay = mFragmentView!!.findViewById(R.id.invoiceLayout)
            mEdtTxtFromDate = mFragmentView!!.findViewById(R.id.edtTxtFromDate)
            mEdtTxtInvNum = mFragmentView!!.findViewById(R.id.edtTxtInvoice)
            mEdtTxtToDate = mFragmentView!!.findViewById(R.id.edtTxtToDate)
            mLayoutKeyWord = mFragmentView!!.findViewById(R.id.keywordLayout)
            mEdtTxtKeyWords = mFragmentView!!.findViewById(R.id.edtTxtKeyword)
            mCalendar = Calendar.getInstance()

            // Must come after the views are bound, because it calls layoutVisibility(0), which
            // styles the tab buttons. It also gives every lateinit selection string a value before
            // any listener can read it.
            initialize()
            LayoutUtility.setRecyclerListView(mListView!!, context!!)
            // The adapter starts on the same array as mListArray, and later switches go through
            // showList, which replaces both together.
            mAdapter = FilterAdapter(mListArray)
            mListView!!.adapter = mAdapter

            mBtnState.setOnClickListener { v -> layoutVisibility(0) }

            mBtnCity.setOnClickListener { v -> layoutVisibility(1)}

            mBtnWH.setOnClickListener { v -> layoutVisibility(2)}

            mBtnTransport.setOnClickListener { v -> layoutVisibility(3) }

            mBtnDate.setOnClickListener { v -> layoutVisibility(4) }

            mBtnKeyword.setOnClickListener { v -> layoutVisibility(5) }

            // Opens the picker only on finger release. Returning true consumes every touch, so the
            // field's own touch handling never runs and dates arrive only through the picker. The
            // picker listener is read at touch time, so it can be assigned below.
            mEdtTxtFromDate.setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    DateUtility.openDatePickerTillToday(mContext!!, mFromDateSetListener!!, mCalendar!!)
                }
                true
            }
            // Writes the picked day into the shared calendar and lets DateUtility write the label
            // into the from-date field. It then copies the field's text into mStrFromDate, so the
            // string holds the label text, not the raw year, month and day.
            mFromDateSetListener = object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                    try {
                        mCalendar!!.set(Calendar.YEAR, year)
                        mCalendar!!.set(Calendar.MONTH, monthOfYear)
                        mCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                        DateUtility.updateDateLabel(mContext!!, mEdtTxtFromDate, mCalendar!!)
                        mStrFromDate = mEdtTxtFromDate.getText().toString()
                    }
                    catch (ex: Exception){
                        Log.d("dateExp", ex.message)
                    }
                }
            }


            mEdtTxtToDate.setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    DateUtility.openDatePickerTillToday(mContext!!, mToDateSetListener!!, mCalendar!!)
                }
                true
            }
            // Same steps for the to-date field. The shared calendar keeps its other fields from
            // the last pick, and only year, month and day are overwritten here.
            mToDateSetListener = object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                    try {
                        mCalendar!!.set(Calendar.YEAR, year)
                        mCalendar!!.set(Calendar.MONTH, monthOfYear)
                        mCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                        DateUtility.updateDateLabel(mContext!!, mEdtTxtToDate, mCalendar!!)
                        mStrToDate = mEdtTxtToDate.getText().toString()
                    }
                    catch (ex: Exception){
                        Log.d("dateExp", ex.message)
                    }
                }
            }

            // When the sheet is dragged down into the hidden state, the dialog is dismissed, so no
            // hidden, empty sheet is left on screen.
            mSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })

            mBtnClearAll.setOnClickListener { v -> clearFilter() }


            // A row tap toggles a single choice in the active category. chkBool is 1 when the
            // row's checkbox was unchecked (select it) and 0 when it was checked (clear the
            // category). Example on the State tab: tapping an unchecked row with state_id "7" sets
            // mStrSelState to "7" and clears mStrSelCity; tapping that row again after the rebind
            // clears the state.
            mListView!!.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mListView!!, object : KaroIRecyclerViewItemClickListener {

                override fun onClick(view: View, position: Int) {
                    try {
                        val jObj = mListArray.optJSONObject(position)
                        var chkBool = 1
                        // The row root must be a LinearLayout whose first child is the checkbox.
                        // Any other shape throws, the exception is caught, and only the refresh
                        // below runs.
                        val `val` = (view as LinearLayout).getChildAt(0)
                        if ((`val` as KaroCheckBox).isChecked()) {
                            chkBool = 0
                        }
                        when (mStrSelFilterType) {
                            "STATE" -> {
                                val id = jObj.optString("state_id")
                                if (chkBool != 0)
                                    mStrSelState = id
                                else
                                    mStrSelState = ""
                                // The city list is loaded for the selected state, so any change or
                                // clearing of the state also drops the city choice.
                                mStrSelCity = ""
                            }

                            "CITY" -> {
                                val id = jObj.optString("city_id")
                                if (chkBool != 0)
                                    mStrSelCity = id
                                else
                                    mStrSelCity = ""
                            }

                            "TRANSPORT" -> {
                                val id = jObj.optString("id")
                                if (chkBool != 0)
                                    mStrTransportType = id
                                else
                                    mStrTransportType = ""
                            }

                            "WH" -> {
                                val id = jObj.optString("wh_id")
                                if (chkBool != 0)
                                    mStrWH = id
                                else
                                    mStrWH = ""
                            }
                        }
                    }
                    catch (ex: Exception){
                        ex.stackTrace
                    }

                    // Rebinding every row makes the adapter check only the row matching the new
                    // id, which unchecks the row chosen before.
                    mAdapter!!.notifyDataSetChanged()
                }

                override fun onLongClick(view: View, position: Int) {

                }
            }))

            // The text fields are read here, so text typed since a tab was opened is still
            // captured. The keys written here are the same ones setFilter reads back from SelObj.
            // If no apply listener was set, the !! throws inside the try and the sheet stays open.
            mBtnApply.setOnClickListener {
                v -> try {
                    mStrFromDate = mEdtTxtFromDate.text.toString()
                    mStrToDate = mEdtTxtToDate.text.toString()
                    mStrSearch = mEdtTxtKeyWords.text.toString()
                    mStrInvNum = mEdtTxtInvNum.text.toString()
                    mSelObj = JSONObject()
                    mSelObj.put("State_Id", mStrSelState)
                    mSelObj.put("City_Id", mStrSelCity)
                    mSelObj.put("Search_Key", mStrSearch)
                    mSelObj.put("From_Date", mStrFromDate)
                    mSelObj.put("To_Date", mStrToDate)
                    mSelObj.put("Transport_Type" , mStrTransportType)
                    mSelObj.put("Warehouse", mStrWH)
                    mSelObj.put("Invoice_Number", mStrInvNum)
                    mApplyListener!!.onApply(mSelObj)
                    hideDialog()
                }
                catch (ex: Exception){ex.stackTrace}
            }

            // Without arguments, no list is loaded and the type-based tab visibility is not
            // applied.
            if(args != null){
                // Type decides which tabs show: PENDING hides warehouse and transport, INWARD
                // shows the invoice field, and RETURN hides transport. Any other value keeps the
                // layout's defaults.
                mStrType = args.getString("Type", "")
                if(mStrType == Const.PickupRequest.PENDING){
                    mBtnTransport.visibility = View.GONE
                    mBtnWH.visibility = View.GONE
                }
                else {
                    if (mStrType == "INWARD") {
                        mInvLay.visibility = View.VISIBLE
                    } else if (mStrType == "RETURN") {
                        mBtnTransport.visibility = View.GONE
                    }
                }

                // Reopening with a previous selection restores the stored values into the strings
                // and the fields, starts on the State tab and loads the lists as a new sheet does.
                // With mIsNewInstance false, the Date and Keyword tabs refill their fields too.
                if(args.containsKey("SelObj")){
                    mIsNewInstance = false
                    // SelObj must hold a JSON object string. If parsing fails, control jumps to
                    // the outer catch and the list loads below are skipped.
                    mSelObj = JSONObject(args.getString("SelObj"))
                    setFilter()
                    mEdtTxtFromDate.setTxt(mStrFromDate)
                    mEdtTxtToDate.setTxt(mStrToDate)
                    mEdtTxtKeyWords.setTxt(mStrSearch)
                    mEdtTxtInvNum.setTxt(mStrInvNum)
                    layoutVisibility(0)
                    showList(mStateArr)
                }
                // PENDING loads only states. Other types start the warehouse, transport and state
                // chain, so all three caches fill.
                if(mStrType == Const.PickupRequest.PENDING)
                    getStateList()
                else
                    getWHList()
            }
        }
        catch(ex:Exception){
            ex.stackTrace
        }

        return mFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            // The behavior setup waits until the dialog is shown. mSheetBehavior is already set by
            // then, because onCreateView runs before this method.
            dialog!!.setOnShowListener { dialog ->
                LayoutUtility.bottomSheetDialog(dialog, mSheetBehavior)
            }
            super.onViewCreated(view, savedInstanceState)
        }
        catch (ex:Exception){
            ex.stackTrace
        }
    }

    /**
     * Sets every selection to none and the active tab to State. This is also where each lateinit
     * selection string first gets a value.
     */
    private fun initialize() {
        mListArray = JSONArray()
        mSelObj = JSONObject()
        mStrSelFilterType = "STATE"
        mStrSelState = ""
        mStrSelCity = ""
        mStrToDate = ""
        mStrFromDate = ""
        mStrInvNum = ""
        mStrSearch = ""
        mStrTransportType = ""
        mStrWH = ""
        layoutVisibility(0)
    }


    /**
     * Every outcome moves on to getTransportList, so a failing or empty warehouse response still
     * lets the transport and state lists load. Only onSuccess replaces mWHArray.
     */
    fun getWHList() {
        try {
            val warehouseService = KaroWarehouseService(mContext!!)
            warehouseService.getWarehouseList(mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(whArray: Any) {
                    mWHArray = whArray as JSONArray
                    getTransportList()
                }

                override fun onNoData(whArray: Any) {
                    getTransportList()
                }

                override fun onFail(whArray: Any) {
                    getTransportList()
                }
            })
        }
        catch (ex:Exception){ex.stackTrace}
    }

    /**
     * Takes the transport types from NetworkUtility in the same call, then continues to the state
     * list.
     */
    fun getTransportList()
    {
        mTransportTypeArray = NetworkUtility.getTransportTypeArr(mContext!!)
        getStateList()
    }


    /**
     * Only a successful response replaces mStateArr. The list is redrawn only while the State tab
     * is active, because the reply may arrive after the user has moved to another tab. Otherwise
     * the cache is used when the State tab opens.
     */
    fun getStateList() {
        try {
            val stateService = KaroStateService(mContext!!)
            stateService.getStateList(mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(stateArray: Any) {
                    mStateArr = stateArray as JSONArray
                    if (mStrSelFilterType == "STATE")
                        showList(mStateArr)
                }
                override fun onFail(stateArray: Any) {}
                override fun onNoData(stateArray: Any) {}
            })
        }
        catch (ex:Exception){ex.stackTrace}
    }


    /**
     * Requests cities for mStrSelState, passes them through NetworkUtility.higlightSelect with the
     * chosen city id and shows them. No data shows an empty list. A failure leaves whatever is
     * showing, which on the City tab is the empty list set just before the call.
     */
    fun getCityByState() {
        try {
            val cityService = KaroCityService(mContext!!)
            cityService.getCityListByState(mStrSelState, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(citySubArray: Any) {
                    mCityArray = citySubArray as JSONArray
                    mCityArray = NetworkUtility.higlightSelect(mCityArray, "city_id", mStrSelCity)
                    showList(mCityArray)
                }

                override fun onNoData(citySubArray: Any) {
                    mCityArray = JSONArray()
                    showList(mCityArray)
                }

                override fun onFail(citySubArray: Any) {

                }
            })
        }
        catch (ex:Exception){ex.stackTrace}
    }

    /**
     * Replaces the fragment's array and the adapter's array together, then redraws. setData alone
     * does not notify the list, so both steps are needed.
     */
    fun showList(arr: JSONArray) {
        try {
            mListArray = arr
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        }
        catch (ex:Exception){ex.stackTrace}
    }

    /**
     * Description - Called when selection is changed
     * @Params Int intChecker - index of the selected filter tab
     */
    private fun layoutVisibility(intChecker: Int) {
        // Index maps to tabs as 0 State, 1 City, 2 warehouse, 3 transport, 4 date and 5 keyword;
        // other values do nothing. Every branch gives the chosen button a white background and 0.9
        // alpha, and the other buttons the background colour and 0.5 alpha.
        when (intChecker) {
            0 -> try {
                mStrSelFilterType = "STATE"
                mLayoutList.visibility = View.VISIBLE
                mLayoutDate.visibility = View.GONE
                mLayoutKeyWord.visibility = View.GONE
                mTxtStateCityLabel.setText(R.string.filter_select_state_label)
                mBtnState.setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.colorWhite
                    )
                )
                mBtnCity.setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.colorXmlBackground
                    )
                )
                mBtnDate.setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.colorXmlBackground
                    )
                )
                mBtnKeyword.setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.colorXmlBackground
                    )
                )
                mBtnTransport.setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.colorXmlBackground
                    )
                )
                mBtnWH.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                mBtnState.alpha = 0.9f
                mBtnCity.alpha = 0.5f
                mBtnDate.alpha = 0.5f
                mBtnKeyword.alpha = 0.5f
                mBtnWH.alpha = 0.5f
                mBtnTransport.alpha = 0.5f
                // Passes the state cache through higlightSelect with the chosen state id, keeps
                // the result as the new cache, and then shows it.
                mStateArr = NetworkUtility.higlightSelect(mStateArr, "state_id", mStrSelState)
                showList(mStateArr)
            } catch (ex: Exception) {
                ex.stackTrace
            }

            1 -> try {
                mStrSelFilterType = "CITY"
                mLayoutList.visibility = View.VISIBLE
                mLayoutDate.visibility = View.GONE
                mLayoutKeyWord.visibility = View.GONE
                mTxtStateCityLabel.setText(R.string.filter_select_city_label)
                mBtnState.setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.colorXmlBackground
                    )
                )
                mBtnCity.setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.colorWhite
                    )
                )
                mBtnDate.setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.colorXmlBackground
                    )
                )
                mBtnKeyword.setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.colorXmlBackground
                    )
                )
                mBtnTransport.setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.colorXmlBackground
                    )
                )
                mBtnWH.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                mBtnState.alpha = 0.5f
                mBtnCity.alpha = 0.9f
                mBtnDate.alpha = 0.5f
                mBtnKeyword.alpha = 0.5f
                mBtnWH.alpha = 0.5f
                mBtnTransport.alpha = 0.5f
                // Clears the list first, so the previous tab's rows do not stay on screen while
                // the city request runs.
                mCityArray = JSONArray()
                showList(mCityArray)
                getCityByState()

            } catch (ex: Exception) {
                ex.stackTrace
            }

            2 -> try {
                mStrSelFilterType = "WH"
                mLayoutList.visibility = View.VISIBLE
                mLayoutDate.visibility = View.GONE
                mLayoutKeyWord.visibility = View.GONE
                mTxtStateCityLabel.setText(R.string.filter_warehouse)
                mBtnState.setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.colorXmlBackground
                    )
                )
                mBtnCity.setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.colorXmlBackground
                    )
                )
                mBtnDate.setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.colorXmlBackground
                    )
                )
                mBtnKeyword.setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.colorXmlBackground
                    )
                )
                mBtnTransport.setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.colorXmlBackground
                    )
                )
                mBtnWH.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                mBtnState.alpha = 0.5f
                mBtnCity.alpha = 0.5f
                mBtnDate.alpha = 0.5f
                mBtnKeyword.alpha = 0.5f
                mBtnWH.alpha = 0.9f
                mBtnTransport.alpha = 0.5f
                mWHArray = NetworkUtility.higlightSelect(mWHArray, "wh_id", mStrWH)
                showList(mWHArray)

            } catch (ex: Exception) {
                ex.stackTrace
            }

            3 -> try {
                mStrSelFilterType = "TRANSPORT"
                mLayoutList.visibility = View.VISIBLE
                mLayoutDate.visibility = View.GONE
                mLayoutKeyWord.visibility = View.GONE
                mTxtStateCityLabel.setText(R.string.filter_transport_type_label)
                mBtnState.setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.colorXmlBackground
                    )
                )
                mBtnCity.setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.colorXmlBackground
                    )
                )
                mBtnDate.setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.colorXmlBackground
                    )
                )
                mBtnKeyword.setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.colorXmlBackground
                    )
                )
                mBtnTransport.setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.colorWhite
                    )
                )
                mBtnWH.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                mBtnState.alpha = 0.5f
                mBtnCity.alpha = 0.5f
                mBtnDate.alpha = 0.5f
                mBtnKeyword.alpha = 0.5f
                mBtnWH.alpha = 0.5f
                mBtnTransport.alpha = 0.9f
                // Same pattern for transport types, matched on the id key against
                // mStrTransportType.
                mTransportTypeArray = NetworkUtility.higlightSelect(mTransportTypeArray, "id", mStrTransportType)
                showList(mTransportTypeArray)

            } catch (ex: Exception) {
                ex.stackTrace
            }

            4 ->
                try {
                    // The Date tab leaves the label and mStrSelFilterType as they were. For a
                    // restored sheet it refills both date fields from the stored strings.
                    if(!mIsNewInstance){
                        mEdtTxtFromDate.setTxt(mStrFromDate)
                        mEdtTxtToDate.setTxt(mStrToDate)
                    }
                    mLayoutList.visibility = View.GONE
                    mLayoutDate.visibility = View.VISIBLE
                    mLayoutKeyWord.visibility = View.GONE
                    mBtnState.setBackgroundColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.colorXmlBackground
                        )
                    )
                    mBtnCity.setBackgroundColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.colorXmlBackground
                        )
                    )
                    mBtnDate.setBackgroundColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.colorWhite
                        )
                    )
                    mBtnKeyword.setBackgroundColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.colorXmlBackground
                        )
                    )
                    mBtnWH.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnTransport.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnState.alpha = 0.5f
                    mBtnCity.alpha = 0.5f
                    mBtnKeyword.alpha = 0.5f
                    mBtnDate.alpha = 0.9f
                    mBtnWH.alpha = 0.5f
                    mBtnTransport.alpha = 0.5f

                } catch (ex: Exception) {
                    ex.stackTrace
                }


            5 -> try {
                // Reads the fields into the strings before the refill below, so for a restored
                // sheet the refill writes back the same text.
                mStrSearch = mEdtTxtKeyWords.text.toString()
                mStrInvNum = mEdtTxtInvNum.text.toString()
                if(!mIsNewInstance){
                    mEdtTxtKeyWords.setTxt(mStrSearch)
                    mEdtTxtInvNum.setTxt(mStrInvNum)
                }
                mLayoutList.visibility = View.GONE
                mLayoutDate.visibility = View.GONE
                mLayoutKeyWord.visibility = View.VISIBLE
                mBtnState.setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.colorXmlBackground
                    )
                )
                mBtnCity.setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.colorXmlBackground
                    )
                )
                mBtnDate.setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.colorXmlBackground
                    )
                )
                mBtnKeyword.setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.colorWhite
                    )
                )
                mBtnWH.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                mBtnTransport.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                mBtnState.alpha = 0.5f
                mBtnCity.alpha = 0.5f
                mBtnKeyword.alpha = 0.9f
                mBtnDate.alpha = 0.5f
                mBtnWH.alpha = 0.5f
                mBtnTransport.alpha = 0.5f


            } catch (ex: Exception) {
                ex.stackTrace
            }

            else -> {
            }
        }
    }

    /**
     * Description - Hide dialog
     */
    fun hideDialog() {
        try {
            // Any exception from dismiss is printed and ignored.
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Description - Clear Filter
     */
    private fun clearFilter() {
        // Clears every selection and text field but keeps the active tab and the loaded caches.
        // The refresh at the end redraws the rows against the cleared ids.
        try {
            mStrSelState = ""
            mStrSelCity = ""
            mStrFromDate = ""
            mStrToDate = ""
            mStrSearch = ""
            mStrWH = ""
            mStrTransportType = ""
            mStrInvNum = ""
            // On the City tab the city list depends on the state, which is now cleared, so the
            // list is emptied and requested again with the empty state id.
            if(mStrSelFilterType == "CITY") {
                mCityArray = JSONArray()
                showList(mCityArray)
                getCityByState()
            }
            mEdtTxtFromDate.setTxt("")
            mEdtTxtToDate.setTxt("")
            mEdtTxtKeyWords.setTxt("")
            mEdtTxtInvNum.setTxt("")
            mAdapter!!.notifyDataSetChanged()
        }
        catch (ex:Exception){ex.stackTrace}
    }

    /**
     * Copies the stored selection back into the strings, using the keys the apply button writes.
     * optString returns an empty string for a missing key, which reads as no selection.
     */
    fun setFilter(){
        try{
            mStrSelState = mSelObj.optString("State_Id")
            mStrSelCity = mSelObj.optString("City_Id")
            mStrFromDate = mSelObj.optString("From_Date")
            mStrToDate = mSelObj.optString("To_Date")
            mStrSearch = mSelObj.optString("Search_Key")
            mStrTransportType = mSelObj.optString("Transport_Type")
            mStrInvNum = mSelObj.optString("Invoice_Number")
            mStrWH = mSelObj.optString("Warehouse")
        }
        catch (ex:Exception){ex.stackTrace}
    }

    /**
     * Class - Filter Adapter
     */
    inner class FilterAdapter(var jsonArray: JSONArray) : RecyclerView.Adapter<FilterAdapter.ViewHolder>() {

        /**
         * One adapter serves every list tab, because binding reads the fragment's
         * mStrSelFilterType and selected ids. This method only swaps the array, and the caller
         * must redraw.
         */
        fun setData(array: JSONArray) {
            jsonArray = array
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var chkBx: KaroCheckBox = view.findViewById(R.id.checkbox)
        }

        override fun onCreateViewHolder(parent: ViewGroup, pos: Int): ViewHolder { // Inflate the custom layout
            val itemView = LayoutInflater.from(context).inflate(R.layout.template_filter_checkbox, parent, false)
            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ViewHolder, pos: Int) {
            try {
                val jObj = jsonArray.optJSONObject(pos)
                var strValue = ""
                // Rows are recycled, so each bind first resets the checkbox to unchecked with the
                // unselected style. Only a row whose id matches the active category's selected id
                // is checked again.
                holder.chkBx.isChecked = false
                LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, false)
                // Each category has its own name and id keys. For example, on the warehouse tab a
                // row whose wh_id equals mStrWH shows its warehouse_name and is checked.
                when (mStrSelFilterType) {
                    "STATE" -> {
                        strValue = jObj.optString("state_name")
                        val id = jObj.optString("state_id")
                        if (id == mStrSelState) {
                            holder.chkBx.isChecked = true
                            LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, true)
                        }
                    }
                    "CITY" -> {
                        strValue = jObj.optString("city_name")
                        val id = jObj.optString("city_id")
                        if (id == mStrSelCity) {
                            holder.chkBx.isChecked = true
                            LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, true)
                        }
                    }
                    "TRANSPORT" -> {
                        strValue = jObj.optString("name")
                        val id = jObj.optString("id")
                        if (id == mStrTransportType) {
                            holder.chkBx.isChecked = true
                            LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, true)
                        }
                    }
                    "WH" -> {
                        strValue = jObj.optString("warehouse_name")
                        val id = jObj.optString("wh_id")
                        if (id == mStrWH) {
                            holder.chkBx.isChecked = true
                            LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, true)
                        }
                    }
                }
                holder.chkBx.text = strValue
            }
            catch (ex:Exception){ex.stackTrace}
        }

        override fun getItemCount(): Int {
            // Counts rows from the adapter's own array, which showList keeps equal to mListArray.
            return jsonArray.length()
        }
    }
}
