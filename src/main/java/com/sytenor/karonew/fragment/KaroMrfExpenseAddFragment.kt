/*
 * Builds a form that adds one expense to the record passed in the "SelObj" argument. The form
 * holds an expense type, a bill number and dates, a paid or not paid block, a project, a list of
 * line items edited in a popup, and attached proof files. Once the activity exists, lookup lists
 * load in a fixed chain: expense types, then payment options, then categories for the current
 * type, then projects, with each step running whatever the outcome of the one before. Line items
 * live in mItemList, which the popup, the RecyclerView adapter, the delete dialog and the total
 * all read and change. Submitting validates the fields and posts the header with its items as one
 * JSON string, then commits any attached files against the returned expense id before mListener
 * hears "Success".
 */
package com.sytenor.karonew.fragment

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.sytenor.karonew.R
import com.sytenor.karonew.customclasses.KaroButton
import com.sytenor.karonew.customclasses.KaroEditText
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.DateUtility
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.helpers.ValidateUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import com.sytenor.karonew.interfaces.KaroIAttachmentDialogClickListener
import com.sytenor.karonew.interfaces.KaroIConfirmListener
import com.sytenor.karonew.interfaces.KaroIFileRemoveListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.models.KaroFileModel
import com.sytenor.karonew.services.DBService.KaroCommonService
import com.sytenor.karonew.services.DBService.KaroFileService
import com.sytenor.karonew.services.DBService.KaroMRFService
import java.util.Calendar
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as its own listener for the file chooser, which reports picked files, and for the
 * attachment count fragment, which reports removals.
 */
class KaroMrfExpenseAddFragment : KaroUIBindBaseFragment(), KaroIAttachmentDialogClickListener, KaroIFileRemoveListener, KaroIApplyFilterClickListener {

    lateinit var mSpinnerType: Spinner
    lateinit var mList: RecyclerView
    lateinit var mEtBillNo: KaroEditText
    lateinit var mEtDate: KaroEditText
    lateinit var mEtFromDate: KaroEditText
    lateinit var mEtToDate: KaroEditText
    lateinit var mEtRemarks: KaroEditText
    /**
     * Holds the paid-through, reference number and reference date inputs; it is shown only while
     * Paid is checked, and those fields are validated and sent only then.
     */
    lateinit var mPaidLay: LinearLayout
    lateinit var mRadioPaidGroup: RadioGroup
    lateinit var mRbPaid: RadioButton
    lateinit var mRbNotPaid: RadioButton
    lateinit var mProjectSpinner: Spinner
    lateinit var mPaidThroughSpinner: Spinner
    lateinit var mEdtTxtRefNo: KaroEditText
    lateinit var mEdtTxtRefDate: KaroEditText
    /**
     * Shows the total of all items including GST, or "-" after the type changes and the item list
     * is cleared.
     */
    lateinit var mTxtPaidAmount: KaroTextView

    /**
     * Each error view pairs with one input: LayoutUtility.showError shows it during submit checks,
     * and hideError clears it as soon as that input changes.
     */
    lateinit var mTvErrorType: KaroTextView
    lateinit var mTvErrorBillNo: KaroTextView
    lateinit var mTvErrorDate: KaroTextView
    lateinit var mTvErrorFromDate: KaroTextView
    lateinit var mTvErrorToDate: KaroTextView
    lateinit var mErrorPaidThrough: KaroTextView
    lateinit var mTvErrorProject: KaroTextView
    lateinit var mErrorRefNo: KaroTextView
    lateinit var mErrorRefDate: KaroTextView
    lateinit var mTvErrorRemarks: KaroTextView

    var mAddAttachment: RelativeLayout? = null
    lateinit var mBtnSubmit: KaroButton
    /**
     * Opens the add-item popup; it is visible only while an expense type with a non-empty code is
     * chosen, since categories are loaded per type.
     */
    lateinit var mAddItemLay: RelativeLayout
    var mAdapter: ItemListAdapter? = null
    /**
     * One calendar is shared by all four date pickers, so each picker opens on the last date set
     * in any of them.
     */
    private var mCalendar: Calendar? = null
    private var mBillDateListener: DatePickerDialog.OnDateSetListener? = null
    private var mRefDateListener: DatePickerDialog.OnDateSetListener? = null
    private var mFromDateListener: DatePickerDialog.OnDateSetListener? = null
    private var mToDateListener: DatePickerDialog.OnDateSetListener? = null
    var mIsEdit = false
    /**
     * Files chosen through the file dialog: OnUploadBtnClick appends to this list, onRemoveFile
     * replaces it whole, and commitFiles sends it against the new expense id.
     */
    var mSelFiles = ArrayList<KaroFileModel>()
    lateinit var mFragmentManager: FragmentManager

    /**
     * Line items as JSON objects with category, exp_category_id, description, unit, amount (a
     * float) and gst (an int); the adapter shows them row by row and processData sends them as the
     * detail array.
     */
    var mItemList = JSONArray()
    /**
     * Each lookup array gets a leading Select Option entry with an empty code before it is bound
     * to a spinner, and the selection listeners read the entry at the spinner's position from that
     * same array.
     */
    var mExpenseTypeArr = JSONArray()
    var mProjectArr = JSONArray()
    var mPaymentOptionArray = JSONArray()
    var mExpenseCatArr = JSONArray()
    /**
     * Shared by whichever popup is open; getSubCatArr empties it and refills it from the server
     * for the chosen category.
     */
    var mExpenseSubCatArr = JSONArray()
    var mSelObj = JSONObject()
    /**
     * Selected codes, where an empty string means nothing is chosen; the submit and popup checks
     * test for exactly that.
     */
    var mStrTypeID = ""
    var mStrProjectID = ""
    var mStrSelPayment = ""
    /**
     * The entity_id of the record passed in, sent back as mrf_id so that the new expense is filed
     * under it.
     */
    var mStrMrfID = ""
    /**
     * The paid flag as the string "1" or "0", posted as is in is_paid; the radio group listener
     * keeps it in step with the checked button.
     */
    var mIsPaid = "0"
    /**
     * Binds the views, reads the SelObj argument and wires every listener. Any exception stops the
     * wiring at that point and is printed, and the inflated view is still returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view: View = inflater.inflate(R.layout.fragment_mrf_add_expense, container, false)
        try {
            mList = view.findViewById(R.id.list)
            mSpinnerType = view.findViewById(R.id.typeSpinner)
            mTvErrorType = view.findViewById(R.id.errorType)
            mEtBillNo = view.findViewById(R.id.edtTxtBillNo)
            mTvErrorBillNo = view.findViewById(R.id.errorBillNo)
            mEtDate = view.findViewById(R.id.edtTxtDate)
            mTvErrorDate = view.findViewById(R.id.errorDate)
            mEtFromDate = view.findViewById(R.id.edtTxtFromDate)
            mTvErrorFromDate = view.findViewById(R.id.errorFromDate)
            mEtToDate = view.findViewById(R.id.edtTxtToDate)
            mTvErrorToDate = view.findViewById(R.id.errorToDate)
            mPaidLay = view.findViewById(R.id.payLay)
            mRadioPaidGroup = view.findViewById(R.id.paidStatus)
            mRbPaid = view.findViewById(R.id.rbPaid)
            mRbNotPaid = view.findViewById(R.id.rbNotPaid)
            mProjectSpinner = view.findViewById(R.id.projectSpinner)
            mTvErrorProject = view.findViewById(R.id.errorProject)
            mPaidThroughSpinner = view.findViewById(R.id.paidThroughSpinner)
            mErrorPaidThrough = view.findViewById(R.id.errorPaidThrough)
            mEdtTxtRefNo = view.findViewById(R.id.edtTxtRefNo)
            mErrorRefNo = view.findViewById(R.id.errorRefNo)
            mEdtTxtRefDate = view.findViewById(R.id.edtTxtRefDate)
            mErrorRefDate = view.findViewById(R.id.errorRefDate)
            mTxtPaidAmount = view.findViewById(R.id.txtPaidAmount)
            mEtRemarks = view.findViewById(R.id.edtTxtRemarks)
            mTvErrorRemarks = view.findViewById(R.id.errorRemarks)
            mAddAttachment = view.findViewById(R.id.addImageLayout)
            mBtnSubmit = view.findViewById(R.id.btnSubmit)
            mAddItemLay = view.findViewById(R.id.addItem)
            // Each view creation starts with an empty item list.
            initialize()
            // Uses the child manager, so this fragment owns both the file chooser dialog and the
            // attachment count fragment in imgFrame.
            mFragmentManager = childFragmentManager
            LayoutUtility.setRecyclerListView(mList, mContext!!, 1)
            mAdapter = ItemListAdapter()
            mList.adapter = mAdapter
            // SelObj must be present and must hold a JSON object string; otherwise the exception
            // skips all of the listener setup below.
            mSelObj = JSONObject(arguments!!.getString("SelObj")!!)
            mStrMrfID = mSelObj.optString("entity_id")

            mCalendar = Calendar.getInstance()
            // Returning true consumes the touch, so the field never takes focus or raises a
            // keyboard; the picker opens only on ACTION_UP, once per tap.
            mEtDate.setOnTouchListener(object : View.OnTouchListener{
                override fun onTouch(widget: View, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_UP) {
                        // mBillDateListener is assigned just below; it is read only when a tap
                        // happens, after onCreateView has finished, so it is set by then.
                        DateUtility.openDatePickerTillToday(mContext!!, mBillDateListener!!, mCalendar!!)
                    }
                    return true
                }
            })

            // Writes the picked day into the shared calendar and lets DateUtility print it into
            // the bill date field, whose text watcher then clears the date error.
            mBillDateListener = object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int,
                                       dayOfMonth: Int) {
                    mCalendar!!.set(Calendar.YEAR, year)
                    mCalendar!!.set(Calendar.MONTH, monthOfYear)
                    mCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    DateUtility.updateDateLabel(mContext!!, mEtDate, mCalendar!!)
                }
            }


            // Follows the same touch pattern as the bill date, but opens with the reference date
            // listener.
            mEdtTxtRefDate.setOnTouchListener(object : View.OnTouchListener{
                override fun onTouch(widget: View, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_UP) {
                        DateUtility.openDatePickerTillToday(mContext!!, mRefDateListener!!, mCalendar!!)
                    }
                    return true
                }
            })
            mRefDateListener = object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int,
                                       dayOfMonth: Int) {
                    mCalendar!!.set(Calendar.YEAR, year)
                    mCalendar!!.set(Calendar.MONTH, monthOfYear)
                    mCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    DateUtility.updateDateLabel(mContext!!, mEdtTxtRefDate, mCalendar!!)
                }
            }


            // The from and to dates use the same pattern; processData converts and sends them but
            // never requires them.
            mEtFromDate.setOnTouchListener(object : View.OnTouchListener{
                override fun onTouch(widget: View, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_UP) {
                        DateUtility.openDatePickerTillToday(mContext!!, mFromDateListener!!, mCalendar!!)
                    }
                    return true
                }
            })
            mFromDateListener = object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int,
                                       dayOfMonth: Int) {
                    mCalendar!!.set(Calendar.YEAR, year)
                    mCalendar!!.set(Calendar.MONTH, monthOfYear)
                    mCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    DateUtility.updateDateLabel(mContext!!, mEtFromDate, mCalendar!!)
                }
            }
            mEtToDate.setOnTouchListener(object : View.OnTouchListener{
                override fun onTouch(widget: View, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_UP) {
                        DateUtility.openDatePickerTillToday(mContext!!, mToDateListener!!, mCalendar!!)
                    }
                    return true
                }
            })
            mToDateListener = object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int,
                                       dayOfMonth: Int) {
                    mCalendar!!.set(Calendar.YEAR, year)
                    mCalendar!!.set(Calendar.MONTH, monthOfYear)
                    mCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    DateUtility.updateDateLabel(mContext!!, mEtToDate, mCalendar!!)
                }
            }

            //Spinner Listener
            mSpinnerType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                // Changing the type invalidates the items, because their categories belong to the
                // old type. The list is emptied, the total is reset to "-" and categories are
                // fetched for the new code. Picking Select Option sets mStrTypeID to "" and hides
                // the add-item control.
                override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                ) {
                    try {
                        LayoutUtility.hideError(mContext!!, mTvErrorType, mSpinnerType)
                        mTxtPaidAmount.setTxt("-")
                        mStrTypeID = mExpenseTypeArr.optJSONObject(position).optString("lookup_code")
                        if (mStrTypeID == "") {
                            mAddItemLay.visibility = View.GONE
                        } else {
                            mAddItemLay.visibility = View.VISIBLE
                        }
                        mItemList = JSONArray()
                        mAdapter!!.notifyDataSetChanged()
                        // getExpenseCategoryList also ends by reloading projects, and
                        // setProjectTypeSpinner reselects mStrProjectID, so the chosen project
                        // survives a type change.
                        getExpenseCategoryList()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }

            //Spinner Listener
            mProjectSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                ) {
                    try {
                        LayoutUtility.hideError(mContext!!, mTvErrorProject, mProjectSpinner)
                        // Reads the code by position from mProjectArr; the Select Option entry
                        // yields "".
                        mStrProjectID = mProjectArr.optJSONObject(position).optString("lookup_code")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }

            }

            // The form's text watchers only clear their own field's error; none of them validate.
            mEtBillNo.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    LayoutUtility.hideError(mContext!!, mTvErrorBillNo, mEtBillNo)
                }

                override fun beforeTextChanged(
                        s: CharSequence,
                        start: Int,
                        count: Int,
                        after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }
            })

            mEtDate.addTextChangedListener(object : TextWatcher{
                override fun afterTextChanged(s: Editable) {
                    LayoutUtility.hideError(mContext!!, mTvErrorDate, mEtDate)
                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

            })

            mEtRemarks.addTextChangedListener(object : TextWatcher{
                override fun afterTextChanged(s: Editable) {
                    LayoutUtility.hideError(mContext!!, mTvErrorRemarks, mEtRemarks)
                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

            })

            // Stores the chosen payment code, which is only checked and sent when Paid is
            // selected.
            mPaidThroughSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                ) {
                    try {
                        LayoutUtility.hideError(mContext!!, mErrorPaidThrough, mPaidThroughSpinner)
                        mStrSelPayment = mPaymentOptionArray.optJSONObject(position).optString("lookup_code")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }

            }

            mEdtTxtRefNo.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    LayoutUtility.hideError(mContext!!, mErrorRefNo, mEdtTxtRefNo)
                }

                override fun beforeTextChanged(
                        s: CharSequence,
                        start: Int,
                        count: Int,
                        after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }
            })

            mEdtTxtRefDate.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    LayoutUtility.hideError(mContext!!, mErrorRefDate, mEdtTxtRefDate)
                }

                override fun beforeTextChanged(
                        s: CharSequence,
                        start: Int,
                        count: Int,
                        after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }
            })

            // Drives mIsPaid and the visibility of mPaidLay; both buttons are also set by hand so
            // that exactly one stays checked.
            mRadioPaidGroup.setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    R.id.rbPaid -> {
                        mIsPaid = "1"
                        showView(mPaidLay)
                        mRbNotPaid.isChecked = false
                        mRbPaid.isChecked = true
                    }

                    R.id.rbNotPaid -> {
                        mRbNotPaid.isChecked = true
                        mRbPaid.isChecked = false
                        mIsPaid = "0"
                        hideView(mPaidLay)

                    }
                }
            }
            // Set after the listener is attached, so the Not Paid branch runs once and the flag
            // and the layout start in step.
            mRbNotPaid.isChecked = true
            mRbPaid.isChecked = false

            // true with a null position means adding a new item; the adapter passes false and a
            // row index to edit one.
            mAddItemLay.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    showAddPopup(true, null)
                }
            })

            mAddAttachment!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    attachPOE()
                }
            })

            // Submit only starts processData; the button is disabled against repeat taps there,
            // after validation passes.
            mBtnSubmit.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    processData()

                }
            })
        }catch (e : Exception){
            e.printStackTrace()
        }
        return view
    }

    override fun onApply(obj : Any) {
        super.onApply(obj)
    }

    fun initialize() {
        mItemList = JSONArray()
    }

    /**
     * Starts the lookup chain once the activity exists; each spinner fills as its response
     * arrives.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getExpenseType()
    }

    /**
     * First link of the load chain. On success it fills the type spinner, and on any outcome it
     * continues with getPayOption, so a failed type list still lets payment options, categories
     * and projects load.
     */
    fun getExpenseType() {
        try {
            KaroMRFService(mContext!!).getExpenseTypeList(mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mExpenseTypeArr = data as JSONArray
                    setTypeSpinner()
                    getPayOption()
                }

                override fun onFail(data: Any) {
                    getPayOption()
                }

                override fun onNoData(data: Any) {
                    getPayOption()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Second link: fills the paid-through spinner on success and moves on to
     * getExpenseCategoryList on success, failure or no data.
     */
    fun getPayOption() {
        try {
            KaroCommonService(mContext!!).getPaymentOption(mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mPaymentOptionArray = data as JSONArray
                    setPaymentSpinner()
                    getExpenseCategoryList()
                }

                override fun onFail(data: Any) {
                    getExpenseCategoryList()
                }

                override fun onNoData(data: Any) {
                    getExpenseCategoryList()
                }
            })

        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * Loads categories for mStrTypeID and ends by loading projects. It runs from the chain, with
     * whatever type is selected then, and again on every type change. The array is cleared first,
     * so a failed call leaves no categories from the previous type.
     */
    fun getExpenseCategoryList() {
        try {
            mExpenseCatArr = JSONArray()
            KaroMRFService(mContext!!).getExpenseCategoryListByExpenseType(mStrTypeID, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mExpenseCatArr = data as JSONArray
                    // The placeholder gets category_code "" and the name Select Option; reading
                    // category_id from it gives "", which the popup treats as not chosen.
                    mExpenseCatArr = LayoutUtility.addFirstObjectToArr(mExpenseCatArr, "category_name", "category_code", "Select Option", "")
                    getProjectTypeList()
                }

                override fun onFail(data: Any) {
                    getProjectTypeList()
                }

                override fun onNoData(data: Any) {
                    getProjectTypeList()
                }
            })

        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * Last link: on failure or no data the project spinner is left as it was.
     */
    fun getProjectTypeList() {
        try {
            KaroMRFService(mContext!!).getProjectTypeList(mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mProjectArr = data as JSONArray
                    setProjectTypeSpinner()
                }

                override fun onFail(data: Any) {

                }

                override fun onNoData(data: Any) {

                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Adds the placeholder and rebuilds the spinner with mStrTypeID preselected; it runs once per
     * successful type fetch.
     */
    fun setTypeSpinner() {
        mExpenseTypeArr = LayoutUtility.addFirstObjectToArr(mExpenseTypeArr, "description", "lookup_code", "Select Option", "")
        LayoutUtility.createSpinnerWithSelection(mExpenseTypeArr, mSpinnerType, "description", "lookup_code", mStrTypeID,mContext!!)
    }


    fun setPaymentSpinner() {
        mPaymentOptionArray = LayoutUtility.addFirstObjectToArr(mPaymentOptionArray, "description", "lookup_code", "Select Option", "")
        LayoutUtility.createSpinnerWithSelection(mPaymentOptionArray, mPaidThroughSpinner, "description", "lookup_code", mStrSelPayment,mContext!!)
    }

    /**
     * Runs after every category reload, each time on a freshly fetched mProjectArr, so the
     * placeholder is added once per fetched array.
     */
    fun setProjectTypeSpinner() {
        mProjectArr = LayoutUtility.addFirstObjectToArr(mProjectArr, "description", "lookup_code", "Select Option", "")
        LayoutUtility.createSpinnerWithSelection(mProjectArr, mProjectSpinner, "description", "lookup_code", mStrProjectID,mContext!!)
    }


    /**
     * Checks every rule before deciding, so all failing fields show their errors in one pass
     * instead of stopping at the first.
     */
    fun processData() {
        try {
            val strBillNo = mEtBillNo.text.toString()
            val strBillDate = mEtDate.text.toString()
            val strBillFromDate = mEtFromDate.text.toString()
            val strBilltoDate = mEtToDate.text.toString()
            var strRefNo = mEdtTxtRefNo.text.toString()
            var strRefDate = mEdtTxtRefDate.text.toString()
            var strPaidBy = mStrSelPayment
            val strRemarks = mEtRemarks.text.toString()
            var isValid = true
            if (mStrTypeID.isEmpty()) {
                LayoutUtility.showError(mContext!!, mTvErrorType, mSpinnerType, getString(R.string.mrf_add_expense_error_expense_type))
                isValid = false
            }


            // The item count is checked only once a type is chosen; with no type, the type error
            // alone is shown.
            if (mStrTypeID.length > 0) {
                if (mItemList.length() == 0) {
                    KaroUtility.showToast(mContext!!, getString(R.string.mrf_add_expense_error_item))
                    isValid = false
                }
            }



            if (strBillNo.isEmpty()) {
                LayoutUtility.showError(mContext!!, mTvErrorBillNo, mEtBillNo, getString(R.string.mrf_add_expense_error_bill_no))
                isValid = false
            }

            if (strBillDate.isEmpty()) {
                LayoutUtility.showError(mContext!!, mTvErrorDate, mEtDate, getString(R.string.mrf_add_expense_error_bill_date))
                isValid = false
            }
            // Not paid blanks paid_by, ref_number and ref_date even if their fields still hold
            // text, and skips their checks. For example, Not Paid with a ref no of "R1" posts
            // ref_number as "".
            if (mIsPaid == "0") {
                strPaidBy = ""
                strRefNo = ""
                strRefDate = ""
            } else {
                if (mStrSelPayment.isEmpty()) {
                    LayoutUtility.showError(mContext!!, mErrorPaidThrough, mPaidThroughSpinner, getString(R.string.mrf_add_expense_error_paid_through))
                    isValid = false
                }
                if (strRefNo.isEmpty()) {
                    LayoutUtility.showError(mContext!!, mErrorRefNo, mEdtTxtRefNo, getString(R.string.mrf_add_expense_error_ref_no))
                    isValid = false
                }

                if (strRefDate.isEmpty()) {
                    LayoutUtility.showError(mContext!!, mErrorRefDate, mEdtTxtRefDate, getString(R.string.mrf_add_expense_error_ref_date))
                    isValid = false
                }

            }


            // From here until a callback in addExpense or commitFiles finishes, the progress
            // dialog stays up and the submit button stays disabled.
            if (isValid) {
                LayoutUtility.showProgressDialog(mContext!!, false)
                LayoutUtility.disableBtn(mBtnSubmit)
                val headerObj = JSONObject()
                headerObj.put("expense_type", mStrTypeID)
                headerObj.put("detail", mItemList)
                headerObj.put("bill_number", strBillNo)
                // All four dates go through the same DateUtility conversion, including a blanked
                // ref_date or empty from and to dates.
                headerObj.put("bill_date", DateUtility.changeKaroFormatToDDMMYYYFormat(strBillDate))
                headerObj.put("bill_from", DateUtility.changeKaroFormatToDDMMYYYFormat(strBillFromDate))
                headerObj.put("bill_to", DateUtility.changeKaroFormatToDDMMYYYFormat(strBilltoDate))
                headerObj.put("is_paid", mIsPaid)
                headerObj.put("project_name", mStrProjectID)
                headerObj.put("paid_by", strPaidBy)
                headerObj.put("ref_number", strRefNo)
                headerObj.put("ref_date", DateUtility.changeKaroFormatToDDMMYYYFormat(strRefDate))
                headerObj.put("remarks", strRemarks)
                headerObj.put("mrf_id", mStrMrfID)
                val paramObj = HashMap<String, String>()
                // The whole header, items included, goes as one form field holding the JSON text.
                paramObj["mrf_expenses_header_json"] = headerObj.toString()

                if (!mIsEdit) {
                    addExpense(paramObj)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Posts the header, and on success passes the server's expenses_id to commitFiles, which ends
     * the flow. On failure or no data it hides the dialog and re-enables the button, so the same
     * form can be submitted again.
     */
    fun addExpense(map: HashMap<String, String>) {
        try {
            KaroMRFService(mContext!!).addExpense(map, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    // The data must be a JSONObject; a missing expenses_id becomes "", which
                    // commitFiles still uses.
                    commitFiles((data as JSONObject).optString("expenses_id"))
                }

                override fun onFail(data: Any) {
                    LayoutUtility.hideProgressDialog()
                    LayoutUtility.enableBtn(mBtnSubmit)
                }

                override fun onNoData(data: Any) {
                    LayoutUtility.hideProgressDialog()
                    LayoutUtility.enableBtn(mBtnSubmit)
                }
            })
        } catch (e: Exception) {

        }
    }


    /**
     * Commits the attachments to the new expense strExpenseId as KaroMrExpenseDetailFragment
     * commits its proofs; then, whatever the answer, the lists are told and mListener is told
     * "Success" so the host closes this form.
     */
    fun commitFiles(strExpenseId: String) {
        // The single finish step for every path, run once whether or not files are committed.
        val onDone = {
            LayoutUtility.hideProgressDialog()
            LayoutUtility.enableBtn(mBtnSubmit)
            notifyChanged()
            mListener!!.onClick("Success")
        }
        // With no attachments the form finishes at once, without a file call.
        if (mSelFiles.size == 0) return onDone()
        val mFileArr = JSONArray()
        // Each file's uploadedObj string is parsed into a JSON object.
        for (file in mSelFiles) mFileArr.put(JSONObject(file.uploadedObj))
        // One entry ties all the files to the new expense id; data_object is sent empty.
        val mObject = JSONObject().put("transaction_id", strExpenseId).put("data_object", "").put("files", mFileArr)
        val files = HashMap<String, String>()
        files["file_json"] = JSONObject().put("created_by", loggedInUserID).put("file_detail", JSONArray().put(mObject)).toString()
        // A failure only shows the returned message; the expense already exists, so the form still
        // closes through onDone.
        KaroFileService(mContext!!).commitPOE(files, mContext!!, object : KaroIResponseHandler {
            override fun onSuccess(data: Any) = onDone()

            override fun onFail(data: Any) {
                KaroUtility.showToast(mContext!!, data)
                onDone()
            }

            override fun onNoData(data: Any) = onDone()
        })
    }

    /**
     * Builds a fresh dialog on each call. In edit mode it reads the row at position and prefills
     * the fields. The chosen category and sub-category live in local vars captured by the
     * listeners, so the add button always sees the latest picks.
     */
    fun showAddPopup(isAdd: Boolean, position: Int?) {
        try {
            val inflater = LayoutInflater.from(mContext!!)
            val view = inflater.inflate(R.layout.popup_add_mrf_expense_category, null)
            val mCatSpinner = view.findViewById<Spinner>(R.id.categorySpinner)
            val mErrorCat = view.findViewById<KaroTextView>(R.id.errorCategory)
            val mSubCatSpinner = view.findViewById<Spinner>(R.id.subCategorySpinner)
            val mErrorSubCat = view.findViewById<KaroTextView>(R.id.errorSubCategory)
            val mEdtTxtDesc = view.findViewById<KaroEditText>(R.id.edtTxtDescription)
            val mErrorDesc = view.findViewById<KaroTextView>(R.id.errorDescription)
            val mEdtTxtUnit = view.findViewById<KaroEditText>(R.id.edtTxtUnit)
            val mErrorUnit = view.findViewById<KaroTextView>(R.id.errorUnit)
            val mEdtTxtPrice = view.findViewById<KaroEditText>(R.id.edtTxtPrice)
            val mErrorPrice = view.findViewById<KaroTextView>(R.id.errorPrice)
            val mEdtTxtGst = view.findViewById<KaroEditText>(R.id.edtTxtGst)
            val mErrorGst = view.findViewById<KaroTextView>(R.id.errorGst)
            val mImgClose = view.findViewById<ImageView>(R.id.imgClose)
            val mBtnAdd = view.findViewById<KaroButton>(R.id.addBtn)
            val builder = AlertDialog.Builder(mContext!!)
            builder.setView(view)
            val dialog = builder.create()

            var strSelCat = ""
            var strSelSubCat = ""
            if (!isAdd) {
                val selObj = mItemList.optJSONObject(position!!)
                mBtnAdd.text = getString(R.string.btn_update)
                strSelCat = selObj.optString("category")
                strSelSubCat = selObj.optString("exp_category_id")
                mEdtTxtDesc.setTxt(selObj.optString("description"))
                mEdtTxtUnit.setTxt(selObj.optString("unit"))
                mEdtTxtPrice.setTxt(selObj.optString("amount"))
                mEdtTxtGst.setTxt(selObj.optString("gst"))
                // Starts loading sub-categories for the stored category, with the stored
                // sub-category to reselect when they arrive.
                getSubCatArr(strSelCat, strSelSubCat, mSubCatSpinner)

            }
            mCatSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener{
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    try {
                        LayoutUtility.hideError(mContext!!, mErrorCat, mCatSpinner)
                        // Any category change, including the first selection the spinner fires
                        // after it is filled, refetches sub-categories and tries to keep
                        // strSelSubCat selected.
                        strSelCat = mExpenseCatArr.optJSONObject(position).optString("category_id")
                        getSubCatArr(strSelCat, strSelSubCat, mSubCatSpinner)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            })

            mSubCatSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener{
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    try {
                        LayoutUtility.hideError(mContext!!, mErrorSubCat, mSubCatSpinner)
                        // Reads category_id from the sub-category array; the Select Option entry
                        // there has category_id "", which fails the check on add.
                        strSelSubCat = mExpenseSubCatArr.optJSONObject(position).optString("category_id")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            })

            mEdtTxtPrice.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable) {
                    LayoutUtility.hideError(mContext!!, mErrorPrice, mEdtTxtPrice)
                }

                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

            })
            mEdtTxtUnit.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable) {
                    LayoutUtility.hideError(mContext!!, mErrorUnit, mEdtTxtUnit)
                }

                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

            })
            mEdtTxtGst.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable) {
                    LayoutUtility.hideError(mContext!!, mErrorGst, mEdtTxtGst)
                }

                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

            })

            // Categories come from mExpenseCatArr as loaded for the current type; sub-categories
            // start from whatever mExpenseSubCatArr holds until getSubCatArr replaces it.
            setCatSpinner(mCatSpinner, strSelCat)
            setSubCatSpinner(mSubCatSpinner, strSelSubCat)

            mBtnAdd.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    val strDesc = mEdtTxtDesc.text.toString()
                    val strUnit = mEdtTxtUnit.text.toString()
                    val strPrice = mEdtTxtPrice.text.toString()
                    val strGst = mEdtTxtGst.text.toString()

                    var isValid = true
                    // All five checks run before deciding; description is the only field allowed
                    // to stay empty.
                    if (strSelCat.isEmpty()) {
                        LayoutUtility.showError(mContext!!, mErrorCat, mCatSpinner, getString(R.string.mrf_add_expense_error_exp_cat))
                        isValid = false
                    }

                    if (strSelSubCat.isEmpty()) {
                        LayoutUtility.showError(mContext!!, mErrorSubCat, mSubCatSpinner, getString(R.string.mrf_add_expense_error_exp_sub_cat))
                        isValid = false
                    }
                    if (strUnit.isEmpty()) {
                        LayoutUtility.showError(mContext!!, mErrorUnit, mEdtTxtUnit, getString(R.string.mrf_add_expense_error_exp_unit))
                        isValid = false
                    }
                    if (strPrice.isEmpty()) {
                        LayoutUtility.showError(mContext!!, mErrorPrice, mEdtTxtPrice, getString(R.string.mrf_add_expense_error_exp_amount))
                        isValid = false
                    }
                    if (strGst.isEmpty()) {
                        LayoutUtility.showError(mContext!!, mErrorGst, mEdtTxtGst, getString(R.string.mrf_add_expense_error_exp_gst))
                        isValid = false
                    }
                    if (isValid) {
                        var obj: JSONObject
                        // Edit changes the JSONObject already stored in mItemList, so no put is
                        // needed; add builds a new object and appends it.
                        if (!isAdd) {
                            obj = mItemList.optJSONObject(position!!)
                            getItemObj(obj, strSelCat, strSelSubCat, strDesc, strUnit, strPrice, strGst)
                        } else {
                            obj = JSONObject()
                            obj = getItemObj(obj, strSelCat, strSelSubCat, strDesc, strUnit, strPrice, strGst)
                            mItemList.put(obj)
                        }
                        // After the dialog closes, the total is recomputed and every row is
                        // rebound, which also refreshes the positions the row buttons captured.
                        dialog.cancel()
                        updateOverallDetail()
                        mAdapter!!.notifyDataSetChanged()
                    }
                }
            })


            mImgClose.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    dialog.cancel()
                }
            })
            dialog.show()

        } catch (e: Exception) {
            e.stackTrace
        }

    }


    /**
     * The category spinner shows category_name and matches catId against category_id.
     */
    fun setCatSpinner(catSpinner: Spinner, catId: String) {
        LayoutUtility.createSpinnerWithSelection(mExpenseCatArr, catSpinner, "category_name", "category_id", catId,mContext!!)
    }

    fun setSubCatSpinner(subCatSpinner: Spinner, subCatId: String) {
        LayoutUtility.createSpinnerWithSelection(mExpenseSubCatArr, subCatSpinner, "category_name", "category_id", subCatId,mContext!!)
    }

    /**
     * Empties the shared array at once, so sub-categories of another category are never reused.
     * Only a successful reply refills it and rebinds the spinner, with subCatId preselected.
     */
    fun getSubCatArr(catID: String, subCatId: String, subCatSpinner: Spinner) {
        try {
            mExpenseSubCatArr = JSONArray()
            KaroMRFService(mContext!!).getExpenseSubCategoryListByExpenseCategory(catID, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mExpenseSubCatArr = data as JSONArray
                    mExpenseSubCatArr = LayoutUtility.addFirstObjectToArr(mExpenseSubCatArr, "category_name", "category_id", "Select Option", "")
                    setSubCatSpinner(subCatSpinner, subCatId)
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
     * Fills obj in place and returns it. amount is stored as a float and gst as an int, so "100"
     * becomes 100.0 and "18" becomes 18, while a gst such as "5.5" makes toInt throw
     * NumberFormatException.
     */
    fun getItemObj(obj: JSONObject, strCatId: String, strSubCatId: String, strDesc: String, strUnit: String, strPrice: String, strGst: String): JSONObject {
        obj.put("category", strCatId)
        obj.put("exp_category_id", strSubCatId)
        obj.put("description", strDesc)
        obj.put("unit", strUnit)
        obj.put("amount", strPrice.toFloat())
        obj.put("gst", strGst.toInt())
        return obj
    }


    @Override
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Records the host activity's class name with the base class before it handles the result.
        super.setActivityTag(activity!!.localClassName)
        // Request 101 with RESULT_OK tells mListener "Success", the same signal commitFiles sends
        // once the expense is saved.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    mListener!!.onClick("Success")
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }


    /**
     * Shows mItemList row by row without keeping a copy, so every change to mItemList must be
     * followed by notifyDataSetChanged.
     */
    inner class ItemListAdapter : RecyclerView.Adapter<ItemListAdapter.ViewHolder>() {
        val fragment get() = this@KaroMrfExpenseAddFragment


        @Override
        override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): KaroMrfExpenseAddFragment.ItemListAdapter.ViewHolder {
            val itemView: View = LayoutInflater.from(mContext!!).inflate(R.layout.template_mrf_add_expense_category, viewGroup, false)
            return ViewHolder(itemView)
        }

        @Override
        override fun onBindViewHolder(holder: KaroMrfExpenseAddFragment.ItemListAdapter.ViewHolder, position: Int) {
            try {
                var strTypeID: String
                // Passes the category and sub-category ids to setExpenseCategory and
                // setExpenseSubCategory, together with the row's text views.
                val obj: JSONObject = mItemList.optJSONObject(position)
                strTypeID = obj.optString("category")
                setExpenseCategory(strTypeID, holder.catName)
                strTypeID = obj.optString("exp_category_id")
                setExpenseSubCategory(strTypeID, holder.subCatName)
                holder.desc.setTxt(obj.optString("description"))
                holder.unit.setTxt(obj.optString("unit"), "0")
                // gst and amount go through checkStringIsEmpty with "0" as the fallback; the
                // strGst variable is reused for the amount.
                var strGst = ValidateUtility.checkStringIsEmpty(obj.optString("gst"), "0")
                holder.gst.setTxt(strGst)
                strGst = ValidateUtility.checkStringIsEmpty(obj.optString("amount"), "0")
                setPrice(strGst, holder.amount)
                // The captured position stays correct because each edit, add or delete rebinds
                // every row.
                holder.edit.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        showAddPopup(false, position)
                    }
                })
                holder.remove.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        showRemoveDialog(position)
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @Override
        override fun getItemCount(): Int {
            return mItemList.length()
        }

        override fun getItemViewType(position: Int): Int {
            return position
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var remove: KaroTextView
            var edit: KaroTextView
            var catNameLayout: LinearLayout
            var catName: KaroTextView
            var subCatName: KaroTextView
            var desc: KaroTextView
            var unit: KaroTextView
            var amount: KaroTextView
            var gst: KaroTextView

            init {
                remove = view.findViewById<KaroTextView>(R.id.txtRemove)
                edit = view.findViewById<KaroTextView>(R.id.txtEdit)
                catNameLayout = view.findViewById<LinearLayout>(R.id.layoutCatName)
                catName = view.findViewById<KaroTextView>(R.id.txtCatName)
                subCatName = view.findViewById<KaroTextView>(R.id.txtSubCatName)
                desc = view.findViewById<KaroTextView>(R.id.txtDesc)
                unit = view.findViewById<KaroTextView>(R.id.txtUnit)
                amount = view.findViewById<KaroTextView>(R.id.txtAmount)
                gst = view.findViewById<KaroTextView>(R.id.txtGst)
            }
        }

    }

    /**
     * The row is removed only on confirm; cancel leaves the list as it is.
     */
    fun showRemoveDialog(position: Int) {
        try {
            LayoutUtility.showConfirmDialog(mContext!!, "Request to Confirm", "Are you sure want to remove this item?", "", "", "", object : KaroIConfirmListener {
                override fun onConfirm() {
                    deleteItem(position)
                }

                override fun onCancel() {

                }
            })
        } catch (e: Exception) {

        }

    }

    /**
     * Sums amount plus amount × gst / 100 over all items. For example, items of 100 at 18 and of
     * 50 at 0 give 118 + 50 = 168.0, which is passed to setPrice as "168.0".
     */
    fun updateOverallDetail() {
        try {
            var strTotalPrice = 0.0f
            if (mItemList.length() > 0) {
                for (i in 0 until mItemList.length()) {
                    val obj: JSONObject = mItemList.optJSONObject(i)
                    // Values are read back as strings, so the float amount 100.0 arrives as
                    // "100.0" and the int gst 18 as "18", and both parse as floats.
                    val amount = obj.optString("amount").toFloat()
                    val gst = obj.optString("gst").toFloat()
                    val gstamt = (gst * amount / 100)
                    strTotalPrice += amount + gstamt

                }
            } else {
                mTxtPaidAmount.text = "-"
            }
            val strPrice = strTotalPrice.toString()
            setPrice(strPrice, mTxtPaidAmount)
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    fun deleteItem(position:Int) {
        try {
            // JSONArray.remove shifts later items down by one; the full rebind that follows keeps
            // the row positions in step.
            mItemList.remove(position)
            updateOverallDetail()
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {

        }

    }

    /**
     * Opens the file chooser with upload parameters for this expense kind and this fragment as its
     * listener; the chosen files arrive in OnUploadBtnClick.
     */
    fun attachPOE() {
        try {
            val paramObj = NetworkUtility.getFileUploadParams(Const.FileObject.MRFEXPENSE, Const.FileObject.DocumentType.MRFEXPENSE, "")
            val dialog = KaroChooseFileDialogFragment()
            dialog.mBtnClickListener = this@KaroMrfExpenseAddFragment
            dialog.arguments = KaroUtility.getFilePickBundle(true, paramObj)
            dialog.show(mFragmentManager, dialog.tag)

        } catch (e: Exception) {

        }

    }

    @Override
    override fun OnUploadBtnClick(`data`: Any) {
        try {
            // New picks are appended, so choosing twice keeps both batches.
            mSelFiles.addAll(`data` as ArrayList<KaroFileModel>)
            showFile()
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    @Override
    override fun onRemoveFile(response: Any, position: Int) {
        try {
            // The count fragment hands back the whole remaining list, which replaces mSelFiles
            // instead of one entry being removed.
            mSelFiles = response as ArrayList<KaroFileModel>
            showFile()
        } catch (e: Exception) {

        }

    }

    /**
     * A count fragment is built from the current mSelFiles and replaces any earlier one in imgFrame.
     */
    fun showFile() {
        try {
            val fragment = KaroAttachmentCountFragment()
            // The new fragment reports removals back through onRemoveFile, which calls showFile
            // again with the shorter list.
            fragment.mRemoveFileListener = this
            fragment.arguments = KaroUtility.setFileBundle(mSelFiles, false, 0)
            mFragmentManager.beginTransaction().replace(R.id.imgFrame, fragment).commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun FromDraft(`data`: Any, pathList: ArrayList<String>) {
    }

    override fun OnIntentData(IntentData: Intent, type: String) {
    }
}
