/*
 * Shows a month calendar for one MRF and marks the days that have attendance records.
 * onActivityCreated reads the MRF id from the arguments and asks getAttendanceList to load the
 * current month. Results pass through mergerArr into mEventsMap, a cache keyed by "month/year".
 * calendarUpdater then turns the cached entries into day numbers for KaroMrfCalendarAdapter.
 * Prev/next taps and horizontal swipes move the shared mCalendar and call refreshCalendar, which
 * fetches only months not yet cached. Tapping a day up to today opens
 * KaroMrfAttendanceListActivity, and a LIST_CHANGE local broadcast clears the cache and reloads.
 */
package com.sytenor.karonew.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Spinner

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroMrfAttendanceListActivity
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.DateUtility
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.interfaces.KaroIRecyclerViewItemClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroRecyclerTouchListener
import com.sytenor.karonew.services.DBService.KaroMRFService

import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class KaroMrfAttendanceFragment: KaroUIBindBaseFragment() {

    private var mPrevlayout: ViewGroup? = null
    /**
     * Hidden in onCreateView, so the month is chosen only through the prev/next controls and
     * swipes.
     */
    var mMonthSpinner: Spinner? = null

    private var mNextlayout: ViewGroup? = null
    lateinit var mEventLayout: LinearLayout
    private var mRecyclerView: RecyclerView? = null

    var mIsFabExpanded = false

    private var mCalendarGridView: RecyclerView? = null
    private var mTxtTitle: KaroTextView? = null
    /**
     * Single source of the displayed month and year. It is handed to the adapter and read by
     * getEventKey, getTitle and processAdapterData, so every one of them must see it after a month
     * change.
     */
    private var mCalendar: Calendar? = null
    lateinit var pBar: ProgressBar
    private var mCalendarAdapter: KaroMrfCalendarAdapter? = null
    private var mMainLayout: ViewGroup? = null
    private var mIsResult = false
    private var mHandler: Handler? = null
    private var mOnLoad = false

    /**
     * Day of month taken in onActivityCreated and passed again by clearEvents when reloading.
     */
    private  var mSelDay = 0

    private var mEvents: ArrayList<String>? = null
    private var mHoliday: ArrayList<String>? = null
    /**
     * Per-month cache keyed like getEventKey, e.g. "3/" plus the year for month index 2. A null
     * value means the month was fetched and had no records; it still counts as cached in
     * refreshCalendar.
     */
    private var mEventsMap: HashMap<String, JSONArray?>? = null
    /**
     * Horizontal touch positions at ACTION_DOWN and ACTION_UP, compared to detect a swipe.
     */
    private var x1: Float = 0.toFloat()
    private var x2: Float = 0.toFloat()
    /**
     * Minimum horizontal travel, in pixels, before a touch counts as a month swipe.
     */
    internal val mMin_distance = 50
    var mOnListChangeReceiver: BroadcastReceiver? = null

    /**
     * Raw records from the last getAttendanceList response, replaced on every request.
     */
    private var mAttendanceArr = JSONArray()
    /**
     * Wrapped records built by getMergeObj from mAttendanceArr, then stored in mEventsMap.
     */
    private var mMergeArr = JSONArray()

    private var mSelectedDateEventsList = ArrayList<JSONObject>()
    var mSelYear = ""
    var mStrMRFID = ""


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val viewToLoad = inflater.inflate(R.layout.fragment_mrf_calendar, container, false)

        try {
            mPrevlayout = viewToLoad.findViewById<View>(R.id.previouslayout) as ViewGroup
            mMonthSpinner = viewToLoad.findViewById<View>(R.id.monthSpinner) as Spinner
            mRecyclerView = viewToLoad.findViewById<View>(R.id.list) as RecyclerView
            mNextlayout = viewToLoad.findViewById<View>(R.id.nextlayout) as ViewGroup
            mEventLayout = viewToLoad.findViewById(R.id.eventLay)
            pBar = viewToLoad!!.findViewById(R.id.progressbar)
            mMainLayout = viewToLoad.findViewById<View>(R.id.cal) as ViewGroup
            mTxtTitle = viewToLoad.findViewById<View>(R.id.title) as KaroTextView
            mCalendarGridView = viewToLoad.findViewById<View>(R.id.gridview) as RecyclerView
            mCalendar = Calendar.getInstance()

            // mOnLoad is set here and cleared by refreshCalendar and onActivityResult.
            mOnLoad = true
            mIsResult = false

            // Must run before the adapter is set up and before any refresh, because it creates
            // mEventsMap, the event lists and mHandler that calendarUpdater and refreshCalendar
            // use with !!.
            initializeCalendar()

            hideView(mMonthSpinner!!)
            // Lays the grid out in 7 columns, one per weekday.
            LayoutUtility.setRecyclerGridView(mCalendarGridView!!, mContext!!, 7)

            mCalendarAdapter = KaroMrfCalendarAdapter(mContext!!, mCalendar!!)
            mCalendarGridView!!.adapter = mCalendarAdapter
            mTxtTitle!!.text = getTitle()


            mNextlayout!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    nextMonth(mNextlayout!!)

                }
            })

            mPrevlayout!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    previousMonth(mPrevlayout!!)

                }
            })


            mCalendarGridView!!.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mCalendarGridView!!, object : KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {
                    val mTxtDate=view.findViewById<KaroTextView>(R.id.date)
                    // Only cells with a day number react; cells whose date text is empty are
                    // ignored.
                    if(mTxtDate.text.toString().length>0
                            && mTxtDate.text!=""){

                        val mYear = mCalendar!!.get(Calendar.YEAR)
                        val selMonth=mCalendar!!.get(Calendar.MONTH)+1
                        // Builds a "d/M/yyyy" string from the cell text and the displayed month,
                        // e.g. text "5" with month index 6 gives "5/7/" plus the year, the same
                        // form the list activity receives.
                        val day = mTxtDate.text.toString()+"/"+selMonth+"/"+mYear

                        // Today and the tapped day are both parsed by DateUtility, so the
                        // comparison below works on Date values, not strings.
                        val currentDate=DateUtility.getCurrentDateDDMMYYY()
                        var cDate1 = DateUtility.convertStringToDate(currentDate)
                        var sDate = DateUtility.convertStringToDate(day)

                        // only today or past days open the attendance list
                        if(sDate.compareTo(cDate1)<=0){

                        var intent= Intent(mContext!!,KaroMrfAttendanceListActivity::class.java)
                            var bundle= Bundle()
                            bundle.putString("mrf_id",mStrMRFID)
                            bundle.putString("date",day)
                            intent.putExtra("SelObj",bundle)
                            // Request code 123 is the code this result will come back with in
                            // onActivityResult.
                            this@KaroMrfAttendanceFragment.startActivityForResult(intent,123)

                        }

                    }
                }

                override fun onLongClick(view: View, position: Int) {


                    }
            }))
            // Swipe detection on the grid: a rightward drag longer than mMin_distance shows the
            // previous month, a leftward one the next month.
            mCalendarGridView!!.setOnTouchListener(object : View.OnTouchListener
            {

                override fun onTouch(v: View, event:MotionEvent):Boolean {
                    when (event.getAction()) {
                        MotionEvent.ACTION_DOWN -> x1 = event.x
                        MotionEvent.ACTION_UP -> {
                            x2 = event.x

                            if (Math.abs(x2 - x1) > mMin_distance) {
                                if (x2 > x1) {
                                    previousMonth(v)
                                } else {
                                    nextMonth(v)
                                }
                            }

                        }

                    }

                    // Returning false leaves the event unconsumed, so the item touch listener
                    // still receives taps.
                    return false

                }
            } );


            mRecyclerView!!.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mRecyclerView!!, object : KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {

                }

                override fun onLongClick(view: View, position: Int) {

                }
            }))


            // Any LIST_CHANGE broadcast drops every cached month and refetches the one on screen;
            // failures during that reload are ignored.
            mOnListChangeReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    try {
                        clearEvents()
                    } catch (e: Exception) {
                    }

                }
            }

            var mIntentFilter = IntentFilter(Const.ReceiverKeys.LIST_CHANGE)
            LocalBroadcastManager.getInstance(mContext!!).registerReceiver(
                    mOnListChangeReceiver!!,
                    mIntentFilter)

        } catch (e: Exception) {
            // Any failure while binding views is only logged, and the partly set up view is still
            // returned.
            e.printStackTrace()
        }

        return viewToLoad
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            var bundle = arguments
            // "SelObj" must be a JSON string; its "entity_id" becomes the MRF id sent with every
            // attendance request.
            var SelObj = bundle!!.getString("SelObj")

                var Obj=JSONObject(SelObj)

            mStrMRFID=Obj.optString("entity_id")

            var mCurrentYear=DateUtility.getCurrentYear(mContext!!)
            // DateUtility gives a 1-based month, while getAttendanceList and Calendar expect
            // 0-based, hence the minus one.
            var mSelMonth=DateUtility.getCurrentMonthNumber(mContext!!).toInt()-1
            mSelDay=DateUtility.getCurrentDayOfMonth(mContext!!)
            getAttendanceList(mSelDay,mSelMonth,mCurrentYear)
        } catch (e: Exception) {
        }

    }


    /**
     * Resets the cache and both day lists to empty, hides the event panel and clears the
     * selected-date list. Because a new map replaces the old one, every month must be fetched
     * again afterwards.
     */
    private fun initializeCalendar() {
        mEventsMap = HashMap<String, JSONArray?>()
        mEvents = ArrayList()
        mHoliday = ArrayList()
        mHandler = Handler()

        hideView(mEventLayout)
        clearEventListView()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int,data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Records the host activity's class name through the base fragment before the result is
        // handled.
        super.setActivityTag(activity!!.getLocalClassName().toString())
        mOnLoad = false
        // Only request code 2 with RESULT_OK triggers the full reload.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                clearEvents()
            }
        }
    }


    /**
     * Clears the whole cache, then reloads the month currently shown in mCalendar.
     */
    private fun clearEvents() {
        initializeCalendar()
        val Year = mCalendar!!.get(Calendar.YEAR)
        val Month = mCalendar!!.get(Calendar.MONTH)
        getAttendanceList(mSelDay,Month,Year)
    }


    /**
     * Loads one month of attendance. month is 0-based, as in Calendar. Success, no data and
     * failure all end in mergerArr, so the month is cached even when nothing came back.
     */
    fun getAttendanceList(day:Int,month:Int,year:Int)
    {
        try{
            pBar.visibility=View.VISIBLE
            clearEventListView()
            mAttendanceArr= JSONArray()
            mMergeArr=JSONArray()
            // The cache key is read now, before the asynchronous call, so the response is filed
            // under the month that was requested even if the user moves to another month
            // meanwhile.
            var mepstr= getEventKey()

            // Posts a grid repaint at once from whatever the cache already holds, before the
            // response arrives.
            mHandler!!.post(calendarUpdater)


            var strStartdate=""
            var strEnddate=""
            try {
                // Range is the first to the last day of the month, e.g. month 11 gives a start of
                // "01/12/" plus the year; DateUtility supplies the last date.
                strStartdate="01/"+(month+1)+"/"+year
                strEnddate=DateUtility.getLastDateOfMonth(year,month)
                var param= HashMap<String,String>()
                param.put("from_date",strStartdate)
                param.put("to_date",strEnddate)
                param.put("mrf_id",mStrMRFID)

                try{

                    KaroMRFService(mContext!!).getAttendanceList(param, mContext!!, object : KaroIResponseHandler {
                        override fun onSuccess(data: Any) {
                            pBar.visibility=View.GONE
                            // The response is expected to be a JSONArray; any other type throws
                            // inside the callback.
                            mAttendanceArr=data as JSONArray
                            mergerArr(mepstr)

                        }

                        override fun onNoData(data: Any) {
                            pBar.visibility=View.GONE
                            mergerArr(mepstr)
                        }

                        override fun onFail(data: Any) {
                            pBar.visibility=View.GONE
                            mergerArr(mepstr)
                        }

                    })

                }
                catch(e:Exception)
                {
                    e.stackTrace
                }

            } catch (e: Exception) {
                e.stackTrace
                pBar.visibility=View.GONE
            }
        }
        catch(e:Exception)
        {
            pBar.visibility=View.GONE
            e.printStackTrace()

        }
    }

    /**
     * Wraps each fetched record and caches the result under key. An empty response stores null
     * without repainting, because getAttendanceList has already posted a repaint.
     */
    fun mergerArr(key:String){


        mMergeArr=JSONArray()
        try {

            if(mAttendanceArr.length()==0)
            {
                mEventsMap!!.put(key, null)
            }
            else{
                val length=mAttendanceArr.length();
                for (i in 0 until length)
                {
                    // Each entry must be a JSON object; a null entry throws and ends the loop, and
                    // the month is then not cached.
                    val o=mAttendanceArr.optJSONObject(i) as JSONObject
                    val mStr_eventdate=o.optString("attendance_date")
                    var cDate= getString(mStr_eventdate)
                    getMergeObj("EV",cDate, o)

                }
                if (mMergeArr.length() > 0) {
                    mEventsMap!!.put(key, mMergeArr)
                    // Repaints the grid now that the month is cached; refreshCalendar re-reads the
                    // key from mCalendar.
                    refreshCalendar(true)
                }
            }

        }catch (e:Exception)
        {
             e.printStackTrace()
        }
    }

    /**
     * Appends one {type, event_date, object} entry to mMergeArr; calendarUpdater later reads only
     * event_date.
     */
    @Throws(JSONException::class)
    fun getMergeObj(
        strType: String, strDate: String,
        obj: JSONObject  ) {

        var tempArr = JSONObject()
        tempArr.put("type", strType)
        tempArr.put("event_date",strDate)
        tempArr.put("object",obj)

        mMergeArr.put(tempArr)

    }




    /**
     * Advances one month; from the last month of the year it moves to the first month of the next
     * year.
     */
    fun nextMonth(viewGroup: View) {
        try{
            hideView(mEventLayout)
            val mMonth = mCalendar!!.get(Calendar.MONTH)

            if (mMonth == mCalendar!!.getActualMaximum(Calendar.MONTH)) {
                val year = mCalendar!!.get(Calendar.YEAR) + 1
                // Day is set to 1 so that going from, say, the 31st into a 30-day month cannot
                // spill into the month after.
                mCalendar!!.set(year, mCalendar!!.getActualMinimum(Calendar.MONTH), 1)
            } else {
                mCalendar!!.set(mCalendar!!.get(Calendar.YEAR), mCalendar!!.get(Calendar.MONTH) + 1, 1)
            }
            refreshCalendar(true)
        }catch(e:Exception)
        {
            e.printStackTrace()
            KaroUtility.showErrorMsgSnackBar(mContext, R.string.internal_error)

        }
    }

    /**
     * Goes back one month; from the first month it moves to the last month of the previous year,
     * again on day 1.
     */
    fun previousMonth(viewGroup: View) {
        try {

            hideView(mEventLayout)
            val mMonth = mCalendar!!.get(Calendar.MONTH)

            if (mMonth == mCalendar!!.getActualMinimum(Calendar.MONTH)) {
                val year = mCalendar!!.get(Calendar.YEAR) - 1
                mCalendar!!.set(year, mCalendar!!.getActualMaximum(Calendar.MONTH), 1)

            } else {
                mCalendar!!.set(mCalendar!!.get(Calendar.YEAR), mCalendar!!.get(Calendar.MONTH) - 1, 1)

            }
            refreshCalendar(true)

        } catch (e: Exception) {
            e.printStackTrace()
            KaroUtility.showErrorMsgSnackBar(mContext, R.string.internal_error)
        }

    }

    /**
     * Same swipe rule as the grid's touch listener, applied to mMainLayout; it only runs when a
     * caller passes it events.
     */
    fun onTouchEvent(event: MotionEvent): Boolean {
        try {
            when (event.getAction()) {
                MotionEvent.ACTION_DOWN -> x1 = event.x
                MotionEvent.ACTION_UP -> {
                    x2 = event.x
                    if (Math.abs(x2 - x1) > mMin_distance) {
                        if (x2 > x1) {
                            previousMonth(mMainLayout!!)
                        } else {
                            nextMonth(mMainLayout!!)
                        }
                    }
                }
            }
            return false
        } catch (e: Exception) {
            e.printStackTrace()
            KaroUtility.showErrorMsgSnackBar(mContext, R.string.internal_error)
            return false
        }

    }

    /**
     * Month name plus two spaces and the year; returns an empty string if building it fails.
     */
    private fun getTitle(): String {
        var title = ""
        try {
            val mMonth = mCalendar!!.get(Calendar.MONTH)
            val year = mCalendar!!.get(Calendar.YEAR)
            title = DateUtility.getMonthName(mMonth) + "  " + year

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return title
    }

    /**
     * Stores arr under the key of the month now displayed, overwriting any cached entry.
     */
    private fun addAllEventsToMap(arr: JSONArray) {
        try {
            var key = getEventKey()
            mEventsMap!!.put(key, arr)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Key uses the 1-based month without padding, e.g. month index 0 gives "1/" plus the year;
     * getAttendanceList and refreshCalendar must build the same form.
     */
    private fun getEventKey(): String {
        val mYear = mCalendar!!.get(Calendar.YEAR)
        val mMonth = mCalendar!!.get(Calendar.MONTH)
        return (mMonth + 1).toString() + "/" + mYear.toString()
    }

    /**
     * Rebuilds the grid for the month in mCalendar, then either repaints from cache or fetches.
     * The showAllEvent flag is not read.
     */
    fun refreshCalendar(showAllEvent: Boolean) {
        try {
            clearEventListView()
            mOnLoad = false
            mTxtTitle!!.text=getTitle()

            if (mCalendarAdapter != null) {
                mCalendarAdapter!!.mOnLoad = false
                mCalendarAdapter!!.refreshDays()
                mCalendarAdapter!!.notifyDataSetChanged()
            }

            val mYear = mCalendar!!.get(Calendar.YEAR)
            val mMonth = mCalendar!!.get(Calendar.MONTH)
            // mCalendar was set to day 1 by month navigation, so this is usually 1 after a
            // prev/next move.
            val mDay=mCalendar!!.get(Calendar.DAY_OF_MONTH)

            // containsKey is true even for a cached null, so a month with no records is not
            // fetched again until the cache is cleared.
            if(mEventsMap!!.containsKey(getEventKey()))
            {
                mHandler!!.post(calendarUpdater)
            }
            else{
                getAttendanceList(mDay,mMonth,mYear)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Runs on mHandler's thread. It rebuilds the marked-day lists for the displayed month only and
     * passes them to the adapter. Entries cached for other months are skipped.
     */
    var calendarUpdater: Runnable = object : Runnable {
        override fun run() {
            var eventArrayObj: JSONArray?
            mEvents!!.clear()
            mHoliday!!.clear()
            for ((key, _) in mEventsMap!!) {
                try {
                    if (key == getEventKey()) {
                        eventArrayObj = mEventsMap!![key]
                        if (eventArrayObj != null) {
                            val len = eventArrayObj.length()
                            for (i in 0 until len) {
                                val mEvent = eventArrayObj.opt(i) as JSONObject?
                                if (mEvent != null) {
                                    //find the date time
                                    val keys = mEvent!!.optString("event_date")
                                    val date = DateUtility.convertStringToDate(keys)
                                    // Always passes "0", so mHoliday stays empty and only mEvents
                                    // gets days.
                                    processAdapterData(date, "0")
                                }
                            }
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            mCalendarAdapter!!.setItems(mEvents!!)
            mCalendarAdapter!!.setHoliday(mHoliday)
            mCalendarAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Adds the day of date to mEvents only when it falls in the displayed year and month; a "1"
     * flag also adds it to mHoliday. Duplicate dates add the same day more than once.
     */
    private fun processAdapterData(date: Date, isHoliday: String) {
        try {
            val mYear = mCalendar!!.get(Calendar.YEAR)
            val mMonth = mCalendar!!.get(Calendar.MONTH)
            val mDay = mCalendar!!.get(Calendar.DAY_OF_MONTH)

            val mCal = Calendar.getInstance()
            mCal.time = date
            val selYear = mCal.get(Calendar.YEAR)
            val selMonth = mCal.get(Calendar.MONTH)
            val selDay = mCal.get(Calendar.DAY_OF_MONTH)

            if (mYear == selYear && mMonth == selMonth) {
                mEvents!!.add(Integer.toString(selDay))
                if (isHoliday == "1") {
                    mHoliday!!.add(Integer.toString(selDay))
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Replaces the selected-date list with a new empty one.
     */
    private fun clearEventListView() {
        try {
            mSelectedDateEventsList = ArrayList()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Walks the visible grid cells, highlights the cell for today when today is in the displayed
     * month and clears the others, then marks clickedView. Cells are expected to be a
     * RelativeLayout whose first child is a RelativeLayout holding the date text.
     */
    private fun setBackground(clickedView: View) {
        try {
            for (i in 0 until mCalendarGridView!!.childCount) {

                val mCurrentView = mCalendarGridView!!.getChildAt(i) as RelativeLayout
                val mdateView = mCurrentView.getChildAt(0) as RelativeLayout
                val mTxtDate = mdateView.findViewById<KaroTextView>(R.id.date)

                val mValue = mTxtDate!!.text!!.toString()
                if (mValue != "") {

                    val mYear = mCalendar!!.get(Calendar.YEAR)
                    val mMonth = mCalendar!!.get(Calendar.MONTH)

                    val mCal = Calendar.getInstance()
                    val selYear = mCal.get(Calendar.YEAR)
                    val selMonth = mCal.get(Calendar.MONTH)
                    val selDay = mCal.get(Calendar.DAY_OF_MONTH)


                    if (Integer.parseInt(mValue) == selDay && mYear == selYear && mMonth == selMonth) {
                        mdateView!!.setBackgroundResource(R.drawable.calendar_current_day_background_highlight)

                    } else {
                        mdateView!!.setBackgroundColor(Color.TRANSPARENT)
                    }
                }
            }
            // The clicked cell's highlight is set last, so it replaces the today highlight when
            // both are the same cell.
            val relativeLayout = (clickedView as RelativeLayout).getChildAt(0) as RelativeLayout
            relativeLayout.setBackgroundResource(R.drawable.calendar_event_day_background_highlight)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onDestroy() {
        try {
            super.onDestroy()
            // Pairs with the registration in onCreateView; any failure here, such as a receiver
            // that was never registered, is ignored.
            LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(mOnListChangeReceiver!!)

        } catch (e: Exception) {

        }
    }




}
