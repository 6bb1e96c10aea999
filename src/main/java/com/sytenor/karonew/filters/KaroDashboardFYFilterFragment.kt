/*
 * Shows a bottom sheet where the user picks one financial year from a list loaded by
 * KaroCommonService.getFYList, then hands the choice back through
 * KaroIApplyFilterClickListener.onApply. The chosen year lives only in mStrFY and mStrFYName,
 * which start as the current year from KaroAppController, may be replaced by a "SelObj" JSON
 * argument, and change on row taps or Clear All. FilterAdapter reads mStrFY on each bind, so every
 * change is followed by notifyDataSetChanged to redraw the ticks. Apply packs both values into a
 * JSONObject under "FY" and "FY_Name" and dismisses the sheet.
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
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.sytenor.karonew.R
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroButton
import com.sytenor.karonew.customclasses.KaroCheckBox
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import com.sytenor.karonew.interfaces.KaroIRecyclerViewItemClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroRecyclerTouchListener
import com.sytenor.karonew.services.DBService.KaroCommonService

import org.json.JSONArray
import org.json.JSONObject

class KaroDashboardFYFilterFragment : BottomSheetDialogFragment() {

    var mContext: Context? = null
    var mFragmentView: View? = null
    var mCoordinatorLayout: CoordinatorLayout? = null
    private var mListView: RecyclerView? = null
    var mBottomSheet: FrameLayout? = null

    /**
     * Built from the bottom_sheet FrameLayout in onCreateView and read again by the show listener
     * set in onViewCreated, so onCreateView must get past this point first.
     */
    private lateinit var mSheetBehavior: BottomSheetBehavior<FrameLayout>
    var mApplyListener: KaroIApplyFilterClickListener? = null
    lateinit var mSelObj: JSONObject
    /**
     * Holds the years the touch handler reads by position, while the adapter keeps its own
     * reference that only showList updates.
     */
    private var mListArray = JSONArray()
    var mAdapter: FilterAdapter? = null
    /**
     * The financial_year code of the selected row; one value, so at most one row is ever ticked.
     */
    private var mStrFY = ""
    private var mStrFYName = ""
    lateinit var mBtnApply: KaroButton
    lateinit var mBtnClearAll: KaroTextView
    lateinit var mBtnFY: KaroTextView
    /**
     * Always "FY" once initialize runs; both the tap handler and onBindViewHolder branch on it.
     */
    private var mStrSelFilterType = ""
    var mIsNewInstance = true
    lateinit var mTxtTitleLabel: KaroTextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mFragmentView = inflater.inflate(R.layout.filter_fy_dashboard_bottomsheet, container, false)
        try {
            mContext = activity
            val bundle = arguments

            mCoordinatorLayout = mFragmentView!!.findViewById<View>(R.id.main_content) as CoordinatorLayout
            mBottomSheet = mCoordinatorLayout!!.findViewById(R.id.bottom_sheet) as FrameLayout
            mSheetBehavior = BottomSheetBehavior.from(mBottomSheet!!)

            mBtnApply = mFragmentView!!.findViewById(R.id.button)
            mBtnClearAll = mFragmentView!!.findViewById(R.id.txtClearAll)
            mBtnFY = mFragmentView!!.findViewById(R.id.fyBtn)

            mListView = mFragmentView!!.findViewById(R.id.list)

            // Sets the current-year defaults before setFilter below can overwrite them with the
            // passed selection.
            initialize()
            LayoutUtility.setRecyclerListView(mListView!!, context!!)
            mAdapter = FilterAdapter(mListArray)
            mListView!!.adapter = mAdapter

            mSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Dragging the sheet fully down closes the whole dialog fragment, not just the
                    // sheet.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })

            mBtnClearAll.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    clearFilter()
                }
            })

            mListView!!.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mListView!!, object : KaroIRecyclerViewItemClickListener {

                override fun onClick(view: View, position: Int) {
                    try {
                        val jsonObject = mListArray.optJSONObject(position)
                        // Expects the row root to be a LinearLayout with the checkbox as its first
                        // child, as in template_filter_checkbox.
                        val view = view as LinearLayout
                        val chkBx = view.getChildAt(0) as KaroCheckBox
                        // The new selection is stored only when the tapped row is unticked;
                        // tapping the ticked row changes nothing, so a year is always selected.
                        var add = !chkBx.isChecked

                        when (mStrSelFilterType) {
                            "FY" -> {
                                val strfin = jsonObject.optString("financial_year")
                                if (add)
                                    mStrFY = strfin
                                val strfinName = jsonObject.optString("display")
                                if (add)
                                    mStrFYName = strfinName
                            }
                        }
                    } catch (e: Exception) {
                        e.stackTrace
                    }
                    // Runs even if the tap failed, so the ticks are redrawn from mStrFY either
                    // way.
                    mAdapter!!.notifyDataSetChanged()

                }

                override fun onLongClick(view: View, position: Int) {

                }
            }))

            mBtnApply.setOnClickListener {
                try {
                    // A fresh object is built on each Apply, so the listener gets only the two
                    // current values.
                    mSelObj = JSONObject()
                    mSelObj.put("FY", mStrFY)
                    mSelObj.put("FY_Name", mStrFYName)
                    // mApplyListener must be set before Apply is pressed; if it is null the
                    // exception is caught here and hideDialog is skipped, so the sheet stays open.
                    mApplyListener!!.onApply(mSelObj)
                    hideDialog()
                } catch (e: Exception) {
                    e.stackTrace
                }
            }

            // When arguments exist, the selection is restored from "SelObj" and then the year
            // list is fetched with getFY.
            if (bundle != null) {
                mIsNewInstance = false
                val strObj = bundle.getString("SelObj")
                // If "SelObj" is missing or is not valid JSON, the outer catch skips both
                // setFilter and getFY.
                mSelObj = JSONObject(strObj)
                setFilter()
            }
            getFY()
        } catch (e: Exception) {
            e.stackTrace
        }

        return mFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            // The listener runs each time the dialog is shown, after onCreateView has built
            // mSheetBehavior.
            dialog!!.setOnShowListener {
                LayoutUtility.bottomSheetDialog(it, mSheetBehavior)
            }

            super.onViewCreated(view, savedInstanceState)
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    private fun initialize() {
        // Cleared here so that mSelObj is initialised even when no arguments are passed.
        mSelObj = JSONObject()
        mStrSelFilterType = "FY"
        mStrFY = KaroAppController.getInstance().getCurrentFY()
        mStrFYName = KaroAppController.getInstance().getCurrentFYDisplayName()
    }


    fun getFY() {
        try {
            // The old list is dropped before the request; on onFail or onNoData it is never
            // refilled, so the adapter keeps whatever it last showed.
            mListArray = JSONArray()
            val svc = KaroCommonService(mContext!!)
            svc.getFYList(mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    // The response is cast straight to JSONArray; any other type throws out of
                    // onSuccess, which this method's catch does not cover.
                    mListArray = data as JSONArray
                    showList(mListArray)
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

    fun showList(arr: JSONArray) {
        try {
            // Both the fragment field and the adapter are pointed at the same array so tap
            // positions match the drawn rows.
            mListArray = arr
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
     * Returns to the current year rather than to no selection, matching the default from
     * initialize.
     */
    private fun clearFilter() {
        try {
            mStrFY = KaroAppController.getInstance().getCurrentFY()
            mStrFYName = KaroAppController.getInstance().getCurrentFYDisplayName()
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    fun setFilter() {
        try {
            mStrFY = mSelObj.optString("FY")
            mStrFYName = mSelObj.optString("FY_Name")
            // An empty or absent "FY" falls back to the current year; for example, "SelObj" of
            // {"FY":""} shows the current year ticked.
            if (mStrFY.length == 0) {
                mStrFY = KaroAppController.getInstance().getCurrentFY()
                mStrFYName = KaroAppController.getInstance().getCurrentFYDisplayName()
            }

        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * Draws each year as a checkbox whose label is "display" and whose tick depends only on the
     * fragment's mStrFY.
     */
    inner class FilterAdapter(var jsonArray: JSONArray) : RecyclerView.Adapter<FilterAdapter.ViewHolder>() {

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var chkBx: KaroCheckBox

            init {
                chkBx = view.findViewById<View>(R.id.checkbox) as KaroCheckBox
            }
        }

        fun setData(arr: JSONArray) {
            // Only swaps the reference; callers must call notifyDataSetChanged themselves, as
            // showList does.
            jsonArray = arr
        }

        override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): ViewHolder {
            // create a new view
            val itemView = LayoutInflater.from(this@KaroDashboardFYFilterFragment.getContext()).inflate(R.layout.template_filter_checkbox, parent, false)

            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val jsonObject = jsonArray.optJSONObject(position)
                var data = ""
                // Rows are recycled, so the tick and style are reset first; otherwise a reused
                // holder could keep an old tick.
                holder.chkBx.isChecked = false
                LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, false)
                when (mStrSelFilterType) {
                    "FY" -> {
                        data = jsonObject.optString("display")
                        val code = jsonObject.optString("financial_year")
                        // With rows coded A, B and C and mStrFY equal to B, only the second row is
                        // ticked and styled as selected.
                        if (code == mStrFY) {
                            holder.chkBx.isChecked = true
                            LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, true)
                        }
                    }

                }
                holder.chkBx.setText(data)
            } catch (e: Exception) {
                e.stackTrace
            }

        }

        override fun getItemCount(): Int {
            // Counts the adapter's own array, so the list stays empty until showList passes the
            // fetched years.
            return jsonArray.length()
        }
    }
}
