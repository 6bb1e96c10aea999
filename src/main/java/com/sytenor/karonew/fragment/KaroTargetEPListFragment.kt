/*
 * Lists targets of the EP entity type in a RecyclerView and lets the user filter them through a
 * dialog in the options menu. onCreateView calls initialize to reset state, then attaches a
 * TargetAdapter over mTargetArr. A load starts in getData only while mOnLoad is true.
 * getTargetFromLocal may show cached rows, and then getTargetFromWS fetches from the service; both
 * hand rows to processResponse, which swaps the adapter data and clears mOnLoad. Applying a filter
 * resets state, takes the fiscal year from the filter object and reloads.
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

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroTargetDetailActivity
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.filters.KaroTargetDetailFilterFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import com.sytenor.karonew.interfaces.KaroIRecyclerViewItemClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroRecyclerTouchListener
import com.sytenor.karonew.services.DBService.KaroTargetService
import com.mikhaellopez.circularimageview.CircularImageView

import org.json.JSONArray
import org.json.JSONObject

/**
 * Declared open so subclasses can change the request through getParams and the row contents
 * through setTargetHolder.
 */
open class KaroTargetEPListFragment : KaroUIBindBaseFragment(), KaroIApplyFilterClickListener {
    lateinit var mRecyclerView: RecyclerView
    lateinit var mFab: FloatingActionButton
    /**
     * Replaced as a whole by initialize and processResponse; the adapter keeps its own reference,
     * which processResponse updates through setData.
     */
    var mTargetArr = JSONArray()
    var mTargetAdapter: TargetAdapter? = null
    /**
     * Set by initialize and replaced by onApply; when the filter dialog is reopened, it is handed
     * back as a JSON string under "SelObj".
     */
    lateinit var mSelFilterObj: JSONObject
    var mStrFY: String = ""
    var mStrFYName: String = ""
    /**
     * Set to true by initialize and cleared once any response arrives, so getData loads at most
     * once per initialize.
     */
    var mOnLoad: Boolean = false
    var mMenu: Menu? = null
    var mFragmentDialog: KaroTargetDetailFilterFragment? = null
    var mFragmentManager: FragmentManager? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_recyclerview, container, false)
        try {
            mRecyclerView = view.findViewById(R.id.list)
            mFab = view.findViewById(R.id.fab)
            mFragmentManager = childFragmentManager
            // Must run before the adapter is built, because initialize replaces mTargetArr and the
            // adapter should wrap the fresh array.
            initialize()
            LayoutUtility.setRecyclerListView(mRecyclerView, getMContext()!!, 1)
            mTargetAdapter = TargetAdapter(mTargetArr)
            mRecyclerView.adapter = mTargetAdapter

            mRecyclerView.addOnItemTouchListener(KaroRecyclerTouchListener(getActivity()!!, mRecyclerView, object : KaroIRecyclerViewItemClickListener {
                override fun onLongClick(view: View, position: Int) {
                }

                override fun onClick(view: View, position: Int) {
                    try {
                        // put changes the row object inside mTargetArr itself, so fy and fy_name
                        // stay on that list entry after the tap.
                        val obj = mTargetArr.optJSONObject(position)
                        obj.put("fy", mStrFY)
                        obj.put("fy_name", mStrFYName)
                        val intent = Intent(getMContext()!!, KaroTargetDetailActivity::class.java)
                        val b = KaroUtility.setBundle(obj)
                        intent.putExtra("SelObj", b)
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.stackTrace
                    }

                }
            }))
        } catch (e: Exception) {
            e.stackTrace
        }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
        } catch (e: Exception) {
        }

    }

    /**
     * Entry point for loading; does nothing once a response has cleared mOnLoad, until initialize
     * runs again.
     */
    fun getData() {
        if (mOnLoad) {
            getTargetFromLocal()
        }
    }

    fun initialize() {
        try {
            mTargetArr = JSONArray()
            mSelFilterObj = JSONObject()
            mStrFY = KaroAppController.getInstance().getCurrentFY()
            mStrFYName = KaroAppController.getInstance().getCurrentFYDisplayName()
            mOnLoad = true
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    // Shows cached targets first, then always refreshes from the web service
    fun getTargetFromLocal() {
        try {
            // The progress view stays up until processResponse, showNoData or showDataError
            // replaces it.
            showProgressBar(view)
            var params = getParams()
            var localObj = KaroTargetService(getMContext()!!).getTargetListFromCache(params, true)
            // Cache hits go through processResponse first, which already clears mOnLoad before the
            // web request runs.
            if (localObj.length() > 0) {
                processResponse(localObj)
                getTargetFromWS()
            } else {
                getTargetFromWS()
            }
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * Uses the same getParams values as the cache lookup, so cached and fetched lists match the
     * same fiscal year and entity type.
     */
    fun getTargetFromWS() {
        try {
            var params = getParams()
            KaroTargetService(getMContext()!!).getTargetList(params, getMContext()!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    processResponse(data as JSONArray)
                }

                // Neither failure path touches mTargetArr, so the adapter keeps the rows it last
                // received, such as earlier cached ones.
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

    /**
     * Called with rows from either the cache or the service; if the adapter is still null, the !!
     * throws before mOnLoad is cleared.
     */
    fun processResponse(arr: JSONArray) {
        try {
            mTargetArr = arr
            mTargetAdapter!!.setData(mTargetArr)
            mTargetAdapter!!.notifyDataSetChanged()
            showListView(view)
            mOnLoad = false
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /** Shows the name and photo of the entity a target is set for. */
    open fun setTargetHolder(strId: String, txtName: KaroTextView, img: CircularImageView) {
        setEntityName(strId, txtName)
        setEntityPhoto(strId, img)
    }

    /**
     * Only "fy" and "entity_type" carry values; the other keys are sent as empty strings unless a
     * subclass overrides this.
     */
    open fun getParams(): java.util.HashMap<String, String> {
        val params = java.util.HashMap<String, String>()
        try {
            params.put("fy", mStrFY)
            params.put("target_type", "")
            params.put("is_user", "")
            params.put("entity_type", Const.EntityType.EP)
            params.put("month", "")
            params.put("hierarchy_type", "")
        } catch (e: Exception) {
            e.stackTrace
        }

        return params
    }

    /**
     * Inner class, so it reaches the fragment's getMContext and its overridable setTargetHolder.
     */
    inner class TargetAdapter(array: JSONArray) : RecyclerView.Adapter<TargetAdapter.ViewHolder>() {
        var jsonArr = JSONArray()

        init {
            this.jsonArr = array
        }

        fun setData(array: JSONArray) {
            this.jsonArr = array
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ViewHolder {
            val v = LayoutInflater.from(getMContext()).inflate(R.layout.template_target_ep_list, viewGroup, false)
            return ViewHolder(v)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                // For a position with no JSON object, obj is null and the exception is caught, so
                // the row is left as the recycled view had it.
                var obj = jsonArr.optJSONObject(position)
                var strId = obj.optString("target_to")
                setTargetHolder(strId, holder.txtName, holder.img)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun getItemCount(): Int {
            return jsonArr.length()
        }

        /**
         * The casts throw if the template's userPhoto or name views are of other types.
         */
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var img: CircularImageView

            var txtName: KaroTextView

            init {
                img = view.findViewById<View>(R.id.userPhoto) as CircularImageView
                txtName = view.findViewById<View>(R.id.name) as KaroTextView
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        try {
            // Kept so that onApply can update the menu through changeMenu; onApply fails before
            // the menu exists.
            mMenu = menu
            inflater!!.inflate(R.menu.menu_filter, menu)
            super.onCreateOptionsMenu(menu, inflater)
        } catch (e: Exception) {
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        try {
            // The first tap creates the dialog with no arguments. Later taps reuse the same
            // instance and pass the current filter under "SelObj". The method always returns
            // false.
            if (item!!.itemId == R.id.filter) {
                try {
                    if (mFragmentDialog == null) {
                        mFragmentDialog = KaroTargetDetailFilterFragment()
                        mFragmentDialog!!.mApplyListener = this
                        mFragmentDialog!!.show(mFragmentManager, mFragmentDialog!!.tag)
                    } else {
                        var b = Bundle()
                        b.putString("SelObj", mSelFilterObj.toString())
                        mFragmentDialog!!.arguments = b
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

    /**
     * initialize sets the current fiscal year, a new empty mTargetArr and mOnLoad = true. The
     * filter's "FY" and "FY_Name" then overwrite that year before reloading. The list keeps
     * showing old rows until processResponse runs.
     */
    override fun onApply(obj: Any) {
        try {
            initialize()
            mSelFilterObj = obj as JSONObject
            changeMenu(mSelFilterObj, mMenu!!)

            mStrFY = mSelFilterObj.optString("FY")
            mStrFYName = mSelFilterObj.optString("FY_Name")
            getTargetFromLocal()
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * Hides a dialog that was opened earlier each time the fragment resumes, for example on return
     * from the detail activity.
     */
    override fun onResume() {
        try {
            super.onResume()
            if (mFragmentDialog != null) {
                mFragmentDialog!!.hideDialog()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
