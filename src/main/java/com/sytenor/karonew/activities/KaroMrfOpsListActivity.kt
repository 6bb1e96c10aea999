/*
 * Shows the further-operation list by putting a KaroMrfOpsListFragment in the toolbar-and-frame
 * layout, with the intent's "SelObj" bundle as its arguments. The bundle's "From" value chooses
 * between the MRF_OPS and POE further-operation texts. The fragment listener's onClick finishes
 * with RESULT_OK, and back or up finish with RESULT_CANCELED, each with an empty Intent.
 */
package com.sytenor.karonew.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroMrfOpsListFragment
import com.sytenor.karonew.interfaces.KaroIFragmentListener

/*
This class is used to show the further operation list for MRF OPS
 */
class KaroMrfOpsListActivity : KaroActivity(), KaroIFragmentListener {
    lateinit var mFragmentManager: FragmentManager
    lateinit var mFragment: KaroMrfOpsListFragment
    lateinit var mToolbar: Toolbar
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            setContentView(R.layout.activity_toolbar_frame_layout)
            mToolbar = findViewById(R.id.toolbar)
            setToolbar(mToolbar, this, R.string.toolbar_mrf_ops_list)
            mFragmentManager = supportFragmentManager
            mFragment = KaroMrfOpsListFragment()
            // Both this bundle and its "From" key are required. If either is null, a
            // NullPointerException is caught and printed, and no fragment is added.
            val receivedData: Bundle = intent.getBundleExtra("SelObj")!!
            var isFrom = receivedData.getString("From")
            // Only "MRF_OPS" keeps the ops text. Every other value switches to the POE text, and
            // either branch overwrites the toolbar_mrf_ops_list text passed just above.
            if (isFrom!! == "MRF_OPS") {
                setToolbar(mToolbar, this, R.string.mrf_menu_further_operation)
            } else {
                setToolbar(mToolbar, this, R.string.mrf_menu_further_operation_poe)
            }
            // Begin the transaction
            val ft = mFragmentManager.beginTransaction()
            // The arguments are set after the transaction begins but before commit, so the
            // fragment has them when it is attached.
            mFragment.arguments = receivedData
            // Add the fragment to the container
            ft.add(R.id.frame, mFragment, "ListTag").commit()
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
