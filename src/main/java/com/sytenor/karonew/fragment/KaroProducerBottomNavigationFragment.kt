/*
 * Hosts a bottom navigation bar over one container in which every tab fragment is added once
 * through the child fragment manager and then switched by hiding and showing, never by replacing.
 * onCreateView first reuses any fragments already registered under their tags, otherwise creates
 * them, adds the dashboard variant matching the logged in user's entity type as visible, and adds
 * the io, company and others fragments hidden. mActiveFragment is the state shared between setup
 * and the navigation listener: each tab switch hides it, shows the chosen fragment, then points it
 * at that fragment.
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
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.helpers.Const

class KaroProducerBottomNavigationFragment : KaroAppUpdateFragment() {
    var mFrameLayout: FrameLayout? = null
    private var mFragmentManager: FragmentManager? = null
    var mNavigationView: BottomNavigationView? = null
    var mDashboardFragment: KaroDashboardFragment? = null
    var mDashboardLspFragment: KaroLspDashboardFragment? = null
    var mDashboardRecyclerFragment: KaroRecyclerDashboardFragment? = null
    var mDashboardSellerFragment: KaroSellerDashboardFragment? = null
    var mIoFragment: KaroDashboardIOFragment? = null
    var mCompanyFragment: KaroDashboardCompanyFragment? = null
    var mOthersFragment: KaroDashboardOthersFragment? = null
    /**
     * Holds the fragment currently visible in the container, which the next tab switch hides
     * first, so it must refer to a fragment already added; it starts as mDashboardFragment and is
     * overwritten when another dashboard variant is chosen.
     */
    var mActiveFragment: Fragment? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.fragment_karo_producer_bottom_navigation, container, false)
        // The child manager ties the tab fragments to this fragment, so the tags looked up below
        // are searched only among this fragment's own children.
        mFragmentManager = childFragmentManager
        mNavigationView = view.findViewById(R.id.navigation)
        mFrameLayout = view.findViewById<View>(R.id.container) as FrameLayout
        // The child manager may still hold the tab fragments from an earlier view; reuse them.
        val existingDashboard = mFragmentManager!!.findFragmentByTag("dashBoardTag")
        val existingIo = mFragmentManager!!.findFragmentByTag("ioTag")
        // All four dashboard variants are created, but only the one whose class matches the
        // fragment under "dashBoardTag" is reused. For example, if that tag holds a
        // KaroLspDashboardFragment, mDashboardLspFragment becomes that instance and the other
        // three are fresh, unadded objects.
        mDashboardFragment = existingDashboard as? KaroDashboardFragment ?: KaroDashboardFragment()
        mDashboardLspFragment = existingDashboard as? KaroLspDashboardFragment ?: KaroLspDashboardFragment()
        mDashboardRecyclerFragment = existingDashboard as? KaroRecyclerDashboardFragment ?: KaroRecyclerDashboardFragment()
        mDashboardSellerFragment = existingDashboard as? KaroSellerDashboardFragment ?: KaroSellerDashboardFragment()
        // existingIo also serves as the marker that all tab fragments were added before, which
        // decides between restoring and adding below.
        mIoFragment = existingIo as? KaroDashboardIOFragment ?: KaroDashboardIOFragment()
        mCompanyFragment = mFragmentManager!!.findFragmentByTag("companyTag") as? KaroDashboardCompanyFragment ?: KaroDashboardCompanyFragment()
        mOthersFragment = mFragmentManager!!.findFragmentByTag("othersTag") as? KaroDashboardOthersFragment ?: KaroDashboardOthersFragment()
        mActiveFragment = mDashboardFragment

        // Only the dashboard fragment matching the logged in user's entity type is added and shown.
        val loggedInUserEntityType = KaroAppController.getInstance().loggedInUserEntityType
        // On reuse nothing is added again; the first non-hidden child is taken as active, falling
        // back to the dashboard fragment when every child is hidden.
        if (existingIo != null) {
            // The tab fragments are already added; the visible one is the active tab.
            mActiveFragment = mFragmentManager!!.fragments.firstOrNull { !it.isHidden } ?: mActiveFragment
        } else if (loggedInUserEntityType == Const.EntityType.KARO
            || loggedInUserEntityType == Const.EntityType.PRODUCER
            || loggedInUserEntityType == Const.EntityType.MRF
        ) {
            // KARO, PRODUCER and MRF users get the base dashboard; mActiveFragment already points
            // at it, so no reassignment follows.
            mFragmentManager!!.beginTransaction()
                .add(R.id.container, mDashboardFragment!!, "dashBoardTag").show(
                    mDashboardFragment!!
                ).commit()
        } else if (loggedInUserEntityType == Const.EntityType.LOGISTIC
        ) {
            mFragmentManager!!.beginTransaction()
                .add(R.id.container, mDashboardLspFragment!!, "dashBoardTag").show(
                    mDashboardLspFragment!!
                ).commit()
            // Reassigned so the first tab switch hides this visible fragment instead of
            // mDashboardFragment, which was never added here.
            mActiveFragment = mDashboardLspFragment
        } else if (loggedInUserEntityType == Const.EntityType.RECYCLER
        ) {
            mFragmentManager!!.beginTransaction()
                .add(R.id.container, mDashboardRecyclerFragment!!, "dashBoardTag").show(
                    mDashboardRecyclerFragment!!
                ).commit()
            mActiveFragment = mDashboardRecyclerFragment
        } else if (loggedInUserEntityType == Const.EntityType.BULK_CONSUMER || loggedInUserEntityType == Const.EntityType.AGGREGATOR || loggedInUserEntityType == Const.EntityType.EP || loggedInUserEntityType == Const.EntityType.ULB || loggedInUserEntityType == Const.EntityType.RWA || loggedInUserEntityType == Const.EntityType.EWASTE_PICKER || loggedInUserEntityType == Const.EntityType.REPAIR_SHOP
        ) {
            // The seller dashboard covers seven entity types, the same set the dashboard tab
            // handles in the listener below.
            mFragmentManager!!.beginTransaction()
                .add(R.id.container, mDashboardSellerFragment!!, "dashBoardTag").show(
                    mDashboardSellerFragment!!
                ).commit()
            mActiveFragment = mDashboardSellerFragment
        }
        // The three remaining tabs are added hidden and only on first creation, each in its own
        // transaction, so they exist before the listener can show them.
        if (existingIo == null) {
            mFragmentManager!!.beginTransaction().add(R.id.container, mIoFragment!!, "ioTag").hide(
                mIoFragment!!
            ).commit()
            mFragmentManager!!.beginTransaction()
                .add(R.id.container, mCompanyFragment!!, "companyTag").hide(mCompanyFragment!!).commit()
            mFragmentManager!!.beginTransaction().add(R.id.container, mOthersFragment!!, "othersTag")
                .hide(mOthersFragment!!).commit()
        }
        // Returning true lets the bar mark the tapped item as selected; returning false leaves the
        // selection unchanged.
        mNavigationView!!.setOnNavigationItemSelectedListener(object :
            BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.dashboard -> {
                        // The entity type is read again at tap time, so the dashboard shown
                        // follows the current value rather than the one seen in onCreateView.
                        val loggedInUserEntityType =
                            KaroAppController.getInstance().loggedInUserEntityType
                        if (loggedInUserEntityType == Const.EntityType.KARO || loggedInUserEntityType == Const.EntityType.PRODUCER || loggedInUserEntityType == Const.EntityType.MRF
                        ) {
                            // Hiding and showing in one transaction keeps both fragments attached
                            // with their views and state, unlike a replace.
                            mFragmentManager!!.beginTransaction().hide(mActiveFragment!!)
                                .show(mDashboardFragment!!).commit()
                            mActiveFragment = mDashboardFragment
                            return true
                        } else if (loggedInUserEntityType == Const.EntityType.LOGISTIC
                        ) {
                            mFragmentManager!!.beginTransaction().hide(mActiveFragment!!)
                                .show(mDashboardLspFragment!!).commit()
                            mActiveFragment = mDashboardLspFragment
                            return true
                        } else if (loggedInUserEntityType == Const.EntityType.RECYCLER
                        ) {
                            mFragmentManager!!.beginTransaction().hide(mActiveFragment!!)
                                .show(mDashboardRecyclerFragment!!).commit()
                            mActiveFragment = mDashboardRecyclerFragment
                            return true
                        } else if (loggedInUserEntityType == Const.EntityType.BULK_CONSUMER || loggedInUserEntityType == Const.EntityType.AGGREGATOR || loggedInUserEntityType == Const.EntityType.ULB || loggedInUserEntityType == Const.EntityType.EP || loggedInUserEntityType == Const.EntityType.RWA || loggedInUserEntityType == Const.EntityType.EWASTE_PICKER || loggedInUserEntityType == Const.EntityType.REPAIR_SHOP
                        ) {
                            mFragmentManager!!.beginTransaction().hide(mActiveFragment!!)
                                .show(mDashboardSellerFragment!!).commit()
                            mActiveFragment = mDashboardSellerFragment
                            return true
                        }
                    }
                    R.id.io -> {
                        // Same hide, show and reassign pattern as the dashboard tab; the io
                        // fragment is already in the container from setup or reuse.
                        mFragmentManager!!.beginTransaction().hide(mActiveFragment!!).show(
                            mIoFragment!!
                        ).commit()
                        mActiveFragment = mIoFragment
                        return true
                    }

                    R.id.company -> {
                        // The company fragment is shown in place of whichever fragment is active,
                        // including another non-dashboard tab.
                        mFragmentManager!!.beginTransaction().hide(mActiveFragment!!).show(
                            mCompanyFragment!!
                        ).commit()
                        mActiveFragment = mCompanyFragment
                        return true
                    }

                    R.id.others -> {
                        // The others tab follows the same order: hide the active fragment, show
                        // the target, then record it as active.
                        mFragmentManager!!.beginTransaction().hide(mActiveFragment!!).show(
                            mOthersFragment!!
                        ).commit()
                        mActiveFragment = mOthersFragment
                        return true
                    }

                }
                // Reached for an unlisted item id, or for a dashboard tap whose entity type falls
                // in none of the four groups, so the bar keeps its previous selection.
                return false
            }
        })
        // The listener and fragments are set up before the view is returned, so the first tap
        // already finds every tab fragment in place.
        return view
    }
}
