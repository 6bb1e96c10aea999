/*
 * Shows the header of one allocation record, passed in as a JSON string, then embeds an item list
 * for the same record. onCreateView binds the views and reads the "SelObj" and FROM arguments.
 * onActivityCreated then calls setData, which fills the seller-invoice block or the
 * recycler-invoice block, hides the other, and calls showItemFragment to hand the same two
 * arguments to a child KaroAllocationItemFragment.
 */
package com.sytenor.karonew.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import com.sytenor.karonew.R
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.helpers.Const
import org.json.JSONArray
import org.json.JSONObject

class KaroAllocationDetailFragment : KaroUIBindBaseFragment() {

    lateinit var mLayoutSeller: LinearLayout
    lateinit var mTxtSellerInv: KaroTextView
    lateinit var mTxtSellerInvDate: KaroTextView
    lateinit var mTxtSellerName: KaroTextView

    lateinit var mLayoutRecInv: LinearLayout
    lateinit var mTxtInvNo: KaroTextView
    lateinit var mTxtInvDate: KaroTextView
    lateinit var mTxtRecyclerName: KaroTextView

    /**
     * Starts empty, so the optString calls in setData return empty strings if "SelObj" is missing
     * or fails to parse.
     */
    var mSelObj=JSONObject()
    var mItemArr: JSONArray = JSONArray()
    /**
     * Picks the branch in setData: only the exact, case-sensitive "Inward" shows the seller block,
     * and any other value, including this empty default, shows the recycler block.
     */
    var mStrFrom:String = ""


    lateinit var mFragmentManager: FragmentManager
    var mItemFragment: KaroAllocationItemFragment? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_inward_allocation_detail, container, false)
        try {

            mLayoutSeller=rootView.findViewById(R.id.sellerInvLayout)
            mTxtSellerInv=rootView.findViewById(R.id.txtSellerInvNo)
            mTxtSellerInvDate=rootView.findViewById(R.id.txtSellerInvDate)
            mTxtSellerName=rootView.findViewById(R.id.txtSellerName)

            mLayoutRecInv=rootView.findViewById(R.id.recyclerInvLayout)
            mTxtInvNo=rootView.findViewById(R.id.txtInvNo)
            mTxtInvDate=rootView.findViewById(R.id.txtInvDate)
            mTxtRecyclerName=rootView.findViewById(R.id.txtRecyclerName)

            // A null argument bundle or a malformed "SelObj" throws here, so mSelObj and mStrFrom
            // keep their defaults and mFragmentManager is never set, which makes showItemFragment
            // fail inside its own catch.
            mSelObj=JSONObject(arguments!!.getString("SelObj"))
            mStrFrom=arguments!!.getString(Const.IntentKeys.FROM,"")

            mFragmentManager = childFragmentManager

        } catch (e: Exception) {
            e.stackTrace
        }
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            // Runs after onCreateView, so every view field used by setData is already bound.
            setData()
        } catch (e: Exception) {
        }
    }

    fun setData(){
        try{
            if (mStrFrom.equals("Inward")){
                var strDate = getString(mSelObj.optString("bill_date"))
                var entityId = getString(mSelObj.optString("entity_id"))
                var strBill = mSelObj.optString("updated_bill_number")

                hideView(mLayoutRecInv)

                mTxtSellerInv.setTxt(strBill)
                mTxtSellerInvDate.setTxt(setDate(strDate))
                setEntityName(entityId,mTxtSellerName)

            }else{
                var strInvNo = mSelObj.optString("updated_invoice_number")
                var strDate = getString(mSelObj.optString("invoice_date"))
                var entityId = getString(mSelObj.optString("recycler_id"))

                hideView(mLayoutSeller)

                mTxtInvNo.setTxt(strInvNo)
                mTxtInvDate.setTxt(setDate(strDate))
                setEntityName(entityId,mTxtRecyclerName)

            }

            // Runs for both branches, so the item list always follows the header block that was
            // filled.
            showItemFragment()

        }catch (e:Exception){
            e.stackTrace
        }
    }

    fun showItemFragment() {
        try {
            mStrFrom.equals(Const.OutwardMovement.UPDATED)
            mItemFragment = KaroAllocationItemFragment()
            val bundle = Bundle()
            // The record goes on as a string, the same form in which this fragment received it.
            bundle.putString("SelObj", mSelObj.toString())
            bundle.putString(Const.IntentKeys.FROM,mStrFrom)
            mItemFragment!!.arguments = bundle
            // The child manager places the item fragment in this fragment's R.id.frame. replace()
            // swaps in a new instance for any fragment already in the frame.
            mFragmentManager.beginTransaction().replace(R.id.frame, mItemFragment!!).commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
