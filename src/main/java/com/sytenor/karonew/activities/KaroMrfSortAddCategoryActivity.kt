/*
 * Hosts the MRF sorting "add category" step. It puts a KaroMrfSortAddCategoryFragment in the frame
 * and hands it the caller's "SelObj" bundle unchanged. A callback from the fragment through
 * KaroIFragmentListener.onClick closes the screen with RESULT_OK. Back or the up arrow closes it
 * with RESULT_CANCELED, so the caller can tell a completed step from an abandoned one.
 */
package com.sytenor.karonew.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroMrfSortAddCategoryFragment
import com.sytenor.karonew.interfaces.KaroIFragmentListener

class KaroMrfSortAddCategoryActivity : KaroActivity(), KaroIFragmentListener {

    var mToolbar: Toolbar? = null
    var mFragment: KaroMrfSortAddCategoryFragment? = null;
    var mFragmentManager: FragmentManager? = null;


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            setContentView(R.layout.activity_toolbar_frame_layout)

            mToolbar = findViewById(R.id.toolbar)
            setToolbar(mToolbar!!, this, R.string.toolbar_mrf_sorting);
            mFragmentManager = getSupportFragmentManager()
            val mTransaction: FragmentTransaction = mFragmentManager!!.beginTransaction()
            mFragment = KaroMrfSortAddCategoryFragment()
            // getBundleExtra returns null when "SelObj" is absent, so the fragment may get null
            // arguments; no !! is used here.
            mFragment!!.arguments = intent.getBundleExtra("SelObj")
            mTransaction.add(R.id.frame, mFragment!!, "AddSortTag").commit();
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Every callback ends this screen with RESULT_OK, whatever data carries. The data itself is
     * not put into the result Intent.
     */
    override fun onClick(data: Any) {
        val mIntent: Intent = Intent()
        setResult(RESULT_OK, mIntent)
        finish();
    }

    /**
     * Cancel path: it sets RESULT_CANCELED and finishes without calling super.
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
