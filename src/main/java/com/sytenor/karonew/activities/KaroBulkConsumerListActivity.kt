package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroBulkConsumerListFragment

/*
This class hosts KaroBulkConsumerListFragment, the bulk consumer list (opened from the other-pickup
menu).
 */
class KaroBulkConsumerListActivity : KaroHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroBulkConsumerListFragment(), R.string.activity_title_bulk_consumers, "ListTag")
    }
}
