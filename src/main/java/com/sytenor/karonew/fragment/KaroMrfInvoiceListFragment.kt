/*
 * Shows a paged list of invoices for one MRF, whose id comes from the "SelObj" argument, and keeps
 * that list current. Each load reads the local cache first and shows any cached rows, then asks
 * the web service for the same page. Both answers pass through processResponse, which files rows
 * per page in mArrList and rebuilds mListArray for the inner adapter. Binding a row three from the
 * end requests the next page, a LIST_CHANGE broadcast restarts from page 1 without the cache, and
 * an applied filter resets every filter field before reloading. Tapping a row opens the invoice
 * detail, and the button opens the warehouse stock screen.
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

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroInvoiceDetailActivity
import com.sytenor.karonew.activities.KaroWarehouseStockDetailActivity
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.filters.KaroMrfInvoiceFilterFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.DateUtility
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import com.sytenor.karonew.interfaces.KaroIRecyclerViewItemClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroRecyclerTouchListener
import com.sytenor.karonew.services.DBService.KaroCityService
import com.sytenor.karonew.services.DBService.KaroInvoiceService

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * Also acts as the filter dialog's apply listener. onCreateView must run before the first load in
 * onActivityCreated, because it creates mListArray, the adapter and the filter defaults.
 */
class KaroMrfInvoiceListFragment : KaroUIBindBaseFragment(), KaroIApplyFilterClickListener {
    lateinit var mRecyclerView: RecyclerView
    var mAdapter: KaroInvoiceListAdapter? = null
    lateinit var mFab: FloatingActionButton
    /**
     * Flat list of all loaded rows that the adapter shows and that item clicks index into; it is
     * rebuilt from mArrList after every response.
     */
    lateinit var mListArray: JSONArray
    /**
     * Holds one JSONArray per loaded page and is handed to LayoutUtility.processPageData together
     * with the page number of each response.
     */
    lateinit var mArrList: ArrayList<JSONArray>
    var mFragmentManager: FragmentManager? = null
    var mSelFilterObj: JSONObject? = null
    /**
     * Created on the first filter tap and reused afterwards, so it keeps this fragment as its
     * apply listener.
     */
    var mDialogFragment: KaroMrfInvoiceFilterFragment? = null
    /**
     * Page count from the last processed response; getNextPage asks for more only while this
     * exceeds mPageNum.
     */
    var mTotalPage = 0
    /**
     * Page number of the next request; getParam sends it, and getInvoicesFromWS captures it when
     * its call starts.
     */
    var mPageNum = 1
    /**
     * Set to true by every reset and cleared by any web-service outcome; it shows the progress bar
     * in getInvoicesFromLocal and is passed to the no-data and error helpers.
     */
    var mOnLoad = false
    lateinit var mStrFromDate: String
    lateinit var mStrToDate: String
    lateinit var mStrRecyclerID: String
    lateinit var mStrIsProducerID: String
    lateinit var mStrInvoiceNumKey: String
    lateinit var mStrIsDirect: String
    lateinit var mStrIsPartiallyApportioned: String
    lateinit var mStrStatus: String
    lateinit var mStrWarehouseID: String
    /**
     * Set only from the argument's "entity_id" and not cleared by initialization, so it survives
     * filter changes; it is sent as "mrf_id" and handed to the stock screen.
     */
    var mStrMRFID: String = ""
    lateinit var mStrFY: String
    lateinit var mStrMonth: String
    var mMenu: Menu? = null
    /**
     * Taken from the FROM argument. "MRF_INVOICE" skips the source lookup in rows, "Allocation"
     * shows allocation labels, and the value is forwarded to the invoice detail screen.
     */
    var mStrFrom = ""
    /**
     * Kept so the same receiver can be unregistered before a new one is registered, and again in
     * onDestroy.
     */
    var mOnListChangeReceiver: BroadcastReceiver? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false)
        try {
            mRecyclerView = rootView.findViewById(R.id.list)
            mFab = rootView.findViewById(R.id.fab)
            val toolbar = activity!!.findViewById<View>(R.id.toolbar) as Toolbar
            mFragmentManager = childFragmentManager
            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!)
            // Runs before the adapter is built because it creates the empty mListArray the adapter
            // starts with.
            initialization()
            if (arguments != null) {
                // "SelObj" holds a JSON string. A missing FROM argument throws at the next line,
                // and the catch then skips the rest of the setup, including the adapter and the
                // receiver.
                val mInfoObj = JSONObject(arguments!!.getString("SelObj"))
                mStrMRFID = mInfoObj.optString("entity_id")
                mStrFrom = arguments!!.getString(Const.IntentKeys.FROM)!!
            }
            mAdapter = KaroInvoiceListAdapter(mListArray)
            mRecyclerView.adapter = mAdapter
            // Opens the stock detail screen with request code 110, telling it that the caller is
            // "MRF_INVOICE" and which MRF applies.
            mFab.setOnClickListener {
                val i = Intent(mContext, KaroWarehouseStockDetailActivity::class.java)
                val bundle = Bundle()
                bundle.putString(Const.IntentKeys.FROM, "MRF_INVOICE")
                bundle.putString("mrf_id", mStrMRFID)
                i.putExtra("SelObj", bundle)

                startActivityForResult(i, 110)
            }

            // If the view is created again, the earlier receiver is dropped first, so one
            // broadcast triggers only one reload.
            if (mOnListChangeReceiver != null) {
                LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(mOnListChangeReceiver!!)
            }
            // Any LIST_CHANGE broadcast reloads from page 1 straight from the web service.
            mOnListChangeReceiver = object : BroadcastReceiver() {
                override fun onReceive(mContext: Context?, intent: Intent?) {
                    try {
                        refreshView()
                    } catch (e: Exception) {

                    }

                }
            }
            LocalBroadcastManager.getInstance(mContext!!).registerReceiver(
                mOnListChangeReceiver!!,
                IntentFilter(Const.ReceiverKeys.LIST_CHANGE)
            )

            // A tap opens the tapped invoice; a long press does nothing.
            mRecyclerView.addOnItemTouchListener(KaroRecyclerTouchListener(
                activity!!,
                mRecyclerView,
                object : KaroIRecyclerViewItemClickListener {
                    override fun onClick(view: View, position: Int) {
                        try {
                            val mObj = mListArray.optJSONObject(position)
                            // Writes the current producer id into the row object itself, so the
                            // bundle built from that object carries it to the detail screen.
                            mObj.put("producer_id", mStrIsProducerID)
                            val i = Intent(mContext!!, KaroInvoiceDetailActivity::class.java)
                            val b = KaroUtility.setBundle(mObj)
                            b.putString(Const.IntentKeys.FROM, mStrFrom)
                            b.putBoolean("PDFVisible",true)
                            i.putExtra("SelObj", b)
                            // Request code 111 tells this result apart from the stock screen's
                            // 110.
                            startActivityForResult(i, 111)
                        } catch (e: Exception) {
                            e.stackTrace
                        }

                    }

                    override fun onLongClick(view: View, position: Int) {

                    }
                }))
        } catch (e: Exception) {

        }

        return rootView
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            // The first load happens here, after onCreateView has set up the list and the adapter,
            // so cached rows can appear at once.
            getInvoicesFromLocal()
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * Resets paging and both lists, then calls the web service directly and skips the cache.
     * mOnLoad is set to true, so the no-data and error helpers receive true.
     */
    fun refreshView(){
        mOnLoad = true
        mPageNum = 1
        mListArray = JSONArray()
        mArrList = ArrayList()
        getInvoicesFromWS()
    }

    /**
     * Restores the empty filters and page 1. It is called at view creation and at the start of
     * onApply, so values from an earlier filter never carry over. The producer id becomes the
     * logged-in producer's entity id, or empty for other users.
     */
    private fun initialization() {
        mFab.setImageDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.ic_action_white_plus))
        mFab.visibility = View.VISIBLE
        mListArray = JSONArray()
        mArrList = ArrayList()
        mSelFilterObj = JSONObject()
        mOnLoad = true
        mPageNum = 1
        mStrFY = ""
        mStrMonth = ""
        mStrFromDate = ""
        mStrToDate = ""
        mStrRecyclerID = ""
        mStrStatus = ""
        mStrWarehouseID = ""
        mStrInvoiceNumKey = ""
        mStrIsDirect = ""
        mStrIsPartiallyApportioned = ""
        if (KaroAppController.instance.isProducerLoggedIn) {
            mStrIsProducerID = KaroAppController.instance.loggedInUserEntityID
        } else {
            mStrIsProducerID = ""
        }
    }

    /**
     * If the cache returns anything for mPageNum, those rows are shown at once. In both branches
     * the web service is then asked for the same page, and its answer is processed under that same
     * page number.
     */
    fun getInvoicesFromLocal()
    {
        try {
            if (mOnLoad) {
                showProgressBar(view)
            }
            val mParamObj = getParam()
            val responseObj = KaroInvoiceService(mContext!!).getInvoiceFromCache(mParamObj, true)
            if (responseObj.length()>0) {
                processResponse(responseObj, mPageNum)
                getInvoicesFromWS()
            }else{
                getInvoicesFromWS()
            }

        } catch (e: Exception) {
            e.stackTrace
        }

    }

    private fun getInvoicesFromWS() {
        // Captured before the call, so the answer is filed under the page it was requested for
        // even if mPageNum moves on in the meantime.
        val reqPage = mPageNum
        KaroInvoiceService(mContext!!).getInvoiceList(getParam(), mContext!!, object : KaroIResponseHandler {
            // Every outcome clears mOnLoad, so later pages load without the progress bar.
            override fun onSuccess(data: Any) {
                val mData = data as JSONObject
                processResponse(mData, reqPage)
                mOnLoad = false
            }

            override fun onNoData(data: Any) {
                showPaginationNoData(view, mRecyclerView, data.toString(), mOnLoad)
                mOnLoad = false
            }

            override fun onFail(data: Any) {
                // Only the failure path hides the progress dialog.
                LayoutUtility.hideProgressDialog()
                showPaginationDataError(view, mRecyclerView, data.toString(), mOnLoad)
                mOnLoad = false
            }
        })
    }

    /**
     * Builds the one request map used by both the cache and the web service, so both cover the
     * same page and filters. Dates are converted from the app format by DateUtility. "wh_id",
     * "is_direct", "is_partially_apportioned" and the "so_" keys are sent as empty strings.
     */
    private fun getParam(): HashMap<String, String> {
        val mParamObj = HashMap<String, String>()
        try {
            mParamObj[Const.Pagination.PAGE_NUM_KEY] = mPageNum.toString()
            mParamObj[Const.Pagination.NO_OF_REC_KEY] = KaroAppController.instance.getNoOfRecords()
            mParamObj["fy"] = mStrFY
            mParamObj["mrf_id"] = mStrMRFID
            mParamObj["month"] = mStrMonth
            mParamObj["from_date"] =
                DateUtility.changeKaroFormatToDDMMYYYFormat(mStrFromDate)
            mParamObj["to_date"] = DateUtility.changeKaroFormatToDDMMYYYFormat(mStrToDate)
            mParamObj["recycler_id"] = mStrRecyclerID
            mParamObj["status"] = mStrStatus
            mParamObj["wh_id"] = ""
            mParamObj["invoice_number_key"] = mStrInvoiceNumKey
            mParamObj["is_direct"] = ""
            mParamObj["is_partially_apportioned"] = ""
            mParamObj["so_from_date"] = ""
            mParamObj["so_to_date"] = ""
            mParamObj["so_number_key"] = ""
            // For a logged-in producer, the request is always limited to that producer, which
            // overrides any "Producer_Id" set by the filter.
            if (KaroAppController.instance.isProducerLoggedIn) {
                mStrIsProducerID = KaroAppController.instance.loggedInUserEntityID
            }
            mParamObj["producer_id"] = mStrIsProducerID

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return mParamObj
    }

    // Loads the next page once the list is bound three items before its end
    private fun getNextPage(pos: Int) {
        try {
            // Example: with 20 rows, binding position 17 asks for page 2 when mTotalPage is 3 and
            // mPageNum is 1. A list shorter than three rows never matches, so it never pages.
            if (pos == mListArray.length() - 3) {
                if (mTotalPage > mPageNum) {
                    mPageNum = mPageNum + 1
                    // Posted so the load starts after the current bind pass instead of during it.
                    mRecyclerView.post { getInvoicesFromLocal() }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * pageNo is the page the answer belongs to. mTotalPage is replaced by every response, so the
     * cache's page count holds until the web answer arrives.
     */
    fun processResponse(obj: JSONObject, pageNo: Int) {
        try {
            showPaginationTotalRec(view!!, "Total Records - " + NetworkUtility.getTotalRecords(obj))
            showListView(view)
            val array = NetworkUtility.getPaginationData(obj)
            mTotalPage = NetworkUtility.getTotalNoPages(obj)
            mArrList = LayoutUtility.processPageData(mArrList, array, pageNo)
            mListArray = LayoutUtility.getNewArr(mArrList)
            showList()
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * Hands the rebuilt array to the adapter and redraws every row. Visible rows are bound again,
     * and each bind calls getNextPage.
     */
    fun showList() {
        try {
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Required for onCreateOptionsMenu to run and add the filter item.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        try {
            // Kept because onApply passes it to changeMenu.
            mMenu = menu
            inflater!!.inflate(R.menu.menu_filter, menu)
            super.onCreateOptionsMenu(menu, inflater)
        } catch (e: Exception) {
        }

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        try {
            // The first tap creates the dialog with no arguments. Later taps reuse it and pass the
            // last applied filter as a "SelObj" string.
            if (item!!.itemId == R.id.filter) {
                if (mDialogFragment == null) {
                    mDialogFragment = KaroMrfInvoiceFilterFragment()
                    mDialogFragment!!.mApplyListener = this
                    mDialogFragment!!.show(mFragmentManager, mDialogFragment!!.tag)
                } else {
                    val i = Bundle()
                    i.putString("SelObj", mSelFilterObj.toString())
                    mDialogFragment!!.arguments = i
                    mDialogFragment!!.show(mFragmentManager, mDialogFragment!!.tag)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * If obj is not a JSONObject, the cast throws after initialization has already cleared the
     * filters, and no reload happens.
     */
    override fun onApply(obj: Any) {
        try {
            initialization()
            mSelFilterObj = obj as JSONObject
            changeMenu(mSelFilterObj!!, mMenu!!)
            mStrFromDate = mSelFilterObj!!.optString("From_Date")
            mStrToDate = mSelFilterObj!!.optString("To_Date")
            mStrRecyclerID = mSelFilterObj!!.optString("Recycler_Id")
            // Replaced again in getParam whenever a producer is logged in.
            mStrIsProducerID = mSelFilterObj!!.optString("Producer_Id")
            mStrInvoiceNumKey = mSelFilterObj!!.optString("Invoice_Number")
            mStrWarehouseID = mSelFilterObj!!.optString("Warehouse")
            mStrFY = mSelFilterObj!!.optString("FY")
            mStrIsDirect = mSelFilterObj!!.optString("Is_Direct")
            // The reload goes through the cache first, starting from the page 1 that
            // initialization set.
            getInvoicesFromLocal()
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    override fun onResume() {
        try {
            super.onResume()
            // Runs whenever the fragment resumes, including the return from the detail or stock
            // screen, and calls hideDialog on the kept filter dialog.
            if (mDialogFragment != null) {
                mDialogFragment!!.hideDialog()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // Returns 0 when no invoice item is apportioned, 1 when all are, 2 when only some are
    fun checkAllocation(obj: JSONObject): Int {
        var allocated = 0
        try {
            // "invoice_detail" is read as a string and parsed again; if it is missing or not an
            // array, the parse throws and the method returns 0. Example: three items, two with a
            // non-empty "apportion", give allocated 2 of 3, so 2. An empty array gives 0.
            val apportionArray = JSONArray(obj.optString("invoice_detail"))
            val totalRec = apportionArray.length()
            for (j in 0 until apportionArray.length()) {
                val obj = apportionArray.optJSONObject(j)
                val mStrAllocation = obj.optString("apportion")
                // An item counts as apportioned when getString, given "" as fallback, returns
                // non-empty text.
                if (getString(mStrAllocation, "").length > 0)
                allocated = allocated + 1
            }

            if (allocated == 0) {
               return 0
            }else{
                if (totalRec == allocated ) {
                    return 1

                }else{
                    return 2

                }
            }

        } catch (e: Exception) {

        }

        return 0
    }

    override fun onDestroy() {
        try {
            super.onDestroy()
            // Drops the receiver that onCreateView registered.
            LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(mOnListChangeReceiver!!)

        } catch (e: Exception) {

        }

    }

    /**
     * An inner class, so rows can use the fragment's context, flags and paging. setData only swaps
     * jsonArr; the caller must notify the adapter afterwards.
     */
    inner class KaroInvoiceListAdapter(var jsonArr: JSONArray) : RecyclerView.Adapter<KaroInvoiceListAdapter.ViewHolder>() {

        fun setData(jsonArray: JSONArray)
        {
            this.jsonArr = jsonArray
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KaroInvoiceListAdapter.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.template_invoices, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                // Rows are recycled, so all three status labels are hidden first and only the
                // matching one is shown again below.
                hideView(holder.txtAllocated)
                hideView(holder.txtNotAllocated)
                hideView(holder.txtPartialAllocated)
                val mObj = jsonArr.optJSONObject(position)
                val mStrRecId = mObj.optString("recycler_id")
                val apportionArray = mObj.optJSONArray("invoice_detail")

                if (!mStrFrom .equals( "MRF_INVOICE"))
                {
                    // Rows with "seller_info" are labelled Direct with the seller's city; all
                    // other rows are labelled Warehouse, looked up through "wh_id".
                    val mCityObj = mObj.optJSONObject("seller_info")
                    // The callbacks compare this tag by reference, so a holder that has been
                    // rebound to another row object ignores a late answer.
                    holder.itemView.tag = mObj
                    if (mCityObj != null) {
                        // The city lookup finishes later and writes into this holder if it still
                        // shows this invoice. On no data or failure only the plain label is shown.
                        KaroCityService(mContext!!).getCityByID(mCityObj.optString("city_id"), mContext!!, object : KaroIResponseHandler {
                            override fun onSuccess(data: Any) {
                                if (holder.itemView.tag !== mObj) return
                                val calObj = data as JSONObject
                                val strCityName = calObj.optString("city_name")
                                // The label puts its prefix in a font tag with the colour value of
                                // colorBlue, followed by the plain city name.
                                holder.txtFromName.setTxt("<font color='" + ContextCompat.getColor(mContext!!, R.color.colorBlue) + "'>" + "Direct - " + "</font>" + strCityName)

                            }

                            override fun onNoData(data: Any) {
                                if (holder.itemView.tag !== mObj) return
                                holder.txtFromName.setTxt("Direct" )
                            }

                            override fun onFail(data: Any) {
                                if (holder.itemView.tag !== mObj) return
                                holder.txtFromName.setTxt( "Direct")
                            }
                        })

                    } else {
                        // Two lookups in a row: first the warehouse by "wh_id", then the city of
                        // that warehouse. Each writes into this holder only if it still shows this
                        // invoice.
                        getWarehouseByID(mObj.optString("wh_id"), object : KaroIResponseHandler {
                            override fun onSuccess(data: Any) {
                                KaroCityService(mContext!!).getCityByID((data as JSONObject).optString("city_id"), mContext!!, object : KaroIResponseHandler {
                                    override fun onSuccess(data: Any) {
                                        if (holder.itemView.tag !== mObj) return
                                        val strCityName = (data as JSONObject).optString("city_name")
                                        holder.txtFromName.setTxt("<font color='" + ContextCompat.getColor(mContext!!, R.color.colorBlue) + "'>" + "Warehouse - " + "</font>" + strCityName)
                                    }

                                    override fun onNoData(data: Any) {
                                        if (holder.itemView.tag !== mObj) return
                                        holder.txtFromName.setTxt( "Warehouse" )
                                    }

                                    override fun onFail(data: Any) {
                                        if (holder.itemView.tag !== mObj) return
                                        holder.txtFromName.setTxt( "Warehouse" )
                                    }
                                })
                            }

                            override fun onNoData(data: Any) {
                                if (holder.itemView.tag !== mObj) return
                                holder.txtFromName.setTxt("Warehouse" )
                            }

                            override fun onFail(data: Any) {
                                if (holder.itemView.tag !== mObj) return
                                holder.txtFromName.setTxt( "Warehouse" )
                            }
                        })

                    }
                }



                val strInvDate = mObj.optString("invoice_date")
                // Converted from the response's date format to the app's display format.
                val strApptDate = DateUtility.changeResponseDateToKaroDateFormat(strInvDate)
                val strInvNum = NetworkUtility.getInvoiceNumber(mObj)
                holder.txtInv.text = strInvNum
                holder.txtDate.text = strApptDate

                val recyclerID = mStrRecId
                // Total quantity of the invoice's "invoice_detail" items, as text. Text that
                // toFloat cannot parse throws, and the catch then skips the rest of the bind,
                // including getNextPage. Example: "12" is shown as "12.0".
                val strTotQty = NetworkUtility.getTotalQtyFromArray(apportionArray, "quantity")
                val dTotQty = strTotQty.toFloat()
                setEntityName(recyclerID, holder.txtRecName)
                setQty(dTotQty.toString(), holder.txtQty)
                // Only Karo users see the price and the allocation labels; for other users the
                // price is hidden. The price falls back to "0" through getString.
                if (KaroAppController.instance.isKaroLoggedIn()){
                    val price = getString(mObj.optString("invoice_total_amount"), "0")
                    setPrice(price, holder.txtPrice)
                    // Allocation labels appear only when the list was opened from "Allocation";
                    // checkAllocation's 0, 1 and 2 choose the not-allocated, allocated and partial
                    // labels.
                    if(mStrFrom.equals("Allocation")){
                       val isAllocate =  checkAllocation(mObj)
                        if(isAllocate == 0){
                            showView(holder.txtNotAllocated)
                        }else if(isAllocate == 1){
                            showView(holder.txtAllocated)
                        }else if(isAllocate == 2){
                            showView(holder.txtPartialAllocated)
                        }
                    }
                }
                else {
                    hideView(holder.txtPrice)
                }


                // Runs on every bind, so paging depends on rows near the end being bound.
                getNextPage(position)

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun getItemCount(): Int {
            // Counts the adapter's own array, which matches mListArray after each showList.
            return jsonArr.length()
        }

        /**
         * Looks up the row's text views once. The three status fields map to txtStatusAllocated,
         * txtStatusNotAllocated and txtStatusPartial.
         */
        inner class ViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
            var txtRecName: KaroTextView
            var txtFromName: KaroTextView
            var txtInv: KaroTextView
            var txtDate: KaroTextView
            var txtQty: KaroTextView
            var txtPrice: KaroTextView
            var txtAllocated: KaroTextView
            var txtNotAllocated: KaroTextView
            var txtPartialAllocated: KaroTextView

            init {
                txtRecName = mView.findViewById(R.id.txtRecName)
                txtFromName = mView.findViewById(R.id.txtFromName)
                txtInv = mView.findViewById(R.id.txtInvoice)
                txtDate = mView.findViewById(R.id.txtDate)
                txtQty = mView.findViewById(R.id.txtQty)
                txtPrice = mView.findViewById(R.id.txtPrice)
                txtAllocated = mView.findViewById(R.id.txtStatusAllocated)
                txtNotAllocated = mView.findViewById(R.id.txtStatusNotAllocated)
                txtPartialAllocated = mView.findViewById(R.id.txtStatusPartial)

            }
        }
    }
}
