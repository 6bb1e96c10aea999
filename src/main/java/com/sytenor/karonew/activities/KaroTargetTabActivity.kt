package com.sytenor.karonew.activities

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroTargetTabFragment
import com.sytenor.karonew.interfaces.KaroIFragmentListener

/*
This class hosts KaroTargetTabFragment, the target tabs (producer, company, EP, employees, EP
school). The fragment brings its own toolbar and makes it the action bar, so the host layout holds
only the frame.
 */
class KaroTargetTabActivity : KaroActivity(), KaroIFragmentListener {
    private lateinit var mFragmentManager: FragmentManager
    private lateinit var mFragment: KaroTargetTabFragment

    /**
     * Its callers start it with no extras, so the fragment gets no arguments (a "SelObj" bundle, if
     * given, is passed on as they are).
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            setContentView(R.layout.activity_karo_frame_layout)

            mFragmentManager = supportFragmentManager
            mFragment = KaroTargetTabFragment()
            mFragment.arguments = intent.getBundleExtra("SelObj")
            // Begin the transaction
            val ft: FragmentTransaction = mFragmentManager.beginTransaction()
            // Add the fragment to the container
            ft.add(R.id.frame, mFragment, "TabTag").commit()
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
