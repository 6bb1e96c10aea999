package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R

/*
This class is the other-pickup purchase screen: the toolbar with its title.
 */
class KaroOtherPickupPurchaseTabActivity : KaroHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showToolbar(R.string.activity_title_other_pickup_purchase)
    }
}
