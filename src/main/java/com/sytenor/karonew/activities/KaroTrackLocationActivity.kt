package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroReportersListFragment

/*
This class hosts KaroReportersListFragment, the reported locations of users; a row opens its day's
trail in KaroTrackRouteMapActivity.
 */
class KaroTrackLocationActivity : KaroHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroReportersListFragment(), R.string.dashboard_track_location_label, "ListTag")
    }
}
