/*
 * Shows one item's allocation: a title line, a total quantity, and a list with the producer,
 * quantity and year of each allocation. onCreateView attaches an adapter to an empty array first.
 * It then parses the arguments, takes the "allocation" array, fills the header in setItemTitle,
 * and hands the rows to the adapter in showList. Names for producers and categories come from the
 * base class helpers setEntityName and setSubcategoryWithParent.
 */
package com.sytenor.karonew.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.sytenor.karonew.R
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.helpers.ValidateUtility

import org.json.JSONArray
import org.json.JSONObject

/**
 * How one item was allocated to producers. "SelObj" is the item row of an allocation list, whose
 * "allocation" array holds producer_id, quantity and fy; "From" is "Inward" (a seller bill item,
 * named by parent_category_code and category_name) or "Outward" (an invoice item, named by
 * category_id).
 */
class KaroAllocationItemFragment : KaroUIBindBaseFragment() {
    lateinit var mTxtItemTitle: KaroTextView
    lateinit var mTxtTotalQty: KaroTextView
    lateinit var mRecyclerView: RecyclerView
    var mItemAdapter: AllocationListAdapter? = null
    var mSelObj = JSONObject()
    var mAllocationArr = JSONArray()
    /**
     * mStrFrom chooses how the title is built; see setItemTitle.
     */
    var mStrFrom = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mView = inflater.inflate(R.layout.fragment_item, container, false)
        try {
            mRecyclerView = mView.findViewById(R.id.list)
            mTxtItemTitle = mView.findViewById(R.id.txtItemTitle)
            mTxtTotalQty = mView.findViewById(R.id.txtTotalQty)

            LayoutUtility.setRecyclerListView(mRecyclerView, getMContext()!!, 1)
            // The adapter needs an array before the arguments are read. The real rows replace this
            // empty one in showList.
            mItemAdapter = AllocationListAdapter(mAllocationArr)
            mRecyclerView.adapter = mItemAdapter

            // A missing "SelObj" or unparsable JSON throws, and the catch skips the title and the
            // list.
            mSelObj = JSONObject(arguments!!.getString("SelObj"))
            mStrFrom = arguments!!.getString(Const.IntentKeys.FROM, "")
            // An item without an "allocation" array shows an empty list and is passed an empty
            // array for its total.
            mAllocationArr = mSelObj.optJSONArray("allocation") ?: JSONArray()
            setItemTitle()
            showList()
        } catch (e: Exception) {
            e.stackTrace
        }
        return mView
    }

    fun setItemTitle() {
        try {
            // Any value other than "Inward", including an empty one, takes the category_id path.
            if (mStrFrom == "Inward") {
                mTxtItemTitle.setTxt(mSelObj.optString("parent_category_code") + "-" + mSelObj.optString("category_name"))
            } else {
                setSubcategoryWithParent(mSelObj.optString("category_id"), mTxtItemTitle)
            }
            // The total comes from NetworkUtility over the "quantity" values of the same rows the
            // list shows.
            setQty(NetworkUtility.getTotalQtyFromArray(mAllocationArr, "quantity"), mTxtTotalQty)
        } catch (e: Exception) {
        }
    }

    fun showList() {
        try {
            mItemAdapter!!.setData(mAllocationArr)
            mItemAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    inner class AllocationListAdapter(list: JSONArray) : RecyclerView.Adapter<AllocationListAdapter.ViewHolder>() {
        private var itemList = list

        fun setData(list: JSONArray) {
            itemList = list
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(getMContext()!!).inflate(R.layout.row_karo_allocation_item, viewGroup, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val obj = itemList.optJSONObject(position)
                setEntityName(obj.optString("producer_id"), holder.txtProducer)
                // A row with an empty quantity is shown as "0".
                setQty(ValidateUtility.checkStringIsEmpty(obj.optString("quantity"), "0"), holder.txtQty)
                // An empty year falls back to "-" through the base getString helper.
                holder.txtFy.setTxt(getString(obj.optString("fy"), "-"))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun getItemCount(): Int {
            return itemList.length()
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var txtProducer: KaroTextView = view.findViewById(R.id.txtAllocProducer)
            var txtQty: KaroTextView = view.findViewById(R.id.txtAllocQty)
            var txtFy: KaroTextView = view.findViewById(R.id.txtAllocFy)
        }
    }
}
