/*
 * Shows a purchase detail by hosting a KaroMrfPurchaseDetailFragment and passing it the intent's
 * "SelObj" bundle. The bundle's "From" value chooses the toolbar text: "MRF_INWARD" gives the
 * purchase detail text, and anything else gives the POE detail text. The fragment listener's
 * onClick finishes with RESULT_OK, and back or up finish with RESULT_CANCELED, each with an empty
 * Intent.
 */
package com.sytenor.karonew.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroMrfPurchaseDetailFragment
import com.sytenor.karonew.interfaces.KaroIFragmentListener

class KaroMrfPurchaseDetailActivity : KaroActivity(), KaroIFragmentListener {
    var mFragmentManager: FragmentManager? = null
    var mFragment: KaroMrfPurchaseDetailFragment? = null
    var mToolbar: Toolbar? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            setContentView(R.layout.activity_toolbar_frame_layout)
            mToolbar = findViewById(R.id.toolbar)
            mFragmentManager = supportFragmentManager
            // Begin the transaction
            val ft = mFragmentManager!!.beginTransaction()
            mFragment = KaroMrfPurchaseDetailFragment()
            // If this bundle or its "From" key is missing, the !! throws and the catch prints it.
            // In that case neither setToolbar nor the commit runs, so the screen has no toolbar
            // setup and no fragment.
            val receivedData: Bundle = intent.getBundleExtra("SelObj")!!
            var isFrom = receivedData.getString("From")
            // The match is exact and case-sensitive, so "mrf_inward" would fall to the POE text.
            if (isFrom!! == "MRF_INWARD") {
                setToolbar(mToolbar!!, this, R.string.toolbar_mrf_purchase_detail)
            } else {
                setToolbar(mToolbar!!, this, R.string.toolbar_mrf_poe_detail)
            }
            mFragment!!.arguments = receivedData
            // Add the fragment to the container
            ft.add(R.id.frame, mFragment!!, "DetailTag").commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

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
