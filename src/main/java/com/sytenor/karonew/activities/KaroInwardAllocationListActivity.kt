/*
 * Shows the inward allocation list under a toolbar titled with the allocation label; back, up or a
 * fragment callback closes the screen.
 */
package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroInwardAllocationListFragment

/*
This class hosts KaroInwardAllocationListFragment, the inward allocation list.
 */
class KaroInwardAllocationListActivity : KaroHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment gets the "SelObj" bundle as its arguments; after recreation the fragment
        // under "ListTag" is reused, not added again.
        hostFragment(KaroInwardAllocationListFragment(), R.string.dashboard_allocation_label, "ListTag")
    }
}
