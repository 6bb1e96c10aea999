/*
 * Robolectric tests for audit lists, the material list, the state impact sheet and three filter
 * dialogs. The filters are shown from a bare FragmentActivity, so they run without any app screen
 * around them. Each filter test sets mApplyListener before showing the dialog, taps rows with
 * tapRow, presses the apply button and then reads mApplied, which mListener fills from onApply.
 * Expected years come from seededFys, which reads the backend's "fys" records instead of fixed
 * names. Audit lists are opened through startWithSelObj with an entity JSON, and their filter is
 * reached through KaroAuditListFragment's mDialogFragment.
 */
package com.sytenor.karonew.vault

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.sytenor.karonew.KaroTestBase
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroAddEditExerciseActivity
import com.sytenor.karonew.activities.KaroAuditListActivity
import com.sytenor.karonew.activities.KaroDashboardStateDetailActivity
import com.sytenor.karonew.activities.KaroMaterialListActivity
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.filters.KaroAuditListFilterFragment
import com.sytenor.karonew.filters.KaroCollectionStateDetailFilterFragment
import com.sytenor.karonew.filters.KaroDashboardFilterFragment
import com.sytenor.karonew.filters.KaroPrAndOutreachFilterFragment
import com.sytenor.karonew.fragment.KaroAuditListFragment
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Jobs 36 (audits), 38 (material list, impact sheet) and 39 (filters no screen calls). */
class KaroScreensTest : KaroTestBase() {
    /** What the shown filter handed back through onApply. */
    private var mApplied: JSONObject? = null
    /**
     * The cast throws if a filter hands back anything but a JSONObject, which fails the test at
     * the apply.
     */
    private val mListener = object : KaroIApplyFilterClickListener {
        override fun onApply(obj: Any) {
            // Each apply overwrites the earlier one, and the value stays null until the first
            // apply.
            mApplied = obj as JSONObject
        }
    }

    @Before
    fun signInAdmin() {
        signIn("9000000001", "admin123")
    }

    /** Taps the row of [list] showing [text], with a real touch as a user would. */
    private fun tapRow(list: RecyclerView, text: String) {
        // A pause between taps, as a user makes, so two taps are not read as a double tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        touchRow(list, rowOf(list, text))
    }

    private fun rows(list: RecyclerView): List<String> = texts(list)

    /** Lets the main looper's clock run on, so animations (a bottom sheet settling) finish. */
    private fun settle() {
        // Ten steps of 200 ms run the clock 2000 ms in all.
        repeat(10) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)) }
    }

    /** Shows [dialog] from a plain host activity, as a caller would; returns its list. */
    private fun show(dialog: DialogFragment): RecyclerView {
        // A bare FragmentActivity hosts the dialog, so no screen of the app takes part.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        dialog.show(host.supportFragmentManager, "filter")
        // show() only schedules the transaction; idling runs it so the dialog has a view.
        idle()
        // requireView throws if the dialog did not create its view.
        return dialog.requireView().findViewById(R.id.list)
    }

    /**
     * The entity_id given here reaches the audit request as col_centre_id, for example 10 is sent
     * as "10".
     */
    private fun auditList(entityID: Int): KaroAuditListActivity =
        startWithSelObj(KaroAuditListActivity::class.java, KaroUtility.setBundle(JSONObject().put("entity_id", entityID).put("entity_name", "Ward 5 Collection Centre")))

    @Test
    fun auditListShowsTheCentresAudits() {
        val act = auditList(10)
        val list = act.findViewById<RecyclerView>(R.id.list)
        waitFor { rows(list).containsAll(listOf("Karan Mehta", "Asha Rao", "Weekly", "Monthly")) }
        assertEquals("10", requests("collection-centre-audit/get-list-object-page")[0].getJSONObject("params").optString("col_centre_id"))
        // The record total appears as a text in the frame, here two audits.
        assertTrue(texts(act.findViewById(R.id.frame)).contains("Total Records - 2"))
    }

    @Test
    fun auditFilterNarrowsTheListToTheChosenType() {
        val act = auditList(10)
        val list = act.findViewById<RecyclerView>(R.id.list)
        // The filter is opened only after both audits are listed, so a later count of one proves
        // the narrowing.
        waitFor { (list.adapter?.itemCount ?: 0) == 2 }
        shadowOf(act).clickMenuItem(R.id.filter)
        // Idling lets the menu click show the filter dialog.
        idle()
        val frag = act.supportFragmentManager.findFragmentByTag("ListTag") as KaroAuditListFragment
        val filter = frag.mDialogFragment as KaroAuditListFilterFragment
        val types = filter.requireView().findViewById<RecyclerView>(R.id.list)
        waitFor { rows(types).containsAll(listOf("Daily", "Weekly", "Monthly")) }
        tapRow(types, "Monthly")
        filter.requireView().findViewById<View>(R.id.button).performClick()
        // The second audit request is the filtered one, and it leaves one row.
        waitFor { requests("collection-centre-audit/get-list-object-page").size == 2 && (list.adapter?.itemCount ?: 0) == 1 }
        // Tapping "Monthly" is sent as audit_type "MONTHLY".
        assertEquals("MONTHLY", requests("collection-centre-audit/get-list-object-page")[1].getJSONObject("params").optString("audit_type"))
        waitFor { rows(list).contains("Asha Rao") }
        assertFalse(rows(list).contains("Karan Mehta"))
    }

    @Test
    fun aCentreWithoutAuditsShowsTheNoDataText() {
        // Centre 99 has no audits, so the no-data view appears instead of rows.
        val act = auditList(99)
        val noData = act.findViewById<android.widget.TextView>(R.id.no_data)
        waitFor { noData.visibility == View.VISIBLE }
        assertEquals("No data found", noData.text.toString())
    }

    @Test
    fun materialListIsShownAndItsAddButtonOpensTheExerciseForm() {
        val act = Robolectric.buildActivity(KaroMaterialListActivity::class.java).setup().get()
        val fab = act.findViewById<View>(R.id.fab)
        // The add button is visible on this list.
        assertEquals(View.VISIBLE, fab.visibility)
        fab.performClick()
        assertEquals(KaroAddEditExerciseActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
    }

    @Test
    fun impactSheetIsShownAndExpandsOverItsParent() {
        // Opens the state detail for state_id 1.
        val act = startWithSelObj(KaroDashboardStateDetailActivity::class.java, KaroUtility.setBundle(JSONObject().put("state_id", 1)))
        val list = act.findViewById<RecyclerView>(R.id.list)
        assertTrue(rows(list).containsAll(listOf("#Students", "#Teachers", "#Outsiders", "#Media Impact")))
        val overlay = act.findViewById<View>(R.id.overlay)
        // The viewDetail click toggles the sheet; settle lets its animation finish before the
        // overlay is read.
        act.findViewById<View>(R.id.viewDetail).performClick()
        settle()
        assertEquals(View.VISIBLE, overlay.visibility)
        // The second click closes the sheet, and the overlay goes back to GONE.
        act.findViewById<View>(R.id.viewDetail).performClick()
        settle()
        assertEquals(View.GONE, overlay.visibility)
        // tab2 shows the gallery and hides the impact list.
        act.findViewById<View>(R.id.tab2).performClick()
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.listGallery).visibility)
        assertEquals(View.GONE, list.visibility)
    }

    @Test
    fun prAndOutreachFilterReturnsTheChosenStateCityAndKeyword() {
        val filter = KaroPrAndOutreachFilterFragment()
        // The listener must be set before show, since the apply button reports only through it.
        filter.mApplyListener = mListener
        val list = show(filter)
        waitFor { rows(list).containsAll(listOf("Maharashtra", "Karnataka")) }
        tapRow(list, "Maharashtra")
        // After a state is tapped, cityBtn lists that state's cities in the same list.
        filter.requireView().findViewById<View>(R.id.cityBtn).performClick()
        waitFor { rows(list).containsAll(listOf("Mumbai", "Pune")) }
        tapRow(list, "Pune")
        filter.requireView().findViewById<View>(R.id.keyWordsBtn).performClick()
        filter.requireView().findViewById<EditText>(R.id.edtTxtKeyword).setText("ward")
        filter.requireView().findViewById<View>(R.id.button).performClick()
        // The returned ids are those of the tapped rows, and the keyword is returned as typed.
        assertEquals("1", mApplied!!.optString("State_Id"))
        assertEquals("2", mApplied!!.optString("City_Id"))
        assertEquals("ward", mApplied!!.optString("Search_Key"))
    }

    @Test
    fun collectionStateDetailFilterReturnsTheChosenYear() {
        val filter = KaroCollectionStateDetailFilterFragment()
        filter.mApplyListener = mListener
        // The arguments carry a SelObj JSON string; the next test passes none.
        filter.arguments = Bundle().apply { putString("SelObj", JSONObject().put("FY", "").toString()) }
        val list = show(filter)
        val current = KaroAppController.getInstance().currentFY
        val previous = (current.toInt() - 1).toString()
        val fys = seededFys()
        waitFor { rows(list).containsAll(fys.values) }
        // Rows are found by display name, so the year's code is looked up in seededFys.
        tapRow(list, fys.getValue(previous))
        filter.requireView().findViewById<View>(R.id.button).performClick()
        // FY holds the year's code and FY_Name its display text.
        assertEquals(previous, mApplied!!.optString("FY"))
        assertEquals(fys.getValue(previous), mApplied!!.optString("FY_Name"))
    }

    @Test
    fun collectionStateDetailFilterListsTheYearsOnFirstOpenAndClearsTheYearWithItsName() {
        val filter = KaroCollectionStateDetailFilterFragment()
        filter.mApplyListener = mListener
        // No arguments are set, which checks that the years still load on first open.
        val list = show(filter)
        val fys = seededFys()
        waitFor { rows(list).containsAll(fys.values) }
        // the current year starts ticked; tapping it again clears the choice
        tapRow(list, fys.getValue(KaroAppController.getInstance().currentFY))
        filter.requireView().findViewById<View>(R.id.button).performClick()
        // optString returns "" both for a cleared value and for a missing key, so either passes.
        assertEquals("", mApplied!!.optString("FY"))
        assertEquals("", mApplied!!.optString("FY_Name"))
    }

    @Test
    fun dashboardFilterReturnsTheChosenYearCategoryAndProducer() {
        val filter = KaroDashboardFilterFragment()
        filter.mApplyListener = mListener
        val list = show(filter)
        val fys = seededFys()
        waitFor { rows(list).containsAll(fys.values) }
        val previous = (KaroAppController.getInstance().currentFY.toInt() - 1).toString()
        tapRow(list, fys.getValue(previous))
        val root = filter.requireView()
        // Categories and producers load after the years; wait until both tabs have rows.
        waitFor {
            root.findViewById<View>(R.id.producerBtn).performClick()
            rows(list).contains("Metro Electronics Ltd")
        }
        tapRow(list, "Metro Electronics Ltd")
        // Switching to the category tab keeps the producer that was already ticked.
        root.findViewById<View>(R.id.categoryBtn).performClick()
        // Parent categories are listed by their codes.
        assertTrue(rows(list).containsAll(listOf("ITEW", "CEEW")))
        tapRow(list, "CEEW")
        root.findViewById<View>(R.id.button).performClick()
        assertEquals(previous, mApplied!!.optString("FY"))
        // Tapping "CEEW" is returned as Parent_Category_ID "2".
        assertEquals("2", mApplied!!.optString("Parent_Category_ID"))
        val producers = com.sytenor.karonew.backend.KaroBackend.records("entities")
        // first throws if no entity is named "Metro Electronics Ltd", so missing data fails here.
        val metro = (0 until producers.length()).map { producers.getJSONObject(it) }.first { it.optString("entity_name") == "Metro Electronics Ltd" }
        // The producer id is compared with the backend record rather than a fixed value.
        assertEquals(metro.optString("entity_id"), mApplied!!.optString("Producer_ID"))
    }

    /** Financial years the stand-in serves: code -> display name. */
    private fun seededFys(): Map<String, String> {
        val arr = com.sytenor.karonew.backend.KaroBackend.records("fys")
        // If two records share a financial_year, associate keeps the later display name.
        return (0 until arr.length()).associate { arr.getJSONObject(it).optString("financial_year") to arr.getJSONObject(it).optString("display") }
    }
}
