/*
 * Builds a two-tab daily plan screen with a toolbar, where each tab hosts a
 * KaroDailyPlanListFragment told by its FROM argument whether to show inward or outward entries.
 * onCreateView inflates the layout, installs the toolbar as the action bar with up navigation when
 * the host is an AppCompatActivity, creates both list fragments, hands them to a pager adapter and
 * links the tab strip to the pager. Selecting a tab stores its index and asks that tab's fragment
 * to fetch its data. Any exception during setup is printed and the inflated view is still
 * returned.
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
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.helpers.Const

class KaroDailyPlanTabFragment : KaroUIBindBaseFragment() {

    /**
     * Selected tab index: 0 means the inward list and 1 the outward list; setTabSelected ignores
     * any other value.
     */
    var mTabPosition: Int = 0
    private var mFragmentManager: FragmentManager? = null
    var mFragmentInward: KaroDailyPlanListFragment? = null
    var mFragmentOutward: KaroDailyPlanListFragment? = null

    lateinit var mTabLayout: TabLayout
    lateinit var mViewPager: ViewPager
    lateinit var mPagerAdapter: KaroViewPagerAdapter

    var mToolbar: Toolbar? = null
    var mToolbarTitle: KaroTextView? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_fixed_tab, container, false)
        try {
            mViewPager = view.findViewById<View>(R.id.viewpager) as ViewPager
            mTabLayout = view.findViewById<View>(R.id.tabs) as TabLayout
            mToolbar = view.findViewById<View>(R.id.toolbar) as Toolbar

            if (activity is AppCompatActivity) {
                setToolbarTitle(mToolbar!!,context!!,R.string.toolbar_daily_plan)
                (activity as AppCompatActivity).setSupportActionBar(mToolbar)
                (activity as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            }
            // Uses the child manager so the pager's fragments are nested inside this fragment's
            // lifecycle.
            mFragmentManager = childFragmentManager
            // With only two pages, a limit of 3 keeps both list fragments alive while switching
            // tabs.
            mViewPager.offscreenPageLimit = 3
            retainInstance = true
            var bundle = Bundle()
            mFragmentInward = KaroDailyPlanListFragment()
            bundle.putString(Const.IntentKeys.FROM, Const.DailyPlan.INWARD)
            mFragmentInward!!.arguments = bundle
            mFragmentOutward = KaroDailyPlanListFragment()
            // A new Bundle is needed; reusing the first would overwrite the inward fragment's FROM
            // value with OUTWARD.
            bundle =Bundle()
            bundle.putString(Const.IntentKeys.FROM, Const.DailyPlan.OUTWARD)
            mFragmentOutward!!.arguments = bundle
            // Must run after both fragments and mFragmentManager are set, since setupViewPager
            // dereferences them with !!.
            setupViewPager(mViewPager)
            mTabLayout.setupWithViewPager(mViewPager)
            mViewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(mTabLayout))
            mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Swiping pages also selects tabs, so this runs on swipes too. The tab already
                    // selected when this listener is added does not trigger it, and reselecting
                    // does nothing.
                    mTabPosition = tab.position
                    setTabSelected()
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {

                }

                override fun onTabReselected(tab: TabLayout.Tab) {

                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return view
    }

    private fun setupViewPager(viewPager: ViewPager) {
        mPagerAdapter = KaroViewPagerAdapter(mFragmentManager!!)
        // Adding order fixes positions: inward is page 0 and outward page 1, matching
        // setTabSelected.
        mPagerAdapter.addFragment(mFragmentInward!!, getString(R.string.tab_inward))
        mPagerAdapter.addFragment(mFragmentOutward!!, getString(R.string.tab_outward))
        viewPager.adapter = mPagerAdapter
    }

    // Reloads the list of the tab that was just selected
    private fun setTabSelected() {
        when (mTabPosition) {
            0 -> {
             mFragmentInward!!.getData()
            }
            1 -> {
                mFragmentOutward!!.getData()
            }


        }
    }
}
