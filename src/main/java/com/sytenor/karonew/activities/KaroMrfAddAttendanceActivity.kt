package com.sytenor.karonew.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroMrfAddAttendanceFragment
import com.sytenor.karonew.interfaces.KaroIFragmentListener

/*
This class hosts KaroMrfAddAttendanceFragment, the attendance entry of one MRF user for a day.
 */
class KaroMrfAddAttendanceActivity : KaroActivity(), KaroIFragmentListener {
    private lateinit var mFragmentManager: FragmentManager
    private lateinit var mFragment: KaroMrfAddAttendanceFragment
    private lateinit var mToolbar: Toolbar

    /**
     * Passes the "SelObj" bundle on as the fragment's arguments ("mrf_id", "date" and the
     * "SelModel" attendance model); a missing extra leaves the fragment without arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            setContentView(R.layout.activity_toolbar_frame_layout)
            mToolbar = findViewById(R.id.toolbar)
            setToolbar(mToolbar, this, R.string.activity_title_add_attendance)

            mFragmentManager = supportFragmentManager
            mFragment = KaroMrfAddAttendanceFragment()
            mFragment.arguments = intent.getBundleExtra("SelObj")
            // Begin the transaction
            val ft: FragmentTransaction = mFragmentManager.beginTransaction()
            // Add the fragment to the container
            ft.add(R.id.frame, mFragment, "AddTag").commit()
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
