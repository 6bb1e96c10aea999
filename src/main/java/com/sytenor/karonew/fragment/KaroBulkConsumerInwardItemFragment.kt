/*
 * Shows a read-only list of items passed in as a JSON array string, with a title giving the item
 * count and the summed "quantity_kg". onCreateView binds the views, attaches an adapter, then
 * parses the arguments and calls setItemTitle and showList to fill the title and rows. The
 * mStrFrom value taken from the arguments decides, for each row, whether the category line is
 * hidden or filled from "category_id".
 */
package com.sytenor.karonew.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentManager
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

class KaroBulkConsumerInwardItemFragment : KaroUIBindBaseFragment() {
    var mTotalQty = 0f
    lateinit var mTxtItemTitle: KaroTextView
    lateinit var mTxtTotalQty: KaroTextView
    var mItemAdapter: ItemListAdapter? = null
    lateinit var mRecyclerView: RecyclerView
    var mItemArr = JSONArray()
    var mSelObj = JSONObject()
    var mStrFrom = ""
    private lateinit var mFragmentManager: FragmentManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val mView = inflater.inflate(R.layout.fragment_item, container, false)
        // A missing argument or malformed JSON lands in this catch, so the view is still returned,
        // possibly with an empty list and blank title.
        try {
            mRecyclerView = mView.findViewById(R.id.list)
            mTxtItemTitle  = mView.findViewById(R.id.txtItemTitle)

            mTxtTotalQty  = mView.findViewById(R.id.txtTotalQty)

            mFragmentManager = childFragmentManager

            LayoutUtility.setRecyclerListView(mRecyclerView, getMContext()!!, 1)

            mItemAdapter = ItemListAdapter(mItemArr)
            mRecyclerView.adapter = mItemAdapter

            val strItemArr = arguments!!.getString("ItemArr")
            mItemArr = JSONArray(strItemArr)
            mStrFrom = arguments!!.getString(Const.IntentKeys.FROM, "")
            setItemTitle()
            showList()
        }catch (e: Exception){
            e.printStackTrace()
        }
        return mView
    }

    /**
     * The count is wrapped in a font tag, so three items give "Total(<font
     * color='#e00557'>3</font>) items". Any exception here is swallowed silently.
     */
    fun setItemTitle() {
        try {
            var strItemTitle = ""
            strItemTitle += "Total("
            strItemTitle += "<font color='#e00557'>" + mItemArr.length() + "</font>"
            strItemTitle += ") items"
            mTxtItemTitle.setTxt(strItemTitle)
            // The total comes only from each item's "quantity_kg" key.
            var nTotalQty = NetworkUtility.getTotalQtyFromArray(mItemArr, "quantity_kg")

            setQty(nTotalQty, mTxtTotalQty)
        } catch (e: Exception) {

        }
    }

    /**
     * Must run after mItemArr is reassigned, because setData only swaps the reference and does not
     * notify the list by itself.
     */
    fun showList() {
        try {
            mItemAdapter!!.setData(mItemArr)
            mItemAdapter!!.notifyDataSetChanged()
        }catch (e: Exception) {
            e.stackTrace
        }
    }

    inner class ItemListAdapter(list: JSONArray) :
        RecyclerView.Adapter<ItemListAdapter.ViewHolder>() {
        private var itemList = JSONArray()

        /**
         * Replaces the list without refreshing, so the caller must call notifyDataSetChanged, as
         * showList does.
         */
        fun setData(list: JSONArray) {
            itemList = list
        }

        init {
            itemList = list
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
            val view: View
            view = LayoutInflater.from(getMContext()!!).inflate(R.layout.template_add_bulk_consumer_category, viewGroup, false)
            return ViewHolder(view)
        }

        /**
         * Every row has its action layout hidden, so the rows only display data.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                hideView(holder.actionLay)
                val objItem = itemList.optJSONObject(position)

                // "PickUp" hides the category line. "ItemUpdate" and "OTHER_INWARD" fill it from
                // "category_id", and any other value leaves it as inflated.
                if (mStrFrom == "PickUp") {
                    holder.catNameLayout.visibility = View.GONE
                } else if (mStrFrom == "ItemUpdate") {
                    val strCatId = objItem.optString("category_id")
                    setSubcategoryWithParent(strCatId, holder.catName)
                } else if (mStrFrom == "OTHER_INWARD") {
                    val strCatId = objItem.optString("category_id")
                    setSubcategoryWithParent(strCatId, holder.catName)
                }
                val strName = objItem.optString("item_desc")
                holder.name.setTxt(strName)

                // "0" is passed as the fallback for "total_price", and the same is done for
                // "quantity_kg" and "quantity_num" below.
                val nPrice = ValidateUtility.checkStringIsEmpty(objItem.optString("total_price"), "0")
                setPrice(nPrice, holder.price)

                val nQtyKg = ValidateUtility.checkStringIsEmpty(objItem.optString("quantity_kg"), "0")
                setQty(nQtyKg, holder.qtyKg)

                holder.qtyNum.setTxt(objItem.optString("quantity_num"), "0")

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun getItemCount(): Int {
            return itemList.length()
        }

        /**
         * Each position gets its own view type, so a holder whose category line was set to GONE is
         * not reused at another position.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var actionLay: RelativeLayout = view.findViewById(R.id.actionLay)
            var catNameLayout: LinearLayout = view.findViewById(R.id.layoutCatName)
            var catName: KaroTextView = view.findViewById(R.id.txtCatName)
            var name: KaroTextView = view.findViewById(R.id.txtItemName)
            var qtyNum: KaroTextView = view.findViewById(R.id.txtNoOfItems)
            var qtyKg: KaroTextView = view.findViewById(R.id.txtApproxQty)
            var price: KaroTextView = view.findViewById(R.id.txtTotalPrice)
        }

    }
}
