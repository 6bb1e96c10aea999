/*
 * Opens the outward allocation list: the host places KaroOutwardAllocationListFragment under the
 * allocation title, tagged "ListTag", with no bundle of its own given.
 */
package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroOutwardAllocationListFragment

/*
This class hosts KaroOutwardAllocationListFragment, the outward allocation list.
 */
class KaroOutwardAllocationListActivity : KaroHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroOutwardAllocationListFragment(), R.string.dashboard_allocation_label, "ListTag")
    }
}
