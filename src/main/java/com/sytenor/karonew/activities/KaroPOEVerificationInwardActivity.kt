package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroPOEVerificationInwardFragment

/*
This class hosts KaroPOEVerificationInwardFragment, the inward POE verification list.
 */
class KaroPOEVerificationInwardActivity : KaroHostActivity() {
    /**
     * Passes the "SelObj" bundle on as the fragment's arguments ("From" (the verification type)); a
     * missing extra leaves the fragment without arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroPOEVerificationInwardFragment(), R.string.activity_title_inward_poe_verification, "ListTag")
    }
}
