/*
 * Lists producers fetched from a server for a chosen FY value and opens an add/edit target screen
 * for a tapped producer. onCreateView resets state through initialize, builds the RecyclerView and
 * TargetAdapter, and onActivityCreated starts the first getProducerList request. A successful
 * response replaces mTargetArr and pushes it into the adapter. The filter menu item shows a
 * KaroTargetDetailFilterFragment whose onApply callback resets state, stores the chosen filter and
 * FY, and reloads. mOnLoad is set true by initialize and cleared when a request ends, so getData
 * reloads only after a reset that has not yet completed.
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
import com.sytenor.karonew.activities.KaroAddEditProducerTargetActivity
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.filters.KaroTargetDetailFilterFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import com.sytenor.karonew.interfaces.KaroIRecyclerViewItemClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroRecyclerTouchListener
import com.sytenor.karonew.services.DBService.KaroEntityService
import com.mikhaellopez.circularimageview.CircularImageView

import org.json.JSONArray
import org.json.JSONObject

class KaroTargetProducerListFragment : KaroUIBindBaseFragment(), KaroIApplyFilterClickListener {

    lateinit var mRecyclerView: RecyclerView
    lateinit var mFab: FloatingActionButton
    /**
     * Created in onCreateView, so the non-null assertions in processResponse rely on onCreateView
     * having run first.
     */
    var mTargetAdapter: TargetAdapter? = null
    /**
     * Replaced wholesale by each response; the adapter gets the new array only through setData in
     * processResponse.
     */
    var mTargetArr = JSONArray()
    /**
     * Holds the last filter applied in the dialog; it is passed back to the dialog as a JSON
     * string when the dialog is reopened.
     */
    lateinit var mSelFilterObj: JSONObject
    var mMenu: Menu? = null
    /**
     * Sent as the FY parameter of the producer request and copied onto a tapped row; empty until a
     * filter is applied.
     */
    var mStrFY = ""
    var mStrFYName = ""

    var mFragmentDialog: KaroTargetDetailFilterFragment? = null
    var mFragmentManager: FragmentManager? = null

    /**
     * True between initialize and the end of the next request, whether it succeeds, returns no
     * data or fails.
     */
    var mOnLoad: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_recyclerview, container, false)
        try {
            mRecyclerView = v.findViewById(R.id.list)
            mFab = v.findViewById(R.id.fab)

            mFragmentManager = childFragmentManager

            // Runs before the adapter is built so the adapter starts with the freshly reset empty
            // array.
            initialize()

            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!, 1)

            mTargetAdapter = TargetAdapter(mTargetArr)
            mRecyclerView.adapter = mTargetAdapter

            mRecyclerView.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mRecyclerView, object : KaroIRecyclerViewItemClickListener {

                /**
                 * On click to the item
                 *
                 * @param view : Clicked view
                 * @param position : Position of array
                 */
                override fun onClick(view: View, position: Int) {
                    try {
                        // optJSONObject returns the stored object, so the two put calls add fy and
                        // fy_name to the row kept in mTargetArr. A non-object row gives null, and
                        // put then throws into the catch below.
                        val jObj = mTargetArr.optJSONObject(position)
                        jObj.put("fy", mStrFY)
                        jObj.put("fy_name", mStrFYName)
                        val intent = Intent(mContext!!, KaroAddEditProducerTargetActivity::class.java)
                        // The row, now carrying the FY fields, is passed as a bundle under the
                        // SelObj key.
                        intent.putExtra("SelObj", KaroUtility.setBundle(jObj))
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.stackTrace
                    }
                }

                override fun onLongClick(view: View, position: Int) {

                }
            }))
        } catch (e: Exception) {
            e.stackTrace
        }

        return v
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            getProducerList()
        } catch (e: Exception) {

        }
    }

    /**
     * Reloads only while mOnLoad is still true, so a call after a finished load does nothing.
     */
    fun getData() {
        if (mOnLoad)
            getProducerList()
    }

    fun initialize() {
        try {
            mTargetArr = JSONArray()
            mSelFilterObj = JSONObject()
            mStrFY = ""
            mStrFYName = ""
            mOnLoad = true
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Get producer list from server
     */
    fun getProducerList() {
        try {
            // Requests producer entities for mStrFY; the handler below reaches the view through
            // the fragment's view property, so the response is expected while the view exists.
            KaroEntityService(mContext!!).getEntityList(NetworkUtility.getEntityListParamsByType(Const.EntityType.PRODUCER, mStrFY), mContext!!, object : KaroIResponseHandler {

                override fun onSuccess(data: Any) {
                    // The cast assumes a JSONArray; any other type throws ClassCastException out
                    // of this callback.
                    processResponse(data as JSONArray)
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

    /**
     * Handle response from server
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Required for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        try {
            // Kept so onApply can update the menu after a filter is chosen.
            mMenu = menu
            inflater!!.inflate(R.menu.menu_filter, menu)
            super.onCreateOptionsMenu(menu, inflater)
        } catch (e: Exception) {

        }

    }

    /**
     * Menu item click listener
     *
     * @param item : Selected item
     * @return false
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        try {
            if (item!!.itemId == R.id.filter) {
                try {
                    // The first tap creates the dialog and sets this fragment as its apply
                    // listener; later taps reuse the same instance.
                    if (mFragmentDialog == null) {
                        mFragmentDialog = KaroTargetDetailFilterFragment()
                        mFragmentDialog!!.mApplyListener = this
                        mFragmentDialog!!.show(mFragmentManager, mFragmentDialog!!.tag)
                    } else {
                        val args = Bundle()
                        // Hands the current filter to the reused dialog as a string under SelObj.
                        args.putString("SelObj", mSelFilterObj.toString())
                        mFragmentDialog!!.arguments = args
                        mFragmentDialog!!.show(mFragmentManager, mFragmentDialog!!.tag)
                    }
                } catch (e: Exception) {
                    e.stackTrace
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Returns false for every item, including the filter item it handles.
        return false
    }

    override fun onApply(obj: Any) {
        try {
            // Resets the list, FY fields and filter, and sets mOnLoad to true before the new
            // filter is stored.
            initialize()
            mSelFilterObj = obj as JSONObject
            changeMenu(mSelFilterObj, mMenu!!)

            // optString returns an empty string when the key is absent, so a filter without FY
            // reloads with an empty FY parameter.
            mStrFY = mSelFilterObj.optString("FY")
            mStrFYName = mSelFilterObj.optString("FY_Name")

            getProducerList()
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    override fun onResume() {
        try {
            super.onResume()
            // Calls hideDialog on resume only if the dialog has been created at least once.
            mFragmentDialog?.hideDialog()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    inner class TargetAdapter(array: JSONArray) : RecyclerView.Adapter<TargetAdapter.ViewHolder>() {
        var jsonArr = JSONArray()

        init {
            // The adapter keeps a reference to the passed array, not a copy.
            jsonArr = array
        }

        fun setData(array: JSONArray) {
            jsonArr = array
        }

        override fun onCreateViewHolder(parent: ViewGroup, position: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.template_target_ep_list, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                // A missing entity_id gives an empty string; a row that is not an object throws
                // and is caught below, leaving the holder's previous content.
                val empId = jsonArr.optJSONObject(position).optString("entity_id")

                // Name and photo are filled by base-fragment helpers keyed on the entity id.
                setEntityName(empId, holder.txtName)
                setEntityPhoto(empId, holder.img)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun getItemCount(): Int {
            // Row count follows whatever array was last set, so an empty response shows no rows.
            return jsonArr.length()
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            var img: CircularImageView = view.findViewById(R.id.userPhoto) as CircularImageView
            var txtName: KaroTextView = view.findViewById(R.id.name) as KaroTextView
        }
    }
}
