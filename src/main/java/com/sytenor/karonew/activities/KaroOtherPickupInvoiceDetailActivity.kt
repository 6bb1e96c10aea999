package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R

/*
This class is the other-pickup invoice detail screen: the toolbar with its title.
 */
class KaroOtherPickupInvoiceDetailActivity : KaroHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showToolbar(R.string.activity_title_invoice_detail)
    }
}
