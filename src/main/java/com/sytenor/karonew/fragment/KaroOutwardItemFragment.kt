/*
 * Shows the line items of one outward invoice as a list under a header with the item count and the
 * summed quantity. onCreateView builds the adapter first, then reads the item array and the mode
 * from the arguments. setItemTitle fills the header, and showList hands the array to the adapter.
 * Each row shows category, quantity, price and tax, and in the updated mode also the quantity the
 * recycler received.
 */
package com.sytenor.karonew.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.sytenor.karonew.R
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.helpers.ValidateUtility

import org.json.JSONArray

/**
 * The items of an outward invoice, passed as a JSON array under "ItemArr" (category_id, quantity,
 * price, gst). When "From" is Const.OutwardMovement.UPDATED, each item also shows the quantity the
 * recycler received ("recycler_quantity").
 */
class KaroOutwardItemFragment : KaroUIBindBaseFragment() {
    lateinit var mTxtItemTitle: KaroTextView
    lateinit var mTxtTotalQty: KaroTextView
    lateinit var mRecyclerView: RecyclerView
    var mItemAdapter: ItemListAdapter? = null
    var mItemArr = JSONArray()
    var mStrFrom = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mView = inflater.inflate(R.layout.fragment_item, container, false)
        try {
            mRecyclerView = mView.findViewById(R.id.list)
            mTxtItemTitle = mView.findViewById(R.id.txtItemTitle)
            mTxtTotalQty = mView.findViewById(R.id.txtTotalQty)

            LayoutUtility.setRecyclerListView(mRecyclerView, getMContext()!!, 1)
            // The adapter starts on the empty array held at this point. mItemArr is replaced just
            // below, so showList must pass the new array through setData or the list would stay
            // empty.
            mItemAdapter = ItemListAdapter(mItemArr)
            mRecyclerView.adapter = mItemAdapter

            // Missing arguments, or text that is not a JSON array, throw here; the catch then
            // leaves the list empty and the header unset.
            mItemArr = JSONArray(arguments!!.getString("ItemArr"))
            mStrFrom = arguments!!.getString(Const.IntentKeys.FROM, "")
            setItemTitle()
            showList()
        } catch (e: Exception) {
            e.stackTrace
        }
        return mView
    }

    fun setItemTitle() {
        try {
            // For three items the text is "Total(<font color='#e00557'>3</font>) items"; the count
            // sits inside a font tag that gives it its colour.
            val strItemTitle = "Total(<font color='#e00557'>" + mItemArr.length() + "</font>) items"
            mTxtItemTitle.setTxt(strItemTitle)
            // The total is the sum of the "quantity" field over every item in the array.
            setQty(NetworkUtility.getTotalQtyFromArray(mItemArr, "quantity"), mTxtTotalQty)
        } catch (e: Exception) {
        }
    }

    fun showList() {
        try {
            // setData swaps the adapter's array reference, and notifyDataSetChanged redraws all
            // rows since no finer change is known.
            mItemAdapter!!.setData(mItemArr)
            mItemAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    inner class ItemListAdapter(list: JSONArray) : RecyclerView.Adapter<ItemListAdapter.ViewHolder>() {
        private var itemList = list

        fun setData(list: JSONArray) {
            itemList = list
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(getMContext()!!).inflate(R.layout.row_karo_outward_item, viewGroup, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val objItem = itemList.optJSONObject(position)
                setSubcategoryWithParent(objItem.optString("category_id"), holder.txtName)
                // optString gives an empty string when a key is missing, so "0" is handed in as
                // the value to show for that case; price and tax work the same way.
                setQty(ValidateUtility.checkStringIsEmpty(objItem.optString("quantity"), "0"), holder.txtQty)
                setPrice(ValidateUtility.checkStringIsEmpty(objItem.optString("price"), "0"), holder.txtPrice)
                setGst(ValidateUtility.checkStringIsEmpty(objItem.optString("gst"), "0"), holder.txtGst)
                // The received quantity exists only once the recycler's GRN is in.
                if (mStrFrom == Const.OutwardMovement.UPDATED) {
                    holder.recQtyLay.visibility = View.VISIBLE
                    setQty(ValidateUtility.checkStringIsEmpty(objItem.optString("recycler_quantity"), "0"), holder.txtRecQty)
                } else {
                    // Setting visibility in both branches means each bound row's block depends on
                    // this mode alone, whatever the row layout or an earlier bind left behind.
                    holder.recQtyLay.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun getItemCount(): Int {
            // The row count follows the array last passed to setData.
            return itemList.length()
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var txtName: KaroTextView = view.findViewById(R.id.txtOutItemName)
            var txtQty: KaroTextView = view.findViewById(R.id.txtOutItemQty)
            var txtPrice: KaroTextView = view.findViewById(R.id.txtOutItemPrice)
            var txtGst: KaroTextView = view.findViewById(R.id.txtOutItemGst)
            var recQtyLay: LinearLayout = view.findViewById(R.id.outItemRecQtyLayout)
            var txtRecQty: KaroTextView = view.findViewById(R.id.txtOutItemRecQty)
        }
    }
}
