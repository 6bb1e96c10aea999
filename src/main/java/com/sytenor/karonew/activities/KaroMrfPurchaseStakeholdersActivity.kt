/*
 * Shows the "Select MRF" screen by putting a toolbar-and-frame layout on screen and adding a
 * KaroMrfPurchaseStakeholdersFragment to the frame. No role check is done and nothing from the
 * launching Intent is read. Leaving by back or by the toolbar up arrow always reports
 * RESULT_CANCELED.
 */
package com.sytenor.karonew.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroMrfPurchaseStakeholdersFragment
import com.sytenor.karonew.interfaces.KaroIFragmentListener

class KaroMrfPurchaseStakeholdersActivity : KaroActivity(), KaroIFragmentListener {


    var mToolbar: Toolbar? = null
    var mFragment: KaroMrfPurchaseStakeholdersFragment? = null;
    var mFragmentManager: FragmentManager? = null;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            setContentView(R.layout.activity_toolbar_frame_layout);

            mToolbar = findViewById(R.id.toolbar)
            // The title is a literal string here, not a string resource as on the sibling screens.
            setToolbar(mToolbar!!, this, "Select MRF");

            mFragmentManager = supportFragmentManager
            val mTransaction: FragmentTransaction = mFragmentManager!!.beginTransaction()
            mFragment = KaroMrfPurchaseStakeholdersFragment()
            // The fragment is added with no arguments. "StakeholdersListTag" is the tag to look it
            // up by.
            mTransaction.add(R.id.frame, mFragment!!, "StakeholdersListTag").commit();

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(data: Any) {
    }

    /**
     * Back always returns RESULT_CANCELED with an empty Intent, and super is not called.
     */
    override fun onBackPressed() {
        try {
            val mIntent: Intent = Intent()
            setResult(RESULT_CANCELED, mIntent)
            finish()
        } catch (e: Exception) {
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }


}
