/*
 * Hosts a KaroMrfPurchaseItemListFragment under a toolbar with the literal text "Select Items",
 * passing it the intent's "SelObj" bundle as arguments. The fragment listener's onClick finishes
 * with RESULT_OK, and back or up finish with RESULT_CANCELED, each with an empty Intent and no
 * selected data.
 */
package com.sytenor.karonew.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroMrfPurchaseItemListFragment
import com.sytenor.karonew.interfaces.KaroIFragmentListener

class KaroMrfPurchaseItemListActivity : KaroActivity(), KaroIFragmentListener {
    var mFragmentManager: FragmentManager? = null
    var mFragment: KaroMrfPurchaseItemListFragment? = null
    var mToolbar: Toolbar? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            setContentView(R.layout.activity_toolbar_frame_layout)
            mToolbar = findViewById(R.id.toolbar)
            setToolbar(mToolbar!!, this, "Select Items")
            mFragmentManager = supportFragmentManager
            // Begin the transaction
            val ft = mFragmentManager!!.beginTransaction()
            mFragment = KaroMrfPurchaseItemListFragment()
            // getBundleExtra returns null when the extra is absent. With no !! here, nothing
            // throws, and the fragment receives null arguments.
            mFragment!!.arguments = intent.getBundleExtra("SelObj")
            // Add the fragment to the container
            ft.add(R.id.frame, mFragment!!, "mrfItemListTag").commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * No try block wraps these calls, unlike onBackPressed.
     */
    override fun onClick(data: Any) {
        setResult(RESULT_OK, Intent())
        finish()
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
