package com.sytenor.karonew.activities

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroPOEVerificationOutwardTabFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.interfaces.KaroIFragmentListener

/*
This class hosts KaroPOEVerificationOutwardTabFragment, the POE verification tabs (assigned to me /
assigned by me). The fragment brings its own toolbar and makes it the action bar, so the host
layout holds only the frame.
 */
class KaroPOEVerificationActivity : KaroActivity(), KaroIFragmentListener {
    private lateinit var mFragmentManager: FragmentManager
    private lateinit var mFragment: KaroPOEVerificationOutwardTabFragment

    /**
     * The dashboard sends FROM as a top-level extra ("PICKUP"), and the fragment reads FROM from
     * its arguments, so the value is moved into the arguments bundle. Without the extra FROM is
     * "", which the fragment treats like any value other than "OUTWARD".
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            setContentView(R.layout.activity_karo_frame_layout)

            mFragmentManager = supportFragmentManager
            mFragment = KaroPOEVerificationOutwardTabFragment()
            val bundle = Bundle()
            bundle.putString(Const.IntentKeys.FROM, intent.getStringExtra(Const.IntentKeys.FROM) ?: "")
            mFragment.arguments = bundle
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
