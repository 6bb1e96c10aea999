/*
 * Hosts the MRF sort item-cart step. It titles the toolbar, adds a KaroMrfSortAddUsersFragment to
 * the frame and passes along the launching "SelObj" bundle as-is. The fragment's onClick callback
 * is the success exit and returns RESULT_OK. Back or the up arrow returns RESULT_CANCELED instead.
 */
package com.sytenor.karonew.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroMrfSortAddUsersFragment
import com.sytenor.karonew.interfaces.KaroIFragmentListener

class KaroMrfSortAddUsersActivity : KaroActivity(), KaroIFragmentListener {

    var mToolbar: Toolbar? = null
    var mFragment: KaroMrfSortAddUsersFragment? = null;
    var mFragmentManager: FragmentManager? = null;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            setContentView(R.layout.activity_toolbar_frame_layout)
            mToolbar = findViewById(R.id.toolbar)

            setToolbar(mToolbar!!, this, R.string.toolbar_mrf_sort_item_cart);

            mFragmentManager = supportFragmentManager
            val mTransaction: FragmentTransaction = mFragmentManager!!.beginTransaction()
            mFragment = KaroMrfSortAddUsersFragment()
            // It may be null if the Intent has no "SelObj" extra; it is forwarded as-is either
            // way.
            mFragment!!.arguments = intent.getBundleExtra("SelObj")

            // The tag "AddSortTag" matches the one used on the add-category screen, but each
            // activity has its own fragment manager.
            mTransaction.add(R.id.frame, mFragment!!, "AddSortTag").commit();

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Any callback from the fragment finishes with RESULT_OK and an empty Intent; data is ignored.
     */
    override fun onClick(data: Any) {
        val mIntent: Intent = Intent()
        setResult(RESULT_OK, mIntent)
        finish();
    }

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
