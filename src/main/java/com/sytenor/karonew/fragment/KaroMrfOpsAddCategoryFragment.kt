/*
 * Loads a chain of lists from the category and MRF services, then builds one cart row for each
 * stock item of the selected MRF that matches an MRF category with a parent. It lists those rows
 * in a nested RecyclerView where each row holds its own editable copy of every sub-category.
 * Quantities and bale counts are typed into a popup dialog, and each sub-row picks its form from a
 * spinner. On Next the entries are checked against stock, form and bale rules, and the chosen ops
 * date is required. The result is then posted as one JSON header. The adapters, the dialog and the
 * validation all read and write the same KaroCartModel objects held in mCartModelArray, and the
 * spinners index straight into mFormListArray.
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
import android.widget.AdapterView
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.Spinner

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
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.models.KaroCartModel
import com.sytenor.karonew.services.DBService.KaroCategoryService
import com.sytenor.karonew.services.DBService.KaroMRFService

import java.util.Calendar
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * The filter dialog reports back through onApply, which resets the cart state and reloads the
 * stock list for the same MRF.
 */
class KaroMrfOpsAddCategoryFragment : KaroUIBindBaseFragment(), KaroIApplyFilterClickListener {

    lateinit var mRecyclerView: RecyclerView

    lateinit var mBtnNext: KaroButton

    /**
     * Replaced by an empty object on every initialize call and set from the filter dialog in
     * onApply; it is passed back to the dialog as the "SelObj" string when the dialog is reopened.
     */
    lateinit var mSelFilterObj: JSONObject

    /**
     * Outer adapter; it reads mCartModelArray directly, so it must be notified after that list is
     * rebuilt.
     */
    var mAdapter: KaroDraftEwasteCategoryListAdapter? = null
    var mMenu: Menu? = null

    var mFragmentDialog: KaroEwasteCategoryFilterFragment? = null
    var mFragmentManager: FragmentManager? = null
    /**
     * Raw stock rows returned by getMRFStockList for mStrSelMRF; generateModel turns them into
     * cart rows.
     */
    var mListArray = JSONArray()
    /**
     * Sub-category list; every entry becomes a zero-quantity sub-row under each cart row.
     */
    var mCategoryListArray = JSONArray()
    /**
     * MRF category list; a stock row is kept only if its item_id matches a category_id here that
     * has a non-empty parent_category_id.
     */
    var mMRFCategoryListArray = JSONArray()
    /**
     * Form options for the sub-row spinners; on success a "Select Option" entry with an empty
     * lookup_code is put in front, so spinner positions line up with array indices.
     */
    var mFormListArray = JSONArray()
    /**
     * Rows shown by the outer adapter and the source that goNext and processCart validate and
     * post.
     */
    var mCartModelArray: ArrayList<KaroCartModel> = ArrayList()
    var mAddeddCartArr: ArrayList<KaroCartModel> = ArrayList()
    /**
     * Registered for Const.ReceiverKeys.CART_CHANGE in onCreateView and unregistered in onDestroy;
     * its onReceive does nothing.
     */
    var mOnCartChangeReceiver: BroadcastReceiver? = null

    /**
     * Taken from the "mrf_id" argument; sent with the stock request, stored as parentCatID on
     * every model and posted as "mrf_id".
     */
    var mStrSelMRF = ""
    var mStrFrom = ""
    lateinit var mEdtTxtSortDate: KaroEditText
    lateinit var mTxtErrorDate: KaroTextView
    /**
     * Assigned after the touch listener is set up; this works because the touch listener
     * dereferences it only when a touch arrives.
     */
    private var mOnDateSetListener: DatePickerDialog.OnDateSetListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        var view = inflater.inflate(R.layout.fragment_mrf_ops_add_category, container, false)
        try {
            mRecyclerView = view.findViewById(R.id.list)
            mBtnNext = view.findViewById(R.id.btnNext)
            mEdtTxtSortDate = view.findViewById(R.id.edtTxtDate)
            mTxtErrorDate = view.findViewById(R.id.errorDate)

            // Resets the lists and the filter object before the arguments are read, so
            // mSelFilterObj is initialized before any later use.
            initialize()
            // arguments!! throws when the fragment has no arguments; the catch below then prints
            // the trace and the partly wired view is still returned.
            mStrFrom = arguments!!.getString("From", "")
            mStrSelMRF = arguments!!.getString("mrf_id", "")
            mFragmentManager = childFragmentManager

            // One Calendar is shared by the touch and date-set listeners, so the picker reopens at
            // the last date the user chose.
            val calendar = Calendar.getInstance()
            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!)
            mAdapter = KaroDraftEwasteCategoryListAdapter()
            mRecyclerView.adapter = mAdapter


            // Only ACTION_UP opens the picker; returning true consumes every touch event, so the
            // field's own touch handling never runs.
            mEdtTxtSortDate.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_UP) {

                        DateUtility.openDatePickerTillToday(mContext!!, mOnDateSetListener!!,
                                calendar)

                    }
                    return true
                }
            }
            )
            mOnDateSetListener = object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int,
                        dayOfMonth: Int) {
                    calendar.set(Calendar.YEAR, year)
                    calendar.set(Calendar.MONTH, monthOfYear)
                    calendar.set(Calendar.DAY_OF_MONTH,
                            dayOfMonth)

                    // The label written here triggers the text watcher below, which clears any
                    // "Select Ops Date" error.
                    DateUtility.updateDateLabel(mContext!!, mEdtTxtSortDate, calendar)
                }
            }

            // Any earlier receiver is unregistered before a new one is created, so a recreated
            // view does not leave two registrations behind.
            mOnCartChangeReceiver?.let { LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(it) }
            mOnCartChangeReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                }
            }

            mEdtTxtSortDate.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable) {
                    LayoutUtility.hideError(mContext!!, mTxtErrorDate, mEdtTxtSortDate)
                }
            })

            // Registration happens on every onCreateView; the unregister step above keeps it to
            // one live receiver.
            val bManager = LocalBroadcastManager.getInstance(mContext!!)
            bManager.registerReceiver(mOnCartChangeReceiver!!,
                    IntentFilter(Const.ReceiverKeys.CART_CHANGE))


            mBtnNext.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    goNext()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return view
    }

    /**
     * Loading starts here rather than in onCreateView, so the views and adapter already exist when
     * the data arrives.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        try {
            getSubCategoryList()
        } catch (e: Exception) {
        }

    }

    /**
     * First step of a fixed chain: sub-categories, MRF categories, forms, then stock. Each step
     * calls the next on success, failure and no data alike, so a missing list leaves its array as
     * it was instead of stopping the load.
     */
    private fun getSubCategoryList() {
        try {
            val obj = HashMap<String, String>()
            obj.put("parent_category_id", "")
            val service = KaroCategoryService(mContext!!)
            service.getSubCategoryList(obj, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    // On failure or no data this array keeps its previous value, which starts
                    // empty, so rows would get no sub-rows.
                    mCategoryListArray = data as JSONArray
                    getMRFCategoryList()
                }

                override fun onFail(data: Any) {
                    getMRFCategoryList()
                }

                override fun onNoData(data: Any) {
                    getMRFCategoryList()
                }
            })
        } catch (e: Exception) {
            e.getStackTrace()
        }

    }

    /**
     * The second step of the chain; its result is what generateModel matches stock items against.
     */
    private fun getMRFCategoryList() {
        //MRF category list -> used to pick the MRF items from stock
        try {
            val service = KaroMRFService(mContext!!)
            service.getMRFCategoryList(mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    // If this stays empty, generateModel adds no rows and the list shows zero
                    // records.
                    mMRFCategoryListArray = data as JSONArray
                    getFormList()
                }

                override fun onFail(data: Any) {
                    getFormList()
                }

                override fun onNoData(data: Any) {
                    getFormList()
                }
            })
        } catch (e: Exception) {
            e.getStackTrace()
        }

    }


    /**
     * The third step; it must finish before stock is loaded, because the sub-row spinners are
     * bound from mFormListArray.
     */
    fun getFormList() {
        try {
            val service = KaroMRFService(mContext!!)
            service.getFormList(mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mFormListArray = data as JSONArray
                    // The placeholder at index 0 has lookup_code "", which goNext rejects as
                    // "Select form option for added item"; it is added only on success.
                    mFormListArray = LayoutUtility.addFirstObjectToArr(mFormListArray,
                            "description",
                            "lookup_code",
                            "Select Option",
                            "")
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
            e.printStackTrace()
        }

    }

    /**
     * The last step of the chain, and also the reload path for onApply. Only this step ends the
     * chain, by building rows on success or just refreshing the list otherwise.
     */
    private fun getStockList() {
        try {
            // Clears the stock rows, cart rows and filter object before the request, so a failed
            // reload shows "Total Records - 0".
            initialize()
            val postData = HashMap<String, String>()
            postData.put("mrf_id", mStrSelMRF)
            mListArray = JSONArray()
            val service = KaroMRFService(mContext!!)
            service.getMRFStockList(postData, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mListArray = data as JSONArray
                    generateModel()
                }

                override fun onNoData(data: Any) {
                    showList()
                }

                override fun onFail(data: Any) {
                    showList()
                }
            })
        } catch (e: Exception) {
            e.getStackTrace()
        }

    }

    private fun initialize() {
        mListArray = JSONArray()
        mSelFilterObj = JSONObject()
        mCartModelArray = ArrayList()
        mAddeddCartArr = ArrayList()
    }

    /**
     * Builds cart rows from the stock rows. For example, a row with is_mrf_item "1", item_id "7"
     * and closing_balance "12.5" becomes a model with categoryID "7" and availableQuantity 12.5,
     * provided some MRF category has category_id "7" and a non-empty parent_category_id. Rows with
     * any other is_mrf_item value are dropped.
     */
    private fun generateModel() {
        try {
            mCartModelArray = ArrayList()
            val arrLength = mListArray.length()
            for (i in 0 until arrLength) {
                val obj = mListArray.optJSONObject(i)
                val model = KaroCartModel()
                val itemId = obj.optString("item_id")
                if (obj.optString("is_mrf_item", "0") == "1") {
                    val mrfCategoryListArrayLength = mMRFCategoryListArray.length()
                    for (j in 0 until mrfCategoryListArrayLength) {
                        val category = mMRFCategoryListArray.optJSONObject(j)
                        val parent_category_id = ValidateUtility.checkStringIsEmpty(category.optString("parent_category_id"),
                                "")
                        if (category.optString("category_id") == itemId && parent_category_id.length > 0) {
                            val closingBalance = obj.optString("closing_balance")
                            // The balance goes through checkStringIsEmpty with default "0" before
                            // toFloat; a value that is not numeric throws, and the catch below
                            // then skips attaching sub-categories and refreshing the list.
                            val closingBalanceStr = ValidateUtility.checkStringIsEmpty(closingBalance,
                                    "0")
                            model.availableQuantity = closingBalanceStr.toFloat()
                            model.categoryID = itemId
                            // parentCatID holds the MRF id, not a parent category id; processCart
                            // posts categoryID as the item and mStrSelMRF as the MRF.
                            model.parentCatID = mStrSelMRF
                            mCartModelArray.add(model)
                            // Only the first matching MRF category counts, so one stock row never
                            // yields two models.
                            break
                        }
                    }
                }
            }
            // Sub-rows must be attached before the list refresh, because onBindViewHolder reads
            // subCategoryList straight away.
            addSubCategoryToItem()
            showList()
            showListView(view)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Gives every cart row its own fresh set of sub-row models, so a quantity entered under one
     * row never appears under another. For example, 3 rows and 5 sub-categories give 15 separate
     * sub-models, each starting at quantity 0 with the MRF id as parent.
     */
    fun addSubCategoryToItem() {
        val mCartModelArraySize = mCartModelArray.size
        for (i in 0 until mCartModelArraySize) {
            val model = mCartModelArray[i]
            val subCatArray = ArrayList<KaroCartModel>()
            val mSubCategoryListLength = mCategoryListArray.length()
            for (j in 0 until mSubCategoryListLength) {
                val categoryObj = mCategoryListArray.optJSONObject(j)
                val subCatModel = KaroCartModel()
                val categoryId = categoryObj.optString("category_id")
                subCatModel.availableQuantity = 0.0f
                subCatModel.categoryID = categoryId
                subCatModel.parentCatID = mStrSelMRF
                subCatArray.add(subCatModel)
            }
            model.subCategoryList = subCatArray
        }
    }

    /**
     * Callback from the filter dialog. It resets the cart state, stores the chosen filter, updates
     * the menu through changeMenu and reloads stock with a progress bar shown.
     */
    override fun onApply(obj: Any) {
        try {
            initialize()
            val selObj = obj as JSONObject
            mSelFilterObj = selObj
            changeMenu(mSelFilterObj, mMenu!!)
            showProgressBar(view)
            getStockList()
        } catch (e: Exception) {
            e.getStackTrace()
        }

    }

    /**
     * Only request code 11 with RESULT_OK reaches mListener; any other result only sets
     * activityTag.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.activityTag = activity!!.localClassName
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
        setHasOptionsMenu(false)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        try {
            mMenu = menu
            inflater!!.inflate(R.menu.menu_filter, menu)
            super.onCreateOptionsMenu(menu, inflater)
        } catch (e: Exception) {
            e.getStackTrace()
        }

    }

    /**
     * The first tap creates the filter dialog and wires this fragment as its apply listener. Later
     * taps reuse the same instance and hand it the current filter as the "SelObj" JSON string. The
     * method always returns false.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        try {
            val id = item!!.itemId
            if (id == R.id.filter) {
                try {
                    if (mFragmentDialog == null) {
                        mFragmentDialog = KaroEwasteCategoryFilterFragment()
                        mFragmentDialog!!.mApplyListener = this
                        mFragmentDialog!!.show(mFragmentManager!!, mFragmentDialog!!.tag)
                    } else {
                        val bundle = Bundle()
                        bundle.putString("SelObj", mSelFilterObj.toString())
                        mFragmentDialog!!.arguments = bundle
                        mFragmentDialog!!.show(mFragmentManager!!, mFragmentDialog!!.tag)
                    }
                } catch (e: Exception) {
                    e.getStackTrace()
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Popup for editing one sub-row. A from of "qty" edits enteredQuantity; any other value edits
     * mrfBales. A valid Add writes the model, copies the text into the row's field and calls
     * confirmListener so the parent row's added total is recomputed.
     */
    fun showDialog(from: String, cardModel: KaroCartModel, parentModel: KaroCartModel,
            editText: KaroEditText, confirmListener: KaroIConfirmListener, label: String) {
        try {
            val dialog = Dialog(mContext!!)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.popup_add_qty)

            val txtQtyLbl = dialog.findViewById<View>(R.id.txtQtyLbl) as KaroTextView
            val errortxt = dialog.findViewById<View>(R.id.txtError) as KaroTextView
            val edtTxtQtyPopup = dialog.findViewById<View>(R.id.edtTxtQty) as KaroEditText
            val btnAdd = dialog.findViewById<View>(R.id.btnAdd) as KaroButton
            val btnCancel = dialog.findViewById<View>(R.id.btnCancel) as KaroTextView

            LayoutUtility.setQtyFilter(edtTxtQtyPopup)

            if (from == "qty") {
                txtQtyLbl.setText("Enter " + label + " quantity")
                // Zero is shown as a blank field, so the hint appears instead of "0.0".
                if (cardModel.enteredQuantity == 0F) {
                    edtTxtQtyPopup.setTxt("")
                } else {
                    edtTxtQtyPopup.setTxt(cardModel.enteredQuantity.toString())
                }
            } else {
                txtQtyLbl.setText("Enter number of bales for " + label)
                if (cardModel.mrfBales == 0) {
                    edtTxtQtyPopup.setTxt("")
                } else {
                    edtTxtQtyPopup.setTxt(cardModel.mrfBales.toString())
                }
            }

            edtTxtQtyPopup.addTextChangedListener(object : TextWatcher {

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun afterTextChanged(s: Editable) {
                    LayoutUtility.hideError(mContext!!, errortxt, edtTxtQtyPopup)
                }
            })

            btnCancel.setOnClickListener { dialog.dismiss() }

            btnAdd.setOnClickListener(View.OnClickListener {
                try {
                    var toBeSet = true
                    var qtyStr = edtTxtQtyPopup.text.toString()
                    // The field counts as empty only when both the raw text and
                    // KaroEditText.isEmpty() agree.
                    if (qtyStr.length == 0 && edtTxtQtyPopup.isEmpty()) {
                        LayoutUtility.showError(mContext!!, errortxt, edtTxtQtyPopup, "Enter value")
                        toBeSet = false
                    }

                    // Each sub-row is checked alone against the parent's stock; the sum across
                    // sub-rows is checked later in goNext. With stock 10, entering 12 shows the
                    // error. Empty text makes toFloat throw, so the catch ends the handler with
                    // the error shown and the dialog still open.
                    if (from == "qty" && qtyStr.toFloat() > parentModel.availableQuantity) {
                        LayoutUtility.showError(mContext!!, errortxt, edtTxtQtyPopup,
                                "Entered value should not be greater than stock")
                        toBeSet = false

                    }

                    if (toBeSet) {
                        if (from == "qty") {
                            cardModel.enteredQuantity = qtyStr.toFloat()
                        } else {
                            // Bales must be a whole number; text such as "2.5" makes toInt throw,
                            // and the catch leaves the dialog open with nothing saved.
                            cardModel.mrfBales = qtyStr.toInt()
                        }
                        editText.setTxt(qtyStr)
                        confirmListener.onConfirm()
                        dialog.dismiss()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
            dialog.setCanceledOnTouchOutside(true)
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Sums enteredQuantity over the given sub-rows; an empty list gives 0.
     */
    fun getAddedQty(subCatList: ArrayList<KaroCartModel>): Float {
        var addedQty = 0F
        for (j in subCatList.indices) {
            addedQty += subCatList[j].enteredQuantity
        }

        return addedQty
    }

    fun showList() {
        try {
            // The record count is the number of cart rows, not the number of raw stock rows.
            showPaginationTotalRec(view!!, "Total Records - " + mCartModelArray.size)
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Validates before posting. For each row it sums the positive sub-row quantities and stops
     * with a toast if the sum exceeds the row's stock; for example, stock 10 with entries 4 and 7
     * gives 11 and is rejected. Rows with at least one entry are then checked for form and bale
     * rules, and only then is processCart called.
     */
    fun goNext() {
        try {
            val finalList = ArrayList<KaroCartModel>()
            for (i in mCartModelArray.indices) {
                val model = mCartModelArray[i]
                val availableQty = model.availableQuantity
                val subArr = ArrayList<KaroCartModel>()
                val subList = model.subCategoryList
                var totalEnteredQty = 0f
                for (j in subList.indices) {
                    val subCatModel = subList[j]
                    if (subCatModel.enteredQuantity > 0f) {
                        totalEnteredQty += subCatModel.enteredQuantity
                        subArr.add(subCatModel)
                    }
                }
                if (totalEnteredQty > availableQty) {
                    KaroUtility.showToast(mContext!!, "Total Entered Qty should not be greater than Stock")
                    return
                } else {
                    if (subArr.size > 0) {
                        val cartModel = KaroCartModel()
                        cartModel.categoryID = model.categoryID
                        cartModel.enteredQuantity = totalEnteredQty
                        // These summary models are used only for the checks below; processCart
                        // rebuilds the payload from mCartModelArray.
                        cartModel.isAdded = true
                        cartModel.parentCatID = model.parentCatID
                        // subArr holds the same sub-row objects as the cart row, so changes made
                        // to them below also reach processCart.
                        cartModel.subCategoryList = subArr
                        finalList.add(cartModel)
                    }
                }
            }

            if (finalList.size > 0) {
                for (i in finalList.indices) {
                    val tobject = finalList[i]
                    val subList = tobject.subCategoryList
                    for (j in subList.indices) {
                        val model = subList[j]
                        // An empty form id means the spinner is still on the "Select Option"
                        // placeholder.
                        if (model.mrfFormID.equals("")) {
                            KaroUtility.showToast(mContext!!, "Select form option for added item")
                            return
                        } else {
                            // For any form except BALED the bale count is reset to 0 on the shared
                            // sub-row, so stale bales are never posted. A BALED sub-row needs a
                            // non-zero bale count.
                            if (!model.mrfFormID.equals("BALED")) {
                                model.mrfBales = 0
                            } else {
                                if (model.mrfBales == 0
                                        || model.mrfBales.toString().equals("")) {
                                    KaroUtility.showToast(mContext!!, "Add bales for added item")
                                    return
                                }
                            }
                        }
                    }
                }
                processCart()
            } else {
                KaroUtility.showToast(mContext!!, "Please add item")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Builds the post body from every cart row. A missing ops date shows its error but does not
     * stop the loop; the post is skipped at the end instead. Sub-rows with quantity 0 are left
     * out, and a row whose total is 0 is left out entirely.
     */
    fun processCart() {
        try {
            //validate for date
            var opsDateOK = true
            if (mEdtTxtSortDate.isEmpty()) {
                LayoutUtility.showError(mContext!!, mTxtErrorDate, mEdtTxtSortDate, "*Select Ops Date")
                opsDateOK = false
            }
            val itemListArray = JSONArray()
            val selObzLength = mCartModelArray.size
            for (i in 0 until selObzLength) {
                val model = mCartModelArray[i]
                val parentCatId = model.categoryID
                val subObzArr = JSONArray()
                val subList = model.subCategoryList
                var totalEnteredQty = 0f
                for (k in subList.indices) {
                    val subCat = subList[k]
                    val subCatEnteredQty = subCat.enteredQuantity

                    // The total includes every sub-row; zero entries add nothing, so it equals the
                    // sum of the entries that are posted.
                    totalEnteredQty += subCat.enteredQuantity
                    if (subCatEnteredQty != 0F) {
                        val subObj = JSONObject()
                        subObj.put("item_id", subCat.categoryID)
                        subObj.put("quantity", subCat.enteredQuantity)
                        subObj.put("form", subCat.mrfFormID)
                        subObj.put("number_of_bales", subCat.mrfBales)
                        // Workers are always sent as an empty string.
                        subObj.put("workers", "")

                        subObzArr.put(subObj)
                    }
                }

                if (totalEnteredQty != 0F) {
                    // For example, sub-rows of 3.0 and 2.0 under item "7" give
                    // {"item_id":"7","quantity":5.0,"detail":[two entries]}.
                    val itemObj = JSONObject()
                    itemObj.put("item_id", parentCatId)
                    itemObj.put("quantity", totalEnteredQty)
                    itemObj.put("detail", subObzArr)

                    itemListArray.put(itemObj)
                }
            }
            if (itemListArray.length() > 0) {
                if (opsDateOK) {
                    // Final shape: {"mrf_id": mStrSelMRF, "ops_date": date from getPostDate,
                    // "detail": [items]}.
                    val mainObj = JSONObject()
                    mainObj.put("mrf_id", mStrSelMRF)
                    mainObj.put("ops_date", getPostDate(mEdtTxtSortDate))
                    mainObj.put("detail", itemListArray)
                    addOps(mainObj)
                }
            } else {
                KaroUtility.showToast(mContext!!, "Add items")
            }
        } catch (e: Exception) {
            e.getStackTrace()
        }

    }


    fun addOps(obj: JSONObject) {
        try {
            val postData = HashMap<String, String>()
            // The button is disabled before the request so a second tap cannot post twice; the
            // result dialog of AddOpsResponseHandler enables it again when it is closed.
            mBtnNext.setClickable(false)
            mBtnNext.setEnabled(false)
            LayoutUtility.disableBtn(mBtnNext)
            LayoutUtility.showProgressDialog(mContext!!, false)
            // The whole header goes as a single string field named mrf_further_ops_header_json.
            postData.put("mrf_further_ops_header_json", obj.toString())
            val service = KaroMRFService(mContext!!)
            service.addMRFOps(postData, mContext!!, AddOpsResponseHandler(this))

        } catch (e: Exception) {
            e.getStackTrace()
        }
    }

    /**
     * Exceptions here are swallowed, for example when the receiver or context is null, so
     * destruction always completes.
     */
    override fun onDestroy() {
        try {
            super.onDestroy()
            val bManager = LocalBroadcastManager.getInstance(mContext!!)
            bManager.unregisterReceiver(mOnCartChangeReceiver!!)
        } catch (e: Exception) {
        }
    }

    /**
     * Outer list: one item per cart row, each with its own nested sub-category list.
     */
    inner class KaroDraftEwasteCategoryListAdapter :
            RecyclerView.Adapter<KaroDraftEwasteCategoryListAdapter.ViewHolder>() {
        val fragment get() = this@KaroMrfOpsAddCategoryFragment

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            val v = LayoutInflater.from(context)
                    .inflate(R.layout.template_mrf_ops_add_category, viewGroup, false)
            return ViewHolder(v)
        }

        /**
         * Each bind creates a new SubcategoryAdapter over the row's own sub-rows. Its confirm
         * listener recomputes the row's added total from the models, so the total stays correct
         * after edits made in the popup.
         */
        override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
            try {
                LayoutUtility.setQtyFilter(viewHolder.txtStock)
                LayoutUtility.setQtyFilter(viewHolder.txtAddedQty)
                val model = mCartModelArray[i]

                setMRFCategoryName(model.categoryID, viewHolder.categoryName)
                setMRFCategoryImage(model.categoryID, viewHolder.categoryImage)
                setQty(model.availableQuantity.toString(), viewHolder.txtStock)
                val totalAdded = getAddedQty(model.subCategoryList)

                val adapter = SubcategoryAdapter(model.subCategoryList,
                        model,
                        object : KaroIConfirmListener {
                            override fun onConfirm() {
                                setQty(getAddedQty(model.subCategoryList).toString(), viewHolder.txtAddedQty)
                            }
                        })

                LayoutUtility.setRecyclerListView(viewHolder.subCatListView, mContext!!)
                viewHolder.subCatListView.adapter = adapter
                setQty(totalAdded.toString(), viewHolder.txtAddedQty)

                // The expanded state lives on the model through isAdded, so it survives rebinding
                // and scrolling.
                if (model.isAdded) {
                    showView(viewHolder.subCatListView)
                    showView(viewHolder.hideBtn)
                    hideView(viewHolder.showBtn)
                } else {
                    hideView(viewHolder.subCatListView)
                    showView(viewHolder.showBtn)
                    hideView(viewHolder.hideBtn)
                }

                viewHolder.showBtn.setOnClickListener {
                    model.isAdded = true
                    showView(viewHolder.subCatListView)
                    showView(viewHolder.hideBtn)
                    hideView(viewHolder.showBtn)
                }

                viewHolder.hideBtn.setOnClickListener {
                    model.isAdded = false
                    hideView(viewHolder.subCatListView)
                    showView(viewHolder.showBtn)
                    hideView(viewHolder.hideBtn)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun getItemCount(): Int {
            return mCartModelArray.size
        }

        /**
         * Returning the position gives every row its own view type, so RecyclerView never reuses a
         * holder from one row for another.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var categoryName: KaroTextView = view.findViewById(R.id.txtName)
            var txtStock: KaroTextView = view.findViewById(R.id.txtQty)
            var txtAddedQty: KaroTextView = view.findViewById(R.id.txtAddedQty)

            var categoryImage: ImageView = view.findViewById(R.id.categoryImage)
            var showBtn: ImageView = view.findViewById(R.id.imgPlus)
            var hideBtn: ImageView = view.findViewById(R.id.imgMinus)
            var subCatListView: RecyclerView = view.findViewById(R.id.list)
        }
    }

    /**
     * Inner list of sub-rows for one cart row; parentModel supplies the stock limit for the
     * quantity popup.
     */
    inner class SubcategoryAdapter(internal var modelList: ArrayList<KaroCartModel>,
            internal var parentModel: KaroCartModel,
            internal var edtChangeListener: KaroIConfirmListener) :
            RecyclerView.Adapter<SubcategoryAdapter.ViewHolder>() {
        val fragment get() = this@KaroMrfOpsAddCategoryFragment

        fun setData(arrList: ArrayList<KaroCartModel>) {
            modelList = arrList
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.template_popup_mrf_ops_add_sub_category,
                            parent,
                            false)
            return ViewHolder(v)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                LayoutUtility.setQtyFilter(holder.edtTxtQty)
                // Both fields are made non-focusable so a tap fires the click listener that opens
                // the popup instead of bringing up a keyboard.
                holder.edtTxtQty.isFocusable = false
                holder.edtTxtQty.isCursorVisible = false
                holder.edtTxtQty.isFocusableInTouchMode = false

                holder.edtTxtBales.isFocusable = false
                holder.edtTxtBales.isCursorVisible = false
                holder.edtTxtBales.isFocusableInTouchMode = false

                val model = modelList[position]
                LayoutUtility.setQtyFilter(holder.edtTxtQty)
                setCategoryName(model.categoryID, holder.txtItemName)

                val enteredQty = model.enteredQuantity
                val bales = model.mrfBales

                if (enteredQty == 0F) {
                    holder.edtTxtQty.setTxt("")
                } else {
                    holder.edtTxtQty.setTxt(model.enteredQuantity.toString())
                }

                // The listener is attached before the spinner is filled below, so selections made
                // from then on are stored on this sub-row's model.
                if (holder.formSpinner != null) {
                    holder.formSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        // The spinner index maps straight into mFormListArray, so index 0 sets the
                        // placeholder's empty lookup code.
                        override fun onItemSelected(parent: AdapterView<*>?, view: View?, index: Int, id: Long) {
                            // the form list holds the lookup code of each spinner entry
                            model.mrfFormID = mFormListArray.optJSONObject(index)?.optString("lookup_code", "") ?: ""
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {
                        }
                    }
                }

                if (bales == 0) {
                    holder.edtTxtBales.setTxt("")
                } else {
                    holder.edtTxtBales.setTxt(model.mrfBales.toString())
                }

                // The spinner is pre-selected from the model's stored mrfFormID, so a rebound row
                // keeps its earlier choice.
                LayoutUtility.createSpinnerWithSelection(mFormListArray,
                        holder.formSpinner,
                        "description",
                        "lookup_code",
                        model.mrfFormID,
                        mContext!!)


                // The popup receives this sub-row's model and field plus the parent row's
                // listener, so an edit updates both this field and the parent's added total.
                holder.edtTxtQty.setOnClickListener {
                    showDialog("qty", model, parentModel, holder.edtTxtQty, edtChangeListener,
                            holder.txtItemName.text.toString())
                }

                holder.edtTxtBales.setOnClickListener {
                    showDialog("bales", model, parentModel, holder.edtTxtBales, edtChangeListener,
                            holder.txtItemName.text.toString())
                }

            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("Exception", Unit.toString())
            }

        }

        /**
         * Stable ids are requested whatever value the caller passes.
         */
        override fun setHasStableIds(hasStableIds: Boolean) {
            super.setHasStableIds(true)
        }

        override fun getItemId(position: Int): Long {
            return super.getItemId(position)
        }

        override fun getItemCount(): Int {
            return modelList.size
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var txtItemName: KaroTextView = view.findViewById(R.id.txtItemName)
            var edtTxtQty: KaroEditText = view.findViewById(R.id.edtTxtQty)
            var edtTxtBales: KaroEditText = view.findViewById(R.id.edtTxtBales)

            var formSpinner: Spinner = view.findViewById(R.id.formSpinner)
            var txtError: KaroTextView = view.findViewById(R.id.txtError)
        }
    }

}
