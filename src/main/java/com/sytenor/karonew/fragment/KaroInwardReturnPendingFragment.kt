/*
 * Lists pending inward return bills page by page and opens a tapped bill in
 * KaroInwardReturnAddActivity for editing. Data is read first from a local cache and then from the
 * network through KaroHandoverService. onCreateView resets state with initialize and wires the
 * adapter, then onActivityCreated calls getData, which shows cached rows before the network
 * response arrives. Every response passes through processResponse, which files pages by number in
 * mArrList and rebuilds mListArray, the array the rows are bound from. The filter dialog, the
 * list-change broadcast and scrolling near the end all re-enter the same fetch, with request
 * values built by getParams.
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
import com.sytenor.karonew.activities.KaroInwardReturnAddActivity
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.filters.KaroAssignLogisticFilterFragment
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

import org.json.JSONArray
import org.json.JSONObject

class KaroInwardReturnPendingFragment : KaroUIBindBaseFragment(), KaroIApplyFilterClickListener {
    lateinit var mListArray: JSONArray
    /**
     * Holds the loaded pages; LayoutUtility.processPageData files each response under its page
     * number and getNewArr builds mListArray from them.
     */
    lateinit var mArrList: ArrayList<JSONArray>
    /**
     * True from initialize or refreshView until a network callback returns. It gates the cache
     * read in getData and the progress bar, and it tells showPaginationNoData whether this is a
     * first load.
     */
    var mOnLoad: Boolean = false
    var mFab: FloatingActionButton? = null
    var mAdapter: SellerInvoiceListAdapter? = null
    lateinit var mRecyclerView: RecyclerView
    var mFragmentManager: FragmentManager? = null
    var mFragmentDialog: KaroAssignLogisticFilterFragment? = null
    lateinit var mSelFilterObj: JSONObject
    /**
     * The page sent in getParams; getNextPage raises it only while mTotalPage, taken from the
     * latest response, is larger.
     */
    var mPageNum = 1
    var mTotalPage = 0
    lateinit var mStrFromDate: String
    lateinit var mStrToDate: String
    lateinit var mStrStateID: String
    lateinit var mStrCityID: String
    lateinit var mStrWHID: String
    lateinit var mStrEntitySearchKey: String
    lateinit var mStrInvSearchKey: String
    var mMenu: Menu? = null
    /**
     * Kept so that onCreateView can unregister an earlier receiver before registering a new one,
     * and so that onDestroy can unregister it.
     */
    var mOnListChangeReceiver: BroadcastReceiver? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView: View = inflater.inflate(R.layout.fragment_recyclerview, container, false)
        try {
            mRecyclerView = rootView.findViewById(R.id.list)
            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!, 1)
            initialize()
            // A view recreated on the same fragment instance would otherwise leave the old
            // receiver registered, and each broadcast would refresh the list twice.
            if (mOnListChangeReceiver != null) {
                LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(mOnListChangeReceiver!!)
            }
            mOnListChangeReceiver = object : BroadcastReceiver() {
                override fun onReceive(arg0: Context?, arg1: Intent?) {
                    try {
                        refreshView()
                    } catch (ex: Exception) {
                    }
                }
            }
            // Any local LIST_CHANGE broadcast restarts the list from page 1 through refreshView.
            LocalBroadcastManager.getInstance(mContext!!).registerReceiver(mOnListChangeReceiver!!, IntentFilter(Const.ReceiverKeys.LIST_CHANGE))
            mFragmentManager = childFragmentManager
            mAdapter = SellerInvoiceListAdapter(mListArray)
            mRecyclerView.adapter = mAdapter

            // Taps are detected by KaroRecyclerTouchListener rather than by the row views. Long
            // presses do nothing.
            mRecyclerView.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mRecyclerView, object : KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {
                    try {
                        if (createAccess()) {
                            // The row is taken from mListArray at the tapped position, so it
                            // depends on that array matching what the adapter last bound.
                            var mSelObj = mListArray.optJSONObject(position)
                            var handObj = mSelObj.optJSONObject("handover")
                            // The bill fields are written into the nested handover object in
                            // place. The row held in mListArray therefore changes too, and the add
                            // screen receives these fields both at the top level and inside
                            // handover.
                            handObj.put("bill_id", mSelObj.optString("bill_id"))
                            handObj.put("bill_date", mSelObj.optString("bill_date"))
                            handObj.put("bill_number", mSelObj.optString("bill_number"))
                            handObj.put("updated_bill_number", mSelObj.optString("updated_bill_number"))
                            var i = Intent(mContext!!, KaroInwardReturnAddActivity::class.java)
                            var bundle = KaroUtility.setBundle(mSelObj)
                            // False opens the record in the add screen as editable.
                            bundle.putBoolean("IsReadOnly", false)
                            i.putExtra("SelObj", bundle)
                            startActivityForResult(i, 116)
                        } else {
                            LayoutUtility.showNoAccessToast(mContext!!)
                        }
                    } catch (e: Exception) {
                        e.stackTrace
                    }
                }

                override fun onLongClick(view: View, position: Int) {

                }
            }))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return rootView
    }

    /**
     * Starts again from page 1 with empty buffers and goes straight to the network, skipping the
     * cache. Current filters are kept because initialize is not called.
     */
    fun refreshView() {
        mOnLoad = true
        mPageNum = 1
        mListArray= JSONArray()
        mArrList = ArrayList()
        getBillsReturnListByPage()
    }

    /**
     * Clears every filter value and the page buffers. It runs on view creation and again before
     * each filter is applied, so old filter values never mix with a new selection.
     */
    fun initialize() {
        mListArray= JSONArray()
        mArrList = ArrayList()
        mSelFilterObj = JSONObject()
        mPageNum = 1
        mStrFromDate = ""
        mStrToDate = ""
        mStrStateID = ""
        mStrCityID = ""
        mStrWHID = ""
        mStrEntitySearchKey = ""
        mStrInvSearchKey = ""
        mOnLoad = true
    }

    /**
     * Only the first load after initialize reads the cache. Once a network callback has cleared
     * mOnLoad, this does nothing.
     */
    fun getData() {
        if (mOnLoad) {
            getBillsReturnListByPageFromLocal()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        @Suppress("DEPRECATION")
        try {
            super.onActivityCreated(savedInstanceState)
            getData()
        } catch (e: Exception) {
        }
    }

    /**
     * When the cache has rows, they are shown under the current page number. The network call then
     * runs in both branches, and its response is filed under the same page.
     */
    fun getBillsReturnListByPageFromLocal() {
        try {
            if (mOnLoad) {
                showProgressBar(view)
            }
            var mParams = getParams()
            var helper = KaroHandoverService(mContext!!)
            var obj = helper.getBillsReturnListByPageFromCache(mParams, true)
            if (obj.length() > 0) {
                processResponse(obj, mPageNum)
                getBillsReturnListByPage()
            } else {
                getBillsReturnListByPage()
            }
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    fun getBillsReturnListByPage() {
        try {
            var mParams = getParams()
            // Captures the page at request time, so the response is filed under the page it asked
            // for even if mPageNum advances before the callback fires.
            val reqPage = mPageNum
            var helper = KaroHandoverService(mContext!!)
            helper.getBillsReturnListByPage(mParams, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    processResponse(data as JSONObject, reqPage)
                    mOnLoad = false
                }

                override fun onNoData(data: Any) {
                    // onNoData and onFail are displayed the same way, and both end the first-load
                    // state.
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

    // get list from Response
    private fun processResponse(obj: JSONObject, pageNo: Int) {
        try {
            showPaginationTotalRec(view!!, "Total records - " + NetworkUtility.getTotalRecords(obj))
            showListView(view)
            // The page rows are merged into mArrList under pageNo, and the flat list is rebuilt
            // before the adapter is refreshed.
            var laError: JSONArray = NetworkUtility.getPaginationData(obj)
            mTotalPage = NetworkUtility.getTotalNoPages(obj)
            mArrList = LayoutUtility.processPageData(mArrList, laError, pageNo)
            mListArray = LayoutUtility.getNewArr(mArrList)
            showList()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    fun getParams(): HashMap<String, String> {
        var params = HashMap<String, String>()
        try {
            // from_date and to_date pass in DDMMYYYY
            params.put("from_date", DateUtility.changeKaroFormatToDDMMYYYFormat(mStrFromDate))
            params.put("to_date", DateUtility.changeKaroFormatToDDMMYYYFormat(mStrToDate))
            params.put("wh_id", mStrWHID)
            params.put("state_id", mStrStateID)
            params.put("city_id", mStrCityID)
            // Always the current financial year from DateUtility; the filter dialog can't change
            // it.
            params.put("fy", DateUtility.getCurrentFinancialYearVal())
            params.put("bill_num_key", mStrInvSearchKey)
            params.put("seller_name_key", mStrEntitySearchKey)
            // Always sent empty.
            params.put("seller_id", "")
            params.put(Const.Pagination.PAGE_NUM_KEY, mPageNum.toString())
            // The page size comes from the app-wide setting, so it is the same for every request
            // made here.
            params.put(Const.Pagination.NO_OF_REC_KEY, KaroAppController.getInstance().getNoOfRecords())
        } catch (e: Exception) {
            e.stackTrace
        }
        return params
    }

    /**
     * Called for every bound row. It fetches the next page when the row three from the end is
     * bound. For example, with 20 rows loaded, binding position 17 requests page 2 when mTotalPage
     * is at least 2. With fewer than three rows the target position is negative, so no further
     * page is ever requested.
     */
    private fun getNextPage(pos: Int) {
        try {
            if ((pos) == mListArray.length() - 3) {
                if (mTotalPage > mPageNum) {
                    mPageNum++
                    getBillsReturnListByPage()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so that onCreateOptionsMenu is called to add the filter menu.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        try {
            mMenu = menu
            inflater!!.inflate(R.menu.menu_filter, menu)
            super.onCreateOptionsMenu(menu, inflater)
        } catch (e: Exception) {
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        try {
            when (item!!.itemId) {
                R.id.filter -> try {
                    var bundle = Bundle()
                    bundle.putString("Type", "RETURN")
                    // The first open creates the dialog and registers this fragment as its apply
                    // listener. Later opens reuse it and pass the previous selection as a JSON
                    // string under "SelObj".
                    if (mFragmentDialog == null) {
                        mFragmentDialog = KaroAssignLogisticFilterFragment()
                        mFragmentDialog!!.mApplyListener = this
                        mFragmentDialog!!.setArguments(bundle)
                        mFragmentDialog!!.show(mFragmentManager!!, mFragmentDialog!!.getTag())
                    } else {
                        bundle.putString("SelObj", mSelFilterObj.toString())
                        mFragmentDialog!!.setArguments(bundle)
                        mFragmentDialog!!.show(mFragmentManager!!, mFragmentDialog!!.getTag())
                    }
                } catch (e: Exception) {
                    e.stackTrace
                }
            }
            // Returns false for every item, including the filter item it handled.
            return false
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Called by the filter dialog. initialize clears the old values and sets page 1 before the new
     * ones are read, and the fetch then goes to the network only.
     */
    override fun onApply(obj: Any) {
        try {
            initialize()
            mSelFilterObj = obj as JSONObject
            changeMenu(mSelFilterObj, mMenu!!)
            mStrStateID = mSelFilterObj.optString("State_Id")
            mStrFromDate = mSelFilterObj.optString("From_Date")
            mStrToDate = mSelFilterObj.optString("To_Date")
            mStrCityID = mSelFilterObj.optString("City_Id")
            mStrInvSearchKey = mSelFilterObj.optString("Invoice_Number")
            mStrWHID = mSelFilterObj.optString("Warehouse")
            // optString turns a missing key into an empty string, which getParams then sends as an
            // empty filter.
            mStrEntitySearchKey = mSelFilterObj.optString("Search_Key")
            getBillsReturnListByPage()
        } catch (ex: Exception) {
            ex.stackTrace
        }
    }

    override fun onResume() {
        try {
            super.onResume()
            if (mFragmentDialog != null) {
                // A reused filter dialog that is still showing is hidden when the fragment
                // resumes.
                mFragmentDialog!!.hideDialog()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    // show list
    fun showList() {
        try {
            // The adapter receives the same mListArray reference that onBindViewHolder reads
            // directly, so the row count and the bound rows match after each call.
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * The row count comes from jsonArr, while each row's content is read from the fragment's
     * mListArray.
     */
    inner class SellerInvoiceListAdapter(array: JSONArray) : RecyclerView.Adapter<SellerInvoiceListAdapter.ViewHolder>() {
        var jsonArr: JSONArray

        init {
            jsonArr = array
        }

        fun setData(array: JSONArray) {
            jsonArr = array
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var txtInvNum: KaroTextView
            var txtInvDate: KaroTextView
            var txtItemCount: KaroTextView
            var txtName: KaroTextView
            var txtType: KaroTextView
            var txtQty: KaroTextView
            var txtReturnableQty: KaroTextView
            var txtPrice: KaroTextView

            init {
                txtInvNum = view.findViewById(R.id.txtInvoiceNum)
                txtInvDate = view.findViewById(R.id.txtInvDate)
                txtItemCount = view.findViewById(R.id.txtItemCount)
                txtName = view.findViewById(R.id.txtName)
                txtType = view.findViewById(R.id.txtType)
                txtQty = view.findViewById(R.id.txtQuantity)
                txtReturnableQty = view.findViewById(R.id.txtReturnQty)
                txtPrice = view.findViewById(R.id.txtPrice)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(mContext).inflate(R.layout.template_inward_return_pending, parent, false)
            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                // The type label is hidden on every row.
                hideView(holder.txtType)
                var obj = mListArray.optJSONObject(position)
                var billNo = obj.optString("updated_bill_number")
                var date = obj.optString("bill_date")
                date = DateUtility.changeResponseDateToKaroDateFormat(date)
                // Follows handover, then pickup_request, then cart. A row missing any of these
                // throws and the exception is caught, so the rest of that row keeps what the
                // recycled view last showed. getNextPage is not reached for such a row.
                var handObj = obj.optJSONObject("handover").optJSONObject("pickup_request").optJSONObject("cart")
                var cartArr = handObj.optJSONArray("cart_item")
                // Quantity sums inspected_quantity and price sums actual_price over the cart
                // items, each converted to Float before display.
                var qty = NetworkUtility.getTotalQtyFromArray(cartArr, "inspected_quantity").toFloat()
                var price = NetworkUtility.getTotalInvoicePrice(cartArr, "actual_price").toFloat()
                var returnQty = getTotalReturnableQty(cartArr)
                setQty(qty.toString(), holder.txtQty)
                setQty(returnQty.toString(), holder.txtReturnableQty)
                setPrice(price.toString(), holder.txtPrice)
                // entity name
                var entityId = handObj.optString("entity_id")
                holder.txtInvNum.setTxt(billNo)
                holder.txtInvDate.setTxt(date)
                holder.txtItemCount.setTxt("No of items  " + cartArr.length().toString())
                // The seller name is looked up from entity_id rather than read from the row.
                setEntityName(entityId, holder.txtName)
                getNextPage(position)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun getItemCount(): Int {
            return jsonArr.length()
        }
    }

    /**
     * Sums inspected_quantity over the cart items. Parsing stops at the first value toFloat cannot
     * read, and the sum so far is returned: "2", "3", "" gives 5.0. A null cartArr throws on
     * length() and returns 0.0.
     */
    fun getTotalReturnableQty(cartArr: JSONArray): Float {
        var qty = 0.0f
        try {
            var total = cartArr.length()
            for (i in 0..total - 1) {
                var cart = cartArr.optJSONObject(i)
                var aloArr = cart.optJSONArray("allocation")
                var returnableQty = cart.optString("inspected_quantity").toFloat()
                qty += returnableQty
            }
        } catch (e: Exception) {
        }
        return qty
    }

    override fun onDestroy() {
        try {
            super.onDestroy()
            // If no receiver was ever registered, the !! throws here and the catch absorbs it.
            LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(mOnListChangeReceiver!!)
        } catch (ex: Exception) {
        }
    }
}
