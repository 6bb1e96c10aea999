package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroInwardReturnTabFragment
import com.sytenor.karonew.helpers.Const

/*
This class hosts KaroInwardReturnTabFragment, the inward return tabs (pending bills and returns).
The fragment brings its own toolbar and makes it the action bar, so the host layout holds only the
frame.
 */
class KaroInwardReturnTabActivity : KaroHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setObject(Const.ROLES.PURCHASE_RETURN)
        hostFragment(KaroInwardReturnTabFragment(), null, "TabTag", layout = R.layout.activity_karo_frame_layout)
    }
}
