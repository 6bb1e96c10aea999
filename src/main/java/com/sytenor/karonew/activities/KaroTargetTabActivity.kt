package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroTargetTabFragment

/*
This class hosts KaroTargetTabFragment, the target tabs (producer, company, EP, employees, EP
school). The fragment brings its own toolbar and makes it the action bar, so the host layout holds
only the frame.
 */
class KaroTargetTabActivity : KaroHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroTargetTabFragment(), null, "TabTag", layout = R.layout.activity_karo_frame_layout)
    }
}
