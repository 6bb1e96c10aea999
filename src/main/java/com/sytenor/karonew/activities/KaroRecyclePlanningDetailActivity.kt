package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R

/*
This class is the recycle planning detail screen: the toolbar with its title.
 */
class KaroRecyclePlanningDetailActivity : KaroHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showToolbar(R.string.planning_menu_recycle)
    }
}
