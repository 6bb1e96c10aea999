package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R

/*
This class is the edit committed purchase screen: the toolbar with its title.
 */
class KaroEditPurchaseCommitActivity : KaroHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showToolbar(R.string.activity_title_edit_purchase)
    }
}
