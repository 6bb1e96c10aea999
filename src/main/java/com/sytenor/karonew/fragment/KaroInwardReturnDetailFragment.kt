/*
 * Shows one inward return record, passed to the fragment as a JSON string under the argument
 * "SelObj". onCreateView binds every view, parses that string into mSelObj and then calls setData.
 * setData fills the invoice, date, transport and remark text directly. Seller address and
 * warehouse details arrive through KaroIResponseHandler callbacks, and the "items" array feeds the
 * total quantity and the RecyclerView adapter. Each step catches and prints its own exceptions, so
 * a failure leaves the remaining views unfilled rather than crashing.
 */
package com.sytenor.karonew.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.sytenor.karonew.R
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.services.DBService.KaroWarehouseService

import org.json.JSONArray
import org.json.JSONObject

public class KaroInwardReturnDetailFragment : KaroUIBindBaseFragment() {
    lateinit var mTxtInvoiceNum: KaroTextView
    lateinit var mTxtInvoiceDate: KaroTextView
    lateinit var mTxtReturnDate: KaroTextView
    lateinit var mTxtSellerName: KaroTextView
    lateinit var mTxtSellerAddress: KaroTextView
    lateinit var mLogisticLayout: LinearLayout
    lateinit var mTxtLspName: KaroTextView
    lateinit var mTxtOtherName: KaroTextView
    lateinit var mOtherNameLayout: LinearLayout
    lateinit var mTxtWarehouseName: KaroTextView
    lateinit var mTxtWarehouseAddress: KaroTextView
    lateinit var mTxtTruckNum: KaroTextView
    lateinit var mTxtDriverName: KaroTextView
    lateinit var mTxtDriveNum: KaroTextView
    lateinit var mTxtTransportNo: KaroTextView
    lateinit var mTxtRemarks: KaroTextView
    lateinit var mTxtItemTitle: KaroTextView
    lateinit var mTxtTotalQty: KaroTextView

    lateinit var mRecyclerView: RecyclerView

    /**
     * Item rows of the return. The adapter reads both its count and its rows from here, so setData
     * replaces this array before it attaches the adapter.
     */
    var mItemArr: JSONArray = JSONArray()

    var mItemAdapter: ItemAdapter? = null

    var mSelObj: JSONObject = JSONObject()
    /**
     * Sum of the items' "quantity" values, set by getTotalReturnableQty and shown with a " Kgs"
     * suffix.
     */
    var mTotalQty: Float = 0f
    override fun onCreateView(
        inflater: LayoutInflater, container:
        ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        var view = inflater.inflate(R.layout.fragment_inward_return_detail, container, false)

        try {
            mTxtInvoiceNum = view.findViewById(R.id.txtInvoiceNum)
            mTxtInvoiceDate = view.findViewById(R.id.txtInvoiceDate)
            mTxtReturnDate = view.findViewById(R.id.txtReturnDate)
            mTxtSellerName = view.findViewById(R.id.txtSellerName)
            mTxtSellerAddress = view.findViewById(R.id.txtSellerAddress)
            mLogisticLayout = view.findViewById(R.id.logisticLayout)
            mTxtLspName = view.findViewById(R.id.txtLspName)
            mTxtOtherName = view.findViewById(R.id.txtOtherName)
            mOtherNameLayout = view.findViewById(R.id.otherNameLayout)
            mTxtWarehouseName = view.findViewById(R.id.txtWarehouseName)
            mTxtWarehouseAddress = view.findViewById(R.id.txtWarehouseAddress)
            mTxtTruckNum = view.findViewById(R.id.txtTruckNum)
            mTxtDriverName = view.findViewById(R.id.txtDriverName)
            mTxtDriveNum = view.findViewById(R.id.txtDriveNum)
            mTxtTransportNo = view.findViewById(R.id.txtTransportNo)
            mTxtRemarks = view.findViewById(R.id.txtRemarks)
            mTxtItemTitle = view.findViewById(R.id.txtItemTitle)
            mTxtTotalQty = view.findViewById(R.id.txtTotalQty)

            mRecyclerView = view.findViewById(R.id.list)


            // arguments!! throws when the fragment has no arguments, and JSONObject throws on a
            // null or malformed string; either is caught below, and the inflated view is returned
            // with nothing filled in.
            var objStr = arguments!!.getString("SelObj")
            mSelObj = JSONObject(objStr)

            // This runs only after every findViewById above, because setData writes into the
            // lateinit views and would throw on any that are still unassigned.
            setData()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return view
    }

    fun setData() {
        try {
            // If "seller_bill" is absent, optJSONObject gives null and the next line throws, which
            // skips all of setData.
            var sellerBillObj = mSelObj.optJSONObject("seller_bill")
            var invoiceNum = sellerBillObj.optString("updated_bill_number")
            var invoiceDate = sellerBillObj.optString("bill_date")
            var returnDate = mSelObj.optString("return_date")

            var sellerID = sellerBillObj.optString("entity_id")

            //logistic details
            var lspID = mSelObj.optString("lsp_id")
            // The lsp_id goes through getString with an empty fallback; further down, whether the
            // result is empty decides which logistics row stays visible.
            var lspName = getString(lspID, "")
            var otherLspName = mSelObj.optString("other_lsp")
            otherLspName = getString(otherLspName, "")

            var pickupOrderObj = sellerBillObj.optJSONObject("pickup_request")
            var whID = pickupOrderObj.optString("wh_id")


            var truckNum = mSelObj.optString("truck_number")
            // The transport and remark fields pass "-" as the fallback, whereas the logistics
            // fields pass "".
            truckNum = getString(truckNum, "-")
            var driverName = mSelObj.optString("driver_name")
            driverName = getString(driverName, "-")
            var driverNum = mSelObj.optString("driver_number")
            driverNum = getString(driverNum, "-")

            var remarks = mSelObj.optString("remarks")
            remarks = getString(remarks, "-")

            mTxtInvoiceNum.setTxt(invoiceNum)
            mTxtInvoiceDate.setTxt(setDate(invoiceDate))
            mTxtReturnDate.setTxt(setDate(returnDate))

            //set seller
            setEntityName(sellerID, mTxtSellerName)
            // The seller address is built from the entity object handed to onSuccess, together
            // with its state_id and city_id. onFail and onNoData do nothing, so on those paths the
            // address view keeps its layout text.
            getEntityObj(sellerID, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    var sellerObj = data as JSONObject
                    var sellerState = sellerObj.optString("state_id")
                    var sellerCity = sellerObj.optString("city_id")
                    setAddress(sellerObj, sellerState, sellerCity, mTxtSellerAddress)
                }

                override fun onFail(data: Any) {

                }

                override fun onNoData(data: Any) {

                }

            })


            // Example: if lsp_id is missing, lspName is "", so the whole logistics layout is
            // hidden and other_lsp is shown instead. Otherwise the other-name row is hidden and
            // the name is resolved from lspName.
            if (lspName.length == 0) {
                hideView(mLogisticLayout)
                mTxtOtherName.setTxt(otherLspName)
            } else {
                hideView(mOtherNameLayout)
                setEntityName(lspName, mTxtLspName)
            }

            // The warehouse id is read from seller_bill.pickup_request.wh_id. mContext!! throws if
            // the context is not set, which skips the transport, remark and item steps.
            KaroWarehouseService(mContext!!).getWarehouseByID(whID,
                mContext!!, object : KaroIResponseHandler {
                    override fun onSuccess(data: Any) {
                        var whObj = data as JSONObject
                        mTxtWarehouseName.setTxt(getWarehouseNameFromObj(whObj))
                        setWarehouseAddressFromObj(whObj, mTxtWarehouseAddress)
                    }

                    override fun onFail(data: Any) {

                    }

                    override fun onNoData(data: Any) {

                    }

                })

            //Transportation Details
            mTxtTruckNum.setTxt(truckNum)
            mTxtDriverName.setTxt(driverName)
            mTxtDriveNum.setTxt(driverNum)

            mTxtRemarks.setTxt(remarks)

            // If "items" is missing, optJSONArray gives null, and assigning it to this non-null
            // property throws, so the total, the title and the list are not set.
            mItemArr = mSelObj.optJSONArray("items")
            // The total must be computed before setItemTitle, which displays mTotalQty.
            mTotalQty = getTotalReturnableQty(mItemArr)
            setItemTitle()

            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!)
            mItemAdapter = ItemAdapter()
            mRecyclerView.adapter = mItemAdapter

            // During onCreateView the fragment's view is still null, because it has not been
            // returned yet, so the RecyclerView's root view is used instead.
            showListView(view ?: mRecyclerView.rootView)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Adds each item's "quantity" as a float; for example, "2.5" and "3" give 5.5. A non-numeric
     * or empty quantity, or a missing object, throws; the empty catch then returns the sum of the
     * items before it.
     */
    fun getTotalReturnableQty(cartArr: JSONArray): Float {
        var qty = 0f
        try {
            for (i in 0 until cartArr.length()) {
                var cartObj = cartArr.optJSONObject(i)
                var returnQty = cartObj.optString("quantity")
                qty += returnQty.toFloat()
            }
        } catch (e: Exception) {
        }
        return qty
    }

    fun setItemTitle() {
        // The item count is wrapped in a coloured font tag; with three items the text reads
        // Total(<font color='#e00557'>3</font>) items.
        var itemTitle = "Total(<font color='#e00557'>" + mItemArr.length() + "</font>) items"
        mTxtItemTitle.setTxt(itemTitle)
        // Formats the total with KaroUtility.getNumberFormat and appends the unit.
        var qtyTxt= KaroUtility.getNumberFormat(mTotalQty)
        mTxtTotalQty.setTxt(qtyTxt+" Kgs")
    }


    inner class ItemAdapter() :
        RecyclerView.Adapter<ItemAdapter.ViewHolder>() {

        /**
         * The second parameter is the view type, despite its name; every row uses the same layout.
         */
        override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ItemAdapter.ViewHolder {
            val v = LayoutInflater.from(context)
                .inflate(R.layout.template_inward_return_item_detail, viewGroup, false)
            return ViewHolder(v)
        }

        /**
         * Each row is read from mItemArr by adapter position. If a row fails, the error is printed
         * and that holder keeps whatever a previous bind put in it.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                var itemObj = mItemArr.optJSONObject(position)
                // The quantity filter is applied on every bind, before setQty writes the value.
                LayoutUtility.setQtyFilter(holder.qty)

                var subCatID = itemObj.optString("category_id")
                var quantity = itemObj.optString("quantity")

                // The same category_id resolves both the row's category name and its image.
                setSubcategoryWithParent(subCatID, holder.categoryName)
                setCategoryImage(subCatID, holder.categoryImage)
                setQty(quantity, holder.qty)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun getItemCount(): Int {
            return mItemArr.length()
        }

        /**
         * Looks up the three row views once, when the row layout is inflated, so later binds reuse
         * them.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var categoryName: KaroTextView
            var categoryImage: ImageView
            var qty: KaroTextView

            init {
                categoryName = itemView.findViewById(R.id.txtCategoryName)
                categoryImage = itemView.findViewById(R.id.imgCategory)
                qty = itemView.findViewById(R.id.txtQty)

            }
        }
    }
}
