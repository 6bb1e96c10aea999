package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroInwardReturnDetailFragment

/*
This class hosts KaroInwardReturnDetailFragment, the detail of an inward return.
 */
class KaroInwardReturnDetailActivity : KaroHostActivity() {
    /**
     * Passes the "SelObj" bundle on as the fragment's arguments ("SelObj" JSON of the return); a
     * missing extra leaves the fragment without arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroInwardReturnDetailFragment(), R.string.activity_title_inward_return_detail, "DetailTag")
    }
}
