/*
 * Lets the user split an MRF's stock into sub-category quantities and post them as one sorting
 * entry with a date. When the activity is created it fetches the category list, then the stock
 * list for the MRF id passed in the arguments. Each stock item flagged as an MRF item that matches
 * a top-level category becomes a KaroCartModel row, and each row gets its sub-categories as child
 * models. The outer adapter shows one row per item with its stock and entered total, and an inner
 * adapter lists the children; tapping a child opens a quantity dialog that writes into the shared
 * child model. Next checks totals against stock, requires a sorting date, builds nested JSON from
 * mCartModelArray and sends it, then reports "Success" to mListener.
 */
package com.sytenor.karonew.fragment

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView

import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.sytenor.karonew.R
import com.sytenor.karonew.customclasses.KaroButton
import com.sytenor.karonew.customclasses.KaroEditText
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.filters.KaroEwasteCategoryFilterFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.DateUtility
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.ValidateUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import com.sytenor.karonew.interfaces.KaroIConfirmListener
import com.sytenor.karonew.interfaces.KaroIDismissDialog
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.models.KaroCartModel
import com.sytenor.karonew.services.DBService.KaroMRFService

import java.util.Calendar

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements KaroIApplyFilterClickListener so the filter dialog opened from the menu can hand its
 * selection back through onApply.
 */
class KaroMrfSortAddCategoryFragment  : KaroUIBindBaseFragment(), KaroIApplyFilterClickListener {

    lateinit var mRecyclerView: RecyclerView

    var mFragmentManager: FragmentManager? = null
    var mMenu: Menu? = null
    lateinit var mBtnNext: KaroButton

    /**
     * Raw stock rows from the last successful getMRFStockList call; initialize empties it, and it
     * is emptied again before every fetch.
     */
    var mListArray: JSONArray= JSONArray()
    /**
     * Last filter object received in onApply; initialize replaces it with an empty object, and
     * later filter taps pass its JSON text to the dialog as "SelObj".
     */
    lateinit var mSelFilterObj: JSONObject
    lateinit var mEdtTxtSortDate: KaroEditText
    lateinit var mTxtErrorDate: KaroTextView
    /**
     * Full category list, holding both top-level entries (empty parent_category_id) and
     * sub-categories; it is only replaced on a successful category fetch, so it stays empty if
     * that fetch fails.
     */
    var mMRFCategoryListArray: JSONArray= JSONArray()
    /**
     * Rows the outer adapter shows, one per matched stock item; the adapter, goNext and
     * processCart all read this list, and dialog entries land in its children's enteredQuantity.
     */
    var mCartModelArray: ArrayList<KaroCartModel> = ArrayList()
    var mAddeddCartArr: ArrayList<KaroCartModel> = ArrayList()

    /**
     * MRF id from the "mrf_id" argument; it is sent as the stock request parameter, stored as
     * parentCatID on every model and posted as mrf_id.
     */
    var mStrSelMRF = ""
    var mStrFrom=""

    private var mOnDateSetListener: DatePickerDialog.OnDateSetListener? = null
    /**
     * Created on the first filter tap and then reused, so later taps reshow the same dialog
     * instance with the current filter as an argument.
     */
    var mFragmentDialog: KaroEwasteCategoryFilterFragment? = null
    /**
     * Registered for Const.ReceiverKeys.CART_CHANGE in onCreateView and unregistered in onDestroy.
     */
    var mOnCartChangeReceiver : BroadcastReceiver? = null
    var mAdapter : KaroDraftEwasteCategoryListAdapter?= null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_mrf_sort_add_category, container, false)
        try {
            mRecyclerView = view.findViewById(R.id.list) as RecyclerView
            mBtnNext = view.findViewById(R.id.btnNext) as KaroButton
            mEdtTxtSortDate = view.findViewById(R.id.edtTxtDate) as KaroEditText
            mTxtErrorDate = view.findViewById(R.id.errorDate)
            // initialize gives the lateinit mSelFilterObj its first value and empties the lists
            // before the adapter is attached.
            initialize()
            // Both arguments default to an empty string when missing, but arguments itself must be
            // set or the !! throws and the catch skips the rest of the setup.
            mStrFrom = arguments!!.getString("From","")
            mStrSelMRF = arguments!!.getString("mrf_id","")
            mFragmentManager = childFragmentManager
            // One calendar is shared by the touch handler and the date listener, so each picked
            // date is written into it and the same calendar is passed on the next opening.
            val mCalendar = Calendar.getInstance()
            LayoutUtility.setRecyclerListView(mRecyclerView,mContext!!)
            mAdapter=  KaroDraftEwasteCategoryListAdapter()
            mRecyclerView.adapter = mAdapter

            // Only ACTION_UP opens the picker, and returning true consumes every touch so the
            // field's own touch handling does not run.
            mEdtTxtSortDate.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) {

                    // mOnDateSetListener is assigned a few lines below; this lambda only reads it
                    // when a touch arrives, which happens after onCreateView has finished.
                    DateUtility.openDatePickerTillToday(mContext!!, mOnDateSetListener!!, mCalendar)
                }
                true
            }
            // DatePickerDialog reports the month zero-based, as Calendar.MONTH expects, so it is
            // set unchanged before the field and calendar go to updateDateLabel.
            mOnDateSetListener =  DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                mCalendar.set(Calendar.YEAR,year)
                mCalendar.set(Calendar.MONTH,monthOfYear)
                mCalendar.set(Calendar.DAY_OF_MONTH,dayOfMonth)
                DateUtility.updateDateLabel(mContext!!,mEdtTxtSortDate, mCalendar)
            }
            // Unregisters any receiver left from an earlier view of this fragment before a new one
            // is created and registered, so only one stays registered.
            mOnCartChangeReceiver?.let { LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(it) }
            mOnCartChangeReceiver= object: BroadcastReceiver(){
                override fun onReceive(context: Context, intent: Intent) {

                }
            }

            mEdtTxtSortDate.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

                // Any text change, including the picker filling in the date, clears the date error
                // that processCart shows.
                override fun afterTextChanged(s: Editable) {
                    LayoutUtility.hideError(mContext!!,mTxtErrorDate,mEdtTxtSortDate)
                }
            })

            LocalBroadcastManager.getInstance(mContext!!).registerReceiver(mOnCartChangeReceiver!!, IntentFilter(Const.ReceiverKeys.CART_CHANGE))

            // Next runs goNext, which validates totals before processCart and addSort.
            mBtnNext.setOnClickListener { goNext() }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return view
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        try {
            // Loading starts here, after the view and adapter exist; any exception thrown while
            // starting it is dropped.
            getMRFCategoryList()
        } catch (e: Exception) { }

    }

    /**
     * First loading step: the category list must arrive before the stock so that generateModel can
     * match stock items against it. Success, no data and failure all continue to getStockList. On
     * the last two the previous array is kept, which is empty on a first load, so no stock item
     * matches and the list shows zero records.
     */
    private fun getMRFCategoryList() {
        try {
            val mService = KaroMRFService(mContext!!)
            mService.getMRFCategoryList(mContext!!,object: KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mMRFCategoryListArray= data as JSONArray
                    getStockList()
                }

                override fun onNoData(data: Any) {
                    getStockList()
                }

                override fun onFail(data: Any) {
                    getStockList()
                }
            })
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Refetches stock for mStrSelMRF. initialize clears the rows first, so failure or no data ends
     * in showList with an empty list and "Total Records - 0"; success replaces mListArray and
     * rebuilds the rows in generateModel.
     */
    private fun getStockList() {
        try {
            initialize()
            val mParamMap = HashMap<String, String>()
            mParamMap["mrf_id"] = mStrSelMRF
            mListArray = JSONArray()
            val mService = KaroMRFService(mContext!!)
            mService.getMRFStockList(mParamMap, mContext!!, object : KaroIResponseHandler {

                override fun onSuccess(data: Any) {

                    mListArray = data as JSONArray
                   generateModel()
                }

                override fun onFail(data: Any) {
                    showList()
                }

                override fun onNoData(data: Any) {
                    showList()
                }
            })

        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * Resets all working state to empty. It is called on view creation, before every stock fetch
     * and on filter apply, so rows and entered quantities from an earlier load are discarded.
     */
    private fun initialize() {
        mListArray = JSONArray()
        mSelFilterObj = JSONObject()
        mCartModelArray =ArrayList()
        mAddeddCartArr = ArrayList()
    }

    /**
     * Turns raw stock rows into top-level models. A row is kept only if is_mrf_item is "1" (a
     * missing flag counts as "0") and its item_id equals the category_id of a category with an
     * empty parent_category_id. Example: stock {item_id "7", is_mrf_item "1", closing_balance
     * "12.5"} with category {category_id "7", parent_category_id ""} yields a model with
     * categoryID "7", availableQuantity 12.5 and parentCatID set to the MRF id.
     */
    private fun generateModel() {
        try {
        mCartModelArray =ArrayList()
            val len = mListArray.length()
            for (i in 0 until len){
                val mObj = mListArray.optJSONObject(i)
                val mModel= KaroCartModel()
                val mStrCatID = mObj.optString("item_id")
                // The inner search stops at the first matching top-level category, so a category
                // listed twice still produces one model per stock row.
                if (mObj.optString("is_mrf_item","0")== "1") {
                    val mLen = mMRFCategoryListArray.length()
                    for (j in 0 until mLen){
                        val mData = mMRFCategoryListArray.optJSONObject(j)
                        val mSubCatID = ValidateUtility.checkStringIsEmpty(mData.optString("parent_category_id"),"")
                        if (mData.optString("category_id")== mStrCatID && mSubCatID.isEmpty()){
                            // closing_balance goes through checkStringIsEmpty with "0" as the
                            // fallback before toFloat; text that is not a number throws, and the
                            // catch skips the rest of the build, including the list refresh.
                            mModel.availableQuantity= ValidateUtility.checkStringIsEmpty(mObj.optString("closing_balance"),"0").toFloat()
                            mModel.categoryID= mStrCatID
                            // parentCatID holds the MRF id here, not a category id.
                            mModel.parentCatID= mStrSelMRF
                            mCartModelArray.add(mModel)
                            break
                        }
                    }
                }
            }
            // Children are attached before the refresh so the first bind already sees each row's
            // subCategoryList.
            addSubCategoryToItem()
            showList()
            showListView(view)
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    /**
     * Each top-level item gets the sub-categories whose parent it is. Each item gets its own
     * fresh models, so quantities entered under one item never show under another.
     */
    fun addSubCategoryToItem() {
        val len = mCartModelArray.size
            for (i in 0 until len){
                val mCatObj = mCartModelArray[i]

                val mSubCatArr = ArrayList<KaroCartModel>()
                val mLen = mMRFCategoryListArray.length()
                for (j in 0 until mLen){
                    val mSubData = mMRFCategoryListArray.optJSONObject(j)
                    val mSubModel = KaroCartModel()
                    val mStrSubCatId = mSubData.optString("category_id")
                    val mParentId= ValidateUtility.checkStringIsEmpty(mSubData.optString("parent_category_id"),"")
                    // Rows with an empty parent are top-level categories and are skipped. Example:
                    // category {category_id "21", parent_category_id "7"} becomes a child of the
                    // item whose categoryID is "7", with availableQuantity 0 and parentCatID set
                    // to the MRF id.
                    if (mParentId.isNotEmpty() && mParentId == mCatObj.categoryID) {
                        mSubModel.availableQuantity = 0.0f
                        mSubModel.categoryID = mStrSubCatId
                        mSubModel.parentCatID = mStrSelMRF
                        mSubCatArr.add(mSubModel)
                    }
                }
                // The list is replaced, not appended to, so running this again drops quantities
                // entered in the earlier children.
                mCatObj.subCategoryList = mSubCatArr
            }



    }

   /**
    * Called by the filter dialog. It clears the rows, stores the received object, passes it with
    * mMenu to changeMenu, shows the progress bar and reloads stock. mMenu must have been set by
    * onCreateOptionsMenu; otherwise the !! throws and the catch skips the reload.
    */
   override fun onApply(obj: Any) {
       try {
           initialize()
           mSelFilterObj= obj as JSONObject
           changeMenu(mSelFilterObj,mMenu!!)
           showProgressBar(view)
           getStockList()
       }catch (e: java.lang.Exception){
           e.stackTrace
       }
   }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // activityTag is refreshed with the host activity's class name on every result, whatever
        // its code.
        activityTag= activity!!.localClassName
        // A result for request code 11 with RESULT_OK is passed on as "Success" to mListener,
        // which must be set.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            try {
                mListener!!.onClick("Success")
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With false, the framework does not call this fragment's onCreateOptionsMenu or
        // onOptionsItemSelected, so the filter menu below only appears if this is set to true.
        setHasOptionsMenu(false)
    }

    /**
     * Keeps the menu so onApply can pass it to changeMenu, then inflates the filter menu into it.
     */
    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        try {
            mMenu = menu
            inflater!!.inflate(R.menu.menu_filter, menu)
            super.onCreateOptionsMenu(menu, inflater)
        }catch (e: Exception){
            e.stackTrace
        }

        }

    /**
     * Opens the filter dialog in this fragment's child fragment manager. The first tap creates it
     * and registers this fragment as its apply listener; later taps reuse it and pass the current
     * filter as a JSON string under "SelObj". Returning false leaves the item unconsumed, so other
     * menu handlers also see it.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        try {
            val id = item!!.itemId
            when(id){
                R.id.filter->
                {
                    try {
                        if (mFragmentDialog == null) {
                            mFragmentDialog = KaroEwasteCategoryFilterFragment()
                            mFragmentDialog!!.mApplyListener = this
                            mFragmentDialog!!.show(mFragmentManager, mFragmentDialog!!.tag)
                        } else {
                            val args = Bundle()
                            args.putString("SelObj", mSelFilterObj.toString())
                            mFragmentDialog!!.arguments = args
                            mFragmentDialog!!.show(mFragmentManager, mFragmentDialog!!.tag)
                        }
                    } catch (e: java.lang.Exception) {
                        e.stackTrace
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }


    /**
     * Shows the quantity popup for one child row, prefilled with the child's current quantity, or
     * blank when that is 0. Add checks the text: empty text shows "Enter value", and a number
     * above the parent's availableQuantity shows the stock error. A valid value is stored in
     * cardModel.enteredQuantity and copied into the row's edtText, and confirmListener.onConfirm
     * lets the outer row recompute its total before the dialog closes.
     */
    fun showDialog(cardModel: KaroCartModel, parentModel: KaroCartModel, edtText : KaroEditText, confirmListener: KaroIConfirmListener,catName : String) {
        try {
            val mQtyDialog = Dialog(mContext!!)
            mQtyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            mQtyDialog.setContentView(R.layout.popup_add_qty)

            val mTxtLbl = mQtyDialog.findViewById(R.id.txtQtyLbl) as KaroTextView
            val mTxtErrorVolume = mQtyDialog.findViewById(R.id.txtError) as KaroTextView

            val mEdtTxtQuantity = mQtyDialog.findViewById(R.id.edtTxtQty) as KaroEditText
            val mBtnAdd = mQtyDialog.findViewById(R.id.btnAdd) as KaroButton
            val mBtnCancel = mQtyDialog.findViewById(R.id.btnCancel) as KaroTextView

            LayoutUtility.setQtyFilter(mEdtTxtQuantity)
            mTxtLbl.text= "Enter $catName quantity"
            if (cardModel.enteredQuantity== 0.toFloat())
                mEdtTxtQuantity.setTxt("")
            else
                mEdtTxtQuantity.setTxt(cardModel.enteredQuantity.toString())

            mEdtTxtQuantity.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable) {
                    LayoutUtility.hideError(mContext!!,mTxtErrorVolume,mEdtTxtQuantity)
                }
            })
            mBtnCancel.setOnClickListener { mQtyDialog.dismiss() }

            mBtnAdd.setOnClickListener {
                try {
                    val mStrQty = mEdtTxtQuantity.text.toString()
                    var isValid = true
                    if (mStrQty.isEmpty()) {
                        if (mEdtTxtQuantity.isEmpty()) {
                            isValid = false
                            LayoutUtility.showError(mContext!!, mTxtErrorVolume, mEdtTxtQuantity, "Enter value")
                        }
                    }
                    else if (mStrQty.toFloat()> parentModel.availableQuantity){
                        isValid = false
                        LayoutUtility.showError(mContext!!, mTxtErrorVolume, mEdtTxtQuantity, "Entered value should not be greater than stock")
                    }

                    if (isValid) {

                        // Text that is not a number throws in toFloat here or in the comparison
                        // above; the catch leaves the dialog open and nothing is stored.
                        cardModel.enteredQuantity=mStrQty.toFloat()
                        edtText.setTxt(mStrQty)
                        confirmListener.onConfirm()
                        mQtyDialog.dismiss()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Touching outside closes the dialog like Cancel, without storing anything.
            mQtyDialog.setCanceledOnTouchOutside(true)
            mQtyDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Sums enteredQuantity over the given children, zero entries included; an empty list gives
     * 0.0. Example: children with 2.5, 0 and 4 give 6.5.
     */
    fun getAddedQty(subCatList: ArrayList<KaroCartModel>): Float {
        var mEnteredQty=0.0f
        val subCatListLen = subCatList.size
        for (k in 0 until subCatListLen){
            mEnteredQty+=subCatList[k].enteredQuantity
        }
        return mEnteredQty
    }

    /**
     * Writes the current row count into the record total text and rebinds every row. It needs the
     * fragment view; before that exists the !! throws and the catch skips the refresh.
     */
    fun showList() {
        try {
            showPaginationTotalRec(view!!,"Total Records - ${mCartModelArray.size}")
            mAdapter!!.notifyDataSetChanged()

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    /**
     * Validates before submitting. For each row it sums the positive child quantities and stops
     * with a toast at the first row whose sum exceeds its stock; rows with at least one positive
     * entry are collected. If none are collected, the user is asked to add items; otherwise
     * processCart runs and rebuilds the payload from mCartModelArray, so only the size of the
     * collected list matters here.
     */
    fun goNext() {
        try {
            val mFinalCatArr = ArrayList<KaroCartModel>()
            val len = mCartModelArray.size
            for (i in 0 until len){
                val mCatObj = mCartModelArray[i]
                val mStockQty = mCatObj.availableQuantity
                var mTotalQty =0.0f

                val mSubCatArr = ArrayList<KaroCartModel>()
                val mSubArr = mCatObj.subCategoryList
                val mSubLen = mSubArr.size
                for (j in 0 until  mSubLen){
                    val catObj = mSubArr[j]
                    val mAddedQty = catObj.enteredQuantity
                    if (mAddedQty>0.0f){
                        mTotalQty+= mAddedQty
                        mSubCatArr.add(catObj)
                    }
                }

                // Example: stock 10 with children 6 and 6 sums to 12, so the toast shows and
                // nothing later in the loop or after it runs.
                if (mTotalQty> mStockQty) {
                    KaroUtility.showToast(mContext!!,"Total Entered Qty should not be greater than Stock")
                    return
                }

                // The summary model is marked isAdded and carries only the children with positive
                // entries.
                if (mSubCatArr.size>0) {
                    val mFinalObj = KaroCartModel()
                    mFinalObj.categoryID =  mCatObj.categoryID
                    mFinalObj.enteredQuantity = mTotalQty
                    mFinalObj.isAdded= true
                    mFinalObj.parentCatID= mCatObj.parentCatID
                    mFinalObj.subCategoryList= mSubCatArr
                    mFinalCatArr.add(mFinalObj)
                }

            }
            if (mFinalCatArr.size>0){
                processCart()
            }else {
                KaroUtility.showToast(mContext!!,"Please add item")
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Builds and submits the sorting JSON. A missing date shows an inline error, but the detail is
     * still built, so an empty detail still gets the "Add sort items" toast. addSort runs only
     * when the date is set and at least one row has a non-zero total. Shape: {mrf_id,
     * sorting_date, detail: [{item_id, quantity, detail: [{item_id, quantity, workers ""}]}]}.
     */
    fun processCart() {
        try {
            var isValid= true
            if (mEdtTxtSortDate.isEmpty()){
                isValid= false
                LayoutUtility.showError(mContext!!,mTxtErrorDate,mEdtTxtSortDate,"*Select Sorting Date")
            }
            val mDetailArr = JSONArray()
            val len = mCartModelArray.size
            for (i in 0 until len){
                val mCatObj = mCartModelArray[i]
                val mStrParentCat= mCatObj.categoryID
                val mSubCatlist = JSONArray()
                val mSubArr = mCatObj.subCategoryList
                val mSubLen = mSubArr.size
                var mTotalQty =0.0f
                for (j in 0 until  mSubLen){
                    val catObj = mSubArr[j]
                    val mAddedQty = catObj.enteredQuantity
                    mTotalQty +=  mAddedQty
                    // A zero entry adds nothing to the sum and is left out of the child detail.
                    if (mAddedQty !=0.0f) {
                        val mNormalJSON = JSONObject()
                        mNormalJSON.put("item_id", catObj.categoryID)
                        mNormalJSON.put("quantity", mAddedQty)
                        mNormalJSON.put("workers", "")
                        mSubCatlist.put(mNormalJSON)
                    }
                }
                // Example: children with 2 and 3 under item "7" give {item_id "7", quantity 5.0,
                // detail with two entries}; a row with no entries is skipped.
                if (mTotalQty != 0.0f) {
                    val mOrderJSON = JSONObject()
                    mOrderJSON.put("item_id", mStrParentCat)
                    mOrderJSON.put("quantity", mTotalQty)
                    mOrderJSON.put("detail", mSubCatlist)

                    mDetailArr.put(mOrderJSON)
                }
            }

            if (mDetailArr.length()>0) {
                if (isValid){
                    val mFinalJSON = JSONObject()
                    mFinalJSON.put("mrf_id",mStrSelMRF )
                    // The date goes through getPostDate rather than being sent as the field
                    // displays it.
                    mFinalJSON.put("sorting_date", getPostDate(mEdtTxtSortDate))
                    mFinalJSON.put("detail", mDetailArr)
                    addSort(mFinalJSON)
                }

            } else {
                KaroUtility.showToast(mContext!!,"Add sort items")
            }


        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Posts the JSON as the single parameter "mrf_sorting_header_json". Next is disabled first so
     * it cannot be pressed again while the request runs; success and failure both hide the
     * progress dialog and re-enable Next when their result dialog is dismissed.
     */
    fun addSort(obj: JSONObject) {
        try {
            val mParamMap = HashMap<String, String>()
            mBtnNext.isClickable = false
            mBtnNext.isEnabled = false
            LayoutUtility.disableBtn(mBtnNext)
            LayoutUtility.showProgressDialog(mContext!!)
            mParamMap["mrf_sorting_header_json"] = obj.toString()
            val mService = KaroMRFService(mContext!!)
            mService.addMRFSort(mParamMap, mContext!!, object : KaroIResponseHandler {

                override fun onSuccess(data: Any) {
                    LayoutUtility.hideProgressDialog()
                    LayoutUtility.showSuccessDialog(mContext!!, "Added Successfully", object : KaroIDismissDialog {
                        override fun onDismiss() {
                            LayoutUtility.enableBtn(mBtnNext)
                            mBtnNext.isClickable = true
                            mBtnNext.isEnabled = true
                            // After success, notifyChanged runs before mListener receives
                            // "Success", so mListener must be set.
                            notifyChanged()
                            mListener!!.onClick("Success")
                        }
                    })


                }

                override fun onFail(data: Any) {
                    LayoutUtility.hideProgressDialog()
                    LayoutUtility.showErrorDialog(mContext!!, "Failed!",object : KaroIDismissDialog{
                        override fun onDismiss() {
                            LayoutUtility.enableBtn(mBtnNext)
                            mBtnNext.isClickable = true
                            mBtnNext.isEnabled = true
                        }

                    })


                }

                override fun onNoData(data: Any) {}
            })

        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * Unregisters the cart receiver; any exception here, including one from a null receiver when
     * onCreateView stopped early, is dropped.
     */
    override fun onDestroy() {
        try {
            super.onDestroy()
            LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(mOnCartChangeReceiver!!)
        } catch (e: Exception) {
        }

    }

     /**
      * Outer list adapter. Because it is inner, it reads mCartModelArray directly, so replacing
      * that list and calling notifyDataSetChanged is enough to show new rows.
      */
     inner class KaroDraftEwasteCategoryListAdapter : RecyclerView.Adapter<KaroDraftEwasteCategoryListAdapter.ViewHolder>() {

       override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KaroDraftEwasteCategoryListAdapter.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.template_mrf_sort_add_category, parent, false)
            return ViewHolder(view)
        }

        /**
         * Each bind builds a fresh SubcategoryAdapter over the row's own subCategoryList, so
         * dialog entries write into the same child models that goNext and processCart read. The
         * confirm callback recomputes the row total and writes it into this holder's
         * added-quantity text.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {

                LayoutUtility.setQtyFilter(holder.txtStock)
                LayoutUtility.setQtyFilter(holder.txtAddedQty)

                    val  parentModel  = mCartModelArray[position]

                    setMRFCategoryName(parentModel.categoryID, holder.categoryName)
                    setMRFCategoryImage(parentModel.categoryID, holder.categoryImage)
                    setQty(parentModel.availableQuantity.toString(), holder.txtStock)
                    var mEnteredQty = getAddedQty(parentModel.subCategoryList)
                    val mSubCatAdapt: SubcategoryAdapter = SubcategoryAdapter(parentModel.subCategoryList, parentModel, object : KaroIConfirmListener {
                        override fun onConfirm() {
                            mEnteredQty= getAddedQty(parentModel.subCategoryList)
                            setQty(mEnteredQty.toString(), holder.txtAddedQty)
                        }


                        override fun onCancel() {

                        }
                    })
                    LayoutUtility.setRecyclerListView(holder.subCatListView, mContext!!)
                    holder.subCatListView.adapter = mSubCatAdapt
                    setQty(mEnteredQty.toString(), holder.txtAddedQty)

                    // Expansion is kept on the model in isAdded, so a rebind restores whether the
                    // child list is shown; both branches set all three views because a holder may
                    // still show its earlier state.
                    if (parentModel.isAdded){
                        showView(holder.subCatListView)
                        showView(holder.hideBtn)
                        hideView(holder.showBtn)
                    } else{
                        hideView(holder.subCatListView)
                        showView(holder.showBtn)
                        hideView(holder.hideBtn)
                    }
                // The plus and minus icons toggle isAdded and swap which icon is visible along
                // with the child list.
                holder.showBtn.setOnClickListener {
                    parentModel.isAdded = true
                    showView(holder.subCatListView)
                    showView(holder.hideBtn)
                    hideView(holder.showBtn)
                }
                holder.hideBtn.setOnClickListener {
                    parentModel.isAdded = false
                    showView(holder.showBtn)
                    hideView(holder.hideBtn)
                    hideView(holder.subCatListView)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }

        /**
         * Returning the position makes each row its own view type, so a recycled holder is only
         * reused for the same position.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        override fun getItemCount(): Int {
            return mCartModelArray.size
        }

       inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var categoryName: KaroTextView = view.findViewById(R.id.txtName) as KaroTextView
            var txtStock: KaroTextView = view.findViewById(R.id.txtQty) as KaroTextView
            var txtAddedQty: KaroTextView = view.findViewById(R.id.txtAddedQty) as KaroTextView
            var categoryImage: ImageView = view.findViewById(R.id.categoryImage) as ImageView
            var showBtn : ImageView = view.findViewById(R.id.imgPlus) as ImageView
            var hideBtn : ImageView = view.findViewById(R.id.imgMinus) as ImageView
            var subCatListView : RecyclerView = view.findViewById(R.id.list) as RecyclerView

        }
    }

    /**
     * Child list adapter. modelList is the parent's subCategoryList itself, parentModel supplies
     * the stock limit for the dialog, and edtChangeListener is the parent row's callback that
     * refreshes its total.
     */
    inner class SubcategoryAdapter(internal var modelList: ArrayList<KaroCartModel>,internal var parentModel: KaroCartModel,internal var edtChangeListener : KaroIConfirmListener) : RecyclerView.Adapter<SubcategoryAdapter.ViewHolder>() {

        /**
         * Swaps the list reference only; the adapter is not notified of the change.
         */
        fun setData(arrList: ArrayList<KaroCartModel>) {
            this.modelList = arrList
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.template_popup_mrf_sort_add_sub_category, parent, false)
            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                LayoutUtility.setQtyFilter(holder.edtTxtQty)
                // The quantity field cannot take focus, so a tap reaches the click listener and
                // opens the dialog instead of editing in place.
                holder.edtTxtQty.isFocusable= false
                holder.edtTxtQty.setCursorVisible(false)
                holder.edtTxtQty.setFocusableInTouchMode(false)
                val model = modelList[position]
                LayoutUtility.setQtyFilter(holder.edtTxtQty)
                setMRFCategoryName(model.categoryID, holder.txtItemName)
                // A zero quantity is shown blank, matching how the dialog prefills.
                if (model.enteredQuantity== 0.toFloat())
                    holder.edtTxtQty.setTxt("")
                else
                    holder.edtTxtQty.setTxt(model.enteredQuantity.toString())
                // The dialog label uses whatever text the name view holds when the row is tapped,
                // as set by setMRFCategoryName.
                holder.edtTxtQty.setOnClickListener { showDialog(model,parentModel,holder.edtTxtQty,edtChangeListener,holder.txtItemName.text.toString()) }

            } catch (ex: Exception) {
                ex.printStackTrace()
                Log.d("Exception", Unit.toString())
            }

        }

        override fun setHasStableIds(hasStableIds: Boolean) {
            setHasStableIds(true)
        }

        override fun getItemId(position: Int): Long {
            return super.getItemId(position)
        }


        override fun getItemCount(): Int {
            return modelList.size
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            var txtItemName: KaroTextView = view.findViewById(R.id.txtItemName) as KaroTextView
            var edtTxtQty: KaroEditText = view.findViewById(R.id.edtTxtQty) as KaroEditText
            var txtError: KaroTextView = view.findViewById(R.id.txtError) as KaroTextView

        }

    }
}
