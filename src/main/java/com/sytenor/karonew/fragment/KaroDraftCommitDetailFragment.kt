/*
 * Shows a read-only summary of a draft purchase commit that arrives as a JSON string argument, and
 * lets admin users open seller drafts for editing. onCreateView binds every label and section
 * layout and parses the "SelObj" argument. Only when that argument carries a "Draft_Obj" does it
 * call setData, which fills the labels, embeds a read-only item list and hides sections according
 * to the draft's is_direct value. The warehouse name and address are filled later, through a
 * service callback. The edit button starts the edit activity with request code 112, and a
 * RESULT_OK for that code is passed to the fragment's listener as "Success".
 */
package com.sytenor.karonew.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.FragmentManager

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroEditPurchaseCommitActivity
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.DateUtility
import com.sytenor.karonew.helpers.ValidateUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.services.DBService.KaroWarehouseService

import org.json.JSONArray
import org.json.JSONObject

class KaroDraftCommitDetailFragment : KaroUIBindBaseFragment() {

    /**
     * Holds the whole parsed argument. mDraftObj points at its nested Draft_Obj object, so keys
     * added to the draft's items in showItemFragment are also present when mSelObj is serialized
     * for the edit screen.
     */
    private var mSelObj: JSONObject = JSONObject()
    private var mDraftObj: JSONObject = JSONObject()
    /**
     * Holds the most recent item list child, which is replaced on each showItemFragment call.
     */
    var mItemListFragment: KaroItemFragment? = null
    private lateinit var mFragmentManager: FragmentManager
    /**
     * Assigned only when the argument contains Draft_Obj; reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mStrFrom: String

    lateinit var mLayoutLspDetail: LinearLayout
    lateinit var mTxtLspName: KaroTextView
    lateinit var mLayoutOtherName: LinearLayout
    lateinit var mTxtOtherName: KaroTextView
    lateinit var mLayoutLspName: LinearLayout
    lateinit var mLayoutWhDetail: LinearLayout
    lateinit var mLayoutRecyclerDetail: LinearLayout
    lateinit var mLayoutVehicleDetail: LinearLayout
    lateinit var mLayoutFreight: LinearLayout
    lateinit var mLayoutSellerInvDetail: LinearLayout
    lateinit var mLayoutKaroInvDetail: LinearLayout
    lateinit var mTxtDiverName: KaroTextView
    lateinit var mTxtDiverNo: KaroTextView
    lateinit var mTxtTransportNo: KaroTextView
    lateinit var mTxtFreight: KaroTextView
    lateinit var mTxtDCNo: KaroTextView
    lateinit var mTxtDCDate: KaroTextView
    lateinit var mTxtWhName: KaroTextView
    lateinit var mTxtWhAddress: KaroTextView
    lateinit var mTxtRecyclerName: KaroTextView
    lateinit var mTxtTruckNo: KaroTextView
    lateinit var mTxtSONo: KaroTextView
    lateinit var mTxtSODate: KaroTextView
    lateinit var mTxtCheckedBy: KaroTextView
    lateinit var mTxtStockFor: KaroTextView
    lateinit var mTxtPONo: KaroTextView
    lateinit var mTxtPODate: KaroTextView
    lateinit var mTxtGrnDate: KaroTextView
    lateinit var mTxtType: KaroTextView
    lateinit var mTxtSellerName: KaroTextView
    lateinit var mTxtSellerType: KaroTextView
    lateinit var mTxtSellerAddress: KaroTextView

    lateinit var mCartArr: JSONArray
    private var mFab: FloatingActionButton? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_draft_commit_detail, container, false)
        try {
            mTxtType = view.findViewById(R.id.txtType)
            mTxtSellerName = view.findViewById(R.id.txtSellerName)
            mTxtSellerType = view.findViewById(R.id.txtSellerType)
            mTxtSellerAddress = view.findViewById(R.id.txtSellerAddress)
            mTxtGrnDate = view.findViewById(R.id.txtGrnDate)

            mLayoutLspDetail = view.findViewById(R.id.lspDetailLayout)
            mLayoutLspName = view.findViewById(R.id.lspNameLayout)
            mTxtLspName = view.findViewById(R.id.txtLspName)
            mLayoutOtherName = view.findViewById(R.id.otherNameLayout)
            mTxtOtherName = view.findViewById(R.id.txtOtherName)

            mLayoutWhDetail = view.findViewById(R.id.warehouseDetailLayout)
            mTxtWhName = view.findViewById(R.id.txWhName)
            mTxtWhAddress = view.findViewById(R.id.txWhAddress)

            mLayoutRecyclerDetail = view.findViewById(R.id.recyclerDetailLayout)
            mTxtRecyclerName = view.findViewById(R.id.txtRecyclerName)

            mLayoutVehicleDetail = view.findViewById(R.id.vehicleDetailLayout)
            mTxtTruckNo = view.findViewById(R.id.txtTruckNumber)
            mTxtDiverName = view.findViewById(R.id.txtDriverName)
            mTxtDiverNo = view.findViewById(R.id.txtDriverNumber)
            mTxtTransportNo = view.findViewById(R.id.txtTransportNo)

            mLayoutFreight = view.findViewById(R.id.frieghtLay)
            mTxtFreight = view.findViewById(R.id.txtFreightCharge)

            mLayoutSellerInvDetail = view.findViewById(R.id.sellerInvDetailLayout)
            mTxtDCNo = view.findViewById(R.id.txtSellerInvNo)
            mTxtDCDate = view.findViewById(R.id.txtSellerInvDate)

            mLayoutKaroInvDetail = view.findViewById(R.id.karoInvDetailLayout)
            mTxtSONo = view.findViewById(R.id.txtKaroInvNo)
            mTxtSODate = view.findViewById(R.id.txtKaroInvDate)
            mTxtStockFor = view.findViewById(R.id.txtStockFor)
            mTxtCheckedBy = view.findViewById(R.id.txtCheckedBy)

            mTxtPONo = view.findViewById(R.id.txtPONo)
            mTxtPODate = view.findViewById(R.id.txtPODate)

            mFab = view.findViewById(R.id.fab)

            mFragmentManager = childFragmentManager
            // Hidden first so that it stays hidden unless the Seller and admin check below makes
            // it visible.
            mFab!!.visibility = View.GONE

            // A missing arguments bundle or malformed JSON throws here. The catch below swallows
            // it, leaving every label unfilled and the button without a click listener.
            val strDetail = arguments!!.getString("SelObj")
            mSelObj = JSONObject(strDetail)
            if (mSelObj.has("Draft_Obj")) {
                mStrFrom = mSelObj.optString(Const.IntentKeys.FROM)

                // The match is exact and case-sensitive, and it also requires the logged-in user
                // to be an admin or a super admin.
                if (mStrFrom.equals("Seller")) {
                    if (KaroAppController.getInstance().isLoggedInUserAdmin() || KaroAppController.getInstance().isLoggedInUserSuperAdmin())
                        mFab!!.visibility = View.VISIBLE
                }

                mDraftObj = mSelObj.optJSONObject("Draft_Obj")
                // Relies on mDraftObj being set on the line above and on every view being bound
                // earlier in this method.
                setData()
            }

            mFab!!.setOnClickListener {
                val intent: Intent = Intent(getMContext()!!, KaroEditPurchaseCommitActivity::class.java)
                intent.putExtra("SelObj", mSelObj.toString())
                // Request code 112 is the value onActivityResult checks for.
                startActivityForResult(intent, 112)
            }

        } catch (ex: Exception) {
            ex.stackTrace
        }

        return view
    }

    /**
     * Set data
     */
    fun setData() {
        try {
            // optString returns "" for a missing key, so absent fields read as empty strings
            // rather than null.
            val strEntityID = mDraftObj.optString("entity_id")
            val strUserID = mDraftObj.optString("user_id")
            val strStateID = mDraftObj.optString("state_id")
            val strCityID = mDraftObj.optString("city_id")
            val strIsStockForNextYear = mDraftObj.optString("is_stock_for_next_year")
            val strDCNo = mDraftObj.optString("seller_invoice_number")
            val strDCDate = mDraftObj.optString("seller_bill_date")
            val strLspID = mDraftObj.optString("lsp_id")
            // The value from lsp_id goes through getString and is later passed to setEntityName as
            // an ID, not as a display name.
            val strLspName = getString(strLspID, "")

            val strOtherName: String = getString(mDraftObj.optString("other_name"), "")

            val strIsDirect = mDraftObj.optString("is_direct")
            val strRecyclerID = mDraftObj.optString("recycler_id")

            val strTruckNo = mDraftObj.optString("truck_number")
            val strDriverName = getString(mDraftObj.optString("driver_name"), "")
            val strDriverNo = getString(mDraftObj.optString("driver_phone_number"), "")
            val strTransportNo = getString(mDraftObj.optString("transportation_number"), "")
            val strFreight = getString(mDraftObj.optString("freight_charges"), "")

            val strWHID = getString(mDraftObj.optString("wh_id"), "")

            val strGrnDate = mDraftObj.optString("transaction_date")

            val strSONo = getString(mDraftObj.optString("so_number"), "")
            val strSODate = getString(mDraftObj.optString("so_date"), "")
            val strAssignTo = getString(mDraftObj.optString("assigned_to"), "")

            val strPONo = mDraftObj.optString("po_number")
            val strPODate = mDraftObj.optString("po_date")

            // The item list is built before any label is set. If cart_item is absent, optJSONArray
            // returns null, the non-null declaration throws, and the catch ends setData with
            // nothing filled.
            val itemArr: JSONArray = mDraftObj.optJSONArray("cart_item")
            showItemFragment(itemArr)

            setEntityName(strEntityID, mTxtSellerName)
            setEntityTypeByID(strEntityID, mTxtSellerType)
            setAddress(mDraftObj, strStateID, strCityID, mTxtSellerAddress)

            var strStockFor = ""
            // Any value other than "0", including an empty one, selects the next year. That is the
            // current financial-year value parsed as an integer plus one, so a current value of 7
            // would show 8. A non-numeric value throws and stops the labels below.
            if (strIsStockForNextYear.equals("0"))
                strStockFor = DateUtility.getCurrentFinancialYearVal()
            else
                strStockFor = (DateUtility.getCurrentFinancialYearVal().toInt() + 1).toString()

            mTxtStockFor.setTxt(strStockFor)
            mTxtDCNo.setTxt(strDCNo)
            mTxtDCDate.setTxt(DateUtility.changeResponseDateToKaroDateFormat(strDCDate))
            mTxtGrnDate.setTxt(DateUtility.changeResponseDateToKaroDateFormat(strGrnDate))

            // Each driver and vehicle field passes the checkStringIsEmpty result to setTxt, with
            // "-" as the second argument.
            mTxtTruckNo.setTxt(ValidateUtility.checkStringIsEmpty(strTruckNo), "-")
            mTxtDiverName.setTxt(ValidateUtility.checkStringIsEmpty(strDriverName), "-")
            mTxtDiverNo.setTxt(ValidateUtility.checkStringIsEmpty(strDriverNo), "-")
            mTxtTransportNo.setTxt(ValidateUtility.checkStringIsEmpty(strTransportNo), "-")

            // Only a non-empty freight gets the Const.Symbols.RUPEE prefix, so "150" shows as that
            // symbol followed by "150". An empty freight shows a plain "0" without the symbol.
            if (strFreight.length > 0)
                mTxtFreight.setTxt(Const.Symbols.RUPEE + strFreight)
            else
                mTxtFreight.setTxt("0")

            /** PO Detail */
            mTxtPONo.setTxt(strPONo)
            mTxtPODate.setTxt(DateUtility.changeResponseDateToKaroDateFormat(strPODate))


            /**SO Detail */
            mTxtSONo.setTxt(strSONo)
            mTxtSODate.setTxt(DateUtility.changeResponseDateToKaroDateFormat(strSODate))
            setUserName(strAssignTo, mTxtCheckedBy)

            // is_direct picks the layout: "0" is LSP and "1" is Seller, both with a warehouse
            // lookup, and "2" is Direct with recycler details. Any other value matches no branch,
            // so the type label stays unset and every section stays as inflated.
            when (strIsDirect) {
                "0" -> {
                    mTxtType.setTxt("LSP")
                    hideView(mLayoutRecyclerDetail)
                    hideView(mLayoutFreight)
                    hideView(mLayoutKaroInvDetail)
                    // A non-empty other_name takes the place of the LSP name, and only one of the
                    // two name rows is kept.
                    if (strOtherName.length > 0) {
                        //set other name
                        hideView(mLayoutLspName)
                        mTxtOtherName.setTxt(strOtherName)
                    } else {
                        hideView(mLayoutOtherName)
                        setEntityName(strLspName, mTxtLspName)
                    }

                    // The warehouse labels are filled only when the service callback succeeds.
                    getWhNameAndAddress(strWHID)
                }
                "1" -> {
                    mTxtType.setTxt("Seller")
                    hideView(mLayoutLspDetail)
                    hideView(mLayoutRecyclerDetail)
                    hideView(mLayoutKaroInvDetail)

                    getWhNameAndAddress(strWHID)
                }
                "2" -> {
                    mTxtType.setTxt("Direct")
                    // The Direct case makes no warehouse lookup, so the warehouse labels stay
                    // unfilled while their section is hidden.
                    hideView(mLayoutWhDetail)
                    hideView(mLayoutFreight)
                    setEntityName(strRecyclerID, mTxtRecyclerName)
                    if (strOtherName.length > 0) {
                        //set other name
                        hideView(mLayoutLspName)
                        mTxtOtherName.setTxt(strOtherName)
                    } else {
                        hideView(mLayoutOtherName)
                        setEntityName(strLspName, mTxtLspName)
                    }
                }
            }


        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    fun getWhNameAndAddress(whID: String) {
        // getMContext()!! throws if the fragment has no context. onSuccess casts the result to
        // JSONObject, and nothing in this method catches a failed cast.
        KaroWarehouseService(getMContext()!!).getWarehouseByID(whID, getMContext()!!, object : KaroIResponseHandler {
            override fun onSuccess(data: Any) {
                val obj: JSONObject = data as JSONObject
                mTxtWhName.setTxt(getWarehouseNameFromObj(obj))
                setWarehouseAddressFromObj(obj, mTxtWhAddress)
            }

            // A failure or an empty result leaves the warehouse labels as they are.
            override fun onFail(data: Any) {
            }

            override fun onNoData(data: Any) {
            }
        })
    }

    /**
     * Show Items
     */
    fun showItemFragment(mItemArr: JSONArray) {
        try {

            // Each item is changed in place. An item with "price" "10" and "gst" "18" gains
            // "actual_price" "10" and "seller_gst_percentage" "18". An element that is not an
            // object throws, and the catch below skips showing the list.
            for (i in 0 until mItemArr.length()) {
                val objVal: JSONObject = mItemArr.optJSONObject(i)
                objVal.put("actual_price", objVal.optString("price"))
                objVal.put("seller_gst_percentage", objVal.optString("gst"))
            }

            mItemListFragment = KaroItemFragment()
            val bundle = Bundle()
            // The array is serialized after the loop, so the item fragment receives the added
            // keys.
            bundle.putString("ItemArr", mItemArr.toString())
            // These strings and the read-only flag are passed to KaroItemFragment unchanged.
            bundle.putString("Editable", "0,0,0")
            bundle.putString("Show", "1,1,1,1")
            bundle.putBoolean("IsReadOnly", true)
            mItemListFragment!!.arguments = bundle
            // The child fragment manager places the item list inside this fragment's own
            // itemsFrame container, replacing any item list already there.
            val transaction = mFragmentManager.beginTransaction()
            transaction.replace(R.id.itemsFrame, mItemListFragment!!)
                    .commit()
        } catch (ex: Exception) {
            ex.stackTrace
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the edit launch is forwarded. Cancellation is ignored, and this
        // fragment does not reload its own labels here. getMListener()!! throws if no listener is
        // set.
        if (requestCode == 112 && resultCode == Activity.RESULT_OK) {
            getMListener()!!.onClick("Success")
        }
    }


}
