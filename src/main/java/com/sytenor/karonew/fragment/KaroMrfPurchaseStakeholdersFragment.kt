/*
 * Shows a paged list of MRF entities, each with a name and mobile number, and opens
 * KaroMRFMenuActivity for a tapped row. onCreateView resets the paging state, reads whether the
 * screen was opened for search, and wires up the adapter. onActivityCreated then calls
 * getEntityFromLocal, which renders any cached page and always follows with a web request. Both
 * paths feed processResponse, which merges the page into mArrList, flattens it into mListArray and
 * hands that to the adapter. Binding the third-from-last row advances mPageNum and repeats the
 * load, so further pages arrive while scrolling.
 */
package com.sytenor.karonew.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroMRFMenuActivity
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import com.sytenor.karonew.interfaces.KaroIRecyclerViewItemClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroRecyclerTouchListener
import com.sytenor.karonew.services.DBService.KaroEntityService

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements KaroIApplyFilterClickListener, but onApply only forwards to the inherited
 * implementation, so the request built by getParams is unchanged by it.
 */
class KaroMrfPurchaseStakeholdersFragment : KaroUIBindBaseFragment(), KaroIApplyFilterClickListener {

    var mRecyclerView: RecyclerView? = null
    var mAdapter: StakeholdersAdapter? = null
    /**
     * Flat list that the adapter shows; it is rebuilt from mArrList after each response, so a row
     * position indexes into it directly.
     */
    var mListArray = JSONArray()
    var mFragmentManager: FragmentManager? = null
    var mMenu: Menu? = null
    var mIsSearch: Boolean = false
    var mSelFilterObj: JSONObject?=null
    /**
     * Page to request; starts at 1 and is raised only by getNextPage, and only while mTotalPage is
     * larger.
     */
    var mPageNum = 1
    /**
     * Page count from the last response; it stays 0 until one arrives, which keeps getNextPage
     * from advancing.
     */
    var mTotalPage: Int = 0
    var mStrStateID = ""
    var mStrCityID = ""
    var mStrSearchKey: String? = ""
    /**
     * True from initialize until the first web callback of any kind; it decides whether the
     * progress bar is shown and is passed to the pagination no-data and error views.
     */
    var mOnLoad = false
    /**
     * One JSONArray per loaded page, kept so each response can be merged by page number before
     * flattening into mListArray.
     */
    var mArrList: ArrayList<JSONArray>?=null
    var mStrFrom: String? = ""


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_recyclerview, container, false)
        try {
            mRecyclerView = view.findViewById<View>(R.id.list) as RecyclerView
            val fab = view.findViewById<View>(R.id.fab) as FloatingActionButton
            mFragmentManager = this.childFragmentManager

            LayoutUtility.setRecyclerListView(mRecyclerView!!, mContext!!)
            fab.setImageResource(R.drawable.ic_action_white_add_user)
            // initialize runs before the arguments are read because it clears mStrSearchKey;
            // reversing the order would wipe the search text.
            initialize()
            val args = arguments
            if (args != null)
                mStrFrom = args.getString(Const.IntentKeys.FROM)
            // Only a FROM value of exactly "Search" enables search mode, which hides the add
            // button and sends Search_Text as the name filter in getParams.
            if (args != null && mStrFrom == "Search") {
                mIsSearch = true
                fab.visibility = View.GONE
                mStrSearchKey = args.getString("Search_Text")
            }

            fab.setOnClickListener {
                Toast.makeText(mContext, "Clicked", Toast.LENGTH_SHORT).show()
            }            //Create Adapter and assign to recyclerView
            // The adapter starts with the empty array from initialize; processResponse later swaps
            // in each rebuilt list through setData.
            mAdapter = StakeholdersAdapter(mListArray)
            mRecyclerView!!.setAdapter(mAdapter)

            mRecyclerView!!.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mRecyclerView!!, object : KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {
                    try {
                        // The position maps straight into mListArray because the adapter is always
                        // given that same array.
                        val selObj = mListArray.optJSONObject(position)
                        val mainIntent = Intent(mContext!!, KaroMRFMenuActivity::class.java)
                        mainIntent.putExtra("SelObj", KaroUtility.setBundle(selObj))
                        startActivity(mainIntent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onLongClick(view: View, position: Int) {

                }
            }))
        } catch (e: Exception) {
            e.printStackTrace()

        }
        return view
    }
    fun initialize() {
        try {
            mListArray = JSONArray()
            mSelFilterObj = JSONObject()
            mArrList = ArrayList<JSONArray>()
            mStrSearchKey = ""
            mStrCityID = ""
            mStrStateID = ""
            mPageNum = 1

            mOnLoad = true
        } catch (e: Exception) {
            e.stackTrace
        }

    }


    fun getEntityFromLocal() {
        try {
            // Only the first load, while mOnLoad is still true, shows the progress bar.
            if (mOnLoad) {
                showProgressBar(view)
            }

            val params = getParams()
            val karoEntityService = KaroEntityService(mContext!!)
            val respObj = karoEntityService.getEntityListByPageFromCache(params, true)

            // A cached page is shown at once, but the web request is made in both branches, so the
            // list is then refreshed from the server.
            if (respObj.length() > 0) {
                processResponse(respObj, mPageNum)
                getEntityFromWS()
            } else {
                getEntityFromWS()
            }
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    fun getEntityFromWS() {
        try {
            val params = getParams()
            val karoEntityService: KaroEntityService = KaroEntityService(mContext!!)
            // Captures the page number at request time, so the reply is filed under the page it
            // answers even if mPageNum has moved on before the callback runs.
            val reqPage = mPageNum
            karoEntityService.getEntityListByPage(params, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    val obj = data as JSONObject
                    processResponse(obj, reqPage)
                    // Each callback clears mOnLoad, so only the first request is treated as the
                    // initial load.
                    mOnLoad = false
                }

                override fun onNoData(data: Any) {
                    showPaginationNoData(view, mRecyclerView!!, data.toString(), mOnLoad)
                    mOnLoad = false
                }

                override fun onFail(data: Any) {
                    showPaginationDataError(view, mRecyclerView!!, data.toString(), mOnLoad)
                    mOnLoad = false
                }
            })
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            getEntityFromLocal()
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    fun processResponse(obj: JSONObject, pageNo: Int) {
        try {
            // Shows the server's count as a label, for example "Total Records- 42".
            showPaginationTotalRec(view!!, "Total Records- " + NetworkUtility.getTotalRecords(obj))
            showListView(view)

            val jsonArray = NetworkUtility.getPaginationData(obj)
            mTotalPage = NetworkUtility.getTotalNoPages(obj)

            // Passes pageNo so that LayoutUtility.processPageData can place the page by number;
            // mListArray is then rebuilt from the whole page list, and showList redraws the full
            // list.
            mArrList = LayoutUtility.processPageData(mArrList!!, jsonArray, pageNo)
            mListArray = LayoutUtility.getNewArr(mArrList!!)

            showList()
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    fun showList() {
        try {
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    fun getParams(): HashMap<String, String> {
        // Every request carries the same keys; only state, city, the search key and the paging
        // values can be non-empty.
        val params = HashMap<String, String>()

        try {
            params["entity_type"] = Const.EntityType.MRF

            params["state_id"] = mStrStateID
            params["city_id"] = mStrCityID
            params["fy"] = ""
            params["from_date"] = ""
            params["to_date"] = ""
            params["status"] = ""
            params["enrollment_status"] = ""
            params[Const.Keys.HIERARCHY_TYPE] = ""
            params["entity_name_search_key"] = mStrSearchKey!!
            // Reads mPageNum, which getNextPage has already advanced by the time the next page is
            // requested.
            params[Const.Pagination.PAGE_NUM_KEY] = mPageNum.toString()
            params[Const.Pagination.NO_OF_REC_KEY] = KaroAppController.instance.getNoOfRecords()
        } catch (e: Exception) {
            e.stackTrace
        }

        return params
    }

    private fun getNextPage(pos: Int) {
        try {
            // With 20 rows loaded, mPageNum 1 and mTotalPage 3, binding position 17 requests page
            // 2. Because the test is equality, only that one row triggers it. A list shorter than
            // three rows never matches.
            if (pos == mListArray.length() - 3 &&  mTotalPage > mPageNum){
                // The load is posted rather than run inline because it can end in
                // notifyDataSetChanged, which RecyclerView does not allow while it is binding a
                // row.
                mPageNum++
                mRecyclerView?.post { getEntityFromLocal() }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Reads rows from jsonArr, which setData replaces wholesale; callers must follow setData with
     * notifyDataSetChanged, as showList does.
     */
    inner class StakeholdersAdapter(array: JSONArray) :
        RecyclerView.Adapter<StakeholdersAdapter.ViewHolder>() {

        var jsonArr = JSONArray()

        init {
            this.jsonArr = array
        }

        fun setData(array: JSONArray) {
            jsonArr = array
        }

        // Create new views (invoked by the layout manager)
        override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ViewHolder {
            // create a new view
            val v = LayoutInflater.from(context)
            .inflate(R.layout.template_mrf_stakeholders_list, viewGroup, false)

            return ViewHolder(v)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val selObj = jsonArr.optJSONObject(position)

                // optString turns a missing field into an empty string, so a row without a name or
                // number still binds.
                holder.txtName.setTxt(selObj.optString("entity_name"), "")
                holder.txtMobileNumber.setTxt(selObj.optString("mobile_number"), "")
                // Every bind checks whether this row should pull in the next page.
                getNextPage(position)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Return the size of your dataset (invoked by the layout manager)
        override fun getItemCount(): Int {
            // The count follows jsonArr, so it changes only after setData.
            return jsonArr.length()
        }

        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            var txtName: KaroTextView = v.findViewById<View>(R.id.txtName) as KaroTextView
            var txtMobileNumber: KaroTextView = v.findViewById<View>(R.id.txtNumber) as KaroTextView
        }
    }

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        // The options menu is switched off at creation, so onCreateOptionsMenu below runs only
        // once the menu is enabled again.
        setHasOptionsMenu(false)
    }
    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        try {
            // In search mode no menu is added; otherwise the search and filter menu is inflated
            // with its search item hidden.
            if (mIsSearch) {
                setHasOptionsMenu(false)
            }else{
                mMenu = menu
                inflater!!.inflate(R.menu.menu_search_filter, menu)
                val item = menu!!.findItem(R.id.search)
                item.isVisible = false
                super.onCreateOptionsMenu(menu, inflater)
            }
        } catch (e1: Exception) {
        }

    }
    /**
     * Forwards the filter object unchanged; nothing in this fragment reads it.
     */
    override fun onApply(obj: Any) {
        super.onApply(obj)
    }
}
