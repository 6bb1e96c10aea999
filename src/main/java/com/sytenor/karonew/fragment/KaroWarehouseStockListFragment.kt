/*
 * Lists warehouse stock rows held as JSON objects and opens a detail screen when a row with
 * positive stock is tapped. onCreateView builds the adapter around an empty mListArray and
 * registers a local broadcast receiver. onActivityCreated then loads rows from the cache, shows
 * them if any, and always requests a fresh list from the web service. Every result passes through
 * processResponse, which replaces mListArray and hands the same array to the adapter. The tap
 * handler and the adapter must read the same array, or a tapped position would pick a different
 * row than the one displayed.
 */
package com.sytenor.karonew.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroWarehouseStockDetailActivity
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.filters.KaroAssignLogisticFilterFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.interfaces.KaroIRecyclerViewItemClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroRecyclerTouchListener
import com.sytenor.karonew.services.DBService.KaroWarehouseService

import org.json.JSONArray
import org.json.JSONObject

class KaroWarehouseStockListFragment : KaroUIBindBaseFragment() {
    /**
     * Lateinit: assigned in onCreateView, and reading it before that throws.
     */
    lateinit var mRecyclerView: RecyclerView
    lateinit var mFab: FloatingActionButton
    /**
     * Kept as a field so it can be unregistered at re-registration and in onDestroy.
     */
    var mOnListChangeReceiver: BroadcastReceiver? = null
    /**
     * Rows indexed by the tapped position; processResponse replaces it as a whole rather than
     * editing it.
     */
    lateinit var mListArray: JSONArray
    var mAdapter: WarehouseListAdapter? = null
    var mMenu: Menu? = null
    var mStrStateID = ""
    var mStrCityID = ""
    var mFragmentDialog: KaroAssignLogisticFilterFragment? = null
    var mFragmentManager: FragmentManager? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // This local named inflater holds the inflated root View, shadowing the parameter, and it
        // is the value returned.
        val inflater: View = inflater.inflate(R.layout.fragment_warehouse_stock_list,
                container, false)
        // All setup shares one try, so an exception skips the remaining steps but the view is
        // still returned.
        try {
            mRecyclerView = inflater.findViewById(R.id.list)
            mFab = inflater.findViewById(R.id.fab)
            mFragmentManager = getChildFragmentManager()
            mFab.visibility = View.GONE
            // Must run before the adapter is built on the next lines, because mListArray is
            // lateinit and has no value until initialize assigns it.
            initialize()
            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!, 1)
            mAdapter = WarehouseListAdapter(mListArray)
            mRecyclerView.setAdapter(mAdapter)
            mRecyclerView.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mRecyclerView, object : KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {
                    try {
                        // optJSONObject returns null for a position outside the array, and the
                        // optString call on it then throws into the catch below.
                        val mObject = mListArray.optJSONObject(position)
                        val strStock: String? = mObject.optString("stock")
                        // optString gives "" for a missing key, and toFloat throws on that or on
                        // non-numeric text, so the tap does nothing. "12.5" opens the detail
                        // screen, while "0" shows the toast.
                        val intStock: Float? = strStock?.toFloat()
                        if (intStock!! > 0) {
                            val intent = Intent(mContext!!, KaroWarehouseStockDetailActivity::class.java)
                            val data = KaroUtility.setBundle(mObject)
                            data.putString(Const.IntentKeys.FROM, "WH")
                            intent.putExtra("SelObj", data)
                            // Request code 111 is the one onActivityResult checks.
                            startActivityForResult(intent, 111)
                        } else {
                            KaroUtility.showToast(mContext!!, "Stock Should be more than 0 Kgs")
                        }
                    } catch (e: Exception) {
                        e.getStackTrace();
                    }
                }

                override fun onLongClick(view: View, position: Int) {

                }
            }))
            // Drops any receiver left from an earlier view of this fragment so the same broadcast
            // is not handled twice.
            mOnListChangeReceiver?.let { LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(it) }
            mOnListChangeReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    try {
                        refreshView()
                    } catch (e: Exception) {
                    }
                }
            }
            // Any LIST_CHANGE broadcast sent through LocalBroadcastManager triggers refreshView.
            LocalBroadcastManager.getInstance(mContext!!).registerReceiver(mOnListChangeReceiver!!, IntentFilter(Const.ReceiverKeys.LIST_CHANGE))
        } catch (e: Exception) {
            e.getStackTrace();
        }
        return inflater
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            // Loading starts only after the activity exists, since the load methods rely on
            // mContext and the fragment view.
            getWarehouseStockFromLocal()
        } catch (e: Exception) {

        }
    }

    fun refreshView() {
        // Resyncs mListArray with what the adapter currently shows, or uses an empty array if
        // there is no adapter, before the web service result replaces it.
        mListArray = mAdapter?.jsonArr ?: JSONArray()
        getWarehouseStockFromWS()
    }

    fun initialize() {
        try {
            mListArray = JSONArray()
        } catch (e: Exception) {
            e.getStackTrace();
        }
    }

    fun getWarehouseStockFromLocal() {
        try {
            // The progress bar stays until processResponse, showDataError or showNoData switches
            // the view.
            showProgressBar(view)
            val params = getParams()
            val userData = KaroWarehouseService(mContext!!).getWarehouseStockListFromCache(params, true)
            // Non-empty cached data is shown at once. Both branches still call the web service, so
            // a fresh list is always requested.
            if (userData.length() > 0) {
                processResponse(userData)
                //If Any Details Found In Local Show This Data
                //Get New Details From WS
                getWarehouseStockFromWS()
            } else {
                //If Details Not Found In Local Get Details From WS
                getWarehouseStockFromWS()
            }
        } catch (e: Exception) {
            e.getStackTrace();
        }

    }

    fun getWarehouseStockFromWS() {
        try {
            val params = getParams()
            KaroWarehouseService(mContext!!).getWarehouseStockList(params, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    processResponse(data as JSONArray);
                }
                override fun onFail(data: Any) {
                    // The failure or no-data payload is turned into text with toString and shown
                    // in place of the list.
                    showDataError(view, data.toString())
                }
                override fun onNoData(data: Any) {
                    showNoData(view, data.toString())
                }
            })
        } catch (e: Exception) {
            e.getStackTrace();
        }

    }

    fun processResponse(arr: JSONArray) {
        try {
            // The reference is shared rather than copied, and showList passes this same instance
            // to the adapter.
            mListArray = arr
            // With 3 rows this shows "Total records - 3". If the fragment has no view, view!!
            // throws and the exception is caught.
            showPaginationTotalRec(view!!, "Total records - " + mListArray.length()!!)
            //Show Data
            showListView(view)
            showList()


        } catch (e: Exception) {
            e.getStackTrace();
        }

    }

    fun showList() {
        try {
            // Safe calls make this a no-op if the adapter has not been created yet.
            mAdapter?.setData(mListArray)
            mAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            e.getStackTrace();
        }

    }

    /**
     * Both the cache and web service lookups get the same three keys, each set to an empty string.
     */
    fun getParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        try {
            params["managed_by"] = ""
            params["state_id"] = ""
            params["city_id"] = ""

        } catch (e: Exception) {
            e.getStackTrace();
        }
        return params
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Runs for every result, before the request code is checked.
        setActivityTag(activity!!.getLocalClassName());
        if (requestCode == 111 && resultCode == android.app.Activity.RESULT_OK) {

            try {
                // Only request 111 with RESULT_OK notifies mListener with "Success". A null
                // listener throws here and is printed.
                mListener!!.onClick("Success")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Inner class so it can use the fragment's mContext and its setQty and warehouse helpers.
     */
    inner class WarehouseListAdapter(array: JSONArray) : RecyclerView.Adapter<WarehouseListAdapter.ViewHolder>() {
        var jsonArr = JSONArray()

        init {
            this.jsonArr = array
        }

        /**
         * Only swaps the reference, so the caller must call notifyDataSetChanged, as showList
         * does.
         */
        fun setData(array: JSONArray) {
            jsonArr = array
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ViewHolder {
            val itemView = LayoutInflater.from(context)
                    .inflate(R.layout.template_warehouse_stock_list, viewGroup, false)

            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                // The mobile field is hidden on every row.
                holder.txtMobile.visibility = View.GONE
                val mObject1 = jsonArr.optJSONObject(position)
                val strWhId = mObject1.optString("wh_id")
                val strStock = mObject1.optString("stock")
                setQty(strStock, holder.txtQuantity)
                // The name and address are looked up by wh_id on each bind. Failure or no data
                // also blanks the quantity already set by setQty.
                KaroWarehouseService(mContext!!).getWarehouseByID(strWhId, mContext!!, object : KaroIResponseHandler {
                    override fun onSuccess(data: Any) {
                        val whData = data as JSONObject
                        holder.txtUserName.setTxt(getWarehouseNameFromObj(whData))
                        setWarehouseAddressFromObj(whData, holder.txtAddress)
                    }

                    override fun onFail(data: Any) {
                        holder.txtUserName.setTxt("")
                        holder.txtAddress.setTxt("")
                        holder.txtQuantity.setTxt("")
                    }

                    override fun onNoData(data: Any) {
                        holder.txtUserName.setTxt("")
                        holder.txtAddress.setTxt("")
                        holder.txtQuantity.setTxt("")
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun getItemCount(): Int {
            // The count follows jsonArr, not mListArray, so the two must be kept the same array.
            return jsonArr.length()
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var txtUserName: KaroTextView
            var txtMobile: KaroTextView
            var txtAddress: KaroTextView
            var txtQuantity: KaroTextView

            init {


                txtUserName = view.findViewById(R.id.txtUserName)
                txtMobile = view.findViewById(R.id.txtMobile)
                txtAddress = view.findViewById(R.id.txtAddress)
                txtQuantity = view.findViewById(R.id.txtQuantity)
            }
        }

    }

    override fun onDestroy() {
        try {
            super.onDestroy()
            // If no receiver was registered, mOnListChangeReceiver!! throws, and the exception is
            // ignored.
            LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(mOnListChangeReceiver!!)
        } catch (e: Exception) {

        }

    }
}
