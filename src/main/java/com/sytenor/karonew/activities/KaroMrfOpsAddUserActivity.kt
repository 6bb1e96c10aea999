package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroMrfOpsAddUserFragment

/*
This class hosts KaroMrfOpsAddUserFragment, the user / work step of a new further operation.
 */
class KaroMrfOpsAddUserActivity : KaroHostActivity() {
    /**
     * Passes the "SelObj" bundle on as the fragment's arguments ("SelModel", "From" and "mrf_id");
     * a missing extra leaves the fragment without arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroMrfOpsAddUserFragment(), R.string.mrf_menu_further_operation, "AddOpsTag")
    }
}
