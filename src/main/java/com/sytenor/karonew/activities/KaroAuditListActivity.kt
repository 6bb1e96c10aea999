package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroAuditListFragment
import com.sytenor.karonew.helpers.Const

/*
This class hosts KaroAuditListFragment, the audit list of a collection centre.
 */
class KaroAuditListActivity : KaroHostActivity() {
    /**
     * Passes the "SelObj" bundle on as the fragment's arguments ("SelObj" JSON of the collection
     * centre entity); a missing extra leaves the fragment without arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setObject(Const.ROLES.CC_AUDIT)
        hostFragment(KaroAuditListFragment(), R.string.activity_title_audits, "ListTag")
    }
}
