package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroDraftCommitDetailFragment

/*
This class hosts KaroDraftCommitDetailFragment, the detail of a committed inward purchase.
 */
class KaroDraftCommitDetailActivity : KaroHostActivity() {
    /**
     * Passes the "SelObj" bundle on as the fragment's arguments ("SelObj" JSON holding Draft_Obj);
     * a missing extra leaves the fragment without arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroDraftCommitDetailFragment(), R.string.activity_title_purchase_detail, "DetailTag")
    }
}
