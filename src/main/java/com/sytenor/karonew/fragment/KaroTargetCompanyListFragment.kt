/*
 * Shows one financial year's company targets in a list and opens a detail screen for the tapped
 * row. onCreateView calls initialize to reset the year and the row array, then builds the adapter
 * over that array. onActivityCreated starts the load: getCompanyTargetFromLocal shows cached rows
 * if there are any and then always asks the web service. Both paths end in processResponse, which
 * swaps the rows and clears mOnLoad. The filter dialog calls back into onApply, which resets
 * state, takes the chosen year and reloads.
 */
package com.sytenor.karonew.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroTargetDetailActivity
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.filters.KaroTargetDetailFilterFragment
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import com.sytenor.karonew.interfaces.KaroIRecyclerViewItemClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroRecyclerTouchListener
import com.sytenor.karonew.services.DBService.KaroTargetService

import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

class KaroTargetCompanyListFragment: KaroUIBindBaseFragment(), KaroIApplyFilterClickListener {

    lateinit var mRecyclerView: RecyclerView
    var mFragmentManager: FragmentManager? = null
    /**
     * Created on the first filter tap and reused after that, so later opens get the last applied
     * filter as arguments.
     */
    var mFragmentDialog: KaroTargetDetailFilterFragment? = null
    var mMenu: Menu? = null
    /**
     * True from initialize until a response, no-data or failure arrives; getData only reloads
     * while it is still true.
     */
    var mOnLoad: Boolean = false
    var mTargetAdapter: TargetAdapter? = null
    /**
     * Rows for the list; processResponse replaces it, and row clicks look rows up here by
     * position.
     */
    var mTargetArr: JSONArray = JSONArray()
    /**
     * Last filter applied through onApply; initialize resets it to an empty object.
     */
    lateinit var mSelFilterObj: JSONObject
    /**
     * Year code sent as the "fy" request parameter and copied into a row when it is tapped.
     */
    var mStrFY: String = ""
    var mStrFYName: String = ""
    lateinit var mFab: FloatingActionButton

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_recyclerview, container, false)
        try {
            mRecyclerView = view.findViewById(R.id.list)
            mFab = view.findViewById(R.id.fab)
            mFragmentManager = childFragmentManager
            // Runs before the adapter is built, so the adapter and mTargetArr start out as the
            // same fresh array.
            initialize()
            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!, 1)
            mTargetAdapter = TargetAdapter(mTargetArr)
            mRecyclerView!!.adapter = mTargetAdapter;

            mRecyclerView.addOnItemTouchListener(
                KaroRecyclerTouchListener(
                    activity as Context,
                    mRecyclerView,
                    object : KaroIRecyclerViewItemClickListener {
                        override fun onClick(view: View, position: Int) {
                            try {
                                // put changes the row inside mTargetArr itself, so the detail
                                // activity gets the row plus the current year. If the position
                                // holds no object, optJSONObject gives null, put throws, and the
                                // catch means no activity starts.
                                var obj = mTargetArr.optJSONObject(position)
                                obj.put("fy", mStrFY)
                                obj.put("fy_name", mStrFYName)
                                startActivity(
                                    Intent(
                                        mContext!!,
                                        KaroTargetDetailActivity::class.java
                                    ).putExtra("SelObj", KaroUtility.setBundle(obj))
                                )
                            } catch (e: Exception) {
                                e.stackTrace
                            }
                        }

                        // Long presses do nothing.
                        override fun onLongClick(view: View, position: Int) {}
                    })
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            // The first load happens here rather than in onCreateView, after the view and adapter
            // exist.
            getCompanyTargetFromLocal()
        } catch (e: Exception) {
        }
    }

    /**
     * Reloads only if no response, no-data or failure has arrived since the last initialize.
     */
    fun getData() {
        if (mOnLoad) {
            getCompanyTargetFromLocal()
        }
    }

    fun initialize() {
        try {
            mTargetArr = JSONArray()
            mSelFilterObj = JSONObject()
            mStrFY = KaroAppController.getInstance().currentFY
            mStrFYName = KaroAppController.getInstance().currentFYDisplayName
            mOnLoad = true
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    fun getCompanyTargetFromLocal() {
        try {
            // The progress view stays up when the cache is empty, until the web service answers.
            showProgressBar(view)
            var params = getParams()
            var tempArr = KaroTargetService(mContext!!).getTargetListFromCache(params, true)
            // Show cached targets first, then refresh them from the web service
            if (tempArr.length() > 0) {
                processResponse(tempArr)
                getCompanyTargetFromWS()
            } else {
                getCompanyTargetFromWS()
            }
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    fun getCompanyTargetFromWS() {
        try {
            var params = getParams()
            var reqObj = KaroTargetService(mContext!!)
            // Each callback runs whenever the service answers. No-data and failure leave
            // mTargetArr and the adapter as they were, so cached rows are not cleared there.
            reqObj.getTargetList(params, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    // The success payload is assumed to be a JSONArray of rows.
                    var tempArr = data as JSONArray
                    processResponse(tempArr)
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
            e.stackTrace
        }
    }

    fun processResponse(arr: JSONArray) {
        try {
            // The adapter gets the same array instance, so a clicked position matches the row that
            // was bound there.
            mTargetArr = arr
            mTargetAdapter!!.setData(mTargetArr)
            mTargetAdapter!!.notifyDataSetChanged()
            showListView(view)
            mOnLoad = false
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Only fy and entity_type carry values; the other keys are always sent as empty strings. For
     * example, after a filter with FY "A", the map holds fy = "A".
     */
    fun getParams(): HashMap<String, String> {
        var params: HashMap<String, String> = HashMap()
        try {
            params["fy"] = mStrFY
            params["target_type"] = ""
            params["is_user"] = ""
            params["entity_type"] = getLoggedInUserEntityType()
            params["month"] = ""
            params["hierarchy_type"] = ""
        } catch (e: Exception) {
            e.stackTrace
        }
        return params
    }

    /**
     * init stores the constructor array, and setData later replaces it; the row count follows
     * whichever array was set last.
     */
    inner class TargetAdapter(array: JSONArray) :
        RecyclerView.Adapter<TargetAdapter.ViewHolder>() {
        var jsonArr: JSONArray = JSONArray()
        fun setData(array: JSONArray) {
            jsonArr = array
        }
        init {
            jsonArr = array
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val v = LayoutInflater.from(mContext)
                .inflate(R.layout.template_target_company_list, parent, false)
            return ViewHolder(v)
        }

        override fun getItemCount(): Int {
            return jsonArr.length()
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                var objTemp = jsonArr.optJSONObject(position)

                // Every row gets the same title and the fragment's current year name, so the rows
                // differ only by position.
                holder.txtTitle.setTxt("Targets")
                holder.txtYear.setTxt(mStrFYName)


            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        inner class ViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            var txtTitle: KaroTextView = itemView.findViewById(R.id.txtTitle)
            var txtYear: KaroTextView = itemView.findViewById(R.id.txtYear)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so the host calls onCreateOptionsMenu and onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true)

    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        try {
            // Kept for onApply, which passes it to changeMenu. If no menu has been created yet,
            // onApply throws there and skips the reload.
            mMenu = menu
            inflater!!.inflate(R.menu.menu_filter, menu)
            super.onCreateOptionsMenu(menu, inflater)

        } catch (e: Exception) {
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        try {
            var id = item!!.itemId
            // The first tap shows the dialog with no arguments. Later taps pass mSelFilterObj as a
            // JSON string under "SelObj", so the dialog can show the last selection. The method
            // returns false in every case.
            if (id == R.id.filter) {
                try {
                    if (mFragmentDialog == null) {
                        mFragmentDialog = KaroTargetDetailFilterFragment()
                        mFragmentDialog!!.mApplyListener = this
                        mFragmentDialog!!.show(mFragmentManager, mFragmentDialog!!.tag)
                    } else {
                        var bundle = Bundle()
                        bundle.putString("SelObj", mSelFilterObj.toString())
                        mFragmentDialog!!.arguments = bundle
                        mFragmentDialog!!.show(mFragmentManager, mFragmentDialog!!.tag)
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

    override fun onApply(obj: Any) {
        try {
            // initialize comes first so the rows and state are reset, then the filter replaces the
            // defaults. If "FY" is missing, optString gives an empty string, and that becomes the
            // fy request parameter.
            initialize()
            mSelFilterObj   = obj as JSONObject
            changeMenu(mSelFilterObj, mMenu!!)
            // For example, {"FY":"A","FY_Name":"B"} makes the next request use fy "A" and every
            // row show "B".
            mStrFY = mSelFilterObj.optString("FY")
            mStrFYName = mSelFilterObj.optString("FY_Name")
            getCompanyTargetFromLocal()
        } catch (e: Exception) {
            e.stackTrace
        }
    }



    override fun onResume() {
        try {
            super.onResume()
            // Closes a filter dialog that is still open when the fragment comes back to the front,
            // such as on return from the detail screen.
            if (mFragmentDialog != null)
                mFragmentDialog!!.hideDialog()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
