package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroPOEVerificationOutwardTabFragment
import com.sytenor.karonew.helpers.Const

/*
This class hosts KaroPOEVerificationOutwardTabFragment, the POE verification tabs (assigned to me /
assigned by me). The fragment brings its own toolbar and makes it the action bar, so the host
layout holds only the frame.
 */
class KaroPOEVerificationActivity : KaroHostActivity() {
    /**
     * The dashboard sends FROM as a top-level extra ("PICKUP"), and the fragment reads FROM from
     * its arguments, so the value is moved into the arguments bundle. Without the extra FROM is
     * "", which the fragment treats like any value other than "OUTWARD".
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = Bundle()
        bundle.putString(Const.IntentKeys.FROM, intent.getStringExtra(Const.IntentKeys.FROM) ?: "")
        hostFragment(KaroPOEVerificationOutwardTabFragment(), null, "TabTag", bundle, R.layout.activity_karo_frame_layout)
    }
}
