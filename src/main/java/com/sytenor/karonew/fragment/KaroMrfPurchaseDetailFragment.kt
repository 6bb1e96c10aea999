/*
 * Shows the details of one purchase record that arrives as a JSON string in the fragment
 * arguments, under "SelObj", together with a mode string under "From". onCreateView binds the
 * views and reads both arguments, and onActivityCreated then calls setData, which fills the header
 * fields, looks up names and the vendor address through base-class helpers, and feeds the record's
 * "detail" array to the inner ListAdapter. In the "MRF_INWARD_POE" mode, setData also nests a
 * KaroPoeUploadFragment in the child fragment manager. The "all POE" text then opens
 * KaroAllPoeListActivity with that fragment's current document list. mSelObj, mStrFrom and
 * mPOEUploadFragment are the state shared between these steps.
 */
package com.sytenor.karonew.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroAllPoeListActivity
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.DateUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.ValidateUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.models.KaroPOEModel

import java.io.Serializable
import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

/**
 * Read-only detail screen; every view is bound in onCreateView, so setData must not run before it.
 */
class KaroMrfPurchaseDetailFragment : KaroUIBindBaseFragment() {
    /**
     * Mode taken from the "From" argument: "MRF_INWARD" hides the POE section, "MRF_INWARD_POE"
     * adds the upload fragment, and any other value does neither.
     */
    var mStrFrom = ""
    private var mListArray = JSONArray()
    lateinit var txInvNo: KaroTextView
    lateinit var txtInvDate: KaroTextView
    lateinit var txtGrnDate: KaroTextView
    lateinit var mTxtPoNo: KaroTextView
    lateinit var mTxtPoDate: KaroTextView
    lateinit var txtMrf: KaroTextView
    lateinit var txtSourceType: KaroTextView
    lateinit var txtSourceName: KaroTextView
    lateinit var txtAddress: KaroTextView
    lateinit var mVendorNameLayout: LinearLayout
    lateinit var otherNameLayout: LinearLayout
    lateinit var txtName: KaroTextView
    lateinit var txtPaidStatus: KaroTextView
    lateinit var mPaymentLayout: LinearLayout
    lateinit var txtPaidThrough: KaroTextView
    lateinit var txtRefNumber: KaroTextView
    lateinit var txtRefDate: KaroTextView
    lateinit var txtPaidAmount: KaroTextView
    lateinit var txtGateNo: KaroTextView
    lateinit var txtReceivedBy: KaroTextView
    lateinit var txtTruckNumber: KaroTextView
    lateinit var txtDriverName: KaroTextView
    lateinit var txtDriverNumber: KaroTextView
    lateinit var txtLoading: KaroTextView
    lateinit var txtUnLoading: KaroTextView
    lateinit var txtFreight: KaroTextView
    lateinit var txtDangerous: KaroTextView
    lateinit var mRecyclerView: RecyclerView
    lateinit var mPOEDetailLay: LinearLayout
    /**
     * Stays an empty object if no arguments were given, so every optString lookup in setData then
     * returns an empty string and each field shows its fallback.
     */
    private var mSelObj = JSONObject()
    var mAdapter: ListAdapter? = null
    lateinit var mTxtAllPoe: KaroTextView
    private lateinit var mFragmentManager: FragmentManager
    /**
     * Set only by showPOEFragment, so in every other mode it stays null and the "all POE" click
     * does nothing.
     */
    var mPOEUploadFragment: KaroPoeUploadFragment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_mrf_purchase_detail, container, false)
        try {
            txInvNo = view.findViewById(R.id.txInvNo)
            txtInvDate = view.findViewById(R.id.txtInvDate)
            txtGrnDate = view.findViewById(R.id.txtGrnDate)
            mTxtPoNo = view.findViewById(R.id.txtPoNo)
            mTxtPoDate = view.findViewById(R.id.txtPoDate)
            txtMrf = view.findViewById(R.id.txtMrf)
            txtSourceType = view.findViewById(R.id.txtSourceType)
            txtSourceName = view.findViewById(R.id.txtSourceName)
            txtAddress = view.findViewById(R.id.txtAddress)
            mVendorNameLayout = view.findViewById(R.id.vendorNameLayout)
            otherNameLayout = view.findViewById(R.id.otherNameLayout)
            txtName = view.findViewById(R.id.txtName)
            txtPaidStatus = view.findViewById(R.id.txtPaidStatus)
            mPaymentLayout = view.findViewById(R.id.paymentLayout)
            txtPaidThrough = view.findViewById(R.id.txtPaidThrough)
            txtRefNumber = view.findViewById(R.id.txtRefNumber)
            txtRefDate = view.findViewById(R.id.txtRefDate)
            txtPaidAmount = view.findViewById(R.id.txtPaidAmount)
            txtGateNo = view.findViewById(R.id.txtGateNo)
            txtReceivedBy = view.findViewById(R.id.txtReceivedBy)
            txtTruckNumber = view.findViewById(R.id.txtTruckNumber)
            txtDriverName = view.findViewById(R.id.txtDriverName)
            txtDriverNumber = view.findViewById(R.id.txtDriverNumber)
            txtLoading = view.findViewById(R.id.txtLoading)
            txtUnLoading = view.findViewById(R.id.txtUnLoading)
            txtFreight = view.findViewById(R.id.txtFreight)
            txtDangerous = view.findViewById(R.id.txtDangerous)
            mRecyclerView = view.findViewById(R.id.list)
            mPOEDetailLay = view.findViewById(R.id.poeDetailLayout)
            mTxtAllPoe = view.findViewById(R.id.txtAllPoe)
            // The child manager nests the upload fragment inside this fragment's own poeFrame
            // container rather than the activity's.
            mFragmentManager = childFragmentManager
            val bundle = this.arguments
            if (bundle != null) {
                // A missing "From" key makes the non-null assertion throw, and the catch at the
                // end then skips the mode check and the click listener below.
                mStrFrom = bundle.getString("From")!!
                // Malformed JSON throws before the assignment, so mSelObj keeps its empty default.
                mSelObj = JSONObject(bundle.getString("SelObj"))
            }
            if (mStrFrom.equals("MRF_INWARD")){
                hideView(mPOEDetailLay)
            }
            mTxtAllPoe.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Before showPOEFragment has run there is no document list to show, so the
                    // click is ignored.
                    if (mPOEUploadFragment != null) {
                        // The list is read at click time, so it includes whatever documents the
                        // upload fragment holds at that moment.
                        val mDocList: ArrayList<KaroPOEModel> = mPOEUploadFragment!!.mDocList

                        val test = Intent(mContext!!, KaroAllPoeListActivity::class.java)
                        // The list travels as a Serializable extra under "DocModel", and request
                        // code 111 tags the result of the activity.
                        test.putExtra("DocModel", mDocList as Serializable)
                        startActivityForResult(test, 111)
                    }
                }

            })
        } catch (e: Exception) {
            // Exceptions are swallowed, so a failure part-way leaves the later lateinit views
            // unassigned while the inflated view is still returned.
            e.stackTrace
        }
        return view
    }

    /**
     * Runs after onCreateView, so the bound views and the parsed mSelObj are ready when setData
     * reads them.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setData()
    }

    @SuppressLint("SetTextI18n")
    fun setData() {
        try {
            val billNumber = getString(mSelObj.optString("bill_number"), "-")
            val billDate = getString(mSelObj.optString("bill_date"), "-")
            val grnDate = getString(mSelObj.optString("grn_date"), "-")
            val mrfId = getString(mSelObj.optString("mrf_id"), "")
            val vendorId = getString(mSelObj.optString("vendor_id"), "")
            val vendorName = getString(mSelObj.optString("vendor_name"), "-")
            val isPaid = getString(mSelObj.optString("is_paid"), "")
            val paidBy = getString(mSelObj.optString("paid_by"), "")
            val refNumber = getString(mSelObj.optString("ref_number"), "-")
            val refDate = getString(mSelObj.optString("ref_date"), "-")
            val paidAmount = getString(mSelObj.optString("paid_amount"), "-")
            val gateId = getString(mSelObj.optString("gate_id"), "")
            val receivedBy = getString(mSelObj.optString("received_by"), "")
            val truckNumber = getString(mSelObj.optString("truck_number"), "-")
            val driverName = getString(mSelObj.optString("driver_name"), "-")
            val driverNumber = getString(mSelObj.optString("driver_number"), "-")
            val isDangerous = getString(mSelObj.optString("is_dangerous"), "0")
            val poNumber = getString(mSelObj.optString("po_number"), "-")
            val poDate = getString(mSelObj.optString("po_date"), "-")
            val loadingCharges = getString(mSelObj.optString("loading_charges"), "-")
            val unloadingCharges = getString(mSelObj.optString("unloading_charges"), "-")
            val freightCharges = getString(mSelObj.optString("freight_charges"), "-")
            // A known vendor shows its entity name and address; otherwise the free-text name is shown
            if (!vendorId.equals("") && !vendorId.equals("null")) {
                hideView(otherNameLayout)
                setEntityName(vendorId, txtSourceName)
                // The address is filled in asynchronously when the lookup answers: onNoData shows
                // "-" and onFail leaves the field blank.
                getEntityObj(vendorId, object : KaroIResponseHandler {
                    override fun onSuccess(data: Any) {
                        val obj = (data as JSONObject)
                        setAddress(obj, "", "", txtAddress)
                    }

                    override fun onNoData(data: Any) {
                        txtAddress.setTxt("-")
                    }

                    override fun onFail(data: Any) {
                        txtAddress.setTxt("")
                    }

                })
            } else {
                hideView(mVendorNameLayout)
                txtName.setTxt(vendorName)
            }
            txtGrnDate.setTxt(DateUtility.changeResponseDateToKaroDateFormat(grnDate))
            setGateNameById(gateId, txtGateNo)
            setUserName(receivedBy, txtReceivedBy)
            txtTruckNumber.setTxt(ValidateUtility.checkStringIsEmpty(truckNumber), "-")
            txtDriverName.setTxt(ValidateUtility.checkStringIsEmpty(driverName), "-")
            txtDriverNumber.setTxt(ValidateUtility.checkStringIsEmpty(driverNumber), "-")
            txtLoading.setTxt(ValidateUtility.checkStringIsEmpty(loadingCharges), "-")
            txtUnLoading.setTxt(ValidateUtility.checkStringIsEmpty(unloadingCharges), "-")
            txtFreight.setTxt(ValidateUtility.checkStringIsEmpty(freightCharges), "-")
            // Only the exact string "0" shows "No"; "1", "" or "null" all show "Yes". A missing
            // key falls back to "0", so it shows "No".
            if (isDangerous.equals("0")) {
                txtDangerous.setTxt("No")
            } else {
                txtDangerous.setTxt("Yes")
            }
            txInvNo.setTxt(billNumber)
            txtInvDate.setTxt(DateUtility.changeResponseDateToKaroDateFormat(billDate))
            mTxtPoNo.setTxt(poNumber)
            mTxtPoDate.setTxt(DateUtility.changeResponseDateToKaroDateFormat(poDate))
            setEntityName(mrfId, txtMrf)
            // Here the fallback is "", not "0", so a missing "is_paid" key takes the else branch
            // and shows "Yes" with the payment block visible.
            if (isPaid.equals("0")) {
                hideView(mPaymentLayout)
                txtPaidStatus.setTxt("No")
            } else {
                txtPaidStatus.setTxt("Yes")
                setPaymentOption(paidBy, txtPaidThrough)
                txtRefNumber.setTxt(refNumber)
                txtRefDate.setTxt(DateUtility.changeResponseDateToKaroDateFormat(refDate))
                // Prefixes the amount with the rupee symbol and a space, so a paid_amount of
                // "1500" is shown as that symbol followed by " 1500".
                txtPaidAmount.setTxt(Const.Symbols.RUPEE + " " + paidAmount)
            }
            // optJSONArray returns null when "detail" is missing or is not an array. ListAdapter
            // takes a non-null array, so that case shows an empty list instead.
            val jsonArr = mSelObj.optJSONArray("detail")
            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!, 1)
            mAdapter = ListAdapter(jsonArr ?: JSONArray())
            mRecyclerView.adapter = mAdapter
            // Runs last, so an exception anywhere earlier in setData also prevents the upload
            // fragment from being added.
            if (mStrFrom.equals("MRF_INWARD_POE")) {
                showPOEFragment()
            }
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    fun showPOEFragment() {
        try {
            // The child manager restores its fragments after recreation, so an existing instance
            // in poeFrame is reused instead of stacking a second one.
            val existing = mFragmentManager.findFragmentById(R.id.poeFrame)
            if (existing is KaroPoeUploadFragment) {
                mPOEUploadFragment = existing
                return
            }
            val fragment = KaroPoeUploadFragment()
            mPOEUploadFragment = fragment
            val args = Bundle()
            args.putString(Const.IntentKeys.FROM, mStrFrom)
            // The upload fragment gets the same record as JSON text and is opened editable, not in
            // verification mode.
            args.putString("SelObj", mSelObj.toString())
            args.putBoolean("IsReadOnly", false)
            args.putBoolean("IsVerification", false)
            fragment.arguments = args
            val transaction = mFragmentManager.beginTransaction()
            // commit() is applied later, but mPOEUploadFragment already holds the new instance, so
            // a repeat call finds it through findFragmentById only after the transaction has run.
            transaction.add(R.id.poeFrame, fragment).commit()
        } catch (e: Exception) {

        }
    }

    /**
     * One row per element of jsonArr. It is an inner class so that it can reach the fragment's
     * mContext and the base-class lookup helpers.
     */
    inner class ListAdapter(var jsonArr: JSONArray) : RecyclerView.Adapter<ListAdapter.ViewHolder>() {

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var txtCategoryName: KaroTextView = view.findViewById(R.id.txtCategoryName)
            var imgCategory: ImageView = view.findViewById(R.id.imgCategory)
            var txtAdQty: KaroTextView = view.findViewById(R.id.txtAdQty)
            var txtRecQty: KaroTextView = view.findViewById(R.id.txtRecQty)
            var txtPrice: KaroTextView = view.findViewById(R.id.txtPrice)
            var txtGst: KaroTextView = view.findViewById(R.id.txtGst)
        }

        /**
         * Only swaps the array; the RecyclerView redraws only after the caller notifies the
         * adapter of the change.
         */
        fun setData(array: JSONArray) {
            jsonArr = array
        }

        @SuppressLint("SetTextI18n")
        override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ViewHolder {
            // attachToRoot is false because the RecyclerView attaches the row itself; the parent
            // is passed only for its layout parameters.
            val view = LayoutInflater.from(mContext).inflate(R.layout.template_mrf_purchase_item, viewGroup, false)
            return ViewHolder(view)
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                // A non-object element gives null here. The optString call below then throws, and
                // the catch leaves the recycled row showing its previous values.
                val jsonObj = jsonArr.optJSONObject(position)
                val itemId = jsonObj.optString("item_id")
                val advQty = jsonObj.optString("adv_quantity")
                val recQty = jsonObj.optString("rec_quantity")
                val rate = jsonObj.optString("rate")
                val gst = jsonObj.optString("gst")
                // The item id drives both the category name and the image lookups; quantities,
                // rate and GST are formatted by the base-class setters.
                setMRFCategoryName(itemId, holder.txtCategoryName)
                setMRFCategoryImage(itemId, holder.imgCategory)
                setQty(advQty, holder.txtAdQty)
                setQty(recQty, holder.txtRecQty)
                setPrice(rate, holder.txtPrice)
                setGst(gst, holder.txtGst)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun getItemCount(): Int {
            // An empty or missing "detail" array gives zero and therefore an empty list.
            return jsonArr.length()
        }
    }
}
