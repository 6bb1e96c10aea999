package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroMrfOpsAddCategoryFragment

/*
This class hosts KaroMrfOpsAddCategoryFragment, the category step of a new further operation.
 */
class KaroMrfOpsAddCategoryActivity : KaroHostActivity() {
    /**
     * Passes the "SelObj" bundle on as the fragment's arguments ("From" OPS and "mrf_id"); a
     * missing extra leaves the fragment without arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroMrfOpsAddCategoryFragment(), R.string.mrf_menu_further_operation, "AddOpsTag")
    }
}
