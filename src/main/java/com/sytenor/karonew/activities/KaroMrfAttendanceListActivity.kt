package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroMrfAttendanceListFragment

/*
This class hosts KaroMrfAttendanceListFragment, the attendance roster of an MRF for one day.
 */
class KaroMrfAttendanceListActivity : KaroHostActivity() {
    /**
     * Passes the "SelObj" bundle on as the fragment's arguments ("mrf_id" and "date"); a missing
     * extra leaves the fragment without arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroMrfAttendanceListFragment(), R.string.mrf_menu_attendance, "ListTag")
    }
}
