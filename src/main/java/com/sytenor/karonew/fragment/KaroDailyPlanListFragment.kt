/*
 * Pages through the daily plans of one plan type for the current financial year, showing a cached
 * page before the server's answer. onCreateView reads the type, resets the paging state and
 * attaches the adapter, and onActivityCreated starts the first load through getData. Each answer,
 * cached or from the server, is stored in mArrList under its page number and flattened into
 * mListArray for the adapter. Binding the row three from the end asks for the next page. mOnLoad
 * marks the first load, mPageLoading blocks overlapping page requests, and mPageNum is the page
 * that getParams sends.
 */
package com.sytenor.karonew.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.sytenor.karonew.R
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.services.DBService.KaroPlanningService

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * Paged list of the daily plans of one direction, INWARD or OUTWARD, taken from the FROM
 * argument. KaroDailyPlanTabFragment holds one instance per tab and calls getData() when its tab
 * is selected.
 */
class KaroDailyPlanListFragment : KaroUIBindBaseFragment() {

    lateinit var mRecyclerView: RecyclerView
    lateinit var mListArray: JSONArray
    /**
     * mArrList holds one array per page, in page order. mListArray is all of them joined, and it
     * is what the adapter shows.
     */
    lateinit var mArrList: ArrayList<JSONArray>
    var mAdapter: DailyPlanListAdapter? = null
    /**
     * mPageNum starts at 1 and is only raised by getNextPage. mTotalPage stays 0 until a response
     * arrives, so no next page is asked for before then.
     */
    var mPageNum: Int = 1
    var mTotalPage: Int = 0
    var mStrFrom = ""
    /**
     * mOnLoad is true from initialize until the first server answer of any kind. While it is true,
     * the progress bar shows and getData will load.
     */
    var mOnLoad: Boolean = false
    /**
     * mPageLoading is set when a next page is requested and cleared by any answer. This keeps
     * rebinds of the trigger row from sending the same request again.
     */
    private var mPageLoading: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_recyclerview, container, false)
        try {
            mRecyclerView = view.findViewById(R.id.list)
            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!, 1)
            if (arguments != null) {
                // If arguments are present but hold no FROM value, the fragment falls back to
                // INWARD. Without arguments, mStrFrom stays "".
                mStrFrom = arguments!!.getString(Const.IntentKeys.FROM, Const.DailyPlan.INWARD)
            }
            // initialize must run before the adapter is made, because it creates the lateinit
            // mListArray that the adapter is built on.
            initialize()

            mAdapter = DailyPlanListAdapter(mListArray)
            mRecyclerView.adapter = mAdapter
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return view
    }

    fun initialize() {
        mListArray = JSONArray()
        mArrList = ArrayList()
        mPageNum = 1
        mTotalPage = 0
        mOnLoad = true
    }

    /**
     * Loads the first page once; after any answer of the server mOnLoad is false and a tab
     * reselection keeps the list it has.
     */
    fun getData() {
        if (mOnLoad) {
            getDailyPlanListFromLocal()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            getData()
        } catch (e: Exception) {
        }

    }

    /**
     * Shows the cached page first when there is one, then always asks the server for the same
     * page.
     */
    fun getDailyPlanListFromLocal() {
        try {
            if (mOnLoad) {
                // The progress bar appears only on the first load. A later call shows the list it
                // already has while the server answers.
                showProgressBar(view)
            }
            val params = getParams()
            val obj = KaroPlanningService(mContext!!).getDailyPlanListFromCache(params, true)
            // An empty cached object means nothing is cached, so only the server call below fills
            // the list.
            if (obj.length() > 0) {
                processResponse(obj, mPageNum)
            }
            getDailyPlanList()
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    fun getDailyPlanList() {
        try {
            val params = getParams()
            // The page number is captured at request time, so the answer is filed under the page
            // it was asked for even if mPageNum has moved on.
            val reqPage = mPageNum
            KaroPlanningService(mContext!!).getDailyPlanList(params, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    processResponse(data as JSONObject, reqPage)
                    // mOnLoad is cleared after the rows are processed. From then on, getData does
                    // nothing on tab reselection.
                    mOnLoad = false
                    mPageLoading = false
                }

                override fun onNoData(data: Any) {
                    // The no-data answer is also given whether this was the first load, which is
                    // read before mOnLoad is cleared on the next line.
                    showPaginationNoData(view, mRecyclerView, data.toString(), mOnLoad)
                    mOnLoad = false
                    mPageLoading = false
                }

                override fun onFail(data: Any) {
                    showPaginationNoData(view, mRecyclerView, data.toString(), mOnLoad)
                    mOnLoad = false
                    mPageLoading = false
                }
            })
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    private fun processResponse(obj: JSONObject, pageNo: Int) {
        try {
            // This line needs the fragment's view; if it is null, the throw is caught and the
            // whole response is dropped.
            showPaginationTotalRec(view!!, "Total records - " + NetworkUtility.getTotalRecords(obj))
            showListView(view)
            val responseArr = NetworkUtility.getPaginationData(obj)
            // mTotalPage is refreshed from every response, cached ones included.
            mTotalPage = NetworkUtility.getTotalNoPages(obj)
            // One array per page, so the cached copy of a page and the server's copy of it give
            // one set of rows.
            mArrList = LayoutUtility.processPageData(mArrList, responseArr, pageNo)
            // For example, pages 1 and 2 of 10 rows each give a 20-row mListArray. A second copy
            // of page 2 replaces the first copy rather than adding to it.
            mListArray = LayoutUtility.getNewArr(mArrList)
            showList()
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * The plan type is the tab's FROM value; the year is the current financial year.
     */
    fun getParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        try {
            params.put("plan_type", mStrFrom)
            params.put("fy", KaroAppController.getInstance().currentFY)
            // The page value is read from mPageNum when the request is built, so getNextPage
            // raises it before calling.
            params.put(Const.Pagination.PAGE_NUM_KEY, mPageNum.toString())
            params.put(Const.Pagination.NO_OF_REC_KEY, KaroAppController.getInstance().noOfRecords)
        } catch (e: Exception) {
            e.stackTrace
        }

        return params
    }

    /**
     * Asks for the next page when the row three from the end is bound, until the last page.
     */
    private fun getNextPage(pos: Int) {
        try {
            // With 20 rows shown, binding position 17 triggers the request. Only that exact
            // position counts, and with fewer than 3 rows no position matches.
            if (pos == mListArray.length() - 3) {
                // For example, on page 2 of 5 this requests page 3. On page 5 of 5, or while a
                // request is outstanding, nothing happens.
                if (mTotalPage > mPageNum && !mPageLoading) {
                    mPageLoading = true
                    mPageNum++
                    getDailyPlanList()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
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

    inner class DailyPlanListAdapter(array: JSONArray) : RecyclerView.Adapter<DailyPlanListAdapter.ViewHolder>() {
        var jsonArr = JSONArray()

        init {
            this.jsonArr = array
        }

        fun setData(array: JSONArray) {
            this.jsonArr = array
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemLayoutView = LayoutInflater.from(mContext).inflate(R.layout.row_daily_plan, parent, false)
            return ViewHolder(itemLayoutView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val selectedObj = jsonArr.optJSONObject(position)
                val planDate = selectedObj.optString("plan_date")
                // The seller for an inward plan, the recycler for an outward one.
                val entityID = selectedObj.optString("entity_id")
                val categoryID = selectedObj.optString("category_id")
                val qty = selectedObj.optString("quantity", "0")
                val remarks = selectedObj.optString("remarks")

                holder.txtPlanDate.setTxt(setDate(planDate))
                setEntityName(entityID, holder.txtEntityName)
                setSubcategoryWithParent(categoryID, holder.txtItem)
                setQty(qty, holder.txtQty)
                holder.txtRemarks.setTxt(remarks)

                // The paging check runs on every bind, so scrolling back past the trigger row can
                // ask again once the earlier request has answered.
                getNextPage(position)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun getItemCount(): Int {
            return jsonArr.length()
        }

        inner class ViewHolder(itemLayoutView: View) : RecyclerView.ViewHolder(itemLayoutView) {
            var txtPlanDate: KaroTextView = itemLayoutView.findViewById(R.id.txtPlanDate)
            var txtEntityName: KaroTextView = itemLayoutView.findViewById(R.id.txtEntityName)
            var txtItem: KaroTextView = itemLayoutView.findViewById(R.id.txtItem)
            var txtQty: KaroTextView = itemLayoutView.findViewById(R.id.txtQty)
            var txtRemarks: KaroTextView = itemLayoutView.findViewById(R.id.txtRemarks)
        }
    }

}
