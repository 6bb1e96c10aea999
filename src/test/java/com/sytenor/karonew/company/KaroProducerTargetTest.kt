/*
 * Exercises the producer target screens: a producer's target detail, the category chooser it leads
 * to, the producer's own add/edit target screen and the EP-school page of the target tabs. Each
 * test signs in, starts an activity with a SelObj bundle or a plain setup, and waits for rows to
 * load. It then checks the rows, the extras of the next started intent and the params of recorded
 * requests. detailOf builds the bundle that carries a producer's entity_id into the detail screen.
 */
package com.sytenor.karonew.company

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sytenor.karonew.KaroTestBase
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroAddEditProducerTargetActivity
import com.sytenor.karonew.activities.KaroAddEditTargetActivity
import com.sytenor.karonew.activities.KaroProducerTargetDetailActivity
import com.sytenor.karonew.activities.KaroSelectProducerTargetCategoryActivity
import com.sytenor.karonew.activities.KaroTargetTabActivity
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.fragment.KaroAddEditProducerTargetFragment
import com.sytenor.karonew.fragment.KaroTargetTabFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Company tab, job 29 (a producer's target detail and its category choice) and job 28's EP-school tab. */
class KaroProducerTargetTest : KaroTestBase() {

    /**
     * The bundle nests a JSON string holding only entity_id under the key SelObj.
     * producerWithoutTargetShowsNoData shows this id reaching the target request as producer_id.
     */
    fun detailOf(entityID: String): KaroProducerTargetDetailActivity {
        val sel = Bundle()
        sel.putString("SelObj", JSONObject().put("entity_id", entityID).toString())
        return startWithSelObj(KaroProducerTargetDetailActivity::class.java, sel)
    }

    @Test
    fun detailGroupsSubCategoriesUnderParentAndActionChoosesAnotherCategory() {
        signIn("9000000001", "admin123")
        val detail = detailOf("2")
        val list = detail.findViewById<RecyclerView>(R.id.list)
        // The test waits until the parent name and both sub category names are on screen.
        waitFor { rowTexts(list).containsAll(listOf("ITEW", "Laptops", "Mobile Phones")) }
        // Only the title's prefix is checked, because the rest of the text is not fixed by this
        // test.
        waitFor { detail.findViewById<TextView>(R.id.txtTitle).text.startsWith("Bright Appliances Ltd targets for") }
        // one parent row holding both sub categories
        assertEquals(1, list.adapter!!.itemCount)

        detail.findViewById<View>(R.id.fab).performClick()
        val next = shadowOf(detail).nextStartedActivity
        assertEquals(KaroSelectProducerTargetCategoryActivity::class.java.name, next.component!!.className)
        // The fab passes the parent ids already targeted as AddedParentCategory, here only parent
        // 1, and the chooser leaves those parents out.
        assertEquals(arrayListOf("1"), next.getBundleExtra("SelObj")!!.getStringArrayList("AddedParentCategory"))
        val select = Robolectric.buildActivity(KaroSelectProducerTargetCategoryActivity::class.java, next).setup().get()
        val cats = select.findViewById<RecyclerView>(R.id.list)
        // the parent already targeted is not offered again
        waitFor { rowTexts(cats).contains("CEEW") }
        assertFalse(rowTexts(cats).contains("ITEW"))
        // Touching the first offered row and continuing opens the add target screen. Its SelObj
        // JSON names producer 2, the picked parent category 2 and From ADD.
        touchRow(cats, 0)
        select.findViewById<View>(R.id.button).performClick()
        val add = shadowOf(select).nextStartedActivity
        assertEquals(KaroAddEditTargetActivity::class.java.name, add.component!!.className)
        val sent = JSONObject(add.getBundleExtra("SelObj")!!.getString("SelObj")!!)
        assertEquals("2", sent.optString("producer_id"))
        assertEquals("2", sent.optString("parent_category_id"))
        assertEquals("ADD", sent.optString("From"))
    }

    @Test
    fun categoryChoiceRefusesContinueWithoutSelection() {
        signIn("9000000001", "admin123")
        val detail = detailOf("2")
        waitFor { rowTexts(detail.findViewById(R.id.list)).contains("Laptops") }
        detail.findViewById<View>(R.id.fab).performClick()
        val select = Robolectric.buildActivity(KaroSelectProducerTargetCategoryActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        val cats = select.findViewById<RecyclerView>(R.id.list)
        waitFor { rowTexts(cats).contains("CEEW") }
        // With nothing chosen, continue shows a toast and starts nothing.
        select.findViewById<View>(R.id.button).performClick()
        assertEquals("Select category to proceed", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(select).nextStartedActivity)
        // a category tapped a second time is unselected again
        ShadowToast.reset()
        touchRow(cats, 0)
        // apart enough not to be a double tap
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        touchRow(cats, 0)
        select.findViewById<View>(R.id.button).performClick()
        assertEquals("Select category to proceed", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(select).nextStartedActivity)
    }

    @Test
    fun producerKeepsTheTargetSubmitHiddenAfterChoosingTheYear() {
        // The producer signs in here, not the admin. The submit button starts GONE.
        signIn("9000000003", "producer123")
        val act = Robolectric.buildActivity(KaroAddEditProducerTargetActivity::class.java).setup().get()
        val frag = act.supportFragmentManager.findFragmentByTag("ProducerTargetTag") as KaroAddEditProducerTargetFragment
        assertEquals(View.GONE, act.findViewById<View>(R.id.button).visibility)
        val fy = KaroAppController.getInstance().currentFY
        // onApply is called directly with a JSON of FY and FY_Name for the current year, and the
        // button must still be GONE afterwards.
        frag.onApply(JSONObject().put("FY", fy).put("FY_Name", KaroAppController.getInstance().currentFYDisplayName))
        assertEquals(View.GONE, act.findViewById<View>(R.id.button).visibility)
    }

    @Test
    fun producerWithoutTargetShowsNoData() {
        signIn("9000000001", "admin123")
        val detail = detailOf("999")
        // Producer 999 has no target, so the no_data view appears. The last request still carries
        // 999 as producer_id, showing the bundle's id reaches the query.
        waitFor { detail.findViewById<View>(R.id.no_data).visibility == View.VISIBLE }
        assertEquals("999", requests("main/producer-target/get-list-object").last().getJSONObject("params").optString("producer_id"))
    }

    @Test
    fun epSchoolTabTappedFromFirstTabListsItsSchools() {
        signIn("9000000001", "admin123")
        val act = Robolectric.buildActivity(KaroTargetTabActivity::class.java).setup().get()
        val tab = act.supportFragmentManager.findFragmentByTag("TabTag") as KaroTargetTabFragment
        // The first tab's producer list is awaited before switching, so the switch starts from a
        // loaded first page.
        waitFor { rowTexts(tab.mFragmentProducer!!.requireView().findViewById(R.id.list)).contains("Bright Appliances Ltd") }
        texts(tab.requireView())
        // Tab index 4 is the EP-school tab.
        tab.mTabLayout.getTabAt(4)!!.select()
        idle()
        // The EP-school fragment has a view only after its tab is shown, so the view is awaited
        // before its list is read.
        waitFor { tab.mFragmentEPSchool!!.view != null }
        waitFor { rowTexts(tab.mFragmentEPSchool!!.requireView().findViewById(R.id.list)).contains("Sunrise Eco School") }
        // Its rows come from a target request whose entity_type is ENTNGOSCHOOL.
        assertTrue(requests("main/target/get-list-object").any { it.getJSONObject("params").optString("entity_type") == "ENTNGOSCHOOL" })
    }
}
