package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroMrfAddAttendanceFragment

/*
This class hosts KaroMrfAddAttendanceFragment, the attendance entry of one MRF user for a day.
 */
class KaroMrfAddAttendanceActivity : KaroHostActivity() {
    /**
     * Passes the "SelObj" bundle on as the fragment's arguments ("mrf_id", "date" and the
     * "SelModel" attendance model); a missing extra leaves the fragment without arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroMrfAddAttendanceFragment(), R.string.activity_title_add_attendance, "AddTag")
    }
}
