/*
 * Shows one outward dispatch record that arrives as a JSON string argument. onCreateView binds the
 * text views and parses the arguments, and onActivityCreated then calls setData, so the views and
 * mSelObj are ready before they are used. setData fills the recycler name, starts an asynchronous
 * warehouse lookup for the name and address, and fills the truck, driver, transport and logistics
 * fields from the first entry of dispatch_detail.
 */
package com.sytenor.karonew.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import com.sytenor.karonew.R
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.services.DBService.KaroWarehouseService

import org.json.JSONArray
import org.json.JSONObject

class KaroOutwardDispatchDetailFragment : KaroUIBindBaseFragment(){

    lateinit var  mTxtWHName : KaroTextView
    lateinit var  mTxtWHAddress : KaroTextView
    lateinit var  mTxtRecyclerName : KaroTextView
    lateinit var  mTxtTruckNo : KaroTextView
    lateinit var  mTxtDriverName : KaroTextView
    lateinit var  mTxtDriverNo : KaroTextView
    lateinit var  mTxtTransportNo : KaroTextView
    lateinit var  mTxtLSPName : KaroTextView
    lateinit var  mFragmentManager: FragmentManager

    /**
     * Starts as an empty object, so if argument parsing fails, the optString reads in setData
     * return empty strings instead of throwing.
     */
    var mSelObj : JSONObject = JSONObject()
    var mItemArr : JSONArray = JSONArray()
    var mStrFrom = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_outward_dispatch_detail, container, false)
        try{

            mTxtWHName = view.findViewById(R.id.txtWarehouseName)
            mTxtWHAddress = view.findViewById(R.id.txtWarehouseAddress)
            mTxtRecyclerName = view.findViewById(R.id.txtRecyclerName)
            mTxtTruckNo = view.findViewById(R.id.txtTruckNum)
            mTxtDriverName = view.findViewById(R.id.txtDriverName)
            mTxtDriverNo = view.findViewById(R.id.txtDriveNum)
            mTxtTransportNo = view.findViewById(R.id.txtTransportNo)
            mTxtLSPName = view.findViewById(R.id.txtLspName)

            // The "SelObj" argument must be a JSON object string. If it is missing or malformed,
            // the catch skips the remaining assignments but the inflated view is still returned.
            mSelObj = JSONObject(arguments!!.getString("SelObj"))
            mStrFrom = arguments!!.getString(Const.IntentKeys.FROM,"")
            mFragmentManager = childFragmentManager

        }catch(e : Exception){e.stackTrace}
        return view
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try{
            super.onActivityCreated(savedInstanceState)
            // Runs after onCreateView in the fragment lifecycle, which is what makes the lateinit
            // views and mSelObj usable here.
            setData()
        }catch(e:Exception){}
    }

    fun setData(){
        try{

            var mRecyclerId = mSelObj.optString("recycler_id")
            var mWarehouseId = mSelObj.optString("wh_id")
            mWarehouseId = getString(mWarehouseId,"")
            setEntityName(mRecyclerId,mTxtRecyclerName)
            // Only onSuccess touches the views, and it may run after the rest of setData has
            // finished. On failure or no data, the warehouse name and address keep their layout
            // text.
            KaroWarehouseService(mContext!!).getWarehouseByID(mWarehouseId,mContext!!,object :
                KaroIResponseHandler {
                override fun onSuccess(pObject: Any) {
                    var mWarehouseObj = pObject as JSONObject
                    mTxtWHName.setTxt(getWarehouseNameFromObj(mWarehouseObj))
                    setWarehouseAddressFromObj(mWarehouseObj,mTxtWHAddress)
                }
                override fun onFail(pObject: Any) {
                }
                override fun onNoData(pObject: Any) {

                }
            })

            /* Populating Dispatch details from first object of array which is JSONArray */

            var mDetailArr = getString(mSelObj.optString("dispatch_detail"),"")
            // dispatch_detail is stored as a string holding a JSON array, and only its first
            // element is read. An empty array makes optJSONObject(0) return null, so the next line
            // throws and the catch leaves every dispatch field unset.
            if(mDetailArr.length>0){
                var mDetStr = JSONArray(mDetailArr)
                var mDispatchDetailObj=  mDetStr.optJSONObject(0)
                // A "-" default gives the screen a visible placeholder for each missing value.
                var mTruckNo = getString(mDispatchDetailObj.optString("truck_number"),"-")
                var mDriverNo = getString(mDispatchDetailObj.optString("driver_number"),"-")
                var mDriverName = getString(mDispatchDetailObj.optString("driver_name"),"-")
                var mLspTransportNo = getString(mDispatchDetailObj.optString("transportation_number"),"-")
                var mLspId = getString(mDispatchDetailObj.optString("logistic_id"),"")
                mTxtDriverName.setTxt(mDriverName)
                mTxtDriverNo.setTxt(mDriverNo)
                mTxtTruckNo.setTxt(mTruckNo)
                mTxtTransportNo.setTxt(mLspTransportNo)
                // An empty logistic id shows "-" rather than starting a name lookup, for example
                // when logistic_id is absent.
                if(mLspId.length>0){
                    setEntityName(mLspId,mTxtLSPName)
                }else{
                    mTxtLSPName.setTxt("-")
                }

            }

        }catch(e : Exception){
            // Any field not reached before an exception keeps its layout text.
            e.stackTrace
        }
    }

}
