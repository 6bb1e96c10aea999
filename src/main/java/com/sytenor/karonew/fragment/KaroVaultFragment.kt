/*
 * Shows three child fragments in one container behind a bottom navigation bar and keeps the
 * visible one in a field. On view creation it looks up each fragment by tag in the child fragment
 * manager or builds a new one. It adds them only when the first tag was not found, with the first
 * shown and the other two hidden. Each tab selection then hides the active fragment, shows the
 * chosen one and records it as active.
 */
package com.sytenor.karonew.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sytenor.karonew.R

class KaroVaultFragment : KaroFragment() {

    private var mFragmentManager: FragmentManager? = null
    var mNavigationView: BottomNavigationView? = null
    var mActiveFragment: Fragment? = null
    var mRecentFragment: KaroVaultRecentFragment? = null
    var mFilesFragment: KaroVaultFilesFragment? = null
    var mStarredFragment: KaroVaultStarredFragment? = null
    var mFrameLayout: FrameLayout? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_vault_bottom_navigation, container, false)
        mFragmentManager = childFragmentManager
        mNavigationView = root.findViewById(R.id.navigation)
        mFrameLayout = root.findViewById(R.id.container)
        // Only the recent tag is checked, and finding it is taken to mean all three fragments are
        // already in the child manager, so none is added again.
        val restored = mFragmentManager!!.findFragmentByTag("recentTag") != null
        // Each field points to the attached instance when one exists, so later hide and show calls
        // act on the fragments that are actually in the container.
        mRecentFragment = mFragmentManager!!.findFragmentByTag("recentTag") as KaroVaultRecentFragment? ?: KaroVaultRecentFragment()
        mFilesFragment = mFragmentManager!!.findFragmentByTag("filesTag") as KaroVaultFilesFragment? ?: KaroVaultFilesFragment()
        mStarredFragment = mFragmentManager!!.findFragmentByTag("starredTag") as KaroVaultStarredFragment? ?: KaroVaultStarredFragment()
        mActiveFragment = mRecentFragment
        // All three tabs are added once; switching tabs only toggles visibility.
        if (!restored) {
            mFragmentManager!!.beginTransaction().add(R.id.container, mRecentFragment!!, "recentTag").show(mRecentFragment!!).commit()
            mFragmentManager!!.beginTransaction()
                    .add(R.id.container, mFilesFragment!!, "filesTag")
                    .hide(mFilesFragment!!).commit()
            mFragmentManager!!.beginTransaction()
                    .add(R.id.container, mStarredFragment!!, "starredTag")
                    .hide(mStarredFragment!!).commit()
        } else {
            // Hidden flags are kept through restore, so the first fragment that is not hidden
            // becomes active. For example, if files was showing, recent and starred are hidden and
            // files is picked. Recent is used when all three are hidden.
            mActiveFragment = listOf<Fragment>(mRecentFragment!!, mFilesFragment!!, mStarredFragment!!).firstOrNull { !it.isHidden } ?: mRecentFragment
        }
        mNavigationView!!.setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.recent -> {
                        // The active field changes only after the transaction is committed, so the
                        // next selection hides the fragment this one showed.
                        mFragmentManager!!.beginTransaction().hide(mActiveFragment!!).show(mRecentFragment!!).commit()
                        mActiveFragment = mRecentFragment
                        return true
                    }
                    R.id.files -> {
                        mFragmentManager!!.beginTransaction().hide(mActiveFragment!!).show(mFilesFragment!!).commit()
                        mActiveFragment = mFilesFragment
                        return true
                    }
                    R.id.starred -> {
                        mFragmentManager!!.beginTransaction().hide(mActiveFragment!!).show(mStarredFragment!!).commit()
                        mActiveFragment = mStarredFragment
                        return true
                    }
                }
                // Returning false for an unknown item id leaves the bar's selection unchanged.
                return false
            }
        })
        return root
    }
}
