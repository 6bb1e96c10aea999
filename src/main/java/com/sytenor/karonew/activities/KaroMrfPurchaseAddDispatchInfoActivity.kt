/*
 * Hosts a KaroMrfPurchaseAddDispatchInfoFragment under a toolbar with the literal text "Dispatch
 * Detail". The intent's "SelObj" bundle is passed on unchanged as the fragment's arguments, and no
 * key inside it is read here. The fragment listener's onClick finishes with RESULT_OK, and back or
 * up finish with RESULT_CANCELED, all with empty Intents.
 */
package com.sytenor.karonew.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroMrfPurchaseAddDispatchInfoFragment
import com.sytenor.karonew.interfaces.KaroIFragmentListener

class KaroMrfPurchaseAddDispatchInfoActivity : KaroActivity(), KaroIFragmentListener {
    /**
     * These are nullable and assigned in onCreate, so every later use asserts them with !!.
     */
    var mFragmentManager: FragmentManager? = null
    var mFragment: KaroMrfPurchaseAddDispatchInfoFragment? = null
    var mToolbar: Toolbar? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            setContentView(R.layout.activity_toolbar_frame_layout)
            mToolbar = findViewById(R.id.toolbar)
            setToolbar(mToolbar!!, this, "Dispatch Detail")
            mFragmentManager = supportFragmentManager
            // Begin the transaction
            val ft = mFragmentManager!!.beginTransaction()
            mFragment = KaroMrfPurchaseAddDispatchInfoFragment()
            // There is no !! on the extra here, so if "SelObj" is absent the fragment simply
            // receives null arguments.
            mFragment!!.arguments = intent.getBundleExtra("SelObj")
            // Add the fragment to the container
            ft.add(R.id.frame, mFragment!!, "PickUpTag").commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike back handling, this has no try block, so an exception from setResult or finish
     * reaches the caller.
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
