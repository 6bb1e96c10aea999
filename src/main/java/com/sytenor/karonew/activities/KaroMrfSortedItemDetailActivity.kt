/*
 * Shows the detail of one MRF item, in either the sorted view or the POE view, depending on the
 * caller's "From" value. That value picks only the toolbar title. The same "SelObj" bundle is then
 * handed to a KaroMrfSortedItemDetailFragment added to the frame. The fragment's onClick callback
 * finishes with RESULT_OK; back or up finishes with RESULT_CANCELED.
 */
package com.sytenor.karonew.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroMrfSortedItemDetailFragment
import com.sytenor.karonew.interfaces.KaroIFragmentListener

class KaroMrfSortedItemDetailActivity : KaroActivity(), KaroIFragmentListener {

    private var mToolbar: Toolbar? = null
    private var mFragmentManager: FragmentManager? = null;
    private var mFragment: KaroMrfSortedItemDetailFragment? = null;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_toolbar_frame_layout);

            mToolbar = findViewById(R.id.toolbar)
            mFragmentManager = supportFragmentManager
            mFragment = KaroMrfSortedItemDetailFragment()

            // Both the bundle and "From" are required. A missing one throws here and is only
            // printed, before the title is set and before the fragment is added.
            val bundle = intent.getBundleExtra("SelObj")!!
            val from = bundle.getString("From")!!
            // An exact "MRF_SORT" gives the sorted-detail title; any other value gives the POE
            // detail title.
            if (from.equals("MRF_SORT")) {
                setToolbar(mToolbar!!, this, R.string.mrf_sorted_detail)
            } else {
                setToolbar(mToolbar!!, this, R.string.toolbar_mrf_poe_detail)
            }
            // The fragment reads the same bundle, including "From", so it can branch the same way.
            mFragment!!.arguments = bundle;

            val mTransaction: FragmentTransaction = mFragmentManager!!.beginTransaction();
            mTransaction.add(R.id.frame, mFragment!!, "DetailTag").commit();

        } catch (e: Exception) {
            e.printStackTrace();
        }
    }

    /**
     * A fragment callback of any kind closes the detail screen with RESULT_OK.
     */
    override fun onClick(data: Any) {
        try {
            val mIntent: Intent = Intent()
            setResult(RESULT_OK, mIntent)
            finish()
        } catch (e: Exception) {
        }
    }

    /**
     * Both back and the toolbar up arrow end here with RESULT_CANCELED.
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
