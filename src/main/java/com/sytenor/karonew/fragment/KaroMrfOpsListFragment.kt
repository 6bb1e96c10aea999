/*
 * Shows a paged list of MRF ops records for the one entity whose entity_id arrives in the fragment
 * arguments, filling it from a local cache first and then from the network. getParams builds each
 * request from the filter dates, that id and the current page, and every response goes through
 * processResponse. processResponse merges the page into per-page storage, flattens it into
 * mListArray and pushes that array to the adapter. Binding a row near the end of the list loads
 * the next page. A LIST_CHANGE local broadcast or an applied filter resets paging to page 1 and
 * fetches again, while taps open the detail or add screens.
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
import com.sytenor.karonew.activities.KaroMrfOpsAddCategoryActivity
import com.sytenor.karonew.activities.KaroMrfOpsDetailActivity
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

class KaroMrfOpsListFragment : KaroUIBindBaseFragment(), KaroIApplyFilterClickListener {
    /**
     * One-based page number sent with each request; getNextPage increments it, and initialize and
     * refreshView reset it to 1.
     */
    var mPageNum = 1
    /**
     * True while a fresh list is loading its first page; only then is the progress bar shown, and
     * every getOpsList callback clears it.
     */
    var mOnLoad: Boolean = false
    /**
     * Page count reported by the last processed response; getNextPage stops requesting once
     * mPageNum reaches it.
     */
    var mTotalPage = 0
    var mAdapter: SellerInvoiceListAdapter ?= null
    lateinit var mRecyclerView: RecyclerView
    var mOnListChangeReceiver: BroadcastReceiver ?= null
    /**
     * Holds one JSONArray per loaded page, as returned by LayoutUtility.processPageData;
     * mListArray is the flattened result that rows and clicks read.
     */
    lateinit var mArrList: ArrayList<JSONArray>
    lateinit var mListArray: JSONArray
    lateinit var mStrToDate: String
    lateinit var mStrFromDate: String
    /**
     * Last filter applied through onApply; it is handed back to the filter dialog so later
     * openings receive the previous selection.
     */
    lateinit var mSelFilterObj: JSONObject
    var mFragmentManager: FragmentManager ?= null
    var mFragmentDialog: KaroMrfFilterFragment ?= null
    var mMenu:Menu ?= null
    var mFab:FloatingActionButton ?= null
    /**
     * Taken from entity_id in the SelObj argument; it is sent as mrf_id in every request and
     * passed to the add screen.
     */
    var mStrMRFID:String = ""
    var mStrFrom: String = ""
    /**
     * Blocks further next-page requests while one is pending; every getOpsList callback clears it.
     */
    private var mPageLoading = false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_recyclerview, container, false)
        try {
            mRecyclerView = view.findViewById<View>(R.id.list) as RecyclerView
            mFab = view.findViewById(R.id.fab)
            // Must run before the adapter is created, because it sets the mListArray the adapter
            // starts with; it may also show the FAB, which the POE check below can hide again.
            initialize()
            val bundle = getArguments()
            if (bundle != null) {
                // When arguments exist, From and SelObj are expected; if one is missing, the
                // exception jumps to the outer catch and skips the receiver, adapter and click
                // setup below.
                mStrFrom= bundle.getString("From")!!
                val obj = JSONObject(bundle.getString("SelObj"))
                mStrMRFID = obj.optString("entity_id")
                // In MRF_OPS_POE mode the add button stays hidden even when createAccess allowed
                // it.
                if(mStrFrom == "MRF_OPS_POE"){
                    mFab!!.visibility = View.GONE
                }
            }
            // Dropping any receiver left from an earlier view keeps a single registration when the
            // view is recreated.
            if (mOnListChangeReceiver != null) {
                LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(mOnListChangeReceiver!!)
            }
            mOnListChangeReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    try {
                        // Any LIST_CHANGE broadcast restarts the list from page 1, using the
                        // network only.
                        refreshView()
                    } catch (e: Exception) {}

                }
            }
            LocalBroadcastManager.getInstance(mContext!!).registerReceiver((mOnListChangeReceiver)!!, IntentFilter(Const.ReceiverKeys.LIST_CHANGE))
            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!, 1)
            mFragmentManager = childFragmentManager
            mAdapter = SellerInvoiceListAdapter(mListArray)
            mRecyclerView.adapter = mAdapter
            mRecyclerView.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mRecyclerView, object : KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {
                    try {
                        // The position indexes mListArray, the same flattened array the adapter
                        // binds rows from.
                        val kaloriObj = mListArray.optJSONObject(position)
                        val intent = Intent(mContext!!, KaroMrfOpsDetailActivity::class.java)
                        val bundle = KaroUtility.setBundle(kaloriObj)
                        bundle.putString(Const.IntentKeys.FROM, mStrFrom)
                        intent.putExtra("SelObj", bundle)
                        startActivityForResult(intent, 116)
                    } catch(e: Exception) {
                        e.stackTrace
                    }

                }

                override fun onLongClick(view: View, position: Int) {

                }
            }))
            mFab!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent(mContext!!, KaroMrfOpsAddCategoryActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("From", "OPS")
                    bundle.putString("mrf_id", mStrMRFID)
                    intent.putExtra("SelObj", bundle)
                    startActivityForResult(intent, 15)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return view
    }
    /**
     * Clears the pages and resets to page 1 with mOnLoad set, so the progress bar shows; the cache
     * is not consulted.
     */
    fun refreshView(){
        mOnLoad = true
        mPageNum = 1
        mListArray = JSONArray()
        mArrList = ArrayList()
        getOpsList()
    }
    /**
     * Resets paging, data, dates and filter to their defaults; onCreateView and onApply both rely
     * on it before fetching.
     */
    fun initialize() {
        if(createAccess()){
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
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            // First load after the activity exists: cached data first, then the network.
            getOpsListFromLocal()
        } catch (e: Exception) {

        }
    }
    /**
     * Reads the cache synchronously for the current params and renders it straight away when it is
     * non-empty. Both branches then fetch the same page from the network, whose response is
     * processed for that page again.
     */
    fun getOpsListFromLocal(){
        try {
            if (mOnLoad) {
                showProgressBar(view)
            }
            val arguments = getParams()
            val karoMrfService = KaroMRFService(mContext!!)
            val openListFromCache =karoMrfService.getOpsListFromCache(arguments, true)
            if(openListFromCache.length() > 0){
                processResponse(openListFromCache, mPageNum)
                getOpsList()
            }
            else {
                getOpsList()
            }
        } catch(e: Exception) {
            e.stackTrace
        }
    }
    fun getOpsList() {
        try {
            if (mOnLoad) {
                showProgressBar(view)
            }
            // Captured at request time so the response is merged into the page that was asked for,
            // even if mPageNum has been reset before the callback runs.
            val reqPage = mPageNum
            val arguments = getParams()
            val karoMRFService = KaroMRFService(mContext!!)
            karoMRFService.getMRFOpsList(arguments, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    val obj = data as JSONObject
                    processResponse(obj, reqPage)
                    mPageLoading = false
                    mOnLoad = false
                }
                override fun onNoData(data: Any) {
                    // The no-data message gets mOnLoad before it is cleared, so the call can tell
                    // a first load from a later page.
                    showPaginationNoData(view, mRecyclerView, data.toString(), mOnLoad)
                    mPageLoading = false
                    mOnLoad = false
                }
                override fun onFail(data: Any) {
                    mPageLoading = false
                    showPaginationNoData(view, mRecyclerView, data.toString(), mOnLoad)
                    mOnLoad = false
                }
            })
        } catch(e: Exception) {
            e.stackTrace
        }

    }
    private fun processResponse(obj: JSONObject, pageNo: Int) {
        try {
            // A missing view makes view!! throw into the catch, and then nothing of the response
            // is shown.
            showPaginationTotalRec(view!!, "Total Records - " + NetworkUtility.getTotalRecords(obj))
            showListView(view)

            val mDataArray = NetworkUtility.getPaginationData(obj)
            mTotalPage = NetworkUtility.getTotalNoPages(obj)
            // Page pageNo is stored in its own slot of mArrList, then all pages are flattened into
            // mListArray for the adapter and click handler.
            mArrList = LayoutUtility.processPageData(mArrList, mDataArray, pageNo)
            mListArray = LayoutUtility.getNewArr(mArrList)

            showList()
        } catch(e: Exception) {
            e.stackTrace
        }

    }
    /**
     * Dates stay empty until a filter is applied; they are converted from the app's stored format
     * before sending, and the page size comes from KaroAppController.
     */
    fun getParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        try {
            params.put("from_date", DateUtility.changeKaroFormatToDDMMYYYFormat(mStrFromDate))
            params.put("to_date", DateUtility.changeKaroFormatToDDMMYYYFormat(mStrToDate))
            params.put("mrf_id", mStrMRFID)
            params.put(Const.Pagination.PAGE_NUM_KEY, mPageNum.toString())
            params.put(Const.Pagination.NO_OF_REC_KEY, KaroAppController.getInstance().noOfRecords)
        } catch(e: Exception) {
            e.stackTrace
        }
        return params
    }
    // Loads the next page once the list is bound close to its last item
    private fun getNextPage(pos: Int) {
        try {
            // Fires only when the bound position is exactly three before the end: with 20 rows
            // loaded, binding position 17 asks for page 2 if mTotalPage is above 1. Lists shorter
            // than three rows never page, since length minus 3 is negative.
            if (pos == mListArray.length() - 3) {
                if (mTotalPage > mPageNum && !mPageLoading) {
                    mPageNum++
                    mPageLoading = true
                    // Posting to the RecyclerView runs the load after the current bind pass rather
                    // than inside onBindViewHolder.
                    mRecyclerView.post { getOpsListFromLocal() }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        try {
            mMenu = menu
            inflater!!.inflate(R.menu.menu_filter, menu)
            super.onCreateOptionsMenu(menu, inflater)
        } catch (e: Exception) {}

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        try {
            var i = item!!.getItemId()
            // Only the filter item is handled, and false is returned even after the dialog opens.
            if (i == R.id.filter) {

                try {
                    val bundle = Bundle()
                    bundle.putString("Type", "")
                    // The dialog is created once and reused: the first showing gets no SelObj, and
                    // later showings get the last applied filter as JSON text.
                    if (mFragmentDialog == null) {
                        mFragmentDialog = KaroMrfFilterFragment()
                        mFragmentDialog!!.mApplyListener = this
                        mFragmentDialog!!.arguments = bundle
                        mFragmentDialog!!.show(mFragmentManager, mFragmentDialog!!.tag)
                    } else {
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

        return false
    }

    /**
     * Called by the filter dialog with a JSONObject. initialize clears the list and returns to
     * page 1 before the new from_date and to_date are read, so the fetch starts fresh.
     */
    override fun onApply(obj: Any) {
        try {
            initialize()
            mSelFilterObj = obj as JSONObject
            // Needs mMenu from onCreateOptionsMenu; if it is null, the !! throws into the catch
            // and no fetch happens.
            changeMenu(mSelFilterObj, mMenu!!)
            mStrFromDate = mSelFilterObj.optString("from_date")
            mStrToDate = mSelFilterObj.optString("to_date")
            // initialize may have shown the FAB again, so the POE rule is applied once more.
            if(mStrFrom.equals("MRF_OPS_POE")){
                mFab!!.visibility = View.GONE
            }
            getOpsList()
        } catch (e: Exception) {
            e.stackTrace
        }


    }

    override fun onResume() {
        try {
            super.onResume()
            if (mFragmentDialog != null)
                // Closes the reused filter dialog when the fragment resumes, if one was created.
                mFragmentDialog!!.hideDialog()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    fun showList() {
        try {
            // Replacing the adapter's array keeps getItemCount in line with mListArray, which
            // onBindViewHolder reads.
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        } catch(e: Exception) {
            e.stackTrace
        }
    }
    /**
     * Adds up, over each item's detail entries, the totals NetworkUtility.getTotalQtyFromArray
     * gives for their workers arrays. It uses quantity when key is QTY and num_hours otherwise.
     * For totals of 3 and 4.5 it returns "7.5"; an exception stops the loop and returns the sum
     * reached so far.
     */
    fun getTotalValue(detailArr: JSONArray, key:String): String{
        var value = 0f
        try{
            for(i in 0 until detailArr .length()){
                val obj = detailArr .optJSONObject(i)
                val detailsArr = obj.optJSONArray("detail")
                for(j in 0 until detailsArr.length()){
                    val detailsObj = detailsArr.optJSONObject(j)
                    val workerArr = detailsObj.optJSONArray("workers")
                    if(key.equals("QTY")){
                        value += NetworkUtility.getTotalQtyFromArray(workerArr, "quantity").toFloat()
                    }
                    else{
                        value += NetworkUtility.getTotalQtyFromArray(workerArr, "num_hours").toFloat()
                    }
                }
            }
        }
        catch (e:Exception){

        }
        return value.toString()
    }

    override fun onDestroy() {
        try {
            super.onDestroy()
            // Pairs with the registration in onCreateView; if mContext or the receiver is null,
            // the catch swallows the error.
            LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(mOnListChangeReceiver!!)
        } catch (e: Exception) {
        }

    }
    /**
     * Builds rows from the array set through setData; showList gives it the same array that
     * onBindViewHolder reads by position.
     */
    inner class SellerInvoiceListAdapter (array: JSONArray): RecyclerView.Adapter<SellerInvoiceListAdapter.ViewHolder>() {

        var jsonArr: JSONArray = JSONArray()
        init {
            jsonArr = array
        }
        fun setData(array: JSONArray){
            jsonArr=  array
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.template_mrf_ops_list, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                // Reads the fragment's mListArray, not jsonArr; showList keeps both pointing at
                // one array.
                val kaloriObj = mListArray.optJSONObject(position)
                val detailArr = kaloriObj.optJSONArray("detail")
                val invoiceDate = ValidateUtility.checkStringIsEmpty(kaloriObj.optString("ops_date"), "")
                ValidateUtility.checkStringIsEmpty(kaloriObj.optString("mrf_id"), "")
                holder.txtDate.setTxt(setDate(invoiceDate))
                if(detailArr != null){
                    // Sums the quantity fields of the item's detail array into the
                    // received-quantity view; rows without detail skip this step.
                    val totalQty = NetworkUtility.getTotalQtyFromArray(detailArr, "quantity")
                    setQty(totalQty, holder.qty)
                }
                // Each bind checks whether this position should trigger the next page load.
                getNextPage(position)
            }
            catch (e: Exception){
                e.printStackTrace()
            }

        }

        override fun getItemCount(): Int {
            return jsonArr.length()
        }

        /**
         * Caches the four text views of template_mrf_ops_list once per inflated row;
         * onBindViewHolder sets only the date and quantity ones.
         */
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var txtWorkers: KaroTextView
            var txtHours: KaroTextView
            var txtDate: KaroTextView
            var qty: KaroTextView

            init {
                this.txtWorkers = view.findViewById<View>(R.id.txtWorkers) as KaroTextView
                this.txtHours = view.findViewById<View>(R.id.txtHours) as KaroTextView
                this.txtDate = view.findViewById<View>(R.id.txtDate) as KaroTextView
                this.qty = view.findViewById<View>(R.id.txtReceivedQty) as KaroTextView
            }
        }
    }
}
