package com.sytenor.karonew.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroAddEditSellerInfoFragment
import com.sytenor.karonew.interfaces.KaroIFragmentListener

/*
This class hosts KaroAddEditSellerInfoFragment, the seller-info step of a purchase.
 */
class KaroAddEditSellerInfoActivity : KaroActivity(), KaroIFragmentListener {
    private lateinit var mFragmentManager: FragmentManager
    private lateinit var mFragment: KaroAddEditSellerInfoFragment
    private lateinit var mToolbar: Toolbar

    /**
     * Passes the "SelObj" bundle on as the fragment's arguments ("SelObj" JSON with Entity_Obj,
     * User_Obj and an optional Draft_Obj, and the "Cart_Map" HashMap); a missing extra leaves the
     * fragment without arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            setContentView(R.layout.activity_toolbar_frame_layout)
            mToolbar = findViewById(R.id.toolbar)
            setToolbar(mToolbar, this, R.string.activity_title_seller_info)

            mFragmentManager = supportFragmentManager
            mFragment = KaroAddEditSellerInfoFragment()
            mFragment.arguments = intent.getBundleExtra("SelObj")
            // Begin the transaction
            val ft: FragmentTransaction = mFragmentManager.beginTransaction()
            // Add the fragment to the container
            ft.add(R.id.frame, mFragment, "SellerInfoTag").commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Any fragment callback closes the screen with RESULT_OK and an empty Intent; data is not
     * read.
     */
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
