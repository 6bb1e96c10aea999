package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroInwardDispatchDetailFragment

/*
This class hosts KaroInwardDispatchDetailFragment, the dispatch detail of an inward movement.
 */
class KaroInwardDispatchDetailActivity : KaroHostActivity() {
    /**
     * Passes the "SelObj" bundle on as the fragment's arguments ("SelObj" JSON of the movement and
     * "From"); a missing extra leaves the fragment without arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroInwardDispatchDetailFragment(), R.string.activity_title_dispatch_detail, "DetailTag")
    }
}
