package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroInwardMovementTabFragment

/*
This class hosts KaroInwardMovementTabFragment, the inward movement tabs (pending and updated). The
fragment brings its own toolbar and makes it the action bar, so the host layout holds only the
frame.
 */
class KaroInwardMovementTabActivity : KaroHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroInwardMovementTabFragment(), null, "TabTag", layout = R.layout.activity_karo_frame_layout)
    }
}
