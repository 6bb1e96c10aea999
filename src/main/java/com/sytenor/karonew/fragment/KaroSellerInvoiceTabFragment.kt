/*
 * Builds a seller invoice screen with a toolbar and two tabs, draft and committed, each holding a
 * KaroSellerInvoiceListFragment. onCreateView reads the "SelObj" JSON argument and looks up the
 * entity so the toolbar title can show its name. It then creates both list fragments with the same
 * "SelObj" and a FROM marker, and hands them to setupViewPager. When a tab is selected, its
 * position is stored and setTabSelected calls getData on the matching list. Any exception during
 * setup is printed, and the inflated view is still returned.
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
import com.sytenor.karonew.interfaces.KaroIResponseHandler

import org.json.JSONObject

/**
 * A [KaroUIBindBaseFragment] subclass.
 */
class KaroSellerInvoiceTabFragment : KaroUIBindBaseFragment() {

    private var mFragmentManager: FragmentManager? = null
    /**
     * Index of the last selected tab: 0 is draft and 1 is committed, following the order of the
     * addFragment calls in setupViewPager.
     */
    var mTabPosition = 0
    lateinit var mViewPager: ViewPager
    lateinit var mPagerAdapter: KaroViewPagerAdapter
    lateinit var mTabLayout: TabLayout
    var mFragmentDraft: KaroSellerInvoiceListFragment? = null
    var mFragmentCommit: KaroSellerInvoiceListFragment? = null
    var mToolbar: Toolbar? = null
    var mToolbarTitle: KaroTextView? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_fixed_tab , container , false);
        try{

            mViewPager = view.findViewById(R.id.viewpager)
            mTabLayout = view.findViewById(R.id.tabs)

            mToolbar = view.findViewById(R.id.toolbar)

            if(activity is AppCompatActivity) {
                // Requires arguments holding "SelObj" as a JSON string; if arguments is null, the
                // !! throws and the catch skips all remaining setup.
                var selObj = JSONObject(arguments!!.getString("SelObj"))
                // The title becomes the base string plus "-" and entity_name on success, e.g. base
                // "Invoices" with name "X" gives "Invoices-X". On no data or failure it stays as
                // the plain base string.
                getEntityObj(selObj.optString("entity_id"), object : KaroIResponseHandler{
                    override fun onSuccess(data: Any) {
                        val obj = data as JSONObject
                        val entityName = obj.optString("entity_name")
                        val titleTxt = getString(R.string.toolbar_seller_invoice_list) + "-" + entityName
                        setToolbarTitle(mToolbar!!, context!!, titleTxt)
                    }

                    override fun onNoData(data: Any) {setToolbarTitle(mToolbar!!, context!!, R.string.toolbar_seller_invoice_list) }

                    override fun onFail(data: Any) {
                        setToolbarTitle(mToolbar!!, context!!, R.string.toolbar_seller_invoice_list)
                    }

                })
                (activity!! as AppCompatActivity).setSupportActionBar(mToolbar)
                (activity!! as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            }

            // Must be set before setupViewPager, which dereferences it with !!. The child manager
            // makes this fragment the owner of the nested pages.
            mFragmentManager = childFragmentManager;

            // With only two pages, a limit of 3 keeps both pages alive, so switching tabs does not
            // recreate them.
            mViewPager.offscreenPageLimit = 3;

            retainInstance =true

            val args_draft = Bundle()
            mFragmentDraft = KaroSellerInvoiceListFragment()
            args_draft.putString(Const.IntentKeys.FROM,Const.SellerInvoice.DRAFT)
            args_draft.putString("SelObj",arguments!!.getString("SelObj"))
            mFragmentDraft!!.arguments = args_draft

            val args_committed = Bundle()
            mFragmentCommit = KaroSellerInvoiceListFragment()
            args_committed.putString(Const.IntentKeys.FROM,Const.SellerInvoice.COMMITTED)
            args_committed.putString("SelObj",arguments!!.getString("SelObj"))
            mFragmentCommit!!.arguments = args_committed

            // Runs after both list fragments exist, because setupViewPager dereferences them with
            // !!.
            setupViewPager(mViewPager)

            mTabLayout.setupWithViewPager(mViewPager)
            mViewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(mTabLayout))
            // Selecting a tab triggers a data load on that tab's list. Reselecting or unselecting
            // does nothing.
            mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                public override fun onTabSelected(tab: TabLayout.Tab) {
                    mTabPosition = tab.position

                    setTabSelected()
                }
                override fun onTabReselected(tab: TabLayout.Tab) {

                }

                override fun onTabUnselected(tab: TabLayout.Tab) {

                }
            })
        }catch (e : Exception){e.printStackTrace()}

        return view;
    }

    private fun setupViewPager(viewPager: ViewPager) {
        // The order of the addFragment calls fixes the tab indices that setTabSelected relies on.
        mPagerAdapter = KaroViewPagerAdapter(mFragmentManager!!)
        mPagerAdapter.addFragment(mFragmentDraft!!, getString(R.string.tab_draft))
        mPagerAdapter.addFragment(mFragmentCommit!!, getString(R.string.tab_committed))
        viewPager .setAdapter(mPagerAdapter)
    }
    /**
     * Any position other than 0 or 1 loads nothing.
     */
    private fun setTabSelected(){
        when {
            mTabPosition == 0 -> mFragmentDraft!!.getData()
            mTabPosition == 1 -> mFragmentCommit!!.getData()
        }
    }
}
