package com.sytenor.karonew.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroPOEVerificationDetailActivity
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.filters.KaroPOEVerificationFilterFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.DateUtility
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import com.sytenor.karonew.interfaces.KaroIRecyclerViewItemClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroRecyclerTouchListener
import com.sytenor.karonew.services.DBService.KaroVerificationService

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * POE verifications of other-pickup invoices (transaction type Const.FileObject.BULKKAROINV), page
 * by page: those assigned to the signed-in user (Const.Verification.ASSIGNED_TO) or assigned by
 * them (ASSIGNED_BY), as "From" says. The assigned-to tab loads when created; the other loads when
 * its tab is selected (getData).
 */
class KaroPOEVerificationOtherOutwardFragment : KaroUIBindBaseFragment(), KaroIApplyFilterClickListener {

    lateinit var mRecyclerView: RecyclerView
    lateinit var mFab: FloatingActionButton
    lateinit var mSelFilterObj: JSONObject
    lateinit var mListArray: JSONArray
    var mAdapter: OtherOutwardListAdapter? = null
    lateinit var mStrFromDate: String
    lateinit var mStrToDate: String
    lateinit var mArrList: ArrayList<JSONArray>
    var mMenu: Menu? = null
    var mPageNum = 1
    var mTotalPage = 0
    var mOnLoad: Boolean = false
    var mStrType = ""
    var mStrStatusID = ""
    var mStrSearchInvNum = ""
    var mFragmentManager: FragmentManager? = null
    var mFragmentDialog: KaroPOEVerificationFilterFragment? = null
    var mOnListChangeReceiver: BroadcastReceiver? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val mView = inflater.inflate(R.layout.fragment_recyclerview, container, false)
        try {
            mRecyclerView = mView.findViewById(R.id.list)
            mFab = mView.findViewById(R.id.fab)
            mFragmentManager = childFragmentManager
            mFab.visibility = View.GONE
            initialize()
            if (arguments != null) {
                mStrType = requireArguments().getString(Const.IntentKeys.FROM, "")
            }
            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!, 1)
            mAdapter = OtherOutwardListAdapter(mListArray)
            mRecyclerView.adapter = mAdapter
            mRecyclerView.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mRecyclerView, object : KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {
                    try {
                        val obj = mListArray.optJSONObject(position)
                        val intentDetail = Intent(mContext!!, KaroPOEVerificationDetailActivity::class.java)
                        val intentBundle = KaroUtility.setBundle(obj)
                        intentBundle.putString("From", "OTHER_OUTWARD")
                        intentDetail.putExtra("SelObj", intentBundle)
                        startActivityForResult(intentDetail, 111)
                    } catch (exc: Exception) {
                        exc.stackTrace
                    }
                }

                override fun onLongClick(view: View, position: Int) {}
            }))

            mOnListChangeReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    try {
                        refreshView()
                    } catch (e: Exception) {
                    }
                }
            }
            LocalBroadcastManager.getInstance(mContext!!).registerReceiver(mOnListChangeReceiver!!, IntentFilter(Const.ReceiverKeys.LIST_CHANGE))
        } catch (exc: Exception) {
            exc.stackTrace
        }
        return mView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            if (mStrType == Const.Verification.ASSIGNED_TO) getData()
        } catch (exc: Exception) {
        }
    }

    fun getData() {
        if (mOnLoad) {
            getVerificationListFromLocal()
        }
    }

    fun refreshView() {
        mOnLoad = true
        mPageNum = 1
        mListArray = JSONArray()
        mArrList = ArrayList()
        getVerificationListFromWS()
    }

    fun initialize() {
        try {
            mListArray = JSONArray()
            mArrList = ArrayList()
            mSelFilterObj = JSONObject()
            mStrStatusID = ""
            mStrSearchInvNum = ""
            mPageNum = 1
            mStrFromDate = ""
            mStrToDate = ""
            mOnLoad = true
        } catch (exc: Exception) {
            exc.stackTrace
        }
    }

    fun getVerificationListFromLocal() {
        try {
            if (mOnLoad) showProgressBar(view)
            val params = getParams()
            val objFromCache = KaroVerificationService(mContext!!).getVerificationListFromCache(params, true)
            if (objFromCache.length() > 0) {
                processResponse(objFromCache, mPageNum)
                getVerificationListFromWS()
            } else {
                getVerificationListFromWS()
            }
        } catch (exc: Exception) {
            exc.stackTrace
        }
    }

    fun getVerificationListFromWS() {
        try {
            val params = getParams()
            val service = KaroVerificationService(mContext!!)
            service.getVerificationList(params, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    processResponse(data as JSONObject, mPageNum)
                    mOnLoad = false
                }

                override fun onNoData(data: Any) {
                    showPaginationNoData(view, mRecyclerView, data.toString(), mOnLoad)
                    mOnLoad = false
                }

                override fun onFail(data: Any) {
                    showPaginationDataError(view, mRecyclerView, data.toString(), mOnLoad)
                    mOnLoad = false
                }
            })
        } catch (exc: Exception) {
            exc.stackTrace
        }
    }

    fun processResponse(obj: JSONObject, pageNo: Int) {
        try {
            showPaginationTotalRec(view!!, "Total records - " + NetworkUtility.getTotalRecords(obj))
            showListView(view)
            val arr = NetworkUtility.getPaginationData(obj)
            mTotalPage = NetworkUtility.getTotalNoPages(obj)
            mArrList = LayoutUtility.processPageData(mArrList, arr, pageNo)
            mListArray = LayoutUtility.getNewArr(mArrList)
            showList()
        } catch (exc: Exception) {
            exc.stackTrace
        }
    }

    fun showList() {
        try {
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        } catch (exc: Exception) {
            exc.stackTrace
        }
    }

    fun getParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        try {
            var assignedBy = ""
            var assignedTo = ""
            if (mStrType == Const.Verification.ASSIGNED_TO) {
                assignedTo = KaroAppController.getInstance().loggedInUserID
            } else {
                assignedBy = KaroAppController.getInstance().loggedInUserID
            }
            params[Const.Keys.FROM_DATE] = DateUtility.changeKaroFormatToDDMMYYYFormat(mStrFromDate)
            params[Const.Keys.TO_DATE] = DateUtility.changeKaroFormatToDDMMYYYFormat(mStrToDate)
            params["transaction_type"] = Const.FileObject.BULKKAROINV
            params["assigned_by"] = assignedBy
            params["current_assignee"] = assignedTo
            params["status_id"] = mStrStatusID
            params["search_key"] = mStrSearchInvNum
            params[Const.Pagination.PAGE_NUM_KEY] = mPageNum.toString()
            params[Const.Pagination.NO_OF_REC_KEY] = KaroAppController.getInstance().noOfRecords
        } catch (exc: Exception) {
            exc.stackTrace
        }
        return params
    }

    private fun getNextPage(pos: Int) {
        try {
            if (pos == mListArray.length() - 3) {
                if (mTotalPage > mPageNum) {
                    mPageNum += 1
                    getVerificationListFromWS()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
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
        } catch (exc: Exception) {
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        try {
            if (item.itemId == R.id.filter) {
                val args = Bundle()
                args.putString("Type", Const.FileObject.BULKKAROINV)
                if (mFragmentDialog == null) {
                    mFragmentDialog = KaroPOEVerificationFilterFragment()
                    mFragmentDialog!!.mApplyListener = this
                    mFragmentDialog!!.arguments = args
                    mFragmentDialog!!.show(mFragmentManager!!, mFragmentDialog!!.tag)
                } else {
                    args.putString("SelObj", mSelFilterObj.toString())
                    mFragmentDialog!!.arguments = args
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
            initialize()
            mSelFilterObj = obj as JSONObject
            changeMenu(mSelFilterObj, mMenu!!)
            mStrFromDate = mSelFilterObj.optString("From_Date")
            mStrToDate = mSelFilterObj.optString("To_Date")
            mStrStatusID = mSelFilterObj.optString("Status_Id")
            mStrSearchInvNum = mSelFilterObj.optString("Invoice_Number")
            getVerificationListFromLocal()
        } catch (exc: Exception) {
            exc.stackTrace
        }
    }

    override fun onResume() {
        try {
            super.onResume()
            if (mFragmentDialog != null) {
                mFragmentDialog!!.hideDialog()
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    override fun onDestroy() {
        try {
            super.onDestroy()
            LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(mOnListChangeReceiver!!)
        } catch (exc: Exception) {
        }
    }

    inner class OtherOutwardListAdapter(var jsonArr: JSONArray) : RecyclerView.Adapter<OtherOutwardListAdapter.ViewHolder>() {

        fun setData(array: JSONArray) {
            jsonArr = array
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ViewHolder {
            val v = LayoutInflater.from(mContext).inflate(R.layout.template_outward_poe_verification, viewGroup, false)
            return ViewHolder(v)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val obj = jsonArr.optJSONObject(position)
                val statusId = obj.optString("status_id")
                var userID = getString(obj.optString("assigned_by"))
                if (mStrType != Const.Verification.ASSIGNED_TO) userID = obj.optString("current_assignee")
                if (userID.isNotEmpty()) {
                    getUserObj(userID, object : KaroIResponseHandler {
                        override fun onSuccess(data: Any) {
                            val userName = (data as JSONObject).optString("user_name")
                            if (mStrType == Const.Verification.ASSIGNED_TO)
                                holder.txtAssign.setTxt("Assigned By  - $userName")
                            else
                                holder.txtAssign.setTxt("Assigned To -  $userName")
                        }

                        override fun onNoData(data: Any) {
                            holder.txtAssign.setTxt("")
                        }

                        override fun onFail(data: Any) {
                            holder.txtAssign.setTxt("")
                        }
                    })
                } else {
                    holder.txtAssign.setTxt("Assigned By -  System")
                }
                KaroVerificationService(mContext!!).getStatusByID(statusId, Const.FileObject.BULKKAROINV, mContext!!, object : KaroIResponseHandler {
                    override fun onSuccess(data: Any) {
                        holder.txtStatus.setTxt((data as JSONObject).optString("status"))
                    }

                    override fun onNoData(data: Any) {
                        holder.txtStatus.setTxt("")
                    }

                    override fun onFail(data: Any) {
                        holder.txtStatus.setTxt("")
                    }
                })

                // The transaction is the other-pickup invoice under verification.
                val transactionObj = obj.optJSONObject("transaction") ?: JSONObject()
                holder.txtInvoice.setTxt(transactionObj.optString("invoice_number"))
                holder.txtDate.setTxt(setDate(transactionObj.optString("invoice_date")))
                setEntityName(transactionObj.optString("recycler_id"), holder.txtUserName)
                val detailArr = transactionObj.optJSONArray("detail") ?: JSONArray()
                setQty(NetworkUtility.getTotalQtyFromArray(detailArr, "quantity").toFloat().toString(), holder.txtQuantity)
                getNextPage(position)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
        }

        override fun getItemCount(): Int {
            return jsonArr.length()
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var txtInvoice = view.findViewById(R.id.txtInvoiceNum) as KaroTextView
            var txtUserName = view.findViewById(R.id.txtUserName) as KaroTextView
            var txtQuantity = view.findViewById(R.id.txtQuantity) as KaroTextView
            var txtDate = view.findViewById(R.id.txtInvDate) as KaroTextView
            var txtAssign = view.findViewById(R.id.txtAssign) as KaroTextView
            var txtStatus = view.findViewById(R.id.txtStatus) as KaroTextView
        }
    }
}
