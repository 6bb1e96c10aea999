/*
 * Loads a category list from KaroMRFService, shows each category as a KaroCartModel row with an
 * Add/Added toggle, and passes the chosen rows to KaroMrfPurchaseCartActivity. The flow is:
 * onActivityCreated calls getMRFParentCategory, whose success handler stores the JSON and calls
 * generateModel; that builds mCartModelArray, then showList puts added rows first and refreshes
 * the adapter. mAddeddCartArr holds the shared selection. The row buttons, the one-time draft step
 * in generateModel and the CART_CHANGE broadcast all write to it, and setCartCnt and gotoCart read
 * it. The filter dialog calls onApply, which resets the state and reloads the list.
 */
package com.sytenor.karonew.fragment

import android.app.Activity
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
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroMrfPurchaseCartActivity
import com.sytenor.karonew.customclasses.KaroButton
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.filters.KaroEwasteCategoryFilterFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.ValidateUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import com.sytenor.karonew.interfaces.KaroIRecyclerViewItemClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroRecyclerTouchListener
import com.sytenor.karonew.models.KaroCartModel
import com.sytenor.karonew.services.DBService.KaroMRFService

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements KaroIApplyFilterClickListener so the filter dialog can hand its chosen filter JSON
 * back through onApply.
 */
class KaroMrfPurchaseItemListFragment : KaroUIBindBaseFragment(), KaroIApplyFilterClickListener {

    /**
     * Holds the JSON rows that generateModel turns into models. It is emptied before each fetch
     * and then replaced by the fetched array.
     */
    var mListArray: JSONArray = JSONArray()
    /**
     * Holds the raw fetch result. addTargetToSubCategory writes into these objects in place, and
     * mListArray may point at the same array.
     */
    var mSubCatArr: JSONArray = JSONArray()
    /**
     * Lookup of target and collected values, matched by category_id. It starts empty, so until it
     * is filled every lookup falls through to the defaults.
     */
    var mTargetVsCollectedArr: JSONArray = JSONArray()

    /**
     * Backs the adapter. highlightSelect replaces it with a reordered list, so the adapter always
     * reads this field rather than keeping its own reference.
     */
    var mCartModelArray: ArrayList<KaroCartModel> = ArrayList()
    /**
     * The current selection, kept to at most one entry per categoryID by addToSelModel.
     * draftItemChange replaces it wholesale, and its size is the count shown in mTxtCount.
     */
    var mAddeddCartArr: ArrayList<KaroCartModel> = ArrayList()
    /**
     * Assigned by initialize and onApply; reading it before initialize has run throws.
     */
    lateinit var mSelFilterObj: JSONObject

    /**
     * Created on the first filter tap and reused on later taps.
     */
    var mFragmentDialog: KaroEwasteCategoryFilterFragment? = null
    var mFragmentManager: FragmentManager? = null

    lateinit var mTxtCount: KaroTextView
    lateinit var mBtnNext: KaroButton

    var mAdapter: KaroDraftEwasteCategoryListAdapter? = null
    private var mToolbar: Toolbar? = null

    /**
     * Registered in onCreateView and unregistered in onDestroy.
     */
    var mOnCartChangeReceiver: BroadcastReceiver? = null

    /**
     * initialize sets this to "ALL", and getParams maps "ALL" to an empty parent_category_id.
     */
    var mStrParentCatID: String = ""
    var mStrEntID: String = ""
    private var mStrUserID: String = ""

    /**
     * Captured in onCreateOptionsMenu. The changeMenu calls dereference it with !!, so the menu
     * must exist before they run.
     */
    var mMenu: Menu? = null

    private var mSelUserObj: JSONObject = JSONObject()
    private var mSelObj: JSONObject = JSONObject()

    /**
     * Parsed from the optional Draft_Obj argument. An empty object means there is no draft to
     * apply.
     */
    private var mDraftObj: JSONObject = JSONObject()
    /**
     * Makes the draft's cart items apply only on the first successful generateModel. Without it,
     * later reloads would re-add items the user has since removed.
     */
    private var mDraftApplied = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_mrf_purchase_item_list, container, false)
        // Any exception here is printed, and the inflated view is still returned.
        try {
            val mRecyclerList = v.findViewById(R.id.list) as RecyclerView
            mToolbar = activity!!.findViewById(R.id.toolbar) as Toolbar
            mTxtCount = v.findViewById(R.id.txtCount) as KaroTextView
            mBtnNext = v.findViewById(R.id.btnNext) as KaroButton

            // Must run before the count click handler or the filter code reads mSelFilterObj.
            initialize()

            mFragmentManager = childFragmentManager

            LayoutUtility.setRecyclerListView(mRecyclerList, mContext!!)

            // The arguments must carry "SelObj" as a JSON string containing User_Obj and
            // Entity_Obj. A missing bundle throws at arguments!!.
            mSelObj = JSONObject(arguments!!.getString("SelObj"))

            mSelUserObj = mSelObj.optJSONObject("User_Obj")
            mStrEntID = mSelObj.optJSONObject("Entity_Obj").optString("entity_id")

            // When Draft_Obj is absent, mDraftObj stays empty with length 0, and generateModel
            // skips the draft step.
            if (mSelObj.has("Draft_Obj"))
                mDraftObj = mSelObj.optJSONObject("Draft_Obj")

            mStrUserID = mSelUserObj.optString("user_id")


            mAdapter = KaroDraftEwasteCategoryListAdapter()
            mRecyclerList.adapter = mAdapter

            // Drops any earlier receiver before creating a new one, so a recreated view does not
            // leave two receivers listening.
            if (mOnCartChangeReceiver != null)
                LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(mOnCartChangeReceiver!!)
            mOnCartChangeReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    // The broadcast must carry a "SelModel" parcelable list, which becomes the new
                    // selection.
                    val mSelCartArr: ArrayList<KaroCartModel> = intent!!.getParcelableArrayListExtra("SelModel")
                    draftItemChange(mSelCartArr)
                }
            }

            LocalBroadcastManager.getInstance(mContext!!).registerReceiver(
                mOnCartChangeReceiver!!, IntentFilter(
                    Const.ReceiverKeys.CART_CHANGE
                )
            )

            // Row taps do nothing; selection happens only through each row's add button.
            mRecyclerList.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mRecyclerList, object : KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {

                }

                override fun onLongClick(view: View, position: Int) {

                }

            }))

            mBtnNext.setOnClickListener {
                gotoCart()
            }

            // Tapping the count clears the filter, resets the parent category to "ALL" and
            // reloads. mAddeddCartArr is kept because initialize does not touch it.
            mTxtCount.setOnClickListener {
                initialize()
                changeMenu(mSelFilterObj, mMenu!!)
                getMRFParentCategory()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }


        return v
    }


    /**
     * Starts the first fetch and shows the count of the current selection, which starts at zero.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        try {
            getMRFParentCategory()
            setCartCnt()
        } catch (e: java.lang.Exception) {

        }
    }

    /**
     * Empties mListArray, then fetches. On success mSubCatArr and mListArray refer to the same
     * JSONArray, and generateModel builds the rows from it.
     */
    private fun getMRFParentCategory() {
        try {
            mListArray = JSONArray()
            getParams()
            KaroMRFService(mContext!!).getMRFParentCategoryList(mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mSubCatArr = data as JSONArray
                    mListArray = mSubCatArr

                    generateModel()

                }

                override fun onNoData(data: Any) {
                    // Both the no-data and the failure callbacks show the base fragment's state
                    // views with an empty message.
                    showNoData(view, "")
                }

                override fun onFail(data: Any) {
                    showDataError(view, "")
                }

            })
        } catch (e: java.lang.Exception) {
            e.stackTrace
        }
    }

    /**
     * Example: with mStrParentCatID "ALL" the map is {parent_category_id: ""}; with "12" it is
     * {parent_category_id: "12"}.
     */
    fun getParams(): HashMap<String, String> {
        val mParamObj = HashMap<String, String>()
        if (mStrParentCatID == "ALL") {
            mParamObj["parent_category_id"] = ""
        } else {
            mParamObj["parent_category_id"] = mStrParentCatID
        }

        return mParamObj
    }

    /**
     * Resets the list, the filter, the models and the parent category. The selection and
     * mDraftApplied are left unchanged.
     */
    private fun initialize() {
        mListArray = JSONArray()
        mSelFilterObj = JSONObject()
        mCartModelArray = ArrayList()
        mStrParentCatID = "ALL"
    }

    /**
     * For each subcategory, scans mTargetVsCollectedArr for the first entry with the same
     * category_id and writes its target and collected strings into that subcategory object.
     * Example: category "5" matching {target "10", collected "4"} gets "10" and "4"; a category
     * with no match gets "0" and "0".
     */
    fun addTargetToSubCategory() {
        try {
            val mCnt = mSubCatArr.length()
            for (i in 0 until mCnt) {
                val obj = mSubCatArr.optJSONObject(i)
                val categoryID = obj.optString("category_id")

                var target = "0"
                var collected = "0"

                val len = mTargetVsCollectedArr.length()
                for (k in 0 until len) {
                    val selObj = mTargetVsCollectedArr.optJSONObject(k)
                    if (categoryID == selObj.optString("category_id")) {
                        target = selObj.optString("target", "0")
                        collected = selObj.optString("collected", "0")
                        break
                    }
                }

                obj.put("target", target)
                obj.put("collected", collected)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Appends to mListArray only the subcategories that are in the target lookup, that are in the
     * draft's cart but not targeted, or that match the first selected model and are not targeted.
     * The caller must empty mListArray first, because this method only appends.
     */
    fun getOnlyTargetCategory() {
        try {
            val targetedArr = JSONArray()
            try {
                if (mDraftObj.length() > 0) {
                    // If the draft has no cart_item array, the !! throws. The inner catch then
                    // skips only the draft step, and the target matching below still runs.
                    val cartArr = mDraftObj.optJSONArray("cart_item")!!
                    val len = cartArr.length()

                    for (i in 0 until len) {
                        var isIt = false
                        val obj = cartArr.optJSONObject(i)
                        val categoryStr = obj.optString("category_id")

                        for (k in 0 until mTargetVsCollectedArr.length()) {
                            val selObj = mTargetVsCollectedArr.optJSONObject(k)
                            if (categoryStr == selObj.optString("category_id")) {
                                isIt = true
                                break
                            }
                        }
                        // Collects the draft items whose category has no target entry, so those
                        // rows stay visible as well.
                        if (!isIt)
                            targetedArr.put(obj)
                    }
                }
            } catch (e: Exception) {

            }


            val mCnt = mSubCatArr.length()
            for (i in 0 until mCnt) {
                val obj = mSubCatArr.optJSONObject(i)
                val categoryID = obj.optString("category_id")
                var isIt = false

                val len = mTargetVsCollectedArr.length()
                for (k in 0 until len) {
                    val selObj = mTargetVsCollectedArr.optJSONObject(k)
                    if (categoryID == selObj.optString("category_id")) {
                        mListArray.put(obj)
                        isIt = true
                        break
                    }
                }

                for (m in 0 until targetedArr.length()) {
                    val selObj = targetedArr.optJSONObject(m)
                    if (categoryID == selObj.optString("category_id")) {
                        mListArray.put(obj)
                        break
                    }
                }

                // Only the first entry of the selection is checked here.
                if (mAddeddCartArr.size > 0) {
                    val addedModel = mAddeddCartArr[0]
                    if (!isIt && categoryID == addedModel.categoryID) {
                        mListArray.put(obj)
                    }
                }
            }

            // Example: with an empty target lookup, no draft and no selection, nothing is
            // appended, so the full subcategory list is shown.
            if (mListArray.length() == 0) {
                mListArray = mSubCatArr
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds one model per row of mListArray. It copies fields and marks a row added when the
     * draft, applied once, or the current selection contains its category. It then reorders the
     * rows, refreshes the list and updates the total label.
     */
    private fun generateModel() {
        try {
            mCartModelArray = ArrayList()
            val mCnt = mListArray.length()
            for (i in 0 until mCnt) {
                val obj = mListArray.optJSONObject(i)

                val model = KaroCartModel()

                val categoryId = obj.optString("category_id")

                model.uomID = obj.optString("uom_id")
                model.categoryID = categoryId
                model.categoryCode = obj.optString("category_code")
                // Prefers display_name over category_name when the former is not empty.
                if (ValidateUtility.checkStringIsEmpty(obj.optString("display_name")).isNotEmpty()) {
                    model.categoryName = obj.optString("display_name")
                } else {
                    model.categoryName = obj.optString("category_name")
                }

                model.target = ValidateUtility.checkStringIsEmpty(obj.optString("target"), "0")
                model.collected = ValidateUtility.checkStringIsEmpty(obj.optString("collected"), "0")
                model.parentCatID = ValidateUtility.checkStringIsEmpty(obj.optString("parent_category_id"))

                // Applies the draft only once, and only when a draft exists.
                if (mDraftObj.length() > 0 && !mDraftApplied) {
                    val cartArr = mDraftObj.optJSONArray("cart_item")!!
                    val len = cartArr.length()

                    for (p in 0 until len) {

                        val draftObj = cartArr.optJSONObject(p)
                        val draftCatID = draftObj.optString("category_id")
                        val draftQty = getString(draftObj.optString("quantity"), "0")
                        val draftPrice = getString(draftObj.optString("price"), "0")
                        val draftGst = getString(draftObj.optString("gst"), "0")

                        if (draftCatID == categoryId) {
                            model.isAdded = true

                            // A non-numeric quantity, price or gst makes toFloat throw. The outer
                            // catch then abandons the whole build: mDraftApplied stays false and
                            // the list is not refreshed.
                            model.enteredQuantity = draftQty.toFloat()
                            model.enteredPrice = draftPrice.toFloat()
                            model.gstPercentage = draftGst.toFloat()

                            // Puts the draft row into the selection, so the count and the cart
                            // include it.
                            addToSelModel(model)

                            break
                        }
                    }
                }

                // Keeps earlier choices marked after a reload or filter change. Only the isAdded
                // flag is restored here; entered values are not copied.
                for (p in 0 until mAddeddCartArr.size) {
                    val addedModel = mAddeddCartArr[p]
                    if (addedModel.categoryID == categoryId) {
                        model.isAdded = true
                        break
                    }
                }


                mCartModelArray.add(model)
            }
            // Set after the loop, so the draft reaches every row of the first successful build.
            mDraftApplied = true

            setCartCnt()
            showList()
            // The total counts all rows shown, whether added or not.
            showPaginationTotalRec(view!!, "Total Items - " + mCartModelArray.size)
            showListView(view)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Adds a model unless one with the same categoryID is already selected. In that case the
     * existing entry is kept and its entered values stay. Example: selecting category "7" twice
     * leaves a single entry.
     */
    fun addToSelModel(model: KaroCartModel) {
        try {
            var matchExit = false
            for (i in 0 until mAddeddCartArr.size) {
                val selModel = mAddeddCartArr[i]
                if (model.categoryID == selModel.categoryID) {
                    matchExit = true
                    selModel.isAdded = true
                    break
                }
            }

            if (!matchExit) {
                mAddeddCartArr.add(model)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removes the first entry with the same categoryID. The break right after remove stops the
     * loop before it indexes past the shortened list.
     */
    fun removeFromSelModel(model: KaroCartModel) {
        try {
            for (i in 0 until mAddeddCartArr.size) {
                val selModel = mAddeddCartArr[i]
                if (model.categoryID == selModel.categoryID) {
                    mAddeddCartArr.remove(selModel)
                    break
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The filter dialog calls this. A missing Parent_Category_ID gives "" through optString, which
     * is not "ALL", so getParams passes "" through unchanged.
     */
    override fun onApply(obj: Any) {
        try {
            initialize()
            mSelFilterObj = obj as JSONObject

            // Assumes the options menu has already been created.
            changeMenu(mSelFilterObj, mMenu!!)
            mStrParentCatID = mSelFilterObj.optString("Parent_Category_ID")
            showProgressBar(view)
            getMRFParentCategory()
        } catch (e: Exception) {
            e.stackTrace
        }
    }


    /**
     * Request code 11 matches the one gotoCart uses. When the cart activity returns RESULT_OK,
     * "Success" is passed to the base fragment's mListener.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        setActivityTag(activity!!.localClassName)
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            try {
                mListener!!.onClick("Success")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Replaces the selection with the broadcast list itself. Each row is cleared and then
     * re-marked, copying the entered quantity, inward quantity, price and gst from the matching
     * entry. Example: if the broadcast holds only category "3", every other row becomes "Add".
     */
    fun draftItemChange(mSelCartArr: ArrayList<KaroCartModel>) {
        try {
            mAddeddCartArr = mSelCartArr

            for (k in 0 until mCartModelArray.size) {
                val model = mCartModelArray[k]
                model.isAdded = false
                val categoryId = model.categoryID
                for (i in 0 until mSelCartArr.size) {
                    val selModel = mSelCartArr[i]
                    if (categoryId == selModel.categoryID) {
                        model.isAdded = true

                        model.enteredQuantity = selModel.enteredQuantity
                        model.inwardQuantity = selModel.inwardQuantity
                        model.enteredPrice = selModel.enteredPrice
                        model.gstPercentage = selModel.gstPercentage

                        break
                    }
                }
            }
            setCartCnt()
            showList()
        } catch (e: Exception) {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    /**
     * Keeps the menu so the filter code can update it through changeMenu.
     */
    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        try {
            mMenu = menu
            inflater!!.inflate(R.menu.menu_filter, menu)
            super.onCreateOptionsMenu(menu, inflater)
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * The first filter tap shows a new dialog with no arguments. Later taps pass the current
     * filter as "SelObj" so the dialog can start from it. The method always returns false.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        try {
            val id = item!!.itemId

            if (id == R.id.filter) {
                try {
                    if (mFragmentDialog == null) {
                        mFragmentDialog = KaroEwasteCategoryFilterFragment()
                        mFragmentDialog!!.mApplyListener = this

                        mFragmentDialog!!.show(mFragmentManager, mFragmentDialog!!.tag)
                    } else {
                        val bundle = Bundle()
                        bundle.putString("SelObj", mSelFilterObj.toString())
                        mFragmentDialog!!.arguments = bundle
                        mFragmentDialog!!.show(mFragmentManager, mFragmentDialog!!.tag)
                    }
                } catch (exec: Exception) {
                    exec.stackTrace
                }

            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Reorders before notifying, so the adapter sees added rows first.
     */
    fun showList() {
        try {
            highlightSelect()

            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stable partition: added rows first, each group in its original order. Example: [A, B*, C,
     * D*] becomes [B*, D*, A, C].
     */
    fun highlightSelect() {
        try {
            val highlightArr = ArrayList<KaroCartModel>()
            val normalArr = ArrayList<KaroCartModel>()
            for (i in 0 until mCartModelArray.size) {
                val model = mCartModelArray[i]
                if (model.isAdded) {
                    highlightArr.add(model)
                } else {
                    normalArr.add(model)
                }
            }

            val finalArr = ArrayList<KaroCartModel>()
            finalArr.addAll(highlightArr)
            finalArr.addAll(normalArr)

            mCartModelArray = finalArr
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Both branches show "Selected (n)", where n is the size of the selection.
     */
    fun setCartCnt() {
        try {
            val cnt = mAddeddCartArr.size
            if (cnt != 0) {
                mTxtCount.setTxt("Selected ($cnt)")
            } else {
                mTxtCount.setTxt("Selected (0)")
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Requires at least one selected row. The bundle built from mSelObj also carries mrf_id and
     * the selection as "SelModel", and the result comes back to onActivityResult under request
     * code 11.
     */
    fun gotoCart() {
        if (mAddeddCartArr.size > 0) {
            val i = Intent(mContext!!, KaroMrfPurchaseCartActivity::class.java)
            val bundle = KaroUtility.setBundle(mSelObj)
            bundle.putString("mrf_id", mStrEntID)
            bundle.putParcelableArrayList("SelModel", mAddeddCartArr)
            i.putExtra("SelObj", bundle)
            startActivityForResult(i, 11)
        } else {
            KaroUtility.showToast(mContext!!, "Please add item")
        }
    }

    /**
     * If the receiver was never registered, the !! throws and the empty catch absorbs it after
     * super.onDestroy has already run.
     */
    override fun onDestroy() {
        try {
            super.onDestroy()
            LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(mOnCartChangeReceiver!!)
        } catch (e: Exception) {


        }

    }

    /**
     * Reads rows from the outer mCartModelArray at each bind, so each reordering is picked up on
     * the next notify.
     */
    inner class KaroDraftEwasteCategoryListAdapter : RecyclerView.Adapter<KaroDraftEwasteCategoryListAdapter.ViewHolder>() {

        override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ViewHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.template_ewaste_category_list, viewGroup, false)
            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            try {
                val model = mCartModelArray[position]

                viewHolder.categoryName.setTxt(model.categoryName)
                val parentCategoryId = model.parentCatID
                setCategoryCode(parentCategoryId, viewHolder.categoryCode)

                val categoryId = model.categoryID
                if (model.isAdded) {
                    viewHolder.addButton.setText("Added")
                    viewHolder.addButton.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorParrotGreen))
                } else {
                    viewHolder.addButton.setText("Add")
                    viewHolder.addButton.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorAccent))
                }

                setQty(model.getRemainingTarget().toString(), viewHolder.pendingTarget)

                setMRFCategoryImage(categoryId, viewHolder.categoryImage)

                // Toggles both the row and the selection, updates the count and redraws only this
                // position. The row keeps its place until the next showList reorders.
                viewHolder.addButton.setOnClickListener {
                    if (!model.isAdded) {
                        model.isAdded = true
                        addToSelModel(model)
                    } else {
                        model.isAdded = false
                        removeFromSelModel(model)
                    }
                    setCartCnt()
                    mAdapter!!.notifyItemChanged(position)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun getItemCount(): Int {
            return mCartModelArray.size
        }

        /**
         * Returning the position makes every position its own view type, so RecyclerView never
         * reuses a holder across different positions.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            var categoryName: KaroTextView = itemView.findViewById(R.id.categoryName) as KaroTextView
            var categoryCode: KaroTextView = itemView.findViewById(R.id.categoryCode) as KaroTextView
            var pendingTarget: KaroTextView = itemView.findViewById(R.id.pendingTarget) as KaroTextView

            var categoryImage: ImageView = itemView.findViewById(R.id.categoryImage) as ImageView

            var addButton: KaroButton = itemView.findViewById<View>(R.id.button) as KaroButton
        }
    }

}
