/*
 * Hosts a KaroMrfOpsDetailFragment in the shared toolbar-and-frame layout and hands it the
 * intent's "SelObj" bundle as its arguments. The bundle's "From" value picks the toolbar text.
 * Leaving always goes through finish with an empty Intent: the listener's onClick returns
 * RESULT_OK, while back and the up button both return RESULT_CANCELED.
 */
package com.sytenor.karonew.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroMrfOpsDetailFragment
import com.sytenor.karonew.interfaces.KaroIFragmentListener

/*
This class hosts the detail fragment of the selected MRF entry
 */
class KaroMrfOpsDetailActivity : KaroActivity(), KaroIFragmentListener {
    private lateinit var mFragmentManager: FragmentManager
    private lateinit var mFragment: KaroMrfOpsDetailFragment
    private lateinit var mToolbar: Toolbar
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            setContentView(R.layout.activity_toolbar_frame_layout)
            mToolbar = findViewById(R.id.toolbar)

            // This sets a default text that one of the branch calls below always replaces.
            setToolbar(mToolbar, this, R.string.mrf_ops_detail)

            mFragmentManager = supportFragmentManager

            mFragment = KaroMrfOpsDetailFragment()
            // A missing "SelObj" extra or "From" key throws a NullPointerException here or at the
            // check below. The catch only prints it, so the frame is left without a fragment.
            val receivedData: Bundle = intent.getBundleExtra("SelObj")!!
            var isFrom = receivedData.getString("From")
            // Only the exact string "MRF_OPS" gives mrf_ops_detail. Any other non-null value, such
            // as "MRF_POE", gives toolbar_mrf_poe_detail.
            if (isFrom!! == "MRF_OPS") {
                setToolbar(mToolbar, this, R.string.mrf_ops_detail)
            } else {
                setToolbar(mToolbar, this, R.string.toolbar_mrf_poe_detail)
            }
            mFragment.arguments = receivedData
            // Begin the transaction
            if (savedInstanceState == null) {
                val ft: FragmentTransaction = mFragmentManager.beginTransaction()
                // Add the fragment to the container
                ft.add(
                    R.id.frame,
                    mFragment,
                    "DetailTag"
                ).commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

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
