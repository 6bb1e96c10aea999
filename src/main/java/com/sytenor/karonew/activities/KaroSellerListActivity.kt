/*
 * When the screen is created, it hands a new KaroSellerListFragment to hostFragment with the
 * sellers title and the tag "ListTag".
 */
package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroSellerListFragment

/*
This class hosts KaroSellerListFragment, the seller list.
 */
class KaroSellerListActivity : KaroHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroSellerListFragment(), R.string.activity_title_sellers, "ListTag")
    }
}
