/*
 * Shows a paged list of ledger entities of one type, chosen by the FROM argument, and opens the
 * ledger screen for a tapped row. Loading runs through getEntityFromLocal. It shows a cached page
 * at once and then always asks the web service. Both results go through processResponse, which
 * merges the page into mArrList, flattens it into mListArray and hands that to the adapter.
 * Binding a row near the end raises mPageNum and starts the same load for the next page, while a
 * filter dialog calls onApply, which resets paging with initialize and reloads from page one.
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

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroLedgerActivity
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.filters.KaroSellerListFilterFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import com.sytenor.karonew.interfaces.KaroIRecyclerViewItemClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroRecyclerTouchListener
import com.sytenor.karonew.services.DBService.KaroLedgerService
import com.mikhaellopez.circularimageview.CircularImageView

import org.json.JSONArray
import org.json.JSONObject

class KaroLedgerSellerListFragment : KaroUIBindBaseFragment(), KaroIApplyFilterClickListener {

    /**
     * Kept from onCreateOptionsMenu so onApply can pass it to changeMenu; while it is null,
     * onApply throws into its catch and skips the reload.
     */
    var mMenu: Menu? = null
    var mRecyclerView: RecyclerView? = null
    var mFragmentManager: FragmentManager? = null
    /**
     * Created on the first filter tap and reused afterwards.
     */
    var mFragmentDialog: KaroSellerListFilterFragment? = null

    /**
     * Holds the fetched page arrays, merged by page number in LayoutUtility.processPageData;
     * mListArray is rebuilt from it by LayoutUtility.getNewArr.
     */
    var mArrList: ArrayList<JSONArray>? = null

    var mAdapter: SellerListAdapter? = null
    /**
     * Rows indexed by position for the adapter and the click listener; it is replaced rather than
     * edited, so the adapter sees a new value only after setData.
     */
    var mListArray: JSONArray = JSONArray()
    /**
     * Page to request next: set to 1 by initialize, raised only by getNextPage, sent by getParams.
     */
    var mPageNum: Int = 1
    /**
     * True from initialize until any callback of the first web response; while true
     * getEntityFromLocal shows the progress bar, and the no-data and error views receive it as
     * their last argument.
     */
    var mOnLoad: Boolean = false
    /**
     * Page count from the last processed response; getNextPage stops once mPageNum reaches it.
     */
    var mTotalPage: Int = 0

    var mSelFilterObj: JSONObject? = null
    var mStrSearchKey: String? = ""
    var mStrStateID = ""
    var mStrCityID = ""
    var mStrEntityType = ""
    var mStrFrom: String? = ""

    //TODO ------------------------------- Override Methods -------------------------------
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_recyclerview,
                container, false)
        try {

            mRecyclerView = rootView.findViewById(R.id.list) as RecyclerView
            val fab = rootView.findViewById(R.id.fab) as FloatingActionButton
            mFragmentManager = childFragmentManager
            LayoutUtility.setRecyclerListView(mRecyclerView!!, mContext!!)

            // Without arguments mStrFrom stays empty, no branch in initialize matches and
            // mStrEntityType keeps its empty default.
            if (arguments != null) {
                mStrFrom = arguments!!.getString(Const.IntentKeys.FROM)
            }

            // Runs before the adapter is built so the adapter starts with the fresh empty array
            // that initialize creates.
            initialize()

            mAdapter = SellerListAdapter(mListArray)
            mRecyclerView!!.adapter = mAdapter

            mRecyclerView!!.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mRecyclerView!!, object : KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {
                    try {
                        val obj = mListArray.optJSONObject(position)
                        val intent = Intent(mContext!!, KaroLedgerActivity::class.java)
                        intent.putExtra("SelObj", KaroUtility.setBundle(obj))
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.stackTrace
                    }
                }

                override fun onLongClick(view: View, position: Int) {

                }
            }))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return rootView
    }

    //TODO -------------------- Manage Pagination Variables --------------------
    fun initialize() {
        // Resets paging and filter fields so the next getEntityFromLocal starts again at page 1
        // with the progress bar; called from onCreateView and at the start of onApply.
        try {
            mListArray = JSONArray()
            mSelFilterObj = JSONObject()
            mArrList = ArrayList()
            mStrSearchKey = ""
            mStrCityID = ""

            // Maps FROM to the entity_type that getParams sends; an unmatched value leaves the
            // previous entity type in place.
            if (mStrFrom == Const.Ledger.SELLER) {
                mStrEntityType = Const.EntityType.SELLER
            } else if (mStrFrom == Const.Ledger.RECYCLER) {
                mStrEntityType = Const.EntityType.RECYCLER
            } else if (mStrFrom == Const.Ledger.LSP) {
                mStrEntityType = Const.EntityType.LOGISTIC
            }
            mStrStateID = ""
            mPageNum = 1
            mOnLoad = true
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Starts a load only while mOnLoad is set, that is, before the current load's first web
     * response has arrived.
     */
    fun getData() {
        if (mOnLoad) {
            getEntityFromLocal()
        }
    }

    //TODO ------------------- Get Entity List By Filters -------------------
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            // The first load runs here, after onCreateView has built the list and the adapter that
            // processResponse updates.
            getEntityFromLocal()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    fun getEntityFromLocal() {
        try {
            // Only the first page after initialize shows the progress bar; later pages load
            // without it because an earlier response cleared mOnLoad.
            if (mOnLoad) {
                showProgressBar(view)
            }
            val service = KaroLedgerService(mContext!!)
            val params = getParams()
            // A non-empty cached result is shown at once under the current page number, and the
            // web request follows either way.
            val obj = service.getEntityListFromCache(params, true)
            if (obj.length() > 0) {
                processResponse(obj, mPageNum)
                getEntityFromWS()
            } else {
                getEntityFromWS()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getEntityFromWS() {
        try {
            var params = getParams()
            // For example, if page 2 is requested and a scroll raises mPageNum to 3 before the
            // reply, the reply is still processed as page 2.
            val reqPage = mPageNum
            val service = KaroLedgerService(mContext!!)
            service.getEntityListByPage(params, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    // The page number is the one taken when the request was sent.
                    processResponse(data as JSONObject, reqPage)
                    // Each callback clears the flag, ending the first-load state, so later pages
                    // skip the progress bar and getData no longer starts loads.
                    mOnLoad = false
                }

                override fun onNoData(data: Any) {
                    showPaginationNoData(view, mRecyclerView!!, data.toString(), mOnLoad)
                    mOnLoad = false
                }

                override fun onFail(data: Any) {
                    showPaginationDataError(view, mRecyclerView!!, data.toString()
                            , mOnLoad)
                    mOnLoad = false
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getParams(): HashMap<String, String> {
        // Only the entity type, page number and page size are sent; if building fails partway, the
        // partly filled map is returned.
        var params = HashMap<String, String>()
        try {
            params["entity_type"] = mStrEntityType
            params[Const.Pagination.PAGE_NUM_KEY] = mPageNum.toString()
            params[Const.Pagination.NO_OF_REC_KEY] = KaroAppController.getInstance().noOfRecords
        } catch (e: Exception) {
            e.stackTrace
        }
        return params
    }

    //TODO ------------------- Process Entity List Response as per Filters -------------------
    fun processResponse(obj: JSONObject, pageNo: Int) {
        // Sets the total-record header, stores the page count, merges this page into mArrList
        // under pageNo and flattens the pages into a new mListArray before refreshing the adapter.
        // It runs for cached and web results alike; if the fragment has no view when a reply
        // arrives, view!! throws and the catch skips the update.
        try {
            showPaginationTotalRec(view!!, "Total Stakeholders - " + NetworkUtility.getTotalRecords(obj))
            showListView(view)
            val arr = NetworkUtility.getPaginationData(obj)
            mTotalPage = NetworkUtility.getTotalNoPages(obj)
            mArrList = LayoutUtility.processPageData(mArrList!!, arr, pageNo)
            mListArray = LayoutUtility.getNewArr(mArrList!!)
            showList()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    fun showList() {
        try {
            // The adapter keeps its own reference, so it must get the new mListArray before
            // notifyDataSetChanged or it would redraw the old rows.
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    inner class SellerListAdapter(array: JSONArray) : RecyclerView.Adapter<SellerListAdapter.ViewHolder>() {

        var jsonArr: JSONArray = JSONArray()

        init {
            jsonArr = array
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            var txtName = view.findViewById(R.id.name) as KaroTextView
            var txtType = view.findViewById(R.id.type) as KaroTextView
            var txtPrice = view.findViewById(R.id.txtPrice) as KaroTextView
            var userImage = view.findViewById(R.id.userPhoto) as CircularImageView
            var txtDate = view.findViewById(R.id.txtDate) as KaroTextView
        }

        fun setData(array: JSONArray) {
            jsonArr = array
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ViewHolder {
            val view = LayoutInflater
                    .from(context)
                    .inflate(R.layout.template_ledger_seller_list, viewGroup, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                // optString gives an empty string for a missing key, so a row without
                // closing_balance shows only the rupee symbol; a position holding no JSON object
                // yields null and the exception leaves the row unbound.
                val obj = jsonArr.optJSONObject(position)
                val entityId = obj.optString("entity_id")
                val strClosingDate = obj.optString("closing_date")
                val strClosingBal = obj.optString("closing_balance")

                // Photo, name and type are looked up from the entity id by the base fragment's
                // helpers, not read from the row.
                setEntityPhoto(entityId, holder.userImage)
                setEntityName(entityId, holder.txtName)
                setEntityTypeByID(entityId, holder.txtType)
                holder.txtPrice.setTxt(Const.Symbols.RUPEE + strClosingBal)
                holder.txtDate.setTxt(setDate(strClosingDate))

                //Set Next Page
                getNextPage(position)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun getItemCount(): Int {
            return jsonArr.length()
        }
    }

    //TODO ------------------------------ Set Next Page --------------------------------
    private fun getNextPage(pos: Int) {
        // Triggers the next page when the row three from the end is bound: with 20 rows, binding
        // position 17 raises mPageNum from 1 to 2 if mTotalPage is at least 2. With fewer than
        // three rows the target is negative, no position matches, and scrolling never pages.
        try {
            // check if scroll position is at 3rd last item
            if (pos == mListArray.length() - 3) {
                // Increment the current page number and fetch data from server
                if (mTotalPage > mPageNum) {
                    // The load is posted so it runs after the current bind pass; a cached page
                    // would otherwise call notifyDataSetChanged from inside onBindViewHolder while
                    // RecyclerView is computing a layout, which it rejects.
                    mPageNum++
                    mRecyclerView?.post { getEntityFromLocal() }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //TODO -------------------------------- Create Filter Menu Options ----------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With this false the framework does not call the options-menu callbacks below unless
        // setHasOptionsMenu(true) is called.
        setHasOptionsMenu(false)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        try {
            mMenu = menu
            // The search item of the inflated menu is hidden; filtering goes through R.id.filter
            // in onOptionsItemSelected.
            inflater!!.inflate(R.menu.menu_search_filter, menu)
            val item = menu!!.findItem(R.id.search)
            item.isVisible = false
            super.onCreateOptionsMenu(menu, inflater)
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    override fun onOptionsItemSelected(itemId: MenuItem?): Boolean {
        try {
            val id = itemId!!.itemId
            if (id == R.id.filter) {
                try {
                    // The first tap passes FROM and registers this fragment for onApply; later
                    // taps reuse the instance and pass the current selection as a JSON string
                    // under SelObj instead.
                    if (mFragmentDialog == null) {
                        mFragmentDialog = KaroSellerListFilterFragment()
                        val bundle = Bundle()
                        bundle.putString(Const.IntentKeys.FROM, mStrFrom)
                        mFragmentDialog!!.arguments = bundle
                        mFragmentDialog!!.mApplyListener = this
                        mFragmentDialog!!.show(mFragmentManager, mFragmentDialog!!.tag)
                    } else {
                        val bundle = Bundle()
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

        // Returns false for every item, the filter item included, so the event is not reported as
        // consumed.
        return false
    }

    //TODO ---------------------------------- Apply Filter Options --------------------------------
    override fun onApply(obj: Any) {
        // initialize runs first so the filtered list reloads from page 1 with the progress bar and
        // an empty page list; the filter values are stored on top of the reset fields.
        try {
            initialize()
            mSelFilterObj = obj as JSONObject
            changeMenu(mSelFilterObj!!, mMenu!!)
            mStrStateID = mSelFilterObj!!.optString("State_Id")

            // Only the seller ledger lets User_Type replace the entity type; recycler and
            // logistics lists keep the type from initialize.
            if (mStrFrom.equals(Const.Ledger.SELLER)) {
                mStrEntityType = mSelFilterObj!!.optString("User_Type")
            }
            mStrCityID = mSelFilterObj!!.optString("City_Id")
            mStrSearchKey = mSelFilterObj!!.optString("Search_Key")
            getEntityFromLocal()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    //TODO --------------------------- Hide Filter Options ---------------------------
    override fun onResume() {
        try {
            super.onResume()
            // The dialog exists only after the first filter tap; from then on hideDialog is called
            // on it each time the fragment resumes.
            if (mFragmentDialog != null) {
                mFragmentDialog!!.hideDialog()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
