/*
 * Shows a bottom-sheet dialog where the user narrows a POE verification list by a date range, one
 * status and an invoice number, then hands the picks back through mApplyListener. onCreateView
 * binds the views and wires the tabs, date pickers and buttons. It then reads the "Type" and
 * "SelObj" arguments into the mStr fields, copies those into the edit texts, and finally asks
 * KaroVerificationService for the statuses of that type. The mStr fields are the shared state: the
 * date pickers, the status rows and Clear All write them, and Apply reads them. For the dates and
 * invoice number, Apply reads the edit texts again and uses that text.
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
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.services.DBService.KaroVerificationService

import java.util.Calendar

import org.json.JSONArray
import org.json.JSONObject

/**
 * Filter bottom sheet of the POE verification lists, with date, status and invoice-number tabs.
 * "Type" is the transaction type whose verification statuses are listed. Apply hands
 * mApplyListener {"From_Date", "To_Date", "Status_Id", "Invoice_Number"}, where "" means no filter;
 * passing that object back under "SelObj" reopens the sheet with the same choices.
 */
class KaroPOEVerificationFilterFragment : BottomSheetDialogFragment() {
    var mFragmentView: View? = null
    var mContext: Context? = null
    var mCoordinatorLayout: CoordinatorLayout? = null
    var mBottomSheet: FrameLayout? = null
    private lateinit var mSheetBehavior: BottomSheetBehavior<FrameLayout>
    lateinit var mBtnApply: KaroButton
    lateinit var mBtnClearAll: KaroTextView
    lateinit var mBtnDate: KaroTextView
    lateinit var mBtnStatus: KaroTextView
    lateinit var mBtnKeyword: KaroTextView
    lateinit var mLayoutDate: LinearLayout
    lateinit var mLayoutList: LinearLayout
    lateinit var mLayoutKeyWord: LinearLayout
    lateinit var mTxtTitleLbl: KaroTextView
    lateinit var mEdtTxtFromDate: KaroEditText
    lateinit var mEdtTxtToDate: KaroEditText
    lateinit var mEdtTxtInvNum: KaroEditText
    private var mListView: RecyclerView? = null
    var mAdapter: FilterAdapter? = null

    /**
     * Statuses from the last successful getStatusList call; it starts empty, so the list has no
     * rows until the service answers.
     */
    private var mStatusArr = JSONArray()
    /**
     * Filter object that Apply builds or the "SelObj" argument supplies; setFilter copies it into
     * the mStr fields.
     */
    lateinit var mSelObj: JSONObject
    /**
     * Transaction type from the "Type" argument; it goes unchanged into the status request.
     */
    var mStrType = ""
    /**
     * status_id of the checked row, or "" when no row is checked; every row bind compares against
     * it.
     */
    var mStrSelStatusID = ""
    var mStrFromDate = ""
    var mStrToDate = ""
    var mStrInvNum = ""

    var mApplyListener: KaroIApplyFilterClickListener? = null

    /**
     * Both date pickers receive and update this one Calendar.
     */
    private var mCalendar: Calendar? = null
    private var mFromDateSetListener: DatePickerDialog.OnDateSetListener? = null
    private var mToDateSetListener: DatePickerDialog.OnDateSetListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        mFragmentView = inflater.inflate(R.layout.karo_poe_verification_filter_fragment, container, false)
        try {
            mContext = activity
            val bundle = arguments
            mCoordinatorLayout = mFragmentView!!.findViewById(R.id.main_content)
            mBottomSheet = mCoordinatorLayout!!.findViewById(R.id.bottom_sheet)
            // The behaviour belongs to the FrameLayout inside the coordinator; both the hide
            // callback and onViewCreated's show listener use it.
            mSheetBehavior = BottomSheetBehavior.from(mBottomSheet!!)
            mBtnApply = mFragmentView!!.findViewById(R.id.button)
            mBtnClearAll = mFragmentView!!.findViewById(R.id.txtClearAll)
            mBtnDate = mFragmentView!!.findViewById(R.id.dateBtn)
            mBtnStatus = mFragmentView!!.findViewById(R.id.statusBtn)
            mBtnKeyword = mFragmentView!!.findViewById(R.id.keyWordsBtn)
            mLayoutDate = mFragmentView!!.findViewById(R.id.dateLayout)
            mLayoutList = mFragmentView!!.findViewById(R.id.listLayout)
            mLayoutKeyWord = mFragmentView!!.findViewById(R.id.keywordLayout)
            mTxtTitleLbl = mFragmentView!!.findViewById(R.id.txtListTitle)
            mEdtTxtFromDate = mFragmentView!!.findViewById(R.id.edtTxtFromDate)
            mEdtTxtToDate = mFragmentView!!.findViewById(R.id.edtTxtToDate)
            mEdtTxtInvNum = mFragmentView!!.findViewById(R.id.edtTxtInvNum)
            mListView = mFragmentView!!.findViewById(R.id.list)

            mCalendar = Calendar.getInstance()
            mSelObj = JSONObject()

            LayoutUtility.setRecyclerListView(mListView!!, mContext!!, 1)
            // The adapter starts on the empty mStatusArr; getStatusList swaps in the fetched array
            // later.
            mAdapter = FilterAdapter(mStatusArr)
            mListView!!.adapter = mAdapter

            // Indexes 0, 1 and 2 follow the order of the arrays in layoutVisibility.
            mBtnDate.setOnClickListener { layoutVisibility(0) }
            mBtnStatus.setOnClickListener { layoutVisibility(1) }
            mBtnKeyword.setOnClickListener { layoutVisibility(2) }

            // Returning true consumes every touch, so the field never takes focus or opens the
            // keyboard. Only the release (ACTION_UP) opens the picker, so each tap opens it once.
            // mFromDateSetListener is assigned just below, which works because this lambda reads
            // it only when touched.
            mEdtTxtFromDate.setOnTouchListener { _, motionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    DateUtility.openDatePickerTillToday(mContext!!, mFromDateSetListener!!, mCalendar!!)
                }
                true
            }
            // Writes the picked day into mCalendar and lets DateUtility put it in the field. It
            // then stores the field's text, so mStrFromDate holds the same string the user sees.
            mFromDateSetListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                try {
                    mCalendar!!.set(Calendar.YEAR, year)
                    mCalendar!!.set(Calendar.MONTH, monthOfYear)
                    mCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    DateUtility.updateDateLabel(mContext!!, mEdtTxtFromDate, mCalendar!!)
                    mStrFromDate = mEdtTxtFromDate.text.toString()
                } catch (e: Exception) {
                    Log.d("dateExp", e.message.toString())
                }
            }
            mEdtTxtToDate.setOnTouchListener { _, motionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    DateUtility.openDatePickerTillToday(mContext!!, mToDateSetListener!!, mCalendar!!)
                }
                true
            }
            // Same steps as the from-date listener, but it writes mEdtTxtToDate and mStrToDate.
            mToDateSetListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                try {
                    mCalendar!!.set(Calendar.YEAR, year)
                    mCalendar!!.set(Calendar.MONTH, monthOfYear)
                    mCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    DateUtility.updateDateLabel(mContext!!, mEdtTxtToDate, mCalendar!!)
                    mStrToDate = mEdtTxtToDate.text.toString()
                } catch (e: Exception) {
                    Log.d("dateExp", e.message.toString())
                }
            }

            // Dragging the sheet down to hidden also dismisses the dialog fragment.
            mSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })

            // Clear All only resets the choices on screen; nothing reaches mApplyListener until
            // Apply is tapped.
            mBtnClearAll.setOnClickListener { clearFilter() }

            // The edit texts are read again here, so their current text wins over the stored
            // fields. A new JSONObject is built on each Apply. mApplyListener must be set before
            // the tap; if it is null, the !! throws into the catch and the sheet stays open.
            mBtnApply.setOnClickListener {
                try {
                    mStrFromDate = mEdtTxtFromDate.text.toString()
                    mStrToDate = mEdtTxtToDate.text.toString()
                    mStrInvNum = mEdtTxtInvNum.text.toString()
                    mSelObj = JSONObject()
                    mSelObj.put("From_Date", mStrFromDate)
                    mSelObj.put("To_Date", mStrToDate)
                    mSelObj.put("Status_Id", mStrSelStatusID)
                    mSelObj.put("Invoice_Number", mStrInvNum)
                    mApplyListener!!.onApply(mSelObj)
                    hideDialog()
                } catch (e: Exception) {
                    e.stackTrace
                }
            }

            // This runs after the listeners are set and before the edit texts are filled, so the
            // values setFilter restores appear in the fields and the status highlight uses the
            // restored status_id. A "SelObj" string that is not valid JSON throws into the outer
            // catch, which skips the rest of the setup.
            if (bundle != null) {
                mStrType = bundle.getString("Type", "")
                if (bundle.containsKey("SelObj")) {
                    mSelObj = JSONObject(bundle.getString("SelObj"))
                    setFilter()
                }
            }
            mEdtTxtFromDate.setTxt(mStrFromDate)
            mEdtTxtToDate.setTxt(mStrToDate)
            mEdtTxtInvNum.setTxt(mStrInvNum)
            // The sheet opens on the date tab.
            layoutVisibility(0)
            // Called last, so the request sees the restored mStrType and mStrSelStatusID.
            getStatusList()
        } catch (e: Exception) {
            e.stackTrace
        }
        return mFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            // The show listener is set here because the dialog exists by now, and mSheetBehavior
            // was already set in onCreateView, which runs first.
            dialog!!.setOnShowListener { di -> LayoutUtility.bottomSheetDialog(di, mSheetBehavior) }
            super.onViewCreated(view, savedInstanceState)
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Fetches the statuses for mStrType. On success, the array goes to
     * NetworkUtility.higlightSelect with the key "status_id" and the current selection, and the
     * result becomes mStatusArr. On fail or no data, the list keeps what it had.
     */
    fun getStatusList() {
        try {
            KaroVerificationService(mContext!!).getStatusList(mStrType, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mStatusArr = NetworkUtility.higlightSelect(data as JSONArray, "status_id", mStrSelStatusID)
                    showList()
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

    fun showList() {
        try {
            // setData only swaps the array, so the notify that follows is what redraws the rows.
            mAdapter!!.setData(mStatusArr)
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * idx 0 is the date tab, 1 the status tab and 2 the invoice-number tab.
     */
    private fun layoutVisibility(idx: Int) {
        try {
            // The two arrays are index-aligned: button i shows layout i. Example: idx 1 makes
            // mLayoutList visible and mBtnStatus white at alpha 0.9, while the other two buttons
            // get the background colour at alpha 0.5 and their layouts are GONE.
            val buttons = arrayOf(mBtnDate, mBtnStatus, mBtnKeyword)
            val layouts = arrayOf<View>(mLayoutDate, mLayoutList, mLayoutKeyWord)
            for (i in buttons.indices) {
                if (i == idx) {
                    layouts[i].visibility = View.VISIBLE
                    buttons[i].setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                    buttons[i].alpha = 0.9f
                } else {
                    layouts[i].visibility = View.GONE
                    buttons[i].setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    buttons[i].alpha = 0.5f
                }
            }
            // Only the status tab sets the list title.
            if (idx == 1) {
                mTxtTitleLbl.setText(R.string.poe_filter_select_status_label)
            }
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
            // The selection is reset before notifyDataSetChanged, so every row rebinds unchecked;
            // the fetched statuses stay loaded.
            mStrSelStatusID = ""
            mStrFromDate = ""
            mStrToDate = ""
            mStrInvNum = ""
            mEdtTxtFromDate.setTxt("")
            mEdtTxtToDate.setTxt("")
            mEdtTxtInvNum.setTxt("")
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    fun setFilter() {
        // optString gives "" for a missing key, so any key absent from the passed object means no
        // filter on that field.
        mStrFromDate = mSelObj.optString("From_Date")
        mStrToDate = mSelObj.optString("To_Date")
        mStrSelStatusID = mSelObj.optString("Status_Id")
        mStrInvNum = mSelObj.optString("Invoice_Number")
    }

    /**
     * Shows one checkbox row per status; the selection lives in the fragment's mStrSelStatusID,
     * not in the adapter.
     */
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
                val statusID = obj.optString("status_id")
                // A row is checked exactly when its status_id equals mStrSelStatusID.
                val status = statusID == mStrSelStatusID
                holder.chkBx.isChecked = status
                LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, status)
                holder.chkBx.text = obj.optString("status")
                // The checkbox ignores taps itself, so the row click is the only way to change the
                // selection, and the check stays tied to mStrSelStatusID.
                holder.chkBx.isClickable = false
                holder.itemView.setOnClickListener {
                    // Single select with toggle: with "3" selected, tapping row "5" selects "5",
                    // and tapping "5" again sets "". The full rebind unchecks the row that was
                    // checked before.
                    mStrSelStatusID = if (statusID == mStrSelStatusID) "" else statusID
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
