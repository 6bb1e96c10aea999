package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroStakeholdersFragment

/*
This class hosts KaroStakeholdersFragment, the stakeholder list (in search mode when "From" is
Search with "Search_Text").
 */
class KaroStakeholdersActivity : KaroHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroStakeholdersFragment(), R.string.dashboard_stakeholders_label, "ListTag")
    }
}
