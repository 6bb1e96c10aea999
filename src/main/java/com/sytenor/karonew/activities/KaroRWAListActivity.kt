package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroRWAListFragment

/*
This class hosts KaroRWAListFragment, the RWA list (opened from the other-pickup menu).
 */
class KaroRWAListActivity : KaroHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroRWAListFragment(), R.string.activity_title_rwas, "ListTag")
    }
}
