package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroMrfInvoiceListFragment

/*
This class hosts KaroMrfInvoiceListFragment, the invoice list of an MRF.
 */
class KaroMrfInvoiceListActivity : KaroHostActivity() {
    /**
     * Passes the "SelObj" bundle on as the fragment's arguments ("SelObj" JSON of the MRF entity
     * and "From" MRF_INVOICE); a missing extra leaves the fragment without arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroMrfInvoiceListFragment(), R.string.mrf_menu_invoice, "ListTag")
    }
}
