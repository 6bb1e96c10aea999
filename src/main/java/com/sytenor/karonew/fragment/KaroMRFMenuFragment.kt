/*
 * Shows a grid of cards that open the MRF screens for one selected entity. onCreateView inflates
 * the layout, binds the cards, reads the "SelObj" JSON argument into mSelEntObj, sets the host
 * toolbar title from its entity_id and then attaches click listeners. Every listener turns
 * mSelEntObj into a Bundle through KaroUtility.setBundle, in some cases adds a FROM tag, and
 * starts the target activity with that bundle under "SelObj". checkMenu can hide a card afterwards
 * when showMenu rejects the given name.
 */
package com.sytenor.karonew.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView

import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroMrfAttendanceActivity
import com.sytenor.karonew.activities.KaroMrfExpenseListActivity
import com.sytenor.karonew.activities.KaroMrfInvoiceListActivity
import com.sytenor.karonew.activities.KaroMrfOpsListActivity
import com.sytenor.karonew.activities.KaroMrfPurchaseListTabActivity
import com.sytenor.karonew.activities.KaroMrfSortedListActivity
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility

import org.json.JSONObject

class KaroMRFMenuFragment : KaroUIBindBaseFragment() {


    /**
     * Card fields stay null until onCreateView binds them, and the listeners dereference them with
     * !!, so nothing may touch them before the view is created.
     */
    var mInward: CardView? = null
    var mInwardPoe: CardView? = null
    var mSorting: CardView? = null
    var mSortPoe: CardView? = null
    var mOperation: CardView? = null
    var mInvoice: CardView? = null
    var mFoPoe: CardView? = null
    var mAttendanceLay: CardView? = null
    var mExpense: CardView? = null
    var mPickUpReq: CardView? = null
    var mConfirmPickup: CardView? = null

    var mStrFrom: String = ""
    /**
     * Starts as an empty JSONObject, so without arguments the listeners still build and pass a
     * bundle, only with no entity data.
     */
    var mSelEntObj: JSONObject = JSONObject()

    override fun onCreateView(
        inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        val rootView: View = inflater.inflate(R.layout.fragment_mrf_menu, container, false)
        try {
            // The toolbar belongs to the host activity, not to this layout, and activity!! throws
            // when the fragment is detached; the catch below then swallows that throw.
            val toolbar = activity!!.findViewById<Toolbar>(R.id.toolbar)
            val toolbarTitle: KaroTextView = toolbar.findViewById(R.id.txtToolbarTitle)
            //!< create all Cards Object
            mInward = rootView.findViewById(R.id.inward)
            mInwardPoe = rootView.findViewById(R.id.inwardPoe)
            mSorting = rootView.findViewById(R.id.sorting)
            mSortPoe = rootView.findViewById(R.id.sortPoe)
            mOperation = rootView.findViewById(R.id.operation)
            mInvoice = rootView.findViewById(R.id.invoice)
            mFoPoe = rootView.findViewById(R.id.foPoe)
            mAttendanceLay = rootView.findViewById(R.id.attendance)
            mExpense = rootView.findViewById(R.id.expense)
            mPickUpReq = rootView.findViewById(R.id.pickUpReq)
            mConfirmPickup = rootView.findViewById(R.id.confirmPickup)

            // When there are no arguments the toolbar title is left unchanged and mSelEntObj keeps
            // its empty default.
            if (arguments != null) {
                //!< Read the selected entity from the arguments
                mSelEntObj = JSONObject(arguments!!.getString("SelObj"))
                // optString yields an empty string when entity_id is absent, so setEntityName is
                // still called in that case.
                setEntityName(mSelEntObj.optString("entity_id"), toolbarTitle)
            }
            mInward!!.setOnClickListener {
                val i = Intent(getMContext(), KaroMrfPurchaseListTabActivity::class.java)
                val bundle = KaroUtility.setBundle(mSelEntObj)
                // Inward and inward POE open the same activity, and only this FROM value
                // ("MRF_INWARD" or "MRF_INWARD_POE") tells that screen which flow to show.
                bundle.putString(Const.IntentKeys.FROM, "MRF_INWARD")
                i.putExtra("SelObj", bundle)
                // The two inward cards start through the context and expect no result, unlike the
                // cards below.
                getMContext()!!.startActivity(i)
            }
            mInwardPoe!!.setOnClickListener {
                val i = Intent(getMContext(), KaroMrfPurchaseListTabActivity::class.java)
                val bundle = KaroUtility.setBundle(mSelEntObj)
                bundle.putString(Const.IntentKeys.FROM, "MRF_INWARD_POE")
                i.putExtra("SelObj", bundle)
                getMContext()!!.startActivity(i)
            }
            mSorting!!.setOnClickListener {
                val i = Intent(getMContext(), KaroMrfSortedListActivity::class.java)
                val bundle = KaroUtility.setBundle(mSelEntObj)
                bundle.putString(Const.IntentKeys.FROM, "MRF_SORT")
                i.putExtra("SelObj", bundle)
                // Every card started for a result uses request code 111, so a result handler
                // cannot tell by the code which card opened the screen.
                startActivityForResult(i,111)
            }
            mSortPoe!!.setOnClickListener {
                val i = Intent(getMContext(), KaroMrfSortedListActivity::class.java)
                val bundle = KaroUtility.setBundle(mSelEntObj)
                // Sorting and sort POE differ only in this FROM value; operation and FO POE below
                // follow the same pattern on the ops list.
                bundle.putString(Const.IntentKeys.FROM, "MRF_SORT_POE")
                i.putExtra("SelObj", bundle)
                startActivityForResult(i,111)
            }
            mOperation!!.setOnClickListener {
                val i = Intent(getMContext(), KaroMrfOpsListActivity::class.java)
                val bundle = KaroUtility.setBundle(mSelEntObj)
                bundle.putString(Const.IntentKeys.FROM, "MRF_OPS")
                i.putExtra("SelObj", bundle)
                startActivityForResult(i,111)
            }
            mFoPoe!!.setOnClickListener {
                val i = Intent(getMContext(), KaroMrfOpsListActivity::class.java)
                val bundle = KaroUtility.setBundle(mSelEntObj)
                bundle.putString(Const.IntentKeys.FROM, "MRF_OPS_POE")
                i.putExtra("SelObj", bundle)
                startActivityForResult(i,111)
            }
            mInvoice!!.setOnClickListener {
                val i = Intent(getMContext(), KaroMrfInvoiceListActivity::class.java)
                val bundle = KaroUtility.setBundle(mSelEntObj)
                bundle.putString(Const.IntentKeys.FROM, "MRF_INVOICE")
                i.putExtra("SelObj", bundle)
                startActivityForResult(i,111)
            }
            mAttendanceLay!!.setOnClickListener {
                // Attendance and expense pass only the entity bundle, with no FROM tag.
                val i = Intent(getMContext(), KaroMrfAttendanceActivity::class.java)
                val bundle = KaroUtility.setBundle(mSelEntObj)
                i.putExtra("SelObj", bundle)
                startActivityForResult(i,111)
            }
            mExpense!!.setOnClickListener {
                val i = Intent(getMContext(), KaroMrfExpenseListActivity::class.java)
                val bundle = KaroUtility.setBundle(mSelEntObj)
                i.putExtra("SelObj", bundle)
                startActivityForResult(i,111)
            }

        }
        catch (ex: Exception) {
            // Any failure, such as a bad "SelObj" JSON string, is only logged, and the view is
            // still returned, so cards bound after the failing step get no listener.
            ex.printStackTrace()
        }
        return rootView
    }

    /**
     * Leaves the card as it is when showMenu accepts strName and hides it through LayoutUtility
     * otherwise.
     */
    fun checkMenu(strName: String,cardView: CardView){
        if(showMenu(strName)){
        } else{
            LayoutUtility.hideView(cardView)
        }
    }
}
