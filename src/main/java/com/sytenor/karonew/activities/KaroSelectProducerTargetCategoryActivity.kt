package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroSelectProducerTargetCategoryFragment

/*
This class hosts KaroSelectProducerTargetCategoryFragment, the category choice of a new producer
target.
 */
class KaroSelectProducerTargetCategoryActivity : KaroHostActivity() {
    /**
     * Passes the "SelObj" bundle on as the fragment's arguments ("SelObj" JSON with producer_id,
     * fy, title and the "AddedParentCategory" list); a missing extra leaves the fragment without
     * arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroSelectProducerTargetCategoryFragment(), R.string.activity_title_select_category, "CategoryTag")
    }
}
