/*
 * Lists outward invoices of one movement state page by page, filtered to the signed-in recycler or
 * logistics partner, and opens an invoice's detail screen on a tap. Each load reads the current
 * page from the local cache and shows it, then always asks the web service for the same page.
 * Every answer goes through processResponse, which merges the page into mArrList and flattens it
 * into mListArray for the adapter. Binding a row near the end advances mPageNum and loads the next
 * page while more remain. A local LIST_CHANGE broadcast restarts from page one straight from the
 * web service. mOnLoad stays true from setup or a restart until the first web answer, and decides
 * whether the progress bar shows and whether getData loads at all.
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
import android.widget.LinearLayout

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroInvoiceDetailActivity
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
import com.sytenor.karonew.services.DBService.KaroInvoiceService
import com.sytenor.karonew.services.DBService.KaroWarehouseService

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * Outward invoices in one movement state, page by page: dispatched and not yet received
 * (Const.OutwardMovement.PENDING) or received by the recycler (UPDATED), as "From" says. The
 * pending tab loads when created; the other loads when its tab is selected (getData). A row opens
 * the invoice detail in the same mode.
 */
class KaroOutwardMovementListFragment : KaroUIBindBaseFragment() {
    lateinit var mRecyclerView: RecyclerView
    lateinit var mFab: FloatingActionButton
    lateinit var mListArray: JSONArray
    lateinit var mArrList: ArrayList<JSONArray>
    var mAdapter: OutwardMovementListAdapter? = null
    /**
     * The current page starts at 1. mTotalPage comes from each answer and stays 0 until the first
     * one, so no further page is asked for before that.
     */
    var mPageNum = 1
    var mTotalPage = 0
    var mOnLoad = false
    var mStrFrom = ""
    var mStrRecyclerID = ""
    var mStrLSPID = ""
    var mOnListChangeReceiver: BroadcastReceiver? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View? = inflater.inflate(R.layout.fragment_recyclerview, container, false)
        try {
            mRecyclerView = view!!.findViewById(R.id.list) as RecyclerView
            mFab = view.findViewById(R.id.fab) as FloatingActionButton
            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!, 1)
            hideView(mFab)
            if (arguments != null) {
                // Without a "From" key the pending mode is used; with no arguments at all mStrFrom
                // stays empty.
                mStrFrom = arguments!!.getString(Const.IntentKeys.FROM, Const.OutwardMovement.PENDING)
            }
            // initialization must run before the adapter is built, since it creates the mListArray
            // the adapter starts with.
            initialization()
            mAdapter = OutwardMovementListAdapter(mListArray)
            mRecyclerView.adapter = mAdapter
            mOnListChangeReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    try {
                        // A list change anywhere in the app drops the loaded pages and fetches
                        // page one again from the web service, skipping the cache.
                        refreshView()
                    } catch (e: Exception) {
                    }
                }
            }
            LocalBroadcastManager.getInstance(mContext!!).registerReceiver(mOnListChangeReceiver!!, IntentFilter(Const.ReceiverKeys.LIST_CHANGE))

            mRecyclerView.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mRecyclerView, object : KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {
                    try {
                        // mListArray is the array last passed to the adapter, so the tapped
                        // position maps to the row on screen.
                        val obj: JSONObject = mListArray.optJSONObject(position)
                        val intent = Intent(mContext!!, KaroInvoiceDetailActivity::class.java)
                        val bun: Bundle = KaroUtility.setBundle(obj)
                        // The detail screen opens in this list's mode, with the row's fields
                        // carried as a bundle under "SelObj" and request code 111.
                        bun.putString(Const.IntentKeys.FROM, mStrFrom)
                        intent.putExtra("SelObj", bun)
                        startActivityForResult(intent, 111)
                    } catch (ex: Exception) {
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
            if (mStrFrom == Const.OutwardMovement.PENDING) getData()
        } catch (ex: Exception) {
            ex.stackTrace
        }
    }

    fun getData() {
        // Loads only while mOnLoad is still true, so selecting the tab again after the first web
        // answer does not reload; a broadcast restart sets it true again.
        if (mOnLoad) getInvoicesFromLocal()
    }

    fun refreshView() {
        // The reset mirrors initialization except for the IDs, and goes straight to the web
        // service without reading the cache.
        mOnLoad = true
        mPageNum = 1
        mListArray = JSONArray()
        mArrList = ArrayList()
        getInvoicesFromWS()
    }

    /**
     * A recycler sees the invoices sent to it and a logistics partner the ones it carries.
     */
    private fun initialization() {
        mListArray = JSONArray()
        mArrList = ArrayList()
        mOnLoad = true
        mPageNum = 1
        // Each filter takes the signed-in entity's ID only when its role check passes, and is
        // otherwise sent empty.
        if (KaroAppController.instance.isRecyclerLoggedIn())
            mStrRecyclerID = loggedInUserEntityID
        else
            mStrRecyclerID = ""

        if (KaroAppController.instance.isLSPLoggedIn())
            mStrLSPID = loggedInUserEntityID
        else
            mStrLSPID = ""
    }

    fun getInvoicesFromLocal() {
        try {
            if (mOnLoad)
                // The progress bar shows only on a first load, not when a further page is fetched.
                showProgressBar(view)
            val param = getParams()
            val invResponse = KaroInvoiceService(mContext!!).getInvoiceFromCache(param, true)
            if (invResponse.length() > 0) {
                // A cached page is shown at once, and the web service is still asked for the same
                // page, so both answers pass through processResponse under the same page number.
                processResponse(invResponse, mPageNum)
                getInvoicesFromWS()
            } else {
                getInvoicesFromWS()
            }
        } catch (ex: Exception) {
            ex.stackTrace
        }
    }

    private fun getInvoicesFromWS() {
        try {
            val param = getParams()
            // The page number is captured now because mPageNum can advance before the answer
            // arrives; the answer is filed under the page it was asked for.
            val reqPage = mPageNum
            KaroInvoiceService(mContext!!).getInvoiceList(param, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    processResponse(data as JSONObject, reqPage)
                    // Any answer, whether data, no data or failure, clears mOnLoad, so later loads
                    // count as further pages.
                    mOnLoad = false
                }

                override fun onNoData(data: Any) {
                    // mOnLoad is passed while it still holds its value for this load, before it is
                    // cleared below.
                    showPaginationNoData(view, mRecyclerView, data.toString(), mOnLoad)
                    mOnLoad = false
                }

                override fun onFail(data: Any) {
                    showPaginationDataError(view, mRecyclerView, data.toString(), mOnLoad)
                    mOnLoad = false
                }
            })
        } catch (e: Exception) {
        }
    }

    fun getParams(): HashMap<String, String> {
        val param: HashMap<String, String> = HashMap()
        try {
            // For page 2 of the pending list seen by a logistics partner, the map holds the page
            // number "2", the record count from the controller, status set to the pending value,
            // an empty recycler_id, the partner's ID as lsp_id, and empty strings for every other
            // filter.
            param[Const.Pagination.PAGE_NUM_KEY] = mPageNum.toString()
            param[Const.Pagination.NO_OF_REC_KEY] = KaroAppController.instance.noOfRecords
            param["status"] = mStrFrom
            param["recycler_id"] = mStrRecyclerID
            param["lsp_id"] = mStrLSPID
            // The remaining filters are always sent empty, so the request never narrows by year,
            // month, dates, warehouse, invoice number, producer or the two flags.
            param["fy"] = ""
            param["month"] = ""
            param["from_date"] = ""
            param["to_date"] = ""
            param["wh_id"] = ""
            param["invoice_number_key"] = ""
            param["is_direct"] = ""
            param["is_partially_apportioned"] = ""
            param["producer_id"] = ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return param
    }

    private fun getNextPage(pos: Int) {
        try {
            // Triggers when the row third from the end is bound. With 20 rows loaded, binding
            // position 17 asks for page 2 if mTotalPage is above 1. With fewer than three rows the
            // target is negative and is never met.
            if (pos == mListArray.length() - 3) {
                if (mTotalPage > mPageNum) {
                    // mPageNum advances before the posted load, which reads it into its
                    // parameters. The load is posted because this runs inside onBindViewHolder,
                    // and a cached page ends in notifyDataSetChanged, which RecyclerView rejects
                    // while it is computing a layout.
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
            showPaginationTotalRec(view!!, "Total Records - " + NetworkUtility.getTotalRecords(obj))
            showListView(view)
            val subData = NetworkUtility.getPaginationData(obj)
            mTotalPage = NetworkUtility.getTotalNoPages(obj)
            // processPageData merges the page's rows into mArrList along with its page number, and
            // getNewArr flattens those pages into the single array that both the adapter and the
            // tap handler read.
            mArrList = LayoutUtility.processPageData(mArrList, subData, pageNo)
            mListArray = LayoutUtility.getNewArr(mArrList)
            showList()
        } catch (ex: Exception) {
            ex.stackTrace
        }
    }

    fun showList() {
        try {
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        } catch (ex: java.lang.Exception) {
            ex.stackTrace
        }
    }

    override fun onDestroy() {
        try {
            super.onDestroy()
            // Unregisters the receiver registered in onCreateView, so the broadcast no longer
            // reaches this fragment.
            LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(mOnListChangeReceiver!!)
        } catch (_: Exception) {

        }
    }

    inner class OutwardMovementListAdapter(var jsonArr: JSONArray) : RecyclerView.Adapter<OutwardMovementListAdapter.ViewHolder>() {

        fun setData(array: JSONArray) {
            jsonArr = array
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ViewHolder {
            val itemView = LayoutInflater.from(mContext).inflate(R.layout.template_outward_movement_list, viewGroup, false)
            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val invoiceJson = jsonArr.optJSONObject(position)
                val invoiceDetailArray = invoiceJson.optJSONArray("invoice_detail")
                holder.txtInvNum.setTxt(NetworkUtility.getInvoiceNumber(invoiceJson))
                holder.txtDate.setTxt(setDate(invoiceJson.optString("invoice_date")))

                // The dispatched quantity is the sum of "quantity" over the invoice's detail rows.
                val qty: Float = NetworkUtility.getTotalQtyFromArray(invoiceDetailArray, "quantity").toFloat()
                // Until the recycler's GRN arrives, the received quantity is the dispatched one.
                var grnQty = qty
                // The "grn" field holds the receipt as JSON text. For example, detail quantities 5
                // and 7 give 12.0, and a receipt whose detail rows sum to 11 gives a received
                // quantity of 11.0; an empty field leaves both at 12.0.
                val grnStr: String = getString(invoiceJson.optString("grn"))
                if (grnStr.isNotEmpty()) {
                    val grnObj = JSONObject(grnStr)
                    grnQty = NetworkUtility.getTotalQtyFromArray(grnObj.optJSONArray("recycler_grn_detail"), "quantity").toFloat()
                }
                // Float.toString gives the decimal form, so 12 shows as "12.0".
                setQty(qty.toString(), holder.txtQty)
                setQty(grnQty.toString(), holder.txtGRNQty)
                setPrice(getString(invoiceJson.optString("invoice_total_amount"), "0"), holder.txtPrice)

                setEntityName(invoiceJson.optString("recycler_id"), holder.txtRecyclerName)
                val whID = getString(invoiceJson.optString("wh_id"), "")
                // An invoice without a warehouse hides the block, as do lookups that end with no
                // data or a failure.
                if (whID.isEmpty()) {
                    hideView(holder.whLay)
                } else {
                    KaroWarehouseService(mContext!!).getWarehouseByID(whID, mContext!!, object : KaroIResponseHandler {
                        override fun onSuccess(data: Any) {
                            showView(holder.whLay)
                            val whObj = data as JSONObject
                            holder.txtWHName.setTxt(getWarehouseNameFromObj(whObj))
                            setWarehouseAddressFromObj(whObj, holder.txtWHAddress)
                        }

                        override fun onNoData(data: Any) {
                            hideView(holder.whLay)
                        }

                        override fun onFail(data: Any) {
                            hideView(holder.whLay)
                        }
                    })
                }
                // Checking for the next page on every bind is what loads further pages while
                // scrolling; see getNextPage.
                getNextPage(position)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
        }

        override fun getItemCount(): Int {
            return jsonArr.length()
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var txtInvNum: KaroTextView = itemView.findViewById(R.id.txtInvoiceNum) as KaroTextView
            var txtRecyclerName: KaroTextView = itemView.findViewById(R.id.txtRecyclerName) as KaroTextView
            var txtQty: KaroTextView = itemView.findViewById(R.id.txtQuantity) as KaroTextView
            var txtGRNQty: KaroTextView = itemView.findViewById(R.id.txtGrnQuantity) as KaroTextView
            var txtDate: KaroTextView = itemView.findViewById(R.id.txtDate) as KaroTextView
            var txtPrice: KaroTextView = itemView.findViewById(R.id.txtPrice) as KaroTextView
            var txtWHName: KaroTextView = itemView.findViewById(R.id.txtWarehouseName) as KaroTextView
            var txtWHAddress: KaroTextView = itemView.findViewById(R.id.txtWarehouseAddress) as KaroTextView
            var whLay: LinearLayout = itemView.findViewById(R.id.whLay) as LinearLayout
        }
    }
}
