/*
 * Builds a screen with a toolbar and two swipeable tabs, each holding a
 * KaroInwardMovementListFragment whose arguments set FROM to Const.Handover.PENDING or
 * Const.Handover.PICKED. onCreateView finds the views and creates both child fragments, then
 * passes them to setupViewPager, which fills a KaroViewPagerAdapter backed by the child fragment
 * manager. The tab layout and the pager are linked so that each follows the other. Selecting a tab
 * stores its position and calls getData on the child at that position through setTabSelected.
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

class KaroInwardMovementTabFragment : KaroFragment() {

    lateinit var mTabLayout: TabLayout
    lateinit var mViewPager: ViewPager
    lateinit var mPagerAdapter: KaroViewPagerAdapter
    /**
     * Set to childFragmentManager in onCreateView before setupViewPager uses it, so the pages are
     * hosted as children of this fragment.
     */
    private var mFragmentManager: FragmentManager? = null
    /**
     * Holds the last position reported by onTabSelected and is read only by setTabSelected.
     */
    var mTabPosition: Int = 0

    var mFragmentPending: KaroInwardMovementListFragment? = null
    var mFragmentUpdated: KaroInwardMovementListFragment? = null

    var mToolbarTitle: KaroTextView? = null
    var mToolbar: Toolbar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_fixed_tab, container, false)
        try {
            mViewPager = view.findViewById(R.id.viewpager) as ViewPager
            mTabLayout = view.findViewById(R.id.tabs) as TabLayout
            mToolbar = view.findViewById(R.id.toolbar) as Toolbar
            if (activity is AppCompatActivity) {
                // The title and up button are set only when the host is an AppCompatActivity, and
                // are left alone otherwise.
                setToolbarTitle(mToolbar!!, context!!, R.string.toolbar_inward_movement)
                (activity as AppCompatActivity).setSupportActionBar(mToolbar)
                (activity as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            }
            mFragmentManager = childFragmentManager
            // There are only two pages, so a limit of 3 keeps both of them created while either
            // one is shown.
            mViewPager.offscreenPageLimit = 3
            retainInstance = true
            var bundle = Bundle()
            mFragmentPending = KaroInwardMovementListFragment()
            bundle.putString(Const.IntentKeys.FROM, Const.Handover.PENDING)
            mFragmentPending!!.arguments = bundle
            mFragmentUpdated = KaroInwardMovementListFragment()
            // A fresh Bundle is needed here. Reusing the first one would give both children the
            // same object, and PICKED would overwrite PENDING under the same key.
            bundle = Bundle()
            bundle.putString(Const.IntentKeys.FROM, Const.Handover.PICKED)
            mFragmentUpdated!!.arguments = bundle
            // Both child fragments must exist before this call, because setupViewPager
            // dereferences them with !!.
            setupViewPager(mViewPager)
            mTabLayout.setupWithViewPager(mViewPager)
            mViewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(mTabLayout))
            // This listener is added after setupWithViewPager, so it reacts to selections made
            // after setup.
            mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

                override fun onTabSelected(tab: TabLayout.Tab) {
                    mTabPosition = tab.position
                    setTabSelected()
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {

                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                }
            })
        } catch (e: Exception) {
            // Any failure during setup is only logged, and the inflated view is still returned,
            // possibly with only part of the wiring done.
            e.printStackTrace()
        }

        return view
    }

    private fun setupViewPager(viewPager: ViewPager) {
        mPagerAdapter = KaroViewPagerAdapter(mFragmentManager!!)
        // The order of addFragment calls fixes positions 0 and 1, which setTabSelected relies on.
        mPagerAdapter.addFragment(mFragmentPending!!, getString(R.string.tab_pending))
        mPagerAdapter.addFragment(mFragmentUpdated!!, getString(R.string.tab_updated))
        viewPager.adapter = mPagerAdapter
    }

    private fun setTabSelected() {

        // For example, selecting the second tab gives position 1, so only
        // mFragmentUpdated.getData() runs, and any other position does nothing.
        when (mTabPosition) {
            0 -> {
                mFragmentPending!!.getData()
            }
            1 -> {
                mFragmentUpdated!!.getData()
            }
        }
    }
}
