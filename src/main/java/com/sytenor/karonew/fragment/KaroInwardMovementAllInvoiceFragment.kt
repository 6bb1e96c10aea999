/*
 * Lists inward movement invoices with status COMMIT in a paged RecyclerView and opens a detail
 * screen when a row is tapped. A load runs through getInwardDraftListFromLocal, which shows any
 * cached page, and then getInwardDraftListFromWS, which fetches that page from the web service.
 * Both feed processResponse, which merges the page into mArrList, flattens it into mListArray and
 * redraws the adapter. Filter values, the page number and a load generation counter are shared
 * fields that getParams reads at request time, so they must be set before a load starts. Binding a
 * row near the end raises mPageNum and loads the next page, while refreshView (on a LIST_CHANGE
 * broadcast) and onApply (from the filter dialog) restart at page one.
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
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroDraftCommitDetailActivity
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.filters.KaroPurchaseFilterFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.DateUtility
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import com.sytenor.karonew.interfaces.KaroIRecyclerViewItemClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroRecyclerTouchListener
import com.sytenor.karonew.services.DBService.KaroHandoverService

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * Hosts the list and acts as the filter dialog's apply listener; onCreateView must run initialize
 * before onActivityCreated starts the first load, because getParams reads the lateinit filter
 * fields.
 */
class KaroInwardMovementAllInvoiceFragment : KaroUIBindBaseFragment(), KaroIApplyFilterClickListener {

    lateinit var mRecyclerView: RecyclerView
    /**
     * Pages as received, one JSONArray per entry, kept so later pages can be merged in before
     * flattening.
     */
    lateinit var mArrList: ArrayList<JSONArray>
    /**
     * Flattened rows of all loaded pages; click handling and row binding both index into it by
     * adapter position.
     */
    lateinit var mListArray: JSONArray
    lateinit var mStrType: String
    lateinit var mStrEntityID: String
    lateinit var mStrFromDate: String
    lateinit var mStrToDate: String
    lateinit var mStrStateID: String
    lateinit var mStrCityID: String
    lateinit var mStrLspID: String
    lateinit var mStrWHID: String
    lateinit var mStrIsDirect: String
    lateinit var mStrSearchKey: String
    lateinit var mStrRecyclerID: String
    /**
     * Page count reported by the last response; compared with mPageNum to decide whether another
     * page exists.
     */
    var mTotalPage: Int = 0
    var mPageNum: Int = 1
    /**
     * Last filter applied from the dialog; passed back to it as SelObj when the dialog is
     * reopened.
     */
    lateinit var mSelFilterObj: JSONObject
    var mFab: FloatingActionButton? = null
    /**
     * True during a first-page load: it shows the progress bar and is passed to
     * showPaginationNoData, and any response clears it.
     */
    var mOnLoad: Boolean = false
    var mAdapter: SellerInvoiceListAdapter? = null
    var mMenu: Menu? = null
    var mFragmentManager: FragmentManager? = null
    var mFragmentDialog: KaroPurchaseFilterFragment? = null
    var mOnListChangeReceiver: BroadcastReceiver? = null
    /**
     * Raised on every reset; a web reply is applied only if the value it captured still matches,
     * so replies to a superseded load are dropped.
     */
    private var mLoadGen: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false)
        try {

            mRecyclerView = rootView.findViewById(R.id.list)
            mFab = rootView.findViewById(R.id.fab)
            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!, 1);
            initialize()

            mOnListChangeReceiver?.let { LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(it) }
            mOnListChangeReceiver = object : BroadcastReceiver() {
                override fun onReceive(c: Context, intent: Intent) {
                    try {
                        refreshView()
                    } catch (e: Exception) {
                    }
                }
            }
            // Registered here; an earlier one is unregistered above, the last in onDestroy.
            LocalBroadcastManager.getInstance(mContext!!).registerReceiver(
                    mOnListChangeReceiver!!, IntentFilter(Const.ReceiverKeys.LIST_CHANGE)
            )

            // The filter dialog is shown through the child fragment manager, so it belongs to this
            // fragment.
            mFragmentManager = childFragmentManager
            // The adapter starts with the empty array from initialize; showList swaps in each
            // newly merged array.
            mAdapter = SellerInvoiceListAdapter(mListArray)
            mRecyclerView.adapter = mAdapter

            mRecyclerView.addOnItemTouchListener(
                    KaroRecyclerTouchListener(
                            activity!!,
                            mRecyclerView,
                            object : KaroIRecyclerViewItemClickListener {
                                override fun onClick(view: View, position: Int) {
                                    try {
                                        // optJSONObject returns null for an out-of-range position,
                                        // and putting null into a JSONObject removes the key, so
                                        // the detail screen then gets no Draft_Obj instead of a
                                        // crash.
                                        val obj = mListArray.optJSONObject(position)
                                        val newIntent = Intent(mContext!!, KaroDraftCommitDetailActivity::class.java)
                                        val bundle = JSONObject()
                                        bundle.put("Draft_Obj", obj)
                                        newIntent.putExtra("SelObj", KaroUtility.setBundle(bundle))
                                        // The tapped draft travels as a JSON object wrapped by
                                        // KaroUtility.setBundle under the SelObj extra.
                                        startActivityForResult(newIntent, 116)
                                    } catch (e: Exception) {
                                        e.stackTrace
                                    }
                                }

                                override fun onLongClick(view: View, position: Int) {

                                }

                            }
                    )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return rootView
    }

    /**
     * Reloads from page one and keeps the current filters; called from the LIST_CHANGE receiver.
     * Unlike onApply, it skips the cache and goes straight to the web service.
     */
    fun refreshView() {
        mOnLoad = true;
        mPageNum = 1;
        mLoadGen++
        mListArray = JSONArray()
        mArrList = ArrayList()
        getInwardDraftListFromWS()
    }

    /**
     * Resets the list, the paging and every filter to defaults; onApply calls it first so no
     * earlier value carries over, e.g. a warehouse chosen before is cleared. The status stays
     * COMMIT throughout.
     */
    fun initialize() {
        mFab!!.visibility = View.GONE
        mFab!!.setImageResource(R.drawable.ic_action_white_plus)
        mListArray = JSONArray()
        mArrList = ArrayList()
        mSelFilterObj = JSONObject()
        mPageNum = 1
        mLoadGen++
        mStrType = "COMMIT"
        mStrEntityID = ""
        mStrFromDate = ""
        mStrToDate = ""
        mStrCityID = ""
        mStrStateID = ""
        mStrLspID = ""
        mStrWHID = ""
        mStrIsDirect = ""
        mStrRecyclerID = ""
        mStrSearchKey = ""
        mOnLoad = true

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            getInwardDraftListFromLocal()
        } catch (e: Exception) {

        }

    }

    // Shows cached data first (if any), then always refreshes from the web service
    fun getInwardDraftListFromLocal() {
        try {

            if (mOnLoad)
                showProgressBar(view)
            val hmParams = getParams()
            // An empty result means nothing is cached for these params, and only the web call
            // follows.
            val localObj: JSONObject = KaroHandoverService(mContext!!).getInwardDraftListByPageFromCache(hmParams, true)
            if(localObj.length() > 0){
                // Cached rows are shown under mPageNum first; the web reply for the same page is
                // then merged by processResponse as well.
                processResponse(localObj, mPageNum)
                getInwardDraftListFromWS()
            }else{
                getInwardDraftListFromWS()
            }

        } catch (e: Exception) {
            e.stackTrace
        }

    }

    fun getInwardDraftListFromWS() {
        try {
            val hmParams = getParams()
            // Page and generation are captured now because mPageNum and mLoadGen can change before
            // the asynchronous reply arrives; e.g. if refreshView runs while page 3 is in flight,
            // mLoadGen moves from 4 to 5 and the page 3 reply is ignored.
            val reqPage = mPageNum
            val reqGen = mLoadGen
            KaroHandoverService(mContext!!).getInwardDraftListByPage(hmParams, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    if (reqGen != mLoadGen) return
                    val obj = data as JSONObject
                    processResponse(obj, reqPage)
                    mOnLoad = false
                }

                // Only onSuccess checks the generation; the no-data and failure paths always
                // update the view and clear mOnLoad.
                override fun onNoData(data: Any) {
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
     * pageno is the page the data was requested for, not mPageNum when the reply arrives, so a
     * late reply is merged under the page it belongs to.
     */
    private fun processResponse(obj: JSONObject, pageno: Int) {
        try {
            showPaginationTotalRec(view!!, "Total records - " + NetworkUtility.getTotalRecords(obj))
            showListView(view)
            val listArray: JSONArray = NetworkUtility.getPaginationData(obj)
            mTotalPage = NetworkUtility.getTotalNoPages(obj)

            // processPageData returns the updated page list and getNewArr flattens it, so
            // mListArray is rebuilt on each response rather than appended to.
            mArrList = LayoutUtility.processPageData(mArrList, listArray, pageno);
            mListArray = LayoutUtility.getNewArr(mArrList)

            showList();
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * Builds the request from the current fields; the cache lookup and the web call both use it,
     * so they ask for the same page and filter.
     */
    fun getParams(): HashMap<String, String> {
        val hmParams = HashMap<String, String>()
        try {
            hmParams["from_date"] = DateUtility.changeKaroFormatToDDMMYYYFormat(mStrFromDate)
            hmParams["to_date"] = DateUtility.changeKaroFormatToDDMMYYYFormat(mStrToDate)
            // A logistic user is always limited to its own ID as LSP, and this overwrites
            // mStrLspID itself, not just the request.
            if (KaroAppController.getInstance().getLoggedInUserEntityType() == Const.EntityType.LOGISTIC)
                mStrLspID = KaroAppController.getInstance().getLoggedInUserEntityID()

            hmParams["lsp_id"] = mStrLspID
            hmParams["wh_id"] = mStrWHID
            hmParams["is_direct"] = mStrIsDirect
            hmParams["state_id"] = mStrStateID
            hmParams["city_id"] = mStrCityID
            hmParams["recycler_id"] = mStrRecyclerID
            hmParams["status"] = mStrType
            hmParams["search_key"] = mStrSearchKey
            val entityType = KaroAppController.getInstance().getLoggedInUserEntityType()
            // Pickers, aggregators and repair shops are always sent as the seller themselves,
            // whatever entity was stored before.
            if (entityType == Const.EntityType.EWASTE_PICKER || entityType == Const.EntityType.AGGREGATOR || entityType == Const.EntityType.REPAIR_SHOP)
                mStrEntityID = KaroAppController.getInstance().getLoggedInUserEntityID()
            hmParams["seller_entity_id"] = mStrEntityID
            // The page number goes out as a string, e.g. after two scroll loads mPageNum is 3 and
            // the request asks for page 3.
            hmParams[Const.Pagination.PAGE_NUM_KEY] = mPageNum.toString()
            hmParams[Const.Pagination.NO_OF_REC_KEY] = KaroAppController.getInstance().noOfRecords;
        } catch (e: Exception) {
            e.stackTrace
        }

        return hmParams
    }

    // Loads the next page once the third-last item is bound
    private fun getNextPage(pos: Int) {
        try {
            // With 20 rows the trigger is position 17; with fewer than three rows the target is
            // negative and never matches, so such a list never pages.
            if (pos == mListArray.length() - 3) {
                // Stops at the last page: with mTotalPage 4, no request goes past page 4.
                if (mTotalPage > mPageNum) {
                    // The load is posted because this runs inside onBindViewHolder, and posting
                    // moves the data change past the current bind pass.
                    mPageNum++
                    mRecyclerView.post { getInwardDraftListFromLocal() }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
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
        } catch (e: Exception) {

        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        try {
            when (item.itemId) {
                R.id.filter -> {
                    try {
                        val hmParams = Bundle()
                        hmParams.putString("Type", mStrType)
                        // The dialog is created once and reused; from the second opening on, it
                        // also receives the current filter as SelObj.
                        if (mFragmentDialog == null) {
                            mFragmentDialog = KaroPurchaseFilterFragment()
                            mFragmentDialog!!.mApplyListener = this
                            mFragmentDialog!!.arguments = hmParams
                            mFragmentDialog!!.show(mFragmentManager, mFragmentDialog!!.tag)
                        } else {
                            hmParams.putString("SelObj", mSelFilterObj.toString())
                            mFragmentDialog!!.arguments = hmParams
                            mFragmentDialog!!.show(mFragmentManager, mFragmentDialog!!.tag)
                        }
                    } catch (e: Exception) {
                        e.stackTrace
                    }

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Returns false even for the filter item, so the selection is not reported as handled
        // here.
        return false
    }

    /**
     * Receives the dialog's result as a JSONObject; optString reads a missing key as an empty
     * string, so any field the dialog omits stays cleared.
     */
    override fun onApply(obj: Any) {
        try {
            initialize()
            mSelFilterObj = obj as JSONObject
            changeMenu(mSelFilterObj, mMenu!!)
            mStrStateID = mSelFilterObj.optString("state_id")
            mStrFromDate = mSelFilterObj.optString("from_date")
            mStrToDate = mSelFilterObj.optString("to_date")
            mStrCityID = mSelFilterObj.optString("city_id")
            mStrIsDirect = mSelFilterObj.optString("is_direct")
            mStrWHID = mSelFilterObj.optString("wh_id")
            mStrSearchKey = mSelFilterObj.optString("search_key")
            mStrRecyclerID = mSelFilterObj.optString("recycler_id")
            // Uses the cache path, so a cached first page for the new filter is shown before the
            // web reply.
            getInwardDraftListFromLocal()
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    override fun onResume() {
        try {
            super.onResume()
            // Asks the reused filter dialog, if one was ever created, to hide when the fragment
            // returns to the foreground.
            mFragmentDialog?.hideDialog()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun showList() {
        try {
            // Hands the new flat array to the adapter and redraws every row; a full refresh fits
            // because the whole array is replaced, not edited.
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    override fun onDestroy() {
        try {
            super.onDestroy()
            LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(mOnListChangeReceiver!!)
        } catch (e: Exception) {

        }

    }


    /**
     * Adapter over invoice rows: the item count comes from jsonArr and the row content from the
     * fragment's mListArray; showList keeps both pointing at the same array.
     */
    inner class SellerInvoiceListAdapter(var jsonArr: JSONArray) : RecyclerView.Adapter<SellerInvoiceListAdapter.ViewHolder>() {

        fun setData(array: JSONArray) {
            jsonArr = array
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val mView = LayoutInflater.from(mContext).inflate(R.layout.template_seller_invoice_list, parent, false)
            return ViewHolder(mView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {

                val jsonObject = mListArray.optJSONObject(position)
                // Reset first because holders are recycled: a row whose is_direct is not 0, 1 or 2
                // keeps the layout hidden instead of inheriting a previous row's state.
                holder.karoInvLayout.visibility = View.GONE
                val sellerInvNo = jsonObject.optString("seller_invoice_number")
                val strBillDate = jsonObject.optString("seller_bill_date")
                val strSellerBillDate = DateUtility.changeResponseDateToKaroDateFormat(strBillDate)
                val strIsDirect = jsonObject.optString("is_direct")
                val itemArray = jsonObject.optJSONArray("cart_item")
                // Totals come from the quantity and price fields of the cart_item entries via
                // NetworkUtility and are turned into Float text, so a whole number shows with a
                // decimal, e.g. 6.0.
                val totalQty = NetworkUtility.getTotalQtyFromArray(itemArray, "quantity").toFloat();
                val totalPrice = NetworkUtility.getTotalInvoicePrice(itemArray, "price").toFloat();
                setQty(totalQty.toString(), holder.txtQty)
                setPrice(totalPrice.toString(), holder.txtPrice)


                val strEntityID = jsonObject.optString("entity_id")

                val strKaroInvNum = jsonObject.optString("karo_invoice_number")
                val strKaroInvDate = jsonObject.optString("karo_invoice_date")
                val strCheckedBy = jsonObject.optString("assigned_to")
                val strKaroInvoiceDate = DateUtility.changeResponseDateToKaroDateFormat(strKaroInvDate)


                holder.txtInvNum.setTxt(sellerInvNo)
                holder.txtInvDate.setTxt(strSellerBillDate)
                holder.txtItemCount.setTxt("No of items  " + itemArray!!.length().toString())
                setUserName(strCheckedBy, holder.txtCheckedBy)
                holder.txtType.setTxt(NetworkUtility.getTransportTypeName(strIsDirect, mContext!!))
                holder.txtKaroInvNum.setTxt(strKaroInvNum)
                holder.txtKaroInvDate.setTxt(strKaroInvoiceDate)
                setEntityName(strEntityID, holder.txtName)

                // Only is_direct 2 shows the block with the internal invoice number and date.
                when (strIsDirect) {
                    "0" -> {
                        holder.karoInvLayout.visibility = View.GONE
                    }
                    "1" -> {
                        holder.karoInvLayout.visibility = View.GONE
                    }
                    "2" -> {
                        holder.karoInvLayout.visibility = View.VISIBLE
                    }
                }


                // Called for every bound row; getNextPage itself decides whether this position
                // starts the next load.
                getNextPage(position)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun getItemCount(): Int {
            return jsonArr.length()
        }

        /**
         * Looks up every row view once when the holder is created, so binding only sets values.
         */
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var txtInvNum = view.findViewById(R.id.txtInvoiceNum) as KaroTextView
            var txtInvDate = view.findViewById(R.id.txtInvDate) as KaroTextView
            var txtItemCount = view.findViewById(R.id.txtItemCount) as KaroTextView
            var txtName = view.findViewById(R.id.txtName) as KaroTextView
            var txtType = view.findViewById(R.id.txtType) as KaroTextView
            var txtKaroInvNum = view.findViewById(R.id.txtKaroInvoiceNum) as KaroTextView
            var txtKaroInvDate = view.findViewById(R.id.txtKaroInvDate) as KaroTextView
            var txtQty = view.findViewById(R.id.txtQuantity) as KaroTextView
            var txtCheckedBy = view.findViewById(R.id.txtCheckedBy) as KaroTextView
            var karoInvLayout = view.findViewById(R.id.karoInvLayout) as RelativeLayout
            var txtPrice = view.findViewById(R.id.txtPrice) as KaroTextView
        }

    }


}
