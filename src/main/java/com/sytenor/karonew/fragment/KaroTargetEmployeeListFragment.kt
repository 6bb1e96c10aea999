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
import com.mikhaellopez.circularimageview.CircularImageView

import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * Lists the targets set for the employees (users) of the signed-in user's entity for one financial
 * year. KaroTargetTabFragment calls getData() when the employees tab is selected.
 */
class KaroTargetEmployeeListFragment : KaroUIBindBaseFragment(), KaroIApplyFilterClickListener {
    lateinit var mRecyclerView: RecyclerView
    var mTargetArr = JSONArray()
    var mTargetAdapter: TargetAdapter? = null
    lateinit var mSelFilterObj: JSONObject
    var mStrFY: String = ""
    var mStrFYName: String = ""
    var mOnLoad: Boolean = false
    var mMenu: Menu? = null
    var mFragmentDialog: KaroTargetDetailFilterFragment? = null
    var mFragmentManager: FragmentManager? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_recyclerview, container, false)
        try {
            mRecyclerView = view.findViewById(R.id.list)
            mFragmentManager = childFragmentManager
            initialize()
            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!, 1)
            mTargetAdapter = TargetAdapter(mTargetArr)
            mRecyclerView.adapter = mTargetAdapter

            mRecyclerView.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mRecyclerView, object : KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {
                    try {
                        // The detail screen gets the year the list was loaded for.
                        val obj = mTargetArr.optJSONObject(position)
                        obj.put("fy", mStrFY)
                        obj.put("fy_name", mStrFYName)
                        val intent = Intent(mContext!!, KaroTargetDetailActivity::class.java)
                        intent.putExtra("SelObj", KaroUtility.setBundle(obj))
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

        return view
    }

    /**
     * Loads as soon as the page exists: the tab's selection can come before the pager creates it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            getData()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Loads once per initialize(); any answer of the server clears mOnLoad.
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
            mStrFY = KaroAppController.getInstance().currentFY
            mStrFYName = KaroAppController.getInstance().currentFYDisplayName
            mOnLoad = true
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    // Shows cached targets first, then always refreshes from the web service
    fun getTargetFromLocal() {
        try {
            showProgressBar(view)
            val params = getParams()
            val localArr = KaroTargetService(mContext!!).getTargetListFromCache(params, true)
            if (localArr.length() > 0) {
                processResponse(localArr)
            }
            getTargetFromWS()
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    fun getTargetFromWS() {
        try {
            KaroTargetService(mContext!!).getTargetList(getParams(), mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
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

    /**
     * "is_user" 1 asks for targets set to users; the entity type is the signed-in user's own.
     */
    fun getParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        try {
            params["fy"] = mStrFY
            params["target_type"] = ""
            params["is_user"] = "1"
            params["entity_type"] = getLoggedInUserEntityType()
            params["month"] = ""
            params["hierarchy_type"] = ""
        } catch (e: Exception) {
            e.stackTrace
        }

        return params
    }

    inner class TargetAdapter(array: JSONArray) : RecyclerView.Adapter<TargetAdapter.ViewHolder>() {
        var jsonArr = JSONArray()

        init {
            this.jsonArr = array
        }

        fun setData(array: JSONArray) {
            this.jsonArr = array
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ViewHolder {
            val v = LayoutInflater.from(mContext).inflate(R.layout.template_target_ep_list, viewGroup, false)
            return ViewHolder(v)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                // "target_to" holds the employee's user id.
                val strId = jsonArr.optJSONObject(position).optString("target_to")
                setUserName(strId, holder.txtName)
                setUserPhoto(strId, holder.img)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun getItemCount(): Int {
            return jsonArr.length()
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var img: CircularImageView = view.findViewById<View>(R.id.userPhoto) as CircularImageView
            var txtName: KaroTextView = view.findViewById<View>(R.id.name) as KaroTextView
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        try {
            mMenu = menu
            inflater.inflate(R.menu.menu_filter, menu)
            super.onCreateOptionsMenu(menu, inflater)
        } catch (e: Exception) {
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        try {
            if (item.itemId == R.id.filter) {
                // Created once; later openings pass the last applied filter as "SelObj".
                if (mFragmentDialog == null) {
                    mFragmentDialog = KaroTargetDetailFilterFragment()
                    mFragmentDialog!!.mApplyListener = this
                    mFragmentDialog!!.show(mFragmentManager!!, mFragmentDialog!!.tag)
                } else {
                    val b = Bundle()
                    b.putString("SelObj", mSelFilterObj.toString())
                    mFragmentDialog!!.arguments = b
                    mFragmentDialog!!.show(mFragmentManager!!, mFragmentDialog!!.tag)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    override fun onApply(obj: Any) {
        try {
            // initialize() resets the year first; the filter's year is read after it.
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

    override fun onResume() {
        try {
            super.onResume()
            mFragmentDialog?.hideDialog()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
