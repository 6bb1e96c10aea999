/*
 * Hosts the MRF sorted list, titled as either the sorting list or the sort POE list according to
 * the caller's "From" value. It reuses a KaroMrfSortedListFragment already held by the fragment
 * manager under "ListTag", and only creates, fills with arguments and adds a fragment when none is
 * attached. The fragment's onClick callback closes the screen with RESULT_OK; back or up closes it
 * with RESULT_CANCELED.
 */
package com.sytenor.karonew.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroMrfSortedListFragment
import com.sytenor.karonew.interfaces.KaroIFragmentListener

class KaroMrfSortedListActivity : KaroActivity(), KaroIFragmentListener {

    /**
     * lateinit: these are assigned at the start of onCreate, and reading them before that throws.
     */
    lateinit var mToolbar: Toolbar;
    lateinit var mFragment: KaroMrfSortedListFragment;
    lateinit var mFragmentManager: FragmentManager;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_toolbar_frame_layout);

            mToolbar = findViewById(R.id.toolbar)
            mFragmentManager = supportFragmentManager
            // When the activity is re-created, the fragment manager already holds the restored
            // "ListTag" fragment. That fragment is picked up here instead of a second one being
            // stacked on the frame.
            mFragment = mFragmentManager.findFragmentByTag("ListTag") as? KaroMrfSortedListFragment
                ?: KaroMrfSortedListFragment()
            val mTransaction: FragmentTransaction = mFragmentManager.beginTransaction();

            // "SelObj" and its "From" string are required; if either is missing, the throw is
            // caught below and no fragment is added.
            val bundle = intent.getBundleExtra("SelObj")!!
            val from = bundle.getString("From")!!;
            // Only "MRF_SORT" gives the sorting title; any other value gives the sort POE title.
            if (from.equals("MRF_SORT")) {
                setToolbar(mToolbar, this, R.string.mrf_menu_sorting)
            } else {
                setToolbar(mToolbar, this, R.string.mrf_menu_sort_poe)
            }
            // The fragment gets arguments and is added only when fresh. A restored fragment keeps
            // its own arguments and is not added again.
            if (!mFragment.isAdded) {
                mFragment.arguments = bundle;
                mTransaction.add(R.id.frame, mFragment, "ListTag").commit();
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every fragment callback finishes this list with RESULT_OK and an empty Intent.
     */
    override fun onClick(data: Any) {
        try {
            val mIntent: Intent = Intent()
            setResult(RESULT_OK, mIntent)
            finish()

        } catch (e: java.lang.Exception) {
        }

    }

    /**
     * Cancel path shared with the toolbar up arrow; super is not called.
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
