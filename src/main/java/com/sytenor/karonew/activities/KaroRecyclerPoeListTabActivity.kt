package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroRecyclerPoeListFragment

/*
This class hosts KaroRecyclerPoeListFragment, the recycler POE invoice list of a signed-in recycler.
 */
class KaroRecyclerPoeListTabActivity : KaroHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroRecyclerPoeListFragment(), R.string.dashboard_recycler_poe_label, "ListTag")
    }
}
