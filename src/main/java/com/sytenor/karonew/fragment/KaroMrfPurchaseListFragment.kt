/*
 * Shows a paged list of goods-receipt records for one entity, passed in as JSON in the arguments,
 * and lets the user filter the list, open a record, or start a new one from the floating button.
 * Loading is a chain: once the activity is created, the primary user is read from the local store
 * and then from the web service, and then the list is read from cache and fetched again from the
 * web service. Each response is a JSONObject. processResponse files it by page number into
 * mArrList, flattens that into mListArray, and the adapter binds rows from mListArray. Binding a
 * row near the end requests the next page, while a LIST_CHANGE broadcast or an applied filter
 * starts again from page 1. getParams reads the filter values from the mStr fields on every
 * request.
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
import com.sytenor.karonew.activities.KaroMrfPurchaseDetailActivity
import com.sytenor.karonew.activities.KaroMrfPurchaseItemListActivity
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.filters.KaroMrfPurchaseFilterFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.DateUtility
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import com.sytenor.karonew.interfaces.KaroIRecyclerViewItemClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroRecyclerTouchListener
import com.sytenor.karonew.services.DBService.KaroMRFService
import com.sytenor.karonew.services.DBService.KaroUserService

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements KaroIApplyFilterClickListener so the filter dialog can hand the chosen values back
 * through onApply.
 */
class KaroMrfPurchaseListFragment : KaroUIBindBaseFragment(), KaroIApplyFilterClickListener {

    lateinit var mRecyclerView: RecyclerView
    /**
     * Rows kept per page, rebuilt by LayoutUtility.processPageData from each response and the page
     * number it was requested for.
     */
    lateinit var mArrList: ArrayList<JSONArray>
    /**
     * Flattened rows that both the adapter and the click handler index by position; each response
     * replaces the whole array.
     */
    lateinit var mListArray: JSONArray
    var mAdapter: MrfPurchaseListAdapter? = null
    var mFragmentDialog: KaroMrfPurchaseFilterFragment? = null
    var mFragmentManager: FragmentManager? = null
    var mStrType: String = ""
    lateinit var mSelFilterObj: JSONObject
    var mMenu: Menu? = null
    /**
     * Page that the next request asks for; it starts at 1, only getNextPage raises it, and
     * refreshView and initialize set it back to 1.
     */
    var mPageNum = 1
    /**
     * Page count from the latest response; it stays 0 until the first response, so getNextPage
     * cannot advance before then.
     */
    var mTotalPage = 0
    var mFab: FloatingActionButton? = null

    // Filter
    lateinit var mStrFromDate: String
    lateinit var mStrToDate: String
    lateinit var mStrVendorType: String
    lateinit var mStrVendorID: String
    lateinit var mStrLspID: String
    lateinit var mStrBillSearchKey: String
    lateinit var mStrIsPaid: String
    lateinit var mStrPOSearchKey: String
    lateinit var mStrVendorSearchKey: String
    var mOnListChangeReceiver: BroadcastReceiver? = null
    /**
     * True during a fresh load (first open, refresh or filter); it controls the progress bar and
     * is passed to showPaginationNoData, and each web-service callback clears it.
     */
    var mOnLoad = false
    var mStrFrom: String = ""
    /**
     * Entity from the "SelObj" argument; its entity_id becomes mStrMRFID, and the create screen
     * receives it.
     */
    private var mSelEntObj = JSONObject()
    lateinit var mStrMRFID: String
    /**
     * Primary user, filled first from the local store and replaced if the web service succeeds;
     * the create screen receives it along with the entity.
     */
    private var mSelUserObj = JSONObject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false)
        try {
            // Views are found before initialize runs, because initialize sets the visibility and
            // icon of mFab.
            mRecyclerView = rootView.findViewById(R.id.list)
            mFab = rootView.findViewById(R.id.fab)
            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!, 1)
            // Runs before the arguments are read and before the adapter is built, since the
            // adapter needs the lateinit mListArray.
            initialize()
            if (arguments != null) {
                // The caller passes a source tag under "From" and the entity as a JSON string
                // under "SelObj".
                mStrFrom = arguments!!.getString("From")!!
                val obj = arguments!!.getString("SelObj")
                mSelEntObj = JSONObject(obj)
                mStrMRFID = mSelEntObj.optString("entity_id")
                // From MRF_INWARD_POE the create button is hidden, which overrides the VISIBLE
                // that initialize may have set.
                if (mStrFrom.equals("MRF_INWARD_POE")) {
                    mFab!!.visibility = View.GONE
                }
            }
            // Drops any earlier receiver so that recreating the view does not leave two receivers
            // that each trigger a reload.
            if (mOnListChangeReceiver != null) {
                LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(mOnListChangeReceiver!!)
            }
            mOnListChangeReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    try {
                        refreshView()
                    } catch (e: Exception) {
                    }
                }
            }
            // A LIST_CHANGE broadcast anywhere in the app restarts the list from page 1 through
            // refreshView.
            LocalBroadcastManager.getInstance(mContext!!).registerReceiver(mOnListChangeReceiver!!, IntentFilter(Const.ReceiverKeys.LIST_CHANGE))
            mFragmentManager = childFragmentManager
            // The adapter starts with the empty array from initialize, and showList later hands it
            // new data.
            mAdapter = MrfPurchaseListAdapter(mListArray)
            mRecyclerView.adapter = mAdapter
            mRecyclerView.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mRecyclerView, object : KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {
                    try {
                        // The position indexes the same mListArray the adapter binds, so the
                        // tapped row is the object that gets sent.
                        val selObj = mListArray.optJSONObject(position)
                        val intent = Intent(mContext!!, KaroMrfPurchaseDetailActivity::class.java)
                        val bundle = KaroUtility.setBundle(selObj)
                        // The source tag travels with the record's bundle to the detail screen.
                        bundle.putString(Const.IntentKeys.FROM, mStrFrom)
                        intent.putExtra("SelObj", bundle)
                        startActivityForResult(intent, 116)
                    } catch (e: Exception) {
                        e.stackTrace
                    }
                }

                override fun onLongClick(view: View, position: Int) {

                }
            }))
            // Opens the item-list screen with the user and the entity wrapped in one JSON object
            // under User_Obj and Entity_Obj.
            mFab!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val intent = Intent(mContext!!, KaroMrfPurchaseItemListActivity::class.java)
                    val obj = JSONObject()
                    obj.put("User_Obj", mSelUserObj)
                    obj.put("Entity_Obj", mSelEntObj)
                    intent.putExtra("SelObj", KaroUtility.setBundle(obj))
                    startActivityForResult(intent, 15)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return rootView
    }

    /**
     * Starts over with empty arrays at page 1 and goes straight to the web service, skipping both
     * the cache and the user lookup.
     */
    fun refreshView() {
        mOnLoad = true
        mPageNum = 1
        mListArray = JSONArray()
        mArrList = ArrayList()
        getMRFGRNListWS()
    }

    // It used to initialize the variable
    fun initialize() {
        // The create button is shown only when createAccess allows it; otherwise its visibility
        // stays as the layout set it.
        if (createAccess()) {
            mFab!!.visibility = View.VISIBLE
            mFab!!.setImageResource(R.drawable.ic_action_white_plus)
        }
        mListArray = JSONArray()
        mArrList = ArrayList()
        mSelFilterObj = JSONObject()
        // onApply calls this first, so every filter field that the new selection does not set goes
        // back to "" instead of keeping its old value.
        mPageNum = 1
        mStrFromDate = ""
        mStrToDate = ""
        mStrVendorType = ""
        mStrVendorID = ""
        mStrLspID = ""
        mStrBillSearchKey = ""
        mStrIsPaid = ""
        mStrPOSearchKey = ""
        mStrVendorSearchKey = ""
        mOnLoad = true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            // Loading starts here, after onCreateView has set mStrMRFID from the arguments.
            getPrimaryUserFromLocal()
        } catch (e: Exception) {
        }
    }

    fun getPrimaryUserFromLocal() {
        try {
            val param = HashMap<String, String>()
            param["entity_id"] = mStrMRFID
            val localObj = KaroUserService(mContext!!).getPrimaryUserFromLocal(param, true)
            // The stored user is used first, so the create screen has a user even if the network
            // call fails; the web service is called in either case.
            if (localObj.length() > 0) {
                mSelUserObj = localObj
                getPrimaryUserFromWS()
            } else {
                getPrimaryUserFromWS()
            }
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    fun getPrimaryUserFromWS() {
        try {
            val param = HashMap<String, String>()
            param["entity_id"] = mStrMRFID
            // All three outcomes go on to load the list, so a failed user lookup never stops the
            // list from loading.
            KaroUserService(mContext!!).getPrimaryUser(param, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(response: Any) {
                    mSelUserObj = response as JSONObject
                    getGRNListFromLocal()
                }

                override fun onNoData(errorMsg: Any) {
                    getGRNListFromLocal()
                }

                override fun onFail(error: Any) {
                    getGRNListFromLocal()
                }
            })
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    fun getGRNListFromLocal() {
        try {
            // Only a fresh load shows the progress bar; later page loads do not.
            if (mOnLoad)
                showProgressBar(view)
            val param = getParams()
            // A cached result for the current page is shown at once, and the web call that follows
            // replaces it with fresh data.
            val localObj = KaroMRFService(mContext!!).getGRNListFromCache(param, true)
            if (localObj.length() > 0) {
                processResponse(localObj, mPageNum)
                getMRFGRNListWS()
            } else {
                getMRFGRNListWS()
            }
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    fun getMRFGRNListWS() {
        try {
            // The page is captured when the request is made, so the reply is filed under that
            // page. For example, if page 2 is in flight when a refresh resets mPageNum to 1, the
            // reply is still merged as page 2.
            val reqPage = mPageNum
            val param = getParams()
            KaroMRFService(mContext!!).getMRFGRNList(param, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(response: Any) {
                    val obj = response as JSONObject
                    processResponse(obj, reqPage)
                    mOnLoad = false
                }

                override fun onNoData(errorMsg: Any) {
                    // No-data and failure both go to the same pagination display with the message
                    // text, and mOnLoad tells it whether this was a fresh load.
                    showPaginationNoData(view, mRecyclerView, errorMsg.toString(), mOnLoad)
                    mOnLoad = false
                }

                override fun onFail(error: Any) {
                    showPaginationNoData(view, mRecyclerView, error.toString(), mOnLoad)
                    mOnLoad = false
                }
            })
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    private fun processResponse(obj: JSONObject, pageNo: Int) {
        try {
            // The total shown comes from the response itself, not from the number of rows loaded.
            showPaginationTotalRec(view!!, "Total Records - " + NetworkUtility.getTotalRecords(obj))
            showListView(view)
            val dataArr = NetworkUtility.getPaginationData(obj)
            mTotalPage = NetworkUtility.getTotalNoPages(obj)
            // The page is merged into the per-page list by number and then flattened, and showList
            // passes the result to the adapter.
            mArrList = LayoutUtility.processPageData(mArrList, dataArr, pageNo)
            mListArray = LayoutUtility.getNewArr(mArrList)
            showList()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    fun getParams(): HashMap<String, String> {
        val paramMap = HashMap<String, String>()
        try {
            // Several keys are always sent as empty strings. Only mrf_id, the dates, the vendor,
            // bill, PO and paid fields, and paging change between requests.
            paramMap["entity_id"] = ""
            paramMap["user_id"] = ""
            paramMap["mrf_id"] = mStrMRFID
            // DateUtility converts the dates from the app's date format before they are sent.
            paramMap["from_date"] = DateUtility.changeKaroFormatToDDMMYYYFormat(mStrFromDate)
            paramMap["to_date"] = DateUtility.changeKaroFormatToDDMMYYYFormat(mStrToDate)
            paramMap["po_from_date"] = ""
            paramMap["po_to_date"] = ""
            paramMap["gate_id"] = ""
            paramMap["vendor_type"] = mStrVendorType
            paramMap["vendor_id_search_key"] = mStrVendorID
            paramMap["vendor_name_search_key"] = mStrVendorSearchKey
            paramMap["bill_number_search_key"] = mStrBillSearchKey
            paramMap["po_number_search_key"] = mStrPOSearchKey
            paramMap["is_paid"] = mStrIsPaid
            paramMap["received_by"] = ""
            paramMap[Const.Pagination.PAGE_NUM_KEY] = mPageNum.toString()
            // The page size comes from the app controller and is the same for every request.
            paramMap[Const.Pagination.NO_OF_REC_KEY] = KaroAppController.getInstance().noOfRecords
        } catch (e: Exception) {
            e.stackTrace
        }
        return paramMap
    }

    private fun getNextPage(pos: Int) {
        try {
            // Only the exact position three from the end triggers a fetch. With 20 rows, binding
            // position 17 requests page 2 if mTotalPage is above mPageNum; with mTotalPage 3 and
            // mPageNum 3 nothing is fetched.
            if (pos == mListArray.length() - 3) {
                if (mTotalPage > mPageNum) {
                    mPageNum += 1
                    getMRFGRNListWS()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * jsonArr only drives getItemCount, and setData updates it.
     */
    inner class MrfPurchaseListAdapter(var jsonArr: JSONArray) : RecyclerView.Adapter<MrfPurchaseListAdapter.ViewHolder>() {

        fun setData(leadArr: JSONArray) {
            this.jsonArr = leadArr
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val listItem = LayoutInflater.from(mContext).inflate(R.layout.template_mrf_purchase_list, parent, false)
            return ViewHolder(listItem)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                // Rows are read from the fragment's mListArray, which showList passes to setData
                // just before notifying.
                val detObj = mListArray.optJSONObject(position)
                val vendorName = getString(detObj.optString("vendor_id"), "")
                val grnDate = DateUtility.changeResponseDateToKaroDateFormat(detObj.optString("grn_date"))
                val recdName = getString(detObj.optString("received_by"), "")
                val detArr = detObj.optJSONArray("detail")
                val qty = NetworkUtility.getTotalQtyFromArray(detArr, "rec_quantity").toFloat()
                // A vendor_id goes through setEntityName to show a name; when it is empty, the raw
                // vendor_name field is shown instead.
                if (vendorName.isNotEmpty()) {
                    setEntityName(vendorName, holder.txtSellerName)
                } else {
                    holder.txtSellerName.setTxt(getString(detObj.optString("vendor_name"), ""))
                }
                holder.txtGrnDate.setTxt(grnDate)
                setUserName(recdName, holder.txtRecdBy)
                // The quantity is built from the rec_quantity values in the detail array and shown
                // as Float text, so 5 appears as 5.0.
                setQty(qty.toString(), holder.txtQty)
                // Every bind checks for paging, so scrolling is what loads further pages.
                getNextPage(position)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun getItemCount(): Int {
            return jsonArr.length()
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var txtSellerName: KaroTextView = view.findViewById(R.id.txtSellerName)
            var txtGrnDate: KaroTextView = view.findViewById(R.id.txtGrnDate)
            var txtRecdBy: KaroTextView = view.findViewById(R.id.txtRecdBy)
            var txtQty: KaroTextView = view.findViewById(R.id.txtQty)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        try {
            // The menu is kept so that onApply can update the filter item through changeMenu.
            mMenu = menu
            inflater!!.inflate(R.menu.menu_filter, menu)
            super.onCreateOptionsMenu(menu, inflater)
        } catch (e: Exception) {
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        try {
            val id = item!!.itemId
            //noinspection SimplifiableIfStatement
            if (id == R.id.filter) {
                try {
                    // The first tap creates the dialog without arguments. Later taps reuse it and
                    // pass the current filter JSON as "SelObj", so the listener is set only once.
                    if (mFragmentDialog == null) {
                        mFragmentDialog = KaroMrfPurchaseFilterFragment()
                        mFragmentDialog!!.mApplyListener = this
                        mFragmentDialog!!.show(mFragmentManager, mFragmentDialog!!.tag)
                    } else {
                        val bundle = Bundle()
                        bundle.putString("SelObj", mSelFilterObj.toString())
                        mFragmentDialog!!.arguments = bundle
                        mFragmentDialog!!.show(mFragmentManager, mFragmentDialog!!.tag)
                    }
                } catch (e: java.lang.Exception) {
                    e.stackTrace
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Returns false for every item, the filter item included.
        return false
    }

    override fun onApply(obj: Any) {
        try {
            // Resets paging, the arrays and all filter fields before the new selection is read.
            // Vendor type, vendor ID, LSP and is_paid are not read back, so they stay "".
            initialize()
            mSelFilterObj = obj as JSONObject
            changeMenu(mSelFilterObj, mMenu!!)
            mStrToDate = mSelFilterObj.optString("To_Date")
            mStrFromDate = mSelFilterObj.optString("From_Date")
            mStrBillSearchKey = mSelFilterObj.optString("BillNum")
            mStrVendorSearchKey = mSelFilterObj.optString("Vendor")
            mStrPOSearchKey = mSelFilterObj.optString("PoNum")
            // initialize may have shown the create button again, so it is hidden again for
            // MRF_INWARD_POE.
            if (mStrFrom.equals("MRF_INWARD_POE")) {
                mFab!!.visibility = View.GONE
            }
            // Reloads through the cache and then the web service with the new parameters, without
            // repeating the user lookup.
            getGRNListFromLocal()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    override fun onResume() {
        try {
            super.onResume()
            if (mFragmentDialog != null) {
                // Hides the filter dialog whenever the fragment resumes.
                mFragmentDialog!!.hideDialog()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showList() {
        try {
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    override fun onDestroy() {
        try {
            super.onDestroy()
            // Removes the receiver that onCreateView registered, using the same context.
            LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(mOnListChangeReceiver!!)
        } catch (e: Exception) {
        }
    }
}
