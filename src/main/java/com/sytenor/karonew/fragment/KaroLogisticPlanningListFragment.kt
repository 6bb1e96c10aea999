/*
 * Shows a month-by-month list of logistic plan rows (month name, planned and achieved quantity)
 * for one financial year, and lets the user switch the year through a filter dialog. onCreateView
 * reads the current year from KaroAppController and attaches an adapter that starts empty.
 * onActivityCreated then reads rows from the local database and shows them if there are any, and
 * in both cases asks the web service, whose success callback replaces the list. Applying the
 * filter resets the fields, switches year and title, and repeats the same load. Tapping a row
 * copies the year into that row and opens the detail activity.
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
import com.sytenor.karonew.activities.KaroLogisticPlanningDetailActivity
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.filters.KaroDashboardFYFilterFragment
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import com.sytenor.karonew.interfaces.KaroIRecyclerViewItemClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroRecyclerTouchListener
import com.sytenor.karonew.services.DBService.KaroPlanningService

import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

class KaroLogisticPlanningListFragment : KaroUIBindBaseFragment(),
    KaroIApplyFilterClickListener {
    lateinit var mRecyclerView: RecyclerView
    lateinit var mToolbar: Toolbar
    var mDialogFragment: KaroDashboardFYFilterFragment? = null
    var mFragmentManager: FragmentManager? = null
    /**
     * Set true by initialization and cleared by every web service callback; only while it is true
     * does the local load show the progress bar.
     */
    var mOnLoad: Boolean = false
    /**
     * Last filter object received in onApply; it is handed back to the reused dialog under
     * "SelObj" so the dialog can show the current choice.
     */
    var mSelFilterObj: JSONObject? = null
    var mMenu: Menu? = null
    /**
     * mStrFY and mStrFYName are lateinit, so initialization must run before getParam, setTitle or
     * the click handler read them.
     */
    lateinit var mStrFY: String
    lateinit var mStrFYName: String
    /**
     * Replaced, not mutated, by each load; the adapter is given the same reference in showList, so
     * row positions in both match.
     */
    lateinit var mListArray: JSONArray
    var mStrFrom = ""
    var mAdapter: PlanningListAdapter? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_recyclerview, container, false)

        try {

            //Find RecyclerView and Toolbar
            mRecyclerView = view.findViewById(R.id.list)
            // The toolbar is looked up in the host activity's layout, not in this fragment's
            // inflated view.
            mToolbar = activity!!.findViewById(R.id.toolbar)
            mFragmentManager = childFragmentManager

            //Call Method From Layout Utility
            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!)

            //Initialization of data
            initialization()

            //Set Tool Bar Title
            setTitle()

            //Set Adapter for Month Wise Plan
            mAdapter = PlanningListAdapter(mListArray)
            mRecyclerView.adapter = mAdapter

            //Add ItemTouchListener on recyclerView
            mRecyclerView.addOnItemTouchListener(
                KaroRecyclerTouchListener(
                    activity!!, mRecyclerView,
                    object : KaroIRecyclerViewItemClickListener {
                        override fun onClick(view: View, position: Int) {


                            try {
                                // Position indexes mListArray, which is the same array the adapter
                                // draws from after showList.
                                val jsonObject = mListArray.optJSONObject(position)
                                val intent =
                                    Intent(mContext!!, KaroLogisticPlanningDetailActivity::class.java)
                                // put changes the row object inside mListArray itself, so the "fy"
                                // and "fy_name" keys stay on that row afterwards.
                                jsonObject.put("fy", mStrFY)
                                jsonObject.put("fy_name", mStrFYName)
                                intent.putExtra("SelObj", KaroUtility.setBundle(jsonObject))
                                // The detail activity is started for a result under request code
                                // 111.
                                startActivityForResult(intent, 111)

                            } catch (e: Exception) {
                                e.stackTrace
                            }

                        }

                        override fun onLongClick(view: View, position: Int) {
                        }
                    })
            )
        }catch (e:Exception){}
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            // Loading starts here rather than in onCreateView so that the adapter and the fragment
            // view already exist when showList runs.
            getMonthyPlanFromLocal()
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * Initialization of parameters
     */
    private fun initialization() {
        mListArray = JSONArray()
        mSelFilterObj = JSONObject()
        mOnLoad = true
        mStrFY = KaroAppController.getInstance().currentFY
        mStrFYName = KaroAppController.getInstance().currentFYDisplayName
    }

    /**
     * Set ToolBar Title
     */
    fun setTitle() {
        val title = getString(R.string.planning_menu_logistic) + "-" + mStrFYName
        setToolbarTitle(mToolbar, mContext!!, title)
    }

    /**
     * get Monthly Plan From Local DB
     */
    fun getMonthyPlanFromLocal() {

        try {
            // True only on the first load or right after a filter is applied, because only
            // initialization sets it.
            if (mOnLoad) {
                showProgressBar(view)
            }
            //Get parameter From Method
            val mParam = getParam()

            //get Lsp Plan Monthly from Local DB
            val dbService = KaroPlanningService(mContext!!)
            // If the local table has no rows for this year, nothing is shown yet; the web service
            // callbacks then decide between list, no-data and error views.
            mListArray = dbService.getLspPlanMonthlyFromLocal(mParam)

            if (mListArray.length() > 0) {

                //Show List of Monthly Plan
                showList()

                //Get Monthly Plan From Web Service
                getMonthyPlanFromWS()
            } else {

                //Get Monthly Plan From Web Service
                getMonthyPlanFromWS()
            }


        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * get Monthly Plan From WS
     */
    private fun getMonthyPlanFromWS() {
        // Same single-key map as the local read, so both sources are queried for the same year.
        val mParam = getParam()
        KaroPlanningService(mContext!!).getLspPlanMonthly(
            mParam, mContext!!,
            object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    // The server rows replace whatever the local read displayed, and the adapter
                    // is pointed at the new array.
                    mListArray = data as JSONArray
                    mOnLoad = false
                    showList()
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
    }

    /**
     * get Parameter
     */
    private fun getParam(): HashMap<String, String> {
        // The map holds one entry, for example {"fy": mStrFY}, with the year taken from the app
        // default or the last applied filter.
        val map = HashMap<String, String>()

        try {
            map["fy"] = mStrFY
        } catch (e: Exception) {

            e.printStackTrace()
        }

        return map
    }

    /**
     * Set Card List on UI
     */
    fun showList() {
        try {
            showListView(view)
            // setData only swaps the reference; the following notify call is what makes the
            // RecyclerView redraw every row.
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call Android does not invoke onCreateOptionsMenu for this fragment and the
        // filter item never appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {

        try {
            // Kept so that onApply can change the menu after a filter is chosen.
            mMenu = menu
            inflater!!.inflate(R.menu.menu_filter, menu)
            super.onCreateOptionsMenu(menu, inflater)

        } catch (e: Exception) {
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        try {
            val id = item!!.itemId
            if (id == R.id.filter) {
                // The dialog is created once and reused; the first show passes no arguments, later
                // shows pass the last applied filter as a JSON string.
                if (mDialogFragment == null) {
                    mDialogFragment = KaroDashboardFYFilterFragment()
                    mDialogFragment!!.mApplyListener = this
                    mDialogFragment!!.show(mFragmentManager, mDialogFragment!!.tag)
                } else {
                    val bundle = Bundle()
                    bundle.putString("SelObj", mSelFilterObj.toString())
                    mDialogFragment!!.setArguments(bundle)
                    mDialogFragment!!.show(mFragmentManager, mDialogFragment!!.tag)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The parent result is returned whether or not the filter item was handled here.
        return super.onOptionsItemSelected(item)
    }

    override fun onApply(obj: Any) {

        try {
            // Resets list, filter and mOnLoad and restores the app's default year, which the next
            // lines then replace with the filter's "FY" and "FY_Name"; a missing key yields an
            // empty string.
            initialization()
            mSelFilterObj = obj as JSONObject
            // Needs mMenu, so the options menu must have been created before a filter can be
            // applied.
            changeMenu(mSelFilterObj!!, mMenu!!)
            mStrFY = mSelFilterObj!!.optString("FY")
            mStrFYName = mSelFilterObj!!.optString("FY_Name")
            setTitle()
            // Reloads with the new year, first from the local database and then from the web
            // service.
            getMonthyPlanFromLocal()
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    override fun onResume() {
        try {
            super.onResume()
            if (mDialogFragment != null) {
                // Hides the reused filter dialog whenever the fragment resumes, for example on
                // return from the detail activity.
                mDialogFragment!!.hideDialog()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    inner class PlanningListAdapter(//Data Holder
        var jsonArr: JSONArray
    ) : RecyclerView.Adapter<PlanningListAdapter.ViewHolder>() {

        /**
         * Callers must notify the adapter afterwards, as showList does.
         */
        fun setData(array: JSONArray) {
            jsonArr = array

        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ViewHolder {
            val itemView: View = LayoutInflater.from(context)
                .inflate(R.layout.template_planning_list, viewGroup, false)
            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val jsonObject = jsonArr.optJSONObject(position)

                val strMonth = jsonObject.optString("month_name")
                // Missing "planned" or "achieved" keys fall back to "0", so a row with only
                // "month_name" shows zero for both quantities.
                val strTargetQty = jsonObject.optString("planned", "0")
                val strAchvQty = jsonObject.optString("achieved", "0")

                holder.txtMonthName.setTxt(strMonth)
                setQty(strTargetQty, holder.txtTargetQty)
                setQty(strAchvQty, holder.txtAchievedQty)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun getItemCount(): Int {
            // Zero until the first load completes, because the adapter starts with the empty
            // array.
            return jsonArr.length()
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            var achievedLayout: LinearLayout
            var statusLayout: LinearLayout
            var txtMonthName: KaroTextView
            var txtTargetQty: KaroTextView
            var txtAchievedQty: KaroTextView
            var txtStatus: KaroTextView

            init {

                txtMonthName = view.findViewById(R.id.txtMonthName)
                txtTargetQty = view.findViewById(R.id.txtTargetQty)
                achievedLayout = view.findViewById(R.id.achievedLayout)
                txtAchievedQty = view.findViewById(R.id.txtAchievedQty)
                statusLayout = view.findViewById(R.id.statusLayout)
                txtStatus = view.findViewById(R.id.txtStatus)
            }
        }
    }
}
