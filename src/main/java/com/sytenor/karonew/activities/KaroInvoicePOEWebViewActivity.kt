package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroInvoicePOEWebViewFragment

/*
This class hosts KaroInvoicePOEWebViewFragment, the POE page of an outward invoice.
 */
class KaroInvoicePOEWebViewActivity : KaroHostActivity() {
    /**
     * Passes the "SelObj" bundle on as the fragment's arguments ("SelObj" JSON of the invoice and
     * "Downloadable"); a missing extra leaves the fragment without arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroInvoicePOEWebViewFragment(), R.string.activity_title_invoice_poe, "WebTag")
    }
}
