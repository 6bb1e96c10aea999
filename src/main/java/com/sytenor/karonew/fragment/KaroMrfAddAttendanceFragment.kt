/*
 * Lets a user record or edit one person's attendance for a chosen date under an MRF record.
 * Fragment arguments supply the record id, the date and a selected attendance model, which seed
 * the string state fields. The attendance types are then fetched from KaroMRFService, turned into
 * mModelList with an extra Absent entry, and shown as a grid of radio buttons. Picking a type
 * rewrites mStrAttType and mStrIsLeave and shows or hides the time card. Submit runs
 * validateProcess, which checks the fields, builds a nested JSON payload and passes it to
 * addAttendance for the service call.
 */
package com.sytenor.karonew.fragment

import android.app.TimePickerDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.sytenor.karonew.R
import com.sytenor.karonew.customclasses.KaroButton
import com.sytenor.karonew.customclasses.KaroEditText
import com.sytenor.karonew.customclasses.KaroRadioButton
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.helpers.DateUtility
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.interfaces.KaroIDismissDialog
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.models.KaroAttendanceTypeModel
import com.sytenor.karonew.models.KaroMrfAttendanceModel
import com.sytenor.karonew.services.DBService.KaroMRFService
import com.mikhaellopez.circularimageview.CircularImageView

import java.util.Calendar

import org.json.JSONArray
import org.json.JSONObject

/**
 * Views are bound in onCreateView and arguments are read in onActivityCreated, which the fragment
 * lifecycle runs afterwards, so the lateinit views already exist when onActivityCreated writes
 * into them.
 */
class KaroMrfAddAttendanceFragment : KaroUIBindBaseFragment() {
    lateinit var mImgUserPhoto: CircularImageView
    lateinit var mUserName: KaroTextView
    lateinit var mUserDesignation: KaroTextView
    lateinit var mTxtDate: KaroTextView
    lateinit var mRecyclerView: RecyclerView
    lateinit var mEdtTxtInTime: KaroEditText
    lateinit var mEdtTxtOutTime: KaroEditText
    lateinit var mEdtTxtDescription: KaroEditText
    lateinit var mErrorInTime: KaroTextView
    lateinit var mErrorOutTime: KaroTextView
    lateinit var mErrorTxtDesc: KaroTextView
    lateinit var mBtnSubmit: KaroButton
    lateinit var mCardViewTime: CardView

    /**
     * Set only when arguments exist; its action value is sent as "type" in the submitted detail
     * object.
     */
    lateinit var mSelUserModel: KaroMrfAttendanceModel

    /**
     * These are assigned later in onCreateView than the touch listeners that dereference them with
     * !!, which works because those handlers only run after a tap, when both are already set.
     */
    private var mOnInTimeListener: TimePickerDialog.OnTimeSetListener? = null
    private var mOnOutTimeListener: TimePickerDialog.OnTimeSetListener? = null

    var mAdapter: AttendancePresentAdapter? = null
    /**
     * Raw attendance types from the last successful fetch; generateModel reads it to rebuild
     * mModelList.
     */
    var mPresentArray = JSONArray()
    var mSelDate = ""
    var mMRFID = ""
    var mStrInTime = ""
    var mStrOutTime = ""
    var mStrUserID = ""
    /**
     * Lookup code of the chosen type; an empty value blocks submission with a "Select Type" toast.
     */
    var mStrAttType = ""
    /**
     * "1" marks the person absent and drops the time checks, "0" requires both times; set from the
     * model and again on every grid click.
     */
    var mStrIsLeave = ""
    var mStrDesc = ""
    var mStrAction = ""
    /**
     * The adapter is built with this same instance and generateModel clears and refills it in
     * place, so the adapter sees new items once notifyDataSetChanged runs.
     */
    var mModelList: ArrayList<KaroAttendanceTypeModel> = arrayListOf()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_mrf_add_attendance, container, false)
        try {
            //region UI Initalize
            mImgUserPhoto = view.findViewById(R.id.userPhoto)
            mUserName = view.findViewById(R.id.userName)
            mUserDesignation = view.findViewById(R.id.userDesignation)
            mTxtDate = view.findViewById(R.id.txtDate)
            mRecyclerView = view.findViewById(R.id.list)
            mEdtTxtInTime = view.findViewById(R.id.edtTxtInTime)
            mEdtTxtOutTime = view.findViewById(R.id.edtTxtOutTime)
            mErrorInTime = view.findViewById(R.id.errorInTime)
            mErrorOutTime = view.findViewById(R.id.errorOutTime)
            mEdtTxtDescription = view.findViewById(R.id.edtTxtDescription)
            mErrorTxtDesc = view.findViewById(R.id.txtDescError)
            mCardViewTime = view.findViewById(R.id.timeCard)
            mBtnSubmit = view.findViewById(R.id.button)
            // One Calendar instance is shared by both time pickers as their starting value.
            val calendar = Calendar.getInstance()
            //endregion
            //recyclerview
            LayoutUtility.setRecyclerGridView(
                mRecyclerView,
                mContext!!,
                2
            )
            // Starts with an empty list; items appear only after getAttendanceType succeeds.
            mAdapter = AttendancePresentAdapter(mModelList)
            mRecyclerView!!.adapter = mAdapter
            //region Related to open date time picker
            mEdtTxtInTime.setOnTouchListener { v, event ->
                val motionId = event.action
                // Opening only on ACTION_UP gives one dialog per tap instead of one for each down
                // or move event.
                if (motionId == MotionEvent.ACTION_UP) {
                    DateUtility.open24HrsTimePickerDialog(
                            mContext!!,
                            mOnInTimeListener!!, calendar
                    )
                }
                // Returning true consumes every touch, so the EditText's own touch handling does
                // not run and the field is meant to be filled through the picker.
                true
            }
            mEdtTxtOutTime.setOnTouchListener { v, event ->
                val motionEvent = event.action
                if (motionEvent == MotionEvent.ACTION_UP) {
                    DateUtility.open24HrsTimePickerDialog(
                            mContext!!,
                            mOnOutTimeListener!!,
                            calendar
                    )
                }
                true
            }
            mOnInTimeListener = TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
                DateUtility.set24hrsTime(
                        hourOfDay,
                        minute,
                        mEdtTxtInTime,
                        mContext!!
                )
            }
            mOnOutTimeListener = TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
                DateUtility.set24hrsTime(
                        hourOfDay,
                        minute,
                        mEdtTxtOutTime,
                        mContext!!
                )
            }
            //endregion
            //region edittext textchangerlistener
            mEdtTxtInTime.addTextChangedListener(object : TextWatcher {
                // Any text change hides the in-time error that validateProcess showed, so a stale
                // message disappears once a time is entered.
                override fun afterTextChanged(s: Editable) {
                    LayoutUtility.hideError(
                            mContext!!,
                            mErrorInTime,
                            mEdtTxtInTime
                    )
                }

                override fun beforeTextChanged(
                        s: CharSequence,
                        start: Int,
                        count: Int,
                        after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            })
            mEdtTxtOutTime.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    LayoutUtility.hideError(
                            mContext!!,
                            mErrorOutTime,
                            mEdtTxtOutTime
                    )
                }

                override fun beforeTextChanged(
                        s: CharSequence,
                        start: Int,
                        count: Int,
                        after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            })
            //endregion
            //region Button Onclick Listener
            mBtnSubmit!!.setOnClickListener {
                // The button is not disabled here; the only gate before sending is
                // validateProcess.
                validateProcess()
            }
            //endregion
        } catch (ex: Exception) {
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without arguments nothing is loaded and getAttendanceType is never called, so the grid
        // stays empty.
        if (arguments != null) {
            mMRFID = arguments!!.getString("mrf_id")
            mSelDate = arguments!!.getString("date")
            mTxtDate.setTxt(setDate(mSelDate))
            mSelUserModel = arguments!!.getParcelable("SelModel")!!
            mStrUserID = mSelUserModel.userID
            mStrIsLeave = mSelUserModel.isLeave
            // An absent entry has its times cleared and its type forced to ATTABSENT, so it never
            // carries times even if the model held some.
            if (mStrIsLeave == "1") {
                mStrInTime = ""
                mStrOutTime = ""
                mStrAttType = "ATTABSENT"
                hideView(mCardViewTime)
            } else {
                mStrInTime = mSelUserModel.inTime
                mStrOutTime = mSelUserModel.outTime
                mStrAttType = mSelUserModel.attendanceType
                showView(mCardViewTime)
            }
            mStrDesc = mSelUserModel.description
            mStrAction = mSelUserModel.action
            // Only an entry that was already recorded prefills the fields; for an absent entry the
            // two time fields get empty strings.
            if (mSelUserModel.isTaken) {
                mEdtTxtInTime.setTxt(mStrInTime)
                mEdtTxtOutTime.setTxt(mStrOutTime)
                mEdtTxtDescription.setTxt(mStrDesc)
            }
            setUserName(mStrUserID, mUserName)
            setUserDesignation(mStrUserID, mUserDesignation!!)
            setUserPhoto(mStrUserID, mImgUserPhoto)
            // Fetched last so generateModel can mark the entry matching the mStrAttType and
            // mStrIsLeave values set above.
            getAttendanceType()
        }
    }

    fun showList() {
        try {
            // setData receives the same list the adapter already holds, so the refresh comes from
            // notifyDataSetChanged.
            mAdapter!!.setData(mModelList)
            mAdapter!!.notifyDataSetChanged()
        } catch (ex: Exception) {
            ex.stackTrace
        }
    }

    fun validateProcess() {
        try {
            var isValid = false
            var inTime = ""
            var outTime = ""
            val description = mEdtTxtDescription.text.toString()
            val mJSONArray = JSONArray()
            var value = mEdtTxtInTime.text.toString()
            var outTimeValue = mEdtTxtOutTime.text.toString()
            // Every check below runs even after one fails, so all messages show together; for
            // example an empty type plus an empty in-time gives the toast and the in-time error in
            // one pass.
            isValid = true
            if (mStrAttType == "") {
                KaroUtility.showToast(
                    mContext!!,
                    "Select Type"
                )
                isValid = false
            }
            // Times are checked only when mStrIsLeave is exactly "0"; any other value takes the
            // else branch and sends empty times.
            if (mStrIsLeave == "0") {
                if (value.isEmpty()) {
                    LayoutUtility.showError(
                        mContext!!,
                        mErrorInTime,
                        mEdtTxtInTime,
                        getString(R.string.mrf_add_attendance_valid_in_time)
                    )
                    isValid = false
                }
                // Example: in "09:00" and out "" shows the out-time error and sends nothing; in ""
                // and out "18:00" shows the in-time error, and isValid stays false from the check
                // above.
                if (outTimeValue.isEmpty()) {
                    LayoutUtility.showError(
                        mContext!!,
                        mErrorOutTime,
                        mEdtTxtOutTime,
                        getString(R.string.mrf_add_attendance_valid_out_time)
                    )
                    inTime = value
                    isValid = false
                }
                else
                {
                    // Both times are copied only on this path; on the failing paths isValid is
                    // already false, so partial values are never sent.
                    inTime=value
                    outTime = outTimeValue
                }
            }
            else
            {
                // inTime also keeps its initial empty value here, so an absent record sends "" for
                // both times.
                outTime=""

            }
            if (isValid) {
                // Example payload: {"mrf_id":..., "attendance_date":..., "detail":[{"user_id":...,
                // "in_time":"09:00", "out_time":"18:00", "attendance_type":..., "is_leave":"0",
                // "description":..., "type":...}]}.
                val mJSONOBJ = JSONObject()
                mJSONOBJ.put(
                    "user_id",
                    mStrUserID
                )
                mJSONOBJ.put(
                    "in_time",
                    inTime
                )
                mJSONOBJ.put(
                    "out_time",
                    outTime
                )
                mJSONOBJ.put(
                    "attendance_type",
                    mStrAttType
                )
                mJSONOBJ.put(
                    "is_leave",
                    mStrIsLeave
                )
                mJSONOBJ.put(
                    "description",
                    description
                )
                mJSONOBJ.put(
                    "type",
                    mSelUserModel.action
                )
                mJSONArray.put(mJSONOBJ)
                val mObjectDetail = JSONObject()
                mObjectDetail.put(
                    "mrf_id",
                    mMRFID
                )
                // The stored date is converted with DateUtility.changeKaroFormatToDDMMYYYFormat
                // before sending; mSelDate itself is not changed.
                mObjectDetail.put(
                    "attendance_date",
                    DateUtility.changeKaroFormatToDDMMYYYFormat(mSelDate)
                )
                mObjectDetail.put(
                    "detail",
                    mJSONArray
                )
                val headerMap = HashMap<String, String>()
                // The whole object is stringified into one map value under this key rather than
                // sent as separate fields.
                headerMap["mrf_attendance_header_json"] = mObjectDetail.toString()
                addAttendance(headerMap)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun addAttendance(map: HashMap<String, String>) {
        try {
            val svcMRF = KaroMRFService(
                mContext!!
            )
            svcMRF.addUserAttendance(
                map,
                mContext!!,
                object : KaroIResponseHandler {
                    // On success the button is re-enabled and the progress dialog hidden before
                    // the success dialog opens.
                    override fun onSuccess(data: Any) {
                        notifyChanged()
                        LayoutUtility.enableBtn(mBtnSubmit)
                        LayoutUtility.hideProgressDialog()
                        LayoutUtility.showSuccessDialog(
                            mContext!!,
                            "Success",
                            object : KaroIDismissDialog {
                                override fun onDismiss() {
                                    LayoutUtility.enableBtn(mBtnSubmit)
                                    // The parent listener hears "Success" only after the user
                                    // dismisses the dialog; it is dereferenced with !!.
                                    mListener!!.onClick("Success")
                                }
                            })
                    }

                    // Failure keeps every field and selection, so the user can correct and submit
                    // again.
                    override fun onFail(data: Any) {
                        LayoutUtility.enableBtn(mBtnSubmit)
                        LayoutUtility.hideProgressDialog()
                        LayoutUtility.showErrorDialog(
                                mContext!!,
                                "Failed!",
                                object : KaroIDismissDialog {
                                    override fun onDismiss() {
                                        LayoutUtility.enableBtn(mBtnSubmit)
                                    }
                                })
                    }

                    override fun onNoData(data: Any) {
                        LayoutUtility.enableBtn(mBtnSubmit)
                        LayoutUtility.hideProgressDialog()
                        // The service's no-data payload is shown as text through its toString.
                        KaroUtility.showSnackBar(
                                mContext!!,
                                data.toString()
                        )
                    }
                })
        } catch (ex: Exception) {
        }
    }


    /**
     * Declared inner so click handlers can write the fragment's mStrAttType and mStrIsLeave and
     * toggle mCardViewTime directly.
     */
    inner class AttendancePresentAdapter(arrList: ArrayList<KaroAttendanceTypeModel>) :
        RecyclerView.Adapter<AttendancePresentAdapter.ViewHolder>() {
        var arrayList: ArrayList<KaroAttendanceTypeModel> = arrList

        fun setData(arrList: ArrayList<KaroAttendanceTypeModel>) {
            arrayList = arrList
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): AttendancePresentAdapter.ViewHolder {
            val view =
                LayoutInflater.from(mContext)
                    .inflate(
                        R.layout.template_mrf_add_attendance_present_list,
                        viewGroup, false
                    )
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: AttendancePresentAdapter.ViewHolder, position: Int) {
            try {
                val model = arrayList[position]
                with(holder) {
                    // Holders are recycled, so the check is reset before it is set from
                    // isSelected; otherwise a reused button could stay checked.
                    rBtn.isChecked=false
                    val type = model.typeCode
                    rBtn.text = model.typeName
                    if (model.isSelected) {
                        rBtn.isChecked = true
                    }
                    // Example: clicking "Absent" clears all flags, sets mStrAttType to ATTABSENT
                    // and mStrIsLeave to "1", hides the time card and marks only this row
                    // selected.
                    rBtn.setOnClickListener {
                        clearSelection()
                        mStrAttType = type
                        // Any code other than ATTABSENT counts as present and makes the times
                        // required again.
                        if (type != "ATTABSENT") {
                            mStrIsLeave = "0"
                            showView(mCardViewTime)
                        } else {
                            mStrIsLeave = "1"
                            hideView(mCardViewTime)
                        }
                        model.isSelected = true
                        // A full rebind is what unchecks the previously checked button, since
                        // clearSelection only changes the model flags.
                        notifyDataSetChanged()
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        override fun getItemCount(): Int {
            return arrayList.size
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var rBtn : KaroRadioButton
            init {
                 rBtn = view.findViewById(R.id.rBtn)
            }
        }
    }

    fun getAttendanceType() {
        try {
            // Reset before the call; onFail and onNoData do nothing, so the grid stays as it was.
            mPresentArray = JSONArray()
            val svcMRF = KaroMRFService(
                mContext!!
            )
            svcMRF.getAttendanceType(
                mContext!!,
                object : KaroIResponseHandler {
                    override fun onSuccess(data: Any) {
                        // The cast assumes the service delivers a JSONArray; any other type throws
                        // and is caught below.
                        mPresentArray = data as JSONArray
                        generateModel()
                        showList()
                    }

                    override fun onFail(data: Any) {
                    }

                    override fun onNoData(data: Any) {
                    }
                })
        } catch (ex: Exception) {
            ex.stackTrace
        }
    }

    fun generateModel() {
        try {
            var obj: JSONObject
            var model: KaroAttendanceTypeModel
            var code = ""
            var name = ""
            // Example: three server entries with the second matching mStrAttType give four models,
            // the second checked and Absent last.
            var count = mPresentArray.length()
            mModelList.clear()
            for (i in 0 until count) {
                // optJSONObject returns null for a non-object element, and the optString call
                // below then throws, which ends the rebuild early through the catch.
                obj = mPresentArray.optJSONObject(i)
                model = KaroAttendanceTypeModel()
                code =
                    obj.optString("lookup_code")
                model.typeCode = (
                    code
                )
                name =
                    obj.optString("description")
                model.typeName = (
                    name
                )
                if (mStrAttType == obj.optString("lookup_code"))
                    model.isSelected = (
                        true
                    )
                else
                    model.isSelected = (
                        false
                    )
                // Entries are appended to mModelList, which is cleared before the loop, so each
                // call leaves count + 1 entries in it.
                mModelList.add(
                    model
                )
            }
            // Absent is always appended after the server types and is selected only when
            // mStrIsLeave is "1".
            model = KaroAttendanceTypeModel()
            model.typeCode = (
                "ATTABSENT"
            )
            model.typeName = (
                "Absent"
            )
            if (mStrIsLeave == "1")
                model.isSelected = (
                    true
                )
            else
                model.isSelected = (
                    false
                )
            mModelList.add(
                model
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Clears every flag so that the clicked row, marked next in the click handler, is the only
     * selected one.
     */
    fun clearSelection() {
        var count = mModelList.size
        for (i in 0 until count) {
            mModelList[i].isSelected = false
        }
    }

}
