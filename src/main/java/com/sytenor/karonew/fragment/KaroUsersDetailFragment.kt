/*
 * Shows one user's details, taken from the JSON string under "SelObj" in the fragment arguments,
 * and offers editing, deleting and a route view for a chosen date. onCreateView binds the views,
 * calls setData to fill them, and wires the button to the edit screen and the track-location text
 * to a date picker. A picked date flows through getTrackLocation to processResponse, which merges
 * the result into mArrList and opens the route map. A successful edit (request 112) or delete
 * reports "Success" through mListener. Delete appears in the menu only when deleteAccess() holds
 * at onCreate.
 */
package com.sytenor.karonew.fragment

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroCreateEditUserActivity
import com.sytenor.karonew.activities.KaroTrackRouteMapActivity
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.DateUtility
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.interfaces.KaroIConfirmListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.services.DBService.KaroUserService
import com.mikhaellopez.circularimageview.CircularImageView

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

class KaroUsersDetailFragment : KaroUIBindBaseFragment() {

    lateinit var mUserPhoto: CircularImageView
    lateinit var mImgStatus: ImageView
    lateinit var mTxtUserName: KaroTextView
    lateinit var mTxtUserEntity: KaroTextView
    lateinit var mTxtUserDesignation: KaroTextView
    lateinit var mTxtMobileNumber: KaroTextView
    lateinit var mTxtLandLine: KaroTextView
    lateinit var mTxtMailID: KaroTextView
    lateinit var mTxtManagedBy: KaroTextView

    /**
     * Starts as an empty object and is replaced only when the arguments carry "SelObj", so setData
     * and the edit button never read null.
     */
    var mSelObj = JSONObject()
    var mStrStatus = ""
    var mStrManagedBy = ""
    /**
     * Filled only by setData; getTrackLocation and deleteUser send whatever value it holds at that
     * moment.
     */
    var mStrUserID = ""
    private var mFab: FloatingActionButton? = null
    private var mOnDateSetListener: DatePickerDialog.OnDateSetListener? = null
    lateinit var mTxtTrackLocation: KaroTextView

    /**
     * Kept across date picks: each processResponse call hands this list back to processPageData,
     * so earlier results are not cleared here.
     */
    var mArrList: ArrayList<JSONArray>? = ArrayList<JSONArray>()
    var mListArray = JSONArray()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val lMainView = inflater.inflate(R.layout.fragment_users_detail, container, false)
        try {
            mUserPhoto = lMainView.findViewById(R.id.userPhoto)
            mImgStatus = lMainView.findViewById(R.id.imgStatus)
            mTxtUserName = lMainView.findViewById(R.id.userName)
            mTxtUserEntity = lMainView.findViewById(R.id.userEntity)
            mTxtUserDesignation = lMainView.findViewById(R.id.userDesignation)
            mTxtMobileNumber = lMainView.findViewById(R.id.txtMobile)
            mTxtLandLine = lMainView.findViewById(R.id.txtLandline)
            mTxtMailID = lMainView.findViewById(R.id.txtEmail)
            mTxtManagedBy = lMainView.findViewById(R.id.txtManagedBy)
            mFab = lMainView.findViewById(R.id.fab)
            mTxtTrackLocation = lMainView.findViewById(R.id.txtTrackLocation)

            // Both listeners below capture this one Calendar, so the picker reopens on the last
            // date chosen.
            val cal = Calendar.getInstance()

            // Without update access the button keeps the visibility set by the layout.
            if (updateAccess()) {
                mFab!!.visibility = View.VISIBLE
            }
            val bundle = this.arguments
            if (bundle != null && bundle.containsKey("SelObj")) {
                // If the JSON fails to parse, control jumps to the catch and none of the listeners
                // below are attached.
                mSelObj = JSONObject(bundle.getString("SelObj"))
                setData()
            }

            mFab!!.setOnClickListener {
                val i = Intent(mContext!!, KaroCreateEditUserActivity::class.java)
                if (mSelObj != null) {
                    i.putExtra("SelObj", mSelObj.toString())
                }
                // Request code 112 must match the check in onActivityResult.
                startActivityForResult(i, 112)
            }

            // The handler returns true, which consumes every touch. The dialog opens only on
            // ACTION_UP, so one tap opens one picker. mOnDateSetListener is assigned further down,
            // but that happens before any touch can fire.
            mTxtTrackLocation.setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    DateUtility.openDatePickerDialog(mContext!!, mOnDateSetListener!!, cal)
                }
                true
            }

            // Writes the picked day into the shared cal, so the next picker opens on it and the
            // formatted date uses it.
            mOnDateSetListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                cal[Calendar.YEAR] = year
                cal[Calendar.MONTH] = monthOfYear
                cal[Calendar.DAY_OF_MONTH] = dayOfMonth
                // The pattern comes from Const and the US locale keeps the digits ASCII. The server
                // receives this string as created_date.
                val sdf = SimpleDateFormat(
                        Const.DateFormat.POST_DATE_FORMAT,
                        Locale.US)
                val ddt = sdf.format(cal.time)
                getTrackLocation(ddt)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return lMainView
    }

    fun setData() {
        try {
            mTxtUserName.setTxt(mSelObj.optString("user_name"))
            mTxtUserDesignation.setTxt(mSelObj.optString("designation"))
            mTxtMobileNumber.setTxt(mSelObj.optString("mobile_number"))
            mTxtLandLine.setTxt(mSelObj.optString("landline_number"))
            mTxtMailID.setTxt(mSelObj.optString("email"))
            mStrStatus = mSelObj.optString("status")
            // Only the exact string "ACTIVE" shows the active icon. Any other value, or a missing
            // key that optString turns into "", shows the inactive icon.
            if (mStrStatus == "ACTIVE") {
                mImgStatus.setImageDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.user_active))
            } else {
                mImgStatus.setImageDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.user_in_active))
            }
            mStrManagedBy = mSelObj.optString("parent_id")
            // parent_id and user_id are handed to base-class helpers together with the views they
            // fill.
            setUserName(mStrManagedBy, mTxtManagedBy)
            mStrUserID = mSelObj.optString("user_id")
            setUserPhoto(mStrUserID, mUserPhoto)
            // The entity name arrives asynchronously. Until onSuccess runs, the view keeps its
            // previous text, and onNoData and onFail leave it unchanged.
            getEntityNameByUserWS()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Get Entity details of user
     */
    fun getEntityNameByUserWS() {
        try {
            KaroUserService(mContext!!).getEntityByUserID(mStrUserID, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    // The cast assumes the service delivers a JSONObject on success. Any other
                    // type throws inside the callback, outside this try.
                    val lResObj = data as JSONObject
                    mTxtUserEntity.setTxt(lResObj.optString("entity_name"))
                }

                override fun onNoData(data: Any) {
                }

                override fun onFail(data: Any) {
                }
            })
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the edit screen started with 112 is reported. A cancelled edit
        // does nothing.
        if (requestCode == 112) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    mListener!!.onClick("Success")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Delete access decides whether onCreateOptionsMenu runs at all, so the delete item is
        // inflated only for users who have that access.
        if (deleteAccess()) {
            setHasOptionsMenu(true)
        } else {
            setHasOptionsMenu(false)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_user_delete, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.user_delete -> showConfirm()
        }
        // Returns false even after handling user_delete, so the item is not marked consumed.
        return false
    }

    fun showConfirm() {
        try {
            LayoutUtility.showConfirmDialog(mContext!!,
                    "Request to Confirm",
                    "Are you sure want to delete this user?",
                    "",
                    "",
                    "",
                    object : KaroIConfirmListener {
                        override fun onConfirm() {
                            // The delete request goes out only after the user confirms. Cancel
                            // does nothing.
                            deleteUser()
                        }

                        override fun onCancel() {}
                    }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun deleteUser() {
        try {
            // The progress dialog is hidden in each of the three callbacks below, so every service
            // outcome closes it.
            LayoutUtility.showProgressDialog(mContext!!, false)
            val params = HashMap<String, String>()

            val lJsonObject = JSONObject()
            // The id travels as a JSON string under user_object, for example {"user_id":"42"}.
            lJsonObject.put("user_id", mStrUserID)

            params["user_object"] = lJsonObject.toString()
            KaroUserService(mContext!!).deleteUser(params, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    // notifyChanged runs before the dialog closes and before "Success" goes to
                    // mListener.
                    notifyChanged()
                    LayoutUtility.hideProgressDialog()
                    KaroUtility.showToast(mContext!!, "Success")
                    mListener!!.onClick("Success")
                }

                override fun onNoData(data: Any) {
                    LayoutUtility.hideProgressDialog()
                    KaroUtility.showSnackBar(mContext!!, data.toString())
                }

                override fun onFail(data: Any) {
                    LayoutUtility.hideProgressDialog()
                    KaroUtility.showSnackBar(mContext!!, data.toString())
                }
            })
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Giving an WS call for getting tracking location from the server
     */
    fun getTrackLocation(date: String) {
        val params = HashMap<String, String>()
        try {
            params["user_id"] = mStrUserID
            params["created_date"] = date
            // Only the first page is requested, asking for 300 records for the chosen user and
            // date.
            params[Const.Pagination.PAGE_NUM_KEY] = "" + 1
            params[Const.Pagination.NO_OF_REC_KEY] = "" + 300

            KaroUserService(mContext!!).getTrackLocation(params, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    val lResObj = data as JSONObject
                    // The page number 1 matches the page requested in getTrackLocation.
                    processResponse(lResObj, 1)
                }

                override fun onNoData(data: Any) {
                    KaroUtility.showToast(mContext!!, "No data available on this date")
                }

                override fun onFail(data: Any) {
                    KaroUtility.showToast(mContext!!, R.string.internal_error)
                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Processing the tracking location data and opening it on the route map
     *
     * @param lResObject
     * WS response object
     */
    fun processResponse(lResObject: JSONObject, pPageNum: Int) {
        try {
            val lPageObj = NetworkUtility.getPaginationData(lResObject)
            // mArrList is replaced by the result of processPageData for this page. mListArray is
            // then rebuilt from the whole list.
            mArrList = LayoutUtility.processPageData(mArrList!!, lPageObj, pPageNum)
            mListArray = LayoutUtility.getNewArr(mArrList!!)

            val i = Intent(mContext, KaroTrackRouteMapActivity::class.java)
            // NEW_TASK lets the map start from mContext even when it is not an Activity context.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val bundle = Bundle()
            // The array is sent as a string inside a nested Bundle stored under the extra
            // "SelArr", so the receiver must read the Bundle first and then the string inside it.
            bundle.putString("SelArr", mListArray.toString())
            i.putExtra("SelArr", bundle)
            startActivity(i)
        } catch (e: Exception) {
            e.printStackTrace()
            // The safe call keeps the error toast from throwing again when the fragment no longer
            // has a context.
            mContext?.let { KaroUtility.showToast(it, R.string.internal_error) }
        }
    }
}
