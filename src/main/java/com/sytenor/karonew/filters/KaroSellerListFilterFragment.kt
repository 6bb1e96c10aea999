/*
 * Presents a bottom-sheet filter with four tabs (state, city, user type, keyword) over one
 * RecyclerView whose rows are single-choice checkboxes. Tab clicks go through layoutVisibility,
 * which sets mStrSelFilterType, restyles the tab buttons and swaps the shown JSONArray via
 * showList. The adapter and the row-tap handler both switch on mStrSelFilterType, so that value
 * must always match the array in mListArray. Selections live only in the mStrSel* strings and
 * become each row's checked state on every bind. Lists come from the state, city and entity
 * services through KaroIResponseHandler callbacks, which redraw the list only if their list type
 * is still the selected one.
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
 * Bottom sheet for filtering the seller list by state, city, user type and keyword. Apply hands
 * mApplyListener a JSONObject with the keys State_Id, City_Id, User_Type and Search_Key, where an
 * empty string means no filter. A "SelObj" argument restores an earlier selection, and the
 * FROM argument of the first opening decides which lists are loaded.
 */
class KaroSellerListFilterFragment : BottomSheetDialogFragment() {
    /**
     * Title above the list; layoutVisibility sets it to the state, city or user type prompt, and
     * the keyword tab leaves the previous text unchanged.
     */
    lateinit var mTxtStateCityLabel: KaroTextView

    /**
     * The array the RecyclerView currently shows; the tap handler indexes it by adapter position,
     * so it must be replaced together with the adapter's data, which showList does.
     */
    private var mListArray: JSONArray = JSONArray()

    private lateinit var fragmentView: View

    var mAdapter: FilterAdapter? = null

    private lateinit var mListView: RecyclerView

    var mCoordinatorLayout: CoordinatorLayout? = null

    var mBottomSheet: FrameLayout? = null

    /**
     * Taken from the inner bottom_sheet FrameLayout; reaching its hidden state dismisses the
     * fragment, and it is handed to LayoutUtility.bottomSheetDialog when the dialog shows.
     */
    private lateinit var mSheetBehavior: BottomSheetBehavior<FrameLayout>

    private lateinit var mApplyBtn: KaroButton

    private lateinit var mClearAll: KaroTextView

    private lateinit var mStateBtn: KaroTextView

    private lateinit var mCityBtn: KaroTextView

    private lateinit var mUserTypeBtn: KaroTextView

    private lateinit var mBtnKeyword:KaroTextView

    /**
     * States as last returned by KaroStateService, passed again through
     * NetworkUtility.higlightSelect each time the state tab opens.
     */
    private var mStateArr: JSONArray = JSONArray()

    /**
     * Cities of the selected state; emptied and refetched on every city tab visit and on clear-all
     * while that tab is open.
     */
    private var mCityArray: JSONArray = JSONArray()

    /**
     * User types kept by the seller/SCHOOL filter in getEntityType; stays empty when the user type
     * tab is hidden for RECYCLER or LSP openings.
     */
    private var mTypeArray: JSONArray = JSONArray()

    private lateinit var mStateLayout: LinearLayout

    private lateinit var mCityLayout: LinearLayout

    private lateinit var mUserTypeLayout: LinearLayout

    private  lateinit var mLayoutKeyWord:LinearLayout

    /**
     * One of "STATE", "CITY" or "USER_TYPE"; decides which id field the tap handler writes and
     * which name and id fields the adapter binds. The keyword tab leaves it at the last list tab.
     */
    private var mStrSelFilterType = ""

    /**
     * Selected ids hold one value per category, with an empty string for none; they alone drive
     * the checkboxes' state.
     */
    var mStrSelState = ""

    var mStrSelCity = ""

    /**
     * Compared with Const.Ledger.RECYCLER and LSP. It is set from the FROM argument only when no
     * SelObj is given, so a restore uses whatever value the field already holds.
     */
    var mStrFrom = ""

    /**
     * Rebuilt from scratch on each apply and parsed from the SelObj argument on restore; setFilter
     * copies it back into the selection fields.
     */
    var mSelObj: JSONObject? = null

    private lateinit var mEdtTxtSearch:KaroEditText

    var mStrSelUserType = ""

    var mContext: Context? = null

    var mStrSearch = ""

    /**
     * Set to false only when restoring from "SelObj"; the keyword tab then refills the text field
     * from mStrSearch on its first visit.
     */
    var mIsNewInstance: Boolean = true

    /**
     * Must be set before Apply is pressed: when it is null the !! throws inside the click's try,
     * nothing is delivered and the sheet stays open.
     */
    var mApplyListener: KaroIApplyFilterClickListener? = null

    /**
     * Dismisses the sheet, printing rather than rethrowing any exception dismiss raises.
     */
    fun hideDialog() {
        try {
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Finds all views, resets state through initialize, and wires the tab, tap, clear and apply
     * listeners. It then either restores a saved selection or starts loading lists. Everything
     * runs in one try, so an exception at any step skips the remaining setup, but the inflated
     * view is still returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        fragmentView = inflater.inflate(R.layout.filter_seller_list_bottom_sheet_layout, container, false)
        try {
            //#region Initializations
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

            mBtnKeyword=fragmentView.findViewById(R.id.keyWordsBtn)

            mStateLayout = fragmentView.findViewById(R.id.stateListLayout)

            mCityLayout = fragmentView.findViewById(R.id.cityListLayout)

            mUserTypeLayout = fragmentView.findViewById(R.id.userTypeListLayout)

            mLayoutKeyWord=fragmentView.findViewById(R.id.keywordLayout)

            mEdtTxtSearch=fragmentView.findViewById(R.id.edtTxtKeyword)

            mTxtStateCityLabel = fragmentView.findViewById(R.id.txtTitle)

            // initialize clears every selection, so it has to run before the SelObj restore below;
            // it also calls layoutVisibility(0), which needs the tab views found above.
            initialize()

            LayoutUtility.setRecyclerListView(mListView, context!!)

            // The adapter starts on the same array instance as mListArray; later lists arrive only
            // through showList.
            mAdapter = FilterAdapter(mListArray)
            mListView.adapter = mAdapter

            mStateBtn.setOnClickListener { layoutVisibility(0) }

            mCityBtn.setOnClickListener { layoutVisibility(1) }

            mUserTypeBtn.setOnClickListener {layoutVisibility(2)  }

            mBtnKeyword.setOnClickListener {layoutVisibility(3)  }
            // Dragging the sheet fully down hides it, and dismissing then also removes the
            // fragment and its dialog.
            mSheetBehavior!!.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })

            // Each tap updates only the current category's id. Example on the state tab: tapping
            // an unchecked row whose state_id is "S1" sets mStrSelState to "S1", and tapping it
            // again clears it. Only one id per category is kept, so tapping another row replaces
            // the previous one.
            mListView.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mListView, object : KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {
                    try {
                        // a tap toggles the item: select it unless it was already checked
                        var isChecked = true
                        val obj = mListArray.optJSONObject(position)
                        // Assumes the row view is a LinearLayout whose first child is the
                        // KaroCheckBox; the casts throw otherwise, and the catch skips the update.
                        val isChkd = (view as LinearLayout).getChildAt(0) as KaroCheckBox
                        if (isChkd.isChecked()) {
                            isChecked = false
                        }
                        when (mStrSelFilterType) {
                            "STATE" -> {
                                val state_id = obj.optString("state_id")
                                if (isChecked) {
                                    mStrSelState = state_id

                                } else {
                                    mStrSelState = ""
                                }
                                // Any state tap, select or deselect, drops the city, because the
                                // city list is fetched per state.
                                mStrSelCity = ""

                            }
                            "CITY" -> {
                                val city_id = obj.optString("city_id")
                                if (isChecked) {
                                    mStrSelCity = city_id
                                } else {
                                    mStrSelCity = ""
                                }
                            }
                            "USER_TYPE" -> {
                                val lookup_code = obj.optString("lookup_code")
                                if (isChecked) {
                                    mStrSelUserType = lookup_code
                                } else {
                                    mStrSelUserType = ""
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.stackTrace
                    }

                    // Rebinding every row lets the adapter check only the row whose id matches the
                    // new selection and uncheck the rest.
                    mAdapter!!.notifyDataSetChanged()
                }

                override fun onLongClick(view: View, position: Int) {

                }
            }))
            // Clear all resets every category and the keyword, not just the open tab.
            mClearAll.setOnClickListener {
                mStrSelState = ""
                mStrSelCity = ""
                mStrSelUserType = ""
                mStrSearch=""
                mEdtTxtSearch.setTxt("")
                // On the city tab the list is emptied and refetched for the now-empty state
                // selection; the other tabs keep their arrays and only redraw without checks.
                if (mStrSelFilterType.equals("CITY")) {
                    mCityArray = JSONArray()
                    showList(mCityArray)
                    getCityByState()
                }
                mAdapter!!.notifyDataSetChanged()

            }
            // mStrSearch changes only here and in clear-all, so the field's text counts only when
            // Apply is pressed. The keys written here are the same ones setFilter reads back on
            // restore.
            mApplyBtn.setOnClickListener {
                try {
                    mSelObj = JSONObject()

                    mStrSearch=mEdtTxtSearch.getText().toString()

                    mSelObj!!.put("State_Id", mStrSelState)
                    mSelObj!!.put("City_Id", mStrSelCity)
                    mSelObj!!.put("User_Type",mStrSelUserType)
                    mSelObj!!.put("Search_Key",mStrSearch)
                    mApplyListener!!.onApply(mSelObj!!)
                    // Dismissal follows delivery, so the listener gets the object before the sheet
                    // goes away.
                    hideDialog()
                } catch (e: Exception) {
                    e.stackTrace
                }
            }
            //#endregion

            if (args != null) {
                // On the restore path, the user type tab follows mStrFrom just as on a fresh
                // opening, but mStrFrom is not read from the arguments here.
                if (args!!.containsKey("SelObj")) {
                    mIsNewInstance = false
                    val strObj = args!!.getString("SelObj")
                    // An invalid or missing SelObj string makes JSONObject throw; the outer catch
                    // then skips list loading and the sheet keeps its initial empty state.
                    mSelObj = JSONObject(strObj)
                    if (mStrFrom.equals(Const.Ledger.RECYCLER) || mStrFrom.equals(Const.Ledger.LSP)) {
                        mUserTypeBtn.setVisibility(View.GONE)
                        getStateList()
                    } else {
                        mUserTypeBtn.setVisibility(View.VISIBLE)
                        getEntityType()
                    }
                    // setFilter runs after the loaders are started but before layoutVisibility(0),
                    // so the state list is marked with the restored state right away.
                    setFilter()
                    layoutVisibility(0)
                    showList(mStateArr)
                } else {
                    mStrFrom = args!!.getString(Const.IntentKeys.FROM, "")
                    // RECYCLER and LSP openings hide the user type tab and fetch only states;
                    // every other opening fetches entity types, and their success handler then
                    // fetches the states.
                    if (mStrFrom.equals(Const.Ledger.RECYCLER) || mStrFrom.equals(Const.Ledger.LSP)) {
                        mUserTypeBtn.setVisibility(View.GONE)
                        getStateList()
                    } else {
                        getEntityType()

                    }
                }
            } else {
                // Without arguments the sheet loads as it would for a non-RECYCLER, non-LSP
                // opening.
                getEntityType()

            }
        } catch (e: Exception) {
            e.stackTrace
        }

        return fragmentView
    }

    /**
     * Copies the four keys from mSelObj into the selection fields; optString yields an empty
     * string for a missing key, which here means that filter is off. mSelObj must be non-null.
     */
    fun setFilter() {
        mStrSelState = mSelObj!!.optString("State_Id")
        mStrSelCity = mSelObj!!.optString("City_Id")
        mStrSelUserType = mSelObj!!.optString("User_Type")
        mStrSearch = mSelObj!!.optString("Search_Key")
    }

    /**
     * Switches tabs: 0 is state, 1 city, 2 user type and 3 keyword; any other value does nothing.
     * Each tab whitens its own button at alpha 0.9 and dims the others to alpha 0.5.
     */
    private fun layoutVisibility(pos: Int) {
        when (pos) {

            0 -> {
                mStrSelFilterType = "STATE"

                mStateLayout.setVisibility(View.VISIBLE)

                mLayoutKeyWord.setVisibility(View.GONE)

                mTxtStateCityLabel.setText(R.string.filter_select_state_label)

                mStateBtn.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))

                mCityBtn.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))

                mUserTypeBtn.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                mBtnKeyword.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))

                mStateBtn.alpha = 0.9f

                mCityBtn.alpha = 0.5f

                mUserTypeBtn.alpha = 0.5f
                mBtnKeyword.alpha = 0.5f

                // The cached array goes through NetworkUtility.higlightSelect with the state id
                // key and the current selection, and the returned array becomes the cache.
                mStateArr = NetworkUtility.higlightSelect(mStateArr, "state_id", mStrSelState)

                showList(mStateArr)


            }
            1 -> {
                mStrSelFilterType = "CITY"

                mStateLayout.setVisibility(View.VISIBLE)

                mLayoutKeyWord.setVisibility(View.GONE)

                mTxtStateCityLabel.setText(R.string.filter_select_city_label)

                mStateBtn.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))

                mCityBtn.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))

                mUserTypeBtn.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                mBtnKeyword.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))

                mStateBtn.alpha = 0.5f

                mCityBtn.alpha = 0.9f

                mUserTypeBtn.alpha = 0.5f
                mBtnKeyword.alpha=0.5f
                // Unlike states and types, cities are never reused: the list is blanked first so
                // no city list from an earlier state stays visible while the fetch runs for
                // mStrSelState.
                mCityArray = JSONArray()

                showList(mCityArray)

                getCityByState()

            }
            2 -> {
                mStrSelFilterType = "USER_TYPE"

                mStateLayout.setVisibility(View.VISIBLE)

                mLayoutKeyWord.setVisibility(View.GONE)

                mTxtStateCityLabel.setText(R.string.filter_select_user_type_label)

                mStateBtn.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))

                mCityBtn.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))

                mUserTypeBtn.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                mBtnKeyword.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))

                mStateBtn.alpha = 0.5f

                mCityBtn.alpha = 0.5f

                mUserTypeBtn.alpha = 0.9f
                mBtnKeyword.alpha=0.5f

                mTypeArray = NetworkUtility.higlightSelect(mTypeArray, "lookup_code", mStrSelUserType)

                showList(mTypeArray)

            }
            // The keyword tab does not touch mStrSelFilterType or the title, so list callbacks
            // arriving now still redraw the last list tab's data in the hidden list.
            3 ->{
                if (!mIsNewInstance)
                {
                    // Resetting the flag after the first visit means later visits keep whatever
                    // the user typed instead of reverting to mStrSearch.
                    mEdtTxtSearch.setTxt(mStrSearch)
                    mIsNewInstance = true
                }
                mStateLayout.setVisibility(View.GONE)

                mLayoutKeyWord.setVisibility(View.VISIBLE)

                mStateBtn.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))

                mCityBtn.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))

                mUserTypeBtn.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                mBtnKeyword.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))

                mStateBtn.alpha = 0.5f

                mCityBtn.alpha = 0.5f

                mUserTypeBtn.alpha = 0.5f
                mBtnKeyword.alpha=0.9f
            }
        }

    }

    /**
     * Puts the sheet in its starting state: only the state list layout is visible, the city and
     * user type layouts are hidden, every selection is cleared and mSelObj is fresh and empty.
     * Nothing in this class shows those two layouts again. layoutVisibility(0) finishes the tab
     * styling, including the keyword button.
     */
    private fun initialize() {

        mStateLayout.setVisibility(View.VISIBLE)

        mCityLayout.setVisibility(View.GONE)

        mUserTypeLayout.setVisibility(View.GONE)

        mLayoutKeyWord.setVisibility(View.GONE)

        mStateBtn.alpha = 0.9f

        mCityBtn.alpha = 0.5f

        mUserTypeBtn.alpha = 0.5f

        mStrSelFilterType = "STATE"

        mStrSelState = ""

        mStrSelCity = ""

        mStrSelUserType = ""

        mStrSearch=""

        mSelObj = JSONObject()

        layoutVisibility(0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            // The listener is registered before the dialog appears, so
            // LayoutUtility.bottomSheetDialog receives the dialog interface and mSheetBehavior,
            // set earlier in onCreateView, once the dialog shows.
            dialog.setOnShowListener { di -> LayoutUtility.bottomSheetDialog(di, mSheetBehavior) }
            super.onViewCreated(view, savedInstanceState)
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * Replaces the cached states with the service's array and shows it only while the state type
     * is current; failures and empty results leave the previous array in place. The selection is
     * marked later, when layoutVisibility(0) runs.
     */
    fun getStateList() {
        try {
            val mStateService = KaroStateService(mContext!!)
            mStateService.getStateList(mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mStateArr = data as JSONArray
                    if (mStrSelFilterType.equals("STATE")) {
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
     * Keeps only entity types that pass checkIsSeller, plus SCHOOL. mTypeArray is emptied first,
     * so a second call adds no duplicates; the types are shown at once if their tab is open.
     */
    fun getEntityType() {
        try {
            val mEntityService = KaroEntityService(mContext!!)

            mEntityService.getAllEntityType(mContext!!, object : KaroIResponseHandler {

                override fun onSuccess(data: Any) {

                    val temp = data as JSONArray

                    // Example: from three entries whose codes pass checkIsSeller, equal SCHOOL and
                    // match neither, the first two are kept in their original order.
                    val k = temp.length()
                    mTypeArray = JSONArray()
                    for (i in 0..k - 1) {
                        val obj = temp.optJSONObject(i)
                        val lookup_code = obj.optString("lookup_code")

                        if (KaroAppController.getInstance().checkIsSeller(lookup_code)) {
                            mTypeArray.put(obj)
                        } else if (Const.EntityType.SCHOOL.equals(lookup_code)) {
                            mTypeArray.put(obj)
                        }
                    }
                    if (mStrSelFilterType.equals("USER_TYPE")) {
                        showList(mTypeArray)
                    }

                    // States are requested only after types arrive successfully, so on this path
                    // onFail or onNoData leave the state list unloaded.
                    getStateList()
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
     * Fetches cities for the current mStrSelState and marks mStrSelCity among them. No data shows
     * an empty list, while a failure keeps the array the caller set, which the city tab and
     * clear-all have just emptied.
     */
    fun getCityByState() {
        try {
            val mCityService = KaroCityService(mContext!!)
            mCityService.getCityListByState(mStrSelState, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mCityArray = data as JSONArray
                    mCityArray = NetworkUtility.higlightSelect(mCityArray, "city_id", mStrSelCity)
                    if (mStrSelFilterType.equals("CITY")) {
                        showList(mCityArray)
                    }
                }

                override fun onNoData(data: Any) {
                    mCityArray = JSONArray()
                    if (mStrSelFilterType.equals("CITY")) {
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
     * Points both mListArray and the adapter at arr and redraws; the same instance is shared, so
     * later changes to it appear on the next bind.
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
     * Binds each JSON object as one checkbox row; the label and id fields depend on the fragment's
     * mStrSelFilterType, so the data array and that type must change together.
     */
    inner class FilterAdapter(var jsonArray: JSONArray) : RecyclerView.Adapter<FilterAdapter.ViewHolder>() {

        fun setData(jsonArray: JSONArray) {
            this.jsonArray = jsonArray
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterAdapter.ViewHolder {
            val itemView = LayoutInflater.from(this@KaroSellerListFilterFragment.context).inflate(R.layout.template_filter_checkbox, parent, false)
            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: FilterAdapter.ViewHolder, position: Int) {
            try {
                val filterObj = jsonArray.optJSONObject(position)

                var tempStr = ""

                var tempStrResId = ""
                // Rows are recycled, so the checkbox is reset to unchecked and its default style
                // before the match test; otherwise an old selection would linger on a reused row.
                holder.chkBx.isChecked = false
                LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, false)
                when (mStrSelFilterType) {
                    "STATE" -> {
                        tempStr = filterObj.optString("state_name")
                        tempStrResId = filterObj.optString("state_id")
                        // Example: with mStrSelState "S1", only the row whose state_id is exactly
                        // "S1" is checked, because the test is plain string equality.
                        if (tempStrResId.equals(mStrSelState)) {
                            holder.chkBx.isChecked = true
                            LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, true)
                        }
                    }
                    "CITY" -> {
                        tempStr = filterObj.optString("city_name")
                        tempStrResId = filterObj.optString("city_id")
                        if (tempStrResId.equals(mStrSelCity)) {
                            holder.chkBx.isChecked = true
                            LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, true)
                        }
                    }
                    "USER_TYPE" -> {
                        tempStr = filterObj.optString("description")
                        tempStrResId = filterObj.optString("lookup_code")
                        if (tempStrResId.equals(mStrSelUserType)) {
                            holder.chkBx.isChecked = true
                            LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, true)
                        }
                    }
                }
                // The label is set after the check state; with any other filter type the row shows
                // an empty label and stays unchecked.
                holder.chkBx.text = tempStr
            } catch (e: Exception) {
                e.stackTrace
            }

        }

        /**
         * Counts the current array, so an empty list gives zero rows.
         */
        override fun getItemCount(): Int {
            return jsonArray.length()
        }

        /**
         * Holds the row's checkbox, looked up once per created view rather than on every bind.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            var chkBx: KaroCheckBox

            init {
                chkBx = itemView.findViewById<View>(R.id.checkbox) as KaroCheckBox
            }
        }
    }

}
