package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R

/*
This class is the collection points screen: the toolbar with its title.
 */
class KaroCollectionPointsListActivity : KaroHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showToolbar(R.string.dashboard_collection_centre_label)
    }
}
