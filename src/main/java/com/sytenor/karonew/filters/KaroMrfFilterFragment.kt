/*
 * A bottom sheet dialog where the user picks a from-date and a to-date, which are handed to a
 * listener as a JSON object. onCreateView binds the views, resets state through initialize, and
 * wires the date fields so a touch opens a picker whose callback writes the formatted date back
 * into that field. If the arguments carry "SelObj", it restores an earlier selection through
 * setFilter and then layoutVisibility(0). Apply reads both fields, builds {"from_date","to_date"},
 * calls mApplyListener.onApply and dismisses. mApplyListener must be assigned before Apply is
 * tapped.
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
import com.sytenor.karonew.helpers.DateUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener

import java.util.Calendar

import org.json.JSONArray
import org.json.JSONObject

/**
 * Expects its arguments Bundle to be set; an absent "SelObj" key means a fresh filter with empty
 * dates.
 */
class KaroMrfFilterFragment : BottomSheetDialogFragment() {
    var mBottomSheet: FrameLayout? = null
    lateinit var mBtnApply: KaroButton
    lateinit var mBtnClearAll: KaroTextView
    lateinit var mBtnDate: KaroTextView
    lateinit var mLayoutDate: LinearLayout
    lateinit var mEdtTxtFromDate: KaroEditText
    lateinit var mEdtTxtToDate: KaroEditText

    var mFragmentView: View? = null
    var mContext: Context? = null
    var mCoordinatorLayout: CoordinatorLayout? = null
    /**
     * Obtained in onCreateView and used later by the show listener set in onViewCreated, which
     * runs after onCreateView, so it is initialised by then.
     */
    private lateinit var mSheetBehavior: BottomSheetBehavior<FrameLayout>

    /**
     * Rebuilt from the fields on every apply, or parsed from the "SelObj" argument when restoring.
     */
    lateinit var mSelObj: JSONObject
    lateinit var mStrFromDate: String
    lateinit var mStrToDate: String
    /**
     * Set to false only when restoring; it decides whether layoutVisibility(0) copies the cached
     * date strings into the fields.
     */
    var mIsNewInstance = true

    private var mStrSelFilterType = ""

    var mApplyListener: KaroIApplyFilterClickListener? = null
    private var mFromDateSetListener: DatePickerDialog.OnDateSetListener? = null
    private var mToDateSetListener: DatePickerDialog.OnDateSetListener? = null
    private var mCalendar: Calendar? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mFragmentView = inflater.inflate(R.layout.filter_mrf_filter_bottom_sheet, container, false)
        try {
            mContext = activity
            val bundle = arguments
            mCoordinatorLayout = mFragmentView!!.findViewById(R.id.main_content)
            mBottomSheet = mCoordinatorLayout!!.findViewById(R.id.bottom_sheet)
            mSheetBehavior = BottomSheetBehavior.from(mBottomSheet!!)
            mBtnApply = mFragmentView!!.findViewById(R.id.button)
            mBtnClearAll = mFragmentView!!.findViewById(R.id.txtClearAll)
            mBtnDate = mFragmentView!!.findViewById(R.id.dateBtn)
            mLayoutDate = mFragmentView!!.findViewById(R.id.dateLayout)
            mEdtTxtFromDate = mFragmentView!!.findViewById(R.id.edtTxtFromDate)
            mEdtTxtToDate = mFragmentView!!.findViewById(R.id.edtTxtToDate)

            mCalendar = Calendar.getInstance()
            // Has to follow the view lookups above, because layoutVisibility(0) touches
            // mLayoutDate and mBtnDate; at this point mIsNewInstance is still true, so the fields
            // are left as inflated.
            initialize()

            mBtnDate.setOnClickListener {
                layoutVisibility(1)
            }

            // Returning true consumes every touch, so the EditText's own touch handling never runs
            // and the date can only come from the picker. The listener is read at ACTION_UP, by
            // which time mFromDateSetListener below has been assigned.
            mEdtTxtFromDate.setOnTouchListener { view, motionEvent ->
                when (motionEvent.action) {
                    MotionEvent.ACTION_UP -> DateUtility.openDatePickerTillToday(mContext!!, mFromDateSetListener!!, mCalendar!!)
                }
                true
            }

            // Both pickers write into the same mCalendar instance and pass it to DateUtility, so
            // whichever date was picked last is the one it holds.
            mFromDateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                try {
                    mCalendar!!.set(Calendar.YEAR, year)
                    mCalendar!!.set(Calendar.MONTH, monthOfYear)
                    mCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    DateUtility.updateDateLabel(
                        mContext!!,
                        mEdtTxtFromDate, mCalendar!!
                    )
                    // Caches the label as formatted by DateUtility, not the raw year, month and
                    // day.
                    mStrFromDate = mEdtTxtFromDate.text.toString()
                } catch (e: Exception) {
                    Log.d("dateExp", e.message.toString())
                }
            }

            mEdtTxtToDate.setOnTouchListener { view, motionEvent ->
                when (motionEvent.action) {
                    MotionEvent.ACTION_UP -> DateUtility.openDatePickerTillToday(mContext!!, mToDateSetListener!!, mCalendar!!)
                }
                true
            }

            mToDateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                try {
                    mCalendar!!.set(Calendar.YEAR, year)
                    mCalendar!!.set(Calendar.MONTH, monthOfYear)
                    mCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    DateUtility.updateDateLabel(
                        mContext!!,
                        mEdtTxtToDate, mCalendar!!
                    )
                    mStrToDate = mEdtTxtToDate.text.toString()
                } catch (e: Exception) {
                    Log.d("dateExp", e.message.toString())
                }
            }

            // Swiping the sheet fully down hides it; dismissing here also removes the dialog
            // fragment instead of leaving an empty dialog behind.
            mSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {

                }
            })

            mBtnClearAll.setOnClickListener { clearFilter() }

            // Reads the fields rather than the cached strings, so a cleared or restored field is
            // sent as shown. Two empty fields give {"from_date":"","to_date":""}.
            mBtnApply.setOnClickListener {
                try {
                    mStrFromDate = mEdtTxtFromDate.text.toString()
                    mStrToDate = mEdtTxtToDate.text.toString()
                    mSelObj = JSONObject()

                    mSelObj.put("from_date", mStrFromDate)
                    mSelObj.put("to_date", mStrToDate)

                    // If mApplyListener is null, the !! throws here; the exception is caught and
                    // logged, and the sheet stays open because hideDialog is skipped.
                    mApplyListener!!.onApply(mSelObj)
                    hideDialog()
                } catch (e: Exception) {
                    Log.e("applyExp", "Apply failed", e)
                }
            }

            // A null arguments Bundle makes bundle!! throw into the outer catch. All listeners are
            // already wired by then, so the sheet still works as a fresh filter.
            if (bundle!!.containsKey("SelObj")) {
                mIsNewInstance = false
                mSelObj = JSONObject(bundle.getString("SelObj"))
                setFilter()
                layoutVisibility(0)
            }
        } catch (e: Exception) {
            e.stackTrace
        }
        return mFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            // Dialog setup is deferred until the dialog is shown, passing the behavior obtained in
            // onCreateView to LayoutUtility.
            dialog!!.setOnShowListener { di -> LayoutUtility.bottomSheetDialog(di, mSheetBehavior) }
            super.onViewCreated(view, savedInstanceState)
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    private fun initialize() {
        mSelObj = JSONObject()
        mStrSelFilterType = ""
        mStrToDate = ""
        mStrFromDate = ""
        layoutVisibility(0)
    }

    /**
     * Only status 0 has an effect: it shows the date layout and styles the date tab, and when
     * restoring it also fills both fields from the cached strings.
     */
    private fun layoutVisibility(visibilityStatus: Int) {
        if (visibilityStatus == 0) {
            try {
                if (!mIsNewInstance) {
                    mEdtTxtFromDate.setTxt(mStrFromDate)
                    mEdtTxtToDate.setTxt(mStrToDate)
                }
                mLayoutDate.visibility = View.VISIBLE
                mBtnDate.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                mBtnDate.alpha = 0.9f
            } catch (e: Exception) {
                e.stackTrace
            }
        }
    }

    /**
     * Called after a successful apply; any exception from dismiss is printed instead of
     * propagated.
     */
    fun hideDialog() {
        try {
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The row count follows the array length, and every bound row is reset to an unchecked,
     * unstyled checkbox with no text, so a recycled row keeps no earlier state.
     */
    inner class FilterAdapter(var jsonArray: JSONArray) : RecyclerView.Adapter<FilterAdapter.ViewHolder>() {
        fun setData(jsonArray: JSONArray) {
            this.jsonArray = jsonArray
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val v = LayoutInflater.from(context).inflate(R.layout.template_filter_checkbox, parent, false)
            return ViewHolder(v)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                jsonArray.optJSONObject(position)
                holder.chkBx.setChecked(false)
                LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, false)
                holder.chkBx.text = ""
            } catch (e: Exception) {
                e.stackTrace
            }
        }

        override fun getItemCount(): Int {
            return jsonArray.length()
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var chkBx: KaroCheckBox


            init {
                this.chkBx = itemView.findViewById(R.id.checkbox)
            }
        }
    }

    /**
     * Clears only the cached strings and the visible fields; the listener is not told, and the
     * sheet stays open until Apply sends the empty values.
     */
    private fun clearFilter() {
        try {
            mStrFromDate = ""
            mStrToDate = ""
            mEdtTxtFromDate.setTxt("")
            mEdtTxtToDate.setTxt("")
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * optString returns an empty string for a missing key, so a stored object with only
     * "from_date" restores that date and leaves the to-date field blank.
     */
    fun setFilter() {
        try {
            mStrFromDate = mSelObj.optString("from_date")
            mStrToDate = mSelObj.optString("to_date")
        } catch (e: Exception) {
            e.stackTrace
        }
    }
}
