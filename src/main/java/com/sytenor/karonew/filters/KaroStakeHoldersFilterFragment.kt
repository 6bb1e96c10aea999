/*
 * Shows a bottom sheet where the user picks at most one state, one city and one stakeholder type,
 * and types a keyword. The choice is then passed to a listener as a JSON object. onCreateView
 * finds the views and builds one adapter over the shared mListArray. It then calls initialize,
 * which resets the selection and opens the state tab, then restores a selection from the arguments
 * if one is given. Last, it starts the chained loads: entity types first, then states. Cities are
 * fetched again each time their tab opens. The tap handler and the adapter both read the selection
 * strings and mStrSelFilterType. Service replies redraw the list only if their tab is still the
 * open one.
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
import com.sytenor.karonew.customclasses.KaroButton
import com.sytenor.karonew.customclasses.KaroCheckBox
import com.sytenor.karonew.customclasses.KaroEditText
import com.sytenor.karonew.customclasses.KaroTextView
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
 * Bottom sheet for filtering stakeholders by state, city, user type and keyword. Apply hands
 * mApplyListener a JSONObject with the keys State_Id, City_Id, User_Type and Search_Key, where an
 * empty string means no filter. A "SelObj" argument restores an earlier selection.
 */
class KaroStakeHoldersFilterFragment : BottomSheetDialogFragment() {

    /**
     * Header above the shared list; layoutVisibility switches its text to the state, city or
     * user-type prompt.
     */
    lateinit var mTxtStateCityLabel: KaroTextView
    /**
     * Array currently on screen; showList points both this field and the adapter at the same
     * array, so a tapped position indexes the row the user sees.
     */
    private var mListArray: JSONArray = JSONArray()
    private lateinit var fragmentView: View
    /**
     * Created once in onCreateView and reused for all three list tabs; every later !! on it relies
     * on that order.
     */
    var mAdapter: FilterAdapter? = null
    private lateinit var mListView: RecyclerView
    var mCoordinatorLayout: CoordinatorLayout? = null
    var mBottomSheet: FrameLayout? = null
    /**
     * Behaviour of the sheet inside main_content; it drives drag-to-dismiss and is handed to
     * LayoutUtility when the dialog shows.
     */
    private lateinit var mSheetBehavior: BottomSheetBehavior<FrameLayout>
    private lateinit var mApplyBtn: KaroButton
    private lateinit var mClearAll: KaroTextView
    private lateinit var mStateBtn: KaroTextView
    private lateinit var mCityBtn: KaroTextView
    private lateinit var mUserTypeBtn: KaroTextView
    private lateinit var mBtnKeyword: KaroTextView
    /**
     * Cached lists per tab. States and user types load once per onCreateView; the city array is
     * emptied and refetched whenever the city tab opens or Clear All runs on it.
     */
    private var mStateArr: JSONArray = JSONArray()
    private var mCityArray: JSONArray = JSONArray()
    private var mTypeArray: JSONArray = JSONArray()
    private lateinit var mStateLayout: LinearLayout
    private lateinit var mCityLayout: LinearLayout
    private lateinit var mUserTypeLayout: LinearLayout
    private lateinit var mLayoutKeyWord: LinearLayout
    /**
     * Keyword input; Apply reads it directly, so typed text counts even if the keyword tab was
     * never left.
     */
    private lateinit var mEdtTxtSearch: KaroEditText

    /**
     * "STATE", "CITY" or "USER_TYPE"; the keyword tab leaves it at the last list tab.
     */
    private var mStrSelFilterType = ""

    /**
     * Each type holds at most one selected id; an empty string means nothing is selected.
     */
    var mStrSelState = ""
    var mStrSelCity = ""
    var mStrSelUserType = ""
    /**
     * Keyword kept across tab switches; layoutVisibility copies the field into it untrimmed when
     * leaving the keyword tab, while Apply trims it.
     */
    var mStrSearch = ""
    /**
     * Last selection, built by Apply or read from the arguments; initialize replaces it with an
     * empty object.
     */
    var mSelObj: JSONObject? = null
    var mContext: Context? = null

    /**
     * Set to false only when restoring from "SelObj"; the keyword tab then refills the text field.
     */
    var mIsNewInstance: Boolean = true

    /**
     * Must be set before Apply is tapped; if it is null the !! throws inside the try, nothing is
     * sent and the dialog stays open.
     */
    var mApplyListener: KaroIApplyFilterClickListener? = null

    /**
     * Prints rather than propagates any exception from dismiss, so callers such as the Apply
     * handler are not interrupted.
     */
    fun hideDialog() {
        try {
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Every step runs inside one try; an exception part way leaves the later listeners unset but
     * still returns the inflated view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        fragmentView = inflater.inflate(R.layout.filter_seller_list_bottom_sheet_layout, container, false)
        try {
            // The hosting activity is the Context for all service calls and checkbox styling;
            // those calls use mContext!!, so they throw if it is null.
            mContext = activity as Context?
            val args = arguments

            mListView = fragmentView.findViewById(R.id.stateList)
            mCoordinatorLayout = fragmentView.findViewById<View>(R.id.main_content) as CoordinatorLayout
            mBottomSheet = mCoordinatorLayout!!.findViewById(R.id.bottom_sheet)
            mSheetBehavior = BottomSheetBehavior.from(mBottomSheet!!)
            mApplyBtn = fragmentView.findViewById(R.id.button)
            mClearAll = fragmentView.findViewById(R.id.txtClearAll)
            mStateBtn = fragmentView.findViewById(R.id.stateBtn)
            mCityBtn = fragmentView.findViewById(R.id.cityBtn)
            mUserTypeBtn = fragmentView.findViewById(R.id.userTypeBtn)
            mBtnKeyword = fragmentView.findViewById(R.id.keyWordsBtn)
            mStateLayout = fragmentView.findViewById(R.id.stateListLayout)
            mCityLayout = fragmentView.findViewById(R.id.cityListLayout)
            mUserTypeLayout = fragmentView.findViewById(R.id.userTypeListLayout)
            mLayoutKeyWord = fragmentView.findViewById(R.id.keywordLayout)
            mEdtTxtSearch = fragmentView.findViewById(R.id.edtTxtKeyword)
            mTxtStateCityLabel = fragmentView.findViewById(R.id.txtTitle)

            LayoutUtility.setRecyclerListView(mListView, context!!)
            mAdapter = FilterAdapter(mListArray)
            mListView.adapter = mAdapter

            // Uses the views and the adapter above, so it runs after them.
            initialize()

            mStateBtn.setOnClickListener { layoutVisibility(0) }
            mCityBtn.setOnClickListener { layoutVisibility(1) }
            mUserTypeBtn.setOnClickListener { layoutVisibility(2) }
            mBtnKeyword.setOnClickListener { layoutVisibility(3) }

            // A sheet dragged fully down dismisses the dialog.
            mSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })

            // A tap selects the row unless it was already checked, which clears that type.
            mListView.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mListView, object : KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {
                    try {
                        // Reads from the array currently shown, so the position matches whichever
                        // tab is open.
                        val obj = mListArray.optJSONObject(position)
                        val isChkd = (view as LinearLayout).getChildAt(0) as KaroCheckBox
                        // The checkbox still shows its state from before the tap, so the new state
                        // is its inverse. Tapping an unticked row gives true and stores that row's
                        // id, which replaces any other id and keeps one choice per type.
                        val isChecked = !isChkd.isChecked
                        when (mStrSelFilterType) {
                            "STATE" -> {
                                if (isChecked) {
                                    mStrSelState = obj.optString("state_id")
                                } else {
                                    mStrSelState = ""
                                }
                                // Cities are listed per state, so a change of state drops the city.
                                mStrSelCity = ""
                            }
                            "CITY" -> {
                                if (isChecked) {
                                    mStrSelCity = obj.optString("city_id")
                                } else {
                                    mStrSelCity = ""
                                }
                            }
                            "USER_TYPE" -> {
                                if (isChecked) {
                                    mStrSelUserType = obj.optString("lookup_code")
                                } else {
                                    mStrSelUserType = ""
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.stackTrace
                    }
                    // Rebinding every row moves the tick, since onBindViewHolder ticks only the
                    // row whose id equals the stored selection; this runs even if the lookup above
                    // threw.
                    mAdapter!!.notifyDataSetChanged()
                }

                override fun onLongClick(view: View, position: Int) {

                }
            }))

            mClearAll.setOnClickListener {
                mStrSelState = ""
                mStrSelCity = ""
                mStrSelUserType = ""
                mStrSearch = ""
                mEdtTxtSearch.setTxt("")
                // The city list belongs to the cleared state, so it is asked for again.
                if (mStrSelFilterType.equals("CITY")) {
                    mCityArray = JSONArray()
                    showList(mCityArray)
                    getCityByState()
                }
                // On the state and user-type tabs the list stays and this rebind only clears the
                // ticks.
                mAdapter!!.notifyDataSetChanged()
            }

            mApplyBtn.setOnClickListener {
                try {
                    mSelObj = JSONObject()
                    // The field is read here, not mStrSearch, so the keyword counts even while the
                    // keyword tab is still open.
                    mStrSearch = mEdtTxtSearch.getText().toString().trim()
                    mSelObj!!.put("State_Id", mStrSelState)
                    mSelObj!!.put("City_Id", mStrSelCity)
                    mSelObj!!.put("User_Type", mStrSelUserType)
                    mSelObj!!.put("Search_Key", mStrSearch)
                    mApplyListener!!.onApply(mSelObj!!)
                    // Reached only when onApply returns normally.
                    hideDialog()
                } catch (e: Exception) {
                    e.stackTrace
                }
            }

            // Runs after initialize, so the restored ids overwrite its resets; the state tab it
            // opened ticks the restored state once the states arrive.
            if (args != null && args.containsKey("SelObj")) {
                mIsNewInstance = false
                mSelObj = JSONObject(args.getString("SelObj"))
                setFilter()
            }
            // User types first, then states; the restored ids tick their rows.
            getEntityType()
        } catch (e: Exception) {
            e.stackTrace
        }

        return fragmentView
    }

    /**
     * optString yields an empty string for a missing key, so an absent key restores as no filter;
     * mSelObj must already be set, which onCreateView does just before.
     */
    fun setFilter() {
        mStrSelState = mSelObj!!.optString("State_Id")
        mStrSelCity = mSelObj!!.optString("City_Id")
        mStrSelUserType = mSelObj!!.optString("User_Type")
        mStrSearch = mSelObj!!.optString("Search_Key")
        mEdtTxtSearch.setTxt(mStrSearch)
    }

    /**
     * pos 0 = state, 1 = city, 2 = user type, 3 = keyword. The three list tabs share one
     * RecyclerView and swap only its data and mStrSelFilterType.
     */
    private fun layoutVisibility(pos: Int) {
        // Saves typed text before the keyword layout can be hidden, so switching away and back
        // keeps it.
        if (mLayoutKeyWord.visibility == View.VISIBLE) mStrSearch = mEdtTxtSearch.text.toString()
        // Order matches pos: the chosen tab gets a white background at 0.9 alpha and the other
        // three the XML background colour at 0.5.
        val tabs = arrayOf(mStateBtn, mCityBtn, mUserTypeBtn, mBtnKeyword)
        for (i in tabs.indices) {
            if (i == pos) {
                tabs[i].setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                tabs[i].alpha = 0.9f
            } else {
                tabs[i].setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                tabs[i].alpha = 0.5f
            }
        }
        if (pos == 3) {
            // A restored instance refills the field with the saved keyword, which holds any
            // text typed before the keyword tab was left.
            if (!mIsNewInstance) {
                mEdtTxtSearch.setTxt(mStrSearch)
            }
            mStateLayout.visibility = View.GONE
            mLayoutKeyWord.visibility = View.VISIBLE
            // The previous list tab's type stays set, so a late reply for that tab still refreshes
            // the hidden list.
            return
        }
        mStateLayout.visibility = View.VISIBLE
        mLayoutKeyWord.visibility = View.GONE
        when (pos) {
            0 -> {
                mStrSelFilterType = "STATE"
                mTxtStateCityLabel.setText(R.string.filter_select_state_label)
                mStateArr = NetworkUtility.higlightSelect(mStateArr, "state_id", mStrSelState)
                showList(mStateArr)
            }
            1 -> {
                mStrSelFilterType = "CITY"
                mTxtStateCityLabel.setText(R.string.filter_select_city_label)
                // Cities depend on the chosen state, so they are fetched each time this tab opens.
                mCityArray = JSONArray()
                showList(mCityArray)
                getCityByState()
            }
            2 -> {
                mStrSelFilterType = "USER_TYPE"
                mTxtStateCityLabel.setText(R.string.filter_select_user_type_label)
                mTypeArray = NetworkUtility.higlightSelect(mTypeArray, "lookup_code", mStrSelUserType)
                showList(mTypeArray)
            }
        }
    }

    /**
     * Resets every selection and opens the state tab. A restored selection is read after it.
     */
    private fun initialize() {
        // Only the state layout hosts the shared list; the separate city and user-type layouts
        // stay hidden throughout.
        mCityLayout.visibility = View.GONE
        mUserTypeLayout.visibility = View.GONE
        mStrSelState = ""
        mStrSelCity = ""
        mStrSelUserType = ""
        mStrSearch = ""
        mSelObj = JSONObject()
        // The state cache is empty at this point, so the list stays empty until getStateList
        // answers.
        layoutVisibility(0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            // Attached before the dialog shows; it passes the dialog and the sheet behaviour from
            // onCreateView to LayoutUtility.bottomSheetDialog.
            dialog!!.setOnShowListener { di -> LayoutUtility.bottomSheetDialog(di, mSheetBehavior) }
            super.onViewCreated(view, savedInstanceState)
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * A reply redraws the list only while the state tab is open; otherwise the cache waits for the
     * next visit. Failure and no-data leave the cache as it was.
     */
    fun getStateList() {
        try {
            KaroStateService(mContext!!).getStateList(mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mStateArr = data as JSONArray
                    if (mStrSelFilterType == "STATE") {
                        showList(mStateArr)
                    }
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
     * Every entity type is a stakeholder type. The states are asked for whatever the answer.
     */
    fun getEntityType() {
        try {
            KaroEntityService(mContext!!).getAllEntityType(mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mTypeArray = data as JSONArray
                    // Shown only if the user-type tab is open when the reply arrives; otherwise
                    // the tab shows it on its next visit.
                    if (mStrSelFilterType == "USER_TYPE") {
                        showList(mTypeArray)
                    }
                    getStateList()
                }

                override fun onFail(data: Any) {
                    getStateList()
                }

                override fun onNoData(data: Any) {
                    getStateList()
                }
            })
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * Asks for the cities of mStrSelState as it is at call time. Each reply overwrites mCityArray,
     * so if several requests are pending the last reply to arrive wins.
     */
    fun getCityByState() {
        try {
            KaroCityService(mContext!!).getCityListByState(mStrSelState, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mCityArray = data as JSONArray
                    // The stored city is applied to the fresh array before caching, as the state
                    // and user-type tabs do when they open.
                    mCityArray = NetworkUtility.higlightSelect(mCityArray, "city_id", mStrSelCity)
                    if (mStrSelFilterType == "CITY") {
                        showList(mCityArray)
                    }
                }

                // No data clears the cache. On failure nothing changes, so the array emptied
                // before the call stays shown.
                override fun onNoData(data: Any) {
                    mCityArray = JSONArray()
                    if (mStrSelFilterType == "CITY") {
                        showList(mCityArray)
                    }
                }

                override fun onFail(data: Any) {}
            })
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * The adapter and the row taps read the same array.
     */
    fun showList(arr: JSONArray) {
        // Does not change the tab's type; callers set mStrSelFilterType first so binding reads the
        // matching keys.
        try {
            mListArray = arr
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * Inner, so binding can read the fragment's selection strings and current tab type; the keys
     * read per row depend on that type.
     */
    inner class FilterAdapter(var jsonArray: JSONArray) : RecyclerView.Adapter<FilterAdapter.ViewHolder>() {

        fun setData(jsonArray: JSONArray) {
            this.jsonArray = jsonArray
        }

        /**
         * Each row comes from template_filter_checkbox; the tap handler expects its root to be a
         * LinearLayout with the checkbox as its first child.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterAdapter.ViewHolder {
            val itemView = LayoutInflater.from(this@KaroStakeHoldersFilterFragment.context).inflate(R.layout.template_filter_checkbox, parent, false)
            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: FilterAdapter.ViewHolder, position: Int) {
            try {
                val filterObj = jsonArray.optJSONObject(position)
                var tempStr = ""
                var tempStrResId = ""
                var selID = ""
                // Holders are recycled, so each row starts unticked.
                holder.chkBx.isChecked = false
                LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, false)
                when (mStrSelFilterType) {
                    "STATE" -> {
                        tempStr = filterObj.optString("state_name")
                        tempStrResId = filterObj.optString("state_id")
                        selID = mStrSelState
                    }
                    "CITY" -> {
                        tempStr = filterObj.optString("city_name")
                        tempStrResId = filterObj.optString("city_id")
                        selID = mStrSelCity
                    }
                    "USER_TYPE" -> {
                        tempStr = filterObj.optString("description")
                        tempStrResId = filterObj.optString("lookup_code")
                        selID = mStrSelUserType
                    }
                }
                // The empty check keeps rows without an id unticked when nothing is chosen; id ""
                // against selection "" would otherwise match. With state "12" selected, only the
                // row whose state_id is "12" gets ticked.
                if (tempStrResId.isNotEmpty() && tempStrResId.equals(selID)) {
                    holder.chkBx.isChecked = true
                    LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, true)
                }
                // Set last; if a lookup above threw, the recycled holder keeps its old label but
                // has already been unticked.
                holder.chkBx.text = tempStr
            } catch (e: Exception) {
                e.stackTrace
            }

        }

        /**
         * Counts the array given by showList, which is empty while a city fetch is pending.
         */
        override fun getItemCount(): Int {
            return jsonArray.length()
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Found once per holder and reused on every rebind.
             */
            var chkBx: KaroCheckBox = itemView.findViewById<View>(R.id.checkbox) as KaroCheckBox
        }
    }

}
