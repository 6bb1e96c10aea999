/*
 * Shows the monthly recycle-planning rows for one financial year. Rows come first from local
 * storage and are then refreshed from a web service. onCreateView wires the list, toolbar and
 * adapter and calls initialization, which empties the list and takes the current year from
 * KaroAppController. onActivityCreated then starts the load. The filter menu opens a year dialog
 * whose onApply switches the year, retitles the toolbar and reloads. Tapping a row tags it with
 * the year and opens the detail activity for result code 111.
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
import com.sytenor.karonew.activities.KaroRecyclePlanningDetailActivity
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

class KaroRecyclePlanningListFragment : KaroUIBindBaseFragment(), KaroIApplyFilterClickListener {
    lateinit var mRecyclerView: RecyclerView
    var mAdapter: PlanningListAdapter? = null
    lateinit var mToolbar: Toolbar
    /**
     * Year key sent as the "fy" request parameter and compared in every web callback to drop
     * answers for a year no longer selected.
     */
    lateinit var mStrFY: String
    lateinit var mStrFYName: String
    lateinit var mListArray: JSONArray
    /**
     * Last applied filter. initialization sets it to an empty object, so before any apply the
     * dialog receives "{}".
     */
    var mSelFilterObj: JSONObject? = null
    /**
     * Created on the first filter tap and reused afterwards, keeping its listener and the
     * arguments set on each reopen.
     */
    var mDialogFragment: KaroDashboardFYFilterFragment? = null
    var mMenu: Menu? = null
    var mFragmentManager: FragmentManager? = null
    var mStrFrom = ""
    /**
     * Set true by initialization and cleared by the first web callback, so only the first load
     * after a reset shows the progress bar.
     */
    var mOnLoad = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_recyclerview, container, false)
        // Any exception during setup below is caught and ignored, and the inflated view is still
        // returned.
        try {
            mRecyclerView = view.findViewById<View>(R.id.list) as RecyclerView
            mToolbar = activity!!.findViewById<View>(R.id.toolbar) as Toolbar
            mFragmentManager = childFragmentManager
            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!)
            // Must run before setTitle and the adapter constructor, because it assigns the
            // lateinit mStrFYName and mListArray they read.
            initialization()
            setTitle()

            mAdapter = PlanningListAdapter(mListArray)
            mRecyclerView.adapter = mAdapter

            mRecyclerView.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mRecyclerView, object : KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {
                    try {
                        // Position indexes mListArray, which is the same array showList hands to
                        // the adapter, so the tapped row matches the displayed one.
                        val obj = mListArray.optJSONObject(position)
                        val intAct = Intent(mContext!!, KaroRecyclePlanningDetailActivity::class.java)
                        // put adds the keys to the list element itself, so the row object in
                        // mListArray also keeps fy and fy_name afterwards.
                        obj.put("fy", mStrFY)
                        obj.put("fy_name", mStrFYName)
                        intAct.putExtra("SelObj", KaroUtility.setBundle(obj))
                        startActivityForResult(intAct, 111)
                    } catch (e: Exception) {
                        e.stackTrace
                    }

                }

                override fun onLongClick(view: View, position: Int) {

                }
            }))


        } catch (e: Exception) {
        }

        return view
    }


    /**
     * Loading waits until here so that view is available for the progress, no-data and error
     * states.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            getMonthyPlanFromLocal()
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    //=============================================    Initialization    ========================================//
    private fun initialization() {
        mListArray = JSONArray()
        mSelFilterObj = JSONObject()
        mOnLoad = true
        mStrFY = KaroAppController.getInstance().currentFY
        mStrFYName = KaroAppController.getInstance().currentFYDisplayName
    }

    fun setTitle() {
        // For a year display name such as "2023-24" the title is the recycle planning string, then
        // "-", then "2023-24".
        var title = resources.getString(R.string.planning_menu_recycle) + "-"
        title = title + mStrFYName
        setToolbarTitle(mToolbar, mContext!!, title)
    }


    fun getMonthyPlanFromLocal() {
        try {
            if (mOnLoad)
                showProgressBar(view)

            val mParam = getParam()

            mListArray = KaroPlanningService(mContext!!).getRecyclerPlanMonthlyFromLocal(mParam)

            // Cached rows are shown at once, and both branches still ask the web service so fresh
            // data can replace them.
            if (mListArray.length() > 0) {
                showList()
                getMonthyPlanFromWS()
            } else {
                getMonthyPlanFromWS()
            }

        } catch (e: Exception) {
            e.stackTrace
        }


    }

    private fun getMonthyPlanFromWS() {
        val mParam = getParam()
        KaroPlanningService(mContext!!).getRecyclerPlanMonthly(mParam, mContext!!, object : KaroIResponseHandler {
            override fun onSuccess(`object`: Any) {
                // mParam is a snapshot taken when the request was made. If the user applies year
                // "B" while a request for "A" is pending, "A" != "B" and the late answer is
                // ignored.
                if (mParam["fy"] != mStrFY) return
                // A successful response for the current year replaces the whole list. mOnLoad is
                // cleared in every callback, so later reloads skip the progress bar.
                mListArray = `object` as JSONArray
                mOnLoad = false
                showList()
            }

            override fun onNoData(`object`: Any) {
                if (mParam["fy"] != mStrFY) return
                // The no-data state is shown even when cached rows are already on screen.
                showNoData(view, "")
                mOnLoad = false
            }

            override fun onFail(`object`: Any) {
                if (mParam["fy"] != mStrFY) return
                // On failure, cached rows stay visible, and the error state appears only when
                // nothing was loaded.
                if (mListArray.length() == 0)
                    showDataError(view, "")
                mOnLoad = false
            }
        })
    }

    /**
     * A new map is built on every call, so each pending callback compares against its own copy of
     * the year.
     */
    private fun getParam(): HashMap<String, String> {
        val mParam = HashMap<String, String>()
        try {
            mParam["fy"] = mStrFY

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return mParam
    }

    fun showList() {
        try {
            showListView(view)
            // setData only swaps the reference, so notifyDataSetChanged is needed for the list to
            // redraw every row.
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }
    }


    //=============================================    Set Toolbar Menu    ========================================//

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag, onCreateOptionsMenu is not called for this fragment and the filter
        // item never appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        try {
            // Kept for onApply, which calls changeMenu with mMenu!! and so needs the menu to be
            // created first.
            mMenu = menu
            inflater!!.inflate(R.menu.menu_filter, menu)
            super.onCreateOptionsMenu(menu, inflater)
        } catch (e: Exception) {
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        try {
            if (item!!.itemId == R.id.filter) {
                // The first tap opens the dialog with no arguments. Later taps pass the last
                // applied filter as the "SelObj" string.
                if (mDialogFragment == null) {
                    mDialogFragment = KaroDashboardFYFilterFragment()
                    mDialogFragment!!.mApplyListener = this
                    mDialogFragment!!.show(mFragmentManager, mDialogFragment!!.tag)
                } else {
                    val bundle = Bundle()
                    bundle.putString("SelObj", mSelFilterObj.toString())
                    mDialogFragment!!.arguments = bundle
                    mDialogFragment!!.show(mFragmentManager, mDialogFragment!!.tag)

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The superclass result is returned even when the filter item was handled here.
        return super.onOptionsItemSelected(item)
    }

    override fun onApply(obj: Any) {
        try {
            // initialization empties the list, sets mOnLoad, resets the year to the current one
            // and clears the filter. The lines below then replace the filter and year with the
            // selected values.
            initialization()
            mSelFilterObj = obj as JSONObject
            changeMenu(mSelFilterObj!!, mMenu!!)

            // optString gives "" when "FY" or "FY_Name" is missing, and that "" is then sent as
            // the year parameter.
            mStrFY = mSelFilterObj!!.optString("FY")
            mStrFYName = mSelFilterObj!!.optString("FY_Name")

            setTitle()

            // Because initialization set mOnLoad, this reload shows the progress bar again.
            getMonthyPlanFromLocal()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    override fun onResume() {
        try {
            super.onResume();
            if (mDialogFragment != null)
                // The reused dialog is told to hide on every resume, including the return from the
                // detail activity.
                mDialogFragment!!.hideDialog();
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }

    //=============================================    Adapter    ========================================//
    inner class PlanningListAdapter(var jsonArr: JSONArray) : RecyclerView.Adapter<PlanningListAdapter.ViewHolder>() {

        /**
         * Only replaces the reference. The caller must notify the adapter, as showList does.
         */
        fun setData(array: JSONArray) {
            jsonArr = array
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // context is the enclosing fragment's context, reachable because this is an inner
            // class.
            val v = LayoutInflater.from(context).inflate(R.layout.template_planning_list, parent, false)
            return ViewHolder(v)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val objMonth = jsonArr.optJSONObject(position)
                val strPlanMonth = objMonth.optString("month_name")
                // Planned and achieved values go through checkStringIsEmpty with "0" as the
                // fallback before setQty formats them.
                val strPlanQty = ValidateUtility.checkStringIsEmpty(objMonth.optString("planned"), "0")
                val strAchievedQty = ValidateUtility.checkStringIsEmpty(objMonth.optString("achieved"), "0")

                holder.txtMonthName.setTxt(strPlanMonth)
                setQty(strPlanQty, holder.txtTargetQty)
                setQty(strAchievedQty, holder.txtAchievedQty)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun getItemCount(): Int {
            return jsonArr.length()
        }

        //=============================================    ViewHolder  ========================================//
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Views are looked up once when the holder is created and then reused each time the
             * holder is bound.
             */
            var txtMonthName: KaroTextView
            var txtTargetQty: KaroTextView
            var achievedLayout: LinearLayout
            var txtAchievedQty: KaroTextView
            var statusLayout: LinearLayout
            var txtStatus: KaroTextView

            init {
                txtMonthName = itemView.findViewById<View>(R.id.txtMonthName) as KaroTextView
                txtTargetQty = itemView.findViewById<View>(R.id.txtTargetQty) as KaroTextView
                achievedLayout = itemView.findViewById<View>(R.id.achievedLayout) as LinearLayout
                txtAchievedQty = itemView.findViewById<View>(R.id.txtAchievedQty) as KaroTextView
                statusLayout = itemView.findViewById<View>(R.id.statusLayout) as LinearLayout
                txtStatus = itemView.findViewById<View>(R.id.txtStatus) as KaroTextView
            }
        }
    }
}
