/*
 * A bottom sheet dialog that lets the user filter purchase records by a from/to date range or by
 * vendor, bill number and PO number. onCreateView inflates the sheet, binds every view, wires the
 * tab buttons, date pickers and action buttons, and, when the arguments carry a "SelObj" JSON
 * string, restores those earlier values. The date section and the keyword section share one sheet,
 * and layoutVisibility swaps between them. Apply packs all five fields into a JSONObject, passes
 * it to mApplyListener and dismisses the sheet. Both date pickers read and write one shared
 * Calendar.
 */
package com.sytenor.karonew.filters

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.sytenor.karonew.R
import com.sytenor.karonew.customclasses.KaroButton
import com.sytenor.karonew.customclasses.KaroEditText
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.helpers.DateUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import org.json.JSONObject
import java.util.Calendar

class KaroMrfPurchaseFilterFragment : BottomSheetDialogFragment() {
    var mFragmentView: View? = null
    var mCoordinatorLayout: CoordinatorLayout? = null
    var mBottomSheet: FrameLayout? = null
    /**
     * Holds the filter values. It is parsed from the "SelObj" argument when the sheet is reopened,
     * and it is rebuilt from scratch on every Apply.
     */
    lateinit var mSelObj: JSONObject
    private var mStrSelFilterType: String = ""
    private lateinit var mSheetBehavior: BottomSheetBehavior<FrameLayout>
    lateinit var mBtnApply: KaroButton
    lateinit var mBtnClearAll: KaroTextView
    lateinit var mBtnDate: KaroTextView
    lateinit var mBtnKeyword: KaroTextView
    lateinit var mLayoutDate: LinearLayout
    lateinit var mEdtTxtFromDate: KaroEditText
    lateinit var mEdtTxtToDate: KaroEditText
    lateinit var mLayoutKeyWord: LinearLayout
    lateinit var mEdtTxtVendor: KaroEditText
    lateinit var mEdtTxtBillNo: KaroEditText
    lateinit var mEdtTxtPoNo: KaroEditText

    lateinit var mStrFromDate: String
    lateinit var mStrToDate: String
    lateinit var mStrVendor: String
    lateinit var mStrBillNo: String
    lateinit var mStrPoNo: String

    private var mFromDateSetListener: DatePickerDialog.OnDateSetListener? = null
    private var mToDateSetListener: DatePickerDialog.OnDateSetListener? = null
    var mContext: Context? = null
    var mApplyListener: KaroIApplyFilterClickListener? = null
    /**
     * Stays true unless the arguments carry "SelObj". Only when it is false does layoutVisibility
     * copy the cached strings back into the fields.
     */
    var mIsNewInstance = true

    /**
     * Shared by both pickers, so the to-date picker opens on whatever date was last picked in
     * either field.
     */
    private var mCalendar: Calendar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mFragmentView = inflater.inflate(R.layout.filter_mrf_purchase_bottom_sheet, container, false)
        try {
            mContext = activity
            mCoordinatorLayout = mFragmentView!!.findViewById(R.id.main_content)
            mBottomSheet = mCoordinatorLayout!!.findViewById(R.id.bottom_sheet)
            mSheetBehavior = BottomSheetBehavior.from(mBottomSheet!!)
            mBtnApply = mFragmentView!!.findViewById(R.id.button)
            mBtnClearAll = mFragmentView!!.findViewById(R.id.txtClearAll)
            mBtnDate = mFragmentView!!.findViewById(R.id.dateBtn)
            mBtnKeyword = mFragmentView!!.findViewById(R.id.keyWordsBtn)
            mLayoutDate = mFragmentView!!.findViewById(R.id.dateLayout)
            mEdtTxtFromDate = mFragmentView!!.findViewById(R.id.edtTxtFromDate)
            mEdtTxtToDate = mFragmentView!!.findViewById(R.id.edtTxtToDate)
            mLayoutKeyWord = mFragmentView!!.findViewById(R.id.keywordLayout)
            mEdtTxtVendor = mFragmentView!!.findViewById(R.id.edtTxtVendor)
            mEdtTxtBillNo = mFragmentView!!.findViewById(R.id.edtTxtBillNo)
            mEdtTxtPoNo = mFragmentView!!.findViewById(R.id.edtTxtPoNo)
            // Must exist before the touch listeners below can fire, because both pickers are
            // handed this instance.
            mCalendar = Calendar.getInstance()
            initialize()
            mBtnDate.setOnClickListener {layoutVisibility(0)}
            mBtnKeyword.setOnClickListener {layoutVisibility(1)}
            // action 1 is ACTION_UP: open the picker once the touch is released
            mEdtTxtFromDate.setOnTouchListener { _, event ->
                if(event.action==1){
                    DateUtility.openDatePickerTillToday(mContext!!,mFromDateSetListener!!, mCalendar!!)
                }
                true
            }
            // Assigned after its touch listener is registered. That works because the touch
            // handler only dereferences it on a later touch, after onCreateView has returned.
            mFromDateSetListener = DatePickerDialog.OnDateSetListener { view, year, month, day ->
                try {
                    // DatePickerDialog reports a zero-based month, so picking 5 March arrives as
                    // month 2. That matches Calendar.MONTH.
                    mCalendar!!.set(Calendar.YEAR, year)
                    mCalendar!!.set(Calendar.MONTH, month)
                    mCalendar!!.set(Calendar.DAY_OF_MONTH, day)
                    DateUtility.updateDateLabel(mContext!!,mEdtTxtFromDate, mCalendar!!)
                    // Caches the formatted label so that switching back to the date tab can
                    // restore it.
                    mStrFromDate = mEdtTxtFromDate.text.toString()
                } catch (e: Exception) {
                    Log.d("dateExp", e.message)
                }
            }
            mEdtTxtToDate.setOnTouchListener { _, event ->
                if(event.action==1){
                    DateUtility.openDatePickerTillToday(mContext!!,mToDateSetListener!!, mCalendar!!)
                }
                true
            }
            mToDateSetListener = DatePickerDialog.OnDateSetListener { view, year, month, day ->
                try {
                    mCalendar!!.set(Calendar.YEAR, year)
                    mCalendar!!.set(Calendar.MONTH, month)
                    mCalendar!!.set(Calendar.DAY_OF_MONTH, day)
                    DateUtility.updateDateLabel(mContext!!,mEdtTxtToDate, mCalendar!!)
                    mStrToDate = mEdtTxtToDate.text.toString()
                } catch (e: Exception) {
                    Log.d("dateExp", e.message)
                }
            }
            // Dismisses the fragment once the sheet is swiped fully hidden, so no empty dialog is
            // left behind.
            mSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss()
                    }
                }
                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
            mBtnClearAll.setOnClickListener { clearFilter() }
            // Reads the fields themselves rather than the cached strings, so edits typed since the
            // last tab switch are included.
            mBtnApply.setOnClickListener {
                try {
                    mStrFromDate = mEdtTxtFromDate.text.toString()
                    mStrToDate = mEdtTxtToDate.text.toString()
                    mStrVendor = mEdtTxtVendor.text.toString()
                    mStrBillNo = mEdtTxtBillNo.text.toString()
                    mStrPoNo = mEdtTxtPoNo.text.toString()
                    // Every key is always present. An untouched field is sent as an empty string,
                    // so entering only a vendor yields "" for both dates, BillNum and PoNum.
                    mSelObj = JSONObject()
                    mSelObj.put("From_Date",mStrFromDate)
                    mSelObj.put("To_Date",mStrToDate)
                    mSelObj.put("Vendor",mStrVendor)
                    mSelObj.put("BillNum",mStrBillNo)
                    mSelObj.put("PoNum",mStrPoNo)

                    // mApplyListener must be set by the caller before Apply is pressed. Otherwise
                    // the !! throws, the catch below swallows it and the sheet stays open.
                    mApplyListener!!.onApply(mSelObj)
                    hideDialog()
                }catch (exp:Exception){
                    exp.stackTrace
                }
            }
            // Any failure in this block, including missing arguments, lands in the outer catch,
            // and the view is still returned.
            if(arguments!!.containsKey("SelObj")){
                mIsNewInstance=false
                mSelObj = JSONObject(arguments!!.getString("SelObj"))
                setFilter()
                // Runs again now that mIsNewInstance is false, so the restored dates are written
                // into the date fields. The call inside initialize only toggled visibility.
                layoutVisibility(0)
            }
        } catch (e: Exception) {
            e.stackTrace
        }

        return mFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            // The show hook passes mSheetBehavior, so it depends on onCreateView having bound the
            // behavior first.
            dialog!!.setOnShowListener { dialog -> LayoutUtility.bottomSheetDialog(dialog,mSheetBehavior) }
            super.onViewCreated(view, savedInstanceState)
        }catch (exp:Exception){
            exp.stackTrace
        }
    }
    /**
     * Resets only the selection object, the filter type and the date strings. It runs before the
     * arguments are checked, so its layoutVisibility(0) call only switches the section visibility.
     */
    private fun initialize(){
        mSelObj= JSONObject()
        mStrSelFilterType = ""
        mStrToDate = ""
        mStrFromDate = ""
        layoutVisibility(0)
    }
    // 0 shows the date section, 1 shows the keyword section
    private fun layoutVisibility(type: Int) {
        // Type 0 selects the date tab and type 1 the keyword tab. Any other value changes nothing.
        if (type == 0) {
            try {
                // When leaving a visible keyword tab, its text is saved first so it reappears when
                // the user switches back.
                if(!mIsNewInstance) {
                    if(mLayoutKeyWord.visibility == LinearLayout.VISIBLE) {
                        mStrVendor = mEdtTxtVendor.text.toString()
                        mStrBillNo = mEdtTxtBillNo.text.toString()
                        mStrPoNo = mEdtTxtPoNo.text.toString()
                    }
                    // Pushes the cached dates, either restored by setFilter or picked earlier,
                    // into the date fields.
                    mEdtTxtFromDate.setTxt(mStrFromDate)
                    mEdtTxtToDate.setTxt(mStrToDate)
                }
                mLayoutDate.visibility = LinearLayout.VISIBLE
                mLayoutKeyWord.visibility = LinearLayout.GONE
                // The active tab gets a white background at 0.9 alpha, and the inactive one gets
                // the background color at 0.5 alpha.
                mBtnDate.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                mBtnKeyword.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                mBtnDate.alpha = 0.9f
                mBtnKeyword.alpha = 0.5f
            } catch (e: Exception) {
                e.stackTrace
            }
        } else if (type == 1) {
            try {
                if(!mIsNewInstance) {
                    // These strings come from setFilter or from the save step in the date branch,
                    // so restored keywords show up on the first switch.
                    mEdtTxtVendor.setTxt(mStrVendor)
                    mEdtTxtBillNo.setTxt(mStrBillNo)
                    mEdtTxtPoNo.setTxt(mStrPoNo)
                }
                mLayoutDate.visibility = LinearLayout.GONE
                mLayoutKeyWord.visibility = LinearLayout.VISIBLE
                mBtnDate.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                mBtnKeyword.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                mBtnDate.alpha = 0.5f
                mBtnKeyword.alpha = 0.9f

            } catch (e: Exception) {
                e.stackTrace
            }
        }

    }
    /**
     * Wraps dismiss so that a failure is printed rather than thrown out of the Apply handler.
     */
    fun hideDialog() {
        try {
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Blanks both the cached strings and the visible fields. It neither notifies the listener nor
     * closes the sheet, so an empty filter only takes effect once Apply is pressed.
     */
    private fun clearFilter(){
        try {
            mStrFromDate = ""
            mStrToDate = ""
            mStrVendor = ""
            mStrBillNo = ""
            mStrPoNo = ""
            mEdtTxtFromDate.setTxt("")
            mEdtTxtToDate.setTxt("")
            mEdtTxtVendor.setTxt("")
            mEdtTxtBillNo.setTxt("")
            mEdtTxtPoNo.setTxt("")
        }catch (exp:Exception){
            exp.stackTrace
        }
    }

    /**
     * optString yields an empty string for a missing key, so a partial object such as one with
     * only Vendor leaves the other four cached values empty. It only fills the cached strings, and
     * layoutVisibility copies them into the views.
     */
    fun setFilter(){
        try {
            mStrFromDate = mSelObj.optString("From_Date")
            mStrToDate = mSelObj.optString("To_Date")
            mStrVendor = mSelObj.optString("Vendor")
            mStrBillNo = mSelObj.optString("BillNum")
            mStrPoNo = mSelObj.optString("PoNum")
        }catch (exp:Exception){
            exp.stackTrace
        }
    }
}
