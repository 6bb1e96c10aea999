/*
 * Shows, for one entity id and one day, every user returned by the user lookup, marked present,
 * absent or not yet taken, with totals above the list. onCreateView binds the views, reads the id
 * and date from the arguments, registers a LIST_CHANGE receiver and attaches an empty adapter.
 * onActivityCreated then loads the users; once they arrive, cached attendance is shown and the
 * server is asked. Every answer goes through generateModel, which merges the user array with the
 * attendance rows, updates the counts and hands the new list to the adapter.
 */
package com.sytenor.karonew.fragment

import android.app.DatePickerDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroMrfAddAttendanceActivity
import com.sytenor.karonew.customclasses.KaroEditText
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.DateUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import com.sytenor.karonew.interfaces.KaroIRecyclerViewItemClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroRecyclerTouchListener
import com.sytenor.karonew.models.KaroMrfAttendanceModel
import com.sytenor.karonew.services.DBService.KaroMRFService
import com.sytenor.karonew.services.DBService.KaroUserService
import com.mikhaellopez.circularimageview.CircularImageView

import java.util.Calendar

import org.json.JSONArray

class KaroMrfAttendanceListFragment : KaroUIBindBaseFragment(), KaroIApplyFilterClickListener {

    /**
     * Read from the "mrf_id" argument, defaulting to "". It is used for the user lookup, the query
     * parameters and the bundle sent to the add-attendance screen.
     */
    var mStrMRFID: String = ""
    /**
     * Starts as the "date" argument. After a pick it becomes the label's text, so it always uses
     * the format that getParams converts.
     */
    var mSelDate: String = ""

    lateinit var mStrToDate: String
    lateinit var mStrFromDate: String

    lateinit var mRecyclerView: RecyclerView
    lateinit var mEdtTxtDate: KaroEditText
    lateinit var mTxtTotal: KaroTextView
    lateinit var mTxtPresent: KaroTextView
    lateinit var mTxtAbsent: KaroTextView

    var mOnLoad: Boolean = false

    /**
     * Nullable so that a receiver left from an earlier onCreateView can be unregistered before a
     * new one is made; this keeps at most one registered.
     */
    var mOnListChangeReceiver: BroadcastReceiver? = null

    var mMenu: Menu? = null
    var mAdapter: AttendanceAdapter? = null

    /**
     * Replaced rather than cleared on each rebuild. The adapter only sees a new list after
     * showList passes it in.
     */
    lateinit var mAttendanceModel: ArrayList<KaroMrfAttendanceModel>
    /**
     * Set only when getUserList succeeds. Before that, generateModel throws inside its try, and
     * the list stays empty with a total of 0.
     */
    lateinit var mUserArr : JSONArray

    /** date picker  */
    private var mOnDateSetListener: DatePickerDialog.OnDateSetListener? = null

    var mFragmentManager: androidx.fragment.app.FragmentManager? = null


    /**
     * All setup runs in one try. An exception skips the remaining steps, but the inflated view is
     * still returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_mrf_attendance_list, container, false)
        try {
            mRecyclerView = rootView.findViewById<View>(R.id.list) as RecyclerView
            mEdtTxtDate = rootView.findViewById<View>(R.id.edtTxtDate) as KaroEditText
            mTxtTotal = rootView.findViewById<View>(R.id.txtTotal) as KaroTextView
            mTxtPresent = rootView.findViewById<View>(R.id.txtPresent) as KaroTextView
            mTxtAbsent = rootView.findViewById<View>(R.id.txtAbsent) as KaroTextView

            // Must run before the adapter is built, because it creates the mAttendanceModel list
            // that the adapter is given.
            initialize()
            // One Calendar is shared. The date-set listener writes the picked day into it, and the
            // picker is opened with it.
            val cal = Calendar.getInstance()

            // The !! throws if the fragment has no arguments, and the outer catch then skips the
            // rest of the setup. A missing key gives "".
            mStrMRFID = arguments!!.getString("mrf_id", "")
            mSelDate = arguments!!.getString("date", "")

            mEdtTxtDate.setTxt(setDate(mSelDate))


            /** on list change receiver */
            mOnListChangeReceiver?.let { LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(it) }
            // A LIST_CHANGE broadcast reloads from the server only, without showing the cache
            // first. Errors during the reload are swallowed.
            this.mOnListChangeReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    try {
                        refreshView()
                    } catch (e: Exception) {
                    }
                }
            }

            // Registered through LocalBroadcastManager, so only broadcasts sent within this app
            // reach it. onDestroy unregisters it.
            LocalBroadcastManager.getInstance(mContext!!).registerReceiver(mOnListChangeReceiver!!,
                    IntentFilter(Const.ReceiverKeys.LIST_CHANGE))


            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!, 1)

            mFragmentManager = childFragmentManager
            mAdapter = AttendanceAdapter(mAttendanceModel)
            mRecyclerView.adapter = mAdapter

            // Returning true consumes every touch on the field. The picker opens only on
            // ACTION_UP, so one tap opens one dialog.
            mEdtTxtDate.setOnTouchListener(View.OnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    // mOnDateSetListener is assigned below, but before any touch can arrive, so
                    // the !! finds it set.
                    DateUtility.openDatePickerTillToday(mContext!!, mOnDateSetListener!!, cal)
                }
                true
            })

            // The picked day is written into cal and shown in the label. The label text is then
            // read back as mSelDate, and the list reloads from the cache and then the server.
            mOnDateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
                cal.set(Calendar.YEAR, year)
                cal.set(Calendar.MONTH, month)
                cal.set(Calendar.DAY_OF_MONTH, day)
                DateUtility.updateDateLabel(mContext!!, mEdtTxtDate, cal)
                mSelDate = mEdtTxtDate.text.toString()
                getAttendanceListFromLocal()
            }


            // A tap opens the add-attendance screen with request code 116. The id, date and tapped
            // model are nested in one bundle under "SelObj".
            val onLoginClickListener = object : KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {
                    try {
                        // Reads the adapter's own list, so the row matches what is shown.
                        val model = mAdapter!!.arrList[position]
                        val intent = Intent(mContext!!, KaroMrfAddAttendanceActivity::class.java)
                        val mBundle = Bundle()
                        mBundle.putString("mrf_id", mStrMRFID)
                        mBundle.putString("date", mSelDate)
                        mBundle.putParcelable("SelModel", model)
                        intent.putExtra("SelObj", mBundle)
                        startActivityForResult(intent, 116)



                    } catch (e: Exception) {
                        e.stackTrace
                    }
                }

                override fun onLongClick(view: View, position: Int) {

                }
            }

            // Needs the fragment to be attached; a null activity throws and is caught by the outer
            // catch.
            mRecyclerView.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mRecyclerView, onLoginClickListener))

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return rootView
    }

    /**
     * The list is reset here, but the adapter keeps showing the old rows until generateModel calls
     * showList.
     */
    fun refreshView() {
        mOnLoad = true
        mAttendanceModel = ArrayList<KaroMrfAttendanceModel>()
        getAttendanceList()
    }

    fun initialize() {
        mAttendanceModel = ArrayList<KaroMrfAttendanceModel>()
        mStrFromDate = DateUtility.getCurrentDate()
        mStrToDate = DateUtility.getCurrentDate()

        mOnLoad = true
    }

    /**
     * Runs after onCreateView, so mStrMRFID has already been read when the user lookup starts.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            getUserList()
        } catch (e: Exception) {

        }
    }

    /**
     * Only a successful answer stores the users and starts the attendance load. No data or a
     * failure leaves mUserArr unset and nothing is loaded.
     */
    private fun getUserList() {
        try {
            val mUserService = KaroUserService(mContext!!)

            mUserService.getUserListByEntity(mStrMRFID, mContext!!, object : KaroIResponseHandler {
                override fun onNoData(data: Any) {
                    //Called if the Response is empty
                }

                override fun onSuccess(data: Any) {
                    //Called if Response will successful

                    val resArr = data as JSONArray

                    mUserArr = resArr

                    getAttendanceListFromLocal()
                }

                override fun onFail(data: Any) {
                    //Called if api will get fail response
                }

            })
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Cached rows are shown first. The server call is made in both branches and overwrites them
     * when it answers; a failed call leaves them.
     */
    fun getAttendanceListFromLocal() {
        try {
            val mMRFService = KaroMRFService(mContext!!)

            /**
             * 1st priority LOCAL : call to local attendance list service
             */
            val localAttendanceArr = mMRFService.getAttendanceListFromCache(getParams(), true)
            // A non-empty cache is shown at once. The server is then asked either way.
            if (localAttendanceArr.length() > 0) {

                generateModel(localAttendanceArr)

                getAttendanceList()
            } else {

                getAttendanceList()
            }
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    fun getAttendanceList() {
        try {
            val mMRFService = KaroMRFService(mContext!!)
            /**
             * 2nd priority SERVER : call to server attendance list service
             */

            mMRFService.getAttendanceList(getParams(), mContext!!, object : KaroIResponseHandler {
                // No data rebuilds the list from an empty array: every user is not taken and the
                // counts show "-". A failure rebuilds it from the cached answer, or from an empty one.
                override fun onNoData(data: Any) {
                    //Called if the Response is empty
                    generateModel(JSONArray())
                }

                override fun onSuccess(data: Any) {
                    //Called if Response will successful
                    val arrData = data as JSONArray
                    // Expects an array whose first object holds a "detail" array of attendance
                    // rows.
                    val karoObj = arrData.optJSONObject(0)

                    val resArr = karoObj.optJSONArray("detail")

                    generateModel(resArr)

                }

                override fun onFail(data: Any) {
                    //Called if api will get fail response: the cached answer, if any, stays shown
                    generateModel(mMRFService.getAttendanceListFromCache(getParams(), true))
                }

            })
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Walks every user and takes the first attendance row with the same user_id. Later duplicates
     * for that user are ignored, and rows for unknown users are dropped uncounted. Example: users
     * A, B and C, with rows A is_leave "0" and C is_leave "1". A is present and C is absent, both
     * with action UPDATE. B is not taken, with action ADD and isLeave "0". The counts come out as
     * total 3, present 1, absent 1.
     */
    fun generateModel(arr: JSONArray) {
        var present = 0
        var absent = 0
        try {


            var model: KaroMrfAttendanceModel
            // A fresh list each call, so a rebuild never appends to the rows shown before.
            mAttendanceModel = ArrayList<KaroMrfAttendanceModel>()
            for (i in 0 until mUserArr.length()) {
                val obj = mUserArr.optJSONObject(i)
                val user_id = obj.optString("user_id")

                var isTaken = false
                var is_leave = "0"
                var in_time = ""
                var out_time = ""
                var action = "ADD"
                var description = ""
                var type = ""
                loop@
                for (j in 0 until arr.length()) {
                    val aObj = arr.optJSONObject(j)
                    if (user_id == aObj.optString("user_id")) {
                        in_time = aObj.optString("in_time")
                        out_time = aObj.optString("out_time")
                        type = aObj.optString("attendance_type")
                        description = aObj.optString("description")
                        is_leave = aObj.optString("is_leave")

                        if (is_leave == "1") {
                            ++absent
                        } else {
                            ++present
                        }
                        isTaken = true
                        action = "UPDATE"
                        break@loop
                    }
                }

                model = KaroMrfAttendanceModel()

                model.userID = user_id
                model.inTime = in_time
                model.outTime = out_time
                model.isTaken = isTaken
                model.description = description
                model.action = action
                model.isLeave = is_leave
                model.attendanceType = type

                mAttendanceModel.add(model)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Total counts users, not attendance rows, so present plus absent can be less than total.
        mTxtTotal.setTxt(mAttendanceModel.size.toString())
        // An empty answer shows "-" rather than 0, telling "no attendance yet" apart from a zero
        // count.
        if (arr.length() > 0) {
            mTxtPresent.setTxt(present.toString())
            mTxtAbsent.setTxt(absent.toString())
        } else {
            mTxtPresent.setTxt("-")
            mTxtAbsent.setTxt("-")
        }
        showList()
    }

    /**
     * Both ends of the range get the same converted date, so each query covers a single day.
     */
    fun getParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        try {

            // If conversion throws, the later keys are not added, and the returned map is empty.
            params["from_date"] = DateUtility.changeKaroFormatToDDMMYYYFormat(mSelDate)
            params["to_date"] = DateUtility.changeKaroFormatToDDMMYYYFormat(mSelDate)
            params["mrf_id"] = mStrMRFID
        } catch (e: Exception) {
            e.stackTrace
        }

        return params
    }

    /**
     * The adapter takes the same list reference, not a copy. notifyDataSetChanged then rebinds
     * every row.
     */
    fun showList() {
        try {
            mAdapter!!.setData(mAttendanceModel)
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * An inner class, so it can reach mContext and the fragment's helpers. setData only swaps the
     * reference; the caller must notify afterwards.
     */
    inner class AttendanceAdapter(array: ArrayList<KaroMrfAttendanceModel>) : androidx.recyclerview.widget.RecyclerView.Adapter<AttendanceAdapter.ViewHolder>(){
        var arrList = ArrayList<KaroMrfAttendanceModel>()

        init {
            arrList = array
        }

        fun setData(array: ArrayList<KaroMrfAttendanceModel>) {
            arrList = array
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ViewHolder {
            val v = LayoutInflater.from(mContext).inflate(R.layout.template_mrf_attendance_list, viewGroup, false)
            return ViewHolder(v)
        }

        /**
         * All three status layouts are hidden first because holders are reused, then exactly one
         * is shown. In and out times appear only for present rows; absent and not-taken rows show
         * "-".
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {

                hideView(holder.presentLayout)
                hideView(holder.notTakenLay)
                hideView(holder.absentLayout)
                var model: KaroMrfAttendanceModel = arrList[position]

                setUserName(model.userID, holder.name)
                setUserPhoto(model.userID, holder.userPhoto)

                var intime = "-"
                var outTime = "-"

                if (model.isTaken) {
                    if (model.isLeave != "1"){
                        showView(holder.presentLayout)
                        intime = getString(model.inTime,"-")
                        outTime = getString(model.outTime,"-")
                    }else{
                        showView(holder.absentLayout)
                    }
                } else {
                    showView(holder.notTakenLay)
                }

                holder.inTime.setTxt(intime)
                holder.outTime.setTxt(outTime)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun getItemCount(): Int {
            return arrList.size
        }

        /**
         * Looks up the row's views once per holder, so binding only sets values.
         */
        inner class ViewHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view){
            var userPhoto: CircularImageView

            var name: KaroTextView
            var inTime: KaroTextView
            var outTime: KaroTextView


            var presentLayout : LinearLayout
            var absentLayout : LinearLayout
            var notTakenLay : LinearLayout

            init {
                /** bind ui */
                userPhoto = view.findViewById<View>(R.id.userPhoto) as CircularImageView

                name = view.findViewById<View>(R.id.name) as KaroTextView
                inTime = view.findViewById<View>(R.id.txtInTime) as KaroTextView
                outTime = view.findViewById<View>(R.id.txtOutTime) as KaroTextView



                presentLayout = view.findViewById<View>(R.id.presentLayout) as LinearLayout
                absentLayout = view.findViewById<View>(R.id.absentLayout) as LinearLayout
                notTakenLay = view.findViewById<View>(R.id.notTakenLay) as LinearLayout
            }
        }


    }

    /**
     * super runs first. If mContext or the receiver is null, the !! throws and the exception is
     * swallowed, leaving nothing unregistered.
     */
    override fun onDestroy() {
        try {
            super.onDestroy()
            LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(mOnListChangeReceiver!!)
        } catch (e: Exception) {
        }

    }
}
