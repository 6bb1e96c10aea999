package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroLogisticPlanningListFragment

/*
This class hosts KaroLogisticPlanningListFragment, the logistic planning list (opened from the
planning menu).
 */
class KaroLogisticPlanningListActivity : KaroHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroLogisticPlanningListFragment(), R.string.planning_menu_logistic, "ListTag")
    }
}
