/*
 * Lists the users returned for the logged-in user's ID and, when one is tapped, asks for a date
 * and opens a route map of that user's tracked locations on that day. onCreateView resets state
 * through initialize, binds UsersAdapter to mListArray and loads the list through
 * getManagedByList. A row tap stores the user's ID and name and opens a DatePickerDialog, whose
 * listener calls getTrackLocation; the reply goes to processResponse, which starts
 * KaroTrackRouteMapActivity. The calendar field is shared, so each picker opens on the last chosen
 * date. The filter dialog calls back through onApply, which resets state and reloads the list.
 */
package com.sytenor.karonew.fragment

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroSearchActivity
import com.sytenor.karonew.activities.KaroTrackRouteMapActivity
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.filters.KaroStakeHoldersFilterFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import com.sytenor.karonew.interfaces.KaroIRecyclerViewItemClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroRecyclerTouchListener
import com.sytenor.karonew.services.DBService.KaroUserService
import com.mikhaellopez.circularimageview.CircularImageView

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

class KaroReportersListFragment : KaroUIBindBaseFragment(), KaroIApplyFilterClickListener {
    var mIsSearch = false
    var mMenu: Menu? = null
    var mAdapter: UsersAdapter? = null
    var mFragmentDialog: KaroStakeHoldersFilterFragment? = null
    var mRecyclerView: RecyclerView? = null
    var mFragmentManager: FragmentManager? = null
    /**
     * Backs both the adapter and the tap handler, which reads the tapped row by position;
     * getManagedByList replaces it on success and showList hands the new array to the adapter,
     * keeping the two in step.
     */
    var mListArray = JSONArray()
    var mSelFilterObj: JSONObject? = null
    var mPageNum = 1
    /**
     * True from initialize until the first no-data or error reply, and passed to the base class's
     * show helpers on that reply.
     */
    var mOnLoad = false
    var mTotalPage = 0
    var mTotalRecords: KaroTextView? = null
    /**
     * Holds the track-location pages that processResponse merges into mLocationArray.
     */
    var mArrList: ArrayList<JSONArray>? = ArrayList()
    var mStrSearchKey: String? = ""
    var mStrFrom: String? = ""
    /**
     * userID and userName are set by the row tap and read by the date listener, carrying the
     * tapped user across the dialog.
     */
    var userID: String? = ""
    var userName: String? = ""
    private var mOnDateSetListener: DatePickerDialog.OnDateSetListener? = null
    var mLocationArray=JSONArray()
    /**
     * Starts at the current date; onDateSet writes the chosen day into it, so the next picker
     * opens there.
     */
    var calendar=Calendar.getInstance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_recyclerview, container, false)
        try {
            mRecyclerView = view.findViewById(R.id.list) as RecyclerView
            mTotalRecords = view.findViewById(R.id.totalRec) as KaroTextView?
            mFragmentManager = childFragmentManager
            LayoutUtility.setRecyclerListView(mRecyclerView!!, mContext!!)
            // Runs before the adapter is built, so the adapter starts with the fresh empty
            // mListArray.
            initialize()
            mAdapter = UsersAdapter(mListArray)
            mRecyclerView!!.setAdapter(mAdapter)
            mRecyclerView!!.addOnItemTouchListener(KaroRecyclerTouchListener(getActivity()!!, mRecyclerView!!, object : KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {
                    try {
                        // The position indexes mListArray, the same array the adapter is showing.
                        var userObj=mListArray.optJSONObject(position)
                        userID=userObj.optString("user_id")
                        userName=userObj.optString("user_name")
                        // mOnDateSetListener is assigned below, after this touch listener is
                        // registered; it is read only when a row is tapped, by which time
                        // onCreateView has set it.
                        DatePickerDialog(mContext!!,mOnDateSetListener,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH)).show()

                    } catch (e: Exception) {
                        e.stackTrace

                    }
                }

                override fun onLongClick(view: View, position: Int) {

                }
            }
            ))
            mOnDateSetListener= object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(datePicker: DatePicker?, selYear: Int, selMonth: Int, selDay: Int) {

                    // selMonth is zero-based, like Calendar.MONTH, so picking March gives 2, which
                    // is stored as is.
                    calendar.set(Calendar.YEAR, selYear)
                    calendar.set(Calendar.MONTH, selMonth)
                    calendar.set(Calendar.DAY_OF_MONTH, selDay)
                    // The date is sent as created_date in POST_DATE_FORMAT, formatted with the
                    // US locale so the digits stay ASCII.
                    val df =  SimpleDateFormat(Const.DateFormat.POST_DATE_FORMAT, Locale.US)
                    var date = df.format(calendar.time)
                    // The non-null assertions depend on the row tap having set userID and userName
                    // before the picker opened.
                    getTrackLocation(date, userID!!,userName!!)

                }

            }
            // Loads the user list once the adapter and listeners are in place.
            getManagedByList()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return view
    }
    /**
     * Requests one user's tracked locations for one date; name and date are passed through only
     * for the toast and for processResponse's extras.
     */
    fun getTrackLocation(date: String, userId: String,name: String) {
        val map = HashMap<String, String>()
        try {

            map["user_id"] = userId
            map["created_date"] = date
            // Asks for page 1 with up to 300 records per page.
            map[Const.Pagination.PAGE_NUM_KEY] =1.toString()
            map[Const.Pagination.NO_OF_REC_KEY] = 300.toString()
            val karoUserService = KaroUserService(mContext!!)
            karoUserService.getTrackLocation(map, mContext!!, object : KaroIResponseHandler{
                override fun onSuccess(data: Any) {

                    val obj = data as JSONObject
                    // Page number 1 matches the page requested above.
                    processResponse(obj, 1,name,date)
                }

                override fun onNoData(data: Any) {
                    // No data for that user on that date only shows a toast; no map is opened.
                    Toast.makeText(this@KaroReportersListFragment.mContext,name+" does not having the data on this date",Toast.LENGTH_SHORT).show()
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
     * Builds the map screen from the reply: pagination data is merged into mArrList by page
     * number, flattened into mLocationArray, and sent as a JSON string.
     */
    fun processResponse(obj: JSONObject, pageNo: Int,name: String,date: String) {
        try {

            val paginationData = NetworkUtility.getPaginationData(obj)
            mArrList = LayoutUtility.processPageData(mArrList!!, paginationData, pageNo)
            mLocationArray = LayoutUtility.getNewArr(mArrList!!)

                var intent = Intent(mContext, KaroTrackRouteMapActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            var bundle= Bundle()
            bundle.putString("SelArr", mLocationArray.toString())
            bundle.putString("name",name)
            bundle.putString("date",date)
            // The strings sit inside a Bundle stored under the "SelArr" extra, so the map screen
            // must read that bundle first, then SelArr, name and date from it.
            intent.putExtra("SelArr",bundle)
                startActivity(intent)


        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Resets list, filter, page arrays, search key and page number, and sets mOnLoad so the next
     * empty or failed reply is treated as a first load.
     */
    fun initialize() {
        try {
            mListArray = JSONArray()
            mSelFilterObj = JSONObject()
            mArrList= ArrayList()
            mStrSearchKey = ""
            mPageNum = 1
            mOnLoad = true
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Fetches the users under loggedInUserID; success replaces mListArray and shows its count,
     * while no data and failure go to the base class's pagination views.
     */
    fun getManagedByList() {
        try {
            val karoUserService = KaroUserService(mContext!!)
            karoUserService.getUserByParentId(loggedInUserID, mContext!!,false, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mListArray = data as JSONArray
                    mTotalRecords!!.visibility = View.VISIBLE
                    // For five users this reads "Total Records - 5".
                    mTotalRecords!!.setTxt("Total Records - " + mListArray.length())
                    showList()
                }

                override fun onNoData(data: Any) {
                    showPaginationNoData(getView(), mRecyclerView!!, data.toString(), mOnLoad)
                    // Cleared after the first report, so later replies are passed false until
                    // initialize runs again.
                    mOnLoad = false
                }

                override fun onFail(data: Any) {
                    showPaginationDataError(getView(), mRecyclerView!!, data.toString(), mOnLoad)
                    mOnLoad = false
                }
            });
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Points the adapter at the current mListArray and redraws every row.
     */
    fun showList() {
        try {
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With this false, the framework does not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(false)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        try {
            // In search mode the menu is turned off instead of inflated.
            if (mIsSearch) {
                setHasOptionsMenu(false)
            } else {
                mMenu = menu
                // mMenu is kept so onApply can pass it to changeMenu.
                inflater!!.inflate(R.menu.menu_search_filter, menu)
                super.onCreateOptionsMenu(menu, inflater)
            }
        } catch (e: Exception) {
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        try {
            when (item!!.itemId) {
                R.id.search -> {
                    var intent = Intent(mContext!!, KaroSearchActivity::class.java)
                    intent.putExtra(Const.IntentKeys.FROM, Const.IntentKeys.USER)
                    startActivity(intent)
                }
                R.id.filter -> {
                    try {
                        // The first tap creates the dialog and registers this fragment as its
                        // apply listener; later taps reuse it and pass the current filter as
                        // "SelObj" in its arguments.
                        if (mFragmentDialog == null) {
                            mFragmentDialog = KaroStakeHoldersFilterFragment()
                            mFragmentDialog!!.mApplyListener = this
                            mFragmentDialog!!.show(mFragmentManager, mFragmentDialog!!.tag)
                        } else {
                            val bundle = Bundle()
                            bundle.putString("SelObj", mSelFilterObj.toString())
                            mFragmentDialog!!.arguments = bundle
                            mFragmentDialog!!.show(mFragmentManager, mFragmentDialog!!.tag)
                        }

                    } catch (e: Exception) {
                        e.stackTrace
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Returns false for every item, including the ones handled above.
        return false
    }


    /**
     * Resets paging and list state before storing the chosen filter, updates the menu through
     * changeMenu and reloads the user list.
     */
    override fun onApply(obj: Any) {
        try {
            initialize()
            mSelFilterObj = obj as JSONObject
            changeMenu(mSelFilterObj!!, mMenu!!)
            getManagedByList()
        } catch (e: java.lang.Exception) {
            e.stackTrace
        }
    }

    override fun onResume() {
        try {
            super.onResume()
            // Hides the filter dialog, if one was created, when the fragment comes back into view.
            mFragmentDialog?.hideDialog()

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows one row per object in jsonArr; setData swaps the array, and callers must call
     * notifyDataSetChanged, as showList does.
     */
    inner class UsersAdapter(array: JSONArray) : RecyclerView.Adapter<UsersAdapter.ViewHolder>() {
        var jsonArr = JSONArray()

        init {
            jsonArr = array
        }

        fun setData(array: JSONArray) {
            jsonArr = array
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.template_reporters, viewGroup, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                // Each row takes user_name for the label and user_id for the photo.
                val obj = jsonArr.optJSONObject(position)
                val name = obj.optString("user_name")
                val id = obj.optString("user_id")
                holder.txtName.setTxt(name, "")
                // setUserPhoto loads the picture for this user ID into the row's circular image.
                setUserPhoto(id, holder.userImage)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun getItemCount(): Int {
            return jsonArr.length()
        }

        /**
         * Looks up the row's layout, name label and photo views once, when the holder is created.
         */
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var layout: LinearLayout
            var txtName: KaroTextView
            var userImage: CircularImageView


            init {
                layout = view.findViewById(R.id.layout) as LinearLayout
                txtName = view.findViewById(R.id.name) as KaroTextView
                userImage = view.findViewById(R.id.userPhoto) as CircularImageView


            }
        }
    }
}
