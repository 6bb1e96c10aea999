/*
 * Shows a paginated, filterable list of collection-centre audits for one entity in a RecyclerView.
 * onCreateView reads the entity from the arguments, builds the adapter on an empty array and
 * registers a local broadcast receiver, and onActivityCreated then requests page 1. Each
 * successful response is filed under the page number it was requested with in mArrList and
 * flattened into mListArray, which the adapter displays; binding a row near the end asks for the
 * next page. Applying a filter resets the state, copies the chosen filter fields and refetches,
 * while a LIST_CHANGE broadcast restarts from page 1 and keeps the current filter.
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
import com.sytenor.karonew.activities.KaroAddEditAuditActivity
import com.sytenor.karonew.activities.KaroAuditDetailActivity
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.filters.KaroAuditListFilterFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.DateUtility
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import com.sytenor.karonew.interfaces.KaroIRecyclerViewItemClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroRecyclerTouchListener
import com.sytenor.karonew.services.DBService.KaroCollectionCentreAuditService

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements KaroIApplyFilterClickListener so the filter dialog can hand the chosen filter back
 * through onApply.
 */
class KaroAuditListFragment : KaroUIBindBaseFragment(), KaroIApplyFilterClickListener {

    /* Globle Declaration */
    var mTotalPage: Int = 0
    /**
     * One-based page to request next: getParam sends it, getNextPage increments it, and
     * initialization and refreshView reset it to 1.
     */
    var mPageNum = 1
    /**
     * Entity JSON taken from the "SelObj" argument. Its entity_id becomes col_centre_id, and the
     * whole object goes to the add screen.
     */
    var mSelObj = JSONObject()
    /**
     * Flattened rows across all loaded pages; the adapter shows this array, and row clicks index
     * into it by position.
     */
    lateinit var mListArray: JSONArray
    /**
     * Pages as received, kept separately so LayoutUtility.processPageData can place each response
     * by its page number before flattening.
     */
    lateinit var mArrList:ArrayList<JSONArray>
    lateinit var mFab:FloatingActionButton
    /**
     * Created on the first filter tap and reused afterwards, so later taps reopen the same dialog
     * instance.
     */
    var mDialogFragment:KaroAuditListFilterFragment ?= null
    var mFragmentManager:FragmentManager ?= null
    var mMenu:Menu?=null
    /**
     * Last applied filter; it is passed back to the dialog as "SelObj" when the dialog is
     * reopened.
     */
    var mSelFilterObj:JSONObject ?= null
    lateinit var mStrFromDate:String
    lateinit var mStrToDate: String
    lateinit  var mStrAuditBy:String
    lateinit var mStrAuditType: String
    lateinit var mStrAuditByNameKey:String
    /**
     * True while a fresh first load is pending. It is passed to the showPagination helpers and
     * cleared after any response.
     */
    var mOnLoad = false
    lateinit  var mStrHierarchyType :String
    lateinit var mStrCollectionCentreNameKey:String
    lateinit var mStrCollectionCentreID:String
    var mAdapter: CollectionPointsPoeListAdapter? = null
    var mOnListChangeReceiver: BroadcastReceiver? = null
    lateinit var mRecyclerView: RecyclerView

    /* onCreateView Method
   *   */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_recyclerview, container, false)
        try {

            mRecyclerView = view.findViewById(R.id.list)
            mFab = view.findViewById(R.id.fab)
            mFragmentManager = childFragmentManager

            LayoutUtility.setRecyclerListView(mRecyclerView,mContext!!)
            // Must run before the adapter is built, because it assigns the lateinit mListArray
            // that the adapter wraps.
            initialization()

            /* Get data from bundles */
            val bundle = arguments
            if (bundle != null) {
                val selObj = bundle.getString("SelObj")
                // With no arguments, mSelObj stays the empty default object.
                mSelObj = JSONObject(selObj)

                /* get entity  id */
                mStrCollectionCentreID= mSelObj.optString("entity_id")
            }


            /* set adapter */
            mAdapter = CollectionPointsPoeListAdapter(mListArray)
            mRecyclerView.adapter = mAdapter

            /* init Broadcast Receiver */
            mOnListChangeReceiver?.let { LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(it) }
            mOnListChangeReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    try {
                        // A LIST_CHANGE broadcast reloads from page 1; any exception during the
                        // reload is swallowed.
                        refreshView()
                    } catch (e: Exception) {

                    }
                }
            }

            /* Register Broadcast Receiver */
            LocalBroadcastManager.getInstance(mContext!!).registerReceiver(mOnListChangeReceiver!!, IntentFilter(Const.ReceiverKeys.LIST_CHANGE))


            mRecyclerView.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!,mRecyclerView, object : KaroIRecyclerViewItemClickListener {
                override fun onLongClick(view: View, position: Int) {

                }

                override fun onClick(view: View, position: Int) {
                    try {
                        // Opening details requires createAccess; otherwise only a no-access toast
                        // is shown.
                        if (createAccess()) {
                            val obj = mListArray.optJSONObject(position)
                            val intent = Intent(mContext!!, KaroAuditDetailActivity::class.java)
                            intent.putExtra("SelObj", KaroUtility.setBundle(obj))
                            // Opens the detail screen with request code 111; the code for the add
                            // screen is 110.
                            startActivityForResult(intent, 111)
                        } else {
                            LayoutUtility.showNoAccessToast(mContext!!)
                        }
                    } catch (e: Exception) {
                        e.stackTrace
                    }
                }
            }))

            mFab.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View?) {
                    val intent = Intent(mContext!!, KaroAddEditAuditActivity::class.java)
                    val bundle = Bundle()
                    // The entity JSON is nested in a Bundle, and that Bundle is stored as the
                    // "EntObj" extra, so the receiver must read the Bundle first and then its
                    // "EntObj" string.
                    bundle.putString("EntObj", mSelObj.toString())
                    intent.putExtra("EntObj", bundle)
                    startActivityForResult(intent, 110)
                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return view
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            // The first fetch runs here, after onCreateView has set the recycler and adapter that
            // the callbacks use.
            getCollectionCentreAudiListFromWS()
        }catch (e:Exception){
            e.stackTrace
        }
    }

/**
 * Clears both lists and the page counter but keeps the filter fields, so a refresh reloads page 1
 * under the current filter. The adapter keeps its old array until showList passes the new one.
 */
fun refreshView() {
    mOnLoad = true
    mPageNum = 1
    mListArray = JSONArray()
    mArrList = ArrayList<JSONArray>()
    getCollectionCentreAudiListFromWS()
}


    /* Initialize Method
   *   */
    private fun initialization() {
        // Resets the lists, the page counter and every filter string to "" (unfiltered). onApply
        // also calls this before it applies a new filter.
        mListArray = JSONArray()
        mArrList = ArrayList<JSONArray>()
        mSelFilterObj = JSONObject()
        mOnLoad = true
        mPageNum = 1
        mStrFromDate = ""
        mStrToDate = ""
        mStrAuditBy = ""
        mStrAuditType = ""
        mStrAuditByNameKey = ""
        mStrCollectionCentreNameKey = ""
        mStrHierarchyType = ""

        // The add button is shown only when createAccess allows it.
        if (createAccess()) {
            showView(mFab)
        }
    }

    /* get audit list from web service
         *   */
    private fun getCollectionCentreAudiListFromWS() {
        val param = getParam()
        // Captures the page at request time so the response is filed correctly even if mPageNum
        // changes first. For example, if page 2 is requested and refreshView then sets mPageNum to
        // 1, the reply is still processed as page 2.
        val reqPage = mPageNum
        try {
            KaroCollectionCentreAuditService(mContext!!).getCollectionCentreAuditList(param,
                    mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    val obj = data as JSONObject
                    processResponse(obj, reqPage)
                    mOnLoad = false
                }

                override fun onNoData(data: Any) {
                    showPaginationNoData(view,mRecyclerView,data.toString(),mOnLoad)
                    mOnLoad = false
                }

                override fun onFail(data: Any) {
                    // Only the failure path hides the progress dialog here before showing the
                    // error state.
                    LayoutUtility.hideProgressDialog()
                    showPaginationDataError(view,mRecyclerView,data.toString(),mOnLoad)
                    mOnLoad = false
                }
            })
        } catch (e: Exception) {
        }
    }

    /*
         get Parameter function
         */
    private fun getParam(): HashMap<String, String> {
        val params = HashMap<String, String>()
        try {
            /* Pagination Params */
            params.put(Const.Pagination.PAGE_NUM_KEY, mPageNum.toString())
            params.put(Const.Pagination.NO_OF_REC_KEY, KaroAppController.getInstance().noOfRecords)
            // The filter dates are converted by DateUtility before they are sent.
            params.put("from_date", DateUtility.changeKaroFormatToDDMMYYYFormat(mStrFromDate))
            params.put("to_date", DateUtility.changeKaroFormatToDDMMYYYFormat(mStrToDate))
            params.put("col_centre_id", mStrCollectionCentreID)
            params.put("audited_by", mStrAuditBy)
            params.put("audit_type", mStrAuditType)
            params.put("audited_by_name_key", mStrAuditByNameKey)
            params.put("col_centre_name_key", mStrCollectionCentreNameKey)
            params.put("hierarchy_type", mStrHierarchyType)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return params
    }

    /* next page method
         *   */
    private fun getNextPage(pos: Int) {
        try {
            // Fires only when the bound row is exactly the third from last. For example, with 20
            // rows, binding index 17 and with mTotalPage 3 and mPageNum 1, the page becomes 2 and
            // is fetched. With fewer than three rows, no index matches.
            if (pos == mListArray.length() - 3) {
                // Stops once the last reported page has been requested.
                if (mTotalPage > mPageNum) {
                    mPageNum++
                    getCollectionCentreAudiListFromWS()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /* process response method
         *   */
    fun processResponse(obj:JSONObject, pageNo:Int){
        try {

            // Updates the total-records header from the response before the list is shown.
            showPaginationTotalRec(view!!,"Total Records - "+NetworkUtility.getTotalRecords(obj))

            showListView(view)

            /* get pagination data */
            val pageObj = NetworkUtility.getPaginationData(obj)
            /* get total number of page */
            mTotalPage = NetworkUtility.getTotalNoPages(obj)

            // Merges this page into the stored pages using the page number captured at request
            // time.
            mArrList = LayoutUtility.processPageData(mArrList,pageObj,pageNo)

            // Rebuilds the flat array shown by the adapter and used by row clicks.
            mListArray = LayoutUtility.getNewArr(mArrList)

            /* show audit list */
            showList()
        }catch (e:Exception){
            e.stackTrace
        }

    }

    /* show process data method
         *   */
    fun showList() {
        try {
            // Swaps in the new array and redraws the whole list.
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu is never invoked and the filter item never
        // appears.
        setHasOptionsMenu(true)
    }

    /*
         Inflate Custom menu
         */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        try {
            // Kept so onApply can pass the menu to changeMenu.
            mMenu = menu
            inflater.inflate(R.menu.menu_filter, menu)
            super.onCreateOptionsMenu(menu, inflater)
        } catch (ex: Exception) {

        }
    }

    /*
        on click item of menu
         */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        try {
            if( item.itemId == R.id.filter){
                // On the first tap the dialog opens without arguments; later taps pass the current
                // filter so it opens pre-filled.
                if (mDialogFragment == null) {
                    mDialogFragment = KaroAuditListFilterFragment()
                    mDialogFragment!!.mApplyListener = this@KaroAuditListFragment
                    mDialogFragment!!.show(mFragmentManager!!, mDialogFragment!!.tag)
                } else {
                    val args = Bundle()
                    args.putString("SelObj", mSelFilterObj.toString())
                    mDialogFragment!!.arguments = args
                    mDialogFragment!!.show(mFragmentManager!!, mDialogFragment!!.tag)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Returns the superclass result for every item, including the filter item.
        return super.onOptionsItemSelected(item)
    }

    /*
    on apply method
     */
    override fun onApply(obj: Any) {
        try {
            // Resets state first, so any filter key missing from obj falls back to the "" that
            // optString returns.
            initialization()
            mSelFilterObj = obj as JSONObject?
            changeMenu(mSelFilterObj!!, mMenu!!)
            mStrFromDate = mSelFilterObj!!.optString("From_Date")
            mStrToDate= mSelFilterObj!!.optString("To_Date")
            mStrAuditByNameKey= mSelFilterObj!!.optString("Audit_By_Name")
            mStrAuditType= mSelFilterObj!!.optString("Audit_Type")
            getCollectionCentreAudiListFromWS()

        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /* Adapter for the audit list */
    inner class CollectionPointsPoeListAdapter(array: JSONArray) : RecyclerView.Adapter<CollectionPointsPoeListAdapter.ViewHolder>() {

        /**
         * Array currently displayed; setData replaces the reference without copying.
         */
        var jsonArr = JSONArray()

        init {
            jsonArr = array
        }

        /* set data method
             *   */
        fun setData(array: JSONArray) {
            jsonArr = array
        }

        /*
              View holder for a single audit item
              */
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var txtDate: KaroTextView
            var txtAuditedByName: KaroTextView
            var txtAuditType:KaroTextView


            init {
                txtDate = view.findViewById(R.id.txtDate)
                txtAuditedByName = view.findViewById(R.id.txtAuditedByName)
                txtAuditType=view.findViewById(R.id.txtAuditType)
            }
        }

        /*
      on view create of single item
      */
        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            val inflater = LayoutInflater.from(mContext)
            val view = inflater.inflate(R.layout.template_audit_list, viewGroup, false)
            return ViewHolder(view)
        }

        /*
 set value on each view elements
 */
        override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
            try {
                val obj = jsonArr.optJSONObject(i)

                val strDate = obj.optString("audited_on")
                // The raw audited_on value is formatted by setDate before display.
                val date = setDate(strDate)
                val auditedByName = obj.optString("audited_by_name")
                val auditedType = obj.optString("audit_type")


                viewHolder.txtDate.setTxt(date)
                //set audited by name
                val createdBy = obj.optString("audited_by")
                // A non-empty audited_by that is not the text "null" (which is how a JSON null
                // reads through optString) is resolved with setUserName; otherwise the row falls
                // back to audited_by_name.
                if (createdBy != null && createdBy != "" && createdBy != "null") {
                    setUserName(createdBy, viewHolder.txtAuditedByName)
                } else {
                    viewHolder.txtAuditedByName.setTxt(auditedByName)
                }

                //set Audit_Type
                setAuditType(auditedType,viewHolder.txtAuditType)

                // Each bind checks whether to load the next page, so scrolling near the end pulls
                // in more rows.
                getNextPage(i)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun getItemCount(): Int {
            // The row count follows jsonArr, so it only changes after setData.
            return jsonArr.length()
        }
    }


    override fun onDestroy() {
        try {
            super.onDestroy()
            // Unregisters the receiver registered in onCreateView; any exception here is
            // swallowed.
            LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(mOnListChangeReceiver!!)
        }catch (e:Exception){

        }
    }
}
