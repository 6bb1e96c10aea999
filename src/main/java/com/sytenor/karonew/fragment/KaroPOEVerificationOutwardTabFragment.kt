/*
 * Builds a two-tab pager for outward POE verification, with one tab for work assigned to the user
 * and one for work assigned by the user. onCreateView reads the FROM argument into mStrFrom. When
 * it is "OUTWARD", the tabs use KaroPOEVerificationOutwardFragment; otherwise they use
 * KaroPOEVerificationOtherOutwardFragment. Each child gets FROM set to ASSIGNED_TO or ASSIGNED_BY.
 * setupViewPager adds the pair to KaroViewPagerAdapter, and each tab selection calls getData on
 * the matching child. Every branch tests the same mStrFrom, so it must be set before the children
 * are built and left unchanged afterwards.
 */
package com.sytenor.karonew.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.sytenor.karonew.R
import com.sytenor.karonew.adapters.KaroViewPagerAdapter
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.helpers.Const

class KaroPOEVerificationOutwardTabFragment : KaroFragment() {
    var mToolbar: Toolbar? = null
    var mToolbarTitle: KaroTextView? = null
    /**
     * Stays empty when there are no arguments or no FROM key, which selects the
     * KaroPOEVerificationOtherOutwardFragment pair.
     */
    var mStrFrom: String = ""

    /**
     * Only one of the two pairs below is created, chosen by mStrFrom; the pair not chosen stays
     * null.
     */
    var mFragmentAssignedMe: KaroPOEVerificationOutwardFragment? = null
    var mFragmentAssignedByMe: KaroPOEVerificationOutwardFragment? = null

    var mFragmentOtherAssignedMe: KaroPOEVerificationOtherOutwardFragment? = null
    var mFragmentOtherAssignedByMe: KaroPOEVerificationOtherOutwardFragment? = null

    private var mFragmentManager: FragmentManager? = null

    lateinit var mTabLayout: TabLayout
    lateinit var mViewPager: ViewPager
    lateinit var mPagerAdapter: KaroViewPagerAdapter

    /**
     * Index of the last selected tab: 0 is assigned-to and 1 is assigned-by, matching the order in
     * which setupViewPager adds the pages.
     */
    var mTabPosition = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_fixed_tab, container, false)
        try {
            mViewPager = view.findViewById<View>(R.id.viewpager) as ViewPager
            mTabLayout = view.findViewById<View>(R.id.tabs) as TabLayout
            mToolbar = view.findViewById<View>(R.id.toolbar) as Toolbar

            // The toolbar becomes the action bar only when the host is an AppCompatActivity. The
            // !! on supportActionBar relies on setSupportActionBar having just been called.
            when (activity){
                is AppCompatActivity -> {
                    setToolbarTitle(mToolbar!!, context!!, R.string.outward_poe_verification)
                    (activity as AppCompatActivity).setSupportActionBar(mToolbar)
                    (activity as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                }
            }

            // Uses the child manager so the pages are owned by this fragment rather than by the
            // activity.
            mFragmentManager = childFragmentManager

            // With only two pages, a limit of 3 keeps every page alive instead of recreating it
            // when swiping.
            mViewPager.offscreenPageLimit = 3

            // The fragment instance survives configuration changes, yet each new view still builds
            // a fresh set of child fragments.
            setRetainInstance(true)

            //region Get Intent Data
            if (arguments != null) {
                mStrFrom = arguments!!.getString(Const.IntentKeys.FROM, "")
            }
            //endregion

            //region Prepare ASSIGNED TO Fragment params
            val bundleAssignedToMe = Bundle()
            bundleAssignedToMe.putString(Const.IntentKeys.FROM, Const.Verification.ASSIGNED_TO)
            // The comparison is exact and case-sensitive, so "outward" falls into the else branch.
            if (mStrFrom == "OUTWARD") {
                mFragmentAssignedMe = KaroPOEVerificationOutwardFragment()
                mFragmentAssignedMe!!.arguments = bundleAssignedToMe
            } else {
                mFragmentOtherAssignedMe = KaroPOEVerificationOtherOutwardFragment()
                mFragmentOtherAssignedMe!!.arguments = bundleAssignedToMe
            }
            //endregion

            //region Prepare ASSIGNED BY Fragment params
            val bundleAssignedByMe = Bundle()
            bundleAssignedByMe.putString(Const.IntentKeys.FROM, Const.Verification.ASSIGNED_BY)
            if (mStrFrom == "OUTWARD") {
                mFragmentAssignedByMe = KaroPOEVerificationOutwardFragment()
                mFragmentAssignedByMe!!.arguments = bundleAssignedByMe
            } else {
                mFragmentOtherAssignedByMe = KaroPOEVerificationOtherOutwardFragment()
                mFragmentOtherAssignedByMe!!.arguments = bundleAssignedByMe
            }
            //endregion

            //region Set up
            setupViewPager(mViewPager)
            mTabLayout.setupWithViewPager(mViewPager)
            mViewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(mTabLayout))
            mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    mTabPosition = tab.position
                    setTabSelected()
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
            //endregion
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return view
    }

    private fun setupViewPager(viewPager: ViewPager) {
        // The !! depends on onCreateView assigning mFragmentManager before this call.
        mPagerAdapter = KaroViewPagerAdapter(mFragmentManager!!)


        // The order of addFragment fixes the tab indexes that setTabSelected relies on.
        if (mStrFrom == "OUTWARD") {
            mPagerAdapter.addFragment(mFragmentAssignedMe!!, getString(R.string.tab_assigned_to))
            mPagerAdapter.addFragment(mFragmentAssignedByMe!!, getString(R.string.tab_assigned_by))
        } else {
            mPagerAdapter.addFragment(mFragmentOtherAssignedMe!!, getString(R.string.tab_assigned_to))
            mPagerAdapter.addFragment(mFragmentOtherAssignedByMe!!, getString(R.string.tab_assigned_by))
        }
        viewPager.adapter = mPagerAdapter
    }

    /**
     * Positions other than 0 or 1 trigger no reload.
     */
    private fun setTabSelected() {
        if (mTabPosition == 0) {
            if (mStrFrom == "OUTWARD") {
                mFragmentAssignedMe!!.getData()
            } else {
                mFragmentOtherAssignedMe!!.getData()
            }
        } else if (mTabPosition == 1) {
            if (mStrFrom == "OUTWARD") {
                mFragmentAssignedByMe!!.getData()
            } else {
                mFragmentOtherAssignedByMe!!.getData()
            }
        }
    }
}
