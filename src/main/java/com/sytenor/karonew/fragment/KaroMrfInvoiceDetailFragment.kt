/*
 * Shows one invoice record that arrives as a JSON string in the fragment arguments. onCreateView
 * binds the header views and the list, parses the "SelObj" argument into mSelObj, then calls
 * setData. setData fills the header views from the record and gives the "detail" array to
 * ListAdapter. ListAdapter shows each row's item name, image, quantity, rate and GST through
 * helpers inherited from the base fragment. An exception in either stage is caught, so a bad
 * record leaves the screen partly filled.
 */
package com.sytenor.karonew.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.sytenor.karonew.R
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.helpers.LayoutUtility

import org.json.JSONArray
import org.json.JSONObject

class KaroMrfInvoiceDetailFragment: KaroUIBindBaseFragment() {

    // Load Object
    private var mSelObj = JSONObject()

    lateinit var txtMrf: KaroTextView
    lateinit var txtInvoiceNo : KaroTextView
    lateinit var txtDate: KaroTextView
    lateinit var txtInvoiceTo: KaroTextView
    lateinit var txtSoNo: KaroTextView
    lateinit var txtSoDate: KaroTextView
    lateinit var txtTruckNo: KaroTextView
    lateinit var txtDriverName: KaroTextView
    lateinit var txtDriveNo : KaroTextView


    lateinit var mRecyclerView: RecyclerView
    var mAdapter: ListAdapter? = null
    /**
     * Line items taken from the "detail" key of mSelObj; the adapter reads this same array.
     */
    private var mListArray = JSONArray()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_mrf_invoice_detail,container,false)
        try {
            txtMrf = view.findViewById(R.id.txtMrf)

            txtInvoiceNo = view.findViewById(R.id.txtInvoiceNo)
            txtDate = view.findViewById(R.id.txtDate)
            txtInvoiceTo = view.findViewById(R.id.txtInvoiceTo)
            txtSoNo= view.findViewById(R.id.txtSoNo)
            txtSoDate= view.findViewById(R.id.txtSoDate)
            txtTruckNo= view.findViewById(R.id.txtTruckNo)
            txtDriverName= view.findViewById(R.id.txtDriverName)
            txtDriveNo = view.findViewById(R.id.txtDriveNo)

            mRecyclerView= view.findViewById(R.id.list)
            // Load Selected Invoice Detail
            val args = this.arguments
            // Needs a "SelObj" string argument holding a JSON object. If the arguments, the key or
            // the JSON are missing or malformed, the catch below swallows the exception and the
            // view is returned without data.
            mSelObj = JSONObject(args!!.getString("SelObj"))
            // Must run after every view above is bound, because setData writes to all of them.
            setData()
        } catch (e:Exception) {
            e.stackTrace
        }

        return view
    }

    fun setData() {

        try {
            // Invoice fields
            val aInvNo =  mSelObj.optString("invoice_number").getString("")!!
            val aInvDate = mSelObj.optString("invoice_date").getString("")!!

            val aMrf = mSelObj.optString("mrf_id").getString("")!!
            val aInvTo = mSelObj.optString("invoice_to").getString("-")!!
            val aSoNo = mSelObj.optString("so_number").getString("-")!!
            val aSoDate = mSelObj.optString("so_date").getString("-")!!
            val aTrkNo = mSelObj.optString("vehicle_number").getString("-")!!
            val aDrvName = mSelObj.optString("driver_name").getString("-")!!
            val aDrvNo = mSelObj.optString("driver_number").getString("-")!!

            setEntityName(aMrf, txtMrf)
            txtInvoiceNo.setTxt(aInvNo)
            txtDate.setTxt(setDate(aInvDate))
            txtInvoiceTo.setTxt(aInvTo)
            txtSoNo.setTxt(aSoNo)
            txtSoDate.setTxt(setDate(aSoDate))
            txtTruckNo.setTxt(aTrkNo)

            txtDriverName.setTxt(aDrvName)
            txtDriveNo.setTxt(aDrvNo)

            // ListArray
            mListArray = mSelObj.optJSONArray("detail")
            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!, 1)
            mAdapter = ListAdapter(mListArray)
            mRecyclerView.adapter = mAdapter
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    // MARK: ListAdapter
    inner class ListAdapter(array: JSONArray) :
        RecyclerView.Adapter<ListAdapter.ViewHolder>() {
        /**
         * Backing array for the rows; its length is the item count, so an array of three objects
         * gives rows at positions 0, 1 and 2.
         */
        var jsonArr = JSONArray()

        init {
            jsonArr = array
        }

        /**
         * Only swaps the array reference; the RecyclerView shows the new rows only after the
         * adapter is notified.
         */
        fun setData(array: JSONArray) {
            jsonArr = array
        }

        /**
         * The second parameter is the view type from RecyclerView, not a row position; every row
         * uses the same item layout.
         */
        override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ViewHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.template_mrf_invoice_item, viewGroup, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                // Load Object
                val aObj = jsonArr.optJSONObject(position)
                val aItemId = aObj.optString("item_id")
                val aQty = aObj.optString("quantity")
                val aPRice = aObj.optString("rate")
                val aGst = aObj.optString("gst")

                // Item and Image
                setCategoryName(aItemId, holder.txtItemName)
                setCategoryImage(aItemId, holder.imgCat)

                // Qty
                setQty(aQty, holder.txtQty)
                // Price
                setPrice(aPRice, holder.txtPrice)
                // GST
                 setGst (aGst, holder.txtGst)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun getItemCount(): Int {
            return jsonArr.length()
        }

        /**
         * Finds the five row views once per inflated layout, so binding a recycled row reuses
         * them.
         */
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var txtItemName: KaroTextView = view.findViewById(R.id.txtCategoryName)
            var imgCat: ImageView = view.findViewById(R.id.imgCategory)
            var txtQty: KaroTextView = view.findViewById(R.id.txtQty)
            var txtPrice: KaroTextView = view.findViewById(R.id.txtPrice)
            var txtGst: KaroTextView = view.findViewById(R.id.txtGst)
        }
    }
}
