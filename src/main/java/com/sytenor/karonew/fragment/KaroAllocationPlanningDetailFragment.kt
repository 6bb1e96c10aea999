/*
 * Shows an allocation plan for one month and financial year as a list of categories, each with its
 * per-producer quantities underneath. onActivityCreated reads the month and year from the "SelObj"
 * argument, sets the toolbar title and starts a load. The load shows locally stored rows first,
 * then always asks the web service and replaces the list with its answer. The filter menu opens a
 * dialog whose onApply callback resets the filter fields, keeps the month and year, and loads
 * again. getParam reads the shared month, year, city and category fields, so every load uses
 * whatever those fields hold at call time.
 */
package com.sytenor.karonew.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.sytenor.karonew.R
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.filters.KaroCollectionPlanningFilterFragment
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.services.DBService.KaroPlanningService

import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

class KaroAllocationPlanningDetailFragment : KaroUIBindBaseFragment(), KaroIApplyFilterClickListener {

    lateinit var mRecyclerView: RecyclerView
    lateinit var mListArray: JSONArray
    /**
     * Built in onCreateView over the empty array from initialization, then refilled through
     * setData in showList.
     */
    var mAdapter: DetailListAdapter? = null

    lateinit var mStrParentCategoryID: String
    lateinit var mStrCityID: String
    lateinit var mStrMonth : String
    lateinit var mStrMonthName : String
    lateinit var mStrYear : String
    lateinit var mStrSubCatID: String
    lateinit var mToolbar: Toolbar
    /**
     * True until the first web-service answer, so the progress bar appears only for the first load
     * and for a load after a filter change.
     */
    var mOnLoad = false

    var mSelFilterObj: JSONObject? = null
    var mFragmentManager: FragmentManager? = null
    /**
     * Created on the first filter tap and reused afterwards, so later taps reopen the same dialog
     * instance.
     */
    var mDialogFragment: KaroCollectionPlanningFilterFragment? = null
    var mStrFrom = ""
    var mMenu: Menu? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_recyclerview, container, false)

        try {

            mRecyclerView = view.findViewById(R.id.list)
            // The toolbar belongs to the host activity's layout, not to this fragment's view.
            mToolbar = activity!!.findViewById(R.id.toolbar)
            // Must run before the adapter is built, because it gives the lateinit list and filter
            // fields their first values.
            initialization()

            mFragmentManager = childFragmentManager

            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!)
            mAdapter = DetailListAdapter(mListArray)
            mRecyclerView.adapter = mAdapter

        } catch (e: Exception) {

        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            // Requires a "SelObj" argument holding a JSON object string; if it is missing, the
            // exception is caught and no title or load happens.
            val obj = JSONObject(arguments!!.getString("SelObj"))

            mStrMonth  = obj.optString("month_number")
            mStrMonthName  = obj.optString("month_short_name")
            mStrYear = obj.optString("fy")
            val mStrYearName = obj.optString("fy_name")

            // The title is the allocation menu string, " - ", then fy_name, "-", then
            // month_short_name.
            val title = getString(R.string.planning_menu_allocation) + " - " +
                    mStrYearName + "-" + mStrMonthName

            setToolbarTitle(mToolbar, mContext!!, title)

            getAllocationPlanFromLocal()

        } catch (e: Exception) {
            e.stackTrace
        }
    }

    private fun initialization() {
        mListArray = JSONArray()
        mSelFilterObj = JSONObject()
        mOnLoad = true
        mStrYear = ""
        mStrMonth = ""
        mStrMonthName = ""
        mStrCityID = ""
        mStrSubCatID = ""
        mStrParentCategoryID = ""
    }

    fun getAllocationPlanFromLocal() {
        try {

            // The progress bar is shown only while mOnLoad is true, which onApply sets again
            // through initialization.
            if (mOnLoad) {
                showProgressBar(view)
            }

            mListArray = KaroPlanningService(mContext!!).getAllocationPlanListFromLocal(getParam())

            // Both branches call the web service; a non-empty local result is only shown first, so
            // the screen is not blank while the request runs.
            if (mListArray.length() > 0) {

                showList()
                getAllocationPlanFromWS()
            } else {

                getAllocationPlanFromWS()
            }

        } catch (e: Exception) {
            e.stackTrace
        }
    }

    private fun getAllocationPlanFromWS() {
        KaroPlanningService(mContext!!).getAllocationPlanList(getParam(), mContext!!, object : KaroIResponseHandler {
            override fun onSuccess(data: Any) {
                // The service result replaces the local rows completely rather than merging with
                // them.
                mListArray = data as JSONArray
                mOnLoad = false
                showList()
            }

            override fun onNoData(data: Any) {
                showNoData(view, "")
                mOnLoad = false
            }

            override fun onFail(data: Any) {
                // Only the failure path hides the progress dialog; the other two paths replace the
                // view state directly.
                LayoutUtility.hideProgressDialog()
                showDataError(view, "")
                mOnLoad = false
            }
        })
    }

    /**
     * Builds the request map for both the local and remote queries; unset filters are sent as
     * empty strings. For example, opening month_number "4" with only Category_ID "12" applied
     * gives month "4", category_id "12", and empty city_id and parent_category_id.
     */
    private fun getParam(): HashMap<String, String> {

        return HashMap<String, String>().apply {

            try {
                put("year", mStrYear)
                put("month", mStrMonth)
                put("city_id", mStrCityID)
                put("category_id", mStrSubCatID)
                put("parent_category_id", mStrParentCategoryID)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun showList() {
        try {
            showListView(view)
            // setData only swaps the array reference, so the notify call after it is what redraws
            // the rows.
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu would not be called, and no filter item would exist.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        try {
            // Kept for changeMenu in onApply, which dereferences it with !!, so a filter must not
            // be applied before the menu exists.
            mMenu = menu
            inflater!!.inflate(R.menu.menu_filter, menu)
            super.onCreateOptionsMenu(menu, inflater)
        } catch (e: Exception) {
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        try {
            if (item!!.itemId == R.id.filter) {
                if (mDialogFragment == null) {
                    mDialogFragment = KaroCollectionPlanningFilterFragment()
                    mDialogFragment!!.mApplyListener = this
                    mDialogFragment!!.show(mFragmentManager, mDialogFragment!!.tag)
                } else {
                    // On later openings, the current filter is passed back as "SelObj" so the
                    // dialog can show what is already selected.
                    val args = Bundle()
                    args.putString("SelObj", mSelFilterObj.toString())
                    mDialogFragment!!.arguments = args
                    mDialogFragment!!.show(mFragmentManager, mDialogFragment!!.tag)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Called by the filter dialog through mApplyListener; obj must be a JSONObject, and the cast
     * failure is caught.
     */
    override fun onApply(obj: Any) {
        try {
            // initialization() clears every field and sets mOnLoad to true, so this filtered load
            // shows the progress bar again like the first load; the month and year the screen
            // was opened with are kept.
            val strYear = mStrYear
            val strMonth = mStrMonth
            initialization()
            mStrYear = strYear
            mStrMonth = strMonth
            mSelFilterObj = obj as JSONObject
            changeMenu(mSelFilterObj!!, mMenu!!)

            // Keys are read with optString, so any key missing from the filter object clears that
            // filter to an empty string.
            mStrSubCatID = mSelFilterObj!!.optString("Category_ID")
            mStrParentCategoryID = mSelFilterObj!!.optString("Parent_Category_ID")
            mStrCityID = mSelFilterObj!!.optString("City_Id")

            getAllocationPlanFromLocal()

        } catch (e: Exception) {
            e.stackTrace
        }

    }

    override fun onResume() {
        try {
            super.onResume()
            // Calls hideDialog on the filter dialog on every resume, but only once the dialog has
            // been created.
            if(mDialogFragment != null) {
                mDialogFragment!!.hideDialog()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Inner class so it can use the fragment's context, layoutInflater and the setQty and
     * setEntityName helpers.
     */
    inner class DetailListAdapter(array: JSONArray) : RecyclerView.Adapter<DetailListAdapter.ViewHolder>() {

        var jsonArr = JSONArray()

        init {
            this.jsonArr = array
        }

        fun setData(array: JSONArray) {
            this.jsonArr = array
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ViewHolder {
            val view = LayoutInflater.from(context)
                    .inflate(R.layout.template_allocation_planning_detail, viewGroup, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {

                val obj = jsonArr.optJSONObject(position)

                val categoryID = obj.optString("category_id")
                val qty = obj.optString("quantity")
                setQty(qty.toString() , holder.txtQty)
                setSubcategoryWithParent(categoryID, holder.txtItem)

                // Recycled holders still carry the producer rows from their previous position, so
                // they are cleared before the new rows are added.
                holder.layoutProducer.removeAllViews()

                // one row per producer in the "detail" array
                val arrayProducer = obj.optJSONArray("detail")

                // The producer header is hidden when "detail" is absent or empty, so a category
                // with no producers shows only its own line.
                if(arrayProducer != null && arrayProducer.length() > 0)
                {
                    holder.producerHeadLayout.visibility = View.VISIBLE
                    for (index in 0 until arrayProducer.length())
                    {
                        val objProducer = arrayProducer.optJSONObject(index)
                        val mProducerView =
                                layoutInflater.inflate(
                                        R.layout.template_recycler_planning_entity_detail,null)
                        holder.layoutProducer.addView(mProducerView)
                        val  txtProducer  : KaroTextView = mProducerView.findViewById(R.id.txtEntityName)



                        val  txtProducerQty    : KaroTextView = mProducerView.findViewById(R.id.txtEntityQty)

                        setEntityName(objProducer.optString("producer_id"), txtProducer)

                        // A producer without "quantity" shows "0", while a missing category
                        // quantity is passed to setQty as an empty string.
                        val producerQty = objProducer.optString("quantity","0")
                        setQty(producerQty, txtProducerQty)
                    }
                }else
                {
                    holder.producerHeadLayout.visibility = View.GONE
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun getItemCount(): Int {
            // The row count follows whatever array setData last set, so it changes only after the
            // caller notifies the adapter.
            return jsonArr.length()
        }

        inner class ViewHolder (view: View) : RecyclerView.ViewHolder(view) {

            var txtItem: KaroTextView = view.findViewById(R.id.txtItem)
            var txtQty: KaroTextView = view.findViewById(R.id.txtQty)
            var layoutProducer : LinearLayout = view.findViewById(R.id.producerLayout)
            var producerHeadLayout : LinearLayout = view.findViewById(R.id.producerHeadLayout)



        }

    }
}
