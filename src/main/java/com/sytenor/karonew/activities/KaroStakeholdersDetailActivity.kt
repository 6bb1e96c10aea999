package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroStakeholdersDetailFragment

/*
This class hosts KaroStakeholdersDetailFragment, the profile of a stakeholder (the signed-in user's
own one without arguments).
 */
class KaroStakeholdersDetailActivity : KaroHostActivity() {
    /**
     * Passes the "SelObj" bundle on as the fragment's arguments ("SelObj" JSON of the stakeholder
     * entity); a missing extra leaves the fragment without arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroStakeholdersDetailFragment(), R.string.activity_title_stakeholder_detail, "DetailTag")
    }
}
