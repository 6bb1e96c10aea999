/*
 * Shows a paged, filterable list of entities in a RecyclerView and opens
 * KaroSellerInvoiceTabActivity for the tapped row. Loading starts in onActivityCreated:
 * getEntityFromLocal renders any cached page from KaroEntityService and then calls getEntityFromWS
 * in both branches. Each response is merged through processResponse and pushed to the adapter by
 * showList. Binding the row three from the end triggers getNextPage, which bumps mPageNum and
 * repeats the same cache-then-network load. The filter dialog calls back into onApply, which
 * resets all state through initialize and reloads from page 1; the identity of mSelFilterObj is
 * what lets late responses from an older filter be dropped.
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
import android.widget.Toast

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroSellerInvoiceTabActivity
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
import com.sytenor.karonew.services.DBService.KaroEntityService
import com.mikhaellopez.circularimageview.CircularImageView

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

class KaroSellerListFragment :  KaroUIBindBaseFragment() , KaroIApplyFilterClickListener{
    var mRecyclerView : RecyclerView? = null
    var mFragmentManager: FragmentManager? = null
    /**
     * Created on the first filter tap and reused afterwards, so the same instance keeps its apply
     * listener and is hidden again in onResume.
     */
    var mFragmentDialog: KaroSellerListFilterFragment? = null
    var mAdapter: SellerListAdapter? = null
    /**
     * Also serves as a request token: getEntityFromWS captures this reference and ignores a
     * response once the field has been replaced by initialize or onApply.
     */
    var mSelFilterObj: JSONObject? = null
    var mMenu : Menu? = null

    var mStrFrom: String? = ""
    /**
     * Total page count from the latest response; getNextPage stops asking for pages once mPageNum
     * reaches it.
     */
    var mTotalPage: Int = 0
    /**
     * One-based page number sent with every request from getParams; initialize sets it back to 1.
     */
    var mPageNum: Int = 1

    /**
     * Page data kept across requests and passed to LayoutUtility.processPageData with each
     * response's page number; mListArray is rebuilt from it.
     */
    var mArrList : ArrayList<JSONArray>? = null
    /**
     * Read both by the adapter, via showList, and by the row click handler, so the two always need
     * the same array.
     */
    var mListArray = JSONArray()
    var mStrStateID = ""
    var mStrCityID = ""
    var mStrEntityType = ""
    var mStrSearchKey : String? = ""
    /**
     * True from initialize until a response arrives. It decides whether getEntityFromLocal shows
     * the progress bar, and it is passed to the no-data and error helpers.
     */
    var mOnLoad: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_recyclerview, container, false)
        try {
            mRecyclerView = view.findViewById(R.id.list) as RecyclerView
            val fab = view.findViewById(R.id.fab) as FloatingActionButton
            mFragmentManager = childFragmentManager
            LayoutUtility.setRecyclerListView(mRecyclerView!!, mContext!!)
            // Runs before the adapter is created, so the adapter starts with the fresh, empty
            // mListArray.
            initialize()
            var bundle: Bundle? = arguments
            if(bundle != null) {
                mStrFrom = bundle.getString(Const.IntentKeys.FROM)
            }
            fab.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The floating button only shows a toast.
                    Toast.makeText(mContext, "Clicked", Toast.LENGTH_SHORT).show()
                }
            })
            mAdapter = SellerListAdapter(mListArray)
            mRecyclerView!!.setAdapter(mAdapter)
            mRecyclerView!!.addOnItemTouchListener(
                KaroRecyclerTouchListener(activity!!,mRecyclerView!!,object :
                    KaroIRecyclerViewItemClickListener {
                    override fun onClick(view: View, position: Int) {
                        try {
                            // Reads the fragment's mListArray rather than the adapter's array;
                            // showList keeps both pointing to the same array. Any failure while
                            // opening the activity is only printed.
                            val sellerObj = mListArray.optJSONObject(position)
                            val intent = Intent(mContext!!, KaroSellerInvoiceTabActivity::class.java)
                            val bundle = KaroUtility.setBundle(sellerObj);
                            // The selected row travels to the activity as a Bundle under the
                            // "SelObj" extra.
                            intent.putExtra("SelObj",bundle)
                            startActivity(intent)
                        }
                        catch (e : Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onLongClick(view: View, position: Int) {
                    }
                }))
        }
        catch (e : Exception) {
            e.printStackTrace()
        }
        return view
    }

    fun initialize(){
        try{
            // Each field gets a new object rather than being cleared, so the new mSelFilterObj
            // also makes responses still in flight stale. mTotalPage keeps its old value until the
            // next response.
            mListArray = JSONArray()
            mSelFilterObj = JSONObject()
            mArrList  = ArrayList()
            mStrSearchKey = ""
            mStrCityID = ""
            mStrEntityType = ""
            mStrStateID = ""
            mPageNum = 1
            mOnLoad = true
        }
        catch (e : Exception) {
            e.stackTrace
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            // First load; mPageNum is already 1 because onCreateView called initialize.
            getEntityFromLocal()
        }
        catch (e : Exception) {
            e.stackTrace
        }
    }

    fun getEntityFromLocal() {
        try {
            if(mOnLoad)
                showProgressBar(view)
            val mParams : HashMap<String,String> = getParams()
            // A cached result for the same parameters is shown right away. The network call
            // follows in both branches, and its result is merged through processResponse with the
            // same page number.
            val obj = KaroEntityService(mContext!!).getSellerListFromCache(mParams,true)
            if(obj.length() > 0 ) {
                processResponse(obj,mPageNum)
                getEntityFromWS()
            }
            else
                getEntityFromWS()

        }
        catch (e : Exception) {
            e.stackTrace
        }
    }
    /**
     * Built from the current filter fields, the current page and the record count from
     * KaroAppController. The cache lookup and the web call both use it, so they ask for the same
     * page. If a put throws, the partly filled map is still returned.
     */
    fun getParams () : HashMap<String,String> {
        val map = HashMap<String,String>()
        try {
            map.put("entity_type",mStrEntityType)
            map.put("state_id",mStrStateID)
            map.put("city_id",mStrCityID)
            map.put("entity_name_search_key",mStrSearchKey!!)
            map.put(Const.Pagination.PAGE_NUM_KEY,mPageNum.toString())
            map.put(Const.Pagination.NO_OF_REC_KEY,KaroAppController.instance.getNoOfRecords())
        }
        catch (e : Exception) {
            e.stackTrace
        }
        return map
    }
    fun getEntityFromWS() {
        try {
            val mParams : HashMap<String,String> = getParams()
            // The page and the filter are captured before the async call, so the response is
            // merged at the page it was requested for, even if getNextPage has since advanced
            // mPageNum.
            val reqPage = mPageNum
            val reqFilter = mSelFilterObj
            val dbService = KaroEntityService(mContext!!)
            dbService.getSellerList(mParams,mContext!!,object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    val obj: JSONObject = data as JSONObject
                    // An identity check, not an equality check: after onApply the field holds a
                    // different object, so results for the previous filter are dropped and mOnLoad
                    // is left unchanged.
                    if (reqFilter !== mSelFilterObj) return
                    processResponse(obj,reqPage)
                    mOnLoad =false
                }

                override fun onNoData(data: Any) {
                    // mOnLoad is read before it is cleared, so the helper gets true only for the
                    // first request after a reset.
                    showPaginationNoData(view,mRecyclerView!!,data.toString(),mOnLoad)
                    mOnLoad = false
                }

                override fun onFail(data: Any) {
                    showPaginationDataError(view,mRecyclerView!!,data.toString(),mOnLoad)
                    mOnLoad = false
                }
            })
        }
        catch (e : Exception) {
            e.stackTrace
        }
    }

     fun processResponse( obj: JSONObject, pageNo: Int) {
         try {
             // The header is built from the response's total record count, for example "Total
             // Stakeholders - 42".
             showPaginationTotalRec(view!!,"Total Stakeholders - "+NetworkUtility.getTotalRecords(obj))
             showListView(view)
             var paginationData = NetworkUtility.getPaginationData(obj)
             mTotalPage = NetworkUtility.getTotalNoPages(obj)
             // The page number decides where the new data goes in mArrList. mListArray is then
             // rebuilt as a new array, which is why showList must hand it to the adapter again.
             mArrList = LayoutUtility.processPageData(mArrList!!,paginationData, pageNo)
             mListArray = LayoutUtility.getNewArr(mArrList!!)
             showList()
         }
         catch (e : Exception) {
             e.stackTrace
         }
    }

    fun showList() {
        try {
            // The adapter holds its own reference, so it must be given the new array before it is
            // notified.
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        }
        catch (e : Exception) {
            e.stackTrace
        }
    }

    // Loads the next page once the list is bound three items before its end
    private fun getNextPage(pos : Int) {
        try {
            // Example: with 20 rows loaded, binding position 17 loads the next page if mTotalPage
            // is above mPageNum. The match must be exact, so with fewer than three rows
            // lastPosition is negative and no further page is requested.
            var lastPosition : Int = mListArray.length() - 3
            if(pos == lastPosition) {
                if(mTotalPage > mPageNum) {
                    ++mPageNum
                    // Posted because this runs inside onBindViewHolder during layout. Changing
                    // adapter data and notifying there would hit RecyclerView's check against
                    // updates while a layout is in progress.
                    mRecyclerView?.post { getEntityFromLocal() }
                }
            }
        }
        catch (e : Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        try {
            // Kept so that onApply can pass it to changeMenu after a filter is applied.
            mMenu = menu
            inflater!!.inflate(R.menu.menu_search_filter, menu)
            val searchViewButton = menu!!.findItem(R.id.search)
            // This screen uses only the filter item from the shared menu.
            searchViewButton.setVisible(false)
            return super.onCreateOptionsMenu(menu, inflater)
        }
        catch (e : Exception) {
            e.stackTrace
        }

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        try {
            if (item!!.getItemId() == R.id.filter) {
                try {
                    // The first tap builds the dialog with FROM set to the seller ledger value and
                    // registers this fragment as its apply listener. Later taps reuse it and pass
                    // the current filter as a JSON string under "SelObj" instead.
                    if(mFragmentDialog == null)
                    {
                        mFragmentDialog = KaroSellerListFilterFragment()
                        val bundle = Bundle()
                        bundle.putString(Const.IntentKeys.FROM, Const.Ledger.SELLER)
                        mFragmentDialog!!.setArguments(bundle)
                        mFragmentDialog!!.mApplyListener = this
                        mFragmentDialog!!.show(mFragmentManager, mFragmentDialog!!.tag)
                    }
                    else {
                        val bundle = Bundle()
                        bundle.putString("SelObj", ""+mSelFilterObj)
                        mFragmentDialog!!.setArguments(bundle)
                        mFragmentDialog!!.show(
                                mFragmentManager,
                                mFragmentDialog!!.tag
                        )
                    }
                } catch (e: Exception) {
                    e.stackTrace
                }
            }
        }
        catch (e : Exception) {
            e.printStackTrace()
        }
        // Always returns false, so the selection is never reported as consumed.
        return false
    }

    override fun onApply(obj: Any) {
        try {
            // initialize first resets the page to 1 and empties the list. The dialog's object then
            // replaces the empty filter that initialize created.
            initialize()
            mSelFilterObj = obj as JSONObject?
            changeMenu(mSelFilterObj!!, mMenu!!)
            // For a missing key optString returns an empty string, the same value initialize sets.
            // User_Type feeds the entity_type request parameter.
            mStrStateID = mSelFilterObj!!.optString("State_Id")
            mStrEntityType = mSelFilterObj!!.optString("User_Type")
            mStrCityID = mSelFilterObj!!.optString("City_Id")
            mStrSearchKey = mSelFilterObj!!.optString("Search_Key")
            getEntityFromLocal()
        }
        catch (e : Exception) {
            e.stackTrace
        }
    }

    override fun onResume() {
        try {
            super.onResume()
            if(mFragmentDialog != null)
                // Hides the reused filter dialog when this screen resumes.
                mFragmentDialog!!.hideDialog()
        }
        catch (e : Exception) {
            e.printStackTrace()
        }
    }

    /**
     * An inner class so that it can use the fragment's context, its helper methods and
     * getNextPage. It reads only the array given in the constructor or in setData.
     */
    inner class SellerListAdapter (array : JSONArray) : RecyclerView.Adapter<SellerListAdapter.ViewHolder>(){

        var jsonArr = JSONArray()
        init {
            this.jsonArr = array
        }
        fun setData(array : JSONArray) {
            this.jsonArr = array
        }
        override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): SellerListAdapter.ViewHolder {
            val view : View = LayoutInflater.from(context).inflate(R.layout.template_seller_list,viewGroup,false)
            return ViewHolder(view)
        }
        override fun onBindViewHolder(holder: SellerListAdapter.ViewHolder, position: Int) {
            try {
                // A non-object entry gives null here; the resulting exception is caught and the
                // row stays unfilled.
                val obj = jsonArr.optJSONObject(position)
                val entityType = obj.optString("entity_type")
                val entityId = obj.optString("entity_id")
                holder!!.txtName.setTxt(obj.optString("entity_name"), "")
                holder!!.txtMobileNumber.setTxt(obj.optString("mobile_number"), "")
                setEntityPhoto(entityId,holder.userImage)
                setEntityTypeName(entityType,holder.txtType)
                // Each bind checks whether another page is due; see getNextPage.
                getNextPage(position)
            }
            catch (e : Exception) {
                e.printStackTrace()
            }
        }
        override fun getItemCount(): Int {
            return jsonArr.length()
        }
        /**
         * Looks up the four views of template_seller_list once for each holder.
         */
        inner class ViewHolder (view : View) : RecyclerView.ViewHolder(view){
            var txtName : KaroTextView
            var txtType : KaroTextView
            var txtMobileNumber : KaroTextView
            var userImage : CircularImageView

            init {
                txtName = view.findViewById(R.id.name) as KaroTextView
                txtType = view.findViewById(R.id.type) as KaroTextView
                txtMobileNumber = view.findViewById(R.id.mobileNumber) as KaroTextView
                userImage = view.findViewById(R.id.userPhoto) as CircularImageView
            }
        }
    }
}
