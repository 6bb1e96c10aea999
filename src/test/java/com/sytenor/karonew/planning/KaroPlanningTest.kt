/*
 * Robolectric tests for the screens opened from the Planning menu's tiles. Each test starts signed
 * in as the admin, and openTile builds a fresh menu per call, so each queued intent belongs to one
 * tap. Most checks tie request parameters to KaroAppController's currentFY, the year the screens
 * ask for by default. Filter dialogs are looked up in the child fragment manager of the host
 * fragment tagged "ListTag" or "DetailTag". One test blocks KaroBaseService.mExecutor to show that
 * the monthly plan renders from the local read before any network reply.
 */
package com.sytenor.karonew.planning

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.sytenor.karonew.KaroTestBase
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroAllocationPlanningDetailActivity
import com.sytenor.karonew.activities.KaroAllocationPlanningListActivity
import com.sytenor.karonew.activities.KaroDailyPlanTabActivity
import com.sytenor.karonew.activities.KaroFinancialPlanningListActivity
import com.sytenor.karonew.activities.KaroLogisticPlanningListActivity
import com.sytenor.karonew.activities.KaroPlanningMenuActivity
import com.sytenor.karonew.activities.KaroRecyclePlanningListActivity
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.filters.KaroCollectionPlanningFilterFragment
import com.sytenor.karonew.filters.KaroDashboardFYFilterFragment
import com.sytenor.karonew.services.DBService.KaroBaseService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch

/** Jobs 24 to 26: the planning screens opened from the Planning menu's tiles. */
class KaroPlanningTest : KaroTestBase() {

    @Before
    fun signInAdmin() {
        signIn("9000000001", "admin123")
    }

    /** Taps the Planning menu tile [tileId] and starts the screen it opens. */
    private fun <T : Activity> openTile(tileId: Int, cls: Class<T>): T {
        // A fresh menu per call keeps nextStartedActivity limited to this one tap.
        val menu = Robolectric.buildActivity(KaroPlanningMenuActivity::class.java).setup().get()
        menu.findViewById<View>(tileId).performClick()
        val intent = shadowOf(menu).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * Reads texts from the whole content view, so titles, list rows and the no-data message are
     * all included.
     */
    private fun shown(act: Activity): List<String> = texts(act.findViewById(android.R.id.content))

    /**
     * last() throws if nothing was sent to [path] yet, and getJSONObject throws if that request
     * has no "params".
     */
    private fun lastParams(path: String) = requests(path).last().getJSONObject("params")

    @Test
    fun allocationPlanningShowsMonthsAndOpensMonthDetail() {
        val list = openTile(R.id.allocationPlanning, KaroAllocationPlanningListActivity::class.java)
        waitFor { shown(list).contains("April") }
        assertTrue(shown(list).containsAll(listOf("400", "320")))
        // The monthly request carries the current FY as "fy" when no filter was applied.
        assertEquals(KaroAppController.getInstance().currentFY, lastParams("allocation-plan/monthly").optString("fy"))

        // Row 0 is the first month listed; the detail is then asked for month "4".
        touchRow(list.findViewById(R.id.list), 0)
        val intent = shadowOf(list).nextStartedActivity
        assertEquals(KaroAllocationPlanningDetailActivity::class.java.name, intent.component!!.className)
        val detail = Robolectric.buildActivity(KaroAllocationPlanningDetailActivity::class.java, intent).setup().get()
        waitFor { shown(detail).contains("250") }
        val params = lastParams("allocation-plan/get-list-object")
        assertEquals("4", params.optString("month"))
        assertEquals(KaroAppController.getInstance().currentFY, params.optString("year"))
        assertTrue(shown(detail).contains("150"))
        // The month total shown on the list, 400, must not carry over into the detail's rows.
        assertTrue(!shown(detail).contains("400"))

        // The detail's filter: choosing a parent category narrows the month's plan to it.
        shadowOf(detail).clickMenuItem(R.id.filter)
        val host = (detail as FragmentActivity).supportFragmentManager.findFragmentByTag("DetailTag")!!
        // The filter dialog is added to the host fragment's child manager, not the activity's, so
        // the test looks there.
        waitFor { host.childFragmentManager.fragments.any { it is KaroCollectionPlanningFilterFragment } }
        val dialog = host.childFragmentManager.fragments.first { it is KaroCollectionPlanningFilterFragment }
        val catList = dialog.view!!.findViewById<RecyclerView>(R.id.list)
        // Waits for at least two categories, so there is a choice to narrow by.
        waitFor { (catList.adapter?.itemCount ?: 0) >= 2 }
        touchRow(catList, rowOf(catList, "~Consumer Electricals"))
        dialog.view!!.findViewById<View>(R.id.button).performClick()
        // Choosing Consumer Electricals sends parent_category_id "2", and the wait also holds
        // until the 250 row has gone from the screen.
        waitFor { lastParams("allocation-plan/get-list-object").optString("parent_category_id") == "2" && !shown(detail).contains("250") }
        assertTrue(shown(detail).contains("150"))
        // Month and year must stay the same across the filter; only the category changes.
        assertEquals("4", lastParams("allocation-plan/get-list-object").optString("month"))
        assertEquals(KaroAppController.getInstance().currentFY, lastParams("allocation-plan/get-list-object").optString("year"))
    }

    @Test
    fun fyFilterAsksForTheChosenYear() {
        val list = openTile(R.id.allocationPlanning, KaroAllocationPlanningListActivity::class.java)
        waitFor { shown(list).contains("April") }
        shadowOf(list).clickMenuItem(R.id.filter)
        val host = (list as FragmentActivity).supportFragmentManager.findFragmentByTag("ListTag")!!
        waitFor { host.childFragmentManager.fragments.any { it is KaroDashboardFYFilterFragment } }
        val dialog = host.childFragmentManager.fragments.first { it is KaroDashboardFYFilterFragment }
        val fyList = dialog.view!!.findViewById<RecyclerView>(R.id.list)
        // The FY dialog must list exactly two years before one is tapped.
        waitFor { (fyList.adapter?.itemCount ?: 0) == 2 }
        // currentFY is parsed as an Int, so a non-numeric value would throw here; the expected
        // year is one less than it.
        val prevFY = (KaroAppController.getInstance().currentFY.toInt() - 1).toString()
        // Row 0 must be the previous year, since the wait below expects prevFY in the next monthly
        // request.
        touchRow(fyList, 0)
        dialog.view!!.findViewById<View>(R.id.button).performClick()

        waitFor { lastParams("allocation-plan/monthly").optString("fy") == prevFY && shown(list).contains("No data found") }
        // substring(2) drops the first two characters of prevFY, so the title must carry the
        // shortened year after "Allocation Planning-".
        assertTrue(shown(list).any { it.startsWith("Allocation Planning-") && it.contains(prevFY.substring(2)) })
    }

    @Test
    fun localPlanShowsBeforeTheNetworkAnswers() {
        val first = openTile(R.id.allocationPlanning, KaroAllocationPlanningListActivity::class.java)
        waitFor { shown(first).contains("April") }
        // Finishing the first screen makes the second opening a new activity, with nothing kept in
        // memory.
        first.finish()

        // Hold every network thread so the second opening can only show what the local read gives.
        val latch = CountDownLatch(1)
        // Each of the four tasks holds an executor thread until the latch opens, so the second
        // opening's monthly request waits in the queue.
        repeat(4) { KaroBaseService.mExecutor.execute { latch.await() } }
        try {
            val second = openTile(R.id.allocationPlanning, KaroAllocationPlanningListActivity::class.java)
            assertTrue(shown(second).containsAll(listOf("April", "400", "320")))
            // Only the first opening's request has been recorded; the rows above came without a
            // network reply.
            assertEquals(1, requests("allocation-plan/monthly").size)
        } finally {
            // Released in finally, so a failed assertion does not leave executor threads blocked
            // for later tests.
            latch.countDown()
        }
        // Once released, the queued request runs and the count reaches two.
        waitFor { requests("allocation-plan/monthly").size == 2 }
    }

    @Test
    fun logisticRecycleAndFinancialPlansShowMonthlyLists() {
        val logistic = openTile(R.id.logisticPlanning, KaroLogisticPlanningListActivity::class.java)
        waitFor { shown(logistic).containsAll(listOf("April", "20", "16")) }
        val recycle = openTile(R.id.recyclePlanning, KaroRecyclePlanningListActivity::class.java)
        waitFor { shown(recycle).containsAll(listOf("April", "450", "380")) }
        val financial = openTile(R.id.financialPlanning, KaroFinancialPlanningListActivity::class.java)
        waitFor { shown(financial).containsAll(listOf("April", "250000", "198000")) }
        // Only the finance plan's request has its "fy" checked; the other three screens are judged
        // by their rows.
        assertEquals(KaroAppController.getInstance().currentFY, lastParams("finance-plan/monthly").optString("fy"))
    }

    @Test
    fun dailyPlanTabsListInwardAndOutwardPlans() {
        val tabs = openTile(R.id.dailyPlan, KaroDailyPlanTabActivity::class.java)
        waitFor { shown(tabs).contains("Pickup from Kurla") }
        // The second tab shows outward plans and sends its own request.
        tabs.findViewById<ViewPager>(R.id.viewpager).currentItem = 1
        waitFor { shown(tabs).contains("Dispatch to recycler") }
        // Collects plan_type from every daily-plan request, so each tab must have asked once with
        // its own type.
        val types = requests("daily-plan/get-list-object-page").map { it.getJSONObject("params").optString("plan_type") }
        assertTrue(types.containsAll(listOf("INWARD", "OUTWARD")))
    }
}
