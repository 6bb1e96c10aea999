package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroAllocationPlanningListFragment

/*
This class hosts KaroAllocationPlanningListFragment, the allocation planning list (opened from the
planning menu).
 */
class KaroAllocationPlanningListActivity : KaroHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroAllocationPlanningListFragment(), R.string.planning_menu_allocation, "ListTag")
    }
}
