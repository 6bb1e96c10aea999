/*
 * Shows a paged list of invoice verification records, either those assigned to the logged-in user
 * or those the user assigned, depending on the FROM argument. A load goes through
 * getVerificationListFromLocal, which shows cached data first and then calls
 * getVerificationListFromWS. That method hands each reply to processResponse, which merges the
 * page into mArrList, flattens it into mListArray and pushes it to the adapter. Binding a row near
 * the end of the list requests the next page. Applying the filter dialog (onApply) or receiving a
 * LIST_CHANGE local broadcast (refreshView) resets the paging state and reloads, and tapping a row
 * opens the detail screen for that record.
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

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as the filter dialog's apply listener, so a chosen filter comes back through onApply.
 */
open class KaroPOEVerificationOutwardFragment  : KaroUIBindBaseFragment(), KaroIApplyFilterClickListener {

    /** Transaction type of the invoices listed, the key of an invoice's lines, and the detail's "From". */
    open val mStrTransactionType: String get() = Const.FileObject.KAROINV
    open val mStrDetailKey: String get() = "invoice_detail"
    open val mStrDetailFrom: String get() = "OUTWARD"

    lateinit var mRecyclerView: RecyclerView
    lateinit var mFab: FloatingActionButton
    /**
     * Last filter returned by the dialog; it is sent back as "SelObj" when the dialog is reopened,
     * so the previous choices can be shown again.
     */
    lateinit var mSelFilterObj: JSONObject
    /**
     * Flattened rows across all loaded pages; the adapter, the row click handler and the paging
     * check all index into this array.
     */
    lateinit var mListArray: JSONArray
    var mAdapter : InwardMovementListAdapter? = null
    lateinit var mStrFromDate : String
    lateinit var mStrToDate : String
    /**
     * One JSONArray per loaded page, kept so a reply can be placed by its page number before
     * flattening.
     */
    lateinit var mArrList: ArrayList<JSONArray>
    var mMenu: Menu? = null
    /**
     * Page to request next; it starts at 1 and is reset to 1 by initialize and refreshView.
     */
    var mPageNum =1
    /**
     * Total page count reported by the last reply; getNextPage stops asking once mPageNum reaches
     * it.
     */
    var mTotalPage = 0
    /**
     * True from a reset (initialize or refreshView) until the first web-service reply arrives; it
     * gates getData and the progress bar, and is passed to the no-data and error displays.
     */
    var mOnLoad : Boolean = false
    /**
     * Filled from the FROM argument; ASSIGNED_TO selects records assigned to the current user, and
     * any other value selects records the user assigned.
     */
    var mStrType = ""
    var mStrStatusID = ""
    var mStrSearchInvNum = ""
    var mFragmentManager: FragmentManager? = null
    /**
     * The filter dialog is created once and reused, so later openings can carry the previous
     * filter.
     */
    var mFragmentDialog: KaroPOEVerificationFilterFragment? = null
    var mOnListChangeReceiver: BroadcastReceiver? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val mView = inflater.inflate(R.layout.fragment_recyclerview, container, false)
        try {
            mRecyclerView = mView.findViewById(R.id.list)
            mFab = mView.findViewById(R.id.fab)
            mFragmentManager = childFragmentManager
            mFab.visibility = View.GONE
            initialize()
            if (arguments != null) {
                // Falls back to "" when FROM is absent, which behaves like the non-ASSIGNED_TO
                // case.
                mStrType = requireArguments().getString(Const.IntentKeys.FROM, "")
            }
            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!, 1)
            // The adapter starts with the current mListArray; later arrays reach it through
            // setData in showList.
            mAdapter = InwardMovementListAdapter(mListArray)
            mRecyclerView.adapter = mAdapter
            mRecyclerView.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mRecyclerView, object : KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {
                    try {
                        // position is an index into mListArray, the same array the adapter
                        // displays.
                        var obj = mListArray.optJSONObject(position)
                        var intentDetail = Intent(mContext!!, KaroPOEVerificationDetailActivity::class.java)
                        var intentBundle = KaroUtility.setBundle(obj)
                        // Tells the detail screen which kind of list opened it; subclasses can
                        // change this through mStrDetailFrom.
                        intentBundle.putString("From", mStrDetailFrom)
                        intentDetail.putExtra("SelObj", intentBundle)
                        startActivityForResult(intentDetail, 111)
                    } catch (exc: Exception) { exc.stackTrace }
                }
                override fun onLongClick(view: View, position: Int) { }
            }))

            // Unregisters any receiver left from an earlier view creation before registering a new
            // one, so two receivers are never active and a broadcast does not trigger two
            // refreshes.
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
        } catch (exc: Exception) { exc.stackTrace }
        return mView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            // The initial load runs here only for the ASSIGNED_TO list.
            if(mStrType == Const.Verification.ASSIGNED_TO) getData()
        } catch (exc: Exception) { }
    }

    fun getData() {
        // Loads only while mOnLoad is still true, so a call after the first reply has arrived does
        // nothing.
        if(mOnLoad) {  getVerificationListFromLocal() }
    }

    /**
     * Skips the cache and clears both the page list and the flat list before fetching page 1, so
     * the reply rebuilds the list from scratch.
     */
    fun refreshView() {
        mOnLoad = true
        mPageNum =1
        mListArray = JSONArray()
        mArrList  = ArrayList()
        getVerificationListFromWS()
    }

    fun initialize() {
        try {
            mListArray = JSONArray()
            mArrList = ArrayList()
            mSelFilterObj = JSONObject()
            mStrStatusID = ""
            mStrSearchInvNum = ""
            mPageNum =1
            mStrFromDate = ""
            mStrToDate = ""
            mOnLoad = true
        } catch (exc: Exception){ exc.stackTrace }
    }

    /**
     * When the cache has data, it is rendered at once and the web-service reply for the same page
     * number then updates it; with an empty cache only the web request is made.
     */
    fun getVerificationListFromLocal() {
        try {
            if(mOnLoad) showProgressBar(view)
            var params = getParams()
            var  objFromCache =  KaroVerificationService(mContext!!).getVerificationListFromCache(params, true )
            if(objFromCache.length() > 0) {
                processResponse(objFromCache,mPageNum)
                getVerificationListFromWS()
            } else {
                getVerificationListFromWS()
            }
        } catch (exc: Exception) { exc.stackTrace }
    }

    fun getVerificationListFromWS() {
        try {
            var params = getParams()
            // Captures the page number at request time, so a reply is stored under the page it was
            // asked for even if getNextPage has since advanced mPageNum.
            val reqPage = mPageNum
            var service = KaroVerificationService(mContext!!)
            service.getVerificationList(params, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    processResponse(data as JSONObject, reqPage)
                    // Every reply clears the flag, whether it carried data, no data or an error,
                    // ending the initial-load phase.
                    mOnLoad = false
                }
                override fun onNoData(data: Any) {
                    showPaginationNoData(view, mRecyclerView, data.toString() , mOnLoad)
                    mOnLoad = false
                }
                override fun onFail(data: Any) {
                    showPaginationDataError(view,mRecyclerView,data.toString(),mOnLoad)
                    mOnLoad = false
                }
            })
        } catch (exc: Exception) { exc.stackTrace }
    }

    fun processResponse(obj: JSONObject, pageNo : Int) {
        try {
            // Shows the record total from the reply.
            showPaginationTotalRec(view!!, "Total records - " + NetworkUtility.getTotalRecords(obj) )
            showListView(view)
            var arr = NetworkUtility.getPaginationData(obj)
            mTotalPage = NetworkUtility.getTotalNoPages(obj)
            // The reply's array is placed into the per-page list by page number, then all pages
            // are concatenated into the single array that is displayed.
            mArrList = LayoutUtility.processPageData(mArrList, arr , pageNo)
            mListArray = LayoutUtility.getNewArr(mArrList)
            showList()
        } catch (exc: Exception) { exc.stackTrace }
    }

    fun showList() {
        try {
            // Replaces the adapter's array reference; notifyDataSetChanged then rebinds visible
            // rows, which also re-runs the paging check.
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        } catch (exc: Exception) { exc.stackTrace }
    }

    /**
     * Builds the query from the current filter and page. Only one of assigned_by and
     * current_assignee gets the logged-in user ID: for ASSIGNED_TO, current_assignee is set and
     * assigned_by is "", and for any other type it is the reverse.
     */
    fun getParams(): HashMap<String, String> {
        var params = HashMap<String, String>()
        try {
            var assignedBy = ""
            var assignedTo  = ""
            if(mStrType == Const.Verification.ASSIGNED_TO) {
                assignedTo = KaroAppController.getInstance().loggedInUserID
            } else {
                assignedBy = KaroAppController.getInstance().loggedInUserID
            }
            // Dates are kept in the app's own format and converted here; they are empty until a
            // filter sets them.
            params[Const.Keys.FROM_DATE] = DateUtility.changeKaroFormatToDDMMYYYFormat(mStrFromDate)
            params[Const.Keys.TO_DATE] = DateUtility.changeKaroFormatToDDMMYYYFormat(mStrToDate)
            params["transaction_type"] = mStrTransactionType
            params["assigned_by"] = assignedBy
            params["current_assignee"] = assignedTo
            params["status_id"] = mStrStatusID
            params["search_key"] = mStrSearchInvNum
            params[Const.Pagination.PAGE_NUM_KEY] = mPageNum.toString()
            // Page size comes from the app-wide setting, so paging depends on the server honouring
            // it.
            params[Const.Pagination.NO_OF_REC_KEY] = KaroAppController.getInstance().noOfRecords
        } catch (exc: Exception) { exc.stackTrace }
        return params
    }


    // Loads the next page once the list is three items from its end
    private fun getNextPage(pos: Int) {
        try {
            // Example: with 20 rows loaded and mTotalPage of 3, binding position 17 raises
            // mPageNum from 1 to 2 and fetches it. A list shorter than 3 rows gives a negative
            // target, so it never pages.
            if (pos == mListArray.length() - 3) {
                if (mTotalPage > mPageNum) {
                    mPageNum  += 1
                    getVerificationListFromWS()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onCreateOptionsMenu to be called, which adds the filter item.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        try {
            mMenu = menu
            inflater.inflate(R.menu.menu_filter, menu)
            super.onCreateOptionsMenu(menu, inflater)
        } catch (exc: Exception) {
        }
    }

    /**
     * The first opening sends only the transaction type, and later openings also pass the last
     * applied filter as "SelObj".
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        try {
            if (item.itemId == R.id.filter) {
                try {
                    val args = Bundle()
                    args.putString("Type", mStrTransactionType)
                    if (mFragmentDialog == null) {
                        mFragmentDialog = KaroPOEVerificationFilterFragment()
                        mFragmentDialog!!.mApplyListener = this
                        mFragmentDialog!!.arguments = args
                        // Shown through the child fragment manager taken in onCreateView.
                        mFragmentDialog!!.show(mFragmentManager, mFragmentDialog!!.tag)
                    } else {
                        args.putString("SelObj", mSelFilterObj.toString())
                        mFragmentDialog!!.arguments = args
                        mFragmentDialog!!.show(mFragmentManager, mFragmentDialog!!.tag)
                    }
                } catch (exc: Exception) {
                    exc.stackTrace
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Returns false for every item, including the filter item, so the menu event is not
        // treated as consumed here.
        return false
    }

    /**
     * initialize runs first because it clears the page lists, the dates, the status and the search
     * text and sets mOnLoad. The filter values must be assigned after that, or they would be wiped
     * before getParams reads them.
     */
    override fun onApply(obj: Any) {
        try {
            initialize()
            mSelFilterObj = obj as JSONObject
            changeMenu(mSelFilterObj, mMenu!!)
            mStrFromDate = mSelFilterObj.optString("From_Date")
            mStrToDate = mSelFilterObj.optString("To_Date")
            mStrStatusID  =  mSelFilterObj.optString("Status_Id")
            mStrSearchInvNum  =  mSelFilterObj.optString("Invoice_Number")
            // A filtered reload also tries the cache first and then the web service, starting
            // again from page 1.
            getVerificationListFromLocal()
        } catch (exc: Exception) {
            exc.stackTrace
        }
    }

    override fun onResume() {
        try {
            super.onResume()
            // Hides the reused filter dialog when the screen resumes, if the dialog has ever been
            // created.
            if (mFragmentDialog != null) { mFragmentDialog!!.hideDialog() }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    override fun onDestroy() {
        try {
            super.onDestroy()
            // Pairs with the registration in onCreateView. The last registered receiver is removed
            // here, so list-change broadcasts keep triggering refreshes until the fragment is
            // destroyed.
            LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(mOnListChangeReceiver!!)
        } catch (exc: Exception) { }
    }

    inner class InwardMovementListAdapter(array: JSONArray) : RecyclerView.Adapter<InwardMovementListAdapter.ViewHolder>() {
        var jsonArr: JSONArray = JSONArray()

        /**
         * Only swaps the reference; the caller must notify the adapter for the change to show.
         */
        fun setData(array: JSONArray) {
            jsonArr = array
        }

        init {
            jsonArr = array
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): InwardMovementListAdapter.ViewHolder {
            val v =  LayoutInflater.from(mContext).inflate(R.layout.template_outward_poe_verification, viewGroup, false)
            return ViewHolder(v)
        }

        /**
         * Fills a row from the record, starting two callback-based lookups (user name and status)
         * that write into the holder, then runs the paging check for this position.
         */
        override fun onBindViewHolder(holder: InwardMovementListAdapter.ViewHolder, position: Int) {
            try {
                var obj = jsonArr.optJSONObject(position)
                val statusId = obj.optString("status_id")
                var assignedBy = getString(obj.optString("assigned_by"))
                var assignedTo  = obj.optString("current_assignee")
                // In the list of records the user assigned, the person shown is the current
                // assignee rather than the assigner.
                if(mStrType != Const.Verification.ASSIGNED_TO) assignedBy   = assignedTo
                if(assignedBy.isNotEmpty()) {
                    getUserObj(assignedBy, object: KaroIResponseHandler{
                        override fun onSuccess(data: Any) {
                            val userName =  data as JSONObject
                            var setTxt = userName.optString("user_name")
                            setTxt = if(mStrType == Const.Verification.ASSIGNED_TO) "Assigned By  - $setTxt" else  "Assigned To -  $setTxt"
                            holder.txtAssign.setTxt (setTxt)
                        }
                        override fun onNoData(data: Any) { holder.txtAssign.setTxt("") }
                        override fun onFail(data: Any) { holder.txtAssign.setTxt("") }
                    })
                } else {
                    // An empty user ID is labelled as assigned by the system.
                    holder.txtAssign.setTxt ("Assigned By -  System")
                }
                // The status text is looked up by status_id within this fragment's transaction
                // type.
                KaroVerificationService(mContext!!).getStatusByID(statusId, mStrTransactionType, mContext!!, object: KaroIResponseHandler {
                    override fun onSuccess(data: Any) {
                        val objFromCache = data as JSONObject
                        var status = objFromCache.getString("status")
                        holder.txtStatus.setTxt (status)
                    }
                    override fun onNoData(data: Any) {  holder.txtStatus.setTxt ("") }
                    override fun onFail(data: Any) {  holder.txtStatus.setTxt ("") }
                })

                // Invoice number, date, entity and quantity all come from the nested transaction
                // object.
                var transactionObj = obj.optJSONObject("transaction")
                val invNo: String =  NetworkUtility.getInvoiceNumber(transactionObj)
                val invDate = transactionObj.optString("invoice_date")
                holder.txtInvoice.setTxt(invNo)
                holder.txtDate.setTxt(setDate(invDate))
                var recyclerID = transactionObj.optString("recycler_id")
                setEntityName(recyclerID, holder.txtUserName )
                try {
                    // Totals the quantity over the invoice lines under mStrDetailKey. The inner
                    // try keeps a missing or bad lines array from skipping getNextPage below.
                    val invoiceDetArr:JSONArray = transactionObj.optJSONArray(mStrDetailKey)
                    val qty: Float = NetworkUtility.getTotalQtyFromArray(invoiceDetArr, "quantity").toFloat()
                    setQty(qty.toString(),holder.txtQuantity)
                } catch (exc: java.lang.Exception) { }
                // Every bind is checked against the paging threshold, which is how scrolling
                // drives the next page load.
                getNextPage(position)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
        }

        override fun getItemCount(): Int {
            return jsonArr.length()
        }
        /**
         * Views are looked up once per holder and reused each time the row is rebound.
         */
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var txtInvoice = view.findViewById(R.id.txtInvoiceNum) as KaroTextView
            var txtUserName = view.findViewById(R.id.txtUserName) as KaroTextView
            var txtQuantity = view.findViewById(R.id.txtQuantity) as KaroTextView
            var txtDate = view.findViewById(R.id.txtInvDate) as KaroTextView
            var txtAssign = view.findViewById(R.id.txtAssign) as KaroTextView
            var txtStatus = view.findViewById(R.id.txtStatus) as KaroTextView
        }

    }

}
