/*
 * Shows one list of parent categories in a bottom sheet, where the user picks at most one and
 * Apply hands the choice to mApplyListener. mStrSelCategoryID is the only selection state:
 * showList passes each array through NetworkUtility.higlightSelect with it, binding ticks the
 * matching row, and each row's click listener rewrites it. Categories are fetched once and kept in
 * mCategoryArr, so onCreateView running again on the same instance shows them without another
 * request. Any restore from the "SelObj" argument happens before the list is shown, so the first
 * draw already reflects it.
 */
package com.sytenor.karonew.filters

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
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
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.services.DBService.KaroCategoryService

import org.json.JSONArray
import org.json.JSONObject

/**
 * Bottom sheet that narrows a category list to one e-waste parent category. Apply hands
 * mApplyListener {"Parent_Category_ID": id}, where "" means every category. Passing that object
 * back under "SelObj" reopens the sheet with the same choice.
 */
class KaroEwasteCategoryFilterFragment : BottomSheetDialogFragment() {
    var mFragmentView: View? = null
    var mContext: Context? = null
    var mCoordinatorLayout: CoordinatorLayout? = null
    var mBottomSheet: FrameLayout? = null
    private lateinit var mSheetBehavior: BottomSheetBehavior<FrameLayout>
    lateinit var mBtnApply: KaroButton
    lateinit var mBtnClearAll: KaroTextView
    private var mListView: RecyclerView? = null
    /**
     * Cache of the category list; it is also the array the adapter draws, after showList replaces
     * it with the highlighted copy.
     */
    private var mCategoryArr = JSONArray()
    lateinit var mSelObj: JSONObject
    /**
     * "" means no category is picked; Apply sends it unchanged.
     */
    var mStrSelCategoryID = ""
    var mAdapter: FilterAdapter? = null

    var mApplyListener: KaroIApplyFilterClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mFragmentView = inflater.inflate(R.layout.karo_ewaste_category_filter_fragment, container, false)
        try {
            mContext = activity
            val bundle = arguments
            mCoordinatorLayout = mFragmentView!!.findViewById(R.id.main_content)
            mBottomSheet = mCoordinatorLayout!!.findViewById(R.id.bottom_sheet)
            mSheetBehavior = BottomSheetBehavior.from(mBottomSheet!!)
            mBtnApply = mFragmentView!!.findViewById(R.id.button)
            mBtnClearAll = mFragmentView!!.findViewById(R.id.txtClearAll)
            mListView = mFragmentView!!.findViewById(R.id.list)

            // Both are reset on every onCreateView, so a reused sheet starts empty unless "SelObj"
            // is passed again.
            mSelObj = JSONObject()
            mStrSelCategoryID = ""

            LayoutUtility.setRecyclerListView(mListView!!, mContext!!, 1)
            // The adapter is given the cache itself, so on a reused sheet the earlier categories
            // appear before showList runs.
            mAdapter = FilterAdapter(mCategoryArr)
            mListView!!.adapter = mAdapter

            // Dragging the sheet fully down dismisses the dialog rather than leaving it open with
            // the sheet hidden.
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
                    mSelObj = JSONObject()
                    mSelObj.put("Parent_Category_ID", mStrSelCategoryID)
                    // mApplyListener must be set before Apply; if it is null the exception is
                    // caught and the sheet stays open.
                    mApplyListener!!.onApply(mSelObj)
                    hideDialog()
                } catch (e: Exception) {
                    e.stackTrace
                }
            }

            if (bundle != null && bundle.containsKey("SelObj")) {
                // Restored before the list is shown, so the highlight and ticks use the earlier
                // pick.
                mSelObj = JSONObject(bundle.getString("SelObj"))
                setFilter()
            }
            // The sheet is reused, so categories already read are shown again without a request.
            if (mCategoryArr.length() > 0) {
                showList(mCategoryArr)
            } else {
                getParentCategoryList()
            }
        } catch (e: Exception) {
            e.stackTrace
        }
        return mFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            // The dialog exists by this point, so the show listener can be attached here for
            // LayoutUtility.bottomSheetDialog.
            dialog!!.setOnShowListener { di -> LayoutUtility.bottomSheetDialog(di, mSheetBehavior) }
            super.onViewCreated(view, savedInstanceState)
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    fun getParentCategoryList() {
        try {
            KaroCategoryService(mContext!!).getParentCategoryList(mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    // Stored before showList, which then overwrites the cache with its highlighted
                    // result.
                    mCategoryArr = data as JSONArray
                    showList(mCategoryArr)
                }

                // Failure and no data leave the list empty; a later opening sees length 0 and asks
                // again.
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
            // Uses the current pick, so setFilter or a tap must have set mStrSelCategoryID before
            // this call to affect the result.
            mCategoryArr = NetworkUtility.higlightSelect(arr, "category_id", mStrSelCategoryID)
            mAdapter!!.setData(mCategoryArr)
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

    private fun clearFilter() {
        try {
            mStrSelCategoryID = ""
            // Only the pick is emptied; the caller learns of it when Apply is pressed.
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    fun setFilter() {
        // optString gives "" for a missing key, which means no category.
        mStrSelCategoryID = mSelObj.optString("Parent_Category_ID")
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
                val categoryID = obj.optString("category_id")
                // Compared on every bind, so a change to mStrSelCategoryID takes effect once the
                // rows are redrawn.
                val status = categoryID == mStrSelCategoryID
                holder.chkBx.isChecked = status
                LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, status)
                holder.chkBx.text = obj.optString("category_name")
                // The checkbox does not take the tap itself, so the row's listener alone decides
                // the pick.
                holder.chkBx.isClickable = false
                // A tap picks the row, and a tap on the picked row clears the choice.
                holder.itemView.setOnClickListener {
                    // With "4" picked, tapping row "4" gives "" and tapping row "9" gives "9".
                    mStrSelCategoryID = if (categoryID == mStrSelCategoryID) "" else categoryID
                    // Rebinds every row, so the old pick loses its tick and the new one gains it.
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
