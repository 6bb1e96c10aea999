/*
 * Shows the monthly financial plan for one financial year as a list, filled first from local
 * storage and then from a web service. onCreateView resets the shared state and binds an adapter
 * to the still-empty mListArray. onActivityCreated starts the load, and each load replaces
 * mListArray and re-points the adapter at it. The filter menu opens a financial-year dialog whose
 * onApply callback resets state, switches the year and reloads. Tapping a row opens the detail
 * activity with that row plus the current year.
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
import com.sytenor.karonew.activities.KaroFinancialPlanningDetailActivity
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

class KaroFinancialPlanningListFragment : KaroUIBindBaseFragment(), KaroIApplyFilterClickListener {

    /**
     * Rows shown by the adapter. Each load assigns a new array instead of filling this one, so the
     * adapter only sees it after showList calls setData.
     */
    lateinit var mListArray: JSONArray
    lateinit var mStrFY: String
    lateinit var mStrFYName: String
    lateinit var mRecyclerView: RecyclerView
    var mAdapter: PlanningListAdapter? = null
    var mSelFilterObj: JSONObject? = null
    /**
     * True after initialization, so the next local load shows the progress bar; every web-service
     * callback sets it back to false.
     */
    var mOnLoad: Boolean = false
    var mStrFrom : String = ""
    /**
     * Created on the first filter tap and reused for later taps.
     */
    var mDialogFragment: KaroDashboardFYFilterFragment? = null
    lateinit var mToolbar: Toolbar
    var mFragmentManager: FragmentManager? = null
    var mMenu: Menu? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment's onCreateOptionsMenu is never called, and the filter item
        // never appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_recyclerview, container, false)
        try {
            mRecyclerView = view.findViewById(R.id.list)
            mToolbar = activity!!.findViewById(R.id.toolbar)
            mFragmentManager = childFragmentManager
            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!)
            // Must run before setTitle and the adapter are created, because both read lateinit
            // fields it assigns. Otherwise an access error would be swallowed by the empty catch,
            // leaving the list without an adapter.
            initialization()

            setTitle()
            mAdapter = PlanningListAdapter(mListArray)
            mRecyclerView.adapter = mAdapter
            mRecyclerView.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!,
                    mRecyclerView, object : KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {
                    try {
                        // The position indexes mListArray. The row object is changed in place, so
                        // after a tap the list entry itself also carries fy and fy_name.
                        val obj: JSONObject = mListArray.optJSONObject(position)
                        val intent = Intent(mContext!!, KaroFinancialPlanningDetailActivity::class.java)
                        obj.put("fy", mStrFY)
                        obj.put("fy_name", mStrFYName)
                        intent.putExtra("SelObj", KaroUtility.setBundle(obj));
                        startActivityForResult(intent, 111)

                    } catch (e: Exception) {
                        e.stackTrace
                    }
                }

                override fun onLongClick(view: View, position: Int) {}
            }))

        } catch (ex: Exception) {
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            // Runs here rather than in onCreate because the load uses the fragment's view for the
            // progress bar and list states.
            getMonthyPlanFromLocal()
        } catch (e: java.lang.Exception) {
            e.stackTrace
        }

    }

    private fun initialization() {
        mListArray = JSONArray()
        mSelFilterObj = JSONObject()
        mOnLoad = true
        mStrFY = KaroAppController.getInstance().currentFY
        mStrFYName = KaroAppController.getInstance().currentFYDisplayName
    }

    fun setTitle(){
        var title = "";
        title = "${getString(R.string.planning_menu_financial)}" + "-" + "${mStrFYName}"
        setToolbarTitle(mToolbar, mContext!!, title)
    }

    /**
     * Local data first, then the web service in both branches. For example, 12 local rows are
     * shown at once and later replaced by the web result. With 0 local rows the list is left
     * untouched and the progress bar stays until the service answers.
     */
    fun getMonthyPlanFromLocal() {
        try {
            if (mOnLoad)
                showProgressBar(view)

            val param = getParam()
            val arrTmp = KaroPlanningService(mContext!!).getFinancePlanMonthlyFromLocal(param)
            mListArray = arrTmp
            if (arrTmp.length() > 0) {
                showList()
                getMonthyPlanFromWS()
            } else {
                getMonthyPlanFromWS()
            }

        } catch (e: java.lang.Exception) {
            e.stackTrace
        }

    }

    /**
     * On success the web result replaces mListArray entirely and is shown. No data or failure
     * shows a placeholder with an empty message instead. Every path clears mOnLoad.
     */
    private fun getMonthyPlanFromWS() {
        val param = getParam()
        KaroPlanningService(mContext!!).getFinancePlanMonthly(param, mContext!!,
                object : KaroIResponseHandler {

                    override fun onSuccess(data: Any) {
                        val result = data as JSONArray
                        mListArray = result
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
     * The same single-key map, with fy from mStrFY, is used for both the local query and the web
     * request.
     */
    private fun getParam(): HashMap<String, String>
    {
        val param = HashMap<String, String>()
        try {
            param.put("fy", mStrFY)
        }catch (e:Exception)
        {
            e.printStackTrace()
        }
        return param;
    }

    /**
     * setData must come before notifyDataSetChanged, because mListArray may now be a different
     * array from the one the adapter holds.
     */
    fun showList() {
        try {
            showListView(view)
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        } catch (e: java.lang.Exception) {
            e.stackTrace
        }

    }

    // Options menu with the financial-year filter

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        try {
            mMenu = menu
            inflater!!.inflate(R.menu.menu_filter, menu);
            super.onCreateOptionsMenu(menu, inflater)
        } catch (ex: java.lang.Exception) {
        }
    }

    /**
     * The first tap creates the dialog and registers this fragment as its apply listener. Later
     * taps pass the current filter to the reused dialog as a JSON string under SelObj. Before any
     * filter is applied that string is an empty object. The menu event is still passed on to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        try {
            if (item!!.itemId == R.id.filter) {
                if (mDialogFragment == null) {
                    mDialogFragment = KaroDashboardFYFilterFragment();
                    mDialogFragment!!.mApplyListener = this;
                    mDialogFragment!!.show(mFragmentManager, mDialogFragment!!.tag);

                } else {
                    val bundle = Bundle();
                    bundle.putString("SelObj", mSelFilterObj.toString());
                    mDialogFragment!!.setArguments(bundle);
                    mDialogFragment!!.show(mFragmentManager, mDialogFragment!!.tag);
                }
            }
        }catch (e: Exception)
        {
            e.printStackTrace()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * initialization runs first because it resets the list, the filter and mOnLoad and loads the
     * app's current year. The chosen FY and FY_Name then overwrite that year. optString gives an
     * empty string when a key is missing, and that empty year is what gets queried and shown in
     * the title.
     */
    override fun onApply(obj: Any) {
        try {
            initialization()
            mSelFilterObj = obj as JSONObject;
            // mMenu is set in onCreateOptionsMenu, and a filter can only be applied from that
            // menu.
            changeMenu(obj, mMenu!!)
            mStrFY = mSelFilterObj!!.optString("FY")
            mStrFYName = mSelFilterObj!!.optString("FY_Name")
            setTitle()
            getMonthyPlanFromLocal()

        } catch (e: java.lang.Exception) {
            e.stackTrace
        }

    }

    override fun onResume() {
        try {
            super.onResume()
            // Hides the filter dialog when the fragment comes back to the foreground, for example
            // after returning from the detail activity.
            if (mDialogFragment != null) mDialogFragment!!.hideDialog()
        }catch (e: Exception)
        {
            e.printStackTrace()
        }
    }

    /* Adapter For RecyclerView*/
    inner class PlanningListAdapter constructor(array: JSONArray) : RecyclerView.Adapter<PlanningListAdapter.ViewHolder>() {
        var jsonArr: JSONArray = JSONArray()

        init {
            jsonArr = array

        }

        fun setData(array: JSONArray) {
            jsonArr = array

        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ViewHolder {
            val view = LayoutInflater.from(context)
                    .inflate(R.layout.template_planning_list, viewGroup, false)
            return ViewHolder(view)
        }

        /**
         * Missing or empty planned and achieved values are passed through checkStringIsEmpty with
         * "0" as the fallback before setQty formats them. An error in one row is only printed, so
         * the other rows still bind.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val obj = jsonArr.optJSONObject(position)
                val strMonth = obj.optString("month_name")
                val strPlanned = ValidateUtility.checkStringIsEmpty(obj.optString("planned"), "0")
                val strAchieved = ValidateUtility.checkStringIsEmpty(obj.optString("achieved"), "0")
                holder.txtMonthName.setTxt(strMonth)
                setQty(strPlanned, holder.txtTargetQty)
                setQty(strAchieved, holder.txtAchievedQty)

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Length of whichever array setData set last; this is 0 before any load returns.
         */
        override fun getItemCount(): Int {
            return jsonArr.length()
        }

        /**
         * Looks each view up once when the holder is created, so binding a recycled row does no
         * findViewById calls.
         */
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var txtMonthName: KaroTextView
            var txtTargetQty: KaroTextView
            var achievedLayout: LinearLayout
            var txtAchievedQty: KaroTextView
            var statusLayout: LinearLayout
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
