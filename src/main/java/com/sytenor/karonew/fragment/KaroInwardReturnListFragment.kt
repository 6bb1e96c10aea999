/*
 * Shows a paged list of inward return records in a RecyclerView, with a filter menu and a detail
 * screen opened on tap. Startup runs onCreateView, which builds the list, the adapter and a
 * LIST_CHANGE receiver, then onActivityCreated, which calls getData. getData asks the service's
 * cache call first and then always calls the network, so a cached first page can appear before the
 * network response replaces it. Each response goes through processResponse, which stores pages in
 * mArrList and flattens them into mListArray. The adapter and the click handler both read
 * mListArray by position, and binding a row near the end requests the next page.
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
import com.sytenor.karonew.activities.KaroInwardReturnDetailActivity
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

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * A simple [Fragment] subclass.
 */
class KaroInwardReturnListFragment : KaroUIBindBaseFragment(), KaroIApplyFilterClickListener {

    lateinit var mRecyclerView: RecyclerView
    lateinit var mListArray: JSONArray
    /**
     * Holds the pages received so far as separate arrays; processResponse rebuilds mListArray from
     * it after every page.
     */
    lateinit var mArrList: ArrayList<JSONArray>
    var mAdapter: SellerInvoiceListAdapter? = null
    var mOnListChangeReceiver: BroadcastReceiver? = null
    var mFragmentDialog: KaroAssignLogisticFilterFragment? = null
    var mFragmentManager: FragmentManager? = null
    lateinit var mSelFilterObj: JSONObject
    /**
     * mPageNum is the page the next request asks for, and mTotalPage is the page count from the
     * last response; getNextPage compares the two.
     */
    var mPageNum: Int = 1
    var mTotalPage: Int = 0
    lateinit var mStrFromDate: String
    lateinit var mStrToDate: String
    lateinit var mStrCityID: String
    lateinit var mStrStateID: String
    lateinit var mStrWHID: String
    lateinit var mCategoryID: String
    lateinit var mPcategoryID: String
    lateinit var mStrLspID: String
    lateinit var mStrEntitySearchKey: String
    lateinit var mStrInvSearchKey: String
    var mFab: FloatingActionButton? = null
    var mMenu: Menu? = null
    /**
     * True from initialize or refreshView until any network callback returns. While it is true,
     * getData uses the cache and a progress bar is shown, and it is also passed to
     * showPaginationNoData.
     */
    var mOnLoad: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_recyclerview, container, false)
        try {
            mRecyclerView = view.findViewById(R.id.list)
            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!, 1)
            // Must run before the adapter is built, because the adapter takes mListArray, which is
            // lateinit and would throw if read before it is first assigned.
            initialize()

            /*This receiver handles refresh data event.*/
            mOnListChangeReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    try {
                        // Any exception during a refresh is swallowed, so a failed refresh leaves
                        // the current list on screen.
                        refreshView()
                    } catch (e: Exception) {
                    }

                }
            }
            // Registered here and unregistered in onDestroy; a LIST_CHANGE broadcast reloads page
            // 1 from the network only.
            LocalBroadcastManager.getInstance(mContext!!).registerReceiver(mOnListChangeReceiver!!, IntentFilter(Const.ReceiverKeys.LIST_CHANGE))

            mFragmentManager = childFragmentManager
            mAdapter = SellerInvoiceListAdapter(mListArray)
            mRecyclerView.adapter = mAdapter

            mRecyclerView.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mRecyclerView, object : KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {
                    try {
                        // Uses the same position in mListArray that the adapter bound, so the row
                        // and the opened record match.
                        val selectedObj = mListArray.optJSONObject(position)
                        val i = Intent(mContext!!, KaroInwardReturnDetailActivity::class.java)
                        i.putExtra("SelObj", KaroUtility.setBundle(selectedObj))
                        // Request code 112 tags the result returned from the detail screen.
                        startActivityForResult(i, 112)
                    } catch (e: Exception) {
                        e.stackTrace
                    }

                }

                override fun onLongClick(view: View, position: Int) {}
            }))

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return view
    }

    /**
     * Clears the pages and resets to page 1 with mOnLoad set, but keeps the current filter fields,
     * so the reload uses the same filter.
     */
    fun refreshView() {
        mOnLoad = true
        mPageNum = 1
        mListArray = JSONArray()
        mArrList = ArrayList()
        getPurchaseReturnListByPage()
    }

    fun initialize() {
        mListArray = JSONArray()
        mArrList = ArrayList()
        mSelFilterObj = JSONObject()
        mPageNum = 1
        mStrFromDate = ""
        mStrToDate = ""
        mStrCityID = ""
        mStrStateID = ""
        mStrWHID = ""
        mCategoryID = ""
        mPcategoryID = ""
        mStrLspID = ""
        mStrEntitySearchKey = ""
        mStrInvSearchKey = ""
        mOnLoad = true
    }

    /**
     * Only the first load after initialize reads the cache; later loads call
     * getPurchaseReturnListByPage directly.
     */
    fun getData() {
        if (mOnLoad) {
            getPurchaseReturnListByPageFromLocal()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            getData()
        } catch (e: Exception) {
        }

    }

    fun getPurchaseReturnListByPageFromLocal() {
        try {
            if (mOnLoad) {
                showProgressBar(view)
            }
            val params = getParams()
            val obj = KaroHandoverService(mContext!!).getPurchaseReturnListByPageFromCache(params, true)
            // When the cache returns a non-empty object, it is shown at once as page mPageNum. The
            // network call below runs in both branches and replaces that page when it answers.
            if (obj.length() > 0) {
                processResponse(obj, mPageNum)
                getPurchaseReturnListByPage()
            } else {
                getPurchaseReturnListByPage()
            }

        } catch (e: Exception) {
            e.stackTrace
        }

    }

    fun getPurchaseReturnListByPage() {

        try {
            val params = getParams()
            // Keeps the page number at request time. If scrolling raises mPageNum to 3 before the
            // page 2 response comes back, the response is still stored as page 2.
            val reqPage = mPageNum
            KaroHandoverService(mContext!!).getPurchaseReturnListByPage(params, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    val obj = data as JSONObject
                    processResponse(obj, reqPage)
                    mOnLoad = false
                }

                override fun onNoData(data: Any) {
                    // Both no-data and failure show the returned message. mOnLoad is passed first
                    // and then cleared, so the helper can tell a first load from a later page.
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

    private fun processResponse(obj: JSONObject, pageNo: Int) {
        try {
            // view!! throws if the view is gone; the catch below then drops the whole response.
            showPaginationTotalRec(view!!, "Total records - " + NetworkUtility.getTotalRecords(obj))
            showListView(view)
            val responseArr = NetworkUtility.getPaginationData(obj)
            mTotalPage = NetworkUtility.getTotalNoPages(obj)
            // pageNo is handed to the helper together with the stored pages. Its result replaces
            // mArrList, and getNewArr derives the flat mListArray that showList hands to the
            // adapter.
            mArrList = LayoutUtility.processPageData(mArrList, responseArr, pageNo)
            mListArray = LayoutUtility.getNewArr(mArrList)
            showList()
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * Builds the request map from the filter fields. The dates are converted by DateUtility, fy
     * comes from DateUtility's current financial year, and remarks_key and seller_id are always
     * sent empty.
     */
    fun getParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        try {
            params.put("from_date", DateUtility.changeKaroFormatToDDMMYYYFormat(mStrFromDate))
            params.put("to_date", DateUtility.changeKaroFormatToDDMMYYYFormat(mStrToDate))
            params.put("wh_id", mStrWHID)
            params.put("lsp_id", mStrLspID)
            params.put("state_id", mStrStateID)
            params.put("city_id", mStrCityID)
            params.put("category_id", mCategoryID)
            params.put("parent_category_id", mPcategoryID)
            params.put("fy", DateUtility.getCurrentFinancialYearVal())
            params.put("bill_num_key", mStrInvSearchKey)
            params.put("seller_name_key", mStrEntitySearchKey)
            params.put("remarks_key", "")
            params.put("seller_id", "")
            params.put(Const.Pagination.PAGE_NUM_KEY, mPageNum.toString())
            // The page size comes from the app controller, so it is the same for the cache call
            // and the network call.
            params.put(Const.Pagination.NO_OF_REC_KEY, KaroAppController.getInstance().noOfRecords)
        } catch (e: Exception) {
            e.stackTrace
        }

        return params
    }

    /**
     * Fires when the bound row is the third from the end and more pages exist. With 20 rows on
     * page 1 of 3, binding position 17 raises mPageNum to 2 and fetches it. A list shorter than
     * three rows never matches.
     */
    private fun getNextPage(pos: Int) {
        try {
            if (pos == mListArray.length() - 3) {
                if (mTotalPage > mPageNum) {
                    mPageNum++
                    getPurchaseReturnListByPage()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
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
            val id = item.itemId
            if (id == R.id.filter) {
                try {
                    val bundle = Bundle()
                    // The filter dialog gets Type RETURN each time. It is created once; after that
                    // it is reused and also given the current filter JSON under SelObj.
                    bundle.putString("Type", "RETURN")
                    if (mFragmentDialog == null) {
                        mFragmentDialog = KaroAssignLogisticFilterFragment()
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

        // Returns false for every item, including the filter item it handled.
        return false
    }

    override fun onApply(obj: Any) {
        try {
            // Clears all filters, the pages and the page number before the new filter is read.
            // Category, parent category and LSP are not set from the filter, so they stay empty.
            initialize()
            mSelFilterObj = obj as JSONObject
            changeMenu(mSelFilterObj, mMenu!!)
            // optString gives an empty string for a missing key, so any absent filter value is
            // sent as an empty parameter.
            mStrStateID = mSelFilterObj.optString("State_Id")
            mStrFromDate = mSelFilterObj.optString("From_Date")
            mStrToDate = mSelFilterObj.optString("To_Date")
            mStrCityID = mSelFilterObj.optString("City_Id")
            mStrInvSearchKey = mSelFilterObj.optString("Invoice_Number")
            mStrWHID = mSelFilterObj.optString("Warehouse")
            mStrEntitySearchKey = mSelFilterObj.optString("Search_Key")
            // Goes to the network directly and skips the cache, even though initialize has set
            // mOnLoad back to true.
            getPurchaseReturnListByPage()
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    override fun onResume() {
        try {
            super.onResume()
            if (mFragmentDialog != null) {
                // Hides the reused filter dialog whenever the fragment resumes, such as on return
                // from the detail screen.
                mFragmentDialog!!.hideDialog()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun showList() {
        try {
            // Points the adapter at the newly rebuilt mListArray, because processResponse replaces
            // the array object instead of adding to it.
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * Adds up each item's inspected_quantity. When an item has a non-empty allocation array, the
     * summed allocation quantities replace its own figure. For items 5 (no allocation) and 4
     * (allocations 2 and 1), the result is 8. Any parse error stops the loop and returns the
     * partial sum.
     */
    fun getTotalReturnableQty(cartArr: JSONArray): Float {
        var qty = 0f
        try {
            for (i in 0 until cartArr.length()) {
                val itemObj = cartArr.optJSONObject(i)
                val allocArr = itemObj.optJSONArray("allocation")
                val itemQty = itemObj.optString("inspected_quantity")
                var iTemQtyList = itemQty.toFloat()
                if (allocArr != null && allocArr.length() > 0) {
                    iTemQtyList = NetworkUtility.getTotalQtyFromArray(allocArr, "quantity").toFloat()
                }
                qty += iTemQtyList
            }

        } catch (e: Exception) {
        }
        return qty
    }

    override fun onDestroy() {
        try {
            super.onDestroy()
            // Pairs with the registration in onCreateView; errors here are ignored.
            LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(mOnListChangeReceiver!!)
        } catch (e: Exception) {
        }

    }

    /**
     * The row count comes from jsonArr, which setData keeps in step with mListArray through
     * showList.
     */
    inner class SellerInvoiceListAdapter(array: JSONArray) : RecyclerView.Adapter<SellerInvoiceListAdapter.ViewHolder>() {
        var jsonArr = JSONArray()

        init {
            this.jsonArr = array
        }

        fun setData(array: JSONArray) {
            this.jsonArr = array
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemLayoutView = LayoutInflater.from(mContext).inflate(R.layout.template_inward_return_list, parent, false)
            return ViewHolder(itemLayoutView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val selectedObj = mListArray.optJSONObject(position)
                val returnDate = selectedObj.optString("return_date")
                val sellerInvObj = selectedObj.optJSONObject("seller_bill")
                val invNumber = sellerInvObj.optString("updated_bill_number")
                val invDate = sellerInvObj.optString("bill_date")
                val sellerID = sellerInvObj.optString("entity_id")
                val cartArr = selectedObj.optJSONArray("items")
                // The quantity shown is the sum of quantity over the record's items array, worked
                // out by NetworkUtility.
                val totalRetQty = NetworkUtility.getTotalQtyFromArray(cartArr, "quantity").toFloat()

                holder.txtInvNum.setTxt(invNumber)
                holder.txtInvDate.setTxt(setDate(invDate))
                // The seller name is set from entity_id by setEntityName, and the dates are
                // formatted by setDate.
                setEntityName(sellerID, holder.txtSellerName)
                holder.txtReturnDate.setTxt(setDate(returnDate))
                setQty(totalRetQty.toString(), holder.txtReturnQty)

                // Each bind also checks whether the next page should load, so paging follows
                // scrolling.
                getNextPage(position)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun getItemCount(): Int {
            return jsonArr.length()
        }

        inner class ViewHolder(itemLayoutView: View) : RecyclerView.ViewHolder(itemLayoutView) {
            var txtInvNum: KaroTextView
            var txtInvDate: KaroTextView
            var txtSellerName: KaroTextView
            var txtReturnDate: KaroTextView
            var txtReturnQty: KaroTextView

            init {
                txtInvNum = itemLayoutView.findViewById(R.id.txtInvoiceNum)
                txtInvDate = itemLayoutView.findViewById(R.id.txtInvDate)
                txtSellerName = itemLayoutView.findViewById(R.id.txtSellerName)
                txtReturnDate = itemLayoutView.findViewById(R.id.txtReturnDate)
                txtReturnQty = itemLayoutView.findViewById(R.id.txtReturnQty)
            }

        }
    }

}
