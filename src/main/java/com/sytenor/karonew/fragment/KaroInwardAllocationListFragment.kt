/*
 * Shows a paged list of inward allocation records held as JSON, and lets the user filter it, open
 * an item's allocation detail, or start the warehouse stock list from the floating button. Each
 * load first reads the matching page from the local cache through KaroAllocationService, then asks
 * the web service for the same page. getParam builds the request from the filter fields and
 * mPageNum. processResponse merges each page into mArrList and rebuilds mListArray, which the
 * adapter shows. A generation counter, mRequestGen, drops web replies to requests made before the
 * last reset, and mPageLoading keeps at most one next-page load running from getNextPage.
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
import com.sytenor.karonew.filters.KaroInwardAllocationFilterFragment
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
 * Also receives the chosen filter through onApply, because it is registered as the filter dialog's
 * apply listener.
 */
class KaroInwardAllocationListFragment :KaroUIBindBaseFragment(),
    KaroIApplyFilterClickListener {
    lateinit var mRecyclerView: RecyclerView
    lateinit var mFab: FloatingActionButton
    var mAdapter: KaroInvoiceListAdapter?=null
    /**
     * Rows the adapter shows and the item click reads by position; it is rebuilt from mArrList
     * after every response, so both must stay in step.
     */
    lateinit var mListArray:JSONArray
    /**
     * Page arrays passed to LayoutUtility.processPageData together with the page number of each
     * response; mListArray is always derived from this list.
     */
    lateinit var mArrList:ArrayList<JSONArray>

    /**
     * Filter values sent by getParam; initialization sets their defaults and onApply overwrites
     * them from the filter dialog.
     */
    lateinit var mStrFY:String
    lateinit var mStrFromDate:String
    lateinit var mStrToDate:String
    lateinit var mStrInvoiceNumKey:String
    lateinit var mStrSellerNameKey:String
    lateinit var mStrCategoryID:String
    lateinit var mStrPCategoryID:String
    lateinit var mStrSellerID:String
    lateinit var mStrIsApproved:String
    lateinit var mStrIsProducerID:String
    lateinit var mStrOnlyAllocated:String

    /**
     * Last filter applied; it is handed back to the reused dialog as its "SelObj" argument.
     */
    var mSelFilterObj: JSONObject? = null
    var mDialogFragment: KaroInwardAllocationFilterFragment? = null
    var mFragmentManager: FragmentManager? = null
    var mMenu:Menu? = null
    /**
     * True until the first reply of a load sequence arrives; it decides whether the progress bar
     * is shown and is passed to the no-data and error helpers.
     */
    var mOnLoad:Boolean = false
    /**
     * Page count from the latest response; while it stays 0, before any response, getNextPage
     * never loads more.
     */
    var mTotalPage:Int=0
    var mPageNum=1
    /**
     * Bumped by every reset; each web request captures it, so replies to older requests are
     * ignored in onSuccess.
     */
    private var mRequestGen = 0
    /**
     * Set when a next page is requested and cleared by the matching web reply, so binding more
     * rows cannot queue the same page twice.
     */
    private var mPageLoading = false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view=inflater.inflate(R.layout.fragment_recyclerview,container,false)
        try {
            mRecyclerView=view.findViewById(R.id.list)
            mFab=view.findViewById(R.id.fab)
            mFragmentManager = childFragmentManager
            LayoutUtility.setRecyclerListView(mRecyclerView,mContext!!)
            // initialization must run before the adapter is built, because it assigns the lateinit
            // mListArray that the adapter receives.
            initialization()
            mAdapter= KaroInvoiceListAdapter(mListArray)
            mRecyclerView.adapter=mAdapter
            mFab.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    val intent= Intent(mContext,KaroWarehouseStockListActivity::class.java)
                    startActivityForResult(intent,110)
                }
            })
            // A tap uses the row's position in mListArray; a row whose "allocation" array is
            // missing or empty only shows a toast instead of opening the detail screen.
            mRecyclerView.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!,mRecyclerView,object :
                KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {
                    try {
                        val obj = mListArray.optJSONObject(position)
                        val jsonArr = obj.optJSONArray("allocation")
                        if (jsonArr == null || jsonArr.length() == 0) {
                            KaroUtility.showToast(mContext!!, "No allocation for this item")
                        } else {
                            val intent = Intent(mContext!!, KaroAllocationDetailActivity::class.java)
                            val bundle = KaroUtility.setBundle(obj)
                            // The detail screen gets the row's fields from KaroUtility.setBundle
                            // plus "From" = "Inward", wrapped under the "SelObj" extra.
                            bundle.putString("From", "Inward")
                            intent.putExtra("SelObj", bundle)
                            startActivityForResult(intent, 111)
                        }
                    }
                    catch (e:Exception){
                        e.stackTrace
                    }
                }

                override fun onLongClick(view: View, position: Int) {

                }
            }))
        }
        catch (e:Exception){

        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            // The first load runs here rather than in onCreateView, so it starts after
            // initialization has set the filters and page number.
            getInwardAllocationFromLocal()
        }
        catch (e:Exception){
            e.stackTrace
        }
    }

    /**
     * Clears the list and goes straight to the web service, skipping both the cache read and the
     * progress bar.
     */
    fun refreshView() {
        mRequestGen++
        mPageLoading = false
        mOnLoad=true
        mPageNum=1
        mListArray= JSONArray()
        mArrList= ArrayList()
        getInwardAllocationFromWs()
    }

    /**
     * Resets the filters, the list and the paging state; onApply also calls it, so a new filter
     * starts from page 1.
     */
    private fun initialization(){
        mFab.setImageDrawable(ContextCompat.getDrawable(mContext!!,R.drawable.ic_action_white_plus))

        mListArray= JSONArray()
        mArrList= ArrayList()
        mSelFilterObj = JSONObject()
        // Bumping the generation here makes any reply still in flight from the old filter be
        // dropped.
        mRequestGen++
        mPageLoading = false
        mOnLoad=true
        mPageNum=1
        mStrFY=KaroAppController.getInstance().currentFY
        mStrFromDate=""
        mStrToDate=""
        mStrCategoryID=""
        mStrPCategoryID=""
        mStrSellerID=""
        mStrOnlyAllocated="1"
        // A logged-in producer is always limited to their own entity id and to approved records;
        // other users start with both empty.
        if(KaroAppController.getInstance().isProducerLoggedIn) {
            mStrIsProducerID=KaroAppController.getInstance().loggedInUserEntityID
            mStrIsApproved="1"
        }
        else{
            mStrIsProducerID=""
            mStrIsApproved=""
        }
        mStrSellerNameKey=""
        mStrInvoiceNumKey=""
    }

    /**
     * Cached rows are shown at once when present, and the web request follows either way, so fresh
     * data can replace them. getNextPage also comes through here after raising mPageNum.
     */
    fun getInwardAllocationFromLocal(){
        try{
            if(mOnLoad) {
                showProgressBar(view)
            }
            val hmParam = getParam()
            // The cache read is synchronous and is not checked against mRequestGen.
            val localData=KaroAllocationService(mContext!!).getInwardAllocationListByPageFromCache(hmParam,true)
            if (localData.length()>0){
                processResponse(localData, mPageNum)
                getInwardAllocationFromWs()
            }
            else {
                getInwardAllocationFromWs()
            }
        }
        catch (e:Exception){
            e.stackTrace
        }
    }

    /**
     * Page number and generation are captured before the call, so a reply that arrives after a
     * reset or a page change is applied to the page it asked for, or dropped.
     */
    private fun getInwardAllocationFromWs(){
        val hmParam = getParam()
        val reqPage = mPageNum
        val reqGen = mRequestGen
        KaroAllocationService(mContext!!).getInwardAllocationListByPage(hmParam, mContext!!, object :
            KaroIResponseHandler {
            // The same response path serves both the first page and later pages. The page number
            // is the one taken when the request was sent.
            override fun onSuccess(data: Any) {
                if (reqGen != mRequestGen) return
                val jsonData = data as JSONObject
                processResponse(jsonData, reqPage)
                mOnLoad = false
                mPageLoading = false
            }

            // The flag is cleared only for the current generation, but the no-data message is
            // shown whichever request it answers.
            override fun onNoData(data: Any) {
                if (reqGen == mRequestGen) mPageLoading = false
                showPaginationNoData(view, mRecyclerView, data.toString(), mOnLoad)
                mOnLoad = false
            }

            override fun onFail(data: Any) {
                if (reqGen == mRequestGen) mPageLoading = false
                LayoutUtility.hideProgressDialog()
                showPaginationDataError(view, mRecyclerView, data.toString(), mOnLoad)
                mOnLoad = false
            }
        })
    }

    /**
     * A failure partway through is logged, and the map is returned with only the keys added so
     * far.
     */
    private fun getParam():HashMap<String,String>{
        val hmParam = HashMap<String,String>()
        try{
            hmParam.put("fy", mStrFY)
            // Dates held in the app's own format are converted by DateUtility before sending; the
            // defaults are empty strings.
            hmParam.put("from_date", DateUtility.changeKaroFormatToDDMMYYYFormat(mStrFromDate))
            hmParam.put("to_date", DateUtility.changeKaroFormatToDDMMYYYFormat(mStrToDate))
            hmParam.put("category_id", mStrCategoryID)
            hmParam.put("p_category_id", mStrPCategoryID)
            hmParam.put("seller_id", mStrSellerID)
            hmParam.put("is_approved", mStrIsApproved)
            hmParam.put("only_allocated", mStrOnlyAllocated)
            hmParam.put("producer_id", mStrIsProducerID)
            hmParam.put("seller_name_search", mStrSellerNameKey)
            hmParam.put("bill_number_search", mStrInvoiceNumKey)
            // Reads mPageNum at call time, so getNextPage must raise it before the load starts.
            hmParam.put(Const.Pagination.PAGE_NUM_KEY, mPageNum.toString())
            hmParam.put(Const.Pagination.NO_OF_REC_KEY, KaroAppController.getInstance().getNoOfRecords())
        }
        catch (e:Exception){
            e.printStackTrace()
        }
        return hmParam
    }

    // Loads the next page once the list is bound three items before its end
    private fun getNextPage(pos:Int){
        try{
            // Fires only on the exact third-from-last row; for example, with 20 rows, binding
            // position 17 asks for the next page. A list shorter than 3 rows never matches.
            if (pos == mListArray.length()-3) {
                if (mTotalPage > mPageNum && !mPageLoading) {
                    mPageLoading = true
                    // The load is posted because it runs during onBindViewHolder, and the cache
                    // path calls notifyDataSetChanged, which RecyclerView forbids while it is
                    // laying out.
                    mPageNum++
                    mRecyclerView.post { getInwardAllocationFromLocal() }
                }
            }
        }
        catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Used for both cached and web data; pageNo tells LayoutUtility.processPageData where the new
     * rows belong among the pages already held.
     */
    fun processResponse(obj:JSONObject,pageNo:Int){
        try{
            showPaginationTotalRec(view!!,"Total records - "+NetworkUtility.getTotalRecords(obj))
            showListView(view)
            val newArr = NetworkUtility.getPaginationData(obj)
            mTotalPage=NetworkUtility.getTotalNoPages(obj)
            mArrList=LayoutUtility.processPageData(mArrList,newArr,pageNo)
            mListArray= LayoutUtility.getNewArr(mArrList)
            showList()
        }
        catch (e:Exception){
            e.stackTrace
        }
    }

    /**
     * The adapter receives the same mListArray reference; notifyDataSetChanged rebinds every row,
     * which can call getNextPage again.
     */
    fun showList(){
        try {
            mAdapter?.setData(mListArray)
            mAdapter?.notifyDataSetChanged()
        }
        catch (e:Exception){
            e.stackTrace
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        try {
            mMenu = menu
            inflater!!.inflate(R.menu.menu_filter, mMenu)
            super.onCreateOptionsMenu(menu, inflater)
        }
        catch (e:Exception){

        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        try {
            if (item!!.itemId == R.id.filter) {
                // The dialog is built once and reused; only a reused dialog gets the previous
                // filter as its "SelObj" argument.
                if (mDialogFragment == null) {

                    mDialogFragment = KaroInwardAllocationFilterFragment()
                    mDialogFragment!!.mApplyListener = this
                    mDialogFragment!!.show(mFragmentManager, mDialogFragment!!.tag)
                } else {
                    val bundle = Bundle()
                    bundle.putString("SelObj", mSelFilterObj.toString())
                    mDialogFragment!!.arguments = bundle
                    mDialogFragment!!.show(mFragmentManager, mDialogFragment!!.tag)
                }
            }
        }
        catch (e:Exception){
            e.printStackTrace()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onApply(obj: Any) {
        try {
            // initialization resets every filter first, so a key missing from the dialog's object
            // becomes an empty string through optString; mStrSellerID and mStrOnlyAllocated keep
            // their defaults.
            initialization()
            mSelFilterObj = obj as JSONObject
            changeMenu(mSelFilterObj!!,mMenu!!)
            mStrFY = mSelFilterObj!!.optString("FY")
            mStrPCategoryID = mSelFilterObj!!.optString("Parent_Category_ID")
            mStrCategoryID = mSelFilterObj!!.optString("Category_ID")
            // A producer's own id, set by initialization, is kept, so the filter can only change
            // the producer for other users.
            if(!KaroAppController.getInstance().isProducerLoggedIn) {
                mStrIsProducerID = mSelFilterObj!!.optString("Producer_Id")
            }
            mStrFromDate = mSelFilterObj!!.optString("From_Date")
            mStrToDate = mSelFilterObj!!.optString("To_Date")
            mStrInvoiceNumKey = mSelFilterObj!!.optString("Invoice_Number")
            mStrSellerNameKey = mSelFilterObj!!.optString("Entity_Name")
            getInwardAllocationFromLocal()
        }
        catch (e:Exception){
            e.stackTrace
        }
    }

    /**
     * Each time the fragment resumes, an existing filter dialog is told to hide.
     */
    override fun onResume() {
        try {
            super.onResume()
            if (mDialogFragment != null) {
                mDialogFragment!!.hideDialog()
            }
        }
        catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Holds its own reference to the row array, which setData replaces, and triggers paging from
     * onBindViewHolder.
     */
    inner class KaroInvoiceListAdapter(jsonArray: JSONArray): RecyclerView.Adapter<KaroInvoiceListAdapter.ViewHolder>() {
        var jsonArr=JSONArray()

        init {
            jsonArr=jsonArray
        }

        fun setData(array: JSONArray) {
            jsonArr = array
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var txtItemName: KaroTextView
            var txtInv: KaroTextView
            var txtQty: KaroTextView

            init {
                txtItemName=itemView.findViewById(R.id.txtItemName)
                txtInv=itemView.findViewById(R.id.txtInvNum)
                txtQty=itemView.findViewById(R.id.txtQty)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(context).inflate(R.layout.template_inward_allocation_list, parent,false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try{
                val obj = jsonArr.optJSONObject(position)
                val pCatCode=obj.optString("parent_category_code")
                val cat=obj.optString("category_name")
                val inv=obj.optString("updated_bill_number")

                // The title joins the parent category code and the category name, for example
                // "P1-Rice".
                holder.txtItemName.setTxt("$pCatCode-$cat")
                holder.txtInv.setTxt(inv)

                // The quantity stays 0.0 and shows as "0.0" when a row has no allocations;
                // otherwise it is the "quantity" total from NetworkUtility.getTotalQtyFromArray,
                // converted to Float.
                var totalQty:Float=0.0f
                val allocationArr=obj.optJSONArray("allocation")
                if (allocationArr != null && allocationArr.length() > 0) {
                    totalQty=NetworkUtility.getTotalQtyFromArray(allocationArr, "quantity").toFloat()
                }
                setQty(totalQty.toString(), holder.txtQty)

                // Each bound position is checked, so scrolling near the end of the list loads the
                // next page.
                getNextPage(position)
            }
            catch (e:Exception){
                e.printStackTrace()
            }
        }

        override fun getItemCount(): Int {
            return jsonArr.length()
        }

    }
}
