/*
 * Shows one stakeholder entity and its primary user in a personal tab and a company tab, or the
 * logged-in user's own profile when the fragment has no arguments. onCreateView binds the views,
 * picks profile or stakeholder mode and wires the listeners. onActivityCreated then loads the user
 * and entity records, from the local store first and the web service when that is empty, and each
 * load path ends in setData, which fills both tabs. The JSON objects mSelUserObj and mSelEntObj
 * and the IDs mStrUserID and mStrEntityID are the state that every loader writes and setData
 * reads. Picking a date on the track-location label fetches that day's recorded locations and
 * opens a route map with them.
 */
package com.sytenor.karonew.fragment

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroCreateEditUserActivity
import com.sytenor.karonew.activities.KaroPasswordChangeActivity
import com.sytenor.karonew.activities.KaroShowMediaActivity
import com.sytenor.karonew.activities.KaroTrackRouteMapActivity
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.DateUtility
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroIShowFileListener
import com.sytenor.karonew.models.KaroFileModel
import com.sytenor.karonew.services.DBService.KaroUserService
import com.mikhaellopez.circularimageview.CircularImageView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every view field is bound in onCreateView, so a lateinit one throws if read before the view
 * exists; the loaders reach the views only through work started from onActivityCreated.
 */
class KaroStakeholdersDetailFragment : KaroUIBindBaseFragment() {

    private var mTxtPersonalDetails: KaroTextView? = null
    private var mTxtCompanyDetails: KaroTextView? = null

    private var mPersonalTabLayout: LinearLayout? = null
    private var mCompanyTabLayout: LinearLayout? = null
    lateinit var mCompanyLndlnLayout: LinearLayout

    lateinit var mUserPhoto: CircularImageView
    lateinit var mImgUserStatus: ImageView
    lateinit var mTxtUserName: KaroTextView
    lateinit var mTxtUserDesignation: KaroTextView
    lateinit var mTxtMobile: KaroTextView
    lateinit var mPersonalMblLayout: LinearLayout
    lateinit var mTxtLandline: KaroTextView
    lateinit var mTxtEmail: KaroTextView
    lateinit var mPersonalLndlnLayout: LinearLayout
    lateinit var mLayoutManagedByStakeholder: LinearLayout
    lateinit var mTxtManagedByStakeholder: KaroTextView
    lateinit var mTxtManagedBy: KaroTextView
    lateinit var mLayoutManagedByUser: LinearLayout
    lateinit var mTxtManagedByUser: KaroTextView
    lateinit var mLayoutEnrollDoc: LinearLayout
    lateinit var mTxtEnrollDoc: KaroTextView
    lateinit var mLayoutEnrollDocStatus: LinearLayout
    lateinit var mTxtEnrollDocStatus: KaroTextView
    lateinit var mTxtSignature: KaroTextView
    lateinit var mTxtCompanyName: KaroTextView
    lateinit var mTxtCompanyMobile: KaroTextView
    lateinit var mCompanyMblLayout: LinearLayout
    lateinit var mTxtCompanyLandline: KaroTextView
    lateinit var mTxtCompanyEmail: KaroTextView
    lateinit var mLayoutCompanyUserType: LinearLayout
    lateinit var mTxtCompanyEntityType: KaroTextView
    lateinit var mTxtCompanyAddress: KaroTextView
    lateinit var mTxtChangePswd: KaroTextView
    lateinit var mTxtTrackLocation: KaroTextView

    /**
     * Both IDs start empty. mStrEntityID is set in onCreateView, while in stakeholder mode
     * mStrUserID stays empty until processResponse stores the primary user's user_id.
     */
    var mStrEntityID = ""
    var mStrUserID = ""
    /**
     * Filled from the entity's state_id and city_id in setData and passed on to setAddress.
     */
    var mStrStateID = ""
    var mStrCityID = ""

    private var mFab: FloatingActionButton? = null
    private var mFragmentManager: FragmentManager? = null

    /**
     * Entity record for the company tab: the SelObj argument in stakeholder mode, or whatever
     * getEntityByUserFromLocal or getEntityByUser returns in profile mode.
     */
    private var mSelEntObj: JSONObject = JSONObject()
    /**
     * User record for the personal tab, also handed to the edit screen by the FAB.
     */
    private var mSelUserObj: JSONObject = JSONObject()
    /**
     * Uploaded enrollment form and signature file objects. They stay empty until getFileObj
     * succeeds with at least one file, and their click listeners do nothing while they are empty.
     */
    private var mFileObj: JSONObject = JSONObject()
    private var mSignObj: JSONObject = JSONObject()
    /**
     * True when the logged-in user views their own profile; it decides which loaders run and
     * whether editing and password change are offered.
     */
    var mIsProfile: Boolean = false

    /**
     * Active tab: true for personal, false for company; initialization sets it to true.
     */
    private var mTabActive: Boolean? = null
    private var mOnDateSetListener: DatePickerDialog.OnDateSetListener? = null

    /**
     * Track-location result pages kept across requests; LayoutUtility.processPageData is given
     * this list with each new page and its number, and its result replaces the list.
     */
    var mArrList: ArrayList<JSONArray>? = ArrayList<JSONArray>()
    /**
     * Single array rebuilt from mArrList and sent to the route map.
     */
    var mListArray = JSONArray()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false, because the fragment system adds the returned view to
        // the container itself.
        val view = inflater.inflate(R.layout.fragment_stakeholders_detail, container, false)
        // Any exception here, such as malformed JSON in the SelObj argument, is printed and the
        // view is still returned, possibly only partly bound.
        try {
            //Initialization
            mTxtPersonalDetails = view.findViewById(R.id.personalDetails)
            mTxtCompanyDetails = view.findViewById(R.id.companyDetails)
            mPersonalTabLayout = view.findViewById(R.id.personalDetailsLayout)
            mCompanyTabLayout = view.findViewById(R.id.companyDetailsLayout)

            mPersonalMblLayout = view.findViewById(R.id.pMblLayout)
            mPersonalLndlnLayout = view.findViewById(R.id.pLndlnLayout)
            mCompanyMblLayout = view.findViewById(R.id.cMblLayout)
            mCompanyLndlnLayout = view.findViewById(R.id.cLndlnLayout)

            mUserPhoto = view.findViewById(R.id.userPhoto)
            mImgUserStatus = view.findViewById(R.id.imgUserStatus)
            mTxtUserName = view.findViewById(R.id.txtUserName)
            mTxtUserDesignation = view.findViewById(R.id.txtDesignation)
            mTxtMobile = view.findViewById(R.id.txtMobile)
            mTxtLandline = view.findViewById(R.id.txtLandline)
            mTxtEmail = view.findViewById(R.id.txtEmail)

            mLayoutManagedByStakeholder = view.findViewById(R.id.layoutManagedByStakeholder)
            mTxtManagedByStakeholder = view.findViewById(R.id.txtManagedByStakeholder)
            mTxtManagedBy = view.findViewById(R.id.txtManagedBy)
            mLayoutManagedByUser = view.findViewById(R.id.layoutManagedByUser)
            mTxtManagedByUser = view.findViewById(R.id.txtManagedByUser)
            mLayoutEnrollDoc = view.findViewById(R.id.layoutEnrollDoc)
            mTxtEnrollDoc = view.findViewById(R.id.txtEnrollmentDoc)
            mLayoutEnrollDocStatus = view.findViewById(R.id.layoutEnrollDocStatus)
            mTxtEnrollDocStatus = view.findViewById(R.id.txtEnrollmentStatus)
            mTxtSignature = view.findViewById(R.id.txtSignature)

            mTxtCompanyName = view.findViewById(R.id.txtCompanyName)
            mTxtCompanyMobile = view.findViewById(R.id.txtCompanyMobile)
            mTxtCompanyLandline = view.findViewById(R.id.txtCompanyLandline)
            mTxtCompanyEmail = view.findViewById(R.id.txtCompanyEmail)
            mLayoutCompanyUserType = view.findViewById(R.id.layoutCompanyUserType)
            mTxtCompanyEntityType = view.findViewById(R.id.txtCompanyEntityType)
            mTxtCompanyAddress = view.findViewById(R.id.txtCompanyAddress)
            mTxtChangePswd = view.findViewById(R.id.txtChangePswd)
            mFab = view.findViewById(R.id.fab)
            mTxtTrackLocation = view.findViewById(R.id.txtTrackLocation)

            // One Calendar is shared by the touch listener and the date listener, so each picked
            // date changes the calendar handed to the next picker.
            val calendar = Calendar.getInstance()

            // The location map is a child fragment, so its transactions go through
            // childFragmentManager and it is tied to this fragment's lifecycle.
            mFragmentManager = childFragmentManager

            // Must run after the tab layouts are bound, because it dereferences mCompanyTabLayout.
            initialization()

            //Default data
            if (arguments != null) {
                // With arguments, the caller passes the selected entity as a JSON string under
                // SelObj and this is stakeholder mode; without arguments the screen shows the
                // logged-in user's own profile and entity.
                val selObj = JSONObject(arguments!!.getString("SelObj"))
                mSelEntObj = selObj
                mStrEntityID = selObj.optString("entity_id")
                selObj.optString("entity_type")
                mIsProfile = false
            } else {
                mStrEntityID = getLoggedInUserEntityID()
                mStrUserID = getLoggedInUserID()
                mIsProfile = true
            }

            // Editing and password change are offered only on one's own profile.
            if (mIsProfile) {
                mFab!!.visibility = View.VISIBLE
                mTxtChangePswd.visibility = View.VISIBLE
            } else {
                mFab!!.visibility = View.GONE
                mTxtChangePswd.visibility = View.GONE
            }
            //Listeners
            mTxtPersonalDetails!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The active tab is stored before redrawing; tabLayoutVisibility receives it
                    // as a parameter.
                    mTabActive = true
                    tabLayoutVisibility(mTabActive!!)
                }
            })

            mTxtCompanyDetails!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    mTabActive = false
                    tabLayoutVisibility(mTabActive!!)
                }
            })

            mTxtEnrollDoc.setOnClickListener {
                // mFileObj is filled asynchronously by getFileObj in setData, so a tap before that
                // reply arrives, or when no enrollment form exists, does nothing.
                if (mFileObj.length() > 0) {
                    val intent = Intent(mContext!!, KaroShowMediaActivity::class.java)
                    val bundle = KaroUtility.setBundle(mFileObj)
                    // The enrollment form may be downloaded from the media viewer, while the
                    // signature below is opened with Downloadable false.
                    bundle.putBoolean("Downloadable", true)
                    intent.putExtra("SelObj", bundle)
                    // Request code 123 has no branch in onActivityResult, so the viewer's result
                    // is not acted on.
                    startActivityForResult(intent, 123)
                }
            }

            mTxtSignature.setOnClickListener {
                if (mSignObj.length() > 0) {
                    val intent = Intent(mContext!!, KaroShowMediaActivity::class.java)
                    val bundle = KaroUtility.setBundle(mSignObj)
                    bundle.putBoolean("Downloadable", false)
                    intent.putExtra("SelObj", bundle)
                    startActivityForResult(intent, 123)
                }
            }

            mFab!!.setOnClickListener {
                val intent = Intent(mContext!!, KaroCreateEditUserActivity::class.java)
                // The edit screen gets the user record as a JSON string; a RESULT_OK under code
                // 110 makes onActivityResult reload the user.
                intent.putExtra("SelObj", mSelUserObj.toString())
                startActivityForResult(intent, 110)
            }

            mTxtChangePswd.setOnClickListener {
                val intent = Intent(mContext!!, KaroPasswordChangeActivity::class.java)
                val bundle = Bundle()
                // Tells the password screen that it was opened from the profile.
                bundle.putString("From", "profile")
                intent.putExtra("SelObj", bundle)
                startActivity(intent)
            }

            mTxtTrackLocation.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent): Boolean {
                    // The picker opens only on ACTION_UP, once per tap. Returning true consumes
                    // every touch event, so the view's own click handling never runs.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // mOnDateSetListener is assigned further down in onCreateView, but this
                        // code runs only on a later touch, by which time the listener is set.
                        DateUtility.openDatePickerDialog(mContext!!, mOnDateSetListener!!, calendar)
                    }
                    return true
                }

            })

            //Date Listener
            mOnDateSetListener = DatePickerDialog.OnDateSetListener { datePicker: DatePicker?, year: Int, month: Int, dayOfMonth: Int ->
                calendar.set(Calendar.YEAR, year)
                // DatePicker reports the month zero-based, the same as Calendar.MONTH, so no
                // offset is needed.
                calendar.set(Calendar.MONTH, month)
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                val sdf = SimpleDateFormat(
                    Const.DateFormat.POST_DATE_FORMAT,
                    Locale.US
                )
                // The date is formatted with the US locale, so the digits stay ASCII, in the format
                // the track-location request expects.
                val postLocationDate = sdf.format(calendar.getTime())


                // The formatted date becomes the created_date parameter of the track-location
                // request.
                getTrackLocation(postLocationDate)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return view
    }

    /**
     * Loading starts here, after onCreateView has chosen the mode and bound the views.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)

            // Profile mode loads the user by ID, with a cached copy allowed, and then its entity;
            // stakeholder mode already has the entity and needs only its primary user.
            if (mIsProfile) {
                getUserObj(true)
            } else {
                getPrimaryUserFromLocal()
            }
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Fills both tabs from mSelUserObj and mSelEntObj, so it runs only after a loader has stored
     * them. Each call redraws everything, starts new file lookups and replaces the location
     * fragment.
     */
    fun setData() {
        try {
            if (mIsProfile) {
                // Profile mode shows the user's own photo and stakeholder mode the entity's;
                // switching tabs later swaps the photo again in tabLayoutVisibility.
                setUserPhoto(mStrUserID, mUserPhoto)
            } else {
                setEntityPhoto(mStrEntityID, mUserPhoto)
            }

            //User status
            val entityStatus = mSelEntObj.optString("entity_status")
            // Any status other than exactly ACTIVE, including a missing one, shows the inactive
            // icon.
            if (entityStatus.equals("ACTIVE")) {
                mImgUserStatus.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.user_active))
            } else
                mImgUserStatus.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.user_in_active))

            val entityType = mSelEntObj.optString("entity_type")

            //Set UI
            setUserName(mStrUserID, mTxtUserName)

            setPersonalInfo()
            // managed_by holds an entity ID and currently_managed_by a user ID, so they go through
            // setEntityName and setUserName respectively.
            val entID = mSelEntObj.optString("managed_by")
            setEntityName(entID, mTxtManagedBy)

            val muserId = mSelEntObj.optString("currently_managed_by")
            setUserName(muserId, mTxtManagedByUser)

            setEntityName(mStrEntityID, mTxtCompanyName)

            val mobileNo = mSelEntObj.optString("mobile_number")
            mTxtCompanyMobile.setTxt(mobileNo)
            val landlineNo = mSelEntObj.optString("landline_number")
            mTxtCompanyLandline.setTxt(landlineNo)

            // A producer viewing someone else's company does not see its phone numbers;
            // setPersonalInfo applies the same rule to the personal numbers.
            if (KaroAppController.getInstance().isProducerLoggedIn && mIsProfile == false) {
                hideView(mCompanyMblLayout)
                hideView(mCompanyLndlnLayout)
            }

            val companyEmail = mSelEntObj.optString("email")
            mTxtCompanyEmail.setTxt(companyEmail)

            setEntityTypeName(entityType, mTxtCompanyEntityType)

            val enrollStatus = mSelEntObj.optString("enrollment_status")
            // The enrollment-form lookup is asynchronous. On success only the first file in the
            // list is kept, and an empty list leaves both mFileObj and the label unchanged.
            getFileObj(
                mStrEntityID, Const.FileObject.ENTITY, Const.FileObject.DocumentType.ENROLLMENTFORM, "", "",
                object : KaroIShowFileListener {
                    override fun onSuccess(objArr: ArrayList<KaroFileModel>) {
                        if (objArr.size > 0) {
                            mFileObj = JSONObject(objArr[0].getUploadedObj())
                            val enrollmentDoc = NetworkUtility.getFileNameFromFileObj(mFileObj)
                            mTxtEnrollDoc.setTxt(enrollmentDoc)
                        }
                    }

                    override fun onFail(data: Any) {
                        mTxtEnrollDoc.setTxt("No Document Available")
                    }
                }
            )

            // Same lookup for the signature document, which feeds mSignObj and the signature
            // label.
            getFileObj(
                mStrEntityID,
                Const.FileObject.ENTITY,
                Const.FileObject.DocumentType.SIGNATURE,
                "",
                "",
                object : KaroIShowFileListener {
                    override fun onSuccess(objArr: ArrayList<KaroFileModel>) {
                        if (objArr.size > 0) {
                            mSignObj = JSONObject(objArr[0].getUploadedObj())
                            val signature = NetworkUtility.getFileNameFromFileObj(mSignObj)
                            mTxtSignature.setTxt(signature)
                        }
                    }

                    override fun onFail(data: Any) {
                        mTxtSignature.setTxt("Signature not available")
                    }
                })

            //Enroll Status
            if (enrollStatus == Const.EntityEnrollment.ENROLL_APPROVED) {
                // Each known enrollment status gets its own label, and any other value, including
                // an empty one, reads Not Submitted; the document row is made visible in every
                // branch.
                mLayoutEnrollDoc.visibility = View.VISIBLE
                mTxtEnrollDocStatus.setTxt("Approved")
            } else if (enrollStatus == Const.EntityEnrollment.ENROLL_SUBMITTED) {
                mLayoutEnrollDoc.visibility = View.VISIBLE
                mTxtEnrollDocStatus.setTxt("Submitted")
            } else if (enrollStatus == Const.EntityEnrollment.ENROLL_VERIFIED) {
                mLayoutEnrollDoc.visibility = View.VISIBLE
                mTxtEnrollDocStatus.setTxt("Verified")
            } else if (enrollStatus == Const.EntityEnrollment.ENROLL_REJECTED) {
                mLayoutEnrollDoc.visibility = View.VISIBLE
                mTxtEnrollDocStatus.setTxt("Rejected")
            } else {
                mLayoutEnrollDoc.visibility = View.VISIBLE
                mTxtEnrollDocStatus.setTxt("Not Submitted")
            }

            //Address
            mStrStateID = mSelEntObj.optString("state_id")
            // The state and city IDs are kept in fields as well as passed to setAddress.
            mStrCityID = mSelEntObj.optString("city_id")

            setAddress(mSelEntObj, mStrStateID, mStrCityID, mTxtCompanyAddress)

            //Location
            showLocation()

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Fills the personal tab from mSelUserObj, where a missing key becomes an empty string through
     * optString. getUserObj also calls it directly, so the personal tab can be refreshed without
     * running setData.
     */
    fun setPersonalInfo() {
        val designation = mSelUserObj.optString("designation")
        mTxtUserDesignation.setTxt(designation)
        val mobileNo = mSelUserObj.optString("mobile_number")
        mTxtMobile.setTxt(mobileNo)
        val landlineNo = mSelUserObj.optString("landline_number")
        mTxtLandline.setTxt(landlineNo)

        if (KaroAppController.getInstance().isProducerLoggedIn && mIsProfile == false) {
            hideView(mPersonalMblLayout)
            hideView(mPersonalLndlnLayout)
        }
        val email = mSelUserObj.optString("email")
        mTxtEmail.setTxt(email)

    }

    /**
     * Both the local and the web primary-user lookups are keyed only by entity_id.
     */
    fun getParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        try {
            params.put("entity_id", mStrEntityID)
        } catch (e: Exception) {
            e.stackTrace
        }
        return params
    }

    /**
     * Local store first: a non-empty result is used at once, while an empty JSONObject means
     * nothing is cached and the web service is asked instead.
     */
    fun getPrimaryUserFromLocal() {
        try {

            val params = getParams()
            val objRes = KaroUserService(mContext!!).getPrimaryUserFromLocal(params, true)
            if (objRes.length() > 0) {
                processResponse(objRes)
                setData()
            } else {
                getPrimaryUserFromWS()
            }
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Asks the web service for the entity's primary user. onNoData and onFail only hide the FAB,
     * leaving both tabs unfilled.
     */
    fun getPrimaryUserFromWS() {
        try {
            val params = getParams()
            KaroUserService(mContext!!).getPrimaryUser(
                params,
                mContext!!,
                object : KaroIResponseHandler {
                    override fun onSuccess(data: Any) {
                        val objRes = data as JSONObject
                        processResponse(objRes)
                        setData()
                    }

                    override fun onNoData(data: Any) {
                        mFab!!.visibility = View.GONE
                    }

                    override fun onFail(data: Any) {
                        mFab!!.visibility = View.GONE
                    }
                })
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * Stores the primary user and takes mStrUserID from it; that ID later drives setUserName, the
     * personal-tab photo and the track-location request.
     */
    private fun processResponse(objRes: JSONObject) {
        mSelUserObj = objRes
        mStrUserID = objRes.optString("user_id")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful edit under code 110 is handled; the user is then reloaded without the
        // cache, which refreshes the personal tab but not the entity.
        if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
            getUserObj(false)
        }
    }
    /**
     * Profile-mode entity lookup, keyed by the entity_id from getParams: a cached copy first, and
     * a web fallback when the cache returns an empty object.
     */
    fun getEntityByUserFromLocal() {
        try {
            val params = getParams()
            val objRes = KaroUserService(mContext!!).getEntityByUserFromLocal(params, true)
            if (objRes.length() > 0) {
                mSelEntObj = objRes
                setData()
            } else {
                getEntityByUser()
            }

        } catch (e: Exception) {
            e.stackTrace
        }
    }
    /**
     * Web lookup of the entity by user ID. Only success fills mSelEntObj and calls setData, so
     * without data the company tab stays unfilled.
     */
    fun getEntityByUser() {
        try {
            KaroUserService(mContext!!).getEntityByUserID(
                mStrUserID,
                mContext!!,
                object : KaroIResponseHandler {
                    override fun onSuccess(data: Any) {
                        mSelEntObj = data as JSONObject
                        setData()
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

    /**
     * Loads the user record by mStrUserID and passes fromCache through to the service. The entity
     * chain runs only when fromCache is true, on the first profile load; the reload after an edit
     * updates only the personal fields.
     */
    fun getUserObj(fromCache: Boolean) {
        try {

            KaroUserService(mContext!!)
                .getUserByID(mStrUserID, mContext!!, fromCache, object : KaroIResponseHandler {
                    override fun onSuccess(data: Any) {
                        mSelUserObj = data as JSONObject
                        if (fromCache) {
                            getEntityByUserFromLocal()

                        }
                        // Runs after the entity lookup has been started. When the entity is
                        // cached, setData has already filled these fields from this same record,
                        // and this call repeats that work.
                        setPersonalInfo()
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

    /**
     * Each call puts a new read-only location fragment into locationFrame in place of the previous
     * one, with the entity record as its argument bundle.
     */
    fun showLocation() {
        try {
            val fragment = KaroLocationReadOnlyFragment()
            val location = KaroUtility.setBundle(mSelEntObj)
            fragment.arguments = location
            // commit() schedules the transaction, so the new fragment appears asynchronously
            // rather than on return.
            mFragmentManager!!.beginTransaction().replace(R.id.locationFrame, fragment)
                .commit()

        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * The screen starts on the personal tab: the company layout is hidden, and the personal
     * layout's visibility is left unchanged here.
     */
    private fun initialization() {
        mTabActive = true
        mCompanyTabLayout!!.visibility = View.GONE
    }

    /**
     * Shows one tab and hides the other. Both titles keep the same blue colour, so only alpha
     * marks the active one: 1.0 for the active tab and 0.6 for the other. The photo switches
     * between user and entity, and in profile mode the FAB shows only on the personal tab. The
     * parameter shadows the field of the same name.
     */
    private fun tabLayoutVisibility(mTabActive: Boolean) {
        try {
            if (mTabActive) {
                setUserPhoto(mStrUserID, mUserPhoto)
                mPersonalTabLayout!!.visibility = View.VISIBLE
                if (mIsProfile) {
                    mFab!!.visibility = View.VISIBLE
                }
                mCompanyTabLayout!!.visibility = View.GONE
                mTxtPersonalDetails!!.setTextColor(
                    ContextCompat.getColor(mContext!!,
                        R.color.colorBlue)
                )
                mTxtPersonalDetails!!.alpha = 1.0f

                mTxtCompanyDetails!!.setTextColor(
                    ContextCompat.getColor(mContext!!,
                        R.color.colorBlue)
                )

                mTxtCompanyDetails!!.alpha = 0.6f

            } else {
                setEntityPhoto(mStrEntityID, mUserPhoto)
                mPersonalTabLayout!!.visibility = View.GONE
                if (mIsProfile) {
                    mFab!!.visibility = View.GONE
                }
                mCompanyTabLayout!!.visibility = View.VISIBLE
                mTxtCompanyDetails!!.setTextColor(
                    ContextCompat.getColor(mContext!!,
                        R.color.colorBlue)
                )
                mTxtCompanyDetails!!.alpha = 1.0f

                mTxtPersonalDetails!!.setTextColor(
                    ContextCompat.getColor(mContext!!,
                        R.color.colorBlue)
                )
                mTxtPersonalDetails!!.alpha = 0.6f

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Requests the user's recorded locations for one date: the first page, with up to 300 records.
     * Results go to the two-argument processResponse, and an empty or failed reply only shows a
     * toast.
     */
    fun getTrackLocation(date: String) {
        val params = HashMap<String, String>()
        try {
            // In stakeholder mode this is the primary user's ID, so a date picked before that user
            // has loaded sends an empty user_id.
            params.put("user_id", mStrUserID)
            params.put("created_date", date)
            params.put(Const.Pagination.PAGE_NUM_KEY, "1")
            params.put(Const.Pagination.NO_OF_REC_KEY, "300")

            KaroUserService(mContext!!).getTrackLocation(params,mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    val objRes = data as JSONObject
                    processResponse(objRes,1)

                }

                override fun onNoData(data: Any) {
                    KaroUtility.showToast(mContext!!,"No data available on this date")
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
     * Merges the reply page into mArrList, rebuilds mListArray from all stored pages with
     * getNewArr, and opens the route map with that array as a JSON string under SelArr, inside a
     * bundle also keyed SelArr.
     */
    fun processResponse(objRes: JSONObject, pageNo: Int) {
        try {

            val pageDataObj = NetworkUtility.getPaginationData(objRes)
            // getTrackLocation always passes page 1, so each picked date feeds a page-1 result
            // into the same list that holds the earlier picks.
            mArrList = LayoutUtility.processPageData(
                mArrList!!,
                pageDataObj,
                pageNo
            )

            mListArray =
                LayoutUtility.getNewArr(mArrList!!)
            val intent = Intent(mContext, KaroTrackRouteMapActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val bundle = Bundle()
            bundle.putString("SelArr", mListArray.toString())
            intent.putExtra("SelArr", bundle)
            startActivity(intent)

        } catch (e: Exception) {
            e.stackTrace
        }
    }


}
