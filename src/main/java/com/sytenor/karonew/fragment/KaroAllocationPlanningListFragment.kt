/*
 * Shows one fiscal year's monthly allocation plan (month name, planned and achieved quantities) as
 * a list, and opens a detail screen when a row is tapped. When the view is created, initialization
 * selects the current fiscal year from the app controller and starts an empty list. Once the
 * activity exists, rows are read from local storage and then refreshed from the web service. Each
 * result replaces mListArray and is pushed into the adapter. The filter menu opens a fiscal-year
 * dialog, and its onApply callback resets the state, takes the chosen year and reloads the list.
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
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroAllocationPlanningDetailActivity
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.filters.KaroDashboardFYFilterFragment
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.ValidateUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import com.sytenor.karonew.interfaces.KaroIRecyclerViewItemClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroRecyclerTouchListener
import com.sytenor.karonew.services.DBService.KaroPlanningService

import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

class KaroAllocationPlanningListFragment: KaroUIBindBaseFragment(), KaroIApplyFilterClickListener {
    lateinit var mListArray: JSONArray
    var mSelFilterObj: JSONObject?= null
    var mDialogFragment: KaroDashboardFYFilterFragment?= null
    var mFragmentManager: FragmentManager?= null
    lateinit var mRecyclerView: RecyclerView
    lateinit var mToolbar: Toolbar
    var mAdapter: PlanningListAdapter?= null
    var mMenu: Menu?= null
    /**
     * Set to true by initialization and back to false by every web-service callback, so the
     * progress bar appears only on the first load for a fiscal year.
     */
    var mOnLoad: Boolean= false

    lateinit var mStrFY: String
    lateinit var mStrFYName: String

    var mStrFrom = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val mRootView = inflater.inflate(R.layout.fragment_recyclerview, container, false)

        try {
            mRecyclerView = mRootView.findViewById(R.id.list)
            // The toolbar belongs to the host activity. If the fragment is detached, activity!!
            // throws and the outer catch returns the bare view.
            mToolbar = activity!!.findViewById(R.id.toolbar)
            mFragmentManager = childFragmentManager

            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!)

            // Must run before the adapter is built, because mListArray is lateinit. Reading it
            // earlier throws, the catch swallows the error, and the list is left with no adapter.
            initialization()
            setTitle()

            mAdapter = PlanningListAdapter(mListArray)
            mRecyclerView.adapter = mAdapter

            mRecyclerView.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mRecyclerView, object :
                KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {
                    try {
                        // The tap position indexes mListArray directly. This matches the rows
                        // because showList always hands this same array to the adapter.
                        val mObj     = mListArray.optJSONObject(position)
                        val mIntent  = Intent(mContext!!, KaroAllocationPlanningDetailActivity::class.java)

                        // Writes the selected fiscal year into the row object itself, so the entry
                        // in mListArray is changed in place before it is bundled for the detail
                        // activity under request code 111.
                        mObj.put("fy", mStrFY)
                        mObj.put("fy_name", mStrFYName)
                        mIntent.putExtra("SelObj", KaroUtility.setBundle(mObj))
                        startActivityForResult(mIntent, 111)
                    } catch (e: Exception) { e.stackTrace }
                }

                override fun onLongClick(view: View, position: Int) {}
            }))
        } catch (e: Exception) { }

        return mRootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            // Loading waits until here so that view is available for the progress, list, no-data
            // and error states.
            getMonthyPlanFromLocal()
        } catch (e: Exception) { e.stackTrace }
    }

    private fun initialization() {
        mListArray   = JSONArray()
        mSelFilterObj= JSONObject()
        mOnLoad      = true
        mStrFY       = KaroAppController.getInstance().currentFY
        mStrFYName   = KaroAppController.getInstance().currentFYDisplayName
    }

    fun setTitle() {
        setToolbarTitle(mToolbar, mContext!!, getString(R.string.planning_menu_allocation)+"-"+mStrFYName
        )
    }

    // Shows the locally stored plan first, then refreshes it from the web service
    fun getMonthyPlanFromLocal() {
        try {
            if(mOnLoad) { showProgressBar(view) }

            val mHashMap= getParam()
            mListArray  = KaroPlanningService(mContext!!).getAllocationPlanMonthlyFromLocal(mHashMap)

            // Both branches call the web service. Local rows only decide whether something appears
            // at once: for example, 12 cached months show immediately and are then replaced by the
            // web result.
            if(mListArray.length() > 0) { showList(); getMonthyPlanFromWS() }
            else { getMonthyPlanFromWS() }
        } catch (e: Exception) { e.stackTrace }
    }

    private fun getMonthyPlanFromWS() {
        val mHashMap: HashMap<String, String> = getParam()

        KaroPlanningService(mContext!!).getAllocationPlanMonthly(mHashMap, mContext!!, object: KaroIResponseHandler {
            override fun onSuccess(data: Any) {
                // The whole array is swapped for the web result, which this line expects to be a
                // JSONArray.
                mListArray= data as JSONArray
                mOnLoad   = false
                showList()
            }

            // Shows the no-data view but leaves mListArray as it was, so any locally loaded rows
            // stay in the adapter, just hidden.
            override fun onNoData(data: Any) {
                showNoData(view, "")
                mOnLoad= false
            }

            override fun onFail(data: Any) {
                showDataError(view, "")
                mOnLoad= false
            }
        })
    }

    /**
     * Local and web queries share this map, whose only key is fy, taken from the fiscal year
     * selected at that moment.
     */
    private fun getParam(): HashMap<String, String> {
        val mHashMap: HashMap<String, String> = HashMap()
        try{
            mHashMap.put("fy", mStrFY)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return mHashMap
    }

    fun showList() {
        try {
            showListView(view)

            // setData is required because every load assigns a new JSONArray object, while the
            // adapter keeps the old reference. notifyDataSetChanged then rebinds every row.
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) { e.stackTrace }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        try {
            mMenu= menu
            inflater!!.inflate(R.menu.menu_filter, menu)
            super.onCreateOptionsMenu(menu, inflater)
        } catch (e: Exception) { }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        try {
            when(item!!.itemId){
                R.id.filter -> {
                    // The first tap creates the dialog and registers this fragment as its apply
                    // listener, with no arguments. Later taps reuse the same dialog and pass the
                    // last applied filter as a JSON string under SelObj.
                    if(mDialogFragment == null) {
                        mDialogFragment = KaroDashboardFYFilterFragment()
                        mDialogFragment!!.mApplyListener = this
                        mDialogFragment!!.show(mFragmentManager, mDialogFragment!!.tag)
                    } else {
                        val mBundle= Bundle()
                        mBundle.putString("SelObj", mSelFilterObj.toString())
                        mDialogFragment!!.arguments = mBundle

                        mDialogFragment!!.show(mFragmentManager, mDialogFragment!!.tag)
                    }
                }
            }
        } catch (e: Exception) { e.printStackTrace() }

        return super.onOptionsItemSelected(item)
    }

    override fun onApply(obj: Any) {
        try {
            // Resets the list, mOnLoad and the fiscal year before the filter values overwrite
            // them. If FY or FY_Name is missing, optString yields an empty string.
            initialization()

            mSelFilterObj= obj as JSONObject

            // mMenu is null until the options menu has been created. In that case this throws and
            // the catch skips the reload.
            changeMenu(mSelFilterObj!!, mMenu!!)

            mStrFY    = mSelFilterObj!!.optString("FY")
            mStrFYName= mSelFilterObj!!.optString("FY_Name")

            setTitle()
            getMonthyPlanFromLocal()
        } catch (e: Exception) { e.stackTrace }
    }

    override fun onResume() {
        try {
            super.onResume()

            // Calls hideDialog on the reused filter dialog whenever the fragment resumes.
            if(mDialogFragment!= null) { mDialogFragment!!.hideDialog() }
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Reads only from jsonArr, which the fragment replaces through setData after each load.
     */
    inner class PlanningListAdapter(var jsonArr: JSONArray): RecyclerView.Adapter<PlanningListAdapter.ViewHolder>() {
        fun setData(jsonArr: JSONArray) { this.jsonArr= jsonArr }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanningListAdapter.ViewHolder {
            val view= LayoutInflater.from(context).inflate(R.layout.template_planning_list, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: PlanningListAdapter.ViewHolder, position: Int) {
            try {
                val mObj     = jsonArr.optJSONObject(position)
                val mMonName = mObj.optString("month_name")
                // Passes "0" as the fallback for planned and achieved, so rows without these
                // values still get a quantity.
                val mTarget  = ValidateUtility.checkStringIsEmpty(mObj.optString("planned"), "0")
                val mAchieved= ValidateUtility.checkStringIsEmpty(mObj.optString("achieved"), "0")

                viewHolder.txtMonthName.setTxt(mMonName)
                setQty(mTarget, viewHolder.txtTargetQty)
                setQty(mAchieved, viewHolder.txtAchievedQty)
            } catch (e: Exception) { e.printStackTrace() }
        }

        /**
         * An empty array gives zero rows, which is the state right after initialization.
         */
        override fun getItemCount(): Int { return jsonArr.length() }

        /**
         * Looks up every row view once per holder, so binding only sets text on cached references.
         */
        inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
            var txtMonthName: KaroTextView
            var txtTargetQty: KaroTextView
            var achievedLayout: LinearLayout
            var txtAchievedQty: KaroTextView
            var statusLayout: LinearLayout
            var txtStatus: KaroTextView

            init {
                txtMonthName  = itemView.findViewById(R.id.txtMonthName)
                txtTargetQty  = itemView.findViewById(R.id.txtTargetQty)
                achievedLayout= itemView.findViewById(R.id.achievedLayout)
                txtAchievedQty= itemView.findViewById(R.id.txtAchievedQty)
                statusLayout  = itemView.findViewById(R.id.statusLayout)
                txtStatus     = itemView.findViewById(R.id.txtStatus)
            }
        }
    }
}
