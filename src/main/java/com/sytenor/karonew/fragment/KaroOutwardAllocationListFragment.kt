/*
 * Shows a paged list of outward allocation records, each page read first from a local cache and
 * then from the web service. onCreateView builds the views and resets state through
 * initialization, and onActivityCreated starts the first load. getOutwardAllocationFromLocal shows
 * any cached page and then requests the same page from the web service. Both results go through
 * processResponse, which rebuilds mListArray and pushes it to the adapter. Binding a row near the
 * end calls getNextPage, which repeats that cycle for the next page, and the filter dialog reports
 * through onApply, which resets all state before reloading.
 */
package com.sytenor.karonew.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroAllocationDetailActivity
import com.sytenor.karonew.activities.KaroWarehouseStockListActivity
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.filters.KaroOutwardAllocationFilterFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.DateUtility
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import com.sytenor.karonew.interfaces.KaroIRecyclerViewItemClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroRecyclerTouchListener
import com.sytenor.karonew.services.DBService.KaroAllocationService

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as the filter dialog's apply listener, so the dialog calls onApply on this fragment.
 */
class KaroOutwardAllocationListFragment : KaroUIBindBaseFragment(), KaroIApplyFilterClickListener {
    lateinit var mRecyclerView: RecyclerView
    lateinit var mFab: FloatingActionButton
    /**
     * Holds the accumulated page data that LayoutUtility.processPageData updates; mListArray is
     * rebuilt from it after every page.
     */
    lateinit var mArrList: ArrayList<JSONArray>
    var mAdapter: KaroInvoiceListAdapter? = null
    lateinit var mListArray: JSONArray
    lateinit var mStrFromDate: String
    lateinit var mStrToDate: String
    lateinit var mStrPCategoryID: String
    lateinit var mStrCategoryID: String
    lateinit var mStrIsCommitted: String
    lateinit var mStrInvoiceNumKey: String
    var mFragmentManager: FragmentManager? = null
    /**
     * True while the first page of a fresh load is pending. It decides whether the progress bar is
     * shown and is passed to the pagination no-data and error helpers; every web response sets it
     * back to false.
     */
    var mOnLoad: Boolean = false
    /**
     * The 1-based page that the next request asks for. mTotalPage stays 0 until a response
     * arrives, so getNextPage cannot advance before then.
     */
    var mPageNum: Int = 1
    var mTotalPage: Int = 0
    var mMenu: Menu? = null
    var mSelFilterObj: JSONObject? = null
    var mDialogFragment: KaroOutwardAllocationFilterFragment? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val mView = inflater.inflate(R.layout.fragment_recyclerview, container, false)

        try {
            mRecyclerView = mView.findViewById<View>(R.id.list) as RecyclerView
            mFab = mView.findViewById<View>(R.id.fab) as FloatingActionButton

            // The child fragment manager is used to show the filter dialog.
            mFragmentManager = childFragmentManager

            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!)

            // Must run before the adapter is built, because mListArray is lateinit and the adapter
            // takes it as its first data.
            initialization()

            mAdapter = KaroInvoiceListAdapter(mListArray)
            mRecyclerView.setAdapter(mAdapter)

            mFab.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val mIntent = Intent(mContext, KaroWarehouseStockListActivity::class.java)
                    // Opens the warehouse stock list with request code 110.
                    startActivityForResult(mIntent, 110)
                }
            })
            mRecyclerView.addOnItemTouchListener(
                KaroRecyclerTouchListener(
                    activity!!,
                    mRecyclerView,
                    object : KaroIRecyclerViewItemClickListener {
                        override fun onClick(view: View, position: Int) {
                            try {
                                // A position maps straight into mListArray, because showList gives
                                // the adapter that same array.
                                val mDetailObj = mListArray.optJSONObject(position)
                                val mAllocationArr = mDetailObj.optJSONArray("allocation")
                                // Rows with a missing or empty "allocation" array only get a toast
                                // and do not open the detail screen.
                                if (mAllocationArr != null && mAllocationArr.length() > 0) {
                                    val mIntent =
                                        Intent(mContext!!, KaroAllocationDetailActivity::class.java)
                                    val mBundle = KaroUtility.setBundle(mDetailObj)
                                    // The bundle is built from the row's JSON and tagged "Outward"
                                    // under "From". It is sent under "SelObj" with request code
                                    // 111.
                                    mBundle.putString("From", "Outward")
                                    mIntent.putExtra("SelObj", mBundle)
                                    startActivityForResult(
                                        mIntent,
                                        111
                                    )
                                } else {
                                    KaroUtility.showToast(mContext!!, "No allocation for this item")
                                }
                            } catch (ex: Exception) {
                                ex.stackTrace
                            }

                        }

                        override fun onLongClick(view: View, position: Int) {

                        }

                    })
            )
        } catch (ex: Exception) {

        }
        // The view is returned even if setup threw, because the catch above swallows the error.
        return mView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            // The first load runs here, after the view and mContext exist.
            getOutwardAllocationFromLocal()
        } catch (ex: Exception) {
            ex.stackTrace
        }
    }

    /**
     * Clears the pages and restarts at page 1 while keeping the current filter values, because
     * initialization is not called. This path goes straight to the web service and skips the
     * cache.
     */
    fun refreshView() {
        mOnLoad = true
        mPageNum = 1
        mListArray = JSONArray()
        mArrList = ArrayList()
        getOutwardAllocationFromWs()
    }

    private fun initialization() {
        mFab.setImageDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.ic_action_white_plus))
        mListArray = JSONArray()
        mArrList = ArrayList()
        mSelFilterObj = JSONObject()
        mOnLoad = true
        mPageNum = 1
        mStrFromDate = ""
        mStrToDate = ""
        mStrPCategoryID = ""
        mStrCategoryID = ""
        mStrIsCommitted = "1"
        mStrInvoiceNumKey = ""
    }

    fun getOutwardAllocationFromLocal() {
        try {
            // The progress bar shows only on a fresh load. For example, a page 2 request from
            // getNextPage comes after the first response has set mOnLoad to false, so it shows no
            // progress bar.
            if (mOnLoad) {
                showProgressBar(view)
            }
            val params = getParam()
            val mJSONObject =
                KaroAllocationService(mContext!!).getOutwardAllocationListByPageFromCache(
                    params,
                    true
                )
            // A cached page is shown at once. In both branches the web request follows, and its
            // result reprocesses the same page number.
            if (mJSONObject.length() > 0) {
                processResponse(mJSONObject, mPageNum)
                getOutwardAllocationFromWs()
            } else {
                getOutwardAllocationFromWs()
            }
        } catch (ex: Exception) {
            ex.stackTrace
        }
    }

    private fun getOutwardAllocationFromWs() {
        val mParams = getParam()
        // mPageNum can move on before this response returns. For example, binding cached page 2
        // can raise it to 3. Capturing the page number here keeps the response in the page it was
        // asked for.
        val reqPage = mPageNum
        KaroAllocationService(mContext!!).getOutwardAllocationListByPage(
            mParams,
            mContext!!,
            object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    // The page number is the one captured when the request was sent.
                    processResponse(data as JSONObject, reqPage)
                    // Later pages are no longer treated as a fresh load.
                    mOnLoad = false
                }

                override fun onNoData(data: Any) {
                    showPaginationNoData(view, mRecyclerView, data.toString(), mOnLoad)
                    mOnLoad = false
                }

                override fun onFail(data: Any) {
                    // Only the failure path hides the progress dialog before the error is shown.
                    LayoutUtility.hideProgressDialog()
                    showPaginationDataError(view, mRecyclerView, data.toString(), mOnLoad)
                    mOnLoad = false
                }
            })
    }

    private fun getParam(): HashMap<String, String> {
        val mParam = HashMap<String, String>()
        try {
            // Filter dates are kept in the app's own format and converted for the request.
            mParam["from_date"] = DateUtility.changeKaroFormatToDDMMYYYFormat(mStrFromDate)
            mParam["to_date"] = DateUtility.changeKaroFormatToDDMMYYYFormat(mStrToDate)
            mParam["category_id"] = mStrCategoryID
            // Key names are sent exactly as written, so changing their spelling changes the
            // request.
            mParam["parent_catecory_id"] = mStrPCategoryID
            mParam["is_Committed"] = mStrIsCommitted
            mParam["invoice_number_search_key"] = mStrInvoiceNumKey
            mParam[Const.Pagination.PAGE_NUM_KEY] = mPageNum.toString()
            // The page size comes from the app controller and not from this fragment.
            mParam[Const.Pagination.NO_OF_REC_KEY] = KaroAppController.getInstance().noOfRecords
        } catch (e: Exception) {
            // If a step throws, the map is returned with only the keys set so far.
            e.printStackTrace()
        }

        return mParam
    }

    // Loads the next page once the list is bound near its last items
    private fun getNextPage(pos: Int) {
        try {
            // Only an exact match triggers a load. For example, with 20 rows, mPageNum 1 and
            // mTotalPage 3, binding position 17 raises mPageNum to 2, and positions 16 and 18 do
            // nothing.
            if (pos == mListArray.length() - 3) {
                if (mTotalPage > mPageNum) {
                    mPageNum += 1
                    // The load is posted because this runs inside onBindViewHolder, and the
                    // resulting notifyDataSetChanged cannot run while RecyclerView is binding or
                    // laying out.
                    mRecyclerView.post { getOutwardAllocationFromLocal() }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun processResponse(mJSONObject: JSONObject, pageNo: Int) {
        try {
            // The total-record header is refreshed from every response, whether cached or from the
            // web service.
            showPaginationTotalRec(
                view!!,
                "Total records - " + NetworkUtility.getTotalRecords(mJSONObject)
            )
            showListView(view)
            val mPaginatedArr = NetworkUtility.getPaginationData(mJSONObject)
            mTotalPage = NetworkUtility.getTotalNoPages(mJSONObject)
            // The page number passed in is used instead of mPageNum, so a late response is stored
            // as the page it was requested for.
            mArrList = LayoutUtility.processPageData(mArrList, mPaginatedArr, pageNo)
            mListArray = LayoutUtility.getNewArr(mArrList)
            showList()
        } catch (ex: Exception) {
            ex.stackTrace
        }
    }

    fun showList() {
        try {
            // setData is needed because processResponse replaces mListArray with a new object, and
            // the adapter would otherwise keep the old one.
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        } catch (ex: Exception) {
            ex.stackTrace
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu is not called and the filter item never appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        try {
            // Kept so onApply can update the menu through changeMenu.
            mMenu = menu
            inflater!!.inflate(R.menu.menu_filter, menu)
            super.onCreateOptionsMenu(menu, inflater)
        } catch (ex: Exception) {
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        try {
            if (item!!.itemId == R.id.filter) {
                // The dialog is created once and reused. The first showing gets no arguments, and
                // each later showing gets the last applied filter as a JSON string under "SelObj".
                if (mDialogFragment == null) {
                    mDialogFragment = KaroOutwardAllocationFilterFragment()
                    mDialogFragment!!.mApplyListener = this
                    mDialogFragment!!.show(mFragmentManager, mDialogFragment!!.tag)
                } else {
                    val bundle = Bundle()
                    bundle.putString("SelObj", mSelFilterObj.toString())
                    mDialogFragment!!.setArguments(bundle)
                    mDialogFragment!!.show(mFragmentManager, mDialogFragment!!.tag)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // Returns the superclass result even when the filter item was handled here.
        return super.onOptionsItemSelected(item)
    }

    override fun onApply(obj: Any) {
        try {
            // Resets the page to 1, clears the lists and every filter string, and sets
            // mStrIsCommitted back to "1". The values read below then replace the filter strings.
            initialization()

            mSelFilterObj = obj as JSONObject
            changeMenu(mSelFilterObj!!, mMenu!!)
            // optString returns an empty string for keys the dialog did not set.
            mStrPCategoryID = mSelFilterObj!!.optString("Parent_Category_ID")
            mStrCategoryID = mSelFilterObj!!.optString("Category_ID")
            mStrFromDate = mSelFilterObj!!.optString("From_Date")
            mStrToDate = mSelFilterObj!!.optString("To_Date")
            mStrInvoiceNumKey = mSelFilterObj!!.optString("Invoice_Number")

            // mOnLoad is true again after initialization, so this reload shows the progress bar
            // and starts at page 1.
            getOutwardAllocationFromLocal()

        } catch (ex: Exception) {
            ex.stackTrace
        }
    }

    /**
     * An inner class, so it can call the fragment's helpers such as setDate, setQty and
     * getNextPage.
     */
    inner class KaroInvoiceListAdapter(array: JSONArray) :
        RecyclerView.Adapter<KaroInvoiceListAdapter.ViewHolder>() {
        var jsonArr: JSONArray = JSONArray()

        init {
            jsonArr = array
        }

        fun setData(array: JSONArray) {
            jsonArr = array
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            val inflatedView = LayoutInflater.from(context)
                .inflate(R.layout.template_outward_allocation_list, viewGroup, false)
            return ViewHolder(inflatedView)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            try {
                val obj = jsonArr.optJSONObject(position)
                // Stays 0.0 when the row has no allocation entries, so the row shows that value.
                var qty = 0.0f
                val mCategoryID = obj.optString("category_id")
                val mDate = obj.optString("invoice_date")
                val mInvNum = obj.optString("updated_invoice_number")
                val mRecordID = obj.optString("recycler_id")
                setSubcategoryWithParent(mCategoryID, viewHolder.txtItemName)
                setEntityName(mRecordID, viewHolder.txtRecyclerName)
                viewHolder.txtInv.setTxt(mInvNum)
                viewHolder.txtDate.setTxt(setDate(mDate))
                val mInwardArr = obj.optJSONArray("allocation")
                if (mInwardArr != null && mInwardArr.length() > 0) {
                    // NetworkUtility adds up the "quantity" field across the allocation entries,
                    // and the total is converted to Float for display.
                    qty = NetworkUtility.getTotalQtyFromArray(mInwardArr, "quantity").toFloat()
                }
                setQty(qty.toString(), viewHolder.txtQty)
                // Every bind checks whether this position should trigger the next page.
                getNextPage(position)


            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }

        override fun getItemCount(): Int {
            return jsonArr.length()
        }

        /**
         * Looks up the five text views once, so each bind only sets their text.
         */
        inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            var txtItemName: KaroTextView
            var txtDate: KaroTextView
            var txtInv: KaroTextView
            var txtRecyclerName: KaroTextView
            var txtQty: KaroTextView

            init {
                txtItemName = v.findViewById<View>(R.id.txtItemName) as KaroTextView
                txtDate = v.findViewById<View>(R.id.txtDate) as KaroTextView
                txtInv = v.findViewById<View>(R.id.txtInvNum) as KaroTextView
                txtRecyclerName = v.findViewById<View>(R.id.txtRecyclerName) as KaroTextView
                txtQty = v.findViewById<View>(R.id.txtQty) as KaroTextView
            }
        }
    }

    override fun onResume() {
        try {
            super.onResume()
            // The dialog instance is reused, so an existing one is hidden when the fragment
            // resumes.
            if (mDialogFragment != null) {
                mDialogFragment!!.hideDialog()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
