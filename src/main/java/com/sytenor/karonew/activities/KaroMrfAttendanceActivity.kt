package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroMrfAttendanceFragment

/*
This class hosts KaroMrfAttendanceFragment, the attendance calendar of an MRF.
 */
class KaroMrfAttendanceActivity : KaroHostActivity() {
    /**
     * Passes the "SelObj" bundle on as the fragment's arguments ("SelObj" JSON of the MRF entity);
     * a missing extra leaves the fragment without arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroMrfAttendanceFragment(), R.string.mrf_menu_attendance, "CalendarTag")
    }
}
