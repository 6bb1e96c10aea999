/*
 * Shows a three-tab bottom sheet where the user picks at most one parent category, one item and
 * one city, with every tab drawing into the same RecyclerView. The three picked ids and
 * mStrSelFilterType are the shared state: the adapter reads them to tick rows, and the row-tap
 * listener writes them, both choosing JSON keys by the active tab. Parent categories and cities
 * come from asynchronous service callbacks, chained one after the other on every opening, while
 * items are requested again each time their tab is shown. onCreateView must find the views and
 * build the adapter before initialize and the restore from arguments run, and Apply packs the
 * three ids into a JSONObject for mApplyListener before dismissing.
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
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import com.sytenor.karonew.interfaces.KaroIRecyclerViewItemClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroRecyclerTouchListener
import com.sytenor.karonew.services.DBService.KaroCategoryService
import com.sytenor.karonew.services.DBService.KaroCityService

import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * Bottom sheet for narrowing a plan to one parent category, one item of it and one city. Apply
 * hands mApplyListener a JSONObject with the keys Parent_Category_ID, Category_ID and City_Id,
 * where an empty string means no filter. A "SelObj" argument restores an earlier selection.
 */
class KaroCollectionPlanningFilterFragment : BottomSheetDialogFragment() {

    /**
     * The hosting activity, set at the start of onCreateView; the service calls force it non-null,
     * so they only work after that point.
     */
    var mContext: Context? = null
    var mFragmentView: View? = null
    var mCoordinatorLayout: CoordinatorLayout? = null
    var mBottomSheet: FrameLayout? = null
    /**
     * Taken from the bottom_sheet FrameLayout in onCreateView and read again by the show listener
     * set in onViewCreated, which the fragment lifecycle runs afterwards.
     */
    private lateinit var mSheetBehavior: BottomSheetBehavior<FrameLayout>
    var mApplyListener: KaroIApplyFilterClickListener? = null
    /**
     * Holds the restored selection from the "SelObj" argument, and is rebuilt with the current ids
     * each time Apply is pressed.
     */
    lateinit var mSelObj: JSONObject

    var mAdapter: FilterAdapter? = null
    private lateinit var mListView: RecyclerView
    /**
     * The array the list shows right now; row taps index into it by position, so it must always be
     * the same array the adapter holds.
     */
    private var mListArray = JSONArray()
    /**
     * Per-tab caches: categories and cities are refreshed by their requests, items by every
     * opening of the item tab.
     */
    private var mCategoryArray = JSONArray()
    private var mItemArray = JSONArray()
    private var mCityArray = JSONArray()

    /**
     * An empty string means nothing is selected for that type.
     */
    private var mStrSelCategoryID = ""
    private var mStrSelItemID = ""
    private var mStrSelCityID = ""
    /**
     * One of "CATEGORY", "ITEM" or "CITY", set only by layoutVisibility; while it is still "",
     * binding and taps match no branch and change nothing.
     */
    private var mStrSelFilterType = ""

    lateinit var mBtnApply: KaroButton
    lateinit var mBtnClearAll: KaroTextView
    lateinit var mBtnCategory: KaroTextView
    lateinit var mBtnItem: KaroTextView
    lateinit var mBtnCity: KaroTextView
    lateinit var mTxtTitleLabel: KaroTextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated outside the try, so the view is still returned when a later setup step throws
        // and is caught.
        mFragmentView = inflater.inflate(R.layout.karo_collection_planning_filter_fragment, container, false)
        try {
            mContext = activity
            val bundle = arguments

            mCoordinatorLayout = mFragmentView!!.findViewById(R.id.main_content)
            mBottomSheet = mCoordinatorLayout!!.findViewById(R.id.bottom_sheet)
            // BottomSheetBehavior.from throws when bottom_sheet is not a direct child of the
            // CoordinatorLayout with a bottom-sheet behavior; that exception lands in the catch
            // below and skips the rest of the setup.
            mSheetBehavior = BottomSheetBehavior.from(mBottomSheet!!)
            mBtnApply = mFragmentView!!.findViewById(R.id.button)
            mBtnClearAll = mFragmentView!!.findViewById(R.id.txtClearAll)
            mBtnCategory = mFragmentView!!.findViewById(R.id.categoryBtn)
            mBtnItem = mFragmentView!!.findViewById(R.id.itemBtn)
            mBtnCity = mFragmentView!!.findViewById(R.id.cityBtn)
            mListView = mFragmentView!!.findViewById(R.id.list)
            mTxtTitleLabel = mFragmentView!!.findViewById(R.id.txtTitle)

            LayoutUtility.setRecyclerListView(mListView, context!!)
            // The adapter starts on the same empty mListArray, so showList can later swap both at
            // once.
            mAdapter = FilterAdapter(mListArray)
            mListView.adapter = mAdapter

            // Resets the selection and opens the category tab, so it runs once the adapter exists.
            initialize()

            // The numbers are the tab indexes that layoutVisibility understands.
            mBtnCategory.setOnClickListener { layoutVisibility(0) }
            mBtnItem.setOnClickListener { layoutVisibility(1) }
            mBtnCity.setOnClickListener { layoutVisibility(2) }

            // A sheet dragged fully down dismisses the dialog rather than leaving it open and
            // empty.
            mSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })

            mBtnClearAll.setOnClickListener { clearFilter() }

            // A tap selects the row unless it was already checked, which clears the selection of
            // that type. The row root is the LinearLayout of template_filter_checkbox.
            mListView.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mListView, object : KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {
                    try {
                        // The position indexes mListArray, which showList keeps equal to the
                        // adapter's array, so the tapped object matches the drawn row.
                        val obj = mListArray.optJSONObject(position)
                        val chkBx = (view as LinearLayout).getChildAt(0) as KaroCheckBox
                        // The checkbox still shows the state from the last bind, so a ticked row
                        // means this tap is a deselect; for example, tapping the ticked city row
                        // with city_id "7" sets mStrSelCityID to "".
                        val add = !chkBx.isChecked

                        when (mStrSelFilterType) {
                            "CATEGORY" -> {
                                if (add)
                                    mStrSelCategoryID = obj.optString("category_id")
                                else
                                    mStrSelCategoryID = ""
                                // Items belong to a parent category, so a new parent drops the item.
                                mStrSelItemID = ""
                            }
                            "ITEM" -> {
                                if (add)
                                    // Items come from the category service, so their ids are also
                                    // read from category_id.
                                    mStrSelItemID = obj.optString("category_id")
                                else
                                    mStrSelItemID = ""
                            }
                            "CITY" -> {
                                if (add)
                                    mStrSelCityID = obj.optString("city_id")
                                else
                                    mStrSelCityID = ""
                            }
                        }
                    } catch (e: Exception) {
                        e.stackTrace
                    }
                    // Rebinding every row redraws the ticks from the ids, so the row that was
                    // picked before loses its tick.
                    mAdapter!!.notifyDataSetChanged()
                }

                override fun onLongClick(view: View, position: Int) {

                }
            }))

            mBtnApply.setOnClickListener {
                try {
                    // A fresh object is built each time, so only these three keys, read from the
                    // current ids, reach the listener.
                    mSelObj = JSONObject()
                    mSelObj.put("Parent_Category_ID", mStrSelCategoryID)
                    mSelObj.put("Category_ID", mStrSelItemID)
                    mSelObj.put("City_Id", mStrSelCityID)
                    // The listener has to be set before Apply is pressed; when it is null the
                    // exception is caught here and the sheet stays open.
                    mApplyListener!!.onApply(mSelObj)
                    hideDialog()
                } catch (e: Exception) {
                    e.stackTrace
                }
            }

            // This runs after initialize, so the restored ids replace the reset values before any
            // list arrives and is bound.
            if (bundle != null && bundle.containsKey("SelObj")) {
                mSelObj = JSONObject(bundle.getString("SelObj"))
                setFilter()
            }
            // The lists are asked for on every opening; the restored ids tick their rows.
            getParentCategoryList()
        } catch (e: Exception) {
            e.stackTrace
        }

        return mFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            // The show listener is attached here because the dialog exists by this point; it
            // passes the shown dialog and the behavior to LayoutUtility.bottomSheetDialog.
            dialog!!.setOnShowListener { LayoutUtility.bottomSheetDialog(it, mSheetBehavior) }
            super.onViewCreated(view, savedInstanceState)
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    private fun initialize() {
        // Also opens the category tab, whose list is drawn with whatever mCategoryArray holds at
        // that moment.
        mSelObj = JSONObject()
        mStrSelCategoryID = ""
        mStrSelItemID = ""
        mStrSelCityID = ""
        layoutVisibility(0)
    }

    fun setFilter() {
        try {
            // optString gives "" for a missing key, so an object that lacks one of the keys clears
            // that choice.
            mStrSelCategoryID = mSelObj.optString("Parent_Category_ID")
            mStrSelItemID = mSelObj.optString("Category_ID")
            mStrSelCityID = mSelObj.optString("City_Id")
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * 0 = category, 1 = item, 2 = city. The active tab is white at 0.9 alpha, the others at 0.5.
     */
    private fun layoutVisibility(type: Int) {
        // The array order must match the indexes used by the tab click listeners.
        val tabs = arrayOf(mBtnCategory, mBtnItem, mBtnCity)
        for (i in tabs.indices) {
            if (i == type) {
                tabs[i].setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                tabs[i].alpha = 0.9f
            } else {
                tabs[i].setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                tabs[i].alpha = 0.5f
            }
        }
        when (type) {
            0 -> {
                mStrSelFilterType = "CATEGORY"
                mTxtTitleLabel.setText(R.string.filter_select_category_label)
                // The array returned by NetworkUtility.higlightSelect, given the category_id key
                // and the current pick, replaces the cache before it is shown.
                mCategoryArray = NetworkUtility.higlightSelect(mCategoryArray, "category_id", mStrSelCategoryID)
                showList(mCategoryArray)
            }
            1 -> {
                mStrSelFilterType = "ITEM"
                mTxtTitleLabel.setText(R.string.filter_select_item_label)
                // Items depend on the chosen parent, so they are fetched each time the tab opens;
                // the list is emptied first so the old parent's items do not show meanwhile.
                mItemArray = JSONArray()
                showList(mItemArray)
                getSubCategoryList()
            }
            2 -> {
                mStrSelFilterType = "CITY"
                mTxtTitleLabel.setText(R.string.filter_select_city_label)
                mCityArray = NetworkUtility.higlightSelect(mCityArray, "city_id", mStrSelCityID)
                showList(mCityArray)
            }
        }
    }

    /**
     * Loads the parent categories, then the cities.
     */
    fun getParentCategoryList() {
        try {
            KaroCategoryService(mContext!!).getParentCategoryList(mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mCategoryArray = data as JSONArray
                    // The response can arrive after the user has switched tabs, so the shared list
                    // is only redrawn while the category tab is still showing.
                    if (mStrSelFilterType == "CATEGORY") {
                        showList(mCategoryArray)
                    }
                    // Cities are requested once the category request finishes, whatever its
                    // outcome, so a failed category call still fills the city tab.
                    getCityList()
                }

                override fun onNoData(data: Any) {
                    getCityList()
                }

                override fun onFail(data: Any) {
                    getCityList()
                }
            })
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    private fun getSubCategoryList() {
        try {
            val dataMap = HashMap<String, String>()
            // With no parent chosen an empty id is sent, which asks for every item.
            dataMap["parent_category_id"] = mStrSelCategoryID
            KaroCategoryService(mContext!!).getSubCategoryList(dataMap, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mItemArray = data as JSONArray
                    // Same treatment as the other tabs, keyed on category_id with the picked item
                    // id.
                    mItemArray = NetworkUtility.higlightSelect(mItemArray, "category_id", mStrSelItemID)
                    if (mStrSelFilterType == "ITEM") {
                        showList(mItemArray)
                    }
                }

                override fun onNoData(data: Any) {
                    // No data replaces the cache with an empty list, so items of an earlier parent
                    // are not kept.
                    mItemArray = JSONArray()
                    if (mStrSelFilterType == "ITEM") {
                        showList(mItemArray)
                    }
                }

                // A failure leaves the empty list that layoutVisibility already put on screen.
                override fun onFail(data: Any) {

                }
            })
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    fun getCityList() {
        try {
            KaroCityService(mContext!!).getCityList(mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mCityArray = data as JSONArray
                    // Only drawn if the city tab is active; otherwise the cache waits for
                    // layoutVisibility(2).
                    if (mStrSelFilterType == "CITY") {
                        showList(mCityArray)
                    }
                }

                // No data and failure both keep the earlier mCityArray, which is empty on a fresh
                // sheet.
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
     * The adapter and the row taps must read the same array, so both are replaced here.
     */
    fun showList(arr: JSONArray) {
        try {
            mListArray = arr
            // setData only swaps the reference, so notifyDataSetChanged is needed to redraw the
            // rows.
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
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
     * Clears the selection on screen only; the caller hears of it when Apply is pressed.
     */
    private fun clearFilter() {
        try {
            // The active tab and the cached lists are kept; only the ticks disappear once the rows
            // are rebound.
            mStrSelCategoryID = ""
            mStrSelItemID = ""
            mStrSelCityID = ""
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Inner class, so binding reads the fragment's selected ids and active tab directly instead of
     * holding copies.
     */
    inner class FilterAdapter(var jsonArray: JSONArray) : RecyclerView.Adapter<FilterAdapter.ViewHolder>() {

        fun setData(jsonArray: JSONArray) {
            this.jsonArray = jsonArray
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(this@KaroCollectionPlanningFilterFragment.context)
                .inflate(R.layout.template_filter_checkbox, parent, false)
            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val jsonObject = jsonArray.optJSONObject(position)
                var value = ""
                var id = ""
                var selID = ""
                // Holders are recycled, so every row starts unticked.
                holder.chkBx.isChecked = false
                LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, false)
                // The active tab chooses which name and id keys to read and which picked id to
                // compare against.
                when (mStrSelFilterType) {
                    "CATEGORY" -> {
                        value = jsonObject.optString("category_name")
                        id = jsonObject.optString("category_id")
                        selID = mStrSelCategoryID
                    }
                    "ITEM" -> {
                        value = jsonObject.optString("category_name")
                        id = jsonObject.optString("category_id")
                        selID = mStrSelItemID
                    }
                    "CITY" -> {
                        value = jsonObject.optString("city_name")
                        id = jsonObject.optString("city_id")
                        selID = mStrSelCityID
                    }
                }
                // Without the emptiness check, a row missing its id key would read "" and look
                // ticked whenever nothing of that type is picked.
                if (id.isNotEmpty() && id == selID) {
                    holder.chkBx.isChecked = true
                    LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, true)
                }
                holder.chkBx.text = value
            } catch (e: Exception) {
                e.stackTrace
            }
        }

        override fun getItemCount(): Int {
            // Follows whichever array setData last stored.
            return jsonArray.length()
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * The checkbox inside template_filter_checkbox; the tap listener reaches the same view
             * as child 0 of the row's LinearLayout.
             */
            var chkBx: KaroCheckBox = view.findViewById(R.id.checkbox)
        }
    }
}
