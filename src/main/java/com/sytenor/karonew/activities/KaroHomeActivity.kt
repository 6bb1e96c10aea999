package com.sytenor.karonew.activities

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroProducerBottomNavigationFragment
import com.sytenor.karonew.interfaces.KaroIFragmentListener

/*
The home screen after sign-in: hosts KaroProducerBottomNavigationFragment (dashboard, IO, company
and others tabs).
 */
class KaroHomeActivity : KaroActivity(), KaroIFragmentListener {
    private lateinit var mFragmentManager: FragmentManager
    private lateinit var mFragment: KaroProducerBottomNavigationFragment
    private lateinit var mToolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            setContentView(R.layout.activity_toolbar_frame_layout)
            mToolbar = findViewById(R.id.toolbar)
            setToolbar(mToolbar, this, R.string.app_name)
            // The home screen is the root, so the toolbar shows no up arrow.
            supportActionBar?.setDisplayHomeAsUpEnabled(false)

            mFragmentManager = supportFragmentManager
            val restored = mFragmentManager.findFragmentByTag("HomeTag") as? KaroProducerBottomNavigationFragment
            if (restored != null) {
                mFragment = restored
            } else {
                mFragment = KaroProducerBottomNavigationFragment()
                // Begin the transaction
                val ft: FragmentTransaction = mFragmentManager.beginTransaction()
                // Add the fragment to the container
                ft.add(R.id.frame, mFragment, "HomeTag").commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This is empty: no tab's callback closes the home screen.
     */
    override fun onClick(data: Any) {
    }
}
