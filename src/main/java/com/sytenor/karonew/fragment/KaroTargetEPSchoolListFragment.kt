/*
 * Shows the targets for the EP school entity type for one financial year, and opens a detail
 * screen for a tapped row. Once the activity exists, it shows any cached list right away and then
 * always asks the web service for the list. Whatever result comes back last replaces the rows. A
 * filter dialog is created on first use and reused after that. It reports the user's choice
 * through onApply, which resets state, switches the year and reloads. mTargetArr and the adapter's
 * jsonArr hold the rows, and processResponse keeps them pointing at the same array.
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

import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

class KaroTargetEPSchoolListFragment : KaroUIBindBaseFragment(), KaroIApplyFilterClickListener {

    lateinit var mRecyclerView: RecyclerView
    /**
     * Replaced as a whole by initialize and processResponse, never edited in place. The click
     * handler indexes it by adapter position, so it must match what the adapter shows.
     */
    var mTargetArr = JSONArray()


    var mFragmentDialog: KaroTargetDetailFilterFragment? = null
    /**
     * Last filter selection from the dialog. It is reset to an empty object by initialize and sent
     * back to the dialog when it is reopened.
     */
    lateinit var mSelFilterObj: JSONObject
    var mMenu: Menu? = null

    var mFragmentManager: FragmentManager? = null
    var mTargetAdapter: TargetAdapter? = null
    lateinit var mFab: FloatingActionButton
    var mStrFY = ""
    var mStrFYName = ""
    /**
     * Set by initialize and checked by getData. It is cleared once a load succeeds, finds no data
     * or fails, so getData does not load again until initialize runs.
     */
    var mOnLoad = false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_recyclerview, container, false)
        try {
            mRecyclerView = v.findViewById(R.id.list)
            mFab = v.findViewById(R.id.fab)
            mFragmentManager = childFragmentManager
            // Runs before the adapter is built, so the adapter wraps the fresh empty array and
            // mStrFY holds the current year before any load or click.
            initialize()

            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!, 1)
            mTargetAdapter = TargetAdapter(mTargetArr)
            mRecyclerView.adapter = mTargetAdapter

            // The touch listener turns taps into positions. Those positions index mTargetArr, not
            // the adapter's own copy of the reference.
            mRecyclerView.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mRecyclerView, object : KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {

                    try {
                        val jsonObject = mTargetArr.optJSONObject(position)
                        // Writes the year into the row object itself, so the detail screen
                        // receives the year this list was loaded for. The row stored in mTargetArr
                        // keeps these keys afterwards.
                        jsonObject.put("fy", mStrFY)
                        jsonObject.put("fy_name", mStrFYName)
                        val i = Intent(mContext!!, KaroTargetDetailActivity::class.java)
                        i.putExtra("SelObj", KaroUtility.setBundle(jsonObject))
                        startActivity(i)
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
            // By now onCreateView has called initialize, so mOnLoad is true and the first load
            // starts here.
            getData()
        } catch (e: Exception) {

        }

    }

    fun getData() {
        if (mOnLoad) {
            getTargetFromLocal()
        }
    }

    fun initialize() {
        try {
            mTargetArr = JSONArray()
            mSelFilterObj = JSONObject()
            mStrFY = KaroAppController.getInstance()!!.getCurrentFY()
            mStrFYName = KaroAppController.getInstance()!!.getCurrentFYDisplayName()
            mOnLoad = true
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    fun getTargetFromLocal() {
        try {
            showProgressBar(view)
            val params = getParams()
            val arr = KaroTargetService(mContext!!).getTargetListFromCache(params, true)
            // With a non-empty cache, the cached rows are shown first and then refreshed from the
            // service. With an empty cache, the progress bar stays up until the service answers.
            if (arr.length() > 0) {
                processResponse(arr)
                getTargetFromWS()
            } else {
                getTargetFromWS()
            }
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    fun getTargetFromWS() {
        try {
            val params = getParams()
            // On success the list is replaced. On no data or failure, a status view is shown
            // instead and mOnLoad is cleared, so later getData calls do nothing.
            KaroTargetService(mContext!!).getTargetList(params, mContext!!, object : KaroIResponseHandler {

                override fun onSuccess(data: Any) {
                    val arr = data as JSONArray
                    processResponse(arr)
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
            // The new result replaces the old one and is not merged with it. When the service
            // answers after the cache, its rows overwrite the cached rows.
            mTargetArr = arr
            // The adapter gets the same array reference. notifyDataSetChanged is needed because
            // getItemCount reads jsonArr directly.
            mTargetAdapter!!.setData(mTargetArr)
            mTargetAdapter!!.notifyDataSetChanged()
            showListView(view)
            mOnLoad = false
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * Only fy and entity_type carry values. Every other key is sent as an empty string, so the
     * same map serves both the cache lookup and the service call.
     */
    fun getParams(): HashMap<String, String> {
        val map = HashMap<String, String>()
        try {
            map["fy"] = mStrFY
            map["target_type"] = ""
            map["is_user"] = ""
            map["entity_type"] = Const.EntityType.EP_SCHOOL
            map["month"] = ""
            map["hierarchy_type"] = ""
        } catch (e: Exception) {
            e.stackTrace
        }

        return map
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        try {
            mMenu = menu
            inflater!!.inflate(R.menu.menu_filter, menu)
            super.onCreateOptionsMenu(menu, inflater)
        } catch (e: Exception) {

        }

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        try {
            when (item!!.itemId) {
                R.id.filter -> try {
                    // The first tap creates the dialog and registers this fragment as its apply
                    // listener. Later taps reuse that instance and hand it the current selection
                    // as a JSON string under "SelObj".
                    if (mFragmentDialog == null) {
                        mFragmentDialog = KaroTargetDetailFilterFragment()
                        mFragmentDialog!!.mApplyListener = this
                        mFragmentDialog!!.show(mFragmentManager, mFragmentDialog!!.tag)
                    } else {
                        // Pass the current filter selection back to the reused dialog
                        val bundle = Bundle()
                        bundle.putString("SelObj", mSelFilterObj.toString())
                        mFragmentDialog!!.arguments = bundle
                        mFragmentDialog!!.show(mFragmentManager, mFragmentDialog!!.tag)
                    }
                } catch (e: Exception) {
                    e.stackTrace
                }
                else -> {
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Always returns false, including after handling the filter item.
        return false
    }

    override fun onApply(obj: Any) {
        try {
            // initialize resets the year to the current one, empties the selection and sets
            // mOnLoad. The filter values then overwrite the year. The adapter keeps the old rows
            // until processResponse runs.
            initialize()
            mSelFilterObj = obj as JSONObject
            changeMenu(mSelFilterObj, mMenu!!)
            // optString gives an empty string when the key is missing, so a selection without "FY"
            // loads with an empty year.
            mStrFY = mSelFilterObj.optString("FY")
            mStrFYName = mSelFilterObj.optString("FY_Name")
            // Called directly instead of through getData, so the reload does not depend on
            // mOnLoad.
            getTargetFromLocal()
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    override fun onResume() {
        try {
            super.onResume()
            // Hides the filter dialog each time the fragment resumes, but only once the dialog has
            // been created.
            mFragmentDialog?.hideDialog()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Inner class, so it can use the fragment's context and the base fragment's name and photo
     * helpers.
     */
    inner class TargetAdapter(array: JSONArray) : RecyclerView.Adapter<TargetAdapter.ViewHolder>() {

        var jsonArr = JSONArray()

        init {
            jsonArr = array
        }

        fun setData(array: JSONArray) {
            this.jsonArr = array
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ViewHolder {
            val itemView = LayoutInflater.from(mContext).inflate(R.layout.template_target_ep_list, viewGroup, false)

            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                // Each row shows only the entity named by its "target_to" code. Its name and photo
                // are filled from that code, not from other fields of the row.
                val userCode = jsonArr.optJSONObject(position).optString("target_to")
                setEntityName(userCode, holder.txtName)
                setEntityPhoto(userCode, holder.img)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun getItemCount(): Int {
            // The count follows jsonArr, so after setData the view updates only once it is
            // notified.
            return jsonArr.length()
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            var txtName: KaroTextView
            var img: CircularImageView

            init {
                img = view.findViewById<View>(R.id.userPhoto) as CircularImageView
                txtName = view.findViewById<View>(R.id.name) as KaroTextView
            }
        }

    }


}
