/*
 * Builds a two-tab pager that shows the same list fragment twice: once with draft arguments and
 * once with committed arguments. Both pages receive the "SelObj" string passed into this fragment.
 * onCreateView inflates the layout and, when hosted by an AppCompatActivity, makes the toolbar the
 * action bar with an up button. It then creates both child fragments, hands them to a pager
 * adapter on the child fragment manager, and links the pager with the tab layout. Any exception
 * during setup is printed and the inflated view is still returned, possibly with no tabs.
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

class KaroMrfPurchaseListTabFragment : KaroUIBindBaseFragment() {

    lateinit var mTabLayout: TabLayout
    lateinit var mViewPager: ViewPager
    lateinit var mPagerAdapter: KaroViewPagerAdapter

    var mToolbar: Toolbar? = null
    var mFragmentDraft: KaroMrfPurchaseListFragment? = null
    var mFragmentCommit: KaroMrfPurchaseListFragment? = null
    private var mFragmentManager: FragmentManager? = null
    var mToolbarTitle: KaroTextView? = null
    /**
     * Index of the last selected tab: 0 for draft and 1 for committed, following the order the
     * pages are added in setupViewPager.
     */
    var mTabPosition: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater!!.inflate(R.layout.fragment_fixed_tab, container, false)
        try {
            //initialize members
            mViewPager = view!!.findViewById(R.id.viewpager)
            mTabLayout = view.findViewById(R.id.tabs)
            mToolbar = view.findViewById<Toolbar>(R.id.toolbar)!!

            if(activity is AppCompatActivity) {

                val title = getString(R.string.toolbar_mrf_purchase_list)
                setToolbarTitle(mToolbar!!, context!!, title)
                (activity as AppCompatActivity).setSupportActionBar(mToolbar)
                (activity as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)

            }

            // Pages are nested inside this fragment, so they use the child manager. It must be
            // assigned before setupViewPager, which dereferences it with !!.
            mFragmentManager = childFragmentManager

            // A limit of 3 exceeds the two pages, so both list fragments stay alive when the user
            // switches tabs.
            mViewPager.offscreenPageLimit = 3
            retainInstance = true

            var args = Bundle()
            mFragmentDraft = KaroMrfPurchaseListFragment()
            args.putString(Const.IntentKeys.FROM, Const.SellerInvoice.DRAFT)
            // If no arguments were passed, this !! throws and the catch skips the rest of the tab
            // setup.
            args.putString("SelObj", arguments!!.getString("SelObj"))
            mFragmentDraft!!.arguments = args

            mFragmentCommit = KaroMrfPurchaseListFragment()
            // A fresh Bundle is needed here. Reusing the draft one would overwrite its FROM value,
            // and both pages would show committed data.
            args = Bundle()
            args.putString(Const.IntentKeys.FROM, Const.SellerInvoice.COMMITTED)
            args.putString("SelObj", arguments!!.getString("SelObj"))
            mFragmentCommit!!.arguments = args

            // Both fragments must exist before this call. The adapter must also be attached before
            // setupWithViewPager so the tabs take their titles from it.
            setupViewPager(mViewPager)
            mTabLayout.setupWithViewPager(mViewPager)
            // Keeps the tab indicator in step when the user swipes between pages.
            mViewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(mTabLayout))

            mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab) {

                }

                override fun onTabUnselected(tab: TabLayout.Tab) {

                }

                override fun onTabSelected(tab: TabLayout.Tab) {
                    mTabPosition = tab.position
                    setTabSelected()
                }

            })
        } catch (e: Exception) {
            e.printStackTrace()
        }



        return view
    }

    private fun setTabSelected() {

    }

    // Add Fragments to Tabs
    private fun setupViewPager(viewPager: ViewPager) {

        // Adding order fixes the tab index and title: draft is tab 0, committed is tab 1.
        mPagerAdapter = KaroViewPagerAdapter(mFragmentManager!!)
        mPagerAdapter.addFragment(mFragmentDraft!!, getString(R.string.tab_draft))
        mPagerAdapter.addFragment(mFragmentCommit!!, getString(R.string.tab_committed))
        viewPager.adapter = mPagerAdapter
    }
}
