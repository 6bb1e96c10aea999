package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroDailyPlanTabFragment

/*
This class hosts KaroDailyPlanTabFragment, the daily plan tabs, inward and outward (opened from the
planning menu). The fragment brings its own toolbar and makes it the action bar, so the host layout
holds only the frame.
 */
class KaroDailyPlanTabActivity : KaroHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroDailyPlanTabFragment(), null, "TabTag", layout = R.layout.activity_karo_frame_layout)
    }
}
