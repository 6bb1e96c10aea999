package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroMrfInvoiceDetailFragment

/*
This class hosts KaroMrfInvoiceDetailFragment, the detail of an MRF invoice.
 */
class KaroMrfInvoiceDetailActivity : KaroHostActivity() {
    /**
     * Passes the "SelObj" bundle on as the fragment's arguments ("SelObj" JSON of the invoice); a
     * missing extra leaves the fragment without arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroMrfInvoiceDetailFragment(), R.string.activity_title_invoice_detail, "DetailTag")
    }
}
