package com.sytenor.karonew.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroTrackRouteMapFragment
import com.sytenor.karonew.interfaces.KaroIFragmentListener

/*
This class hosts KaroTrackRouteMapFragment, a day's location trail drawn as markers and a line.
 */
class KaroTrackRouteMapActivity : KaroActivity(), KaroIFragmentListener {
    private lateinit var mFragmentManager: FragmentManager
    private lateinit var mFragment: KaroTrackRouteMapFragment
    private lateinit var mToolbar: Toolbar

    /**
     * Its callers put the trail in a "SelArr" bundle (the JSON array string under "SelArr", and
     * from the reporters list also "name" and "date"); that bundle becomes the fragment's
     * arguments. A missing extra leaves the fragment without arguments, so no trail is drawn.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            setContentView(R.layout.activity_toolbar_frame_layout)
            mToolbar = findViewById(R.id.toolbar)
            setToolbar(mToolbar, this, R.string.activity_title_track_route)

            mFragmentManager = supportFragmentManager
            mFragment = KaroTrackRouteMapFragment()
            mFragment.arguments = intent.getBundleExtra("SelArr")
            // Begin the transaction
            val ft: FragmentTransaction = mFragmentManager.beginTransaction()
            // Add the fragment to the container
            ft.add(R.id.frame, mFragment, "MapTag").commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Any fragment callback closes the screen with RESULT_OK and an empty Intent; data is not
     * read.
     */
    override fun onClick(data: Any) {
        try {
            setResult(RESULT_OK, Intent())
            finish()
        } catch (e: Exception) {
        }
    }

    override fun onBackPressed() {
        try {
            setResult(RESULT_CANCELED, Intent())
            finish()
        } catch (e: Exception) {
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
