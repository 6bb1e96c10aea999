package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroUsersDetailFragment
import com.sytenor.karonew.helpers.Const

/*
This class hosts KaroUsersDetailFragment, the detail of a user.
 */
class KaroUsersDetailActivity : KaroHostActivity() {
    /**
     * Passes the "SelObj" bundle on as the fragment's arguments ("SelObj" JSON of the user); a
     * missing extra leaves the fragment without arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setObject(Const.ROLES.USER)
        hostFragment(KaroUsersDetailFragment(), R.string.activity_title_user_detail, "DetailTag")
    }
}
