/*
 * Keeps the list as one JSONArray per page in mArrList and flattens those pages into mListArray.
 * The adapter and the row click both read mListArray. A load shows the cached page first and then
 * always asks the web service; each response is filed under the page it was requested for. Binding
 * the third-from-last row asks for the next page. A LIST_CHANGE local broadcast resets everything
 * to page 1 and reloads from the web service only. The receiver registered in onCreateView is
 * unregistered in onDestroy.
 */
package com.sytenor.karonew.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroInwardDispatchDetailActivity
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.interfaces.KaroIRecyclerViewItemClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroRecyclerTouchListener
import com.sytenor.karonew.services.DBService.KaroHandoverService
import com.sytenor.karonew.services.DBService.KaroWarehouseService

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * Item handovers of pickups on their way in, page by page: waiting to be picked
 * (Const.Handover.PENDING) or picked (PICKED), as "From" says. The pending tab loads when created;
 * the other loads when its tab is selected (getData). A row opens the dispatch detail.
 */
class KaroInwardMovementListFragment : KaroUIBindBaseFragment() {
    lateinit var mRecyclerView: RecyclerView
    lateinit var mFab: FloatingActionButton
    /**
     * Rebuilt from mArrList after every response and swapped into the adapter whole; positions in
     * the click handler index this array.
     */
    lateinit var mListArray: JSONArray
    /**
     * Holds one JSONArray per page. LayoutUtility.processPageData places each response into it by
     * page number.
     */
    lateinit var mArrList: ArrayList<JSONArray>
    var mAdapter: InwardMovementListAdapter? = null
    /**
     * Holds the highest page requested so far. getParams sends it, and getNextPage moves it
     * forward only while mTotalPage is larger.
     */
    var mPageNum = 1
    var mTotalPage = 0
    /**
     * True from initialize or refreshView until the first web-service callback returns. It limits
     * the full progress bar to that first load and tells the pagination helpers whether the list
     * is empty.
     */
    var mOnLoad = false
    /**
     * Sent as the "status" filter. It also travels to the detail screen, so that screen knows
     * which tab opened it.
     */
    var mStrFrom = ""
    /**
     * Stays "" unless a logistics partner is logged in. The request then carries an empty lsp_id.
     */
    var mStrLSPID = ""
    var mOnListChangeReceiver: BroadcastReceiver? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_recyclerview, container, false)
        try {
            mRecyclerView = view.findViewById(R.id.list)
            mFab = view.findViewById(R.id.fab)
            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!, 1)
            hideView(mFab)
            if (arguments != null) {
                // When the FROM key is absent, the pending tab is used.
                mStrFrom = arguments!!.getString(Const.IntentKeys.FROM, Const.Handover.PENDING)
            }
            // Must run before the adapter is built, because it assigns the lateinit mListArray
            // that the adapter receives.
            initialize()
            mAdapter = InwardMovementListAdapter(mListArray)
            mRecyclerView.adapter = mAdapter

            // Unregisters a receiver left from an earlier view of this fragment, so that
            // recreating the view does not leave two receivers that each trigger refreshView.
            mOnListChangeReceiver?.let { LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(it) }
            mOnListChangeReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    try {
                        refreshView()
                    } catch (e: Exception) {
                    }
                }
            }
            LocalBroadcastManager.getInstance(mContext!!).registerReceiver(mOnListChangeReceiver!!, IntentFilter(Const.ReceiverKeys.LIST_CHANGE))

            mRecyclerView.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mRecyclerView, object : KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {
                    try {
                        // The position is valid against mListArray because showList always hands
                        // the adapter this same array.
                        val obj = mListArray.optJSONObject(position)
                        val intent = Intent(mContext!!, KaroInwardDispatchDetailActivity::class.java)
                        val bundle = KaroUtility.setBundle(obj)
                        bundle.putString(Const.IntentKeys.FROM, mStrFrom)
                        intent.putExtra("SelObj", bundle)
                        startActivityForResult(intent, 111)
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

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            // initialize has already set mOnLoad, so getData goes ahead on this first call.
            if (mStrFrom == Const.Handover.PENDING) getData()
        } catch (e: Exception) {
        }
    }

    fun getData() {
        // Once a load has finished, mOnLoad is false and this does nothing, so selecting the tab
        // again does not reload. Only refreshView sets mOnLoad back to true.
        if (mOnLoad) getInwardListFromLocal()
    }

    fun refreshView() {
        mOnLoad = true
        mPageNum = 1
        mListArray = JSONArray()
        mArrList = ArrayList()
        getInwardListFromWS()
    }

    /**
     * A logistics partner sees only the handovers it carries.
     */
    fun initialize() {
        mListArray = JSONArray()
        mArrList = ArrayList()
        mPageNum = 1
        mOnLoad = true
        if (KaroAppController.getInstance().isLSPLoggedIn())
            mStrLSPID = KaroAppController.getInstance().getLoggedInUserEntityID()
        else
            mStrLSPID = ""
    }

    /**
     * A non-empty cached page is shown at once. The web service is asked in both branches, and its
     * answer is stored under the same page number as the cached one.
     */
    fun getInwardListFromLocal() {
        try {
            // Later pages arrive with mOnLoad false, so they do not show the full progress bar.
            if (mOnLoad) showProgressBar(view)
            val params = getParams()
            val localObj = KaroHandoverService(mContext!!).getInwardListByPageFromCache(params, true)
            if (localObj.length() > 0) {
                processResponse(localObj, mPageNum)
                getInwardListFromWS()
            } else {
                getInwardListFromWS()
            }
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    fun getInwardListFromWS() {
        try {
            val params = getParams()
            // Captured before the call, so a response is filed under the page it was requested
            // for, even if mPageNum has moved on by the time it arrives.
            val reqPage = mPageNum
            KaroHandoverService(mContext!!).getInwardListByPage(params, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    processResponse(data as JSONObject, reqPage)
                    mOnLoad = false
                }

                override fun onNoData(data: Any) {
                    // mOnLoad is passed so the helper can tell a failed first load from a failed
                    // later page.
                    showPaginationNoData(view, mRecyclerView, data.toString(), mOnLoad)
                    mOnLoad = false
                }

                override fun onFail(data: Any) {
                    showPaginationDataError(view, mRecyclerView, data.toString(), mOnLoad)
                    mOnLoad = false
                }
            })
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    fun processResponse(obj: JSONObject, pageNo: Int) {
        try {
            // view!! throws once the view is gone, and the catch below then drops the response.
            showPaginationTotalRec(view!!, "Total records - " + NetworkUtility.getTotalRecords(obj))
            showListView(view)
            val arr = NetworkUtility.getPaginationData(obj)
            mTotalPage = NetworkUtility.getTotalNoPages(obj)
            // Example: with pages 1 and 2 loaded and a refreshed page 2 arriving, page 2 is
            // replaced in mArrList and mListArray is rebuilt from pages 1 and 2.
            mArrList = LayoutUtility.processPageData(mArrList, arr, pageNo)
            mListArray = LayoutUtility.getNewArr(mArrList)
            showList()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * The status, logistics partner, page number and page size are what the cache lookup and the
     * web-service call both receive.
     */
    fun getParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        try {
            params["status"] = mStrFrom
            params["lsp_id"] = mStrLSPID
            params[Const.Pagination.PAGE_NUM_KEY] = mPageNum.toString()
            params[Const.Pagination.NO_OF_REC_KEY] = KaroAppController.getInstance().noOfRecords
        } catch (e: Exception) {
            e.stackTrace
        }
        return params
    }

    /**
     * Example: with 20 rows loaded, binding position 17 asks for page mPageNum + 1, provided
     * mTotalPage is greater than mPageNum. Any other position does nothing.
     */
    private fun getNextPage(pos: Int) {
        try {
            if (pos == mListArray.length() - 3) {
                if (mTotalPage > mPageNum) {
                    // The load is posted, not run here, because a cached hit calls
                    // notifyDataSetChanged, which must not happen while the RecyclerView is still
                    // binding.
                    mPageNum++
                    mRecyclerView.post { getInwardListFromLocal() }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showList() {
        try {
            // setData only swaps the array reference, so the full notify is what redraws the rows.
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    override fun onDestroy() {
        try {
            super.onDestroy()
            // Matches the registration in onCreateView. If either value is null, the !! throws and
            // the empty catch swallows it.
            LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(mOnListChangeReceiver!!)
        } catch (e: Exception) {
        }
    }

    inner class InwardMovementListAdapter(var jsonArr: JSONArray) : RecyclerView.Adapter<InwardMovementListAdapter.ViewHolder>() {

        fun setData(array: JSONArray) {
            jsonArr = array
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.row_karo_inward_movement_list, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val obj = jsonArr.optJSONObject(position)
                // Missing nested objects fall back to empty ones, so the row shows blanks and a
                // count of 0 instead of failing.
                val pickupReqObj = obj.optJSONObject("pickup_request") ?: JSONObject()
                val cartObj = pickupReqObj.optJSONObject("cart") ?: JSONObject()
                val itemArr = cartObj.optJSONArray("cart_item") ?: JSONArray()

                setEntityName(cartObj.optString("entity_id"), holder.txtSellerName)
                val lspID = getString(pickupReqObj.optString("logistic_partner_entity_id"), "")
                if (lspID.isEmpty()) {
                    holder.txtLspName.setTxt("-")
                } else {
                    setEntityName(lspID, holder.txtLspName)
                }
                holder.txtDate.setTxt(setDate(getString(obj.optString("handover_date"), "")))
                holder.txtItemCount.setTxt(itemArr.length().toString())
                // The total quantity is the sum of the "quantity" field over the cart items.
                setQty(NetworkUtility.getTotalQtyFromArray(itemArr, "quantity"), holder.txtQty)

                val whID = getString(pickupReqObj.optString("wh_id"), "")
                // Reset to "-" and tagged with this row's warehouse id, so a recycled holder does
                // not keep the previous row's name.
                holder.txtWarehouse.setTxt("-")
                holder.txtWarehouse.tag = whID
                if (whID.isNotEmpty()) {
                    KaroWarehouseService(mContext!!).getWarehouseByID(whID, mContext!!, object : KaroIResponseHandler {
                        override fun onSuccess(data: Any) {
                            // The name is written only if the holder still carries the same id
                            // when the lookup returns, so a late answer cannot label a row that
                            // has since been rebound.
                            if (holder.txtWarehouse.tag == whID) holder.txtWarehouse.setTxt(getWarehouseNameFromObj(data as JSONObject))
                        }

                        // With no data or a failure, the "-" set above stays.
                        override fun onNoData(data: Any) {
                        }

                        override fun onFail(data: Any) {
                        }
                    })
                }
                // Every bind checks for pagination, but only the third-from-last position can
                // trigger it.
                getNextPage(position)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun getItemCount(): Int {
            return jsonArr.length()
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var txtSellerName: KaroTextView = view.findViewById(R.id.txtInwardSellerName)
            var txtLspName: KaroTextView = view.findViewById(R.id.txtInwardLspName)
            var txtDate: KaroTextView = view.findViewById(R.id.txtInwardDate)
            var txtItemCount: KaroTextView = view.findViewById(R.id.txtInwardItemCount)
            var txtQty: KaroTextView = view.findViewById(R.id.txtInwardQty)
            var txtWarehouse: KaroTextView = view.findViewById(R.id.txtInwardWarehouse)
        }
    }
}
