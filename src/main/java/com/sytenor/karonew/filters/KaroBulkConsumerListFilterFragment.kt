/*
 * Shows a bottom-sheet filter where the user picks at most one state, one city and one user type
 * and types a keyword, then passes them as one JSON object to an apply listener. onCreateView
 * finds the views, resets the selections through initialize, and connects the four tab buttons to
 * layoutVisibility. layoutVisibility chooses which JSONArray goes into the single shared
 * FilterAdapter through showList. States load first, and user types load only after states
 * succeed. Cities reload each time the city tab opens, keyed by the selected state.
 * mStrSelFilterType decides which JSON keys are read on tap and bind, and whether an async result
 * is shown.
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
import com.sytenor.karonew.customclasses.KaroEditText
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import com.sytenor.karonew.interfaces.KaroIRecyclerViewItemClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroRecyclerTouchListener
import com.sytenor.karonew.services.DBService.KaroCityService
import com.sytenor.karonew.services.DBService.KaroEntityService
import com.sytenor.karonew.services.DBService.KaroStateService

import org.json.JSONArray
import org.json.JSONObject

/**
 * Each category holds one id string, and an empty string means nothing is chosen. User type is the
 * exception: initialize and Clear All reset it to Const.EntityType.BULK_CONSUMER, not to empty.
 */
class KaroBulkConsumerListFilterFragment : BottomSheetDialogFragment() {
    /**
     * Assigned in onCreateView before initialize runs, because initialize calls
     * layoutVisibility(0), which sets this label's text.
     */
    lateinit var mTxtStateCityLabel: KaroTextView

    private var fragmentView: View? = null
    /**
     * Overwritten with the hosting activity in onCreateView, so a value from setMContext does not
     * survive view creation. The services and checkbox styling dereference it with !!.
     */
    private var mContext: Context? = null
    /**
     * Must be set before Apply is tapped. When it is null, the Apply handler throws before
     * hideDialog, the catch drops the exception, and the sheet stays open.
     */
    private var mApplyListener: KaroIApplyFilterClickListener? = null

    private var mListView: RecyclerView? = null
    private var mCoordinatorLayout: CoordinatorLayout? = null
    private var mBottomSheet: FrameLayout? = null

    private var mUserTypeBtn: KaroTextView? = null
    private var mBtnKeyword: KaroTextView? = null
    private var mClearAll: KaroTextView? = null
    private var mStateBtn: KaroTextView? = null
    private var mCityBtn: KaroTextView? = null
    private var mApplyBtn: KaroButton? = null

    private var mStateLayout: LinearLayout? = null
    private var mCityLayout: LinearLayout? = null
    private var mLayoutKeyWord: LinearLayout? = null
    private var mEdtTxtSearch: KaroEditText? = null

    /**
     * The array the list currently shows. The tap handler reads row objects by position from it,
     * so it must stay the same array the adapter holds; showList assigns both together.
     */
    private var mListArray = JSONArray()
    /**
     * Cached from getStateList and reused on every visit to the state tab.
     */
    private var mStateArr = JSONArray()
    /**
     * Replaced on each visit to the city tab, because its contents depend on the selected state.
     */
    private var mCityArray = JSONArray()
    /**
     * Holds only the entity types kept by getEntityType's filter.
     */
    private var mTypeArray = JSONArray()

    private var mAdapter: FilterAdapter? = null
    private lateinit var mSheetBehavior: BottomSheetBehavior<FrameLayout>

    /**
     * One of "STATE", "CITY" or "USER_TYPE". The keyword tab leaves the previous value in place,
     * so the hidden list keeps that tab's keys.
     */
    private var mStrSelFilterType = ""
    private var mStrSelState = ""
    private var mStrSelCity = ""
    private var mStrFrom = ""
    private var mStrSearch = ""
    private var mStrSelUserType = ""

    /**
     * Rebuilt from scratch on Apply with the keys State_Id, City_Id, User_Type and Search_Key.
     * setFilter reads the same keys back when the sheet is restored from arguments.
     */
    private var mSelObj: JSONObject? = null
    /**
     * False only between a restore from arguments and the first opening of the keyword tab.
     */
    private var mIsNewInstance = true

    //region Setter
    fun setMContext(mContext: Context?) {
        this.mContext = mContext
    }

    fun setMApplyListener(mApplyListener: KaroIApplyFilterClickListener?) {
        this.mApplyListener = mApplyListener
    }

    fun setMBottomSheet(mBottomSheet: FrameLayout?) {
        this.mBottomSheet = mBottomSheet
    }

    fun setMCoordinatorLayout(mCoordinatorLayout: CoordinatorLayout?) {
        this.mCoordinatorLayout = mCoordinatorLayout
    }

    fun setMAdapter(mAdapter: FilterAdapter?) {
        this.mAdapter = mAdapter
    }

    /**
     * Changes only the state id; callers that change the state must clear the city themselves, as
     * the tap handler does.
     */
    fun setMStrSelState(mStrSelState: String) {
        this.mStrSelState = mStrSelState
    }

    fun setMStrSelCity(mStrSelCity: String) {
        this.mStrSelCity = mStrSelCity
    }

    fun setMStrFrom(mStrFrom: String) {
        this.mStrFrom = mStrFrom
    }

    fun setMStrSelUserType(mStrSelUserType: String) {
        this.mStrSelUserType = mStrSelUserType
    }

    fun setMStrSearch(mStrSearch: String) {
        this.mStrSearch = mStrSearch
    }

    fun setMSelObj(mSelObj: JSONObject?) {
        this.mSelObj = mSelObj
    }

    fun setMIsNewInstance(mIsNewInstance: Boolean) {
        this.mIsNewInstance = mIsNewInstance
    }
    //endregion

    //region Getter
    fun getMContext(): Context? {
        return mContext
    }

    fun getMBottomSheet(): FrameLayout? {
        return mBottomSheet
    }

    fun getMCoordinatorLayout(): CoordinatorLayout? {
        return mCoordinatorLayout
    }

    fun getMAdapter(): FilterAdapter? {
        return mAdapter
    }

    fun getMStrSelState(): String {
        return mStrSelState
    }

    fun getMStrSelCity(): String {
        return mStrSelCity
    }

    fun getMStrFrom(): String {
        return mStrFrom
    }

    fun getMStrSearch(): String {
        return mStrSearch
    }

    fun getMStrSelUserType(): String {
        return mStrSelUserType
    }

    fun getMApplyListener(): KaroIApplyFilterClickListener? {
        return mApplyListener
    }

    fun getMSelObj(): JSONObject? {
        return mSelObj
    }

    fun getMIsNewInstance(): Boolean {
        return mIsNewInstance
    }
    //endregion

    //region Initialize

    fun hideDialog() {
        // Any exception from dismiss is printed and dropped, so callers carry on either way.
        try {
            dismiss()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Order matters here. Every findViewById must come before initialize, because initialize and
     * layoutVisibility use these views with !!. Its showList call normally meets a still-null
     * mAdapter. showList assigns mListArray = mStateArr before the null adapter throws, so the
     * adapter created below starts on the state array. Any exception ends wiring early, but the
     * partly wired view is still returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView = inflater.inflate(R.layout.filter_bulk_comsumer_list_bottom_sheet_layout, container, false)
        try {
            mContext = activity
            val bundle = arguments

            //This is list view
            mListView = fragmentView!!.findViewById(R.id.stateList)

            //Bottom SheetID and Bottom Sheet Behaviour
            mCoordinatorLayout = fragmentView!!.findViewById(R.id.main_content)
            mBottomSheet = mCoordinatorLayout!!.findViewById(R.id.bottom_sheet)
            // BottomSheetBehavior.from throws IllegalArgumentException if bottom_sheet is not a
            // CoordinatorLayout child with a BottomSheetBehavior. The catch then skips all the
            // listener setup below.
            mSheetBehavior = BottomSheetBehavior.from(mBottomSheet)

            //Apply and clear all buttons
            mApplyBtn = fragmentView!!.findViewById(R.id.button)
            mClearAll = fragmentView!!.findViewById(R.id.txtClearAll)

            //This is for buttons
            mStateBtn = fragmentView!!.findViewById(R.id.stateBtn)
            mCityBtn = fragmentView!!.findViewById(R.id.cityBtn)
            mUserTypeBtn = fragmentView!!.findViewById(R.id.userTypeBtn)
            mBtnKeyword = fragmentView!!.findViewById(R.id.keyWordsBtn)

            //this is for layout list
            mStateLayout = fragmentView!!.findViewById(R.id.stateListLayout)
            mCityLayout = fragmentView!!.findViewById(R.id.cityListLayout)
            mLayoutKeyWord = fragmentView!!.findViewById(R.id.keywordLayout)
            mEdtTxtSearch = fragmentView!!.findViewById(R.id.edtTxtKeyword)
            mTxtStateCityLabel = fragmentView!!.findViewById(R.id.txtTitle)

            // Sets the default selections and the state-tab look before the adapter exists.
            initialize()

            //Set List View
            LayoutUtility.setRecyclerListView(mListView!!, context!!)

            //Set Adapter
            mAdapter = FilterAdapter(mListArray)
            mListView!!.adapter = mAdapter

            //Set Button click listener view
            mStateBtn!!.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        layoutVisibility(0)
                    }
                }
            )

            mCityBtn!!.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        layoutVisibility(1)
                    }
                }
            )

            mUserTypeBtn!!.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        layoutVisibility(2)
                    }
                }
            )

            mBtnKeyword!!.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        layoutVisibility(3)
                    }
                }
            )

            //Bottom Sheet Callback
            mSheetBehavior.setBottomSheetCallback(
                object : BottomSheetBehavior.BottomSheetCallback() {
                    // Dismisses the dialog when the sheet is dragged fully hidden, so an invisible
                    // dialog does not stay on screen.
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            dismiss()
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    }
                }
            )

            //List item click event
            mListView!!.addOnItemTouchListener(
                KaroRecyclerTouchListener(
                    activity!!,
                    mListView!!,
                    object : KaroIRecyclerViewItemClickListener {
                        override fun onClick(view: View, position: Int) {
                            try {
                                val obj = mListArray.optJSONObject(position)
                                // The row root must be a LinearLayout whose first child is the
                                // KaroCheckBox. Otherwise the cast throws, the catch drops it and
                                // nothing is selected.
                                val checkboxLayout = view as LinearLayout
                                val chkbx = checkboxLayout.getChildAt(0)
                                var isCheck = !(chkbx as KaroCheckBox).isChecked
                                when (mStrSelFilterType) {
                                    "STATE" -> {
                                        val strId = obj.optString("state_id")
                                        if (isCheck) {
                                            setMStrSelState(strId)
                                        } else {
                                            setMStrSelState("")
                                        }
                                        //here we clear the selected city
                                        setMStrSelCity("")
                                    }

                                    "CITY" -> {
                                        val strId = obj.optString("city_id")
                                        if (isCheck) {
                                            setMStrSelCity(strId)
                                        } else {
                                            setMStrSelCity("")
                                        }
                                    }

                                    "USER_TYPE" -> {
                                        val strId = obj.optString("lookup_code")
                                        if (isCheck) {
                                            setMStrSelUserType(strId)
                                        } else {
                                            setMStrSelUserType("")
                                        }
                                    }
                                }
                            } catch (ignore: Exception) {
                            }
                            // Outside the try, so the list rebinds even when the tap could not be
                            // handled.
                            mAdapter!!.notifyDataSetChanged()
                        }

                        override fun onLongClick(view: View, position: Int) {}
                    }
                )
            )

            // Restores the same defaults as initialize, with user type going back to
            // BULK_CONSUMER. Only the city tab reloads its rows, because its contents depend on
            // the state that was just cleared. mSelObj is left as it was until the next Apply.
            mClearAll!!.setOnClickListener {
                setMStrSelState("")
                setMStrSelCity("")
                setMStrSelUserType(Const.EntityType.BULK_CONSUMER)
                setMStrSearch("")
                // Apply reads the keyword from the box, not from mStrSearch, so the box must be
                // cleared too.
                mEdtTxtSearch!!.setTxt("")
                if (mStrSelFilterType == "CITY") {
                    mCityArray = JSONArray()
                    showList(mCityArray)
                    getCityByState()
                }
                mAdapter!!.notifyDataSetChanged()
            }

            //On Apply Btn Click
            mApplyBtn!!.setOnClickListener(
                object : View.OnClickListener {
                    // Builds a fresh object each time, so keys from an earlier Apply never leak
                    // in. Any exception, including a null listener, is dropped before hideDialog
                    // and leaves the sheet open.
                    override fun onClick(v: View?) {
                        try {
                            setMSelObj(JSONObject())
                            // The keyword is taken from the box at Apply time, so unsaved typing
                            // is included.
                            setMStrSearch(mEdtTxtSearch!!.getText().toString())
                            getMSelObj()!!.put("State_Id", getMStrSelState())
                            getMSelObj()!!.put("City_Id", getMStrSelCity())
                            getMSelObj()!!.put("User_Type", getMStrSelUserType())
                            getMSelObj()!!.put("Search_Key", getMStrSearch())
                            getMApplyListener()!!.onApply(getMSelObj()!!)
                            hideDialog()
                        } catch (ignore: Exception) {
                        }

                    }
                }
            )

            // With arguments, selections are restored from the "SelObj" JSON string and the lists
            // are fetched as for a new sheet. mIsNewInstance = false makes the keyword tab refill
            // the search box the first time it opens.
            if (bundle != null) {
                mIsNewInstance = false
                val strSelObj = bundle.getString("SelObj")
                // "SelObj" must hold a JSON object string. If it is missing or malformed, the
                // constructor throws and control jumps to the catch, skipping getStateList below.
                mSelObj = JSONObject(strSelObj)
                // Overwrites the defaults initialize set with the restored ids.
                setFilter()
                layoutVisibility(0)
                showList(mStateArr)
            }
            // Starts the load chain: states first, then user types once states succeed.
            getStateList()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return fragmentView
    }

    /**
     * optString returns "" for an absent key. So a missing key means no selection, and a missing
     * User_Type gives "" rather than BULK_CONSUMER.
     */
    fun setFilter() {
        mStrSelState = mSelObj!!.optString("State_Id")
        mStrSelCity = mSelObj!!.optString("City_Id")
        mStrSelUserType = mSelObj!!.optString("User_Type")
        mStrSearch = mSelObj!!.optString("Search_Key")
    }

    /**
     * pos is 0 to 3, and any other value changes nothing. The active tab gets a white background
     * and alpha 0.9, the rest the XML background color and alpha 0.5. The state, city and
     * user-type tabs all reuse mStateLayout with a different title.
     */
    private fun layoutVisibility(pos: Int) {
        when (pos) {
            0 -> {
                // state button
                mStrSelFilterType = "STATE"
                mStateLayout!!.visibility = View.VISIBLE
                mLayoutKeyWord!!.visibility = View.GONE
                mTxtStateCityLabel.setText(R.string.filter_select_state_label)

                mStateBtn!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                mCityBtn!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                mUserTypeBtn!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                mBtnKeyword!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))

                mStateBtn!!.alpha = (0.9).toFloat()
                mCityBtn!!.alpha = (0.5).toFloat()
                mUserTypeBtn!!.alpha = (0.5).toFloat()
                mBtnKeyword!!.alpha = (0.5).toFloat()
                // The array returned for the current state id replaces the cache before it is
                // shown.
                mStateArr = NetworkUtility.higlightSelect(mStateArr, "state_id", mStrSelState)
                showList(mStateArr)
            }
            1 -> {
                mStrSelFilterType = "CITY"
                // city button
                mStateLayout!!.visibility = View.VISIBLE
                mLayoutKeyWord!!.visibility = View.GONE
                mTxtStateCityLabel.setText(R.string.filter_select_city_label)

                mStateBtn!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                mCityBtn!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                mUserTypeBtn!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                mBtnKeyword!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))

                mStateBtn!!.alpha = (0.5).toFloat()
                mCityBtn!!.alpha = (0.9).toFloat()
                mUserTypeBtn!!.alpha = (0.5).toFloat()
                mBtnKeyword!!.alpha = (0.5).toFloat()
                // Showing an empty array first keeps the previous state's cities off screen while
                // getCityByState is in flight.
                mCityArray = JSONArray()
                showList(mCityArray)
                getCityByState()
            }
            2 -> {
                // user type button
                mStrSelFilterType = "USER_TYPE"
                mStateLayout!!.visibility = View.VISIBLE
                mLayoutKeyWord!!.visibility = View.GONE
                mTxtStateCityLabel.setText(R.string.filter_select_user_type_label)

                mStateBtn!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                mCityBtn!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                mUserTypeBtn!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                mBtnKeyword!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))

                mStateBtn!!.alpha = (0.5).toFloat()
                mCityBtn!!.alpha = (0.5).toFloat()
                mUserTypeBtn!!.alpha = (0.9).toFloat()
                mBtnKeyword!!.alpha = (0.5).toFloat()
                mTypeArray = NetworkUtility.higlightSelect(mTypeArray, "lookup_code", mStrSelUserType)
                showList(mTypeArray)
            }
            // mStrSelFilterType is left unchanged here. Async results for the previous tab can
            // therefore still refresh the hidden list.
            3 -> {
                // keyword button
                if (!mIsNewInstance) {
                    mEdtTxtSearch!!.setTxt(mStrSearch)
                    mIsNewInstance = true
                }
                mStateLayout!!.visibility = View.GONE
                mLayoutKeyWord!!.visibility = View.VISIBLE

                mStateBtn!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                mCityBtn!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                mUserTypeBtn!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                mBtnKeyword!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))

                mStateBtn!!.alpha = (0.5).toFloat()
                mCityBtn!!.alpha = (0.5).toFloat()
                mUserTypeBtn!!.alpha = (0.5).toFloat()
                mBtnKeyword!!.alpha = (0.9).toFloat()
            }
        }
    }

    /**
     * Sets the defaults every new sheet starts with: state tab open, nothing chosen, user type
     * BULK_CONSUMER and an empty mSelObj. The city layout is hidden here and shown nowhere else.
     */
    private fun initialize() {
        mStateLayout!!.visibility = View.VISIBLE
        mCityLayout!!.visibility = View.GONE
        mLayoutKeyWord!!.visibility = View.GONE
        mStateBtn!!.alpha = (0.9).toFloat()
        mCityBtn!!.alpha = (0.5).toFloat()
        mStrSelFilterType = "STATE"
        mStrSelState = ""
        mStrSelCity = ""
        mStrSearch = ""
        mStrSelUserType = Const.EntityType.BULK_CONSUMER
        mSelObj = JSONObject()
        layoutVisibility(0)
    }

    //endregion

    //region Bottom Sheet Show Listener
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // If dialog is null, the exception also skips super.onViewCreated, since both calls share
        // this try.
        try {
            this.dialog!!.setOnShowListener { dialogInterface -> LayoutUtility.bottomSheetDialog(dialogInterface, mSheetBehavior) }
            super.onViewCreated(view, savedInstanceState)
        } catch (ignore: Exception) {
        }
    }
    //endregion

    //region State List
    fun getStateList() {
        // On success the states are cached but shown only if the state tab is still active, and
        // then user types are requested. onFail and onNoData end the chain, so neither list
        // changes.
        try {
            val
                    karoStateService: KaroStateService = KaroStateService(mContext!!)
            karoStateService.getStateList(mContext!!, object :
                KaroIResponseHandler {

                override fun onSuccess(data: Any) {
                    mStateArr = data as JSONArray
                    if (mStrSelFilterType == "STATE") {
                        showList(mStateArr)
                    }
                    getEntityType()
                }

                override fun onFail(data: Any) {
                }

                override fun onNoData(data: Any) {
                }
            })
        } catch (ignore: Exception) {

        }

    }
    //endregion

    //region User Type
    fun getEntityType() {
        // Each response rebuilds mTypeArray in full, so a reply that arrives late simply replaces
        // the earlier list.
        try {
            val karoEntityService: KaroEntityService = KaroEntityService(mContext!!)
            karoEntityService.getAllEntityType(mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    val array = data as JSONArray
                    // The types are shown from here only if the user-type tab is open. Otherwise
                    // they appear when that tab calls showList.
                    val limit = array.length()
                    mTypeArray = JSONArray()
                    for (pos in 0 until limit) {
                        val obj = array.optJSONObject(pos)
                        val strValue = obj.optString("lookup_code")
                        val karoApp: KaroAppController = KaroAppController.getInstance()
                        // Only types that pass checkIsBcRwa are kept. mTypeArray was emptied
                        // above, so a second call does not add duplicates.
                        if (karoApp.checkIsBcRwa(strValue)) {
                            mTypeArray.put(obj)
                        }
                    }
                    if (mStrSelFilterType == "USER_TYPE") {
                        showList(mTypeArray)
                    }
                }

                override fun onFail(data: Any) {
                }

                override fun onNoData(data: Any) {
                }
            })
        } catch (ignore: Exception) {
        }
    }
    //endregion

    //region City By State
    fun getCityByState() {
        // Uses mStrSelState at the moment of the call, so with no state chosen it requests with
        // "". A reply for an old state can still arrive after the user picks another.
        try {
            val karoCityService: KaroCityService = KaroCityService(mContext!!)
            karoCityService.getCityListByState(
                mStrSelState, mContext!!,
                object : KaroIResponseHandler {
                    override fun onSuccess(data: Any) {
                        // The selected city id is highlighted before display. The rows are shown
                        // only if the city tab is still active.
                        mCityArray = data as JSONArray
                        mCityArray = NetworkUtility.higlightSelect(mCityArray, "city_id", getMStrSelCity())
                        if (mStrSelFilterType == "CITY") {
                            showList(mCityArray)
                        }
                    }

                    override fun onFail(data: Any) {

                    }

                    override fun onNoData(data: Any) {
                        // Unlike onSuccess, this shows the empty array whichever tab is active.
                        mCityArray = JSONArray()
                        showList(mCityArray)
                    }
                }
            )
        } catch (ignore: Exception) {

        }

    }
    //endregion

    //region set listview and adapter
    fun showList(arr: JSONArray) {
        // mListArray is assigned before the adapter is touched. If mAdapter is null, the exception
        // is dropped after that assignment.
        try {
            mListArray = arr
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        } catch (ignore: Exception) {}
    }

    /**
     * An inner class, so at bind time it reads the fragment's current filter type and selected ids
     * directly. The filter type decides which JSON key gives the label and which gives the id.
     */
    inner class FilterAdapter
    constructor(var jsonArray: JSONArray) : RecyclerView.Adapter<FilterAdapter.ViewHolder>() {

        // Does not notify; callers must call notifyDataSetChanged after it, as showList does.
        fun setData(jsonArray: JSONArray) {
            this.jsonArray = jsonArray
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val v: View = LayoutInflater.from(getContext()).inflate(R.layout.template_filter_checkbox, parent, false)
            val viewHolder: ViewHolder = ViewHolder(v)
            return viewHolder
        }

        // Every bind starts unchecked with the plain style, because recycled holders would
        // otherwise keep the previous row's check. Example: on the city tab with mStrSelCity "5",
        // only the row whose "city_id" is "5" ends up checked and styled as selected.
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val obj = jsonArray.optJSONObject(position)
                holder.chkBx.setChecked(false)
                var strValue = ""
                LayoutUtility.setChkBxStyle(getMContext()!!, holder.chkBx, false)

                when (mStrSelFilterType) {
                    "STATE" -> {
                        strValue = obj.optString("state_name")
                        val strId = obj.optString("state_id")
                        if (strId == getMStrSelState()) {
                            holder.chkBx.setChecked(true)
                            LayoutUtility.setChkBxStyle(getMContext()!!, holder.chkBx, true)
                        }
                    }

                    "CITY" -> {
                        strValue = obj.optString("city_name")
                        val strId = obj.optString("city_id")
                        if (strId == getMStrSelCity()) {
                            holder.chkBx.setChecked(true)
                            LayoutUtility.setChkBxStyle(getMContext()!!, holder.chkBx, true)
                        }
                    }

                    "USER_TYPE" -> {
                        strValue = obj.optString("description")
                        val strId = obj.optString("lookup_code")
                        if (strId == getMStrSelUserType()) {
                            holder.chkBx.setChecked(true)
                            LayoutUtility.setChkBxStyle(getMContext()!!, holder.chkBx, true)
                        }
                    }
                }
                // A null row makes optString throw before this line. A recycled holder then keeps
                // its old text, unchecked.
                holder.chkBx.setText(strValue)
            } catch (ignored: Exception) {
            }
        }

        override fun getItemCount(): Int {
            // Counts the array most recently passed to the constructor or setData.
            return jsonArray.length()
        }

        inner class  ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * The row layout must contain R.id.checkbox as a KaroCheckBox, or holder creation
             * throws ClassCastException.
             */
            var chkBx: KaroCheckBox = itemView.findViewById<View>(R.id.checkbox) as KaroCheckBox
        }
    }
    //endregion
}
