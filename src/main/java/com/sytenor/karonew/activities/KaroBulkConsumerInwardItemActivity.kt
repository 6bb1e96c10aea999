package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroBulkConsumerInwardItemFragment

/*
This class hosts KaroBulkConsumerInwardItemFragment, the item list of a bulk consumer inward.
 */
class KaroBulkConsumerInwardItemActivity : KaroHostActivity() {
    /**
     * Passes the "SelObj" bundle on as the fragment's arguments ("ItemArr" JSON array string and
     * "From"); a missing extra leaves the fragment without arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroBulkConsumerInwardItemFragment(), R.string.activity_title_items, "ItemTag")
    }
}
