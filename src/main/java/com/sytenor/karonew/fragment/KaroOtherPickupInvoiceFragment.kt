/*
 * Shows a paged list of pickup invoice records in a RecyclerView, loading each page from a local
 * cache and then from the web service, and merging the pages into one flat JSONArray that the
 * inner adapter binds. mPageNum, mArrList, mListArray and mTotalPage are shared paging state:
 * initialize() and refreshView() reset them to page 1, processResponse() fills them, and binding a
 * row near the end asks for the next page. Filter choices come back from a child dialog through
 * onApply(), and a LIST_CHANGE local broadcast reloads from the web service. Tapping a row opens
 * one of two detail activities, chosen by the "From" argument.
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
import android.widget.LinearLayout

import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroOtherPickupInvoiceDetailActivity
import com.sytenor.karonew.activities.KaroPoeDetailActivity
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.filters.KaroOtherPickupInvoiceFilterFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.DateUtility
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import com.sytenor.karonew.interfaces.KaroIRecyclerViewItemClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroRecyclerTouchListener
import com.sytenor.karonew.services.DBService.KaroBulkConsumerService

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements KaroIApplyFilterClickListener so the filter dialog can hand its selection back
 * through onApply().
 */
class KaroOtherPickupInvoiceFragment : KaroUIBindBaseFragment(), KaroIApplyFilterClickListener {

    lateinit var mRecyclerView: RecyclerView
    var mFab: FloatingActionButton ?= null
    lateinit var mStrEntityID: String
    lateinit var mStrCityID: String
    lateinit var mStrStateID: String
    lateinit var mStrEntityName: String
    lateinit var mStrLspID: String
    lateinit var mStrFY: String
    /**
     * One-based page to request next; getNextPage() raises it, and initialize() and refreshView()
     * set it back to 1.
     */
    var mPageNum: Int = 1
    /**
     * Flat list of every loaded page, rebuilt from mArrList after each response; both row taps and
     * onBindViewHolder index into this field.
     */
    lateinit var mListArray: JSONArray
    /**
     * One JSONArray per loaded page, handed with its page number to
     * LayoutUtility.processPageData().
     */
    lateinit var mArrList: ArrayList<JSONArray>
    var mAdapter: OtherPickUpInvoiceAdapter? = null
    var mOnListChangeReceiver: BroadcastReceiver? = null
    var mFragmentManager: FragmentManager? = null
    var mFragmentDialog: KaroOtherPickupInvoiceFilterFragment? = null
    var mMenu: Menu? = null
    lateinit var mSelFilterObj: JSONObject
    lateinit var mStrFromDate: String
    lateinit var mStrToDate: String
    lateinit var mStrSellerNameSearchKey: String
    /**
     * Holds the FROM argument; "1" or "Allocation" sends row taps to the invoice detail screen,
     * and the value is also passed to the filter dialog as "From".
     */
    var mIsInvoiced: String = ""
    lateinit var mRefNumSearchKey: String
    lateinit var mInvNumSearchKey: String
    private var mSelEntObj: JSONObject = JSONObject()
    /**
     * Page count from the latest response; getNextPage() stops asking once mPageNum reaches it.
     */
    var mTotalPage: Int = 0
    /**
     * True while a first page is loading: it turns on the progress bar and is passed to
     * showPaginationNoData(); every web response sets it back to false.
     */
    var mOnLoad: Boolean = false
    var mIsAllocation: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_recyclerview,container, false)
        try {
            mRecyclerView = view.findViewById(R.id.list) as RecyclerView
            mFab = view.findViewById(R.id.fab) as FloatingActionButton

            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!, 1)
            // initialize() uses mFab, found above, and must set mListArray before the adapter
            // below is built from it.
            initialize()
            var bundle = arguments
            if(null != bundle){
                mIsInvoiced = bundle.getString(Const.IntentKeys.FROM, "")
                if(mIsInvoiced == "Allocation"){
                    mIsAllocation = true
                }
            }

            //Broad cast receiver to refresh the ui
            mOnListChangeReceiver?.let { LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(it) }
            mOnListChangeReceiver = object:BroadcastReceiver(){
                override fun onReceive(context: Context?, intent: Intent?) {
                    try{
                        refreshView()
                    }catch (e: Exception){}
                }
            }

            // Each LIST_CHANGE local broadcast runs refreshView(), which discards loaded pages and
            // refetches page 1 from the web service.
            LocalBroadcastManager.getInstance(mContext!!).registerReceiver(mOnListChangeReceiver!!, IntentFilter(Const.ReceiverKeys.LIST_CHANGE))

            mFragmentManager = childFragmentManager
            // Starts on the current, normally empty, mListArray; showList() later swaps in loaded
            // data.
            mAdapter = OtherPickUpInvoiceAdapter(mListArray)
            mRecyclerView.adapter = mAdapter

            mRecyclerView.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mRecyclerView, object : KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {
                    try {
                        var obj = mListArray.optJSONObject(position)
                        // Invoiced or allocation lists open the invoice detail screen with request
                        // code 116; any other value opens the POE detail screen as editable with
                        // FROM "OTHER_OUTWARD" and request code 111.
                        if (mIsInvoiced == "1" || mIsAllocation) {
                            var intent = Intent(mContext!!, KaroOtherPickupInvoiceDetailActivity::class.java)
                            if(mIsAllocation)
                                // Puts the tag into the list entry itself, so the "From" key stays
                                // on that item in mListArray.
                                obj.put("From", "Allocation")
                            else
                                obj.put("From", "Invoice")
                            intent.putExtra("SelObj", KaroUtility.setBundle(obj))
                            startActivityForResult(intent, 116)
                        } else {
                            var intent = Intent(mContext!!, KaroPoeDetailActivity::class.java)
                            var bundle = KaroUtility.setBundle(obj)
                            bundle.putString(Const.IntentKeys.FROM, "OTHER_OUTWARD")
                            bundle.putBoolean("IsReadOnly", false)
                            intent.putExtra("SelObj", bundle)
                            startActivityForResult(intent, 111)
                        }
                    } catch (e: Exception) {
                        e.stackTrace
                    }
                }

                override fun onLongClick(view: View, position: Int) {
                }
            }))
        }catch (e: Exception){
            e.printStackTrace()
        }
        return view
    }

    fun getData(){
        // Loads only while mOnLoad is true, as initialize() and refreshView() leave it.
        if(mOnLoad) {
            getOtherPickupInvoiceListFromLocal()
        }
    }

    fun refreshView(){
        mOnLoad = true
        mPageNum = 1
        mListArray = JSONArray()
        mArrList = ArrayList<JSONArray>()
        getOtherPickupInvoiceListFromWS()
    }

    /**
     * Resets paging, lists and filter fields; onApply() relies on this so filters missing from the
     * new selection fall back to empty strings.
     */
    fun initialize(){
        mFab!!.setImageResource(R.drawable.ic_action_white_plus)
        mFab!!.visibility = View.GONE
        mListArray = JSONArray()
        mArrList = ArrayList<JSONArray>()
        mSelFilterObj = JSONObject()
        mPageNum = 1
        mStrFromDate = ""
        mStrToDate = ""
        mStrCityID = ""
        mStrStateID = ""
        mStrEntityName = ""
        mStrLspID = ""
        mStrFY = ""
        mInvNumSearchKey = ""
        mOnLoad = true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try{
            super.onActivityCreated(savedInstanceState)
            // In allocation mode the list is loaded as soon as the activity exists.
            if(mIsAllocation){
                getData()
            }
        }catch (e: Exception){

        }
    }

    fun getOtherPickupInvoiceListFromLocal(){
        try {
            if(mOnLoad){
                // The progress bar appears only for a first load, not for later pages.
                showProgressBar(view)
            }
            var params = getParams()
            // A cached page is shown at once when present; either way the web service is asked for
            // the same mPageNum afterwards.
            var obj =  KaroBulkConsumerService(mContext!!).getOtherPickupInvoiceListByPageFromCache(params, true)
            if(obj.length() > 0){
                processResponse(obj, mPageNum)
                getOtherPickupInvoiceListFromWS()
            }else{
                getOtherPickupInvoiceListFromWS()
            }
        }catch (e: Exception){
            e.stackTrace
        }
    }

    fun getOtherPickupInvoiceListFromWS(){
        try {
            var params = getParams()
            // Captures the page at request time, so if getNextPage() raises mPageNum before this
            // reply arrives, the data is still filed under the page it was asked for.
            val reqPage = mPageNum
            KaroBulkConsumerService(mContext!!).getOtherPickupInvoiceListByPage(params, mContext!!, object: KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    processResponse(data as JSONObject, reqPage)
                    // After the first reply, later page loads skip the progress bar and use the
                    // paginated no-data display.
                    mOnLoad = false

                }
                override fun onNoData(data: Any) {
                    showPaginationNoData(view, mRecyclerView, data.toString(), mOnLoad)
                    mOnLoad = false
                }
                override fun onFail(data: Any) {
                    showPaginationNoData(view, mRecyclerView, data.toString(), mOnLoad)
                    mOnLoad = false
                }
            })

        }catch (e: Exception){
            e.stackTrace
        }
    }


    private fun processResponse(obj: JSONObject, pageNo: Int){
        try{
            // Needs the fragment view; if the reply arrives after the view is gone, view!! throws
            // and the catch below swallows it.
            showPaginationTotalRec(view!!, "Total records - " + NetworkUtility.getTotalRecords(obj))
            showListView(view)
            val paginationData = NetworkUtility.getPaginationData(obj)
            mTotalPage = NetworkUtility.getTotalNoPages(obj)
            // Stores this page under its number in mArrList, then flattens every page into
            // mListArray for the adapter.
            mArrList = LayoutUtility.processPageData(mArrList, paginationData, pageNo)
            mListArray = LayoutUtility.getNewArr(mArrList)
            showList()
        }catch (e: Exception){
            e.stackTrace
        }
    }

    fun getParams():HashMap<String, String>{
        var params = HashMap<String, String>()
        try {
            // Dates are kept in the app's display format and converted here; they are empty
            // strings until a filter sets them.
            params.put("from_date", DateUtility.changeKaroFormatToDDMMYYYFormat(mStrFromDate))
            params.put("to_date", DateUtility.changeKaroFormatToDDMMYYYFormat(mStrToDate))
            params.put("fy", mStrFY)
            params.put("lsp_id", mStrLspID)
            // Sends the user's own entity ID only when the logged-in entity type is RECYCLER;
            // everyone else sends an empty recycler_id.
            params.put("recycler_id", if(loggedInUserEntityType == Const.EntityType.RECYCLER) loggedInUserEntityID else "")
            // month, wh_id and is_direct are always sent empty.
            params.put("month", "")
            params.put("invoice_number_key", mInvNumSearchKey)
            params.put("wh_id", "")
            params.put("is_direct", "")
            // Page number and page size come from mPageNum and the app-wide record count.
            params.put(Const.Pagination.PAGE_NUM_KEY, mPageNum.toString())
            params.put(Const.Pagination.NO_OF_REC_KEY, KaroAppController.getInstance().getNoOfRecords())
        }catch (e:Exception){
            e.stackTrace
        }
        return params
    }

    private fun getNextPage(pos: Int){
        try {
            // Fires when the row bound is third from the end: with 20 rows loaded, binding
            // position 17 asks for page 2 if mTotalPage is above 1. With fewer than 3 rows the
            // target is negative, so no further page is requested.
            if(pos == (mListArray.length() - 3)){
                if(mTotalPage > mPageNum){
                    mPageNum = mPageNum + 1
                    // Deferred with post because changing adapter data while RecyclerView is
                    // binding or laying out rows is not allowed.
                    mRecyclerView.post { getOtherPickupInvoiceListFromLocal() }
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Required for onCreateOptionsMenu() to be called, which adds the filter item.
        setHasOptionsMenu(true)
    }
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        try {
            // Kept for changeMenu() in onApply(), which needs the menu to exist.
            mMenu = menu
            inflater.inflate(R.menu.menu_filter, menu)
            super.onCreateOptionsMenu(menu, inflater)
        }catch (e: Exception){

        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        try {
            var itemId = item!!.itemId
            if (itemId == R.id.filter) {
                try {
                    var bundle = Bundle()
                    bundle.putString("From", mIsInvoiced)
                    // The first open builds the dialog and sets this fragment as listener; later
                    // opens reuse it and pass the current selection as a JSON string under
                    // "SelObj".
                    if (mFragmentDialog == null) {
                        mFragmentDialog = KaroOtherPickupInvoiceFilterFragment()
                        mFragmentDialog!!.mApplyListener = this
                        mFragmentDialog!!.arguments = bundle
                        mFragmentDialog!!.show(mFragmentManager, mFragmentDialog!!.tag)

                    }else {
                        bundle.putString("SelObj", mSelFilterObj.toString())
                        mFragmentDialog!!.arguments = bundle
                        mFragmentDialog!!.show(mFragmentManager, mFragmentDialog!!.tag)
                    }
                }catch (e: Exception){
                    e.stackTrace
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
        // Returns false for every item, the filter item included.
        return false
    }


    override fun onApply(obj: Any) {
        try {
            initialize()
            // The dialog must return a JSONObject; any other type fails the cast and the filter is
            // not applied.
            mSelFilterObj = obj as JSONObject
            changeMenu(mSelFilterObj, mMenu!!)
            mStrFY = mSelFilterObj.optString("FY")
            mStrLspID = mSelFilterObj.optString("Lsp_Id")
            mStrFromDate = mSelFilterObj.optString("From_Date")
            mStrToDate = mSelFilterObj.optString("To_Date")
            mInvNumSearchKey = mSelFilterObj.optString("Inv_No")
            // Reloads from page 1 with the new filters, first from cache and then from the web
            // service.
            getOtherPickupInvoiceListFromLocal()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    override fun onResume() {
        try{
            super.onResume()
            // Hides the filter dialog if it was created and is still showing when the fragment
            // resumes.
            mFragmentDialog?.hideDialog()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    fun showList() {
        try{
            // setData() swaps the array that getItemCount() counts, so the row count matches
            // mListArray.
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        }catch (e: Exception){
            e.stackTrace
        }
    }

    inner class OtherPickUpInvoiceAdapter(array: JSONArray) : RecyclerView.Adapter<OtherPickUpInvoiceAdapter.ViewHolder>() {
        var jsonArr: JSONArray = array

        fun setData(array: JSONArray){
            jsonArr = array
        }
        override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ViewHolder {
            var v = LayoutInflater.from(mContext).inflate(R.layout.template_other_pickup_invoice_list, viewGroup, false)
            return ViewHolder(v)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                // Reads from mListArray, not jsonArr; showList() keeps the two pointing at the
                // same array.
                val obj = mListArray.optJSONObject(position)
                // The quantity-count block is hidden, so txtItemCount never shows.
                holder.layoutQtyNum.visibility = View.GONE
                holder.txtKaroInvNum.setTxt(obj.optString("invoice_number"))
                val invDate = obj.optString("invoice_date")
                var convertedDate = DateUtility.changeResponseDateToKaroDateFormat(invDate)
                holder.txtInvDate.setTxt(convertedDate!!)
                setEntityName(obj.optString("recycler_id"), holder.txtName)
                val jsonArray = obj.optJSONArray("detail")
                // Sums "quantity" over the "detail" entries; the total is shown as a float string,
                // so a total of 5 appears as "5.0".
                val total_qty = NetworkUtility.getTotalQtyFromArray(jsonArray, "quantity")
                setQty(total_qty.toFloat().toString(), holder.txtQty)
                setPrice(obj.optString("invoice_total_amount"), holder.txtPrice)
                // Each bind checks whether this row should trigger the next page.
                getNextPage(position)
            }catch (e: Exception){
                e.printStackTrace()
            }
        }

        override fun getItemCount(): Int {
            return jsonArr.length()
        }

        /**
         * Looks up each row view once when the holder is created, so binding only sets text.
         */
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            lateinit var txtKaroInvNum: KaroTextView
            lateinit var txtInvDate: KaroTextView
            lateinit var txtItemCount: KaroTextView
            lateinit var txtQty: KaroTextView
            lateinit var txtName: KaroTextView
            lateinit var layoutQtyNum: LinearLayout
            lateinit var txtPrice: KaroTextView

            init {
                txtKaroInvNum = view.findViewById(R.id.txtKaroInvNum) as KaroTextView
                txtInvDate = view.findViewById(R.id.txtInvDate) as KaroTextView
                txtItemCount = view.findViewById(R.id.txtQtyNum) as KaroTextView
                txtQty = view.findViewById(R.id.txtQuantity) as KaroTextView
                txtName = view.findViewById(R.id.txtName) as KaroTextView
                layoutQtyNum = view.findViewById(R.id.layoutQtyNum) as LinearLayout
                txtPrice = view.findViewById(R.id.txtPrice) as KaroTextView
            }
        }
    }
    override fun onDestroy() {
        try {
            super.onDestroy()
            // Pairs with the registration in onCreateView; an exception here, such as a null
            // receiver, is swallowed.
            LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(mOnListChangeReceiver!!)
        }catch (e: Exception){

        }
    }
}
