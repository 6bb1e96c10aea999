/*
 * Shows a paged list of stakeholder entities in a RecyclerView, loaded first from a local cache
 * and then from a web service through KaroEntityService. Loading starts in onActivityCreated. Each
 * response goes through processResponse, which merges that page into mArrList, flattens it into
 * mListArray and posts it to the adapter. Binding a row near the end of the list calls
 * getNextPage, which raises mPageNum and loads again. A filter dialog calls back onApply, which
 * resets paging and filters before reloading. When opened from search, the add button and options
 * menu are left out.
 */
package com.sytenor.karonew.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroSearchActivity
import com.sytenor.karonew.activities.KaroStakeholdersDetailActivity
import com.sytenor.karonew.customclasses.KaroAppController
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
import com.sytenor.karonew.services.DBService.KaroEntityService
import com.mikhaellopez.circularimageview.CircularImageView

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

class KaroStakeholdersFragment : KaroUIBindBaseFragment(), KaroIApplyFilterClickListener {

    var mRecyclerView: RecyclerView? = null
    /**
     * Page number sent in the next request; it goes up as the user scrolls and goes back one when
     * a later page fails.
     */
    var mPageNum = 1
    /**
     * Rows kept as one JSONArray per page, so a page that is loaded again replaces its own slot
     * instead of adding duplicates.
     */
    var mArrList: ArrayList<JSONArray>? = null
    /**
     * True until the first response or failure; it decides whether the full progress bar and
     * first-load messages are shown or only pagination indicators.
     */
    var mOnLoad: Boolean = false
    var mStrSearchKey: String? = ""
    var mStrStateID: String = ""
    var mStrCityID: String = ""
    var mStrEntityType: String = ""
    var mAdapter: StakeholdersAdapter? = null
    var mIsSearch: Boolean = false
    var mStrFrom: String? = ""
    var mMenu: Menu? = null
    var mSelFilterObj: JSONObject? = null
    var mFragmentDialog: KaroStakeHoldersFilterFragment? = null
    var mFragmentManager: FragmentManager? = null
    /**
     * Flattened rows from every loaded page; both the adapter and the row click handler index into
     * this array by position.
     */
    var mListArray: JSONArray = JSONArray()
    /**
     * Page count from the last response; it caps how far getNextPage will go.
     */
    var mTotalPage = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_recyclerview, container, false)
        try {
            mRecyclerView = view.findViewById<View>(R.id.list) as RecyclerView
            val fab = view.findViewById<View>(R.id.fab) as FloatingActionButton
            mFragmentManager = childFragmentManager
            LayoutUtility.setRecyclerListView(mRecyclerView!!, mContext!!)
            val icon = R.drawable.ic_action_white_add_user
            fab.setImageResource(icon)

            // Must run before the arguments are read, because initialize clears mStrSearchKey and
            // would otherwise wipe the search text passed in.
            initialize()
            arguments?.let {
                mStrFrom = it.getString(Const.IntentKeys.FROM)
                // mStrFrom may be null when the key is missing; the nullable equals then gives
                // false and the fragment stays in normal mode.
                if (mStrFrom.equals("Search")) {
                    mIsSearch = true
                    fab.visibility = View.GONE
                    mStrSearchKey = it.getString("Search_Text")
                }
            }

            fab.setOnClickListener {
                Toast.makeText(mContext, "Clicked", Toast.LENGTH_SHORT).show()
            }
            mAdapter = StakeholdersAdapter(mListArray)
            mRecyclerView!!.adapter = mAdapter

            // Positions here match mListArray, which is replaced as a whole when a page arrives,
            // so a click opens the row currently shown at that index.
            mRecyclerView!!.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mRecyclerView!!, object : KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, i: Int) {
                    try {
                        val selObj = mListArray.optJSONObject(i)
                        val intent = Intent(mContext!!, KaroStakeholdersDetailActivity::class.java)
                        val bundle = KaroUtility.setBundle(selObj)
                        intent.putExtra("SelObj", bundle)
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.stackTrace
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
            mArrList = ArrayList()
            mStrSearchKey = ""
            mStrCityID = ""
            mStrEntityType = ""
            mStrStateID = ""
            mPageNum = 1
            mOnLoad = true
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * A non-empty cached page is shown at once, and the web service is called in both branches, so
     * the server data for the same page replaces the cached rows when it arrives.
     */
    fun getEntityFromLocal() {
        try {
            if (mOnLoad)
                showProgressBar(view)
            val params = getParams()
            val service = KaroEntityService(mContext!!)
            val data = service.getEntityListByPageFromCache(params, true)
            if (data.length() > 0) {
                processResponse(data, mPageNum)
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
            // Keeps the page number at request time, so a late response is stored in its own page
            // slot even after mPageNum has moved on.
            val reqPage = mPageNum
            val service = KaroEntityService(mContext!!)
            service.getEntityListByPage(params, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    val obj = data as JSONObject
                    processResponse(obj, reqPage)
                    mOnLoad = false
                }

                override fun onNoData(data: Any) {
                    showPaginationNoData(view, mRecyclerView!!, data.toString(), mOnLoad)
                    mOnLoad = false
                }

                override fun onFail(data: Any) {
                    // Steps back only if no newer page was asked for in the meantime. For example,
                    // if page 3 fails while mPageNum is still 3, it returns to 2 and the next
                    // scroll to the end asks for page 3 again. Page 1 is never decremented.
                    if (mPageNum == reqPage && reqPage > 1)
                        mPageNum = reqPage - 1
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
            // Needs the fragment view to exist; if it is gone, the exception is caught and the
            // response is dropped.
            showPaginationTotalRec(view!!, "Total Stakeholders - "
                    + NetworkUtility.getTotalRecords(obj))
            showListView(view)
            var pAryList: JSONArray = NetworkUtility.getPaginationData(obj)

            mTotalPage = NetworkUtility.getTotalNoPages(obj)

            // The page number picks the slot to fill, so the cached copy and the web copy of the
            // same page end up as one entry.
            mArrList = LayoutUtility.processPageData(mArrList!!, pAryList, pageNo)
            mListArray = LayoutUtility.getNewArr(mArrList!!)
            showList()

        } catch (e: Exception) {
            e.stackTrace
        }
    }

    fun showList() {
        try {
            // Posting runs the update on the RecyclerView's UI thread, outside any bind pass that
            // may have started this load.
            mRecyclerView!!.post {
                try {
                    mAdapter!!.setData(mListArray)
                    mAdapter!!.notifyDataSetChanged()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * Builds the request from the current filter fields. Filters this screen does not use are sent
     * as empty strings.
     */
    fun getParams(): HashMap<String, String> {
        val data = HashMap<String, String>()
        try {
            data["entity_type"] = mStrEntityType
            data["state_id"] = mStrStateID
            data["city_id"] = mStrCityID
            data["fy"] = ""
            data["from_date"] = ""
            data["to_date"] = ""
            data["status"] = ""
            data["enrollment_status"] = ""
            data[Const.Keys.HIERARCHY_TYPE] = ""
            data["entity_name_search_key"] = mStrSearchKey!!
            // Read at call time, so getNextPage and onFail must change mPageNum before the next
            // load builds its parameters.
            data[Const.Pagination.PAGE_NUM_KEY] = mPageNum.toString()
            data[Const.Pagination.NO_OF_REC_KEY] = KaroAppController.instance.noOfRecords
        } catch (e: Exception) {
            e.stackTrace
        }

        return data
    }


    inner class StakeholdersAdapter(array: JSONArray) : RecyclerView.Adapter<StakeholdersAdapter.ViewHolder>() {

        var jsonArr: JSONArray = JSONArray()

        init {
            this.jsonArr = array
        }

        /**
         * Only swaps the reference; the caller must notify the adapter, as showList does.
         */
        fun setData(array: JSONArray) {
            this.jsonArr = array
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.template_stakeholders, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val obj = jsonArr.optJSONObject(position)
                val typeCode = obj.optString("entity_type")
                val entityID = obj.optString("entity_id")
                val entityName = obj.optString("entity_name")
                val entityMobile = obj.optString("mobile_number")

                holder.txtName.setTxt(entityName, "")
                holder.txtMobileNumber.setTxt(entityMobile, "")
                setEntityPhoto(entityID, holder.userImage)
                setEntityTypeName(typeCode, holder.txtType)

                // For a logged-in producer the mobile number is hidden.
                if (KaroAppController.instance.isProducerLoggedIn)
                    hideView(holder.txtMobileNumber)

                // Each bind checks whether this row should start loading the next page.
                getNextPage(position)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun getItemCount(): Int {
            return jsonArr.length()
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var txtName: KaroTextView = view.findViewById<View>(R.id.name) as KaroTextView
            var txtType: KaroTextView = view.findViewById<View>(R.id.type) as KaroTextView
            var txtMobileNumber: KaroTextView = view.findViewById<View>(R.id.mobileNumber) as KaroTextView
            var userImage: CircularImageView = view.findViewById<View>(R.id.userPhoto) as CircularImageView
        }
    }

    // Loads the next page once the list is bound three items before its end
    private fun getNextPage(pos: Int) {
        try {
            // Triggers only on the exact third-from-last position. With 20 rows loaded, binding
            // position 17 loads the next page. A list of fewer than three rows never triggers.
            if(pos == mListArray.length() - 3){
                // With 5 total pages, loading stops once mPageNum reaches 5.
                if (mTotalPage > mPageNum) {
                    mPageNum += 1
                    // Deferred so the cache read and request do not start in the middle of the
                    // adapter's bind call.
                    mRecyclerView?.post { getEntityFromLocal() }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onCreateOptionsMenu to be called at all.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        try {
            // In search mode no menu is inflated, so filter and search are not offered.
            if (mIsSearch) {
                setHasOptionsMenu(false)
            } else {
                mMenu = menu
                inflater!!.inflate(R.menu.menu_search_filter, menu)
                val searchMenuItem = menu!!.findItem(R.id.search)

                // The search item is hidden when the menu is created, so only the filter item is
                // visible from this point.
                searchMenuItem.isVisible = false

                super.onCreateOptionsMenu(menu, inflater)
            }
        } catch (e: Exception) {
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        try {
            when (item!!.itemId) {
                R.id.search -> {
                    val intent = Intent(mContext!!, KaroSearchActivity::class.java)
                    intent.putExtra(Const.IntentKeys.FROM, Const.IntentKeys.STAKEHOLDER)
                    startActivity(intent)
                }

                R.id.filter -> try {
                    // The first show passes no arguments. Later shows pass the previous selection
                    // as a JSON string under "SelObj", so the same dialog instance can restore it.
                    if (mFragmentDialog == null) {
                        mFragmentDialog = KaroStakeHoldersFilterFragment()
                        mFragmentDialog!!.mApplyListener = this
                        mFragmentDialog!!.show(mFragmentManager,
                                mFragmentDialog!!.tag)
                    } else {
                        val bundle = Bundle()
                        bundle.putString("SelObj", mSelFilterObj.toString())
                        mFragmentDialog!!.arguments = bundle
                        mFragmentDialog!!.show(mFragmentManager,
                                mFragmentDialog!!.tag)
                    }
                } catch (e: Exception) {
                    e.stackTrace
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Returning false lets the host's normal menu handling carry on after this.
        return false
    }

    /**
     * Resets the list, page number and all filters, then reads the new selection into them and
     * reloads from page 1. mOnLoad is true again, so the full progress bar is shown. The adapter
     * keeps showing the old rows until the first new page arrives.
     */
    override fun onApply(obj: Any) {
        try {
            initialize()
            this.mSelFilterObj = obj as JSONObject
            // Assumes the options menu was created and stored in mMenu; in search mode it never
            // is, and the exception is caught.
            changeMenu(mSelFilterObj!!, mMenu!!)

            mStrStateID = mSelFilterObj!!.optString("State_Id")
            mStrEntityType = mSelFilterObj!!.optString("User_Type")
            mStrCityID = mSelFilterObj!!.optString("City_Id")
            mStrSearchKey = mSelFilterObj!!.optString("Search_Key")

            getEntityFromLocal()
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    override fun onResume() {
        try {
            super.onResume()
            // Calls hideDialog on every resume once the filter dialog has been created.
            mFragmentDialog?.let {
                it.hideDialog()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
