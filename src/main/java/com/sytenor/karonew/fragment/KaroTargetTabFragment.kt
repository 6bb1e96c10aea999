/*
 * Hosts five target-list pages as tabs, a producer, company, EP, employee and EP school list,
 * under a toolbar. onCreateView finds the views, creates each page with a Bundle naming its target
 * type, and hands them to setupViewPager, which builds the adapter and attaches it to the pager.
 * The TabLayout is then tied to the pager, and each tab selection stores its position and calls
 * setTabSelected, which calls getData on the page at that position. The page fields, mTabPosition
 * and the adapter's page order are the state these methods share.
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

@Suppress("NAME_SHADOWING")
class KaroTargetTabFragment: KaroFragment() {

    private var mFragmentManager: FragmentManager? = null

    lateinit var mTabLayout: TabLayout

    lateinit var mViewPager: ViewPager

    lateinit var mPagerAdapter: KaroViewPagerAdapter

    var mToolbar: Toolbar? = null
    var mToolbarTitle: KaroTextView? = null

    /**
     * The pages are kept as fields so that setTabSelected can call getData on them directly.
     */
    var mFragmentProducer: KaroTargetProducerListFragment? = null
    var mFragmentCompany: KaroTargetCompanyListFragment? = null
    var mFragmentEP: KaroTargetEPListFragment? = null
    var mFragmentEmployees: KaroTargetEmployeeListFragment? = null
    var mFragmentEPSchool: KaroTargetEPSchoolListFragment? = null

    /**
     * Only onTabSelected changes this, and setTabSelected reads it as an index from 0 to 4.
     */
    var mTabPosition = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_scrollable_tab, container, false)

        // Any exception in this block is only printed, and the inflated view is still returned,
        // possibly only partly set up.
        try {

            mViewPager = view.findViewById(R.id.viewpager) as ViewPager
            mTabLayout = view.findViewById(R.id.tabs) as TabLayout
            mToolbar = view.findViewById(R.id.toolbar) as Toolbar

            // The toolbar title and up button are set only when the host is an AppCompatActivity.
            if (activity is AppCompatActivity) {

                setToolbarTitle(mToolbar!!, context!!, R.string.toolbar_targets)
                (activity as AppCompatActivity).setSupportActionBar(mToolbar)
                (activity as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)

            }

            // The adapter is built on this manager in setupViewPager, so it must be assigned
            // first. The pages are nested in this fragment, so it is the child manager.
            mFragmentManager = childFragmentManager
            // Two pages on each side of the current one are kept alive, so on the middle tab,
            // index 2, all five pages stay created.
            mViewPager.offscreenPageLimit = 2

            isRetainInstance = true

            // Each page gets a new Bundle whose FROM value names its target type, so no page's
            // value overwrites another's.
            var args: Bundle? = Bundle()
            mFragmentProducer = KaroTargetProducerListFragment()
            args!!.putString(Const.IntentKeys.FROM, Const.Target.PRODUCER_TARGET)
            mFragmentProducer!!.arguments = args

            args = Bundle()
            mFragmentCompany = KaroTargetCompanyListFragment()
            args.putString(Const.IntentKeys.FROM, Const.Target.COMPANY_TARGET)
            mFragmentCompany!!.arguments = args

            args = Bundle()
            mFragmentEP = KaroTargetEPListFragment()
            args.putString(Const.IntentKeys.FROM, Const.Target.EP_TARGET)
            mFragmentEP!!.arguments = args

            args = Bundle()
            mFragmentEmployees = KaroTargetEmployeeListFragment()
            args.putString(Const.IntentKeys.FROM, Const.Target.EMPLOYEES_TARGET)
            mFragmentEmployees!!.arguments = args

            args = Bundle()
            mFragmentEPSchool = KaroTargetEPSchoolListFragment()
            args.putString(Const.IntentKeys.FROM, Const.Target.EPS_TARGET)
            mFragmentEPSchool!!.arguments = args

            // This must run after all five pages exist, because setupViewPager dereferences each
            // with !!.
            setupViewPager(mViewPager)

            mTabLayout.setupWithViewPager(mViewPager)

            // Swipes in the pager move the selected tab to match.
            mViewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(mTabLayout))

            mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

                override fun onTabSelected(tab: TabLayout.Tab) {

                    // The tab position matches the adapter's add order, which setTabSelected
                    // relies on.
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

        try {

            // The add order fixes the tab order: 0 producer, 1 company, 2 EP, 3 employees, 4 EP
            // school.
            mPagerAdapter = KaroViewPagerAdapter(mFragmentManager!!)
            mPagerAdapter.addFragment(mFragmentProducer!!, getString(R.string.tab_producer_target))
            mPagerAdapter.addFragment(mFragmentCompany!!, getString(R.string.tab_company_target))
            mPagerAdapter.addFragment(mFragmentEP!!, getString(R.string.tab_ep_target))
            mPagerAdapter.addFragment(mFragmentEmployees!!, getString(R.string.tab_employees_target))
            mPagerAdapter.addFragment(mFragmentEPSchool!!, getString(R.string.tab_eps_target))
            viewPager.adapter = mPagerAdapter

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // Loads the data of the fragment shown in the selected tab
    private fun setTabSelected() {

        try {

            // A position outside 0 to 4 matches no branch, so no data is loaded.
            when (mTabPosition) {
                0 -> mFragmentProducer!!.getData()
                1 -> mFragmentCompany!!.getData()
                2 -> mFragmentEP!!.getData()
                3 -> mFragmentEmployees!!.getData()
                4 -> mFragmentEPSchool!!.getData()
            }

        } catch (e: Exception) {
            e.stackTrace
        }

    }

}
