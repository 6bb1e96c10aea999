package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R

/*
This class is the logistic planning detail screen: the toolbar with its title.
 */
class KaroLogisticPlanningDetailActivity : KaroHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showToolbar(R.string.planning_menu_logistic)
    }
}
