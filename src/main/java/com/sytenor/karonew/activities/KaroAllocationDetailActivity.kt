package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroAllocationDetailFragment

/*
This class hosts KaroAllocationDetailFragment, the allocation detail of an inward or outward item.
 */
class KaroAllocationDetailActivity : KaroHostActivity() {
    /**
     * Passes the "SelObj" bundle on as the fragment's arguments ("SelObj" JSON of the item and
     * "From" Inward / Outward); a missing extra leaves the fragment without arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroAllocationDetailFragment(), R.string.activity_title_allocation_detail, "DetailTag")
    }
}
