/*
 * Shows a paged, filterable list of entities of type Const.EntityType.RWA in a RecyclerView.
 * initialize resets the paging and filter state, and onActivityCreated then starts the first load
 * through getEntityFromLocal. That method shows any cached result for the current page at once and
 * then always asks the web service for the same page. processResponse places each page into
 * mArrList by its page number and flattens the result into mListArray for the adapter. Binding the
 * item three from the end requests the next page, and applying a filter resets everything and
 * reloads from page 1.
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
import com.sytenor.karonew.activities.KaroOtherPickupPurchaseTabActivity
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.filters.KaroBulkConsumerListFilterFragment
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

class KaroRWAListFragment : KaroUIBindBaseFragment(), KaroIApplyFilterClickListener {
    var mFragmentManager: FragmentManager? = null
    var mFragmentDialog: KaroBulkConsumerListFilterFragment? = null
    var mAdapter: KaroBulkConsumerListAdapter? = null
    var mRecyclerView: RecyclerView? = null
    var mListArray = JSONArray()
    /**
     * Holds the loaded pages as kept by LayoutUtility.processPageData; LayoutUtility.getNewArr
     * flattens it into mListArray, which is what the adapter shows.
     */
    var mArrList: ArrayList<JSONArray>? = null
    /**
     * Total page count from the latest response; getNextPage advances only while mPageNum is below
     * it.
     */
    var mTotalPage: Int = 0
    /**
     * Page number sent as PAGE_NUM_KEY, starting at 1; initialize resets it to 1.
     */
    var mPageNum: Int = 1
    var mMenu: Menu? = null
    /**
     * True straight after initialize, so the first fetch shows a progress bar and tells the
     * pagination helpers it is the first load; every web service callback clears it.
     */
    var mOnLoad: Boolean = false
    /**
     * Last filter applied from the dialog; when the dialog is reopened it is handed back as the
     * "SelObj" string.
     */
    var mSelFilterObj: JSONObject? = null
    var mStrSearchKey: String? = ""
    var mStrStateID: String = ""
    var mStrCityID: String = ""
    var mStrEntityType: String = ""
    var mStrFrom: String? = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_recyclerview, container, false)
        try {
            mRecyclerView = view.findViewById<View>(R.id.list) as RecyclerView
            val fab = view.findViewById<View>(R.id.fab) as FloatingActionButton
            mFragmentManager = childFragmentManager
            // The layout is configured before the adapter is attached below.
            LayoutUtility.setRecyclerListView(mRecyclerView!!, mContext!!)
            // Must run before the adapter is built, because the adapter starts with the empty
            // mListArray created here.
            initialize()
            val bundle = arguments
            if (bundle != null) {
                mStrFrom = bundle.getString(Const.IntentKeys.FROM)
            }
            fab.setOnClickListener { Toast.makeText(mContext, "Clicked", Toast.LENGTH_SHORT).show() }
            // The adapter holds the array reference it is given; later pages reach it only through
            // setData in showList.
            mAdapter = KaroBulkConsumerListAdapter(mListArray)
            mRecyclerView!!.adapter = mAdapter
            mRecyclerView!!.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mRecyclerView!!, object : KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {
                    try {
                        // The position refers to the array the adapter currently shows.
                        val mObj = mAdapter!!.jsonArr.optJSONObject(position)
                        // Opens the detail activity with the tapped entity bundled under the
                        // "SelObj" extra.
                        val intent = Intent(mContext!!, KaroOtherPickupPurchaseTabActivity::class.java)
                        intent.putExtra("SelObj", KaroUtility.setBundle(mObj))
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

    /**
     * Resets all paging and filter state to a first-load state. It is called from onCreateView and
     * at the start of onApply, so a new filter always restarts at page 1 with an empty page list.
     * The entity type is always reset to RWA.
     */
    fun initialize() {
        try {
            mListArray = JSONArray()
            mSelFilterObj = JSONObject()
            mArrList = ArrayList()
            mStrSearchKey = ""
            mStrCityID = ""
            mStrEntityType = Const.EntityType.RWA
            mStrStateID = ""
            mPageNum = 1
            mOnLoad = true
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * Loading starts here rather than in onCreateView, because getEntityFromLocal uses the
     * fragment's view and the recycler that must already exist.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            getEntityFromLocal()
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * Both branches call getEntityFromWS, so the cache only decides whether rows appear before the
     * network reply. When the cache has data, processResponse runs twice for the same page: once
     * with the cached data and once with the service data.
     */
    fun getEntityFromLocal() {
        try {
            if (mOnLoad)
                showProgressBar(view)
            val mParam = getParams()
            val mResArray = KaroEntityService(mContext!!).getEntityListByPageFromCache(mParam, true)
            if (mResArray.length() > 0) {
                processResponse(mResArray, mPageNum)
                getEntityFromWS()
            } else {
                getEntityFromWS()
            }
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * Builds the request map shared by the cache lookup and the web request. Filters this screen
     * does not use are sent as empty strings. The page size comes from KaroAppController, and with
     * mPageNum at 2 PAGE_NUM_KEY is "2".
     */
    fun getParams(): HashMap<String, String> {
        val mParam = HashMap<String, String>()
        try {
            mParam["entity_type"] = mStrEntityType
            mParam["state_id"] = mStrStateID
            mParam["city_id"] = mStrCityID
            mParam["fy"] = ""
            mParam["from_date"] = ""
            mParam["to_date"] = ""
            mParam["status"] = ""
            mParam["enrollment_status"] = ""
            mParam[Const.Keys.HIERARCHY_TYPE] = ""
            // onApply fills this with optString, which returns an empty string rather than null
            // for a missing key, so the assertion holds for values set there.
            mParam["entity_name_search_key"] = mStrSearchKey!!

            mParam[Const.Pagination.PAGE_NUM_KEY] = mPageNum.toString()
            mParam[Const.Pagination.NO_OF_REC_KEY] = KaroAppController.getInstance().getNoOfRecords()
        } catch (e: Exception) {
            e.stackTrace
        }

        return mParam
    }

    fun getEntityFromWS() {
        try {
            val mParam = getParams()
            // The page number is captured now, so the reply is stored under the page it was
            // requested for even if mPageNum has advanced before the callback runs.
            val reqPage = mPageNum
            KaroEntityService(mContext!!).getEntityListByPage(mParam, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    processResponse(data as JSONObject, reqPage)
                    mOnLoad = false
                }

                // mOnLoad is passed so the helper can tell a failed first load from a failed later
                // page. It is cleared after the call.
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

    /**
     * Updates the total-count label and switches to the list view. It reads the page rows and
     * total page count from the response, merges the rows into mArrList at pageNo, rebuilds the
     * flat list and refreshes the adapter.
     */
    fun processResponse(obj: JSONObject, pageNo: Int) {
        try {
            showPaginationTotalRec(view!!, "Total Stakeholders - " + NetworkUtility.getTotalRecords(obj))
            showListView(view)
            val arrData = NetworkUtility.getPaginationData(obj)
            mTotalPage = NetworkUtility.getTotalNoPages(obj)
            mArrList = LayoutUtility.processPageData(mArrList!!, arrData, pageNo)
            mListArray = LayoutUtility.getNewArr(mArrList!!)
            showList()
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * A full notifyDataSetChanged is used because the flattened array is rebuilt on every
     * response.
     */
    fun showList() {
        try {
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    // Loads the next page once the list is bound three items before its end
    private fun getNextPage(pos: Int) {
        try {
            // Example: with 20 rows loaded, mPageNum 1 and mTotalPage 3, binding position 17 sets
            // mPageNum to 2 and loads page 2.
            if (pos == mListArray.length() - 3) {
                if (mTotalPage > mPageNum) {
                    mPageNum = mPageNum + 1
                    // Posting moves the load out of onBindViewHolder, because the load can end in
                    // notifyDataSetChanged, which RecyclerView does not allow while it is binding.
                    mRecyclerView?.post { getEntityFromLocal() }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu would not run for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        try {
            // Kept for changeMenu in onApply, which asserts it is non-null.
            mMenu = menu
            inflater!!.inflate(R.menu.menu_search_filter, menu)
            // The toolbar search is hidden because the search key comes from the filter dialog
            // instead.
            menu!!.findItem(R.id.search).isVisible = false
            super.onCreateOptionsMenu(menu, inflater)
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        try {
            if (item!!.itemId == R.id.filter) {
                try {
                    // On first use the dialog is created with no arguments and this fragment as
                    // its apply listener. On later opens the same instance is shown again with the
                    // last applied filter as its "SelObj" argument.
                    if (mFragmentDialog == null) {
                        mFragmentDialog = KaroBulkConsumerListFilterFragment()
                        mFragmentDialog!!.setMApplyListener(this)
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
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Always returns false, including after the filter item has been handled.
        return false
    }

    /**
     * Resets state first so the previous filter's pages and page number do not carry over. It then
     * reads state, city and search key from the dialog's object and reloads from page 1.
     */
    override fun onApply(obj: Any) {
        try {
            initialize()
            mSelFilterObj = obj as JSONObject
            changeMenu(mSelFilterObj!!, mMenu!!)
            mStrStateID = mSelFilterObj!!.optString("State_Id")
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
            // A dialog that has already been created is hidden each time the fragment resumes.
            if (mFragmentDialog != null)
                mFragmentDialog!!.hideDialog()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Renders each entity's name, mobile number, photo and type, and triggers paging from its bind
     * step.
     */
    inner class KaroBulkConsumerListAdapter(array: JSONArray) : RecyclerView.Adapter<KaroBulkConsumerListAdapter.ViewHolder>() {

        var jsonArr: JSONArray

        init {
            this.jsonArr = array
        }

        fun setData(array: JSONArray) {
            jsonArr = array
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.template_bulk_consumer_list, viewGroup, false)
            return ViewHolder(view)
        }

        /**
         * Each bind also passes its position to getNextPage, so scrolling near the end is what
         * loads further pages.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val obj = jsonArr.optJSONObject(position)
                val entity_type = obj.optString("entity_type")
                val entity_id = obj.optString("entity_id")
                holder.txtName.setTxt(obj.optString("entity_name"), "")
                holder.txtMobileNumber.setTxt(obj.optString("mobile_number"), "")
                setEntityPhoto(entity_id, holder.userImage)
                setEntityTypeName(entity_type, holder.txtType)
                getNextPage(position)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun getItemCount(): Int {
            // Counts whatever array setData last supplied, so it stays in step with jsonArr.
            return jsonArr.length()
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var txtName: KaroTextView = view.findViewById(R.id.name)
            var txtType: KaroTextView = view.findViewById(R.id.type)
            var txtMobileNumber: KaroTextView = view.findViewById(R.id.mobileNumber)
            var userImage: CircularImageView = view.findViewById(R.id.userPhoto)
        }
    }
}
