package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroRecyclePlanningListFragment

/*
This class hosts KaroRecyclePlanningListFragment, the recycle planning list (opened from the
planning menu).
 */
class KaroRecyclePlanningListActivity : KaroHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroRecyclePlanningListFragment(), R.string.planning_menu_recycle, "ListTag")
    }
}
