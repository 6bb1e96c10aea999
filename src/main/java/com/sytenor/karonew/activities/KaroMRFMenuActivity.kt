package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroMRFMenuFragment

/*
This class hosts KaroMRFMenuFragment, the menu of the selected MRF; the fragment writes the MRF's
name into the toolbar.
 */
class KaroMRFMenuActivity : KaroHostActivity() {
    /**
     * Passes the "SelObj" bundle on as the fragment's arguments ("SelObj" JSON of the selected MRF
     * entity); a missing extra leaves the fragment without arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroMRFMenuFragment(), R.string.dashboard_mrf_label, "MenuTag")
    }
}
