/*
 * Shows a paged list of outward movement invoices with a filter menu and opens a detail screen
 * when a row is tapped. Loading starts in onActivityCreated: cached pages are shown first, and the
 * web service is then asked for the same page. processResponse merges each page into mArrList by
 * its number and flattens it into mListArray, which the adapter displays. Binding a row near the
 * end of the list requests the next page. A filter from the dialog, or a LIST_CHANGE local
 * broadcast, resets paging to page 1 and reloads.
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
import com.sytenor.karonew.activities.KaroPoeDetailActivity
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.filters.KaroInvoicesFilterDialogFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.DateUtility
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import com.sytenor.karonew.interfaces.KaroIRecyclerViewItemClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroRecyclerTouchListener
import com.sytenor.karonew.services.DBService.KaroInvoiceService
import com.sytenor.karonew.services.DBService.KaroWarehouseService

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * The mStr fields are the current filter values, and the param getter turns them into request
 * parameters. mPageNum is the page to request next, and mTotalPage is the page count from the last
 * response. mOnLoad is true while a fresh load from page 1 is running.
 */
class KaroRecyclerPoeListFragment : KaroUIBindBaseFragment(), KaroIApplyFilterClickListener {
    lateinit var mRecyclerView: RecyclerView
    lateinit var mFab: FloatingActionButton
    /**
     * This is the flattened list the adapter shows and that row clicks index into. It is rebuilt
     * from mArrList after every response.
     */
    lateinit var mListArray: JSONArray
    /**
     * Holds one JSONArray per loaded page. Pages are placed by the page number captured when their
     * request was made.
     */
    lateinit var mArrList: ArrayList<JSONArray>
    var mAdapter: OutwardMovementListAdapter? = null
    var mPageNum = 1
    var mTotalPage = 0
    /**
     * Set by initialization and refreshView, and cleared by every web-service callback. While
     * true, getInvoicesFromLocal shows the progress bar and the pagination helpers are told this
     * is a first load.
     */
    var mOnLoad = false
    var mDialogFragment: KaroInvoicesFilterDialogFragment? = null
    /**
     * Holds the last applied filter. It is passed back to the dialog as its "SelObj" argument when
     * the dialog is opened again.
     */
    var mSelFilterObj: JSONObject? = null
    var mFragmentManager: FragmentManager? = null
    var mMenu: Menu? = null
    var mOnListChangeReceiver: BroadcastReceiver? = null

    lateinit var mStrFromDate: String
    lateinit var mStrToDate: String
    lateinit var mStrFY: String
    lateinit var mStrMonth: String
    lateinit var mStrRecyclerID: String
    lateinit var mStrLSPID: String
    lateinit var mStrWarehouseID: String
    lateinit var mStrStatus: String
    lateinit var mStrInvoiceNumKey: String
    lateinit var mStrIsDirect: String
    lateinit var mStrIsPartiallyApportioned: String
    lateinit var mStrIsProducerID: String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // If inflation or any setup step throws, the exception is swallowed and the view is still
        // returned, possibly half set up.
        val view: View? = inflater.inflate(R.layout.fragment_recyclerview, container, false)
        try {
            mRecyclerView = view!!.findViewById(R.id.list) as RecyclerView
            mFab = view.findViewById(R.id.fab) as FloatingActionButton
            mFragmentManager = childFragmentManager
            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!)
            hideView(mFab)
            // Must run before the adapter is built, because it creates the empty mListArray the
            // adapter starts with.
            initialization()
            mAdapter = OutwardMovementListAdapter(mListArray)
            mRecyclerView.adapter = mAdapter
            // onCreateView can run again on the same fragment instance. Dropping the old receiver
            // first stops two receivers from refreshing the list for one broadcast.
            mOnListChangeReceiver?.let { LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(it) }
            mOnListChangeReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    try {
                        refreshView()
                    } catch (e: Exception) {
                    }
                }
            }
            // Any LIST_CHANGE broadcast sent through the local broadcast manager triggers
            // refreshView. That reload skips the cache and restarts at page 1. onDestroy
            // unregisters this receiver.
            LocalBroadcastManager.getInstance(mContext!!).registerReceiver(mOnListChangeReceiver!!, IntentFilter(Const.ReceiverKeys.LIST_CHANGE))

           mRecyclerView.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mRecyclerView, object : KaroIRecyclerViewItemClickListener {
               override fun onClick(view: View, position: Int) {
                   try {
                       // The position indexes mListArray directly. This matches the rows because
                       // showList gives the adapter that same array.
                       val obj:JSONObject=mListArray.optJSONObject(position)
                       val intent = Intent(mContext!!, KaroPoeDetailActivity::class.java)
                       // The whole row object is copied into the bundle. It is then nested under
                       // "SelObj" and marked as editable, with the source set to "OUTWARD".
                       val bun: Bundle = KaroUtility.setBundle(obj)
                       bun.putString(Const.IntentKeys.FROM, "OUTWARD")
                       bun.putBoolean("IsReadOnly", false)
                       intent.putExtra("SelObj", bun)
                       // Request code 111 marks results from the detail screen.
                       startActivityForResult(intent, 111)
                   }catch (ex:Exception){
                       ex.stackTrace
                   }
               }

               override fun onLongClick(view: View, position: Int) {

               }

           }))

        } catch (e: Exception) {

        }
        return view
    }




    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {

            super.onActivityCreated(savedInstanceState)
            // This is the first load. mOnLoad is already true from initialization, so the progress
            // bar is shown.
            getInvoicesFromLocal()
        }catch (ex: Exception){
            ex.stackTrace
        }
    }

    /**
     * Loads only while a fresh load is pending, so calls after the list has been loaded do
     * nothing.
     */
    fun getData() {
        if (mOnLoad) getInvoicesFromLocal()
    }

    /**
     * Unlike getInvoicesFromLocal, this skips the cache and goes straight to the web service for
     * page 1. The adapter keeps showing the old rows until the response arrives.
     */
    fun refreshView() {
        mOnLoad = true
        mPageNum = 1
        mListArray = JSONArray()
        mArrList = ArrayList()
        getInvoicesFromWS()

    }

    /**
     * Resets paging, the lists and every filter field. A logged-in recycler or LSP gets its own
     * entity id as the default filter, and every other field becomes an empty string.
     */
    private fun initialization() {
        mListArray = JSONArray()
        mArrList = ArrayList()
        mSelFilterObj = JSONObject()
        mOnLoad = true
        mPageNum = 1
        mStrFY = ""
        mStrMonth = ""
        mStrStatus = ""
        mStrFromDate = ""
        mStrToDate = ""
        if (KaroAppController.instance.isRecyclerLoggedIn())
            mStrRecyclerID = loggedInUserEntityID
        else
            mStrRecyclerID = ""

        if (KaroAppController.instance.isLSPLoggedIn())
            mStrLSPID = loggedInUserEntityID
        else
            mStrLSPID = ""

        mStrWarehouseID = ""
        mStrInvoiceNumKey = ""
        mStrIsDirect = ""
        mStrIsPartiallyApportioned = ""
        mStrIsProducerID = ""

    }

    /**
     * Cached data is shown at once when present. The web service is called in both branches, so
     * its response replaces the cached page at the same index.
     */
    fun getInvoicesFromLocal() {
        try {
            if (mOnLoad)
                showProgressBar(view)
            val param = param
            // Uses the same parameters, including the page number, as the web request that
            // follows.
            val invResponse = KaroInvoiceService(mContext!!).getInvoiceFromCache(param, true)
            if (invResponse.length() > 0) {
                processResponse(invResponse, mPageNum)
                getInvoicesFromWS()
            } else {
                getInvoicesFromWS()
            }
        }catch (ex:Exception){
            ex.stackTrace
        }
    }

    private fun getInvoicesFromWS() {
        val param = param
        // Captures the page number now, because mPageNum can be incremented by scrolling before
        // the reply arrives. Each reply is then stored under the page it was requested for.
        val reqPage = mPageNum
        try {
            KaroInvoiceService(mContext!!).getInvoiceList(param, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    val obj: JSONObject = data as JSONObject
                    processResponse(obj, reqPage)
                    mOnLoad = false
                }

                override fun onNoData(data: Any) {
                    // Passes mOnLoad before clearing it, so the helper can tell an empty first
                    // load from running out of later pages.
                    showPaginationNoData(view, mRecyclerView, data.toString(), mOnLoad)
                    mOnLoad = false
                }

                override fun onFail(data: Any) {
                    // Only the failure path hides the progress dialog here.
                    LayoutUtility.hideProgressDialog()
                    showPaginationDataError(view, mRecyclerView, data.toString(), mOnLoad)
                    mOnLoad = false
                }

            })
        } catch (e: Exception) {
        }
    }

    /**
     * Built afresh on each read, so it always reflects the current page and filter fields. Dates
     * are converted from the app's format before sending, and empty filters are sent as empty
     * strings.
     */
    private val param: HashMap<String, String>
        private get() {
            val param: HashMap<String, String> = HashMap()
            try {
                param[Const.Pagination.PAGE_NUM_KEY] = mPageNum.toString()
                // The page size comes from the app controller. This size decides when getNextPage
                // fires.
                param[Const.Pagination.NO_OF_REC_KEY] = KaroAppController.instance.noOfRecords
                param["fy"]=mStrFY
                param["month"]=mStrMonth
                param["from_date"]=DateUtility.changeKaroFormatToDDMMYYYFormat(mStrFromDate)
                param["to_date"]=DateUtility.changeKaroFormatToDDMMYYYFormat(mStrToDate)
                param["recycler_id"]=mStrRecyclerID
                param["lsp_id"]=mStrLSPID
                param["status"]=mStrStatus
                param["wh_id"]=mStrWarehouseID
                param["invoice_number_key"]=mStrInvoiceNumKey
                param["is_direct"]=mStrIsDirect
                param["is_partially_apportioned"]=mStrIsPartiallyApportioned
                param["producer_id"]=mStrIsProducerID
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return param
        }

    // Loads the next page once the list is scrolled close to its end
    private fun getNextPage(pos: Int) {
        try {
            // Fires only when the row exactly three from the end is bound. With 20 rows loaded,
            // binding position 17 on page 1 of 3 requests page 2. With fewer than three rows, the
            // target index is negative, so it never fires.
            if (pos == mListArray.length() - 3) {
                if (mTotalPage > mPageNum) {
                    // The page is incremented before the load, so a second bind of the same row
                    // will not request that page again. The load is posted so that it runs after
                    // the current bind pass.
                    mPageNum++
                    mRecyclerView.post { getInvoicesFromLocal() }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun processResponse(obj: JSONObject, pageNo: Int) {
        try {
            // The record count shown is the total reported by the response, not the number of rows
            // loaded so far.
            showPaginationTotalRec(view!!, "Total Records - " + NetworkUtility.getTotalRecords(obj))
            showListView(view)
            val subData = NetworkUtility.getPaginationData(obj)
            mTotalPage = NetworkUtility.getTotalNoPages(obj)
            // A page arriving again under the same number, as when the cache is followed by the
            // web service, is stored by page number. The flattened list is then rebuilt from all
            // stored pages.
            mArrList = LayoutUtility.processPageData(mArrList, subData, pageNo)
            mListArray = LayoutUtility.getNewArr(mArrList)
            showList()
        } catch (ex: Exception) {
            ex.stackTrace
        }
    }

    fun showList() {
        try {
            // Replaces the adapter's array reference and redraws all rows.
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        }catch (ex:java.lang.Exception){
            ex.stackTrace
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the filter menu from onCreateOptionsMenu would never be shown.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        try {
            mMenu = menu
            inflater!!.inflate(R.menu.menu_filter, menu)
            super.onCreateOptionsMenu(menu, inflater)
        } catch (_: Exception) {
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        try {
            if (item!!.itemId == R.id.filter) {
                // On first open the dialog has no arguments. It is kept after that, so later opens
                // reuse it and receive the previous filter as a JSON string.
                if (mDialogFragment == null) {
                    mDialogFragment = KaroInvoicesFilterDialogFragment()
                    mDialogFragment!!.mApplyListener = this
                    mDialogFragment!!.show(mFragmentManager, mDialogFragment!!.tag)
                } else {
                    val bundle = Bundle()
                    bundle.putString("SelObj", mSelFilterObj.toString())
                    mDialogFragment!!.arguments = bundle
                    mDialogFragment!!.show(mFragmentManager, mDialogFragment!!.tag)
                }
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onApply(obj: Any) {
        try {
            // Called by the dialog. Paging and all filter fields are reset first. Then the
            // filter's keys are copied over, and any absent key gives an empty string through
            // optString.
            initialization()
            mSelFilterObj = obj as JSONObject
            // Updates the menu for the new filter. Because of the !! this needs a menu, so it
            // fails if the options menu was never created.
            changeMenu(mSelFilterObj!!, mMenu!!)
            mStrFromDate = mSelFilterObj!!.optString("From_Date")
            mStrToDate = mSelFilterObj!!.optString("To_Date")
            // Replaces the recycler id that initialization set from the login. The month, status,
            // LSP id and partial-apportion flag keep their reset values.
            mStrRecyclerID = mSelFilterObj!!.optString("Recycler_Id")
            mStrIsProducerID = mSelFilterObj!!.optString("Producer_Id")
            mStrInvoiceNumKey = mSelFilterObj!!.optString("Invoice_Number")
            mStrWarehouseID = mSelFilterObj!!.optString("Warehouse")
            mStrFY = mSelFilterObj!!.optString("FY")
            mStrIsDirect = mSelFilterObj!!.optString("Is_Direct")
            // Reloads from page 1, showing any cache for these parameters first.
            getInvoicesFromLocal()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    override fun onResume() {
        try {
            super.onResume()
            // Closes a dialog left open when the fragment comes back to the foreground.
            mDialogFragment?.hideDialog()
        }catch (ex:Exception){
            ex.printStackTrace()
        }

    }

    override fun onDestroy() {
        try {
            super.onDestroy()
            // Pairs with the registration in onCreateView. If no receiver exists, the !! throws
            // and the catch below swallows it.
            LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(mOnListChangeReceiver!!)
        } catch (_: Exception) {

        }
    }

    /**
     * An inner class, so it uses the fragment's context, helpers and getNextPage.
     */
    inner class OutwardMovementListAdapter(array: JSONArray) : RecyclerView.Adapter<OutwardMovementListAdapter.ViewHolder>() {

        var jsonArr: JSONArray= JSONArray()
        init {
            jsonArr=array
        }

        fun setData(array: JSONArray) {
            jsonArr = array
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ViewHolder {
            val itemView = LayoutInflater.from(mContext).inflate(R.layout.template_outward_movement_list, viewGroup, false)
            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                // Total quantity is the sum of "quantity" over invoice_detail. The GRN quantity is
                // taken from the nested recycler_grn_detail array when the "grn" string is
                // non-empty, and otherwise equals the invoice quantity.
                val invoiceJson = jsonArr.optJSONObject(position)
                val recyclerId = invoiceJson.optString("recycler_id")
                val invoiceDetailArray = invoiceJson.optJSONArray("invoice_detail")
                val invoiceDate = setDate(invoiceJson.optString("invoice_date"))
                val invoiceNumber = NetworkUtility.getInvoiceNumber(invoiceJson)
                val whID = getString(invoiceJson.optString("wh_id"), "")
                holder.txtInvNum.setTxt(invoiceNumber)
                holder.txtDate.setTxt(invoiceDate)
                var grnQty = 0f
                val grnStr: String = getString(invoiceJson.optString("grn"))
                if (grnStr.isNotEmpty()) {
                    // The "grn" field holds JSON as a string, so it is parsed here. A malformed
                    // value throws, and the catch below leaves the rest of this row unbound.
                    val grnObj = JSONObject(grnStr)
                    grnQty = NetworkUtility.getTotalQtyFromArray(grnObj.optJSONArray("recycler_grn_detail"),"quantity").toFloat()
                } else {
                    grnQty = NetworkUtility.getTotalQtyFromArray(invoiceDetailArray,"quantity").toFloat()
                }

                val qty: Float = NetworkUtility.getTotalQtyFromArray(invoiceDetailArray,"quantity").toFloat()
                setQty(qty.toString(), holder.txtQty)
                setQty(grnQty.toString(), holder.txtGRNQty)

                val price: String = getString(invoiceJson.optString("invoice_total_amount"), "0")
                setPrice(price, holder.txtPrice)

                if (KaroAppController.instance.isRecyclerLoggedIn()) {
                    hideView(holder.txtRecyclerName)
                    // Warehouse lookups are asynchronous and views are recycled. Tagging the row
                    // with its warehouse id lets each callback check whether the row still shows
                    // that warehouse.
                    holder.itemView.tag = whID
                    KaroWarehouseService(mContext!!).getWarehouseByID(whID, mContext!!, object: KaroIResponseHandler {
                        override fun onSuccess(data: Any) {
                            // Example: a row is bound to warehouse A and rebound to B before A's
                            // lookup returns. The tag is now B, so A's result is dropped.
                            if (holder.itemView.tag != whID) return
                            showView(holder.whLay)
                            val whObj = data as JSONObject
                            holder.txtWHName.setTxt(getWarehouseNameFromObj(whObj))
                            setWarehouseAddressFromObj(whObj, holder.txtWHAddress)


                        }

                        override fun onNoData(data: Any) {
                            if (holder.itemView.tag != whID) return
                            hideView(holder.whLay)
                        }

                        override fun onFail(data: Any) {
                            if (holder.itemView.tag != whID) return
                            hideView(holder.whLay)
                        }
                    })

                } else {
                    // Users who are not recyclers see the recycler's name instead of a warehouse
                    // block.
                    setEntityName(recyclerId, holder.txtRecyclerName)
                    hideView(holder.whLay)
                }
                // Every bind checks whether the next page should be loaded, so scrolling drives
                // pagination.
                getNextPage(position)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
        }

        override fun getItemCount(): Int {
            return jsonArr.length()
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Views are looked up once per holder and reused on every bind.
             */
            var txtInvNum: KaroTextView
            var txtRecyclerName: KaroTextView
            var txtQty: KaroTextView
            var txtGRNQty: KaroTextView
            var txtPrice: KaroTextView
            var txtDate: KaroTextView
            var txtWHName: KaroTextView
            var txtWHAddress: KaroTextView
            var whLay: LinearLayout
            init {
                txtInvNum = itemView.findViewById(R.id.txtInvoiceNum) as KaroTextView
                txtRecyclerName = itemView.findViewById(R.id.txtRecyclerName) as KaroTextView
                txtQty = itemView.findViewById(R.id.txtQuantity) as KaroTextView
                txtGRNQty = itemView.findViewById(R.id.txtGrnQuantity) as KaroTextView
                txtDate = itemView.findViewById(R.id.txtDate) as KaroTextView
                txtPrice = itemView.findViewById(R.id.txtPrice) as KaroTextView
                txtWHName = itemView.findViewById(R.id.txtWarehouseName) as KaroTextView
                txtWHAddress = itemView.findViewById(R.id.txtWarehouseAddress) as KaroTextView
                whLay = itemView.findViewById(R.id.whLay) as LinearLayout
            }
        }
    }

}
