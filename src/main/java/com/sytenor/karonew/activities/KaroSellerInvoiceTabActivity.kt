package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroSellerInvoiceTabFragment

/*
This class hosts KaroSellerInvoiceTabFragment, the draft / committed invoice tabs of a seller. The
fragment brings its own toolbar and makes it the action bar, so the host layout holds only the
frame.
 */
class KaroSellerInvoiceTabActivity : KaroHostActivity() {
    /**
     * Passes the "SelObj" bundle on as the fragment's arguments ("SelObj" JSON of the seller
     * entity); a missing extra leaves the fragment without arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroSellerInvoiceTabFragment(), null, "TabTag", layout = R.layout.activity_karo_frame_layout)
    }
}
