package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroFinancialPlanningListFragment

/*
This class hosts KaroFinancialPlanningListFragment, the financial planning list (opened from the
planning menu).
 */
class KaroFinancialPlanningListActivity : KaroHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroFinancialPlanningListFragment(), R.string.planning_menu_financial, "ListTag")
    }
}
