/*
 * Shows a bottom-sheet dialog where the user picks one financial year from a list fetched through
 * KaroCommonService, and hands that choice back through mApplyListener. onCreateView wires the
 * views and calls initialize to default the choice to the app controller's current year. If an
 * earlier choice was passed in under "SelObj", setFilter restores it, and then getFY loads the
 * list into FilterAdapter. mStrFY and mStrFYName hold the shared choice: row taps and Clear All
 * change them, onBindViewHolder reads mStrFY to tick a row, and Apply sends both values under the
 * keys "FY" and "FY_Name".
 */
package com.sytenor.karonew.filters

import android.content.Context
import android.content.DialogInterface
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
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import com.sytenor.karonew.interfaces.KaroIRecyclerViewItemClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroRecyclerTouchListener
import com.sytenor.karonew.services.DBService.KaroCommonService

import org.json.JSONArray
import org.json.JSONObject

class  KaroCollectionStateDetailFilterFragment : BottomSheetDialogFragment() {

    /**
     * The sheet container inside the coordinator layout; the BottomSheetBehavior built from it is
     * what dismisses the dialog when the sheet is hidden.
     */
    var mBottomSheet: FrameLayout? = null
    lateinit var mTxtTitleLabel: KaroTextView
    lateinit var mBtnApply: KaroButton
    lateinit var mBtnClearAll: KaroTextView
    lateinit var mBtnFY: KaroTextView
    lateinit var mBtnType: KaroTextView
    /**
     * Assigned in onCreateView and handed to LayoutUtility.bottomSheetDialog when the dialog
     * shows, so it must be set before the dialog appears.
     */
    private lateinit var mSheetBehavior: BottomSheetBehavior<FrameLayout>

    var mContext: Context? = null
    var mCoordinatorLayout: CoordinatorLayout? = null
    /**
     * Holds the restored "SelObj" argument when the sheet reopens; Apply replaces it with a new
     * object each time.
     */
    lateinit var mSelObj: JSONObject
    var mFragmentView: View? = null
    var mAdapter: FilterAdapter? = null
    /**
     * The rows the adapter draws and the touch listener indexes by position; showList replaces it
     * together with the adapter data so both stay aligned.
     */
    private var mListArray = JSONArray()
    private var mFyArray = JSONArray()
    private var mTypeArray = JSONArray()
    /**
     * The code of the chosen year, compared with each row's "financial_year"; an empty string
     * means no row is ticked.
     */
    private var mStrFY = ""
    private var mStrFYName = ""
    /**
     * Selects the branch used by both the click handler and onBindViewHolder; only "FY" is
     * handled, so any other value draws rows blank and unticked.
     */
    private var mStrSelFilterType = ""
    private var mListView:RecyclerView? = null
    var mIsNewInstance = true

    /**
     * Must be set before Apply is pressed, because the Apply handler dereferences it with !!; if
     * it is null, the exception is caught and the sheet stays open.
     */
    var mApplyListener: KaroIApplyFilterClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mFragmentView = inflater.inflate(R.layout.filter_collection_state_detail, container, false)
        try {
            mContext = activity
            val bundle = this.arguments

            mCoordinatorLayout = mFragmentView!!.findViewById(R.id.main_content)
            mBottomSheet = mCoordinatorLayout!!.findViewById(R.id.bottom_sheet) as FrameLayout
            mSheetBehavior = BottomSheetBehavior.from(mBottomSheet!!)

            mBtnApply = mFragmentView!!.findViewById(R.id.button)
            mBtnClearAll = mFragmentView!!.findViewById(R.id.txtClearAll)
            mTxtTitleLabel = mFragmentView!!.findViewById(R.id.txtTitle)
            mBtnFY = mFragmentView!!.findViewById(R.id.fyBtn)
            mBtnType = mFragmentView!!.findViewById(R.id.typeBtn)

            mListView = mFragmentView!!.findViewById(R.id.list)

            // initialize runs before mAdapter exists, so its showList call stores an empty
            // mFyArray in mListArray but cannot reach the adapter; the adapter created next starts
            // from that empty array.
            initialize()
            LayoutUtility.setRecyclerListView(mListView!!,context!!)
            mAdapter = FilterAdapter(mListArray)
            mListView!!.adapter = mAdapter

            mBtnFY.setOnClickListener {
                layoutVisibility(0)
            }

            mBtnType.setOnClickListener {
                layoutVisibility(1)
            }

            // Dragging the sheet fully down dismisses the whole dialog fragment instead of leaving
            // an empty dialog on screen.
            mSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        this@KaroCollectionStateDetailFilterFragment.dismiss()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {

                }
            })

            mBtnClearAll.setOnClickListener {
                clearFilter()
            }

            // The tapped row view is taken to be a LinearLayout whose first child is the checkbox,
            // and the position indexes mListArray.
            mListView!!.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mListView!!, object : KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {
                    try {
                        val obj = mListArray.optJSONObject(position)
                        val layout = view as LinearLayout
                        val chkBx = layout.getChildAt(0) as KaroCheckBox
                        // Read before any change, so it reflects the tick drawn by the last bind.
                        // Example: if mStrFY is "A", tapping row "B" selects B, while tapping "A"
                        // again clears both fields.
                        val isNotSel = !chkBx.isChecked

                        // Tapping an unchecked year selects it; tapping the checked one clears the selection
                        when(mStrSelFilterType){
                            "FY" ->{
                                val fyCode = obj.optString("financial_year")
                                if(isNotSel){
                                    mStrFY = fyCode
                                    mStrFYName = obj.optString("display")
                                }else{
                                    mStrFY = ""
                                    mStrFYName = ""
                                }
                            }
                        }
                    }catch (e:Exception){
                        e.stackTrace
                    }
                    // Kept outside the try so the rows are redrawn even when the tap handling
                    // throws.
                    mAdapter!!.notifyDataSetChanged()
                }

                override fun onLongClick(view: View, position: Int) {}
            }))

            mBtnApply.setOnClickListener {
                try {
                    // The keys written here are the ones setFilter reads back, so this object's
                    // string can be passed as the "SelObj" argument to reopen on the same year.
                    mSelObj =JSONObject()
                    mSelObj.put("FY", mStrFY)
                    mSelObj.put("FY_Name", mStrFYName)
                    mApplyListener!!.onApply(mSelObj)
                    // Runs only if onApply returns without throwing; otherwise the sheet stays
                    // open.
                    this.hideDialog()
                }catch (e:Exception){
                    e.stackTrace
                }
            }

            // Arguments mean the sheet reopens with an earlier choice. setFilter runs before getFY
            // so the fetched list is drawn against the restored year. The FY list is fetched after
            // this check in either case.
            if (bundle != null) {
                mIsNewInstance = false
                // If "SelObj" is missing or is not valid JSON, the outer catch takes over, so
                // setFilter and getFY are both skipped and the list stays empty.
                mSelObj = JSONObject(bundle.getString("SelObj"))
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
            // Set here because the dialog exists by this point; the listener passes the sheet
            // behavior to LayoutUtility each time the dialog shows.
            dialog!!.setOnShowListener { di ->  LayoutUtility.bottomSheetDialog(di,mSheetBehavior) }
            super.onViewCreated(view, savedInstanceState)
        }catch (e:Exception){
            e.stackTrace
        }
    }

    /**
     * Gives a fresh sheet its defaults: FY mode, with the current year from KaroAppController
     * preselected.
     */
    private fun initialize() {
        mSelObj = JSONObject()
        mStrSelFilterType = "FY"
        mStrFY = KaroAppController.getInstance().currentFY
        mStrFYName = KaroAppController.getInstance().currentFYDisplayName

        layoutVisibility(0)
    }

    /**
     * Asynchronous: on success, the fetched array replaces mFyArray and is shown as it is, with
     * ticks coming from onBindViewHolder. onFail and onNoData leave the list unchanged.
     */
    fun getFY() {
        try {
            mListArray = JSONArray()
            val service = KaroCommonService(mContext!!)
            service.getFYList(mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mFyArray = data as JSONArray
                    showList(mFyArray)
                }

                override fun onFail(data: Any) {}
                override fun onNoData(data: Any) {}
            })
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Rebuilds mTypeArray with exactly two fixed entries, state/City and category/Sub Category,
     * each created by getObj.
     */
    fun getTypeList() {
        try {
            mTypeArray = JSONArray()
            val stateObj = getObj("state", "City")
            val catObj = getObj("category", "Sub Category")
            mTypeArray.put(stateObj)
            mTypeArray.put(catObj)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getObj(id: String, name: String): JSONObject {
        val obj = JSONObject()
        obj.put("type_id", id)
        obj.put("type_name", name)
        return obj
    }

    /**
     * Only blockNum 0 has an effect. It switches to FY mode, sets the title, brightens the FY tab
     * (white, alpha 0.9) and dims the type tab (alpha 0.5), then passes mFyArray through
     * higlightSelect with mStrFY before showing it.
     */
    private fun layoutVisibility(blockNum: Int) {
        val visible = "FY"
        if (blockNum == 0) {
            try {
                mStrSelFilterType = visible
                mTxtTitleLabel.setText(R.string.filter_select_fy)
                mBtnFY.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                mBtnType.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))

                mBtnFY.alpha = .9f
                mBtnType.alpha = .5f

                mFyArray = NetworkUtility.higlightSelect(mFyArray, "financial_year", mStrFY)
                showList(mFyArray)
            } catch (e: Exception) {
                e.stackTrace
            }

        }
    }

    /**
     * Swaps both mListArray and the adapter data, so tap positions keep matching the drawn rows.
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

    fun hideDialog() {
        try {
            this.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clear All resets the choice to the current year rather than to empty, so that year is ticked
     * afterwards and Apply sends it.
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
     * Declared as an inner class so binding can read the fragment's mStrFY, mStrSelFilterType and
     * mContext.
     */
    inner class FilterAdapter(var jsonArray: JSONArray) :
            RecyclerView.Adapter<FilterAdapter.ViewHolder>() {

        fun setData(jsonArray: JSONArray) {
            this.jsonArray = jsonArray
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var chkBx: KaroCheckBox
            init {
                chkBx = view.findViewById(R.id.checkbox) as KaroCheckBox
            }
        }

        override fun onCreateViewHolder(view: ViewGroup, position: Int): ViewHolder {
            val itemView = LayoutInflater.from(context!!).inflate(R.layout.template_filter_checkbox, view, false)
            return ViewHolder(itemView)
        }

        /**
         * Each holder is reset to unchecked first, since a recycled holder still shows the tick
         * and style of its previous row.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val obj = jsonArray.optJSONObject(position)
                var name = ""
                holder.chkBx.isChecked = false
                LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, false)

                when(mStrSelFilterType){
                    "FY" ->{
                        name = obj.optString("display")
                        val fyCode = obj.optString("financial_year")
                        // A plain string match, so exactly the rows whose code equals mStrFY are
                        // ticked; with unique codes, that is at most one row.
                        if(fyCode == mStrFY){
                            holder.chkBx.isChecked = true
                            LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, true)
                        }
                    }
                }
                holder.chkBx.text = name
            }catch (e:Exception){
                e.stackTrace
            }
        }

        override fun getItemCount(): Int {
            return jsonArray.length()
        }
    }

    /**
     * optString returns an empty string for a missing "FY", and an empty value falls back to the
     * current year. A saved choice that was cleared therefore reopens on the current year.
     */
    fun setFilter() {
        try {
            mStrFY = mSelObj.optString("FY")
            mStrFYName = mSelObj.optString("FY_Name")
            if(mStrFY.length == 0){
                mStrFY = KaroAppController.getInstance().currentFY
                mStrFYName = KaroAppController.getInstance().currentFYDisplayName
            }
        } catch (e: Exception) {
            e.stackTrace
        }
    }

}
