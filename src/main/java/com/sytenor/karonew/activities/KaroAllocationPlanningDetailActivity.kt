package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroAllocationPlanningDetailFragment

/*
This class hosts KaroAllocationPlanningDetailFragment, the monthly allocation plan of the selected
row.
 */
class KaroAllocationPlanningDetailActivity : KaroHostActivity() {
    /**
     * Passes the "SelObj" bundle on as the fragment's arguments ("SelObj" JSON of the row with fy
     * and fy_name); a missing extra leaves the fragment without arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroAllocationPlanningDetailFragment(), R.string.planning_menu_allocation, "DetailTag")
    }
}
