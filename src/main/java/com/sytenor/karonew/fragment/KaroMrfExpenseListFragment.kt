/*
 * Lists the expenses of one record, whose id comes from the "SelObj" argument, with paging, a
 * filter dialog and buttons to add or open an expense. On startup, rows load from a local cache
 * and then from the web service. Each response is stored by page number in mArrList and flattened
 * into mListArray, which feeds the adapter. Binding a row near the end requests the next page. A
 * filter change or a LIST_CHANGE local broadcast resets paging to page 1 and reloads from the
 * service. The receiver stays registered from view creation until onDestroy.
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
import com.sytenor.karonew.activities.KaroMrExpenseDetailActivity
import com.sytenor.karonew.activities.KaroMrfExpenseAddActivity
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.filters.KaroMrfExpenseFilterFragment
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

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

// KaroMrfExpenseListFragment is fragment to list the expenses of the selected mrf

class KaroMrfExpenseListFragment : KaroUIBindBaseFragment(), KaroIApplyFilterClickListener {

    /**
     * Bound in onCreateView; paging is triggered from its adapter's bind calls.
     */
    lateinit var mRecyclerView: RecyclerView
    var mAdapter: ExpenseListAdapter? = null
    /**
     * Last filter JSON applied through onApply; it is passed back to the filter dialog when that
     * dialog is reopened.
     */
    lateinit var mSelFilterObj: JSONObject

    var mFab: FloatingActionButton? = null
    var mStrMRFID = ""
    /**
     * One JSONArray per loaded page, merged by LayoutUtility.processPageData using the page number
     * of each response.
     */
    lateinit var mArrList: ArrayList<JSONArray>
    lateinit var mStrFromDate: String
    lateinit var mStrToDate: String
    lateinit var mStrIsPaid: String
    lateinit var mStrExpenseType: String
    lateinit var mStrBillNo: String
    /**
     * Page number sent in the next request; it starts at 1 and rises only in getNextPage.
     */
    var mPageNum: Int = 1
    /**
     * Page count reported by the latest response; getNextPage stops once mPageNum reaches it.
     */
    var mTotalPage: Int = 0
    /**
     * Flattened rows of every loaded page; row clicks and onBindViewHolder read from it by
     * position.
     */
    lateinit var mListArray: JSONArray
    var mFragmentManager: FragmentManager? = null
    var mFragmentDialog: KaroMrfExpenseFilterFragment? = null
    var mMenu: Menu? = null
    var mOnListChangeReceiver: BroadcastReceiver? = null
    /**
     * True until the first service response, failure or no-data result, so the progress bar is
     * shown only on the first load or a reset.
     */
    var mOnLoad: Boolean = false
    var mStrFrom = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_recyclerview, container, false)
        try {
            // The views must be found before initialize(), because initialize dereferences mFab.
            mRecyclerView = view.findViewById<RecyclerView>(R.id.list)
            mFab = view.findViewById<FloatingActionButton>(R.id.fab)
            initialize()
            val bundle = arguments
            if (bundle != null) {
                val objStr = bundle.getString("SelObj")
                val objSro = JSONObject(objStr)
                // The parent record's entity_id becomes the mrf_id request parameter in getParams.
                mStrMRFID = objSro!!.optString("entity_id")
            }
            // Any earlier receiver is removed before a new one is made, so a recreated view does
            // not leave two receivers refreshing the list.
            mOnListChangeReceiver?.let { LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(it) }
            mOnListChangeReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    try {
                        refreshView()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }

                }
            }

            LocalBroadcastManager.getInstance(mContext!!).registerReceiver(mOnListChangeReceiver!!,
                    IntentFilter(Const.ReceiverKeys.LIST_CHANGE))
            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!, 1)
            mFragmentManager = childFragmentManager
            // The adapter starts with the empty array that initialize() just created.
            mAdapter = ExpenseListAdapter(mListArray)
            mRecyclerView!!.adapter = mAdapter
            mRecyclerView!!.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!,
                    mRecyclerView!!, object : KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {
                    try {
                        val objSro = mListArray!!.optJSONObject(position)
                        val intent = Intent(mContext!!, KaroMrExpenseDetailActivity::class.java)
                        intent.putExtra("SelObj", KaroUtility.setBundle(objSro))
                        // Opens the tapped expense's detail screen with request code 116, passing
                        // that row's JSON through KaroUtility.setBundle.
                        startActivityForResult(intent, 116)
                    } catch (ex: Exception) {
                        ex.stackTrace
                    }

                }

                override fun onLongClick(view: View, position: Int) {}
            }))

            mFab!!.setOnClickListener {
                val intent = Intent(mContext!!, KaroMrfExpenseAddActivity::class.java)
                // Forwards this fragment's own arguments, so the add screen receives the same
                // parent record.
                intent.putExtra("SelObj", bundle)
                startActivityForResult(intent, 15)
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return view
    }

    /**
     * Full reload: clearing the lists and calling showList empties the screen first, then page 1
     * is fetched from the service only, skipping the cache.
     */
    fun refreshView() {
        mOnLoad = true
        mPageNum = 1
        mListArray = JSONArray()
        mArrList = ArrayList()
        showList()
        getExpenseListFromWS()
    }

    /**
     * Clears the filters and list state and restarts at page 1; onApply calls this before reading
     * the new filter values.
     */
    fun initialize() {
        mFab!!.visibility = View.VISIBLE
        mFab!!.setImageResource(R.drawable.ic_action_white_plus)
        mListArray = JSONArray()
        mArrList = ArrayList()
        mSelFilterObj = JSONObject()
        mPageNum = 1
        mStrFromDate = ""
        mStrToDate = ""
        mStrIsPaid = ""
        mStrBillNo = ""
        mStrExpenseType = ""
        mOnLoad = true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            // The cache is read only after the view exists, because getExpenseListFromLocal shows
            // the progress bar on the view.
            getExpenseListFromLocal()
        } catch (ex: Exception) {

        }
    }

    /**
     * Cached rows for the current page are shown at once when present; the service is queried in
     * both branches, so its response later replaces that page.
     */
    fun getExpenseListFromLocal() {
        try {
            if (mOnLoad) {
                showProgressBar(view)
            }
            val hashMap = getParams()
            val obj = KaroMRFService(mContext!!).getMRFExpenseListFromCache(hashMap, true)

            if (obj.length() > 0) {
                processResponse(obj, mPageNum)
                getExpenseListFromWS()
            } else {
                getExpenseListFromWS()
            }
        } catch (ex: Exception) {
            ex.stackTrace
        }

    }

    /**
     * Fetches mPageNum from the service and merges the result through processResponse.
     */
    fun getExpenseListFromWS() {
        try {
            if (mOnLoad) {
                showProgressBar(view)
            }
            val hashMap = getParams()
            // The page is captured before the async call, so the reply is stored under the page it
            // was requested for, even if mPageNum moves on meanwhile.
            val reqPage = mPageNum
            KaroMRFService(mContext!!).getMRFExpenseList(hashMap, mContext!!, object : KaroIResponseHandler {

                override fun onSuccess(data: Any) {
                    val obj = data as JSONObject
                    processResponse(obj, reqPage)
                    mOnLoad = false
                }

                override fun onNoData(data: Any) {
                    // Both the no-data and failure results show the returned message, using
                    // mOnLoad to tell the first load apart from a later page.
                    showPaginationNoData(view, mRecyclerView, data.toString(), mOnLoad)
                    mOnLoad = false
                }

                override fun onFail(data: Any) {
                    showPaginationNoData(view, mRecyclerView, data.toString(), mOnLoad)
                    mOnLoad = false
                }
            })
        } catch (ex: Exception) {
            ex.stackTrace
        }

    }

    /**
     * Updates the total-records label, stores this page's rows in mArrList, rebuilds mListArray
     * from every page and redraws the list.
     */
    private fun processResponse(obj: JSONObject, pageNo: Int) {
        try {
            showPaginationTotalRec(view!!, "Total Records - " + NetworkUtility.getTotalRecords(obj))
            showListView(view)
            val arr = NetworkUtility.getPaginationData(obj)
            mTotalPage = NetworkUtility.getTotalNoPages(obj)
            mArrList = LayoutUtility.processPageData(mArrList, arr, pageNo)
            mListArray = LayoutUtility.getNewArr(mArrList)
            showList()
        } catch (ex: Exception) {
            ex.stackTrace
        }

    }

    fun getParams(): HashMap<String, String> {
        val map = HashMap<String, String>()
        try {
            // Filter dates are converted from the app's date format to the day-month-year form
            // before sending; they are empty when no filter is set.
            map["from_date"] = DateUtility.changeKaroFormatToDDMMYYYFormat(mStrFromDate)
            map["to_date"] = DateUtility.changeKaroFormatToDDMMYYYFormat(mStrToDate)
            map["mrf_id"] = mStrMRFID
            // entity_id and user_id are always sent empty.
            map["entity_id"] = ""
            map["user_id"] = ""
            map["is_paid"] = mStrIsPaid
            map["bill_number_search_key"] = mStrBillNo
            map["expenses_type_search_key"] = mStrExpenseType
            map[Const.Pagination.PAGE_NUM_KEY] = mPageNum.toString()
            // The page size comes from the app-wide controller, not from this fragment.
            map[Const.Pagination.NO_OF_REC_KEY] = KaroAppController.getInstance().getNoOfRecords()
        } catch (ex: Exception) {
            ex.stackTrace
        }

        return map
    }

    /**
     * Runs on every row bind. For example, with 20 rows loaded and mTotalPage 3, binding position
     * 17 raises mPageNum to 2 and loads page 2. With fewer than three rows, no position matches,
     * so no further page is requested.
     */
    private fun getNextPage(pos: Int) {
        try {
            if (pos == mListArray.length() - 3) {
                if (mTotalPage > mPageNum) {
                    // The load is posted rather than run inline, so any adapter change happens
                    // after the current bind pass; it goes through the cache first, then the
                    // service.
                    mPageNum++
                    mRecyclerView.post { getExpenseListFromLocal() }
                }
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Without this call the filter menu is never created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        try {
            mMenu = menu
            inflater!!.inflate(R.menu.menu_filter, menu)
            super.onCreateOptionsMenu(menu, inflater)
        } catch (ignored: Exception) {
        }

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        try {
            when (item!!.itemId) {
                R.id.filter -> {
                    try {
                        // On first use the dialog is created and given this fragment as its apply
                        // listener, without arguments; afterwards it is shown with the current
                        // filter JSON.
                        if (mFragmentDialog == null) {
                            mFragmentDialog = KaroMrfExpenseFilterFragment()
                            mFragmentDialog!!.mApplyListener = this
                            mFragmentDialog!!.show(mFragmentManager, mFragmentDialog!!.tag)
                        } else {
                            val bundle = Bundle()
                            bundle.putString("SelObj", mSelFilterObj.toString())
                            mFragmentDialog!!.arguments = bundle
                            mFragmentDialog!!.show(mFragmentManager, mFragmentDialog!!.tag)
                        }
                    } catch (ex: Exception) {
                        ex.stackTrace
                    }

                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // Always returns false, even after handling the filter item.
        return false
    }

    /**
     * Resets paging and filters, then adopts the dialog's JSON keys as filter values. Page 1 of
     * the filtered list is requested from the service only.
     */
    override fun onApply(obj: Any) {
        try {
            initialize()
            mSelFilterObj = obj as JSONObject
            // Updates the menu to reflect the new filter; this needs the menu saved in
            // onCreateOptionsMenu.
            changeMenu(mSelFilterObj, mMenu!!)
            mStrFromDate = mSelFilterObj.optString("From_Date")
            mStrToDate = mSelFilterObj.optString("To_Date")
            mStrIsPaid = mSelFilterObj.optString("Status_Id")
            mStrExpenseType = mSelFilterObj.optString("Lookup_Code")
            mStrBillNo = mSelFilterObj.optString("Search_Key")
            getExpenseListFromWS()
        } catch (ex: Exception) {
            ex.stackTrace
        }

    }

    override fun onResume() {
        try {
            super.onResume()
            // Closes the filter dialog if it is still open when the screen resumes.
            mFragmentDialog?.hideDialog()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * This method use for show data on adapter view
     */
    fun showList() {
        try {
            // The adapter and mListArray must point at the same array, because item count comes
            // from the adapter while rows are read from mListArray.
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        } catch (ex: Exception) {
            ex.stackTrace
        }

    }

    override
    fun onDestroy() {
        try {
            super.onDestroy()
            // Balances the registration done in onCreateView; any exception here is ignored.
            LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(mOnListChangeReceiver!!)
        } catch (ignore: Exception) {
        }

    }

    /**
     * Inner class, so it can read the fragment's mListArray, mContext and helper methods directly.
     */
    inner class ExpenseListAdapter(
            var jsonArr: JSONArray) : RecyclerView.Adapter<ExpenseListAdapter.ViewHolder>() {

        /**
         * Only swaps the reference; showList calls notifyDataSetChanged afterwards.
         */
        fun setData(arr: JSONArray) {
            jsonArr = arr
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.template_mrf_expense_list, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                LayoutUtility.setPriceFilter(holder.txtAmount)
                // Both status labels are hidden first, because recycled holders may still show the
                // previous row's status.
                hideView(holder.txtPaid)
                hideView(holder.txtPending)
                val objSro = mListArray.optJSONObject(position)
                val strBillNo = objSro.optString("bill_number")
                val strBillDate = objSro.optString("bill_date")
                val strIsPaid = objSro.optString("is_paid")
                val strExpenseType = objSro.optString("expenses_type")
                holder.txtBillNo.setTxt(strBillNo)
                holder.txtBillDate.setTxt(setDate(strBillDate))
                setExpenseType(strExpenseType, holder.txtExpenseType)

                // Only "1" counts as paid; any other value, including a missing one, shows the
                // pending label.
                if (strIsPaid == "1") {
                    showView(holder.txtPaid)
                } else {
                    showView(holder.txtPending)
                }

                val arr = objSro.optJSONArray("detail")
                if (arr != null && arr.length() > 0) {
                    // Sums the detail lines from their "amount" and "gst" fields, then converts
                    // through Float before display; with no detail lines the amount shows as "0".
                    val amt = NetworkUtility.getTotalAmountByPriceAndGst(arr, "amount", "gst").toFloat()
                    setPrice(amt.toString(), holder.txtAmount)
                } else {
                    setPrice("0", holder.txtAmount)
                }
                // Each bind is also the paging trigger; see getNextPage.
                getNextPage(position)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }

        override fun getItemCount(): Int {
            // Counts the adapter's own array, which showList keeps in step with mListArray.
            return jsonArr.length()
        }

        /**
         * Looks up each row view once per holder, so rebinding does not repeat findViewById.
         */
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            // Initialize TextView
            var txtBillNo: KaroTextView
            var txtBillDate: KaroTextView
            var txtExpenseType: KaroTextView
            var txtAmount: KaroTextView
            var txtPaid: KaroTextView
            var txtPending: KaroTextView

            init {
                txtBillNo = view.findViewById(R.id.txtBillNo)
                txtBillDate = view.findViewById(R.id.txtBillDate)
                txtExpenseType = view.findViewById(R.id.txtExpenseType)
                txtAmount = view.findViewById(R.id.txtAmount)
                txtPaid = view.findViewById(R.id.txtPaid)
                txtPending = view.findViewById(R.id.txtPending)
            }
        }

    }


}
