package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroOutwardMovementTabFragment

/*
This class hosts KaroOutwardMovementTabFragment, the outward movement tabs (pending and updated).
The fragment brings its own toolbar and makes it the action bar, so the host layout holds only the
frame.
 */
class KaroOutwardMovementTabActivity : KaroHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroOutwardMovementTabFragment(), null, "TabTag", layout = R.layout.activity_karo_frame_layout)
    }
}
