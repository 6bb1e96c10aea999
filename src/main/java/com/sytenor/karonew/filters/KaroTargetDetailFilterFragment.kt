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

/**
 * Bottom sheet for choosing the financial year of the target screens. Apply hands mApplyListener
 * a JSONObject with the keys "FY" (the year's code) and "FY_Name" (its label). A "SelObj" argument
 * restores an earlier choice; the current year is the default.
 */
class KaroTargetDetailFilterFragment : BottomSheetDialogFragment() {

    var mContext: Context? = null
    var mFragmentView: View? = null
    var mCoordinatorLayout: CoordinatorLayout? = null
    private var mListView: RecyclerView? = null
    var mBottomSheet: FrameLayout? = null
    private lateinit var mSheetBehavior: BottomSheetBehavior<FrameLayout>
    lateinit var mSelObj: JSONObject
    private var mListArray = JSONArray()
    var mAdapter: FilterAdapter? = null
    private var mStrFY = ""
    private var mStrFYName = ""
    lateinit var mBtnApply: KaroButton
    lateinit var mBtnClearAll: KaroTextView

    /**
     * Callers set it either as a property or through setMApplyListener, so the property setter
     * takes another JVM name.
     */
    @set:JvmName("assignApplyListener")
    var mApplyListener: KaroIApplyFilterClickListener? = null

    fun setMApplyListener(mApplyListener: KaroIApplyFilterClickListener?) {
        this.mApplyListener = mApplyListener
    }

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
            mListView = mFragmentView!!.findViewById(R.id.list)

            // The current year is the default that a restored choice may override.
            initialize()
            LayoutUtility.setRecyclerListView(mListView!!, context!!)
            mAdapter = FilterAdapter(mListArray)
            mListView!!.adapter = mAdapter

            mSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })

            mBtnClearAll.setOnClickListener { clearFilter() }

            // A year is only ever replaced, never cleared, so exactly one row stays ticked.
            mListView!!.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mListView!!, object : KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {
                    try {
                        val jsonObject = mListArray.optJSONObject(position)
                        val chkBx = (view as LinearLayout).getChildAt(0) as KaroCheckBox
                        if (!chkBx.isChecked) {
                            mStrFY = jsonObject.optString("financial_year")
                            mStrFYName = jsonObject.optString("display")
                        }
                    } catch (e: Exception) {
                        e.stackTrace
                    }
                    mAdapter!!.notifyDataSetChanged()
                }

                override fun onLongClick(view: View, position: Int) {

                }
            }))

            mBtnApply.setOnClickListener {
                try {
                    mSelObj = JSONObject()
                    mSelObj.put("FY", mStrFY)
                    mSelObj.put("FY_Name", mStrFYName)
                    mApplyListener!!.onApply(mSelObj)
                    hideDialog()
                } catch (e: Exception) {
                    e.stackTrace
                }
            }

            if (bundle != null && bundle.containsKey("SelObj")) {
                mSelObj = JSONObject(bundle.getString("SelObj"))
                setFilter()
            }
            if (mListArray.length() > 0) {
                showList(mListArray)
            } else {
                getFY()
            }
        } catch (e: Exception) {
            e.stackTrace
        }

        return mFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            dialog!!.setOnShowListener {
                LayoutUtility.bottomSheetDialog(it, mSheetBehavior)
            }
            super.onViewCreated(view, savedInstanceState)
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    private fun initialize() {
        mSelObj = JSONObject()
        mStrFY = KaroAppController.getInstance().currentFY
        mStrFYName = KaroAppController.getInstance().currentFYDisplayName
    }

    fun getFY() {
        try {
            KaroCommonService(mContext!!).getFYList(mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    showList(data as JSONArray)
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
     * Back to the current year on screen; the caller hears of it when Apply is pressed.
     */
    private fun clearFilter() {
        try {
            mStrFY = KaroAppController.getInstance().currentFY
            mStrFYName = KaroAppController.getInstance().currentFYDisplayName
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * An empty stored year falls back to the current one.
     */
    fun setFilter() {
        try {
            mStrFY = mSelObj.optString("FY")
            mStrFYName = mSelObj.optString("FY_Name")
            if (mStrFY.isEmpty()) {
                mStrFY = KaroAppController.getInstance().currentFY
                mStrFYName = KaroAppController.getInstance().currentFYDisplayName
            }
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    inner class FilterAdapter(var jsonArray: JSONArray) : RecyclerView.Adapter<FilterAdapter.ViewHolder>() {

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var chkBx: KaroCheckBox = view.findViewById<View>(R.id.checkbox) as KaroCheckBox
        }

        fun setData(arr: JSONArray) {
            jsonArray = arr
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(this@KaroTargetDetailFilterFragment.context).inflate(R.layout.template_filter_checkbox, parent, false)
            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val jsonObject = jsonArray.optJSONObject(position)
                // Rows are matched by code, not by label; recycled rows start unticked.
                val isSel = jsonObject.optString("financial_year") == mStrFY
                holder.chkBx.isChecked = isSel
                LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, isSel)
                holder.chkBx.setText(jsonObject.optString("display"))
            } catch (e: Exception) {
                e.stackTrace
            }

        }

        override fun getItemCount(): Int {
            return jsonArray.length()
        }
    }
}
