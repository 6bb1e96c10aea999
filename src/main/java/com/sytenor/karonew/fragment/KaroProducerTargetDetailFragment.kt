/*
 * Shows a producer's category targets for one fiscal year as a list of parent categories, each
 * with its summed target and a breakdown of sub category targets with percentage shares. After the
 * view is built, onActivityCreated resolves the producer ID and loads the entity name for the
 * title. It then shows cached targets before asking the web service for fresh ones, and both paths
 * feed processResponse, which groups rows into mCategoryTargetArray for the inner adapter to read.
 * The filter dialog changes the fiscal year through onApply, and a local LIST_CHANGE broadcast
 * clears state and reloads from the service. Users who are not producers can add targets from the
 * button or edit a parent row, and both open activities with request code 116.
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
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroAddEditTargetActivity
import com.sytenor.karonew.activities.KaroSelectProducerTargetCategoryActivity
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.filters.KaroTargetDetailFilterFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.ValidateUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.services.DBService.KaroTargetService
import com.sytenor.karonew.services.DBService.KaroUOMService

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * @description This class shows producer target targeted for fiscal year
 */
class KaroProducerTargetDetailFragment : KaroUIBindBaseFragment(), KaroIApplyFilterClickListener {
    /**
     * Parent category IDs that already have targets, rebuilt in each processResponse and passed to
     * the category picker under AddedParentCategory.
     */
    lateinit var mAddedParentCategoryList: ArrayList<String>
    /**
     * Set true when state is reset for a load, and back to false once a response is shown, reports
     * no data or fails.
     */
    var mOnLoad: Boolean = false
    var mCategoryTargetAdapter: CategoryTargetAdapter? = null
    /**
     * Holds one grouped JSON object per parent category after processResponse; the adapter reads
     * its length and items directly, so it must be replaced before notifyDataSetChanged.
     */
    lateinit var mCategoryTargetArray: JSONArray
    /**
     * Last filter applied through onApply; it is handed back to the dialog as SelObj when the
     * dialog is reopened.
     */
    lateinit var mSelFilterObj: JSONObject
    /**
     * Created on the first filter tap and reused afterwards, so later taps can pass the current
     * filter as arguments.
     */
    var mFragmentDialog: KaroTargetDetailFilterFragment? = null
    var mFragmentManager: FragmentManager? = null
    var mOnListChangeReceiver: BroadcastReceiver? = null
    lateinit var mCatRecyclerView: RecyclerView
    lateinit var mFab: FloatingActionButton
    lateinit var mTxtTitle:KaroTextView
    /**
     * Fiscal year key sent as target_year; it starts from the app's current year and is replaced
     * by the filter's FY.
     */
    var mStrFY:String=""
    var mStrFYName:String=""
    /**
     * Producer whose targets are shown; it is set in onActivityCreated before any loading starts.
     */
    var mStrEntityID:String = ""
    var mStrEntityName:String=""
    var mStrTitle:String=""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_producer_target_detail, container, false)
        try {
            mTxtTitle = view.findViewById(R.id.txtTitle)
            mCatRecyclerView = view.findViewById(R.id.list)
            mFab = view.findViewById(R.id.fab)
            // A logged-in producer never sees the add button; for anyone else it is made visible
            // only when createAccess returns true, and otherwise it keeps the visibility set in
            // the layout.
            if(KaroAppController.getInstance().isProducerLoggedIn())
                mFab.visibility = View.GONE
            else if(createAccess())
                mFab.visibility = View.VISIBLE

            mFragmentManager = childFragmentManager
            LayoutUtility.setRecyclerListView(mCatRecyclerView, mContext!!, 1)
            // initialize must run before the adapter is attached, because getItemCount reads
            // mCategoryTargetArray, a lateinit field that throws if it is still unset.
            initialize()
            mCategoryTargetAdapter = CategoryTargetAdapter()
            LayoutUtility.setRecyclerListView(mCatRecyclerView, mContext!!, 1)
            mCatRecyclerView.adapter = mCategoryTargetAdapter
            // Opens the category picker for this producer and year; the title and the list of
            // parent categories already targeted travel in the SelObj bundle.
            mFab.setOnClickListener {
                val intent = Intent(mContext!!, KaroSelectProducerTargetCategoryActivity::class.java)
                val jsonObject = JSONObject()
                jsonObject.put("producer_id", mStrEntityID)
                jsonObject.put("fy", mStrFY)
                jsonObject.put("title", mStrTitle)
                val bundle = KaroUtility.setBundle(jsonObject)
                bundle.putStringArrayList("AddedParentCategory", mAddedParentCategoryList)
                intent.putExtra("SelObj",bundle)
                startActivityForResult(intent, 116)
            }

            // Any LIST_CHANGE broadcast drops the current list and reloads from the service;
            // errors during the reload are swallowed.
            mOnListChangeReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    try {

                        refreshView()
                    } catch (e: Exception) {
                    }

                }
            }

            // Registered here and unregistered in onDestroyView, so the receiver lives only as
            // long as the view does.
            LocalBroadcastManager.getInstance(mContext!!).registerReceiver(
                    mOnListChangeReceiver!!, IntentFilter(Const.ReceiverKeys.LIST_CHANGE))
        } catch (e: Exception) {
            e.stackTrace
        }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            // A producer views its own entity; for anyone else, entity_id is read from the JSON
            // string passed in the arguments under SelObj.
            if(KaroAppController.getInstance().isProducerLoggedIn()){
                mStrEntityID = KaroAppController.getInstance().loggedInUserEntityID
            }else{
                mStrEntityID = JSONObject(arguments!!.getString("SelObj")).optString("entity_id")
            }

            // Both calls depend on mStrEntityID having been set just above.
            getEntityName()
            getProducerTargetFromLocal()

        } catch (e: Exception) {

        }

    }
    /**
     * This metod initializes class objects
     */
    fun initialize() {
        try {
            mAddedParentCategoryList = ArrayList()
            mCategoryTargetArray = JSONArray()
            mSelFilterObj = JSONObject()
            // Also resets the fiscal year to the app's current one, which is why onApply
            // overwrites mStrFY and mStrFYName after calling this.
            mStrFY = KaroAppController.getInstance().currentFY
            mStrFYName = KaroAppController.getInstance().currentFYDisplayName
            mOnLoad = true

        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * Unlike onApply, this skips the cache and keeps the current fiscal year and filter, reloading
     * straight from the service.
     */
    fun refreshView() {
        mOnLoad = true
        mCategoryTargetArray = JSONArray()
        mAddedParentCategoryList = ArrayList()
        getProducerTargetFromWS()
    }
    /**
     * The title is set on every outcome; on no data or failure, mStrEntityName keeps its earlier
     * value, which is empty at first, so the title then begins with a space.
     */
    fun getEntityName(){
        getEntityObj(mStrEntityID,object:KaroIResponseHandler{
            override fun onSuccess(data: Any) {
                val jsonObject = data as JSONObject
                mStrEntityName = jsonObject.optString("entity_name")
                setTitle()
            }

            override fun onNoData(data: Any) {
                setTitle()
            }

            override fun onFail(data: Any) {
                setTitle()
            }

        })
    }
    fun setTitle(){
        // For example, entity North and year FY1 give "North targets for FY1"; this string is also
        // sent to both activities this fragment opens.
        mStrTitle = "$mStrEntityName targets for $mStrFYName"
        mTxtTitle.setTxt(mStrTitle)
    }

    fun getProducerTargetFromLocal() {
        try {
            // When the cache has data, its first row is shown at once; the service is called in
            // both branches, and its result replaces the cached one.
            showProgressBar(view)
            val hashMap = getParams()
            val jsonArray = KaroTargetService(mContext!!).getProducerTargetListFromCache(hashMap, true)
            if (jsonArray.length() > 0) {
                val jsonObj = jsonArray.optJSONObject(0)
                processResponse(jsonObj)
                getProducerTargetFromWS()
            } else {
                getProducerTargetFromWS()
            }
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * Only the first element of the service's array is used on success; no data and failure show
     * their empty or error states and end the load.
     */
    fun getProducerTargetFromWS() {
        try {
            val hashMap = getParams()
            KaroTargetService(mContext!!).getProducerTargetList(hashMap, mContext!!, object :
                KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    val jsonObj = (data as JSONArray).optJSONObject(0)
                    processResponse(jsonObj)
                }

                override fun onNoData(data: Any) {
                    showNoData(view, "")

                    mOnLoad = false
                }

                override fun onFail(data: Any) {
                    showDataError(view, "")

                    mOnLoad = false
                }
            })
        } catch (e: Exception) {
            // The progress bar is hidden here only when the request cannot be started.
            hideProgressBar(view)
            e.stackTrace
        }

    }

    fun processResponse(obj: JSONObject) {
        try {
            // Anything other than a valid producer_target_detail array shows the no-data state; a
            // valid but empty array leaves the current list and view as they are.
            if (KaroUtility.isValidJSONArr(obj.optString("producer_target_detail"))) {
                mCategoryTargetArray = obj.optJSONArray("producer_target_detail")
                if (mCategoryTargetArray.length() > 0) {
                    // Group sub category targets under their parent category and sum the targets
                    val objectMap = HashMap<String, JSONObject>()
                    for (i in 0 until mCategoryTargetArray.length()) {
                        val obj = mCategoryTargetArray.optJSONObject(i)
                        val parentCatID = obj.optString("parent_category_id")
                        val uomID = obj.optString("uom_id")
                        val strTargetID = obj.optString("producer_target_id")
                        // A target_value that is not a number makes toFloat throw, and the outer
                        // catch abandons the whole grouping before the adapter is notified.
                        val target = ValidateUtility.checkStringIsEmpty(obj.optString("target_value", "0"))
                        val numTarget = target.toFloat()
                        var objMap = JSONObject()
                        if (objectMap.containsKey(parentCatID)) {
                            objMap = objectMap[parentCatID]!!
                            objMap.optJSONArray("sub_category_arr").put(obj)
                            val numPreTarget = objMap.optString("target_value")
                            val numNewTarget = numPreTarget.toFloat() + numTarget
                            objMap.put("target_value", numNewTarget.toString())
                        } else {
                            val array = JSONArray()
                            array.put(obj)
                            objMap.put("parent_category_id", parentCatID)
                            objMap.put("uom_id", uomID)
                            objMap.put("producer_target_id", strTargetID)
                            objMap.put("sub_category_arr", array)
                            objMap.put("target_value", numTarget.toString())
                        }
                        // For an existing key this puts the same object back, which leaves the map
                        // unchanged.
                        objectMap.put(parentCatID, objMap)
                    }

                    // Both lists are rebuilt from the map, so the displayed order follows HashMap
                    // iteration rather than the server's row order, and each parent appears once
                    // in each list.
                    mCategoryTargetArray = JSONArray()
                    mAddedParentCategoryList = ArrayList()
                    if (objectMap.size > 0) {
                        for ((key, value) in objectMap) {
                            mAddedParentCategoryList.add(key)
                            mCategoryTargetArray.put(value)
                        }
                    }
                    // The list is shown and the adapter notified only after both arrays have been
                    // rebuilt.
                    showListView(view)
                    mOnLoad = false
                    showList()
                }
            } else {
                showNoData(view, "")
            }

        } catch (e: Exception) {
            e.stackTrace
        }

    }

    fun showList() {
        try {
            mCategoryTargetAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Both category keys are sent empty, so only the year and the producer narrow the request.
     */
    fun getParams(): HashMap<String, String> {
        val hashMap = HashMap<String, String>()
        try {
            hashMap["target_year"] = mStrFY
            hashMap["producer_id"] = mStrEntityID
            hashMap["category_id"] = ""
            hashMap["parent_category_id"] = ""
        } catch (e: Exception) {
            e.stackTrace
        }

        return hashMap
    }

    /**
     * Result codes and data are not read here, so this callback on its own does not reload the
     * list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.setActivityTag(activity!!.localClassName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Required for onCreateOptionsMenu to be called, which is where the filter item is added.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        try {
            inflater!!.inflate(R.menu.menu_filter, menu)
            super.onCreateOptionsMenu(menu, inflater)
        } catch (e: Exception) {
        }

    }

    /**
     * The first tap creates the dialog with no arguments; later taps reuse it and pass the last
     * applied filter as SelObj. The method always returns false, so this fragment never reports
     * the item as consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        try {
            if (item!!.itemId == R.id.filter) {
                try {
                    if (mFragmentDialog == null) {
                        mFragmentDialog = KaroTargetDetailFilterFragment()
                        mFragmentDialog!!.mApplyListener = this
                        mFragmentDialog!!.show(mFragmentManager, mFragmentDialog!!.getTag())
                    } else {
                        val bundle = Bundle()
                        bundle.putString("SelObj", mSelFilterObj.toString())
                        mFragmentDialog!!.arguments = bundle
                        mFragmentDialog!!.show(mFragmentManager, mFragmentDialog!!.getTag())
                    }

                } catch (e: Exception) {
                    e.stackTrace
                }

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * initialize clears the lists and resets the year, so the filter object and its FY and FY_Name
     * must be read after it; then the title is rebuilt and loading starts from the cache, as on
     * first open.
     */
    override fun onApply(obj: Any) {
        try {
            initialize()
            mSelFilterObj = obj as JSONObject
            mStrFY = mSelFilterObj.optString("FY")
            mStrFYName = mSelFilterObj.optString("FY_Name")
            setTitle()
            getProducerTargetFromLocal()
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * Any filter dialog still open is hidden when the fragment resumes.
     */
    override fun onResume() {
        try {

            super.onResume()
            if (mFragmentDialog != null)
                mFragmentDialog!!.hideDialog()
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }



    override fun onDestroyView() {
        try {
            // Nulling the reference means a second call will not try to unregister the receiver
            // again.
            if (mOnListChangeReceiver != null) {
                LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(mOnListChangeReceiver!!)
                mOnListChangeReceiver = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroyView()
    }

    /**
     * Renders one row per grouped parent category in mCategoryTargetArray, each with a nested list
     * of its sub category rows.
     */
    inner class CategoryTargetAdapter : RecyclerView.Adapter<CategoryTargetAdapter.ViewHolder>() {

        override fun onCreateViewHolder(
            viewGroup: ViewGroup,
            i: Int
        ): CategoryTargetAdapter.ViewHolder {
            val v = LayoutInflater.from(mContext)
                .inflate(R.layout.template_producer_target_detail_parent_category, viewGroup, false)
            return ViewHolder(v)
        }

        override fun onBindViewHolder(
            viewHolder: CategoryTargetAdapter.ViewHolder,
            position: Int
        ) {
            try {
                LayoutUtility.setQtyFilter(viewHolder.txtParentQty)
                if(KaroAppController.getInstance().isProducerLoggedIn())
                    // Once hidden for a producer, the edit icon is never made visible again on
                    // that holder by this method.
                    hideView(viewHolder.imgEdit)

                val obj = mCategoryTargetArray.optJSONObject(position)
                val strParentID = obj.optString("parent_category_id")
                val strTargetQty = obj.optString("target_value")
                val strUOMID = obj.optString("uom_id")
                setCategoryCode(strParentID, viewHolder.txtParentCategory)
                setQty(strUOMID, strTargetQty, viewHolder.txtParentQty)
                // Holders are recycled, so sub category views are cleared before new ones are
                // added; otherwise children from an earlier position would remain.
                viewHolder.subCatLayout.removeAllViews()

                // chidArr holds the raw rows gathered in processResponse, while strTargetQty is
                // their summed target_value, which serves as the parent total.
                val chidArr = obj.optJSONArray("sub_category_arr")
                if (chidArr != null && chidArr.length()>0) {
                    var numTotalPercent = 0f
                    for (i in 0 until chidArr.length()) {
                        val child = chidArr.optJSONObject(i)

                        val subCategory = layoutInflater.inflate(
                            R.layout.template_producer_target_detail_sub_category,
                            null
                        )
                        viewHolder.subCatLayout.addView(subCategory)
                        val txtCatName = subCategory.findViewById<KaroTextView>(R.id.txtCatName)
                        val txtRange = subCategory.findViewById<KaroTextView>(R.id.txtRange)
                        val txtQty = subCategory.findViewById<KaroTextView>(R.id.txtQty)
                        setCategoryName(child.optString("category_id"), txtCatName)

                        LayoutUtility.setTargetFilter(txtRange)
                        val strTarget = child.optString("target_value", "0")
                        val percent: Float

                        // The last sub category takes the remainder so the shares add up to 100
                        if (i == chidArr.length() - 1)
                            // If three sub categories have first shares of 50 and 30, the last
                            // shows 20 whatever its own target is; a single sub category always
                            // shows 100.
                            percent = 100 - numTotalPercent
                        else
                            percent = getPercentage(strTargetQty, strTarget.toFloat())
                        numTotalPercent += percent
                        txtRange.setTxt(percent.toString())

                        val strUomID = child.optString("uom_id")
                        setQty(strUomID, strTarget, txtQty)

                    }
                }

                // Edit passes the group's first producer_target_id, its parent ID and all its sub
                // category rows, tagged FROM EDIT, and uses the same request code 116 as the add
                // button.
                viewHolder.imgEdit.setOnClickListener {
                    val intent = Intent(mContext!!, KaroAddEditTargetActivity::class.java)
                    val jsonObject = JSONObject()
                    jsonObject.put("producer_id", mStrEntityID)
                    jsonObject.put("fy", mStrFY)
                    jsonObject.put("title", mStrTitle)
                    jsonObject.put(Const.IntentKeys.FROM, "EDIT")
                    jsonObject.put("producer_target_id", obj.optString("producer_target_id",""))
                    jsonObject.put("parent_category_id", strParentID)
                    jsonObject.put("target_arr",chidArr)
                    intent.putExtra("SelObj", KaroUtility.setBundle(jsonObject))
                    startActivityForResult(intent, 116)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }


        override fun getItemCount(): Int {
            // The field is read live, so replacing the array and notifying the adapter is enough
            // to change the row count.
            return mCategoryTargetArray.length()
        }

        /**
         * Holds the four views of a parent row; each cast fails if the template lacks that ID or
         * the view has a different type.
         */
        inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            var txtParentCategory: KaroTextView
            var txtParentQty: KaroTextView
            var imgEdit: ImageView
            var subCatLayout:LinearLayout
            init {
                txtParentCategory = v.findViewById<View>(R.id.txtPCategory) as KaroTextView
                txtParentQty = v.findViewById<View>(R.id.txtPQty) as KaroTextView
                imgEdit = v.findViewById<View>(R.id.imgEdit) as ImageView
                subCatLayout = v.findViewById<View>(R.id.subCatLayout) as LinearLayout

            }
        }
    }

    /**
     * Returns 0 for an empty or unparseable total instead of throwing; the value arrives from the
     * caller already converted to a Float.
     */
    fun getPercentage(total: String, value: Float): Float {
        try {
            if (total.isNotEmpty()) {
                val numTotal = total.toFloat()

                return KaroUtility.calculatePercentageFloat(numTotal, value)
            }
            return 0f
        } catch (e: Exception) {
            return 0f
        }

    }
    /**
     * Looks up the unit by ID through a callback; on success the text is the target formatted by
     * KaroUtility.getNumberFormat, then a space and the unit's uom_type. On no data or failure,
     * the raw target string is shown instead.
     */
    fun setQty(strID: String, strTarget: String, txtView:KaroTextView) {
        try {
            KaroUOMService(mContext!!).getUomByID(
                strID, mContext!!,
                object : KaroIResponseHandler {
                    override fun onSuccess(data: Any) {
                        val strUomType = (data as JSONObject).optString("uom_type")

                        val strCompleteTarget = KaroUtility.getNumberFormat(
                            strTarget.toDouble()
                        ) + " " + strUomType
                        txtView.setTxt(strCompleteTarget)
                    }

                    override fun onNoData(data: Any) {
                        txtView.setTxt(strTarget)
                    }

                    override fun onFail(data: Any) {
                        txtView.setTxt(strTarget)
                    }
                })
        } catch (e: Exception) {
        }
    }
}
