/*
 * Shows a toolbar over a two-tab pager of outward-movement lists, one list built for the pending
 * source and one for the updated source. onCreateView binds the views and sets the toolbar as the
 * action bar when the host is an AppCompatActivity. It then creates both list fragments, hands
 * them to a pager adapter on the child fragment manager, and links the tabs to the pager.
 * Selecting a tab stores its index and asks the matching list to load its data.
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

class KaroOutwardMovementTabFragment : KaroFragment() {
    // Tab
    lateinit var mViewPager: ViewPager
    lateinit var mTabLayout: TabLayout
    lateinit var mPagerAdapter: KaroViewPagerAdapter
    /**
     * Last selected tab index, where 0 is pending and 1 is updated; setTabSelected reads it.
     */
    var mTabPosition: Int = 0
    /**
     * Both list fields are set in onCreateView before setupViewPager, whose !! would throw if they
     * were still null.
     */
    var mFragmentPending: KaroOutwardMovementListFragment? = null
    var mFragmentUpdated: KaroOutwardMovementListFragment? = null

    private var mFragmentManager: FragmentManager? = null

    // Toolbar
    var mToolbar: Toolbar? = null
    var mToolbarTitle: KaroTextView? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view: View = inflater.inflate(R.layout.fragment_fixed_tab, container, false)


        // Any exception during setup is printed, and the inflated view is still returned.
        try {
            // Bind View with variables
            mViewPager = view.findViewById(R.id.viewpager) as ViewPager
            mTabLayout = view.findViewById(R.id.tabs) as TabLayout

            // Toolbar etc.
            mToolbar = view.findViewById(R.id.toolbar) as Toolbar
            if (activity is AppCompatActivity) {
                setToolbarTitle(
                    mToolbar!!, context!!,
                    R.string.toolbar_outward_movement
                )

                (activity as AppCompatActivity).setSupportActionBar(mToolbar)
                (activity as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            }

            mFragmentManager = childFragmentManager
            // A limit of 3 is more than the two pages, so neither list is destroyed when swiping
            // between them.
            mViewPager.offscreenPageLimit = 3
            // This will keep state
            retainInstance = true

            // Create Fragment
            var args = Bundle()
            mFragmentPending = KaroOutwardMovementListFragment()
            args.putString(Const.IntentKeys.FROM, Const.OutwardMovement.PENDING)
            mFragmentPending!!.arguments = args

            mFragmentUpdated = KaroOutwardMovementListFragment()
            // A new Bundle is made so each fragment keeps its own FROM value and the pending
            // arguments are not overwritten.
            args = Bundle()
            args.putString(Const.IntentKeys.FROM, Const.OutwardMovement.UPDATED)
            mFragmentUpdated!!.arguments = args

            // Update adapter and UI
            setupViewPager(mViewPager)
            mTabLayout.setupWithViewPager(mViewPager)

            // Update Tab title
            mViewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(mTabLayout))
            // Only a change of tab triggers loading, because the reselect callback is empty and
            // tapping the current tab does nothing.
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
            e.printStackTrace()
        }

        return view
    }


    private fun setupViewPager(viewPager: ViewPager) {
        // Add order sets the positions: pending becomes page 0 and updated becomes page 1,
        // matching the branches in setTabSelected.
        mPagerAdapter = KaroViewPagerAdapter(mFragmentManager!!)
        mPagerAdapter.addFragment(mFragmentPending!!, getString(R.string.tab_pending))
        mPagerAdapter.addFragment(mFragmentUpdated!!, getString(R.string.tab_updated))
        viewPager.adapter = mPagerAdapter
    }

    private fun setTabSelected() {
        // Any position other than 0 or 1 matches no branch, so nothing is loaded.
        when (mTabPosition) {
            0 -> mFragmentPending!!.getData()
            1 -> mFragmentUpdated!!.getData()
        }
    }
}
