/*
 * Collects the seller's address, state, city, invoice (DC) and purchase-order details for a
 * purchase, then passes them on to KaroAddEditPurchaseActivity along with the caller's cart map
 * and any draft. onCreateView binds the views, reads the "Cart_Map" and "SelObj" arguments and
 * wires the listeners. onActivityCreated then prefills the form from the draft or the selected
 * entity before loading states, so the saved state and city ids are ready when the spinners are
 * built. Picking a state reloads the city list, and the Continue button runs validate, which
 * builds the post object only when every check passes. processObj starts the next screen with
 * request code 15, and onActivityResult reports "Success" to mListener when that screen returns
 * RESULT_OK.
 */
package com.sytenor.karonew.fragment

import android.app.Activity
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
import android.widget.Spinner

import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroAddEditPurchaseActivity
import com.sytenor.karonew.customclasses.KaroButton
import com.sytenor.karonew.customclasses.KaroCheckBox
import com.sytenor.karonew.customclasses.KaroEditText
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.helpers.DateUtility
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.services.DBService.KaroCityService
import com.sytenor.karonew.services.DBService.KaroStateService

import java.io.Serializable
import java.util.Calendar
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * A simple [KaroUIBindBaseFragment] subclass.
 *
 */
class KaroAddEditSellerInfoFragment : KaroUIBindBaseFragment() {

    lateinit var mChkBoxStockNextYear: KaroCheckBox
    lateinit var mEdtTxtAddress1: KaroEditText
    lateinit var mErrorAddress1: KaroTextView
    lateinit var mEdtTxtAddress2: KaroEditText
    lateinit var mEdtTxtAddress3: KaroEditText
    lateinit var mEdtTxtPincode: KaroEditText
    lateinit var mErrorPincode: KaroTextView
    lateinit var mEdtTxtDCNum: KaroEditText
    lateinit var mErrorDCNum: KaroTextView
    lateinit var mEdtTxtPONum: KaroEditText
    lateinit var mErrorPONum: KaroTextView

    lateinit var mEdtTxtDCDate: KaroEditText
    lateinit var mErrorDCDate: KaroTextView

    lateinit var mEdtTxtPODate: KaroEditText
    lateinit var mErrorPODate: KaroTextView

    lateinit var mSpinnerState: Spinner
    lateinit var mErrorState: KaroTextView

    lateinit var mSpinnerCity: Spinner
    lateinit var mErrorCity: KaroTextView

    lateinit var mBtnContinue: KaroButton

    /**
     * Both date pickers are handed this one instance and both date listeners write into it, so a
     * date chosen in one picker is still held here when the other picker is opened.
     */
    private var mCalendar: Calendar? = null
    /**
     * These are assigned later in onCreateView than the touch listeners that read them; that works
     * because they are only dereferenced on a tap, after onCreateView has finished.
     */
    private var mDCDateListener: DatePickerDialog.OnDateSetListener? = null
    private var mPODateListener: DatePickerDialog.OnDateSetListener? = null

    /**
     * Parsed from the "SelObj" argument. Its "Entity_Obj" and "User_Obj" supply the seller ids
     * posted by validate and the fallback address used by setData.
     */
    private var mSelObj: JSONObject = JSONObject()
    private var mSelEntityObj: JSONObject = JSONObject()
    private var mSelUserObj: JSONObject = JSONObject()
    /**
     * Passed through unchanged to the next activity under the same "Cart_Map" key.
     */
    private var mCartMap: HashMap<String, String> = HashMap()

    /**
     * Each list holds the fetched entries with a placeholder prepended by setStateSpinner or
     * setCitySpinner, so a position from a spinner callback indexes the entry shown at that
     * position.
     */
    private var mStateArr: JSONArray = JSONArray()
    private var mCityArray: JSONArray = JSONArray()

    /**
     * Stays empty unless "SelObj" carries a "Draft_Obj". A non-empty draft takes priority over the
     * entity in setData and is also forwarded by processObj.
     */
    private var mDraftObj: JSONObject = JSONObject()

    /**
     * Ids of the chosen state and city. An empty string counts as nothing chosen and fails
     * validation. They also serve as the ids to preselect whenever the spinners are rebuilt.
     */
    var mStrSelState = ""
    var mStrSelCity = ""
    /**
     * Posted as is_stock_for_next_year; the checkbox listener keeps it as the string "1" or "0".
     */
    var mStrIsStockNextYear = "0"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_add_edit_seller_info, container, false)
        try {

            mEdtTxtAddress1 = view.findViewById(R.id.edtTxtFlat)
            mErrorAddress1 = view.findViewById(R.id.errorFlat)

            mEdtTxtAddress2 = view.findViewById(R.id.edtTxtColony)
            mEdtTxtAddress3 = view.findViewById(R.id.edtTxtLandmark)

            mSpinnerState = view.findViewById(R.id.stateSpinner)
            mErrorState = view.findViewById(R.id.errorState)

            mSpinnerCity = view.findViewById(R.id.citySpinner)
            mErrorCity = view.findViewById(R.id.errorCity)

            mEdtTxtPincode = view.findViewById(R.id.edtTxtPincode)
            mErrorPincode = view.findViewById(R.id.errorPincode)

            mChkBoxStockNextYear = view.findViewById(R.id.chkBoxStockNextYear)
            mEdtTxtDCNum = view.findViewById(R.id.edtTxtInvNo)
            mErrorDCNum = view.findViewById(R.id.errorInvNo)

            mEdtTxtDCDate = view.findViewById(R.id.edtTxtInvDate)
            mErrorDCDate = view.findViewById(R.id.errorInvDate)
            mErrorPODate = view.findViewById(R.id.errorOrderDate)
            mEdtTxtPODate = view.findViewById(R.id.edtTxtOrderDate)

            mErrorPONum = view.findViewById(R.id.errorOrderNo)
            mEdtTxtPONum = view.findViewById(R.id.edtTxtOrderNo)

            mBtnContinue = view.findViewById(R.id.button)

            mCalendar = Calendar.getInstance()
            // Defaults the invoice date to today. setData runs later, in onActivityCreated, and
            // overwrites this value when a draft is present.
            mEdtTxtDCDate.setTxt(DateUtility.getCurrentDate())

            // The fragment requires arguments. A missing bundle throws here, and the outer catch
            // then skips all the listener setup below.
            val bund = arguments!!
            mCartMap = bund.getSerializable("Cart_Map") as HashMap<String, String>
            mSelObj = JSONObject(bund.getString("SelObj"))
            mSelEntityObj = mSelObj.optJSONObject("Entity_Obj")
            mSelUserObj = mSelObj.optJSONObject("User_Obj")
            // Draft_Obj is optional. Without it, mDraftObj stays empty and setData prefills from
            // the entity instead.
            if (mSelObj.has("Draft_Obj")) {
                mDraftObj = mSelObj.optJSONObject("Draft_Obj")
            }

            // Returning true consumes every touch, which bypasses the field's own touch handling.
            // The picker opens only on ACTION_UP, so one tap opens one dialog.
            mEdtTxtDCDate.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_UP) {
                        DateUtility.openDatePickerTillToday(mContext!!, mDCDateListener!!, mCalendar!!)
                    }
                    return true
                }
            })

            // Writes the picked year, month and day into the shared calendar, then passes it to
            // DateUtility.updateDateLabel together with the DC date field.
            mDCDateListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                mCalendar!!.set(Calendar.YEAR, year)
                mCalendar!!.set(Calendar.MONTH, monthOfYear)
                mCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                DateUtility.updateDateLabel(mContext!!, mEdtTxtDCDate, mCalendar!!)
            }

            mEdtTxtPODate.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_UP) {
                        DateUtility.openDatePickerTillToday(mContext!!, mPODateListener!!, mCalendar!!)
                    }
                    return true
                }
            })

            mPODateListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                mCalendar!!.set(Calendar.YEAR, year)
                mCalendar!!.set(Calendar.MONTH, monthOfYear)
                mCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                DateUtility.updateDateLabel(mContext!!, mEdtTxtPODate, mCalendar!!)
            }

            // Android also calls this for the initial selection after the adapter is set, so a
            // preselected state loads its cities without any user action. Each state selection
            // triggers a fresh city fetch for the new id.
            mSpinnerState.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    try {
                        LayoutUtility.hideError(mContext!!, mErrorState, mSpinnerState)
                        mStrSelState = mStateArr.optJSONObject(position).optString("state_id")
                        getCityByState()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }

            mSpinnerCity.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    try {
                        LayoutUtility.hideError(mContext!!, mErrorCity, mSpinnerCity)
                        // Example: with mCityArray holding [placeholder, A, B], position 2 stores
                        // B's city_id.
                        mStrSelCity = mCityArray.optJSONObject(position).optString("city_id")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }

            //hide each field's error message as soon as its text changes
            mEdtTxtAddress1.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun afterTextChanged(editable: Editable) {
                    LayoutUtility.hideError(mContext!!, mErrorAddress1, mEdtTxtAddress1)
                }
            })
            mEdtTxtPincode.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun afterTextChanged(editable: Editable) {
                    LayoutUtility.hideError(mContext!!, mErrorPincode, mEdtTxtPincode)
                }
            })
            mEdtTxtDCNum.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun afterTextChanged(editable: Editable) {
                    LayoutUtility.hideError(mContext!!, mErrorDCNum, mEdtTxtDCNum)
                }
            })
            mEdtTxtDCDate.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun afterTextChanged(editable: Editable) {
                    LayoutUtility.hideError(mContext!!, mErrorDCDate, mEdtTxtDCDate)
                }
            })
            mEdtTxtPONum.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun afterTextChanged(editable: Editable) {
                    LayoutUtility.hideError(mContext!!, mErrorPONum, mEdtTxtPONum)
                }
            })
            mEdtTxtPODate.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun afterTextChanged(editable: Editable) {
                    LayoutUtility.hideError(mContext!!, mErrorPODate, mEdtTxtPODate)
                }
            })

            // Keeps the flag in step with the box. Setting isChecked from setData also lands here,
            // but only when the checked state actually changes.
            mChkBoxStockNextYear.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    mStrIsStockNextYear = "1"
                } else {
                    mStrIsStockNextYear = "0"
                }
            }

            mBtnContinue.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    validate()
                }
            })

        } catch (e: Exception) {
            e.stackTrace
        }

        return view
    }

    /**
     * setData must run before getStateList. The ids it restores are the preselections used when
     * the state spinner is built, and the state selection in turn decides which city list loads.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            setData()
            getStateList()
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * Prefills from the draft when there is one. Otherwise only the address, pincode, state and
     * city come from the selected entity, so invoice and PO fields are restored only from a draft.
     * An exception stops the prefill at the failing field, leaving the fields before it already
     * set.
     */
    fun setData() {
        try {
            if (mDraftObj.length() > 0) {
                mEdtTxtAddress1.setTxt(mDraftObj.optString("address1"))
                mEdtTxtAddress2.setTxt(mDraftObj.optString("address2"))
                mEdtTxtAddress3.setTxt(mDraftObj.optString("address3"))
                mEdtTxtPincode.setTxt(mDraftObj.optString("pincode"))
                mStrSelCity = mDraftObj.optString("city_id")
                mStrSelState = mDraftObj.optString("state_id")
                mStrIsStockNextYear = mDraftObj.optString("is_stock_for_next_year")
                // Any value other than "0" ticks the box.
                if (mStrIsStockNextYear == "0") {
                    mChkBoxStockNextYear.isChecked = false
                } else {
                    mChkBoxStockNextYear.isChecked = true
                }
                mEdtTxtDCNum.setTxt(mDraftObj.optString("seller_invoice_number"))
                // Draft dates pass through setDate before display, and validate reads the field
                // text back through getPostDate when posting.
                mEdtTxtDCDate.setTxt(setDate(mDraftObj.optString("seller_bill_date")))
                mEdtTxtPONum.setTxt(mDraftObj.optString("po_number"))
                mEdtTxtPODate.setTxt(setDate(mDraftObj.optString("po_date")))
            } else {
                mEdtTxtAddress1.setTxt(mSelEntityObj.optString("address1"))
                mEdtTxtAddress2.setTxt(mSelEntityObj.optString("address2"))
                mEdtTxtAddress3.setTxt(mSelEntityObj.optString("address3"))
                mEdtTxtPincode.setTxt(mSelEntityObj.optString("pincode"))
                mStrSelCity = mSelEntityObj.optString("city_id")
                mStrSelState = mSelEntityObj.optString("state_id")
            }

        } catch (e: Exception) {

        }

    }

    /**
     * Loads states asynchronously through KaroStateService. Only onSuccess has an effect, so on
     * failure or no data the state spinner is left unpopulated.
     */
    fun getStateList() {
        try {
            KaroStateService(mContext!!).getStateList(mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(`object`: Any) {
                    mStateArr = `object` as JSONArray
                    setStateSpinner()
                }

                override fun onFail(`object`: Any) {

                }

                override fun onNoData(`object`: Any) {

                }
            })
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * Empties mCityArray before the request, so until a response arrives the city callback finds
     * no entry at any position.
     */
    fun getCityByState() {
        try {
            mCityArray = JSONArray()
            KaroCityService(mContext!!).getCityListByState(mStrSelState, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(`object`: Any) {
                    mCityArray = `object` as JSONArray
                    setCitySpinner()
                }

                // With no cities for the state, the city id is cleared and the spinner is rebuilt
                // from the emptied list plus the placeholder. Validate then reports a missing
                // city.
                override fun onNoData(`object`: Any) {
                    mStrSelCity = ""
                    setCitySpinner()
                }

                override fun onFail(`object`: Any) {

                }
            })
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * Prepends a "Select State" entry whose id argument is empty, then builds the spinner with
     * mStrSelState as the id to preselect.
     */
    fun setStateSpinner() {
        mStateArr = LayoutUtility.addFirstObjectToArr(mStateArr, "state_name",
                "state_id", "Select State", "")
        LayoutUtility.createSpinnerWithSelection(mStateArr, mSpinnerState, "state_name",
                "state_id", mStrSelState, mContext!!)
    }

    /**
     * Same pattern for cities, using a "Select City" entry and mStrSelCity as the preselection.
     */
    fun setCitySpinner() {
        mCityArray = LayoutUtility.addFirstObjectToArr(mCityArray, "city_name",
                "city_id", "Select City", "")
        LayoutUtility.createSpinnerWithSelection(mCityArray, mSpinnerCity,
                "city_name", "city_id", mStrSelCity,
                mContext!!)
    }

    /**
     * Runs every check before deciding, so all failing fields show their errors at once instead of
     * stopping at the first. Only when none failed is the post object built and handed to
     * processObj.
     */
    private fun validate() {
        try {
            var isVerify = true
            val stAddress1 = mEdtTxtAddress1.text.toString()
            val stPincode = mEdtTxtPincode.text.toString()
            val stDCNum = mEdtTxtDCNum.text.toString()
            val stPONum = mEdtTxtPONum.text.toString()

            val stPODate = mEdtTxtPODate.text.toString()

            if (mEdtTxtAddress1.isEmpty()) {
                isVerify = false
                LayoutUtility.showError(mContext!!, mErrorAddress1, mEdtTxtAddress1,
                        getString(R.string.seller_info_address_validation))
            }
            if (mEdtTxtPincode.isEmpty()) {
                isVerify = false
                LayoutUtility.showError(mContext!!, mErrorPincode, mEdtTxtPincode,
                        getString(R.string.seller_info_pincode_validation))
            }
            // This length check also catches an empty pincode, so an empty field gets the same
            // message set twice. Example: "56001" has 5 characters and fails, while "560001"
            // passes.
            if (stPincode.length < 6) {
                isVerify = false
                LayoutUtility.showError(mContext!!, mErrorPincode, mEdtTxtPincode,
                        getString(R.string.seller_info_pincode_validation))
            }
            if (mEdtTxtDCNum.isEmpty()) {
                isVerify = false
                LayoutUtility.showError(mContext!!, mErrorDCNum, mEdtTxtDCNum,
                        getString(R.string.seller_info_inv_num_validation))
            }
            if (mEdtTxtDCDate.isEmpty()) {
                isVerify = false
                LayoutUtility.showError(mContext!!, mErrorDCDate, mEdtTxtDCDate,
                        getString(R.string.seller_info_inv_date_validation))
            }
            if (mEdtTxtPONum.isEmpty()) {
                isVerify = false
                LayoutUtility.showError(mContext!!, mErrorPONum, mEdtTxtPONum,
                        getString(R.string.seller_info_po_num_validation))
            }
            if (mEdtTxtPODate.isEmpty()) {
                isVerify = false
                LayoutUtility.showError(mContext!!, mErrorPODate, mEdtTxtPODate,
                        getString(R.string.seller_info_po_date_validation))
            }

            // State and city are checked through their stored ids rather than the spinners, so an
            // empty id counts as missing.
            if (mStrSelCity.length == 0) {
                isVerify = false
                LayoutUtility.showError(mContext!!, mErrorCity, mSpinnerCity,
                        getString(R.string.seller_info_city_validation))
            }
            if (mStrSelState.length == 0) {
                isVerify = false
                LayoutUtility.showError(mContext!!, mErrorState, mSpinnerState,
                        getString(R.string.seller_info_state_validation))
            }

            if (isVerify) {
                val postData = JSONObject()
                // Seller ids come from the argument objects, not from the form; a missing key
                // gives optString's empty default.
                postData.put("seller_entity_id", mSelEntityObj.optString("entity_id"))
                postData.put("seller_user_id", mSelUserObj.optString("user_id"))
                postData.put("address1", stAddress1)
                // address2 and address3 are taken from the on-screen address fields, which
                // setData prefills from the draft or else from mSelEntityObj.
                postData.put("address2", mEdtTxtAddress2.text.toString())
                postData.put("address3", mEdtTxtAddress3.text.toString())
                postData.put("pincode", stPincode)
                postData.put("geo_location", "")
                postData.put("state_id", mStrSelState)
                postData.put("city_id", mStrSelCity)
                postData.put("seller_invoice_number", stDCNum)
                // Both dates are read back from their fields through getPostDate, so the posted
                // values are whatever the pickers, the default date or setData last wrote there.
                postData.put("seller_invoice_date", getPostDate(mEdtTxtDCDate))
                postData.put("po_number", stPONum)
                postData.put("po_date", getPostDate(mEdtTxtPODate))
                postData.put("is_stock_for_next_year", mStrIsStockNextYear)

                processObj(postData)
            }
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * The parameter is the post object built by validate and shadows the field of the same name.
     * It is turned into a bundle, joined by the cart map and, when present, the draft as a JSON
     * string. The whole bundle travels as the single "SelObj" extra.
     */
    fun processObj(mSelObj: JSONObject) {

        val intent = Intent(mContext, KaroAddEditPurchaseActivity::class.java)
        val bundle = KaroUtility.setBundle(mSelObj)
        bundle.putSerializable("Cart_Map", mCartMap as Serializable)
        if (mDraftObj.length() > 0) {
            bundle.putString("Draft_Obj", mDraftObj.toString())
        }
        intent.putExtra("SelObj", bundle)
        // Request code 15 must match the check in onActivityResult.
        startActivityForResult(intent, 15)


    }

    /**
     * activityTag is updated on every call. Results for other request codes, and results other
     * than RESULT_OK, are otherwise ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        activityTag = activity!!.localClassName
        if (requestCode == 15 && resultCode == Activity.RESULT_OK) {
            try {
                // Reports completion upward; if mListener is null, the resulting exception is
                // caught and printed.
                mListener!!.onClick("Success")
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
}
