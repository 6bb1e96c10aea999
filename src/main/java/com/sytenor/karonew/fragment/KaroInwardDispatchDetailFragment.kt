/*
 * Shows the details of one inward dispatch record that arrives as a JSON string argument: seller,
 * logistic partner, destination warehouse and driver or truck information. onCreateView binds the
 * views and parses the "SelObj" and "From" arguments, then onActivityCreated calls setData, so the
 * views and mSelObj are set before setData reads them. Most fields are filled at once, but the
 * warehouse name and address arrive later through the KaroWarehouseService callback. Driver
 * details come from a nested "handover" JSON string when it is present, and otherwise from
 * top-level fields of the selected record.
 */
package com.sytenor.karonew.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.FragmentManager

import com.sytenor.karonew.R
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.helpers.ValidateUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.services.DBService.KaroWarehouseService

import java.util.Calendar

import org.json.JSONArray
import org.json.JSONObject

class KaroInwardDispatchDetailFragment : KaroUIBindBaseFragment() {

    private var mCalendar: Calendar? = null

    var mItemListFragment: KaroItemFragment? = null
    lateinit var mFragmentManager: FragmentManager

    //INITIALIZE UI
    lateinit var mTxtSellerName: KaroTextView
    lateinit var mTxtSellerAddress: KaroTextView
    lateinit var mTxtLspName: KaroTextView
    lateinit var mLspLay: LinearLayout
    lateinit var mTxtDriverName: KaroTextView
    lateinit var mTxtDriverNum: KaroTextView
    lateinit var mTxtTruckNum: KaroTextView
    lateinit var mTxtTransportNo: KaroTextView
    lateinit var mTxtWarehouseName: KaroTextView
    lateinit var mTxtWarehouseAddress: KaroTextView

    /**
     * The selected record parsed from the "SelObj" argument. It stays an empty object if parsing
     * fails, and setData then fails on the missing "pickup_request".
     */
    var mSelObj = JSONObject()
    var mStrFrom: String = ""
    var mTotalQty: Float = 0.0f
    var mItemIsReadOnly = true
    /**
     * Replaced by setData with the cart's "cart_item" array, or with an empty array when the cart
     * has none.
     */
    var mItemArr = JSONArray()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_inward_dispatch_detail, container, false)

        // The views are bound before the arguments are read, so a missing argument (arguments!!)
        // or invalid JSON only prints a trace and leaves the views usable.
        try {

            //initViews
            mTxtSellerName = view.findViewById(R.id.txtSellerName)
            mTxtSellerAddress = view.findViewById(R.id.txtSellerAddress)
            mTxtLspName = view.findViewById(R.id.txtLspName)
            mTxtDriverName = view.findViewById(R.id.txtDriverName)
            mTxtTruckNum = view.findViewById(R.id.txtTruckNum)
            mTxtDriverNum = view.findViewById(R.id.txtDriveNum)
            mTxtTransportNo = view.findViewById(R.id.txtTransportNo)
            mTxtWarehouseName = view.findViewById(R.id.txtWarehouseName)
            mTxtWarehouseAddress = view.findViewById(R.id.txtWarehouseAddress)
            mLspLay = view.findViewById(R.id.logisticLayout)

            mCalendar = Calendar.getInstance()
            mFragmentManager = childFragmentManager
            mSelObj = JSONObject(arguments!!.getString("SelObj"))
            mStrFrom = arguments!!.getString("From", "")

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            // The super call sits inside the try, so exceptions from it and from setData are both
            // ignored.
            super.onActivityCreated(savedInstanceState)
            setData()
        } catch (ignored: Exception) {

        }

    }


    fun setData() {
        try {

            //GET PICKUP REQ OBJ FROM SEL OBJ
            val pickupReqObj = mSelObj.optJSONObject("pickup_request")

            // Throws if "pickup_request" or "cart" is absent. The outer catch then skips every
            // later step, including the driver fields.
            val entityId = pickupReqObj.optJSONObject("cart").optString("entity_id")
            val lspId = pickupReqObj.optString("logistic_partner_entity_id")
            val lspName = getString(lspId)
            val stateId = ValidateUtility.checkStringIsEmpty(pickupReqObj.optString("state_id", ""), "")
            val cityId = ValidateUtility.checkStringIsEmpty(pickupReqObj.optString("city_id", ""), "")
            val warehouseId = ValidateUtility.checkStringIsEmpty(pickupReqObj.optString("wh_id"), "")
            mItemArr = pickupReqObj.optJSONObject("cart").optJSONArray("cart_item") ?: JSONArray()

            //SET SELLER DETAILS
            setEntityName(entityId, mTxtSellerName)
            setAddress(mSelObj, stateId, cityId, mTxtSellerAddress)

            // The logistic partner row is shown only when the resolved name is non-empty.
            if (lspName.isEmpty()) {
                hideView(mLspLay)
            } else {
                showView(mLspLay)
                setEntityName(lspName, mTxtLspName)
            }

            // The request is asynchronous, and its callback can run after setData returns. On fail
            // or no data the warehouse fields keep their current text.
            KaroWarehouseService(mContext!!).getWarehouseByID(warehouseId, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    val warehouseObj = data as JSONObject
                    mTxtWarehouseName.setTxt(getWarehouseNameFromObj(warehouseObj))
                    setWarehouseAddressFromObj(warehouseObj, mTxtWarehouseAddress)
                }

                override fun onFail(data: Any) {

                }

                override fun onNoData(data: Any) {

                }

            })

            var driverName: String
            var driverNum: String
            var truckNum: String
            var transportNo: String
            // "handover" holds a JSON string, not a nested object, so it is read with optString
            // and parsed separately.
            val handover = getString(mSelObj.optString("handover"))
            if (handover.isNotEmpty()) {
                // A non-empty handover that is not valid JSON throws here, and all four driver
                // fields are left unset.
                val handoverObj = JSONObject(handover)
                // "-" is passed as the fallback for each value. For example, a handover containing
                // only "truck_number" still uses "-" as the fallback for the other three fields.
                truckNum = getString(handoverObj.optString("truck_number"), "-")
                driverNum = getString(handoverObj.optString("driver_phone"), "-")
                driverName = getString(handoverObj.optString("driver_name"), "-")
                transportNo = getString(handoverObj.optString("transportation_number"), "-")
            } else {
                truckNum = getString(mSelObj.optString("truck_number"), "-")
                driverNum = getString(mSelObj.optString("driver_phone"), "-")
                driverName = getString(mSelObj.optString("driver_name"), "-")
                transportNo = getString(mSelObj.optString("transportation_number"), "-")
            }

            //SET DRIVER DETAILS
            mTxtDriverName.setTxt(driverName)
            mTxtDriverNum.setTxt(driverNum)
            mTxtTruckNum.setTxt(truckNum)
            mTxtTransportNo.setTxt(transportNo)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
