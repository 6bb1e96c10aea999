package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroOtherPickupInvoiceFragment

/*
This class hosts KaroOtherPickupInvoiceFragment, the other-pickup invoice list (opened from the
other-pickup menu).
 */
class KaroOtherPickupInvoiceActivity : KaroHostActivity() {
    /**
     * Passes the "SelObj" bundle on as the fragment's arguments ("From": "1" for invoiced rows,
     * "Allocation" for the allocation view); a missing extra leaves the fragment without arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroOtherPickupInvoiceFragment(), R.string.activity_title_other_pickup_invoices, "ListTag")
    }

    /**
     * The fragment loads on its own only in the "Allocation" mode; in the other modes its host
     * asks for the first page.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        try {
            val fragment = mFragment as KaroOtherPickupInvoiceFragment
            if (!fragment.mIsAllocation) fragment.getData()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
