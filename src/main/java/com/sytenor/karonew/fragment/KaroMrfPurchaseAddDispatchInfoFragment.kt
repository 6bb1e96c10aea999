/*
 * Collects the dispatch and goods-receipt details for an MRF purchase, checks them, and posts them
 * as one JSON header together with the cart lines passed in through the fragment arguments.
 * onCreateView binds the views, reads the arguments, and wires the date pickers, spinners, radio
 * groups and a local broadcast receiver. onActivityCreated then starts two loading chains: entity
 * types, which lead on to gates and then received-by users, and payment options. Picking a source
 * type fetches that type's entities into a child multi-select fragment, whose choice comes back
 * through the MULTI_ADD broadcast. Submit runs validate, which builds the payload and calls
 * addGRN; on success the weakly held response handler opens the GRN detail screen with request
 * code 15, which onActivityResult answers.
 */
package com.sytenor.karonew.fragment

import android.app.Activity
import android.app.DatePickerDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner

import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.sytenor.karonew.R
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroButton
import com.sytenor.karonew.customclasses.KaroEditText
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.DateUtility
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.services.DBService.KaroCommonService
import com.sytenor.karonew.services.DBService.KaroEntityService
import com.sytenor.karonew.services.DBService.KaroMRFService
import com.sytenor.karonew.services.DBService.KaroUserService

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * The fragment keeps each chosen spinner code in a string field instead of reading the spinners at
 * submit time, so every selection listener has to update its field for validate to see the choice.
 */
class KaroMrfPurchaseAddDispatchInfoFragment : KaroUIBindBaseFragment() {

    /**
     * Input fields bound in onCreateView; because they are lateinit, touching any of them before
     * binding throws.
     */
    lateinit var mEdtTxtLoading: KaroEditText
    lateinit var mEdtTxtUnLoading: KaroEditText
    lateinit var mEdtTxtFreight: KaroEditText
    lateinit var mEdtTxtOtherName: KaroEditText
    lateinit var mEdtTxtPODate: KaroEditText
    lateinit var mEdtTxtPONum: KaroEditText
    lateinit var mEdtTxtRefDate: KaroEditText
    lateinit var mEdtTxtRefNo: KaroEditText
    lateinit var mEdtDriverName: KaroEditText
    lateinit var mEdtDriverNo: KaroEditText
    lateinit var mEdtTxtBillNum: KaroEditText
    lateinit var mEdtTxtBillDate: KaroEditText
    lateinit var mEdtTxtGRNDate: KaroEditText
    lateinit var mEdtTruckNo: KaroEditText

    /**
     * Inline error labels, shown through LayoutUtility.showError and cleared through hideError as
     * the matching field changes.
     */
    lateinit var mErrorSourceType: KaroTextView
    lateinit var mErrorSourceName: KaroTextView
    lateinit var mErrorOtherName: KaroTextView
    lateinit var mErrorBillNum: KaroTextView
    lateinit var mErrorBillDate: KaroTextView
    lateinit var mErrorGrnDate: KaroTextView
    lateinit var mErrorTruckNo: KaroTextView
    lateinit var mErrorDriverNo: KaroTextView
    lateinit var mErrorPaidThrough: KaroTextView
    lateinit var mErrorRefNo: KaroTextView
    lateinit var mErrorRefDate: KaroTextView
    lateinit var mErrorGate: KaroTextView
    lateinit var mErrorReceiveBy: KaroTextView

    /**
     * Radio groups, spinners and layouts whose visibility depends on the paid and source choices;
     * also bound in onCreateView.
     */
    lateinit var mRadioGroup: RadioGroup
    lateinit var mRadioPaidGroup: RadioGroup
    lateinit var mSourceTypeSpinner: Spinner
    lateinit var mPaidThroughSpinner: Spinner
    lateinit var mEntNameLay: LinearLayout
    lateinit var mPaidLay: LinearLayout
    lateinit var mGateSpinner: Spinner
    lateinit var mGRNLay: LinearLayout
    lateinit var mReceiveBySpinner: Spinner
    lateinit var mRbYes: RadioButton
    lateinit var mRbNo: RadioButton

    lateinit var mRbPaid: RadioButton
    lateinit var mRbNotPaid: RadioButton
    lateinit var mBtnSubmit: KaroButton

    lateinit var mTxtPaidAmount: KaroTextView

    /**
     * Assigned only in setEntity; until then, reading it throws, which the broadcast receiver's
     * empty catch absorbs.
     */
    lateinit var mMemberFragment: KaROMultiSelectDialogFragment
    lateinit var mFragmentManager: FragmentManager
    /**
     * Container into which setEntity places the multi-select entity fragment.
     */
    var mFrameLayoutEntity: FrameLayout? = null
    /**
     * Kept so that onDestroyView unregisters the same receiver instance that onCreateView
     * registered.
     */
    var mOnEntityNameChangeReceiver: BroadcastReceiver? = null
    /**
     * One Calendar, starting at today, is shared by all four date pickers; each onDateSet writes
     * into it, so every picker is handed whatever date was set last in any of them.
     */
    private var mCalendar: Calendar? = null

    /**
     * Built in onCreateView after the touch handlers; those handlers read them with !! only when a
     * tap happens, which is after onCreateView has returned.
     */
    private var mInvDateListener: DatePickerDialog.OnDateSetListener? = null
    private var mGrnDateListener: DatePickerDialog.OnDateSetListener? = null
    private var mPODateListener: DatePickerDialog.OnDateSetListener? = null
    private var mRefDateListener: DatePickerDialog.OnDateSetListener? = null

    /**
     * Cart lines parsed from the "CartArr" argument and sent unchanged as the payload's "detail".
     */
    private var mCartArr = JSONArray()

    /**
     * Sent as the strings "1" or "0"; the radio listeners below keep them in step with the checked
     * buttons.
     */
    var mIsDangerous: String = "0"
    var mIsPaid: String = "0"

    /**
     * Backing arrays for the spinners; a spinner position is used directly as the index into its
     * array, so the array and the spinner contents must match.
     */
    var mTypeArray = JSONArray()
    var mPaymentOptionArray = JSONArray()
    var mEntityList = JSONArray()
    var mGateArr = JSONArray()
    var mReceiveByArr = JSONArray()

    /**
     * Selected codes, where "" means nothing chosen; the placeholder entries carry an empty code.
     * mStrSelMRF comes from the arguments and is the key for the gate and user lookups.
     */
    var mStrSelMRF: String = ""
    var mStrSelType: String = ""
    var mStrSelEntity: String = ""
    var mStrSelPayment: String = ""
    var mStrSelGate: String = ""
    var mStrSelReceiveBy: String = ""
    var mStrTotalAmt: String = ""

    /**
     * Binds every view, reads the arguments and attaches all listeners. Network loading is left to
     * onActivityCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_mrf_purchase_add_dispatch_info, container, false);

        // The whole setup sits in one try, so the first failure skips every later binding and
        // listener.
        try {
            mSourceTypeSpinner = view.findViewById(R.id.sourceTypeSpinner)
            mErrorSourceType = view.findViewById(R.id.errorSourceType)
            mErrorSourceName = view.findViewById(R.id.errorSourceName)
            mEdtTxtOtherName = view.findViewById(R.id.edtTxtOtherName)
            mErrorOtherName = view.findViewById(R.id.errorOtherName)
            mEdtTxtBillNum = view.findViewById(R.id.edtTxtBillNo)
            mErrorBillNum = view.findViewById(R.id.errorBillNo)
            mEdtTxtBillDate = view.findViewById(R.id.edtTxtBillDate)
            mErrorBillDate = view.findViewById(R.id.errorBillDate)
            mEdtTxtGRNDate = view.findViewById(R.id.edtTxtGRNDate)
            mEdtTxtPODate = view.findViewById(R.id.edtTxtPODate)
            mEdtTxtPONum = view.findViewById(R.id.edtTxtPONo)
            mGRNLay = view.findViewById(R.id.grnLay)
            mErrorGrnDate = view.findViewById(R.id.errorGrnDate)
            mRadioPaidGroup = view.findViewById(R.id.paidStatus)
            mRbPaid = view.findViewById(R.id.rbPaid)
            mRbNotPaid = view.findViewById(R.id.rbNotPaid)
            mPaidThroughSpinner = view.findViewById(R.id.paidThroughSpinner)
            mErrorPaidThrough = view.findViewById(R.id.errorPaidThrough)
            mEdtTxtRefNo = view.findViewById(R.id.edtTxtRefNo)
            mErrorRefNo = view.findViewById(R.id.errorRefNo)
            mEdtTxtRefDate = view.findViewById(R.id.edtTxtRefDate)
            mErrorRefDate = view.findViewById(R.id.errorRefDate)
            mTxtPaidAmount = view.findViewById(R.id.txtPaidAmount)
            mEdtTruckNo = view.findViewById(R.id.edtTxtTruckNo)
            mErrorTruckNo = view.findViewById(R.id.errorTruckNo)
            mEdtDriverName = view.findViewById(R.id.edtTxtDriverName)
            mEdtDriverNo = view.findViewById(R.id.edtTxtDriverNo)
            mErrorDriverNo = view.findViewById(R.id.errorDriverNo)
            mRadioGroup = view.findViewById(R.id.dangerousStatus)
            mEntNameLay = view.findViewById(R.id.nameLay)
            mReceiveBySpinner = view.findViewById(R.id.receivedSpinner)
            mErrorReceiveBy = view.findViewById(R.id.errorReceived)
            mGateSpinner = view.findViewById(R.id.gateSpinner)
            mErrorGate = view.findViewById(R.id.errorGate)
            mFrameLayoutEntity = view.findViewById(R.id.entityFragment)
            mPaidLay = view.findViewById(R.id.payLay)
            mRbYes = view.findViewById(R.id.rbYes)
            mRbNo = view.findViewById(R.id.rbNot)
            mEdtTxtLoading = view.findViewById(R.id.edtTxtLoading)
            mEdtTxtUnLoading = view.findViewById(R.id.edtTxtUnLoading)
            mEdtTxtFreight = view.findViewById(R.id.edtTxtFreight)
            mBtnSubmit = view.findViewById(R.id.button)

            // The shared calendar starts at the current date.
            val todayDate = Calendar.getInstance()
            mCalendar = todayDate
            // The child manager hosts the entity multi-select fragment inside this fragment's own
            // view.
            mFragmentManager = childFragmentManager

            val bundle = arguments
            // A missing arguments bundle, or a "CartArr" value that is not a JSON array string,
            // throws here. The outer catch then leaves the date, spinner and submit listeners
            // unattached.
            val strData = bundle!!.getString("CartArr")
            mCartArr = JSONArray(strData)
            val strSelMRF = bundle.getString("mrf_id", "")
            mStrSelMRF = strSelMRF
            // Defaults to "0" when absent; validate reads the same key again for "paid_amount"
            // instead of the displayed text.
            val totalAmt = bundle.getString("total_amount","0")
            setPrice(totalAmt, mTxtPaidAmount)


            // Bill, GRN, PO and reference date fields all follow the same pattern: a tap opens a
            // picker limited to dates up to today, and the chosen date is written back as the
            // field's label.
            mEdtTxtBillDate.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent): Boolean {
                    // Acting only on ACTION_UP means one tap opens one dialog, rather than one for
                    // the down event and another for the up event.
                    if (event.action == MotionEvent.ACTION_UP) {
                        DateUtility.openDatePickerTillToday(mContext!!, mInvDateListener!!, mCalendar!!)
                    }
                    // Returning true consumes every touch, so the field's own touch handling never
                    // runs. A tap places no cursor and opens no keyboard; the date can only change
                    // through the picker.
                    return true
                }
            })

            // Assigning this after the touch listener still works, because the field is read only
            // when the user taps.
            mInvDateListener = object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(
                    view: DatePicker,
                    year: Int,
                    monthOfYear: Int,
                    dayOfMonth: Int
                ) {
                    // Example: picking 5 March here sets the shared calendar to 5 March, so a
                    // later GRN, PO or reference picker is handed that same calendar.
                    mCalendar!!.set(Calendar.YEAR, year)
                    mCalendar!!.set(Calendar.MONTH, monthOfYear)
                    mCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    DateUtility.updateDateLabel(mContext!!, mEdtTxtBillDate, mCalendar!!)
                }
            }

            // GRN date picker; it uses the same shared calendar and the same up-to-today limit as
            // the bill date.
            mEdtTxtGRNDate.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_UP) {
                        DateUtility.openDatePickerTillToday(
                            mContext!!,
                            mGrnDateListener!!,
                            mCalendar!!
                        )
                    }
                    return true
                }
            })

            // Writes the chosen date into the shared calendar and the GRN label. The GRN watcher
            // below then clears that field's error.
            mGrnDateListener = object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(
                    view: DatePicker,
                    year: Int,
                    monthOfYear: Int,
                    dayOfMonth: Int
                ) {
                    mCalendar!!.set(Calendar.YEAR, year)
                    mCalendar!!.set(Calendar.MONTH, monthOfYear)
                    mCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    DateUtility.updateDateLabel(mContext!!, mEdtTxtGRNDate, mCalendar!!)
                }
            }

            // PO date picker; its value is sent as "po_date" and is not checked in validate.
            mEdtTxtPODate.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_UP) {
                        DateUtility.openDatePickerTillToday(
                            mContext!!,
                            mPODateListener!!,
                            mCalendar!!
                        )
                    }
                    return true
                }
            })

            // Writes the chosen date into the shared calendar and the PO date label.
            mPODateListener = object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(
                    view: DatePicker,
                    year: Int,
                    monthOfYear: Int,
                    dayOfMonth: Int
                ) {
                    mCalendar!!.set(Calendar.YEAR, year)
                    mCalendar!!.set(Calendar.MONTH, monthOfYear)
                    mCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    DateUtility.updateDateLabel(mContext!!, mEdtTxtPODate, mCalendar!!)
                }
            }

            // Reference date picker; the value is sent only when the purchase is marked paid.
            mEdtTxtRefDate.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_UP) {
                        DateUtility.openDatePickerTillToday(
                            mContext!!,
                            mRefDateListener!!,
                            mCalendar!!
                        )
                    }
                    return true
                }
            })

            // Writes the chosen date into the shared calendar and the reference date label.
            mRefDateListener = object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(
                    view: DatePicker,
                    year: Int,
                    monthOfYear: Int,
                    dayOfMonth: Int
                ) {
                    mCalendar!!.set(Calendar.YEAR, year)
                    mCalendar!!.set(Calendar.MONTH, monthOfYear)
                    mCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    DateUtility.updateDateLabel(mContext!!, mEdtTxtRefDate, mCalendar!!)
                }
            }

            // Any edit clears the bill-number error. The watchers that follow do the same for GRN
            // date, bill date, truck number and driver number.
            mEdtTxtBillNum.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    LayoutUtility.hideError(mContext!!, mErrorBillNum, mEdtTxtBillNum)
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

            });

            // Fires when a picker rewrites the label, so a chosen date removes an earlier "*Select
            // GRN Date" or ordering error.
            mEdtTxtGRNDate.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    LayoutUtility.hideError(mContext!!, mErrorGrnDate, mEdtTxtGRNDate)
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

            });

            // Clears the bill date error whenever the picker rewrites the label.
            mEdtTxtBillDate.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    LayoutUtility.hideError(mContext!!, mErrorBillDate, mEdtTxtBillDate)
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

            });

            // Clears the truck number error on any edit.
            mEdtTruckNo.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    LayoutUtility.hideError(mContext!!, mErrorTruckNo, mEdtTruckNo)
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

            });

            // Clears the driver number error on any edit.
            mEdtDriverNo.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    LayoutUtility.hideError(mContext!!, mErrorDriverNo, mEdtDriverNo)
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

            });

            // Changing the source type drops the previous entity choice and reloads the entity
            // list for the new type.
            mSourceTypeSpinner.setOnItemSelectedListener(object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    try {

                        // Hides and empties the free-text name so a typed "Other" name does not
                        // carry over to the new type.
                        hideView(mEntNameLay)
                        mEdtTxtOtherName.setText("")
                        LayoutUtility.hideError(mContext!!, mErrorSourceType, mSourceTypeSpinner)
                        // If the position has no object in mTypeArray, jsonData is null and
                        // optString throws; the catch below absorbs that.
                        val jsonData = mTypeArray.optJSONObject(position)
                        val strType = jsonData.optString("lookup_code")
                        mStrSelType = strType
                        // Resetting the list and the selection keeps a vendor from the old type
                        // from being submitted under the new one.
                        mEntityList = JSONArray()
                        mStrSelEntity = ""
                        // An empty code means the placeholder was picked. No fetch is made, and
                        // setEntity shows a list holding only the "Other" entry that
                        // setEntitySpinner adds.
                        if(mStrSelType.equals("")){
                            setEntity()
                        }
                        else{
                            getEntityList()
                        }


                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

            })

            // Gate is optional in validate; the choice is simply stored and sent as "gate_id".
            mGateSpinner.setOnItemSelectedListener(object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    try {

                        LayoutUtility.hideError(mContext!!, mErrorGate, mGateSpinner)
                        // Picking the placeholder stores its empty "gate_id", which clears any
                        // earlier gate.
                        val jsonData = mGateArr.optJSONObject(position)
                        val id = jsonData.optString("gate_id")
                        mStrSelGate = id


                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

            })


            // The paid-through choice is stored as its lookup code; validate sends it only when
            // the purchase is marked paid.
            mPaidThroughSpinner.setOnItemSelectedListener(object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    try {

                        // Unlike the other spinners, this one does not clear an error label on
                        // selection.
                        val jsonData = mPaymentOptionArray.optJSONObject(position);
                        mStrSelPayment =
                            jsonData.optString("lookup_code");


                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }

            })

            // Stores the chosen user's id; validate requires it to be non-empty.
            mReceiveBySpinner.setOnItemSelectedListener(object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    try {
                        LayoutUtility.hideError(mContext!!, mErrorReceiveBy, mReceiveBySpinner)
                        // The placeholder's empty "user_id" makes the field empty again, so
                        // validate reports it.
                        val jsonData = mReceiveByArr.optJSONObject(position);
                        mStrSelReceiveBy =
                            jsonData.optString("user_id");
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }

            })

            // Runs whenever any MULTI_ADD broadcast arrives and reads the selection straight from
            // the current multi-select fragment.
            mOnEntityNameChangeReceiver = object : BroadcastReceiver() {
                override fun onReceive(c: Context?, intent: Intent?) {
                    try {
                        // Before setEntity has run, reading the lateinit field throws, and the
                        // empty catch ignores the broadcast.
                        val selectedMap = mMemberFragment.mSelectedMap
                        // An empty selection leaves the previous mStrSelEntity untouched.
                        if (selectedMap.size > 0) {
                            val member = ArrayList(selectedMap.keys)
                            mStrSelEntity = member[0]
                            // Only the first key of the list built from the selected map's keys is
                            // used; "OTHER" reveals the free-text vendor name.
                            if (mStrSelEntity == "OTHER") {
                                showView(mEntNameLay)
                            } else {
                                hideView(mEntNameLay)
                            }
                        }
                    } catch (e: Exception) {

                    }
                }

            }
            // Registered once per created view and unregistered in onDestroyView with the same
            // stored reference.
            LocalBroadcastManager.getInstance(mContext!!).registerReceiver(
                mOnEntityNameChangeReceiver!!,
                IntentFilter(Const.ReceiverKeys.MULTI_ADD)
            );


            // Keeps mIsPaid and the payment section in step with the checked button; validate
            // reads mIsPaid to decide which payment fields go into the payload.
            mRadioPaidGroup.setOnCheckedChangeListener(object :
                RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    // Each branch also sets both buttons' checked states explicitly, besides
                    // switching the flag and the layout.
                    when (checkedId) {
                        R.id.rbNotPaid -> {
                            mRbNotPaid.isChecked = true
                            mRbPaid.isChecked = false
                            hideView(mPaidLay)

                            mIsPaid = "0"
                        }
                        R.id.rbPaid -> {
                            mIsPaid = "1"
                            showView(mPaidLay)
                            mRbNotPaid.isChecked = false
                            mRbPaid.isChecked = true
                        }

                    }
                }
            })

            // The dangerous choice is kept the same way: "1" for Yes, "0" otherwise.
            mRadioGroup.setOnCheckedChangeListener { _, checkedId ->
                mIsDangerous = if (checkedId == R.id.rbYes) "1" else "0"
            }

            // Starts in the not-paid state, which matches mIsPaid's default of "0".
            mRbNotPaid.isChecked = true
            mRbPaid.isChecked = false

            // Submission goes only through validate, which calls addGRN only when every check
            // passes.
            mBtnSubmit.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    validate()
                }

            })


        } catch (e: Exception) {
            // Reading stackTrace neither prints nor rethrows the exception; the inflated view is
            // returned with whatever was bound before the failure.
            e.stackTrace
        }

        return view
    }

    /**
     * Unregisters the receiver before the view goes away, so later broadcasts do not reach a
     * receiver tied to a destroyed view. Nothing happens if either the receiver or the context is
     * null.
     */
    override fun onDestroyView() {
        mOnEntityNameChangeReceiver?.let { receiver ->
            mContext?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver) }
        }
        super.onDestroyView()
    }

    /**
     * Starts the data loads once the host activity exists.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {

        try {
            super.onActivityCreated(savedInstanceState)
            // Two independent chains begin here: getEntityType → setTypeSpinner → getGate →
            // setGateSpinner → getReceiveBy → setReceiveSpinner, and getPayOption →
            // setPaymentSpinner.
            getEntityType()
            getPayOption()
        } catch (e: Exception) {
            e.stackTrace
        }
    }


    /**
     * Loads all entity types and keeps only those that the app controller accepts as sellers.
     */
    fun getEntityType() {
        try {
            val entityService = KaroEntityService(mContext!!)
            entityService.getAllEntityType(mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    val dataArr = data as JSONArray;
                    val size = dataArr.length()
                    // Entries are appended to the existing mTypeArray, not written over it, so a
                    // second call adds them again.
                    for (i in 0 until size) {
                        val jsonObject = dataArr.optJSONObject(i);
                        val strCode =
                            jsonObject.optString("lookup_code")
                        // Codes for which checkIsSeller returns false never reach the source type
                        // spinner.
                        if (KaroAppController.getInstance()!!.checkIsSeller(strCode)) {
                            mTypeArray.put(jsonObject)
                        }

                    }
                    // Building the type spinner is also the step that starts the gate and
                    // received-by loads.
                    setTypeSpinner();

                }

                // On no data or failure nothing is built. Because getGate starts only from
                // setTypeSpinner, the gate and received-by spinners stay unloaded too.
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
     * Loads the paid-through options.
     */
    fun getPayOption() {
        try {
            val commonService = KaroCommonService(mContext!!)
            commonService.getPaymentOption(mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    // The response array replaces the current options before the placeholder is
                    // added.
                    mPaymentOptionArray = data as JSONArray;
                    setPaymentSpinner()
                }

                // With no data, the spinner still shows the placeholder, built from the empty
                // initial array.
                override fun onNoData(data: Any) {
                    setPaymentSpinner()
                }

                // On failure the paid-through spinner is not built at all.
                override fun onFail(data: Any) {

                }

            })
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Loads the users linked to the MRF id from the arguments; these fill the received-by spinner.
     */
    fun getReceiveBy() {

        try {

            val userService = KaroUserService(mContext!!)
            // mStrSelMRF is passed as the entity whose users are listed.
            userService.getUserListByEntity(
                mStrSelMRF,
                mContext!!,
                object : KaroIResponseHandler {
                    override fun onSuccess(data: Any) {
                        mReceiveByArr = data as JSONArray
                        setReceiveSpinner()

                    }

                    // Failure and no data still build the spinner, from whatever mReceiveByArr
                    // already held plus the placeholder.
                    override fun onFail(data: Any) {
                        setReceiveSpinner()
                    }

                    override fun onNoData(data: Any) {
                        setReceiveSpinner()
                    }

                })
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Loads the gates of the current MRF.
     */
    fun getGate() {
        try {

            // The only request parameter is the MRF id taken from the arguments.
            val paramMap = HashMap<String, String>()
            paramMap["mrf_id"] = mStrSelMRF

            val mrfService = KaroMRFService(mContext!!)
            mrfService.getGateList(paramMap, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mGateArr = data as JSONArray
                    setGateSpinner()

                }

                override fun onFail(data: Any) {
                    setGateSpinner()
                }

                override fun onNoData(data: Any) {
                    setGateSpinner()
                }

            })
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Fetches the entities for the selected source type. Every outcome ends in setEntity, which
     * also closes the progress dialog opened here.
     */
    fun getEntityList() {

        // Parameters are built from mStrSelType outside the try, so an exception from this call is
        // not caught here.
        val paramMap = NetworkUtility.getEntityListParamsByType(mStrSelType);
        try {
            // The dialog stays open until setEntity hides it in one of the three callbacks.
            LayoutUtility.showProgressDialog(mContext!!, false)
            val entityService = KaroEntityService(mContext!!)
            entityService.getEntityList(paramMap, mContext!!, object : KaroIResponseHandler {

                // No data and failure both fall back to the emptied list, which leaves only the
                // "Other" entry.
                override fun onNoData(data: Any) {
                    setEntity()
                }

                override fun onFail(data: Any) {
                    setEntity()
                }

                override fun onSuccess(data: Any) {
                    mEntityList = data as JSONArray;
                    setEntity()
                }

            })
        } catch (e: Exception) {

        }
    }

    /**
     * Builds the gate spinner, and before that starts the received-by load.
     */
    fun setGateSpinner() {
        // The received-by request does not use the gate result; it is only sequenced after it.
        getReceiveBy()
        // Adds a "Select Option" entry with empty id, so picking it clears the gate choice.
        mGateArr = LayoutUtility.addFirstObjectToArr(
            mGateArr,
            "gate_number",
            "gate_id",
            "Select Option",
            ""
        )
        // Passes mStrSelGate as the code to show as selected.
        LayoutUtility.createSpinnerWithSelection(
            mGateArr,
            mGateSpinner,
            "gate_number",
            "gate_id",
            mStrSelGate,
            mContext!!
        )
    }

    /**
     * Builds the received-by spinner with a "Select Option" entry whose empty id fails validate.
     */
    fun setReceiveSpinner() {

        mReceiveByArr = LayoutUtility.addFirstObjectToArr(
            mReceiveByArr,
            "user_name",
            "user_id",
            "Select Option",
            ""
        )
        // Passes mStrSelReceiveBy as the code to show as selected.
        LayoutUtility.createSpinnerWithSelection(
            mReceiveByArr,
            mReceiveBySpinner,
            "user_name",
            "user_id",
            mStrSelReceiveBy,
            mContext!!
        )
    }

    /**
     * Builds the source type spinner and starts the gate load.
     */
    fun setTypeSpinner() {
        // Called first, so the gate request starts whether or not the spinner build below
        // succeeds.
        getGate()
        // The placeholder's empty lookup_code is what the source type listener treats as no type
        // chosen.
        mTypeArray = LayoutUtility.addFirstObjectToArr(
            mTypeArray,
            "description",
            "lookup_code",
            "Select Option",
            ""
        );
        LayoutUtility.createSpinnerWithSelection(
            mTypeArray,
            mSourceTypeSpinner,
            "description",
            "lookup_code",
            mStrSelType,
            mContext!!
        );


    }

    /**
     * Builds the paid-through spinner with a "Select Option" entry whose code is empty.
     */
    fun setPaymentSpinner() {
        mPaymentOptionArray = LayoutUtility.addFirstObjectToArr(
            mPaymentOptionArray,
            "description",
            "lookup_code",
            "Select Option",
            ""
        );
        LayoutUtility.createSpinnerWithSelection(
            mPaymentOptionArray,
            mPaidThroughSpinner,
            "description",
            "lookup_code",
            mStrSelPayment,
            mContext!!
        );

    }

    /**
     * Touches no view. It only adds the entry named "Other" with code "OTHER" to mEntityList;
     * setEntity passes that list to the multi-select fragment.
     */
    fun setEntitySpinner() {

        // Example: fetched entities [A, B] become [Other, A, B] if the helper places the entry
        // first. Choosing "Other" makes the receiver set mStrSelEntity to "OTHER".
        mEntityList = LayoutUtility.addFirstObjectToArr(
            mEntityList,
            "entity_name",
            "entity_id",
            "Other",
            "OTHER"
        )

    }

    /**
     * Shows the entity list in a new multi-select child fragment. It is reached after every entity
     * fetch outcome and also directly for the placeholder type.
     */
    fun setEntity() {
        try {
            // Closes the dialog from getEntityList; when setEntity is called without a fetch,
            // there is no dialog to close.
            LayoutUtility.hideProgressDialog()
            setEntitySpinner()
            // A fresh fragment replaces the old one each time. The field always points at the
            // current fragment, which is the one the broadcast receiver reads.
            mMemberFragment = KaROMultiSelectDialogFragment()
            val args = getMultiSelectBundle(
                "entity_name",
                "entity_id",
                mEntityList,
                mStrSelEntity,
                false
            )

            mMemberFragment.arguments = args
            // replace swaps out any earlier entity fragment in the same container; the commit is
            // carried out asynchronously.
            val transaction = mFragmentManager.beginTransaction()
            transaction.replace(R.id.entityFragment, mMemberFragment, "entityFragment")
            transaction.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Checks the required inputs, shows an error for each failure, and when all pass, builds the
     * GRN header JSON and submits it.
     */
    private fun validate() {
        try {
            var strOtherName = mEdtTxtOtherName.text.toString()
            val strTruckNum = mEdtTruckNo.text.toString()
            val strPONum = mEdtTxtPONum.text.toString()
            val strDriverNum = mEdtDriverNo.text.toString()
            val strDriverName = mEdtDriverName.text.toString()
            val strBillNum = mEdtTxtBillNum.text.toString()
            val strLoading = mEdtTxtLoading.text.toString()
            val strUnLoading = mEdtTxtUnLoading.text.toString()
            val strFreight = mEdtTxtFreight.text.toString()

            // Both dates are read through getPostDate before any check, so they are computed even
            // when the fields are empty.
            val invPostDate = getPostDate(mEdtTxtBillDate)
            val grnPostDate = getPostDate(mEdtTxtGRNDate)
            // Only a result of exactly 1 is rejected in the GRN date check below; any other result
            // passes that check.
            val compareDate = DateUtility.compareDate(grnPostDate, invPostDate)

            // Every check runs and only clears this flag, so all failing fields report at once
            // instead of stopping at the first.
            var validation = true

            // An empty type code means the placeholder is still selected.
            if (mStrSelType.length == 0) {
                validation = false
                LayoutUtility.showError(
                    mContext!!,
                    mErrorSourceType,
                    mSourceTypeSpinner,
                    "*Select Type"
                )
            }
            // Entity problems appear as toasts, since the entity is picked in a child fragment
            // rather than a field with an error label.
            if (mStrSelEntity.length == 0) {
                validation = false
                KaroUtility.showToast(mContext!!, "*Please select Entity")
            } else if (mStrSelEntity == "OTHER") {
                if (strOtherName.length == 0) {
                    validation = false
                    KaroUtility.showToast(mContext!!, "*Please enter Entity Name")
                }
            }

            // The GRN date is the only date field that must be non-empty.
            if (mEdtTxtGRNDate.isEmpty()) {
                validation = false
                LayoutUtility.showError(
                    mContext!!,
                    mErrorGrnDate,
                    mEdtTxtGRNDate,
                    "*Select GRN Date"
                )
            } else if (compareDate == 1) {
                // The message shown is "GRN date should be greater than or equal to Bill date";
                // the bill date itself gets no error here.
                validation = false
                LayoutUtility.showError(
                    mContext!!,
                    mErrorGrnDate,
                    mEdtTxtGRNDate,
                    "GRN date should  be greater than or equal to Bill date"
                )
            }

            // An empty user id covers both the placeholder and an unloaded received-by list.
            if (mStrSelReceiveBy.length == 0) {
                validation = false
                LayoutUtility.showError(
                    mContext!!,
                    mErrorReceiveBy,
                    mReceiveBySpinner,
                    "*Select Received By"
                )
            }


            // Beyond the checks above, fields such as truck, driver, bill number, gate and charges
            // are sent exactly as entered, empty included.
            if (validation) {
                var strTotalAmount = ""
                var refPostDate = ""
                var strRefNum = ""

                // Paid purchases send the argument total as "paid_amount", along with the
                // reference date and number. None of these, nor the paid-through choice, is
                // checked above.
                if (mIsPaid == "1") {
                    val bundle = arguments
                    // Reads the arguments again with the same "0" default used for the displayed
                    // total.
                    strTotalAmount =  bundle!!.getString("total_amount","0")
                    val invPostDate = getPostDate(mEdtTxtRefDate)
                    refPostDate =  invPostDate
                    strRefNum = mEdtTxtRefNo.text.toString()
                } else {
                    // Not paid clears every payment field, including the stored paid-through code
                    // itself, so no payment data is sent.
                    mStrSelPayment = ""
                    strTotalAmount = ""
                    refPostDate = ""
                    strRefNum = ""
                }

                val mrfDetail = JSONObject()
                // Example: entity "42" gives vendor_id "42" and an empty vendor_name even if a
                // name was typed; "OTHER" gives an empty vendor_id and the typed name as
                // vendor_name.
                if (mStrSelEntity.equals("OTHER")) {
                    mrfDetail.put("vendor_id", "")
                } else {
                    mrfDetail.put("vendor_id", mStrSelEntity)
                    strOtherName = ""
                }
                mrfDetail.put("mrf_id", mStrSelMRF)
                mrfDetail.put("grn_date",grnPostDate)
                mrfDetail.put("vendor_name", strOtherName)
                mrfDetail.put("truck_number", strTruckNum)
                mrfDetail.put("driver_name", strDriverName)
                mrfDetail.put("driver_number", strDriverNum)
                mrfDetail.put("bill_number", strBillNum)
                mrfDetail.put("bill_date",getPostDate(mEdtTxtBillDate))
                mrfDetail.put("is_paid", mIsPaid)
                mrfDetail.put("paid_by", mStrSelPayment)
                mrfDetail.put("ref_number", strRefNum)
                mrfDetail.put("ref_date", refPostDate)
                mrfDetail.put("paid_amount", strTotalAmount)
                mrfDetail.put("loading_charges", strLoading)
                mrfDetail.put("unloading_charges", strUnLoading)
                mrfDetail.put("freight_charges", strFreight)
                mrfDetail.put("gate_id", mStrSelGate)
                mrfDetail.put("received_by", mStrSelReceiveBy)
                mrfDetail.put("is_dangerous", mIsDangerous)
                mrfDetail.put("po_number", strPONum)
                mrfDetail.put("po_date", getPostDate(mEdtTxtPODate))
                // The cart lines from the arguments go in as a nested array under "detail".
                mrfDetail.put("detail", mCartArr)

                // Only reached when every check passed.
                addGRN(mrfDetail)
            }
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Locks the submit button, shows progress and posts the header. The button stays locked until
     * the handler's failure or no-data callback unlocks it.
     */
    fun addGRN(obj: JSONObject) {
        try {
            // Holds the single request parameter built below.
            val paramMap = HashMap<String, String>()
            // Disabling before the request stops repeated taps from sending the same GRN twice
            // while it is in flight.
            mBtnSubmit.setClickable(false);
            mBtnSubmit.setEnabled(false);
            LayoutUtility.disableBtn(mBtnSubmit)
            LayoutUtility.showProgressDialog(mContext!!, false)
            // The whole header, including the nested detail array, travels as one string under
            // "mrfgrn_header_json".
            paramMap.put("mrfgrn_header_json", obj.toString())

            val mrfService = KaroMRFService(mContext!!)
            // The handler gets only a weak reference to this fragment.
            mrfService.addMRFGrn(paramMap, mContext!!, AddGRNResponseHandler(this))
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Handles the add-GRN response without keeping the fragment alive. Every callback checks that
     * the fragment still exists through get().
     */
    class AddGRNResponseHandler(addGrnFragment: KaroMrfPurchaseAddDispatchInfoFragment) : KaroIResponseHandler {
        /**
         * If the fragment has been collected by the time the response arrives, get() returns null
         * and the UI updates are skipped.
         */
        private val addGrnFragment: WeakReference<KaroMrfPurchaseAddDispatchInfoFragment> = WeakReference(addGrnFragment)

        /**
         * Opens the detail screen for the new GRN. The submit button is left disabled.
         */
        override fun onSuccess(data: Any) {
            val jsonObject: JSONObject
            try {
                jsonObject = data as JSONObject
                // optString returns "" when the response has no id, and the detail fragment then
                // receives the empty id.
                val grn_id = jsonObject.optString(Const.JsonKeys.GRN_ID)
                val fragment = KaroGrnDetailFragment()
                val bundle = Bundle()
                bundle.putString(Const.BundleKeys.GRN_ID, grn_id)
                fragment.setArguments(bundle)
                // The GRN lists load again with the new GRN.
                addGrnFragment.get()?.notifyChanged()
                // Request code 15 is the value onActivityResult checks to report success to
                // mListener.
                addGrnFragment.get()?.openFragment(fragment, 15)
            } catch (e: Exception) {
                e.stackTrace
            }

        }

        /**
         * Closes the dialog and unlocks the button in all three ways addGRN locked it, so the user
         * can submit again.
         */
        override fun onFail(data: Any) {
            LayoutUtility.hideProgressDialog()
            addGrnFragment.get()?.mBtnSubmit?.setEnabled(true);
            addGrnFragment.get()?.mBtnSubmit?.setClickable(true);
            addGrnFragment.get()?.mBtnSubmit?.let { LayoutUtility.enableBtn(it) }
        }

        /**
         * Same recovery as onFail: the dialog closes and the button unlocks for another try.
         */
        override fun onNoData(data: Any) {
            LayoutUtility.hideProgressDialog()
            addGrnFragment.get()?.mBtnSubmit?.setEnabled(true);
            addGrnFragment.get()?.mBtnSubmit?.setClickable(true);
            addGrnFragment.get()?.mBtnSubmit?.let { LayoutUtility.enableBtn(it) }
        }


    }

    /**
     * Updates activityTag for every result, then reacts only to request code 15 with RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        activityTag = activity!!.localClassName;
        // 15 matches the code passed to openFragment in AddGRNResponseHandler.onSuccess.
        if (requestCode == 15) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // A null mListener throws here; the catch prints the exception and the result
                    // is dropped.
                    mListener!!.onClick("Success")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }


}
