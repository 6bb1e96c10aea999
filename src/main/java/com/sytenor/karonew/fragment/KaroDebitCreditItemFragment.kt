/*
 * Shows a debit or credit note: header lines for its number, date, type, total and remarks, then a
 * list of its items with category, quantity, price and GST. onCreateView attaches an adapter to an
 * empty array, parses the "DbCrObj" argument and calls setData. setData fills the header and hands
 * the "detail" rows to the adapter. Category names and number formats come from the base class
 * helpers.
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
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.ValidateUtility

import org.json.JSONArray
import org.json.JSONObject

/**
 * The debit or credit note of an invoice, passed as JSON under "DbCrObj": its number, date, type,
 * total and remarks, and one row per item of its "detail" array.
 */
class KaroDebitCreditItemFragment : KaroUIBindBaseFragment() {

    var mDbCrObj = JSONObject()
    /**
     * mItemArr stays an empty array until setData finds a "detail" array.
     */
    var mItemArr = JSONArray()

    lateinit var mTxtNumber: KaroTextView
    lateinit var mTxtDate: KaroTextView
    lateinit var mTxtType: KaroTextView
    lateinit var mTxtAmount: KaroTextView
    lateinit var mTxtRemarks: KaroTextView
    lateinit var mRecyclerView: RecyclerView
    var mAdapter: ItemListAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.karo_debit_credit_item_fragment, container, false)
        try {
            mTxtNumber = view.findViewById(R.id.txtDbCrNumber)
            mTxtDate = view.findViewById(R.id.txtDbCrDate)
            mTxtType = view.findViewById(R.id.txtDbCrType)
            mTxtAmount = view.findViewById(R.id.txtDbCrAmount)
            mTxtRemarks = view.findViewById(R.id.txtDbCrRemarks)
            mRecyclerView = view.findViewById(R.id.dbCrList)

            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!, 1)
            // The adapter is built on the empty array; setData swaps in the detail rows once the
            // argument is parsed.
            mAdapter = ItemListAdapter(mItemArr)
            mRecyclerView.adapter = mAdapter

            // A missing "DbCrObj" or unparsable JSON throws, and the catch leaves the header and
            // the list unfilled.
            mDbCrObj = JSONObject(arguments!!.getString("DbCrObj"))
            setData()
        } catch (e: Exception) {
            e.stackTrace
        }
        return view
    }

    fun setData() {
        try {
            mTxtNumber.setTxt(getString(mDbCrObj.optString("dbcr_number"), "-"))
            // A missing date is passed to setDate as "".
            mTxtDate.setTxt(setDate(getString(mDbCrObj.optString("dbcr_date"), "")))
            // "DEBIT" or "CREDIT" as sent; anything else is shown as it is.
            when (mDbCrObj.optString("dbcr_type")) {
                "DEBIT" -> mTxtType.setTxt(getString(R.string.dbcr_debit_note))
                "CREDIT" -> mTxtType.setTxt(getString(R.string.dbcr_credit_note))
                else -> mTxtType.setTxt(getString(mDbCrObj.optString("dbcr_type"), "-"))
            }
            // A missing total is shown as the price "0".
            setPrice(ValidateUtility.checkStringIsEmpty(mDbCrObj.optString("total_amount"), "0"), mTxtAmount)
            mTxtRemarks.setTxt(getString(mDbCrObj.optString("remarks"), "-"))

            val detailArr = mDbCrObj.optJSONArray("detail")
            // Without a "detail" array the list keeps the empty array, and the header is still
            // filled.
            if (detailArr != null) {
                mItemArr = detailArr
            }
            mAdapter!!.setData(mItemArr)
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    inner class ItemListAdapter(var jsonArr: JSONArray) : RecyclerView.Adapter<ItemListAdapter.ViewHolder>() {

        fun setData(array: JSONArray) {
            jsonArr = array
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.row_karo_debit_credit_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val obj = jsonArr.optJSONObject(position)
                setSubcategoryWithParent(obj.optString("category_id"), holder.txtName)
                // Empty quantity, price and GST values are each shown as "0", so a partial row
                // still binds.
                setQty(ValidateUtility.checkStringIsEmpty(obj.optString("quantity"), "0"), holder.txtQty)
                setPrice(ValidateUtility.checkStringIsEmpty(obj.optString("price"), "0"), holder.txtPrice)
                setGst(ValidateUtility.checkStringIsEmpty(obj.optString("gst"), "0"), holder.txtGst)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun getItemCount(): Int {
            return jsonArr.length()
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var txtName: KaroTextView = view.findViewById(R.id.txtDbCrItemName)
            var txtQty: KaroTextView = view.findViewById(R.id.txtDbCrItemQty)
            var txtPrice: KaroTextView = view.findViewById(R.id.txtDbCrItemPrice)
            var txtGst: KaroTextView = view.findViewById(R.id.txtDbCrItemGst)
        }
    }
}
