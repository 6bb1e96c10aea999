package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroTrackRouteMapFragment

/*
This class hosts KaroTrackRouteMapFragment, a day's location trail drawn as markers and a line.
 */
class KaroTrackRouteMapActivity : KaroHostActivity() {
    /**
     * Its callers put the trail in a "SelArr" bundle (the JSON array string under "SelArr", and
     * from the reporters list also "name" and "date"); that bundle becomes the fragment's
     * arguments. A missing extra leaves the fragment without arguments, so no trail is drawn.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroTrackRouteMapFragment(), R.string.activity_title_track_route, "MapTag", intent.getBundleExtra("SelArr"))
    }
}
