package com.sytenor.karonew.company

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sytenor.karonew.KaroTestBase
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroAddEditProducerTargetActivity
import com.sytenor.karonew.activities.KaroHomeActivity
import com.sytenor.karonew.activities.KaroStakeholdersActivity
import com.sytenor.karonew.activities.KaroStakeholdersDetailActivity
import com.sytenor.karonew.activities.KaroTargetTabActivity
import com.sytenor.karonew.activities.KaroUsersDetailActivity
import com.sytenor.karonew.backend.KaroBackend
import com.sytenor.karonew.fragment.KaroAddEditProducerTargetFragment
import com.sytenor.karonew.fragment.KaroDashboardCompanyFragment
import com.sytenor.karonew.fragment.KaroStakeholdersFragment
import com.sytenor.karonew.fragment.KaroTargetTabFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Company tab, jobs 27 to 30: stakeholders, targets, producer targets, users. */
class KaroCompanyJobsTest : KaroTestBase() {

    /** Taps the Company tab's tile [name] on the home screen; returns the Intent it started. */
    fun companyTile(name: String): Intent {
        // Builds a fresh home activity on each call. Selecting the Company item and idling lets
        // the tab's fragment attach before its grid is searched.
        val home = Robolectric.buildActivity(KaroHomeActivity::class.java).setup().get()
        home.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.company
        idle()
        // The dashboard fragment is nested, so it is searched among each top-level fragment's
        // child fragments; first throws if none matches.
        val company = home.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .first { it is KaroDashboardCompanyFragment }
        val grid = company.requireView().findViewById<RecyclerView>(R.id.mainGrid)
        // texts lays the grid out at 1080×1920 so its tiles exist as child views; without that
        // layout, childCount can be 0 and the search below fails.
        texts(grid)
        // Tiles are matched by the exact text of R.id.name, so name must be the label string
        // exactly as shown.
        val tile = (0 until grid.childCount).map { grid.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.name).text.toString() == name }
        tile.performClick()
        return shadowOf(home).nextStartedActivity
    }

    /**
     * Builds whatever activity class the Intent names, so a test can follow any navigation step
     * without naming the target class itself.
     */
    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    @Test
    fun stakeholdersTileListsEntitiesAndRowOpensProfileWithDocumentAndLocation() {
        // Opening a list row must start the detail activity. The detail then fills its enrollment
        // document, location and company name, so each is waited on separately.
        signIn("9000000001", "admin123")
        val list = start(companyTile(app.getString(R.string.dashboard_stakeholders_label)))
        assertTrue(list is KaroStakeholdersActivity)
        val rv = list.findViewById<RecyclerView>(R.id.list)
        waitFor { rowTexts(rv).contains("Eastside MRF") }
        // touchRow sends a real DOWN and UP, because rows respond through a touch listener rather
        // than through a click.
        touchRow(rv, rowOf(rv, "Eastside MRF"))
        val next = shadowOf(list).nextStartedActivity
        assertEquals(KaroStakeholdersDetailActivity::class.java.name, next.component!!.className)
        val detail = start(next)
        waitFor { detail.findViewById<TextView>(R.id.txtEnrollmentDoc).text.toString() == "Eastside MRF enrollment.pdf" }
        waitFor { detail.findViewById<TextView>(R.id.txtLocation)?.text?.toString() == "18.5089,73.9260" }
        // the company name comes from its own entity look-up
        waitFor { detail.findViewById<TextView>(R.id.txtCompanyName).text.toString() == "Eastside MRF" }
        // another stakeholder's profile offers no password change
        assertEquals(View.GONE, detail.findViewById<View>(R.id.txtChangePswd).visibility)
    }

    @Test
    fun stakeholderFilterNarrowsTheListToOneType() {
        // The filter is applied by calling onApply on the fragment directly, skipping the filter
        // screen. User_Type ENTMRF must reach the server as entity_type.
        signIn("9000000001", "admin123")
        val act = Robolectric.buildActivity(KaroStakeholdersActivity::class.java).setup().get()
        val rv = act.findViewById<RecyclerView>(R.id.list)
        waitFor { rowTexts(rv).contains("Bright Appliances Ltd") }
        val frag = act.supportFragmentManager.findFragmentByTag("ListTag") as KaroStakeholdersFragment
        frag.onApply(JSONObject().put("User_Type", "ENTMRF"))
        // Checking the request alone could pass before the list refreshes, so both the request and
        // the missing row are checked.
        waitFor { requests("main/entity/get-list-object-page").last().getJSONObject("params").optString("entity_type") == "ENTMRF" && !rowTexts(rv).contains("Bright Appliances Ltd") }
        assertTrue(rowTexts(rv).contains("Eastside MRF"))
        assertTrue(rowTexts(rv).contains("Northgate MRF"))
    }

    @Test
    fun searchModeListsOnlyMatchingStakeholders() {
        signIn("9000000001", "admin123")
        // Search mode is entered through the SelObj bundle: From=Search plus Search_Text, which
        // the request must carry as entity_name_search_key.
        val sel = Bundle()
        sel.putString("From", "Search")
        sel.putString("Search_Text", "Bright")
        val act = startWithSelObj(KaroStakeholdersActivity::class.java, sel)
        val rv = act.findViewById<RecyclerView>(R.id.list)
        waitFor { rowTexts(rv).contains("Bright Appliances Ltd") }
        assertFalse(rowTexts(rv).contains("Eastside MRF"))
        assertEquals("Bright", requests("main/entity/get-list-object-page").last().getJSONObject("params").optString("entity_name_search_key"))
    }

    @Test
    fun stakeholderListShowsErrorWhenServerIsDown() {
        signIn("9000000001", "admin123")
        // The backend is stopped after sign-in so the list request fails; finally restarts it on
        // port 8765 even when an assertion fails.
        KaroBackend.stop()
        try {
            val act = Robolectric.buildActivity(KaroStakeholdersActivity::class.java).setup().get()
            waitFor { act.findViewById<View>(R.id.error_text).visibility == View.VISIBLE }
            assertTrue((act.findViewById<TextView>(R.id.error_text)).text.isNotEmpty())
        } finally {
            KaroBackend.start(8765)
        }
    }

    @Test
    fun targetsTileShowsProducerAndEmployeeTargets() {
        signIn("9000000001", "admin123")
        val act = start(companyTile(app.getString(R.string.dashboard_targets_label)))
        assertTrue(act is KaroTargetTabActivity)
        // The tab host is found by its fragment tag TabTag, and its mFragmentProducer and
        // mFragmentEmployees fields are read directly.
        val tab = (act as AppCompatActivity).supportFragmentManager.findFragmentByTag("TabTag") as KaroTargetTabFragment
        val producers = tab.mFragmentProducer!!.requireView().findViewById<RecyclerView>(R.id.list)
        waitFor { rowTexts(producers).containsAll(listOf("Bright Appliances Ltd", "Metro Electronics Ltd")) }
        // the pager is laid out on screen before a tab is tapped
        texts(tab.requireView())
        // Tab index 3 is the employee tab here. Selecting it must send a target list request with
        // is_user 1 before the employee rows are checked.
        tab.mTabLayout.getTabAt(3)!!.select()
        waitFor { requests("main/target/get-list-object").any { it.getJSONObject("params").optString("is_user") == "1" } }
        val employees = tab.mFragmentEmployees!!.requireView().findViewById<RecyclerView>(R.id.list)
        waitFor { rowTexts(employees).contains("Karan Mehta") }
    }

    @Test
    fun targetYearFilterWithNoTargetsShowsNoData() {
        signIn("9000000001", "admin123")
        val act = Robolectric.buildActivity(KaroTargetTabActivity::class.java).setup().get()
        val tab = act.supportFragmentManager.findFragmentByTag("TabTag") as KaroTargetTabFragment
        // Tab 1 holds the company targets. The first wait proves the default year's list has
        // loaded before the filter changes it.
        tab.mTabLayout.getTabAt(1)!!.select()
        val company = tab.mFragmentCompany!!
        waitFor { rowTexts(company.requireView().findViewById(R.id.list)).contains("Targets") }
        // The first stored financial-year record is applied through onApply. The test expects that
        // year to have no targets, so the no_data view must show and the request must carry its
        // financial_year as fy.
        val old = KaroBackend.records("fys").getJSONObject(0)
        company.onApply(JSONObject().put("FY", old.optString("financial_year")).put("FY_Name", old.optString("display")))
        waitFor { company.requireView().findViewById<View>(R.id.no_data).visibility == View.VISIBLE }
        assertEquals(old.optString("financial_year"), requests("main/target/get-list-object").last().getJSONObject("params").optString("fy"))
    }

    @Test
    fun producerTargetSavedForTwoStatesComesBackInProducersTargetList() {
        signIn("9000000001", "admin123")
        val tabAct = start(companyTile(app.getString(R.string.dashboard_targets_label))) as AppCompatActivity
        val tab = tabAct.supportFragmentManager.findFragmentByTag("TabTag") as KaroTargetTabFragment
        val producers = tab.mFragmentProducer!!.requireView().findViewById<RecyclerView>(R.id.list)
        waitFor { rowTexts(producers).contains("Bright Appliances Ltd") }
        // Tapping the producer row opens the add/edit screen for that producer; the header sent
        // later must name producer_id 2.
        touchRow(producers, rowOf(producers, "Bright Appliances Ltd"))
        val next = shadowOf(tabAct).nextStartedActivity
        assertEquals(KaroAddEditProducerTargetActivity::class.java.name, next.component!!.className)
        val edit = start(next)
        val cats = edit.findViewById<RecyclerView>(R.id.list)
        waitFor { rowTexts(cats).any { it.startsWith("ITEW-") } }
        val row = rowView(cats, "ITEW-IT and Telecom Equipment")
        // category target 500, then 300 + 200 across two states
        row.findViewById<View>(R.id.edtTxtCatQty).performClick()
        // Each quantity is typed into the latest dialog, so the dialog must be read right after
        // the tap that opened it.
        val qty = ShadowDialog.getLatestDialog()
        qty.findViewById<TextView>(R.id.edtTxtQty).text = "500"
        qty.findViewById<View>(R.id.btnAdd).performClick()
        // idle runs the posted work, and the row is looked up again because the earlier view
        // object may have been rebound.
        idle()
        rowView(cats, "ITEW-IT and Telecom Equipment").findViewById<View>(R.id.imgPlus).performClick()
        val popup = ShadowDialog.getLatestDialog()
        val states = popup.findViewById<RecyclerView>(R.id.list)
        // The state popup's list is laid out first so its first two rows exist. They get 300 and
        // 200, which sum to the 500 category target.
        texts(states)
        states.getChildAt(0).findViewById<TextView>(R.id.edtTxtQty).text = "300"
        states.getChildAt(1).findViewById<TextView>(R.id.edtTxtQty).text = "200"
        popup.findViewById<View>(R.id.addBtn).performClick()
        edit.findViewById<View>(R.id.button).performClick()
        waitFor { requests("main/producer-target/add").isNotEmpty() }
        // The header arrives as a JSON string inside params, so it is parsed again. Its first
        // detail must hold both state targets.
        val sent = JSONObject(requests("main/producer-target/add")[0].getJSONObject("params").getString("producer_target_header_json"))
        assertEquals("2", sent.optString("producer_id"))
        assertEquals(2, sent.getJSONArray("producer_target_detail").getJSONObject(0).getJSONArray("producer_state_target").length())
        // the saved target changed to 900: the update names its header and changes the stored value
        val form = (edit as AppCompatActivity).supportFragmentManager.findFragmentByTag("ProducerTargetTag") as KaroAddEditProducerTargetFragment
        // Once mIsAdd turns false after the add answer, the next submit is expected to go to
        // update instead of add.
        waitFor { !form.mIsAdd }
        rowView(cats, "ITEW-IT and Telecom Equipment").findViewById<View>(R.id.edtTxtCatQty).performClick()
        ShadowDialog.getLatestDialog().let { it.findViewById<TextView>(R.id.edtTxtQty).text = "900"; it.findViewById<View>(R.id.btnAdd).performClick() }
        edit.findViewById<View>(R.id.button).performClick()
        waitFor { requests("main/producer-target/update").isNotEmpty() }

        // the producer signs in and opens its targets from the Targets tile
        signIn("9000000003", "producer123")
        val own = start(companyTile(app.getString(R.string.dashboard_targets_label)))
        assertTrue(own is KaroAddEditProducerTargetActivity)
        val ownCats = own.findViewById<RecyclerView>(R.id.list)
        // The producer's own screen must show 900.0, the updated value as a decimal, which proves
        // the update was stored and not the first value of 500.
        waitFor { rowTexts(ownCats).contains("900.0") }
        val ownRow = rowView(ownCats, "ITEW-IT and Telecom Equipment")
        ownRow.findViewById<View>(R.id.showLayout).performClick()
        // showLayout expands the row. The list is laid out again on each poll so the state names
        // appear in the row's views.
        waitFor { texts(ownCats); shownTexts(ownRow).containsAll(listOf("Maharashtra", "Karnataka")) }
        // producers view but do not submit
        assertEquals(View.GONE, own.findViewById<View>(R.id.button).visibility)
    }

    @Test
    fun stateTargetsAboveCategoryTargetAreRefused() {
        signIn("9000000001", "admin123")
        val sel = Bundle()
        // SelObj is nested: the outer bundle's SelObj string carries the entity JSON, here
        // entity_id 11.
        sel.putString("SelObj", JSONObject().put("entity_id", "11").toString())
        val edit = startWithSelObj(KaroAddEditProducerTargetActivity::class.java, sel)
        val cats = edit.findViewById<RecyclerView>(R.id.list)
        waitFor { rowTexts(cats).any { it.startsWith("CEEW-") } }
        rowView(cats, "CEEW-Consumer Electricals").findViewById<View>(R.id.edtTxtCatQty).performClick()
        val qty = ShadowDialog.getLatestDialog()
        qty.findViewById<TextView>(R.id.edtTxtQty).text = "100"
        qty.findViewById<View>(R.id.btnAdd).performClick()
        idle()
        rowView(cats, "CEEW-Consumer Electricals").findViewById<View>(R.id.imgPlus).performClick()
        val popup = ShadowDialog.getLatestDialog()
        val states = popup.findViewById<RecyclerView>(R.id.list)
        texts(states)
        // 60 + 50 = 110 exceeds the 100 category target, so Add must keep the popup open and show
        // the refusing toast.
        states.getChildAt(0).findViewById<TextView>(R.id.edtTxtQty).text = "60"
        states.getChildAt(1).findViewById<TextView>(R.id.edtTxtQty).text = "50"
        popup.findViewById<View>(R.id.addBtn).performClick()
        assertTrue(popup.isShowing)
        assertEquals("Total state-wise target should be less than or equal to total target", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun userDetailShowsUserAndDeletesIt() {
        signIn("9000000001", "admin123")
        val user = KaroBackend.records("users").let { a -> (0 until a.length()).map { a.getJSONObject(it) }.first { it.optString("user_id") == "6" } }
        val sel = Bundle()
        sel.putString("SelObj", user.toString())
        val act = startWithSelObj(KaroUsersDetailActivity::class.java, sel)
        waitFor { act.findViewById<TextView>(R.id.userEntity).text.toString() == "Eastside MRF" }
        waitFor { texts(act.window.decorView).containsAll(listOf("Divya More", "Sorter", "9000000006")) }
        assertNotNull(shadowOf(act).optionsMenu.findItem(R.id.user_delete))
        shadowOf(act).clickMenuItem(R.id.user_delete)
        val confirm = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { act.isFinishing }
        val left = KaroBackend.records("users")
        assertFalse((0 until left.length()).any { left.getJSONObject(it).optString("user_id") == "6" })
        // a role without user delete (the producer's) is not offered it
        signIn("9000000003", "producer123")
        // The same SelObj bundle is reused under the producer's session. findItem returning null
        // means the item is absent from the menu, not merely hidden.
        val other = startWithSelObj(KaroUsersDetailActivity::class.java, sel)
        waitFor { texts(other.window.decorView).contains("Divya More") }
        assertNull(shadowOf(other).optionsMenu.findItem(R.id.user_delete))
    }
}
