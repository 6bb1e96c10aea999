package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroDashboardStateDetailFragment

/*
This class hosts KaroDashboardStateDetailFragment, the state detail of the dashboard, the parent of
KaroImpactBottomSheetFragment.
 */
class KaroDashboardStateDetailActivity : KaroHostActivity() {
    /**
     * Passes the "SelObj" bundle on as the fragment's arguments ("SelObj" JSON of the state); a
     * missing extra leaves the fragment without arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroDashboardStateDetailFragment(), R.string.activity_title_state_detail, "DetailTag")
    }
}
