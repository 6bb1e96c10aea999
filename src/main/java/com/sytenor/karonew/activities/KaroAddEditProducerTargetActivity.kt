package com.sytenor.karonew.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroAddEditProducerTargetFragment
import com.sytenor.karonew.interfaces.KaroIFragmentListener

/*
This class hosts KaroAddEditProducerTargetFragment, the producer target screen of a producer (its
own, when a producer is signed in).
 */
class KaroAddEditProducerTargetActivity : KaroActivity(), KaroIFragmentListener {
    private lateinit var mFragmentManager: FragmentManager
    private lateinit var mFragment: KaroAddEditProducerTargetFragment
    private lateinit var mToolbar: Toolbar

    /**
     * Passes the "SelObj" bundle on as the fragment's arguments ("SelObj" JSON with the producer's
     * entity_id, fy, fy_name; producers start it with no extras); a missing extra leaves the
     * fragment without arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            setContentView(R.layout.activity_toolbar_frame_layout)
            mToolbar = findViewById(R.id.toolbar)
            setToolbar(mToolbar, this, R.string.activity_title_producer_target)

            mFragmentManager = supportFragmentManager
            mFragment = KaroAddEditProducerTargetFragment()
            mFragment.arguments = intent.getBundleExtra("SelObj")
            // Begin the transaction
            val ft: FragmentTransaction = mFragmentManager.beginTransaction()
            // Add the fragment to the container
            ft.add(R.id.frame, mFragment, "ProducerTargetTag").commit()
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
