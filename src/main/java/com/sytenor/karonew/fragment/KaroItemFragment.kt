/*
 * onCreateView builds the adapter around an empty array and then reads the flags and parses the
 * items. showList then points the adapter at the same JSONArray held in mItemArr. Every position
 * is its own view type, so each holder only ever binds one row. Its text watchers therefore always
 * edit that row's object inside mItemArr. After an edit, the row amount and the total quantity are
 * recalculated from those same objects.
 */
package com.sytenor.karonew.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.sytenor.karonew.R
import com.sytenor.karonew.customclasses.KaroEditText
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.helpers.ValidateUtility

import org.json.JSONArray
import org.json.JSONObject

/**
 * The items of a purchase, passed as a JSON array under "ItemArr" (category_id, quantity,
 * actual_price, seller_gst_percentage). "Show" is four 0/1 flags for the quantity, price, GST and
 * amount columns, and "Editable" three 0/1 flags for the quantity, price and GST columns; a column
 * is editable only when "IsReadOnly" is false. Edits are written back into the item objects.
 */
class KaroItemFragment : KaroUIBindBaseFragment() {
    lateinit var mTxtItemTitle: KaroTextView
    lateinit var mTxtTotalQty: KaroTextView
    lateinit var mRecyclerView: RecyclerView
    var mItemAdapter: ItemListAdapter? = null
    /**
     * After showList, the adapter shares this array, and edits change its objects in place instead
     * of copying them.
     */
    var mItemArr = JSONArray()
    /**
     * These defaults (read only, all columns shown, none editable) stay in force when reading the
     * arguments throws before they are replaced.
     */
    var mIsReadOnly = true
    var mShowFlags = booleanArrayOf(true, true, true, true)
    var mEditFlags = booleanArrayOf(false, false, false)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mView = inflater.inflate(R.layout.fragment_item, container, false)
        try {
            mRecyclerView = mView.findViewById(R.id.list)
            mTxtItemTitle = mView.findViewById(R.id.txtItemTitle)
            mTxtTotalQty = mView.findViewById(R.id.txtTotalQty)

            LayoutUtility.setRecyclerListView(mRecyclerView, getMContext()!!, 1)
            // The adapter starts with the initial empty array; showList gives it the parsed items.
            mItemAdapter = ItemListAdapter(mItemArr)
            mRecyclerView.adapter = mItemAdapter

            // A null arguments bundle throws at this point, and the catch returns the view with an
            // empty list and the defaults.
            mIsReadOnly = arguments!!.getBoolean("IsReadOnly", true)
            mShowFlags = getFlags(arguments!!.getString("Show", "1,1,1,1"), 4, true)
            mEditFlags = getFlags(arguments!!.getString("Editable", "0,0,0"), 3, false)
            mItemArr = JSONArray(arguments!!.getString("ItemArr"))
            setItemTitle()
            showList()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return mView
    }

    /**
     * "1,0,1" gives true, false, true; a missing position takes the default.
     */
    fun getFlags(strFlags: String, count: Int, default: Boolean): BooleanArray {
        // Example: ("1,,0", 4, true) gives true, true, false, true. A blank part keeps the
        // default, and any text other than "1" counts as false.
        val flags = BooleanArray(count) { default }
        val parts = strFlags.split(",")
        for (i in 0 until count) {
            if (i < parts.size && parts[i].trim().isNotEmpty()) {
                flags[i] = parts[i].trim() == "1"
            }
        }
        return flags
    }

    fun isEditable(column: Int): Boolean {
        // Columns are 0 quantity, 1 price and 2 GST, in the order of the "Editable" flags, and
        // both conditions must hold.
        return !mIsReadOnly && mEditFlags[column]
    }

    fun setItemTitle() {
        try {
            val strItemTitle = "Total(<font color='#e00557'>" + mItemArr.length() + "</font>) items"
            mTxtItemTitle.setTxt(strItemTitle)
            // The total is the sum of "quantity" over all items and is recomputed after every
            // edit.
            setQty(NetworkUtility.getTotalQtyFromArray(mItemArr, "quantity"), mTxtTotalQty)
        } catch (e: Exception) {
        }
    }

    fun showList() {
        try {
            mItemAdapter!!.setData(mItemArr)
            mItemAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Quantity times price, before GST.
     */
    fun getAmount(objItem: JSONObject): String {
        return try {
            val qty = ValidateUtility.checkStringIsEmpty(objItem.optString("quantity"), "0").toFloat()
            val price = ValidateUtility.checkStringIsEmpty(objItem.optString("actual_price"), "0").toFloat()
            (qty * price).toString()
        } catch (e: Exception) {
            "0"
        }
    }

    inner class ItemListAdapter(list: JSONArray) : RecyclerView.Adapter<ItemListAdapter.ViewHolder>() {
        private var itemList = list

        fun setData(list: JSONArray) {
            itemList = list
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(getMContext()!!).inflate(R.layout.row_karo_item, viewGroup, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val objItem = itemList.optJSONObject(position)
                // Set before the loop fills the edit fields, so any text change during binding
                // lands on this row's item and not on another.
                holder.bindItem = objItem
                setSubcategoryWithParent(objItem.optString("category_id"), holder.txtName)

                // The four arrays are read in parallel: index i is the same column in each, and
                // also in mShowFlags and mEditFlags.
                val columns = arrayOf("quantity", "actual_price", "seller_gst_percentage")
                val layouts = arrayOf(holder.qtyLay, holder.priceLay, holder.gstLay)
                val texts = arrayOf(holder.txtQty, holder.txtPrice, holder.txtGst)
                val edits = arrayOf(holder.edtQty, holder.edtPrice, holder.edtGst)
                for (i in 0 until 3) {
                    // A hidden column's layout is gone whatever its edit flag says.
                    layouts[i].visibility = if (mShowFlags[i]) View.VISIBLE else View.GONE
                    val value = ValidateUtility.checkStringIsEmpty(objItem.optString(columns[i]), "0")
                    if (isEditable(i)) {
                        hideView(texts[i])
                        showView(edits[i])
                        edits[i].setTxt(value)
                    } else {
                        hideView(edits[i])
                        showView(texts[i])
                    }
                }
                // The read-only texts are filled for every column, including those where the edit
                // field is the one showing.
                setQty(ValidateUtility.checkStringIsEmpty(objItem.optString("quantity"), "0"), holder.txtQty)
                setPrice(ValidateUtility.checkStringIsEmpty(objItem.optString("actual_price"), "0"), holder.txtPrice)
                setGst(ValidateUtility.checkStringIsEmpty(objItem.optString("seller_gst_percentage"), "0"), holder.txtGst)
                // Amount uses the fourth show flag, has no edit flag and is always calculated.
                holder.amountLay.visibility = if (mShowFlags[3]) View.VISIBLE else View.GONE
                setPrice(getAmount(objItem), holder.txtAmount)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun getItemCount(): Int {
            return itemList.length()
        }

        override fun getItemViewType(position: Int): Int {
            // Returning the position as the view type means a holder is reused only for the same
            // position, which keeps bindItem and its watchers tied to one row.
            return position
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * Null until the first bind; the watchers ignore any text change before then.
             */
            var bindItem: JSONObject? = null
            var txtName: KaroTextView = view.findViewById(R.id.txtItemCategory)
            var qtyLay: LinearLayout = view.findViewById(R.id.itemQtyLayout)
            var priceLay: LinearLayout = view.findViewById(R.id.itemPriceLayout)
            var gstLay: LinearLayout = view.findViewById(R.id.itemGstLayout)
            var amountLay: LinearLayout = view.findViewById(R.id.itemAmountLayout)
            var txtQty: KaroTextView = view.findViewById(R.id.txtItemQty)
            var txtPrice: KaroTextView = view.findViewById(R.id.txtItemPrice)
            var txtGst: KaroTextView = view.findViewById(R.id.txtItemGst)
            var txtAmount: KaroTextView = view.findViewById(R.id.txtItemAmount)
            var edtQty: KaroEditText = view.findViewById(R.id.edtItemQty)
            var edtPrice: KaroEditText = view.findViewById(R.id.edtItemPrice)
            var edtGst: KaroEditText = view.findViewById(R.id.edtItemGst)

            init {
                // The watchers are attached once per holder. Because a holder serves only one
                // position, they never need to be removed.
                watch(edtQty, "quantity")
                watch(edtPrice, "actual_price")
                watch(edtGst, "seller_gst_percentage")
            }

            /**
             * Typed values go straight into the bound item, and the amount and total follow.
             */
            private fun watch(edt: KaroEditText, key: String) {
                edt.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable) {
                        try {
                            val item = bindItem ?: return
                            // A column shown read only has its edit field hidden, so it never
                            // writes back to the item.
                            if (edt.visibility != View.VISIBLE) return
                            // The text is stored exactly as typed, so a blank field stays blank in
                            // the item, and getAmount then counts it as 0.
                            item.put(key, s.toString())
                            setPrice(getAmount(item), txtAmount)
                            // The edited object sits inside mItemArr, so the total includes the
                            // new value.
                            setQty(NetworkUtility.getTotalQtyFromArray(mItemArr, "quantity"), mTxtTotalQty)
                        } catch (e: Exception) {
                            e.stackTrace
                        }
                    }
                })
            }
        }
    }
}
