/*
 * Shows a paged list of inward seller-invoice verification records, with a filter dialog and a
 * reload whenever a list-change broadcast arrives. A load reads the local cache first and then
 * always calls the web service. Each request is built by getParams from the filter fields and
 * mPageNum. Each response goes through processResponse, which merges the page into mArrList,
 * flattens all pages into mListArray and rebinds the adapter. Binding a row near the end calls
 * getNextPage, which raises mPageNum and requests the next page. initialize must run before any
 * load, because it creates the lateinit lists and sets mOnLoad.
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
import com.sytenor.karonew.activities.KaroPOEVerificationDetailActivity
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.filters.KaroPOEVerificationFilterFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.DateUtility
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import com.sytenor.karonew.interfaces.KaroIRecyclerViewItemClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroRecyclerTouchListener
import com.sytenor.karonew.services.DBService.KaroVerificationService

import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * Registers itself as the filter dialog's apply listener, so onApply receives the chosen filter.
 */
class KaroPOEVerificationInwardFragment : KaroUIBindBaseFragment(), KaroIApplyFilterClickListener {

    /**
     * Created once in onCreateView; showList later swaps the array it reads.
     */
    var mAdapter: InwardMovementListAdapter? = null

    /**
     * Flattened rows of every loaded page; both the adapter and the row click handler index into
     * it by position.
     */
    lateinit var mListArray: JSONArray
    /**
     * One JSONArray per loaded page, kept with its page number by LayoutUtility.processPageData
     * and flattened into mListArray.
     */
    lateinit var mArrList: ArrayList<JSONArray>

    /**
     * Reloads the list on a LIST_CHANGE local broadcast; it is registered in onCreateView and
     * unregistered in onDestroy.
     */
    var mOnListChangeReceiver: BroadcastReceiver? = null

    /**
     * Page sent with each request; initialize and refreshView reset it to 1, and getNextPage
     * raises it.
     */
    var mPageNum = 1
    /**
     * Page count taken from the last response; getNextPage stops requesting once mPageNum reaches
     * it.
     */
    var mTotalPage = 0
    /**
     * Set true by initialize and refreshView, then cleared by any response; it gates the progress
     * bar and getData, and is passed to the no-data and error views.
     */
    var mOnLoad: Boolean = false

    /**
     * Taken from the FROM argument; when it equals ASSIGNED_TO, the query uses current_assignee,
     * the row shows the Assigned By label, and the list loads on creation.
     */
    var mStrType = ""
    /**
     * Filter values copied from the applied filter in onApply, cleared to empty by initialize, and
     * sent as status_id and search_key.
     */
    var mStrStatusID = ""
    var mStrSearchInvNum = ""

    /**
     * Empty until a filter is applied; getParams converts the dates with DateUtility before
     * sending them.
     */
    lateinit var mStrFromDate: String
    lateinit var mStrToDate: String

    /**
     * Last applied filter, passed back to the reused filter dialog as the SelObj argument.
     */
    lateinit var mSelFilterObj: JSONObject
    lateinit var mRecyclerView: RecyclerView
    lateinit var mFab: FloatingActionButton

    var mFragmentManager: FragmentManager? = null
    /**
     * Created on the first filter tap and reused after that.
     */
    var mFragmentDialog: KaroPOEVerificationFilterFragment? = null

    /**
     * Saved in onCreateOptionsMenu so that onApply can hand it to changeMenu.
     */
    var mMenu: Menu? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView: View = inflater.inflate(R.layout.fragment_recyclerview, container, false)

        try {

            mRecyclerView = rootView.findViewById(R.id.list)
            mFab = rootView.findViewById(R.id.fab)
            mFragmentManager = childFragmentManager
            mFab.visibility = View.GONE
            // Must run before the adapter is built below, because the adapter is constructed with
            // the lateinit mListArray that this creates.
            initialize()

            val i: Bundle? = arguments
            if(i != null) {
                // Falls back to an empty string when the argument is missing, which selects the
                // non-assigned query.
                mStrType = i.getString(Const.IntentKeys.FROM,"")
            }

            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!, 1)
            mAdapter = InwardMovementListAdapter(mListArray)
            mRecyclerView.adapter = mAdapter

            mRecyclerView.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!,mRecyclerView,object : KaroIRecyclerViewItemClickListener{
                override fun onClick(view: View, position: Int) {
                    try {

                        // The position indexes mListArray, which is the same flattened array the
                        // adapter displays.
                        val mSelObj = mListArray.optJSONObject(position)

                        val i = Intent(mContext!!,KaroPOEVerificationDetailActivity::class.java)
                        val mBundle = KaroUtility.setBundle(mSelObj)
                        // Marks the detail screen as opened from the inward list.
                        mBundle.putString("From","INWARD")
                        i.putExtra("SelObj",mBundle)
                        startActivityForResult(i,111)
                    }catch (e: Exception){
                        e.stackTrace
                    }
                }
                override fun onLongClick(view: View, position: Int) {

                }
            }
            ))


            // Removes any receiver left from an earlier onCreateView, so that only one stays
            // registered.
            mOnListChangeReceiver?.let { LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(it) }
            mOnListChangeReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    try {
                        // Any LIST_CHANGE broadcast reloads from page 1 over the network and skips
                        // the cache.
                        refreshView()

                    } catch (e: Exception) {
                    }
                }
            }
            LocalBroadcastManager.getInstance(mContext!!)
                .registerReceiver(mOnListChangeReceiver!!, IntentFilter(Const.ReceiverKeys.LIST_CHANGE))

        } catch (e: Exception) {
            e.stackTrace
        }
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            // Only the assigned-to list loads on creation; the other type waits for a filter apply
            // or a broadcast.
            if(mStrType == Const.Verification.ASSIGNED_TO) {
                getData()
            }
        }catch (e: Exception){

        }
    }

    fun getData(){
        // mOnLoad is true after initialize, so this runs on first creation; after a response has
        // cleared it, this does nothing.
        if(mOnLoad) {
            getVerificationListFromLocal()
        }
    }

    fun refreshView() {
        // Paging is reset and both lists are replaced before the request, so the page-1 response
        // rebuilds the list from scratch.
        mOnLoad = true
        mPageNum = 1
        mListArray = JSONArray()
        mArrList = ArrayList<JSONArray>()
        getVerificationListFromWS()
    }

    fun initialize(){
        try{
            mListArray = JSONArray()
            mArrList = ArrayList<JSONArray>()
            mSelFilterObj = JSONObject()

            mStrStatusID = ""
            mStrSearchInvNum = ""
            mPageNum = 1

            mStrFromDate = ""
            mStrToDate = ""

            mOnLoad = true
        }catch (e: Exception){
            e.stackTrace
        }
    }

    fun getVerificationListFromLocal(){
        try {

            if(mOnLoad){
                // The progress bar appears only for loads that start with mOnLoad set, not for
                // later pages.
                showProgressBar(view)
            }

            val mParam = getParams()
            var srObj = KaroVerificationService(mContext!!)

            val mRspObj = srObj.getVerificationListFromCache(mParam,true)

            // Cached rows are shown at once for the current page; the network call runs in both
            // branches, and its response is merged for the same page.
            if(mRspObj.length() > 0){
                processResponse(mRspObj,mPageNum)
                getVerificationListFromWS()
            }else {
                getVerificationListFromWS()
            }

        }catch (e: Exception){
            e.stackTrace
        }
    }

    fun getVerificationListFromWS() {
        try {
            val mParam = getParams()
            // Captures the page at request time, so the response is filed under the page it asked
            // for even if mPageNum has moved on meanwhile.
            val reqPage = mPageNum

            val srObj = KaroVerificationService(mContext!!)
            srObj.getVerificationList(mParam,mContext!!,object :
                KaroIResponseHandler {
                override fun onSuccess(objData: Any) {
                    val response = objData as JSONObject
                    processResponse(response,reqPage)
                    // Each of the three outcomes clears mOnLoad, which turns later getData calls
                    // into no-ops.
                    mOnLoad = false
                }

                override fun onNoData(objData: Any) {
                    showPaginationNoData(view, mRecyclerView, objData.toString(), mOnLoad)
                    mOnLoad = false
                }

                override fun onFail(objData: Any) {
                    showPaginationDataError(view, mRecyclerView, objData.toString(), mOnLoad)
                    mOnLoad = false
                }
            })

        } catch (e: Exception) {
            e.stackTrace
        }
    }


    fun processResponse(mResponse: JSONObject, pageNum: Int) {
        try {

            // If the view is already gone, view!! throws, and the catch below drops this response.
            showPaginationTotalRec(view!!,"Total records - "+ NetworkUtility.getTotalRecords(mResponse))
            showListView(view)
            val mData = NetworkUtility.getPaginationData(mResponse)

            mTotalPage = NetworkUtility.getTotalNoPages(mResponse)
            // The page is handed over together with pageNum; getNewArr then rebuilds the flat
            // array that getNextPage and the click handler read.
            mArrList = LayoutUtility.processPageData(mArrList, mData, pageNum)
            mListArray = LayoutUtility.getNewArr(mArrList)

            showList()

        } catch (e: Exception) {
            e.stackTrace
        }
    }


    fun showList() {
        try {
            // setData swaps the array reference the adapter reads, and notifyDataSetChanged
            // rebinds every visible row.
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    fun getParams(): HashMap<String, String> {
        val mParam = HashMap<String, String>()

        try {

            var pickupBy = ""
            var currentAssignee = ""

            // ASSIGNED_TO filters by current_assignee equal to the logged-in user, and any other
            // type filters by assigned_by; the unused key is still sent as an empty string.
            if(mStrType == Const.Verification.ASSIGNED_TO) {
                currentAssignee = KaroAppController.getInstance().loggedInUserID
            }else{
                pickupBy = KaroAppController.getInstance().loggedInUserID
            }

            mParam[Const.Keys.FROM_DATE] = DateUtility.changeKaroFormatToDDMMYYYFormat(mStrFromDate)
            mParam[Const.Keys.TO_DATE] = DateUtility.changeKaroFormatToDDMMYYYFormat(mStrToDate)
            mParam["transaction_type"] = Const.FileObject.SELLERINV
            mParam["assigned_by"] = pickupBy
            mParam["current_assignee"] = currentAssignee
            mParam["status_id"] = mStrStatusID
            mParam["search_key"] = mStrSearchInvNum
            // Read from mPageNum, so callers such as getNextPage must set the page before calling.
            mParam[Const.Pagination.PAGE_NUM_KEY] = mPageNum.toString()
            mParam[Const.Pagination.NO_OF_REC_KEY] = KaroAppController.getInstance().noOfRecords

        } catch (e: Exception) {
            e.stackTrace
        }

        // On an exception, the map is returned holding only the keys set before the failure.
        return mParam
    }

    /**
     * Reads rows from jsonArr; setData replaces the reference, so the next bind sees the latest
     * flattened list.
     */
    inner class InwardMovementListAdapter(var jsonArr: JSONArray) :
        RecyclerView.Adapter<InwardMovementListAdapter.ViewHolder>() {

        fun setData(array: JSONArray) {
            jsonArr = array
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
             var txtInvoice: KaroTextView = itemView.findViewById(R.id.txtInvoiceNum)
             var txtUserName: KaroTextView = itemView.findViewById(R.id.txtUserName)
             var txtQuantity: KaroTextView = itemView.findViewById(R.id.txtQuantity)
             var txtDate: KaroTextView = itemView.findViewById(R.id.txtInvDate)
             var txtType: KaroTextView = itemView.findViewById(R.id.txtType)
             var txtAssign: KaroTextView = itemView.findViewById(R.id.txtAssign)
             var txtStatus: KaroTextView = itemView.findViewById(R.id.txtStatus)

            var compLay: LinearLayout = itemView.findViewById(R.id.compLay)

            var txtCompName: KaroTextView = itemView.findViewById(R.id.txtCompanyName)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val v = LayoutInflater.from(mContext).inflate(
                R.layout.template_inward_poe_verification,
                parent,
                false
            )

            return ViewHolder(v)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val mSelObj = jsonArr.optJSONObject(position)

                val mStatusID = mSelObj.optString("status_id")

                val assignedBy = getString(mSelObj.optString("assigned_by"))
                val currentAssignee = mSelObj.optString("current_assignee")

                // For ASSIGNED_TO the row names who assigned it, otherwise who it is assigned to;
                // an empty id shows the System label for either type.
                var userID = currentAssignee
                if(mStrType == Const.Verification.ASSIGNED_TO) {
                    userID = assignedBy
                }

                if(!userID.isEmpty()) {
                    // The name lookup is asynchronous, and its callbacks write into the holder
                    // passed here; no data or a failure blanks the label.
                    getUserObj(userID, object : KaroIResponseHandler {
                        override fun onSuccess(objData: Any) {
                            val response = objData as JSONObject
                            val uName = response.optString("user_name")

                            var uName1 = "Assigned By -  $uName"
                            if(mStrType != Const.Verification.ASSIGNED_TO) {
                                uName1 = "Assigned To -  $uName"
                            }
                            holder.txtAssign.setTxt(uName1)
                        }

                        override fun onNoData(objData: Any) {

                            holder.txtAssign.setTxt("")
                        }

                        override fun onFail(objData: Any) {
                            holder.txtAssign.setTxt("")
                        }

                    })
                }else{
                    holder.txtAssign.setTxt("Assigned By -  System")
                }


                // Looks up the status name for each row by status_id for seller invoices; a
                // missing or failed lookup blanks it.
                KaroVerificationService(mContext!!).getStatusByID(mStatusID, Const.FileObject.SELLERINV,mContext!!,object :
                    KaroIResponseHandler {
                    override fun onSuccess(objData: Any) {
                        val response = objData as JSONObject
                        val sName = response.getString("status")
                        holder.txtStatus.setTxt(sName)
                    }

                    override fun onNoData(objData: Any) {
                        holder.txtStatus.setTxt("")
                    }

                    override fun onFail(objData: Any) {
                        holder.txtStatus.setTxt("")
                    }
                })


                val mTransObj = mSelObj.optJSONObject("transaction")
                // The bill number and date come from the row's transaction object through
                // NetworkUtility.
                val mBillNum = NetworkUtility.getSellerUpdatedBillNumber(mSelObj, "transaction")
                val mInvDate = NetworkUtility.getSellerBillDate(mSelObj, "transaction")


                holder.txtInvoice.setTxt(mBillNum)
                holder.txtDate.setTxt(setDate(mInvDate))

                val mPickupRequest =  mTransObj?.optJSONObject("pickup_request")
                // Only a non-empty pickup_request fills the user, company, transport type and
                // quantity fields.
                if (mPickupRequest != null && mPickupRequest.length() > 0) {
                    // A pickup request without a cart throws inside this block and is caught here,
                    // so the lines below it still run.
                    try {

                        val mIsDirect = mPickupRequest.optString("is_direct")
                        val mCartObj = mPickupRequest.optJSONObject("cart")
                        val mCartItemArray = mCartObj.optJSONArray("cart_item")
                        val entID = mCartObj.optString("entity_id")
                        val uID = mCartObj.optString("user_id")


                        setUserName(uID,holder.txtUserName)
                        setEntityName(entID, holder.txtCompName)
                        holder.txtType.setTxt(NetworkUtility.getTransportTypeName(mIsDirect,mContext!!))

                        // Sums inspected_quantity over the cart items and shows it as a float
                        // string, so a total of 5 becomes "5.0".
                        val transQTY = NetworkUtility.getTotalQtyFromArray(mCartItemArray,"inspected_quantity")
                        setQty(transQTY.toFloat().toString(),holder.txtQuantity)

                    } catch (e: Exception) {

                    }
                }

                // Every bind checks whether this row should trigger loading the next page.
                getNextPage(position)

            }catch (e: Exception){
                e.printStackTrace()
            }
        }

        override fun getItemCount(): Int {
            return jsonArr.length()        }
    }

    // Loads the next page once the list is scrolled close to its end
    private fun getNextPage(pos: Int){
        try{
            // Triggers only when the row three from the end binds; with 20 rows that is position
            // 17, and with fewer than 3 rows no position matches.
            if (pos == mListArray.length() - 3) {

                // mPageNum is raised before the request so that getParams sends the new page; for
                // example, at page 1 of 5 this requests page 2.
                if (mTotalPage > mPageNum) {
                    mPageNum++
                    getVerificationListFromWS()
                }
            }
        }catch (e: java.lang.Exception){
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        try {
            mMenu = menu

            inflater.inflate(R.menu.menu_filter, menu)
            super.onCreateOptionsMenu(menu, inflater)

        } catch (e: Exception) {

        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        try {
            // Handle item selection
            when (item.itemId) {
                R.id.filter -> {
                    try{
                       val mBundle = Bundle()
                        mBundle.putString("Type",Const.FileObject.SELLERINV)
                        // The first tap creates the dialog and sets this fragment as its apply
                        // listener; later taps reuse it and add the current filter as a JSON
                        // string under SelObj.
                        if(mFragmentDialog == null) {
                            mFragmentDialog = KaroPOEVerificationFilterFragment()
                            mFragmentDialog!!.mApplyListener = this
                            mFragmentDialog!!.arguments = mBundle
                            mFragmentDialog!!.show(mFragmentManager!!,mFragmentDialog!!.tag)
                        }else{
                            mBundle.putString("SelObj",mSelFilterObj.toString())
                            mFragmentDialog!!.arguments = mBundle
                            mFragmentDialog!!.show(mFragmentManager!!,mFragmentDialog!!.tag)
                        }

                    }catch (e: Exception){
                        e.stackTrace
                    }
                }
            }

        }catch (e: java.lang.Exception){
            e.printStackTrace()
        }

        // Returning false leaves the item unconsumed, so normal menu processing continues.
        return false
    }

    override fun onApply(obj: Any) {
        try {
            // Clears paging, both lists and all filter values first, so a newly applied filter
            // starts from page 1 with mOnLoad true.
            initialize()
            mSelFilterObj = obj as JSONObject
            changeMenu(mSelFilterObj,mMenu!!)

            // optString gives an empty string for any key missing from the filter object.
            mStrFromDate = mSelFilterObj.optString("From_Date")
            mStrToDate = mSelFilterObj.optString("To_Date")
            mStrStatusID = mSelFilterObj.optString("Status_Id")
            mStrSearchInvNum = mSelFilterObj.optString("Invoice_Number")

            // Runs the same cache-then-network load as the first load, now with the new filter
            // values.
            getVerificationListFromLocal()

        }catch (e: Exception){
            e.stackTrace
        }
    }

    override fun onResume() {
        try{
            super.onResume()
            // Hides the filter dialog on each resume, if one has been created.
            mFragmentDialog?.hideDialog()
        }catch (e: java.lang.Exception){
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        try {
            super.onDestroy()

            // Pairs with the registration in onCreateView; an exception here, such as from a null
            // receiver, is swallowed.
            LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(mOnListChangeReceiver!!)
        } catch (e: Exception) {

        }
    }
}
