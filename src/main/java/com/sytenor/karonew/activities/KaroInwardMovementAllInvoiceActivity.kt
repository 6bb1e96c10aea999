package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroInwardMovementAllInvoiceFragment

/*
This class hosts KaroInwardMovementAllInvoiceFragment, the list of committed inward purchases.
 */
class KaroInwardMovementAllInvoiceActivity : KaroHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroInwardMovementAllInvoiceFragment(), R.string.toolbar_inward_movement, "ListTag")
    }
}
