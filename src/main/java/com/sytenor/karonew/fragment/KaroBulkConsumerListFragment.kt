/*
 * Shows a paged, filterable list of bulk-consumer entities: each page is read first from the local
 * cache and then from the web service, and both results go through the same merge path. Fetched
 * pages are merged by page number into mArrList, flattened into mListArray and pushed to the inner
 * adapter. Binding a row near the end of the list advances mPageNum and loads the next page.
 * Applying a filter from the dialog resets all paging state through initialize before loading page
 * one again. The mWsPending flag and the identity of mSelFilterObj together decide whether a late
 * service response is still allowed to update the list.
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

import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as the list screen and as the apply callback of its own filter dialog, so the dialog
 * reports the chosen filter back through onApply.
 */
class KaroBulkConsumerListFragment : KaroUIBindBaseFragment(), KaroIApplyFilterClickListener {
    var mRecyclerView: RecyclerView? = null
    var mFragmentDialog: KaroBulkConsumerListFilterFragment? = null
    var mFragmentManager: FragmentManager? = null
    var mMenu: Menu? = null
    var mListArray = JSONArray()
    var mSelFilterObj: JSONObject? = null
    var mOnLoad: Boolean = false
    var mArrList: ArrayList<JSONArray>? = null
    var mPageNum = 1
    /**
     * Set while a service request for the current filter is outstanding; getNextPage will not
     * request another page until it is cleared.
     */
    private var mWsPending = false
    /**
     * Total page count reported by the last processed response; paging stops once mPageNum reaches
     * it.
     */
    var mTotalPage: Int = 0
    var mStrSearchKey: String? = ""
    var mStrStateID = ""
    var mStrCityID = ""
    var mStrEntityType = ""
    var mStrFrom: String? = ""
    var mAdapter: KaroBulkConsumerListAdapter? = null

    /**
     * The adapter is built here around the empty array from initialize, and later pages reach it
     * only through setData in showList.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_recyclerview, container, false)
        try {
            mRecyclerView = view.findViewById<View>(R.id.list) as RecyclerView
            val fab = view.findViewById<View>(R.id.fab) as FloatingActionButton
            mFragmentManager = childFragmentManager
            LayoutUtility.setRecyclerListView(mRecyclerView!!, mContext!!)
            initialize()
            val bundle = arguments
            if (bundle != null) {
                mStrFrom = bundle.getString(Const.IntentKeys.FROM)
            }
            fab.setOnClickListener {
                Toast.makeText(mContext, "Clicked", Toast.LENGTH_SHORT).show()
            }
            mAdapter = KaroBulkConsumerListAdapter(mListArray)
            mRecyclerView!!.adapter = mAdapter
            // Tapping a row opens the detail activity, passing that row's JSON through
            // KaroUtility.setBundle under the key "SelObj".
            mRecyclerView!!.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mRecyclerView!!, object : KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {
                    try {
                        val mObj = mListArray.optJSONObject(position)
                        val detailIntent = Intent(mContext!!, KaroOtherPickupPurchaseTabActivity::class.java)
                        detailIntent.putExtra("SelObj", KaroUtility.setBundle(mObj))
                        startActivity(detailIntent)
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
     * Resets the search, location and paging state to page one for the bulk-consumer entity type.
     * It also replaces mSelFilterObj with a new object, so any response still in flight from an
     * earlier filter no longer matches and is ignored.
     */
    fun initialize() {
        try {
            mListArray = JSONArray()
            mSelFilterObj = JSONObject()
            mArrList = ArrayList()
            mStrSearchKey = ""
            mStrCityID = ""
            mStrEntityType = Const.EntityType.BULK_CONSUMER
            mStrStateID = ""
            mPageNum = 1
            mOnLoad = true
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * Starts the first load only after the activity exists, because the load uses mContext and the
     * fragment's view.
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
     * Shows cached rows for the current page at once if there are any, then always asks the web
     * service for the same page. The progress bar appears only while mOnLoad is true, which is the
     * first load after initialize.
     */
    fun getEntityFromLocal() {
        try {
            if (mOnLoad) {
                showProgressBar(view)
            }
            val reqParams = getParams()
            val mEntityListService = KaroEntityService(mContext!!)
            val mEntityListObj = mEntityListService.getEntityListByPageFromCache(reqParams, true)
            if (mEntityListObj.length() > 0) {
                processResponse(mEntityListObj, mPageNum)
                getEntityFromWS()
            } else {
                getEntityFromWS()
            }
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * Builds the request for the current filter and page; the date, status and hierarchy filters
     * are always sent as empty strings. The page size comes from the app controller.
     */
    fun getParams(): HashMap<String, String> {
        val mReqParams = HashMap<String, String>()
        try {
            mReqParams["entity_type"] = mStrEntityType
            mReqParams["state_id"] = mStrStateID
            mReqParams["city_id"] = mStrCityID
            mReqParams["fy"] = ""
            mReqParams["from_date"] = ""
            mReqParams["to_date"] = ""
            mReqParams["status"] = ""
            mReqParams["enrollment_status"] = ""
            mReqParams[Const.Keys.HIERARCHY_TYPE] = ""
            mReqParams["entity_name_search_key"] = mStrSearchKey!!
            mReqParams[Const.Pagination.PAGE_NUM_KEY] = mPageNum.toString()
            mReqParams[Const.Pagination.NO_OF_REC_KEY] = KaroAppController.instance.noOfRecords
        } catch (e: Exception) {
            e.stackTrace
        }

        return mReqParams
    }

    /**
     * Captures the page number and the filter object before the call, because onApply or paging
     * can change both fields before the response arrives.
     */
    fun getEntityFromWS() {
        try {
            val mReqParams = getParams()
            val reqPage = mPageNum
            val reqFilter = mSelFilterObj
            mWsPending = true
            val mEntityListService = KaroEntityService(mContext!!)
            mEntityListService.getEntityListByPage(mReqParams, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    // Reference comparison: after onApply or initialize, mSelFilterObj is a
                    // different object, so a stale success is dropped. This keeps rows from an old
                    // filter out of the new list.
                    if (reqFilter !== mSelFilterObj) return
                    mWsPending = false
                    val res: JSONObject = data as JSONObject
                    processResponse(res, reqPage)
                    mOnLoad = false
                }

                override fun onNoData(data: Any) {
                    // No-data and failure messages are still shown for stale requests, but only
                    // the current filter's request clears the pending flag.
                    if (reqFilter === mSelFilterObj) mWsPending = false
                    showPaginationNoData(view, mRecyclerView!!, data.toString(), mOnLoad)
                    mOnLoad = false
                }

                override fun onFail(data: Any) {
                    if (reqFilter === mSelFilterObj) mWsPending = false
                    showPaginationDataError(view, mRecyclerView!!, data.toString(), mOnLoad)
                    mOnLoad = false
                }
            })
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * Updates the total-records label, stores the page count, and merges the page into mArrList at
     * index pageNo. The flattened result then replaces mListArray, so a cached page followed by
     * the same page from the service should leave the list with one copy of it.
     */
    fun processResponse(obj: JSONObject, pageNo: Int) {
        try {
            showPaginationTotalRec(view!!, "Total Stakeholders - " + NetworkUtility.getTotalRecords(obj))
            showListView(view)
            val resArr = NetworkUtility.getPaginationData(obj)
            mTotalPage = NetworkUtility.getTotalNoPages(obj)
            mArrList = LayoutUtility.processPageData(mArrList!!, resArr, pageNo)
            mListArray = LayoutUtility.getNewArr(mArrList!!)
            showList()
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * The adapter keeps whatever array it was last given, so the new mListArray must be handed
     * over before notifying.
     */
    fun showList() {
        try {
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    // Loads the following page once the list is bound three items before its end
    private fun getNextPage(pos: Int) {
        try {
            // Fires when exactly the third-from-last row is bound; with 40 rows that is position
            // 37. A list shorter than three rows never matches this check. Posting to the
            // RecyclerView runs the load after the current bind pass, because changing adapter
            // data during layout is not allowed.
            if (pos == mListArray.length() - 3) {
                if (mTotalPage > mPageNum && !mWsPending) {
                    mPageNum++
                    mRecyclerView?.post { getEntityFromLocal() }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, the options-menu callbacks below are never invoked for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        try {
            mMenu = menu
            inflater!!.inflate(R.menu.menu_search_filter, menu)
            val mnuSearch = menu!!.findItem(R.id.search)
            // Only the filter action is offered on this screen; the search item from the shared
            // menu is hidden.
            mnuSearch.isVisible = false
            super.onCreateOptionsMenu(menu, inflater)
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        try {
            if (item!!.itemId == R.id.filter) {
                try {
                    // The first time, the dialog is created without arguments. Later opens hand it
                    // the current filter as a JSON string under "SelObj" so it can show the
                    // earlier choice.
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

        // Returns false even after handling the filter item.
        return false
    }

    /**
     * The order matters here: initialize runs first and clears the old state, and only then are
     * the new filter and its state, city and search key stored. The reload then starts from page
     * one.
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
            // Hides the filter dialog if one was shown before the fragment resumed.
            if (mFragmentDialog != null) {
                mFragmentDialog!!.hideDialog()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Inner class, so binding can reach the fragment's context, photo and type helpers, and its
     * paging logic.
     */
    inner class KaroBulkConsumerListAdapter(array: JSONArray) : RecyclerView.Adapter<KaroBulkConsumerListAdapter.ViewHolder>() {
        var jsonArr: JSONArray = JSONArray()

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var txtName: KaroTextView = view.findViewById<View>(R.id.name) as KaroTextView
            var txtType: KaroTextView = view.findViewById<View>(R.id.type) as KaroTextView
            var txtMobileNumber: KaroTextView = view.findViewById<View>(R.id.mobileNumber) as KaroTextView
            var userImage: CircularImageView = view.findViewById<View>(R.id.userPhoto) as CircularImageView
        }

        init {
            jsonArr = array
        }

        fun setData(array: JSONArray) {
            jsonArr = array
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ViewHolder {
            val itemView = LayoutInflater.from(context)
                    .inflate(R.layout.template_bulk_consumer_list, viewGroup, false)
            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                // Position indexes into the adapter's own array, which showList keeps equal to
                // mListArray.
                val obj = jsonArr.optJSONObject(position)
                val entityType = obj.optString("entity_type")
                val entityId = obj.optString("entity_id")
                holder.txtName.setTxt(obj.optString("entity_name"), "")
                holder.txtMobileNumber.setTxt(obj.optString("mobile_number"), "")
                setEntityPhoto(entityId, holder.userImage)
                setEntityTypeName(entityType, holder.txtType)
                // Each bind checks whether the next page should be fetched, which is how scrolling
                // drives pagination.
                getNextPage(position)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun getItemCount(): Int {
            return jsonArr.length()
        }
    }
}
