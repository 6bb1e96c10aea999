package com.sytenor.karonew.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroDraftCommitDetailActivity
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.DateUtility
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.interfaces.KaroIRecyclerViewItemClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroRecyclerTouchListener
import com.sytenor.karonew.services.DBService.KaroHandoverService

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * One seller's purchase invoices, page by page: drafts or committed ones, as "From" says
 * (Const.SellerInvoice.DRAFT / COMMITTED). The seller is the "entity_id" of "SelObj". The draft tab
 * loads when created; the committed tab loads when its tab is first selected (getData).
 */
class KaroSellerInvoiceListFragment : KaroUIBindBaseFragment() {

    lateinit var mRecyclerView: RecyclerView
    lateinit var mArrList: ArrayList<JSONArray>
    lateinit var mListArray: JSONArray
    var mFab: FloatingActionButton? = null
    var mStrFrom: String = ""
    var mStrEntityID: String = ""
    var mTotalPage: Int = 0
    var mPageNum: Int = 1
    var mOnLoad: Boolean = false
    var mAdapter: SellerInvoiceListAdapter? = null
    var mOnListChangeReceiver: BroadcastReceiver? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false)
        try {
            mRecyclerView = rootView.findViewById(R.id.list)
            mFab = rootView.findViewById(R.id.fab)
            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!, 1)
            initialize()

            if (arguments != null) {
                mStrFrom = arguments!!.getString(Const.IntentKeys.FROM, Const.SellerInvoice.DRAFT)
                val selObj = JSONObject(arguments!!.getString("SelObj"))
                mStrEntityID = selObj.optString("entity_id")
            }

            mOnListChangeReceiver?.let { LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(it) }
            mOnListChangeReceiver = object : BroadcastReceiver() {
                override fun onReceive(c: Context, intent: Intent) {
                    try {
                        refreshView()
                    } catch (e: Exception) {
                    }
                }
            }
            LocalBroadcastManager.getInstance(mContext!!).registerReceiver(
                    mOnListChangeReceiver!!, IntentFilter(Const.ReceiverKeys.LIST_CHANGE)
            )

            mAdapter = SellerInvoiceListAdapter(mListArray)
            mRecyclerView.adapter = mAdapter

            mRecyclerView.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mRecyclerView, object : KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {
                    try {
                        val obj = mListArray.optJSONObject(position)
                        val intent = Intent(mContext!!, KaroDraftCommitDetailActivity::class.java)
                        val bundle = JSONObject()
                        bundle.put("Draft_Obj", obj)
                        // "Seller" lets an admin edit a committed invoice from the detail screen.
                        if (mStrFrom == Const.SellerInvoice.COMMITTED) {
                            bundle.put(Const.IntentKeys.FROM, "Seller")
                        } else {
                            bundle.put(Const.IntentKeys.FROM, mStrFrom)
                        }
                        intent.putExtra("SelObj", KaroUtility.setBundle(bundle))
                        startActivityForResult(intent, 116)
                    } catch (e: Exception) {
                        e.stackTrace
                    }
                }

                override fun onLongClick(view: View, position: Int) {

                }
            }))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            if (mStrFrom == Const.SellerInvoice.DRAFT) getData()
        } catch (e: Exception) {

        }
    }

    /**
     * Loads the list unless it has already been answered once.
     */
    fun getData() {
        if (mOnLoad) getInwardDraftListFromLocal()
    }

    fun refreshView() {
        mOnLoad = true
        mPageNum = 1
        mListArray = JSONArray()
        mArrList = ArrayList()
        getInwardDraftListFromWS()
    }

    fun initialize() {
        mFab!!.visibility = View.GONE
        mListArray = JSONArray()
        mArrList = ArrayList()
        mPageNum = 1
        mOnLoad = true
    }

    fun getInwardDraftListFromLocal() {
        try {
            if (mOnLoad)
                showProgressBar(view)
            val hmParams = getParams()
            val localObj: JSONObject = KaroHandoverService(mContext!!).getInwardDraftListByPageFromCache(hmParams, true)
            if (localObj.length() > 0) {
                processResponse(localObj, mPageNum)
                getInwardDraftListFromWS()
            } else {
                getInwardDraftListFromWS()
            }
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    fun getInwardDraftListFromWS() {
        try {
            val hmParams = getParams()
            val reqPage = mPageNum
            KaroHandoverService(mContext!!).getInwardDraftListByPage(hmParams, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    processResponse(data as JSONObject, reqPage)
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
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    private fun processResponse(obj: JSONObject, pageNo: Int) {
        try {
            showPaginationTotalRec(view!!, "Total records - " + NetworkUtility.getTotalRecords(obj))
            showListView(view)
            val listArray: JSONArray = NetworkUtility.getPaginationData(obj)
            mTotalPage = NetworkUtility.getTotalNoPages(obj)
            mArrList = LayoutUtility.processPageData(mArrList, listArray, pageNo)
            mListArray = LayoutUtility.getNewArr(mArrList)
            showList()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    fun getParams(): HashMap<String, String> {
        val hmParams = HashMap<String, String>()
        try {
            hmParams["status"] = mStrFrom
            hmParams["seller_entity_id"] = mStrEntityID
            hmParams["from_date"] = ""
            hmParams["to_date"] = ""
            hmParams["lsp_id"] = ""
            hmParams["wh_id"] = ""
            hmParams["is_direct"] = ""
            hmParams["state_id"] = ""
            hmParams["city_id"] = ""
            hmParams["recycler_id"] = ""
            hmParams["search_key"] = ""
            hmParams[Const.Pagination.PAGE_NUM_KEY] = mPageNum.toString()
            hmParams[Const.Pagination.NO_OF_REC_KEY] = KaroAppController.getInstance().noOfRecords
        } catch (e: Exception) {
            e.stackTrace
        }
        return hmParams
    }

    private fun getNextPage(pos: Int) {
        try {
            if (pos == mListArray.length() - 3) {
                if (mTotalPage > mPageNum) {
                    mPageNum++
                    mRecyclerView.post { getInwardDraftListFromLocal() }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showList() {
        try {
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    override fun onDestroy() {
        try {
            super.onDestroy()
            LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(mOnListChangeReceiver!!)
        } catch (e: Exception) {

        }
    }

    inner class SellerInvoiceListAdapter(var jsonArr: JSONArray) : RecyclerView.Adapter<SellerInvoiceListAdapter.ViewHolder>() {

        fun setData(array: JSONArray) {
            jsonArr = array
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val mView = LayoutInflater.from(mContext).inflate(R.layout.template_seller_invoice_list, parent, false)
            return ViewHolder(mView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val jsonObject = jsonArr.optJSONObject(position)
                holder.karoInvLayout.visibility = View.GONE
                val strIsDirect = jsonObject.optString("is_direct")
                val itemArray = jsonObject.optJSONArray("cart_item") ?: JSONArray()
                val totalQty = NetworkUtility.getTotalQtyFromArray(itemArray, "quantity").toFloat()
                val totalPrice = NetworkUtility.getTotalInvoicePrice(itemArray, "price").toFloat()
                setQty(totalQty.toString(), holder.txtQty)
                setPrice(totalPrice.toString(), holder.txtPrice)

                holder.txtInvNum.setTxt(jsonObject.optString("seller_invoice_number"))
                holder.txtInvDate.setTxt(DateUtility.changeResponseDateToKaroDateFormat(jsonObject.optString("seller_bill_date")))
                holder.txtItemCount.setTxt("No of items  " + itemArray.length().toString())
                setUserName(jsonObject.optString("assigned_to"), holder.txtCheckedBy)
                holder.txtType.setTxt(NetworkUtility.getTransportTypeName(strIsDirect, mContext!!))
                holder.txtKaroInvNum.setTxt(jsonObject.optString("karo_invoice_number"))
                holder.txtKaroInvDate.setTxt(DateUtility.changeResponseDateToKaroDateFormat(jsonObject.optString("karo_invoice_date")))
                setEntityName(jsonObject.optString("entity_id"), holder.txtName)
                // Only a direct ("2") purchase carries a Karo invoice.
                if (strIsDirect == "2") {
                    holder.karoInvLayout.visibility = View.VISIBLE
                }

                getNextPage(position)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun getItemCount(): Int {
            return jsonArr.length()
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var txtInvNum = view.findViewById(R.id.txtInvoiceNum) as KaroTextView
            var txtInvDate = view.findViewById(R.id.txtInvDate) as KaroTextView
            var txtItemCount = view.findViewById(R.id.txtItemCount) as KaroTextView
            var txtName = view.findViewById(R.id.txtName) as KaroTextView
            var txtType = view.findViewById(R.id.txtType) as KaroTextView
            var txtKaroInvNum = view.findViewById(R.id.txtKaroInvoiceNum) as KaroTextView
            var txtKaroInvDate = view.findViewById(R.id.txtKaroInvDate) as KaroTextView
            var txtQty = view.findViewById(R.id.txtQuantity) as KaroTextView
            var txtCheckedBy = view.findViewById(R.id.txtCheckedBy) as KaroTextView
            var karoInvLayout = view.findViewById(R.id.karoInvLayout) as RelativeLayout
            var txtPrice = view.findViewById(R.id.txtPrice) as KaroTextView
        }
    }
}
