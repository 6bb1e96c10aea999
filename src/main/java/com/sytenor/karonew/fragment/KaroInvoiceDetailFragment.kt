/*
 * Shows one invoice, passed as a JSON string in the fragment arguments: header fields, the
 * warehouse or MRF, the GRN date, dispatch details and the seller, plus child fragments for line
 * items and debit/credit entries. onCreateView binds the views and reads the arguments, then
 * onActivityCreated calls setData, which fills the views from mSelObj and starts asynchronous
 * warehouse and debit/credit lookups. showItemFragment merges GRN quantities into mItemArr before
 * handing it on. The FAB opens an edit screen with request code 112, and an OK result is passed on
 * through mListener, while the options menu offers viewing or downloading the PDF.
 */
package com.sytenor.karonew.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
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
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.helpers.ValidateUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.services.DBService.KaroInvoiceService
import com.sytenor.karonew.services.DBService.KaroWarehouseService

import org.json.JSONArray
import org.json.JSONObject

class KaroInvoiceDetailFragment : KaroUIBindBaseFragment() {
    /**
     * Nullable and only made visible for an "Invoice" opened by an admin or super admin; its click
     * listener sends mSelObj to the edit activity.
     */
    private var mFab: FloatingActionButton? = null
    lateinit var mWarehouseLayout : LinearLayout
    lateinit var mDbCrDetailLayout : LinearLayout
    /**
     * Starts empty and is replaced by the parsed "SelObj" argument in onCreateView; every later
     * step reads from it, and the FAB click writes a FROM key into it before sending it on.
     */
    var mSelObj = JSONObject()
    lateinit var mTxtInvNo: KaroTextView
    lateinit var mTxtInvDate: KaroTextView
    lateinit var mTxtSONo: KaroTextView
    lateinit var mTxtSODate: KaroTextView
    lateinit var mTxtGRNDate: KaroTextView
    lateinit var mTxtWHName: KaroTextView
    lateinit var mTxtWHAddress: KaroTextView
    lateinit var mTxtRecyclerName: KaroTextView
    lateinit var mGRNLay: LinearLayout
    lateinit var mTxtWarehouseHeadName: KaroTextView
    var mItemFragment: KaroOutwardItemFragment? = null
    var mDebitCreditFragment: KaroDebitCreditItemFragment? = null
    /**
     * Filled from the invoice's "invoice_detail" array in setData; showItemFragment adds
     * "recycler_quantity" to its objects before passing it on.
     */
    var mItemArr = JSONArray()
    lateinit var mFragmentManager: FragmentManager
    /**
     * The FROM argument; "Invoice", "MRF_INVOICE" and the PENDING and UPDATED movement constants
     * each switch parts of the screen on or off.
     */
    var mStrFrom = ""
    /**
     * Set only in setData from "invoice_id", so the debit/credit request and both PDF actions
     * depend on setData having run first.
     */
    var mStrInvID = ""
    // Dispatch detail
    lateinit var mTxtTruckNo: KaroTextView
    lateinit var mTxtDriverName: KaroTextView
    lateinit var mTxtDriverNo: KaroTextView
    lateinit var mTxtTransportNo: KaroTextView
    lateinit var mTxtLSPName: KaroTextView
    lateinit var mTxtSellerName: KaroTextView

    lateinit var mLayoutDriverNo: LinearLayout
    lateinit var mLayoutSellerName: LinearLayout
    /**
     * When true, and the invoice has a warehouse, the download item is hidden and only the PDF
     * view item stays.
     */
    var mIsPDFVisible = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_invoice_detail, container, false)
        try {
            mTxtInvNo = view.findViewById(R.id.txtInvNo)
            mTxtInvDate = view.findViewById(R.id.txtInvDate)
            mTxtSONo = view.findViewById(R.id.txtSONo)
            mTxtSODate = view.findViewById(R.id.txtSODate)
            mTxtGRNDate = view.findViewById(R.id.txtGRNDate)
            mTxtWHName = view.findViewById(R.id.txtWarehouseName)
            mTxtWHAddress = view.findViewById(R.id.txtWarehouseAddress)
            mTxtRecyclerName = view.findViewById(R.id.txtRecyclerName)
            mGRNLay = view.findViewById(R.id.grnLayout)
            mDbCrDetailLayout = view.findViewById(R.id.dbCrDetailLayout)
            mWarehouseLayout = view.findViewById(R.id.warehouseLayout)

            mTxtTruckNo = view.findViewById(R.id.txtTruckNum)
            mTxtDriverName = view.findViewById(R.id.txtDriverName)
            mTxtDriverNo = view.findViewById(R.id.txtDriveNum)
            mTxtTransportNo = view.findViewById(R.id.txtTransportNo)
            mTxtLSPName = view.findViewById(R.id.txtLspName)
            mLayoutSellerName = view.findViewById(R.id.layoutSellerName)
            mTxtWarehouseHeadName = view.findViewById(R.id.warehouseHeadName)
            mTxtSellerName = view.findViewById(R.id.txtSellerName)
            mLayoutDriverNo = view.findViewById(R.id.driverNoLayout)


            mFab  = view.findViewById(R.id.fab)

            // If the arguments are missing, the exception is caught below, the click listener is
            // never attached and mSelObj stays an empty object; the views are already bound by
            // this point, so setData can still run.
            mSelObj = JSONObject(arguments!!.getString("SelObj"))
            mStrFrom = arguments!!.getString(Const.IntentKeys.FROM,"")

            // In every other case the FAB keeps the visibility the layout gives it.
            if (mStrFrom.equals("Invoice") &&
                (KaroAppController.getInstance().isLoggedInUserAdmin() ||
                        KaroAppController.getInstance().isLoggedInUserSuperAdmin()))
                mFab!!.visibility = View.VISIBLE

            mIsPDFVisible = arguments!!.getBoolean("PDFVisible", false)
            // The child manager nests the item and debit/credit fragments inside this fragment's
            // view, so they go away with it.
            mFragmentManager = childFragmentManager

            mFab!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    Intent(mContext!!, KaroEditPurchaseCommitActivity::class.java).also {
                        mSelObj.put(Const.IntentKeys.FROM,"Invoice")
                        if (mSelObj != null) {
                            it.putExtra("SelObj", mSelObj.toString())
                        }
                        // The request code 112 is the one onActivityResult checks for.
                        startActivityForResult(it,112)
                    }
                }
            })
        } catch (e: Exception) {
            e.stackTrace
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            // setData must run after onCreateView, because it uses the lateinit views bound there
            // and the arguments parsed there.
            setData()
        } catch (E: Exception) {
        }
    }

    fun setData() {
        try {
            // Producers never see the driver number row.
            if (KaroAppController.getInstance().isProducerLoggedIn())
                mLayoutDriverNo.visibility = View.GONE

            // Both rows start hidden and are shown again further down only when their conditions
            // hold.
            mDbCrDetailLayout.visibility = View.GONE
            mLayoutSellerName.visibility = View.GONE

            val strRecyclerID = mSelObj.optString("recycler_id")
            // An empty wh_id selects the MRF layout: with wh_id "" the heading reads "MRF", the
            // name comes from mrf_id and the address is hidden.
            val strWH = getString(mSelObj.optString("wh_id"),"")
            val strInvoiceDate = getString(mSelObj.optString("invoice_date"))
            mStrInvID = getString(mSelObj.optString("invoice_id"))

            if (strWH.equals("")) {
                mTxtWarehouseHeadName.setTxt("MRF")
                setEntityName(getString(mSelObj.optString("mrf_id")), mTxtWHName)
                hideView(mTxtWHAddress)
            }else {
                showView(mTxtWHAddress)
                mTxtWarehouseHeadName.setTxt(getString(R.string.invoice_detail_warehouse))
            }

            // The same helper supplies the PDF title and the download file name, so the label
            // shown here matches them.
            val strInvNo = NetworkUtility.getInvoiceNumber(mSelObj)

            mTxtInvDate.setTxt(setDate(strInvoiceDate))
            mTxtInvNo.setTxt(strInvNo)
            mTxtSONo.setTxt(getString(mSelObj.optString("so_number")))

            mTxtSODate.setTxt(setDate(getString(mSelObj.optString("so_date"))))



            // A pending movement has no GRN yet. Otherwise an empty or unreadable "grn" string
            // shows "NA".
            if (mStrFrom.equals(Const.OutwardMovement.PENDING)) {
                hideView(mGRNLay)
            } else {
                val strGRNDetail = getString(mSelObj.optString("grn"))
                if (strGRNDetail.length > 0) {
                    try {
                        val jsonObj = JSONObject(strGRNDetail)
                        val grnDate = getString(jsonObj.optString("grn_date"),"")
                        mTxtGRNDate.setTxt(setDate(grnDate))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        mTxtGRNDate.setTxt("NA")
                    }
                } else {
                    mTxtGRNDate.setTxt("NA")
                }
            }

            setEntityName(strRecyclerID,mTxtRecyclerName)

            // The lookup runs for every FROM except "MRF_INVOICE", even when strWH is empty;
            // onFail and onNoData do nothing, so the name and address keep whatever was set above.
            if (!mStrFrom.equals("MRF_INVOICE")) {
                KaroWarehouseService(mContext!!).getWarehouseByID(
                    strWH,
                    mContext!!,
                    object : KaroIResponseHandler {
                        override fun onSuccess(data: Any) {
                            val warehouseObj = data as JSONObject
                            mTxtWHName.setTxt(getWarehouseNameFromObj(warehouseObj))
                            setWarehouseAddressFromObj(warehouseObj,mTxtWHAddress)
                        }

                        override fun onFail(data: Any) {
                        }

                        override fun onNoData(data: Any) {
                        }
                    })
            } else {
                hideView(mWarehouseLayout)
            }

            // Dispatch detail
            val strDisarr = getString(mSelObj.optString("dispatch_detail"),"")
            // Only the first dispatch entry is shown. An empty array yields an empty object, so
            // every field falls back to "-", and a malformed string throws into the outer catch,
            // which skips the item list and everything after it.
            if(strDisarr.length > 0) {
                val jsonArr = JSONArray(strDisarr)
                val typeObj = jsonArr.optJSONObject(0) ?: JSONObject()
                val strTruckNo = getString(typeObj.optString("truck_number"), "-")
                val strDriverNo = getString(typeObj.optString("driver_number"), "-")
                val strDriveName = getString(typeObj.optString("driver_name"), "-")
                val strTransportNo =
                    getString(typeObj.optString("transportation_number"), "-")
                val strLspID = getString(typeObj.optString("logistic_id"), "")
                mTxtDriverName.setTxt(strDriveName)
                mTxtDriverNo.setTxt(strDriverNo)
                mTxtTruckNo.setTxt(strTruckNo)
                mTxtTransportNo.setTxt(strTransportNo)

                // The LSP name is looked up by its id, and with no id the field shows "-".
                if (strLspID.length > 0) {
                    setEntityName(strLspID,mTxtLSPName)
                } else
                    mTxtLSPName.setTxt("-")
            }

            // optJSONArray gives null when the key is absent or not an array; assigning that to
            // this non-null property throws, and the outer catch then skips the item, debit/credit
            // and seller steps.
            mItemArr = mSelObj.optJSONArray("invoice_detail")
            // This must follow the line above, because showItemFragment merges GRN quantities into
            // mItemArr.
            showItemFragment()

            // The debit/credit section is fetched only for Karo or recycler users viewing an
            // "Invoice".
            if ((KaroAppController.getInstance().isKaroLoggedIn() ||
                        KaroAppController.getInstance().isRecyclerLoggedIn()) &&
                            mStrFrom.equals("Invoice")) {
                mDbCrDetailLayout.visibility = View.VISIBLE
                getDbCrDetail()
            }

            // The seller row appears only when seller_info is a JSON object, and its name is
            // resolved from entity_id.
            val selSellerObj = mSelObj.optJSONObject("seller_info")
            if(selSellerObj != null) {
                mLayoutSellerName.visibility = View.VISIBLE
                val strSellerID = selSellerObj.optString("entity_id")
                setEntityName(strSellerID, mTxtSellerName)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun showItemFragment() {
        try {
            // For UPDATED movements, each GRN line's quantity is copied onto the first invoice
            // item with the same category. For example, a GRN line with category_id "5" and
            // quantity "10" sets recycler_quantity "10" on the first invoice item whose
            // category_id is "5". GRN categories missing from the invoice are ignored, and
            // duplicate invoice categories only have their first match updated.
            if (mStrFrom.equals(Const.OutwardMovement.UPDATED)) {
                val strGRNStr = getString(mSelObj.optString("grn"))
                if (strGRNStr.length > 0) {
                    val grnObj = JSONObject(strGRNStr)
                    // If "recycler_grn_detail" is missing, the length() call throws, the silent
                    // catch swallows it, and no item fragment is shown at all.
                    val grnItemArr = grnObj.optJSONArray("recycler_grn_detail")
                    for (j in 0 until grnItemArr.length()) {
                        val itemObj = grnItemArr.optJSONObject(j)
                        val strCatID = itemObj.optString("category_id")
                        val strQty = itemObj.optString("quantity")

                        for (i in 0 until mItemArr.length()) {
                            val invItemObj = mItemArr.optJSONObject(i)
                            val invCatId = invItemObj.optString("category_id")
                            if (invCatId.equals(strCatID)) {
                                // mItemArr holds the same objects stored in mSelObj, so this key
                                // also reaches the edit activity when the FAB sends mSelObj.
                                invItemObj.put("recycler_quantity", strQty)
                                break
                            }
                        }
                    }
                }
            }
            mItemFragment = KaroOutwardItemFragment()
            Bundle().also {
                // The array goes in as a string, so the child works on its own parsed copy and
                // later edits here don't reach it.
                it.putString("ItemArr", mItemArr.toString())
                it.putString(Const.IntentKeys.FROM, mStrFrom)
                mItemFragment!!.setArguments(it)
                // This uses replace, so any item fragment already in R.id.frame is swapped out.
                mFragmentManager.beginTransaction().replace(R.id.frame, mItemFragment!!).commit()
            }
        } catch (E: Exception) {
        }
    }


    fun getDbCrDetail() {
        val hashMap = HashMap<String, String>()
        // The dialog is shown before the request, and each of the three callbacks hides it.
        LayoutUtility.showProgressDialog(mContext!!, false)
        hashMap.put("transaction_id", mStrInvID)
        hashMap.put("transaction_type", Const.FileObject.KAROINV)

        KaroInvoiceService(mContext!!).getDebitCreditDetail(
            hashMap,
            mContext!!,
            object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    LayoutUtility.hideProgressDialog()
                    val dbcrObj = data as JSONObject
                    showDbCrFragment(dbcrObj)
                }

                override fun onNoData(data: Any) {
                    LayoutUtility.hideProgressDialog()
                    // view?.let skips the hide when the fragment's view is already gone by the
                    // time the reply arrives.
                    view?.let { hideView(it.findViewById<LinearLayout>(R.id.dbCrDetailLayout)) }
                }

                override fun onFail(data: Any) {
                    LayoutUtility.hideProgressDialog()
                    view?.let { hideView(it.findViewById<LinearLayout>(R.id.dbCrDetailLayout)) }
                }

            })
    }

    fun showDbCrFragment(dbcrObj: JSONObject) {
        mDebitCreditFragment = KaroDebitCreditItemFragment()
        Bundle().also {
            it.putString("DbCrObj", dbcrObj.toString())
            mDebitCreditFragment!!.setArguments(it)
            // replace swaps out any debit/credit fragment already in R.id.dbCdframe, so a repeated
            // fetch shows only the latest result.
            mFragmentManager.beginTransaction().replace(R.id.dbCdframe, mDebitCreditFragment!!)
                .commit()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recycler users get no options menu, so the PDF actions are unavailable to them.
        if(KaroAppController.getInstance().isRecyclerLoggedIn())
            setHasOptionsMenu(false)
        else
            setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater!!.inflate(R.menu.menu_pdf, menu)
        super.onCreateOptionsMenu(menu, inflater)
        try {
            // With no warehouse the menu is switched off after inflating, and with a warehouse and
            // mIsPDFVisible only the download item is hidden.
            val strWH = getString(mSelObj.optString("wh_id"),"")
            if (strWH.equals("")) {
                setHasOptionsMenu(false)
            } else {
                if(mIsPDFVisible) {
                    menu!!.findItem(R.id.download).isVisible = false
                    setHasOptionsMenu(true)
                }
            }
        } catch (E: Exception) {
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        try {
            // A logged-in producer uses their own entity ID, and anyone else uses the invoice's
            // producer_id, falling back to "".
            var strProducerID = ""
            if (KaroAppController.getInstance().isProducerLoggedIn())
                strProducerID = KaroAppController.getInstance().getLoggedInUserEntityID()
            else
                strProducerID = ValidateUtility.checkStringIsEmpty(mSelObj.optString("producer_id"),"")

            when (item!!.itemId) {
                R.id.pdf -> {
                    viewPDF(mStrInvID, strProducerID, NetworkUtility.getInvoiceNumber(mSelObj))
                }
                R.id.download -> {
                    // Slashes are turned into underscores for the file name, so "INV/21/7" becomes
                    // "INV_21_7".
                    downloadPDF(NetworkUtility.getInvoiceNumber(mSelObj).replace("/","_"), mStrInvID, strProducerID)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The super result is returned even when one of the items above was handled.
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 112 with RESULT_OK sends "Success" to mListener, which must be set or the
        // !! throws.
        if (requestCode == 112 && resultCode == Activity.RESULT_OK) {
            mListener!!.onClick("Success")
        }
    }
}
