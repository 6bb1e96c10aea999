/*
 * Shows a toolbar over two tabs: a KaroInwardReturnPendingFragment tagged
 * Const.InwardReturn.PURCHASE and a KaroInwardReturnListFragment tagged Const.InwardReturn.RETURN
 * through the FROM argument. onCreateView wires the views and builds both children, then
 * setupViewPager registers them, in order, with a KaroViewPagerAdapter on the child fragment
 * manager. The tab layout and the pager are synced in both directions. A tab selection records the
 * position and makes setTabSelected call getData on the matching child.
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

class KaroInwardReturnTabFragment : KaroFragment() {

    lateinit var mTabLayout: TabLayout
    lateinit var mViewPager: ViewPager
    lateinit var mPagerAdapter: KaroViewPagerAdapter
    /**
     * Assigned from childFragmentManager before setupViewPager reads it with !!, so the tab pages
     * belong to this fragment.
     */
    private var mFragmentManager: FragmentManager? = null
    /**
     * Written by onTabSelected and consulted only by setTabSelected.
     */
    var mTabPosition: Int = 0

    var mFragmentPurchase: KaroInwardReturnPendingFragment? = null
    var mFragmentReturn: KaroInwardReturnListFragment? = null

    var mToolbarTitle: KaroTextView? = null
    var mToolbar: Toolbar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_fixed_tab, container, false)
        try {
            mViewPager = view.findViewById(R.id.viewpager) as ViewPager
            mTabLayout = view.findViewById(R.id.tabs) as TabLayout
            mToolbar = view.findViewById(R.id.toolbar) as Toolbar
            if (activity is AppCompatActivity) {
                // Toolbar setup is skipped entirely when the host activity is not an
                // AppCompatActivity.
                setToolbarTitle(mToolbar!!, context!!, R.string.toolbar_inward_return)
                (activity as AppCompatActivity).setSupportActionBar(mToolbar)
                (activity as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            }
            mFragmentManager = childFragmentManager
            // A limit of 3 exceeds the two pages, so neither page is destroyed when the user
            // swipes away from it.
            mViewPager.offscreenPageLimit = 3
            retainInstance = true
            var bundle = Bundle()
            mFragmentPurchase = KaroInwardReturnPendingFragment()
            bundle.putString(Const.IntentKeys.FROM, Const.InwardReturn.PURCHASE)
            mFragmentPurchase!!.arguments = bundle
            mFragmentReturn = KaroInwardReturnListFragment()
            // Each child gets its own Bundle. Sharing one would let the RETURN value replace
            // PURCHASE for the first child too.
            bundle = Bundle()
            bundle.putString(Const.IntentKeys.FROM, Const.InwardReturn.RETURN)
            mFragmentReturn!!.arguments = bundle

            // Runs only after both children are built, since the adapter setup force-unwraps them.
            setupViewPager(mViewPager)
            mTabLayout.setupWithViewPager(mViewPager)
            mViewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(mTabLayout))
            // Registered after the pager is linked, so only selections made from here on reach
            // this listener.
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
            // Exceptions are printed rather than rethrown, and the view is returned even if wiring
            // stopped partway.
            e.printStackTrace()
        }

        return view
    }

    private fun setupViewPager(viewPager: ViewPager) {
        mPagerAdapter = KaroViewPagerAdapter(mFragmentManager!!)
        // Purchase is added first and return second, matching the cases 0 and 1 in setTabSelected.
        mPagerAdapter.addFragment(mFragmentPurchase!!, getString(R.string.tab_purchase))
        mPagerAdapter.addFragment(mFragmentReturn!!, getString(R.string.tab_return))
        viewPager.adapter = mPagerAdapter
    }

    private fun setTabSelected() {

        // For example, position 0 calls mFragmentPurchase.getData() and position 1 calls
        // mFragmentReturn.getData(), while any other value is ignored.
        when (mTabPosition) {
            0 -> {
                mFragmentPurchase!!.getData()
            }
            1 -> {
                mFragmentReturn!!.getData()
            }
        }
    }

}
