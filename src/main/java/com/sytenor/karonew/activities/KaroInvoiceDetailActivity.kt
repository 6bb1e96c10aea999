package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroInvoiceDetailFragment

/*
This class hosts KaroInvoiceDetailFragment, the invoice detail (debit / credit notes) of the
selected invoice.
 */
class KaroInvoiceDetailActivity : KaroHostActivity() {
    /**
     * Passes the "SelObj" bundle on as the fragment's arguments ("SelObj" JSON of the invoice,
     * "From" and "PDFVisible"); a missing extra leaves the fragment without arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroInvoiceDetailFragment(), R.string.activity_title_invoice_detail, "DetailTag")
    }
}
