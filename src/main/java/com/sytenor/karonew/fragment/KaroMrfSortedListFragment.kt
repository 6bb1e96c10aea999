/*
 * Shows a paged list of sorting records for one MRF id, which comes from the fragment's arguments,
 * and lets the user filter them by date range, open a record or add one. A first load reads a
 * cached copy through KaroMRFService and then always asks the server. Each response goes through
 * processResponse, which merges the page into mArrList, rebuilds the flat mListArray and redraws
 * the adapter. Binding a row near the end of the list requests the next page, while applying a
 * filter or a LIST_CHANGE broadcast starts again from page 1. getParams builds every request from
 * the current dates, MRF id and page, so those fields must be set before a load starts.
 */
package com.sytenor.karonew.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroMrfSortAddCategoryActivity
import com.sytenor.karonew.activities.KaroMrfSortedItemDetailActivity
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.filters.KaroMrfFilterFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.DateUtility
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.helpers.ValidateUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import com.sytenor.karonew.interfaces.KaroIRecyclerViewItemClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroRecyclerTouchListener
import com.sytenor.karonew.services.DBService.KaroMRFService

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as the filter dialog's apply listener, so onApply is the only path by which filter choices
 * reach the request parameters.
 */
class KaroMrfSortedListFragment : KaroUIBindBaseFragment(), KaroIApplyFilterClickListener {

    lateinit var mRecyclerView: RecyclerView
    var mFab: FloatingActionButton? = null
    var mAdapter: SellerInvoiceListAdapter? = null
    var mFragmentManager: FragmentManager? = null
    var mFragmentDialog: KaroMrfFilterFragment? = null
    lateinit var mStrFromDate: String
    lateinit var mStrToDate: String
    /**
     * Flat rows shown by the list; the row click handler, onBindViewHolder and getNextPage all
     * index into it by position.
     */
    lateinit var mListArray: JSONArray
    /**
     * Kept between responses; processResponse passes it with the page number to LayoutUtility, and
     * mListArray is rebuilt from the result.
     */
    lateinit var mArrList: ArrayList<JSONArray>
    lateinit var mSelFilterObj: JSONObject
    /**
     * One-based page sent with each request; only getNextPage raises it, and initialize and
     * refreshView put it back to 1.
     */
    var mPageNum: Int = 1
    /**
     * Page count taken from the last response; getNextPage stops asking for pages once mPageNum
     * reaches it.
     */
    var mTotalPage: Int = 0
    var mMenu: Menu? = null
    /**
     * True for a fresh load from page 1. It decides whether the cache path shows the progress bar
     * and is passed to showPaginationNoData; every server response clears it.
     */
    var mOnLoad: Boolean = false
    var mOnListChangeReceiver: BroadcastReceiver? = null

    var mStrFrom = ""
    var mStrMRFID = ""

    /**
     * Called from the LIST_CHANGE receiver. Unlike the first load, it skips the cache and asks the
     * server for page 1 directly, keeping the current date filter and MRF id.
     */
    fun refreshView() {
        mOnLoad = true
        mPageNum = 1
        mListArray = JSONArray()
        mArrList = ArrayList()
        getSortedList()
    }

    /**
     * createAccess comes from the base class and decides whether the add button is shown.
     * mSelFilterObj and both dates are cleared here too, so calling this drops any active filter.
     */
    fun initialize() {
        if (createAccess()) {
            mFab!!.visibility = View.VISIBLE
            mFab!!.setImageResource(R.drawable.ic_action_white_plus)
        }
        mListArray = JSONArray()
        mArrList = ArrayList()
        mSelFilterObj = JSONObject()
        mPageNum = 1
        mStrFromDate = ""
        mStrToDate = ""
        mOnLoad = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_recyclerview, container, false)

        try {
            mRecyclerView = view.findViewById<View>(R.id.list) as RecyclerView
            mFab = view.findViewById<View>(R.id.fab) as FloatingActionButton?

            initialize()

            if (arguments != null) {
                // "From" and "SelObj" are read with non-null assertions, so arguments without them
                // throw and the rest of the setup in this try block is skipped.
                mStrFrom = arguments!!.getString("From")!!
                val selectedObj = JSONObject(arguments!!.getString("SelObj"))
                mStrMRFID = selectedObj.optString("entity_id")

                // This runs after initialize, so it hides the add button even when createAccess
                // made it visible.
                if (mStrFrom == "MRF_SORT_POE")
                    mFab!!.visibility = View.GONE
            }

            // A LIST_CHANGE broadcast reloads the list from page 1. A receiver from an earlier
            // view is unregistered first, and the current one is unregistered in onDestroy.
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

            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!, 1)

            mFragmentManager = childFragmentManager

            // The adapter starts with the empty array from initialize; showList later hands it
            // each rebuilt array.
            mAdapter = SellerInvoiceListAdapter(mListArray)

            // set the adapter
            mRecyclerView.adapter = mAdapter
            // Opening a row sends that row's JSON as a bundle, together with the current "From"
            // value, to the detail screen.
            mRecyclerView.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mRecyclerView, object : KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {
                    try {
                        val dObj = mListArray!!.optJSONObject(position)

                        val intentItemDetail = Intent(mContext!!, KaroMrfSortedItemDetailActivity::class.java)
                        val bundle = KaroUtility.setBundle(dObj)
                        bundle.putString(Const.IntentKeys.FROM, mStrFrom)
                        intentItemDetail.putExtra("SelObj", bundle)
                        startActivityForResult(intentItemDetail, 116)
                    } catch (e: Exception) {
                        e.stackTrace
                    }

                }

                override fun onLongClick(view: View, position: Int) {
                }
            }))

            // fab on click listener
            mFab!!.setOnClickListener {
                // logic to show add details
                val intent = Intent(mContext!!, KaroMrfSortAddCategoryActivity::class.java)

                // The add screen receives "SORT" as its source and the MRF id from the arguments,
                // which stays empty when there were no arguments.
                val bundle = Bundle()
                bundle.putString("From", "SORT")
                bundle.putString("mrf_id", mStrMRFID)
                intent.putExtra("SelObj", bundle)
                startActivityForResult(intent, 15)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {

        try {
            super.onActivityCreated(savedInstanceState)
            // Runs after onCreateView has set up the list and adapter, which the response handling
            // relies on.
            getSortListFromLocal()
        } catch (e: Exception) {
        }

    }

    /**
     * When the cache returns a non-empty object, it is shown at once. The server is asked in both
     * cases, so its result is then processed for the same page. getNextPage also uses this path
     * for later pages.
     */
    fun getSortListFromLocal() {
        try {
            if (mOnLoad)
                showProgressBar(view)
            val mService = KaroMRFService(mContext!!)
            val sortListObj = mService.getSortingListFromCache(getParams(), true)
            if (sortListObj.length() > 0) {
                processResponse(sortListObj, mPageNum)
                getSortedList()
            } else {
                getSortedList()
            }
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    fun getSortedList() {
        try {
            showProgressBar(view)
            val reqPage = mPageNum
            KaroMRFService(mContext!!).getMRFSortList(getParams(), mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    // mPageNum is read when the request is sent, so the rows are filed under the
                    // page that was asked for.
                    processResponse(data as JSONObject, reqPage)
                    mOnLoad = false
                }

                override fun onNoData(data: Any) {
                    // The no-data and failure cases both pass the server message and mOnLoad to
                    // showPaginationNoData before mOnLoad is cleared.
                    showPaginationNoData(view, mRecyclerView, data.toString(), mOnLoad)
                    mOnLoad = false
                }

                override fun onFail(data: Any) {
                    showPaginationNoData(view, mRecyclerView, data.toString(), mOnLoad)
                    mOnLoad = false
                }
            })
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * Any exception here, such as a null view once the fragment's view is gone, is caught, and the
     * list keeps its previous rows.
     */
    private fun processResponse(obj: JSONObject, pageNo: Int) {
        try {
            showPaginationTotalRec(view!!, "Total Records - " + NetworkUtility.getTotalRecords(obj))
            showListView(view)
            val dataArr = NetworkUtility.getPaginationData(obj)
            mTotalPage = NetworkUtility.getTotalNoPages(obj)
            mArrList = LayoutUtility.processPageData(mArrList, dataArr, pageNo)
            mListArray = LayoutUtility.getNewArr(mArrList)
            showList()
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * Both dates start empty and are set only in onApply. The MRF id is empty until the arguments
     * supply it. If a step throws, the map is returned with only the keys set before that step.
     */
    fun getParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        try {
            params["from_date"] = DateUtility.changeKaroFormatToDDMMYYYFormat(mStrFromDate)
            params["to_date"] = DateUtility.changeKaroFormatToDDMMYYYFormat(mStrToDate)
            params["mrf_id"] = mStrMRFID
            // Read at call time, so each request asks for the page that mPageNum holds when
            // getParams runs.
            params[Const.Pagination.PAGE_NUM_KEY] = mPageNum.toString()
            params[Const.Pagination.NO_OF_REC_KEY] = KaroAppController.getInstance().noOfRecords
        } catch (e: Exception) {
            e.stackTrace
        }

        return params
    }

    private fun getNextPage(pos: Int) {

        try {
            // Fires when the row three places from the end is bound and more pages remain.
            // Example: with 20 rows on page 1 of 3, binding position 17 moves to page 2. A list of
            // fewer than three rows never matches.
            if (pos == mListArray.length() - 3 && mTotalPage > mPageNum) {
                mPageNum++
                mRecyclerView.post { getSortListFromLocal() }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so that onCreateOptionsMenu is called and the filter item appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {

        try {
            // Kept so that onApply can pass it to changeMenu after a filter is chosen.
            mMenu = menu
            inflater!!.inflate(R.menu.menu_filter, menu)
            super.onCreateOptionsMenu(menu, inflater)
        } catch (e: Exception) {
        }

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        try {
            when (item!!.itemId) {

                R.id.filter ->

                    try {
                        val bundle = Bundle()
                        bundle.putString("Type", "")

                        // On show filter button click
                        if (mFragmentDialog == null) {
                            // Create DialogFragment and show dialog
                            mFragmentDialog = KaroMrfFilterFragment()
                            mFragmentDialog!!.mApplyListener = this
                            mFragmentDialog!!.arguments = bundle
                            mFragmentDialog!!.show(mFragmentManager!!, mFragmentDialog!!.tag)
                        } else {
                            bundle.putString("SelObj", mSelFilterObj.toString())
                            mFragmentDialog!!.arguments = bundle
                            mFragmentDialog!!.show(mFragmentManager!!, mFragmentDialog!!.tag)
                        }
                    } catch (e: Exception) {
                        e.stackTrace
                    }


                else -> {
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    override fun onApply(obj: Any) {
        try {
            // initialize must run first, because it clears mSelFilterObj and both dates, which are
            // then filled from the chosen filter. It also resets the page to 1 and empties the
            // rows.
            initialize()

            mSelFilterObj = obj as JSONObject
            changeMenu(mSelFilterObj, mMenu!!)

            mStrFromDate = mSelFilterObj.optString("from_date")
            mStrToDate = mSelFilterObj.optString("to_date")

            // Needed again because initialize may have made the add button visible.
            if (mStrFrom == "MRF_SORT_POE")
                mFab!!.visibility = View.GONE

            // Goes straight to the server and skips the cache.
            getSortedList()
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    override fun onResume() {
        try {
            super.onResume()
            // Hides the filter dialog whenever the fragment resumes, if the dialog was ever
            // created.
            mFragmentDialog?.hideDialog()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun showList() {
        try {
            // The adapter gets the same array as mListArray, so getItemCount and onBindViewHolder,
            // which reads mListArray, agree on the row count.
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    // Sums quantity ("QTY") or hours over the workers of every detail entry
    fun getTotalValue(detailArr: JSONArray, key: String): String {

        // Example: two entries, each with one detail whose workers' quantities total 3 and 4.5,
        // give "7.5". Any key other than "QTY" sums "num_hours" instead. If a step throws, for
        // example on a missing "detail" array, the sum reached so far is returned.
        var total = 0.0f

        try {

            for (i in 0 until detailArr.length()) {
                val itemDetailObj: JSONObject = detailArr.optJSONObject(i)
                val detailsArr = itemDetailObj.optJSONArray("detail")
                for (j in 0 until detailsArr.length()) {
                    val detailObj: JSONArray = detailsArr.optJSONObject(j).optJSONArray("workers")

                    val value = if (key == "QTY")
                        NetworkUtility.getTotalQtyFromArray(detailObj, "quantity").toFloat()
                    else
                        NetworkUtility.getTotalQtyFromArray(detailObj, "num_hours").toFloat()
                    total += value
                }
            }
        } catch (e: Exception) {
        }

        return total.toString()
    }

    override fun onDestroy() {
        try {
            super.onDestroy()
            // Pairs with the registration in onCreateView. Failures, such as no receiver having
            // been created, are swallowed.
            LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(mOnListChangeReceiver!!)
        } catch (e: Exception) {
        }

    }

    /**
     * The row count comes from jsonArr, which is set through setData, while rows are read from
     * mListArray. showList keeps both pointing to the same array.
     */
    inner class SellerInvoiceListAdapter(array: JSONArray) : RecyclerView.Adapter<SellerInvoiceListAdapter.ViewHolder>() {

        var jsonArr: JSONArray = array

        fun setData(array: JSONArray) {
            jsonArr = array
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var txtWorkers: KaroTextView = view.findViewById<View>(R.id.txtWorkers) as KaroTextView
            var txtHours: KaroTextView = view.findViewById<View>(R.id.txtHours) as KaroTextView
            var txtDate: KaroTextView = view.findViewById<View>(R.id.txtDate) as KaroTextView
            var qty: KaroTextView = view.findViewById<View>(R.id.txtReceivedQty) as KaroTextView
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val v = LayoutInflater.from(mContext).inflate(R.layout.template_mrf_sorted_list, parent, false)
            return ViewHolder(v)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            try {
                val dataObj = mListArray!!.optJSONObject(position)
                val detailArr = dataObj.optJSONArray("detail")

                // A missing sorting date reaches setDate as an empty string.
                val sortingDate = ValidateUtility.checkStringIsEmpty(dataObj.optString("sorting_date"), "")
                val mrfId = ValidateUtility.checkStringIsEmpty(dataObj.optString("mrf_id"), "")

                holder.txtDate.setTxt(setDate(sortingDate))

                // Quantity is shown only for rows that have a "detail" array. Otherwise the view
                // is cleared.
                if (detailArr != null) {
                    val qty = NetworkUtility.getTotalQtyFromArray(detailArr, "quantity")
                    setQty(qty, holder.qty)
                } else {
                    holder.qty.setTxt("")
                }

                // Binding drives paging, so the next page is requested as the user scrolls near
                // the end of the list.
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
