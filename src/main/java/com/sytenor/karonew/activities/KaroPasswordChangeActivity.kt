package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroPasswordChangeFragment

/*
This class hosts KaroPasswordChangeFragment, the password change form.
 */
class KaroPasswordChangeActivity : KaroHostActivity() {
    /**
     * Passes the "SelObj" bundle on as the fragment's arguments ("From" profile); a missing extra
     * leaves the fragment without arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroPasswordChangeFragment(), R.string.activity_title_change_password, "PasswordTag")
    }
}
