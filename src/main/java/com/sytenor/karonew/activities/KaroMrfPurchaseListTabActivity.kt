/*
 * Hosts the MRF purchase list screen. After the PURCHASE role passes the read-access check, it
 * builds a toolbar-and-frame layout and titles the toolbar from the caller's "From" value. It then
 * adds a KaroMrfPurchaseListFragment that receives the whole "SelObj" bundle as its arguments.
 * Without access it shows a toast and leaves through the same cancel path as the back button.
 */
package com.sytenor.karonew.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroMrfPurchaseListFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.interfaces.KaroIFragmentListener

class KaroMrfPurchaseListTabActivity : KaroActivity(), KaroIFragmentListener {

    var mToolbar: Toolbar? = null
    var mFragment: KaroMrfPurchaseListFragment? = null;
    var mFragmentManager: FragmentManager? = null;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // The role is set first, then readAccess() decides whether any of the screen is built.
            setObject(Const.ROLES.PURCHASE);
            if (readAccess()) {
                setContentView(R.layout.activity_toolbar_frame_layout)
                mToolbar = findViewById(R.id.toolbar)
                mFragmentManager = supportFragmentManager
                val mTransaction: FragmentTransaction = mFragmentManager!!.beginTransaction()
                mFragment = KaroMrfPurchaseListFragment()
                // The "SelObj" bundle and its "From" string are both required. If either is
                // missing, the !! throws, the catch below only prints it, and the frame is left
                // without a fragment.
                val bundleArguments = intent.getBundleExtra("SelObj")!!
                val from = bundleArguments.getString("From")!!

                // Only an exact "MRF_INWARD" gets the purchased title; every other From value gets
                // the inward POE title.
                if (from.equals("MRF_INWARD")) {
                    setToolbar(mToolbar!!, this, R.string.toolbar_mrf_purchased)
                } else {
                    setToolbar(mToolbar!!, this, R.string.toolbar_mrf_inward_poe)

                }
                mFragment!!.arguments = bundleArguments
                mTransaction.add(R.id.frame, mFragment!!, "PurchaseTabTag").commit();
            } else {
                LayoutUtility.showNoAccessToast(this)
                // Ends the screen right away with RESULT_CANCELED, so the caller sees a cancel
                // rather than a blank page.
                onBackPressed();
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Back does not call super: it always returns RESULT_CANCELED with an empty Intent and
     * finishes. The toolbar up arrow is routed here as well.
     */
    override fun onBackPressed() {
        try {
            val mIntent: Intent = Intent()
            setResult(RESULT_CANCELED, mIntent)
            finish()
        } catch (e: Exception) {
        }
    }

    override fun onClick(data: Any) {
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
