/*
 * Drives MRF screens that are started from a prepared Bundle or reached through a second menu
 * tile, and checks both what they show and what the local test backend received. Each test signs
 * in first, either directly or through mrfMenu. It then builds the selection Bundle the screen
 * reads and starts the screen with startWithSelObj or startNext. Because data loads
 * asynchronously, every check on screen content is wrapped in waitFor. Posted data is then read
 * back from KaroBackend.records or requests. The two sorting tests share sortWorkers, which
 * returns the started screen together with a lookup that finds a worker's row by the name it
 * shows.
 */
package com.sytenor.karonew.mrfops

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroInvoiceDetailActivity
import com.sytenor.karonew.activities.KaroMrfInvoiceDetailActivity
import com.sytenor.karonew.activities.KaroMrfOpsListActivity
import com.sytenor.karonew.activities.KaroMrfSortAddUsersActivity
import com.sytenor.karonew.backend.KaroBackend
import com.sytenor.karonew.helpers.DateUtility
import com.sytenor.karonew.models.KaroCartModel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar

/** MRF screens started by intent or in their second mode: sorting workers (6), ops filter and POE (7), invoice detail and debit notes (9). */
class KaroMrfDetailTest : KaroMrfOpsTestBase() {

    /** Taps [field], types [value] into the popup it opens, adds it and runs the looper. */
    private fun enter(field: View, value: String) {
        // The click must come first: enterInPopup reads ShadowDialog's latest dialog, so the
        // quantity popup has to be open already. enterInPopup leaves the looper alone, which is
        // why idle follows it.
        field.performClick()
        enterInPopup(value)
        idle()
    }

    /** Opens the sort workers screen for [qty] of PET Bottles as an MRF user and shows the MRF's users. */
    private fun sortWorkers(qty: Float): Pair<KaroMrfSortAddUsersActivity, (String) -> View> {
        signIn("9000000004", "mrf123")
        // The selection is a two-level tree: a parent of category 101 holds one child of category
        // 111. The child's enteredQuantity is the amount the workers must account for.
        val pet = KaroCartModel()
        pet.categoryID = "111"
        pet.enteredQuantity = qty
        val plastic = KaroCartModel()
        plastic.categoryID = "101"
        plastic.subCategoryList = arrayListOf(pet)
        val sel = Bundle()
        // The screen reads the list under SelModel, and the From and mrf_id extras beside it.
        sel.putParcelableArrayList("SelModel", arrayListOf(plastic))
        sel.putString("From", "SORT")
        sel.putString("mrf_id", "3")
        val add = startWithSelObj(KaroMrfSortAddUsersActivity::class.java, sel)
        val rv = add.findViewById<RecyclerView>(R.id.list)
        // The category rows arrive asynchronously, so the plus icon is tapped only after the
        // sub-category name shows.
        waitFor { texts(rv).contains("PET Bottles") }
        // findViewById returns the first imgPlus in the list's view tree, that is, the row of the
        // single selected category.
        rv.findViewById<View>(R.id.imgPlus).performClick()
        waitFor { texts(rv).containsAll(listOf("Sunil Jadhav", "Divya More")) }
        // The users list is a RecyclerView nested in the first row, and it shares the R.id.list id
        // with the outer list. It is therefore reached through the row view and not by id from the
        // activity.
        val users = rv.layoutManager!!.findViewByPosition(0)!!.findViewById<RecyclerView>(R.id.list)
        // The lookup scans only the nested list's attached children, and it runs again on every
        // call. first throws if no child shows the name.
        return Pair(add, { name -> (0 until users.childCount).map { users.getChildAt(it) }.first { shownTexts(it).contains(name) } })
    }

    @Test
    fun sortWorkersScreenShowsTheMrfUsersAndPostsTheSorting() {
        // The single worker is given the whole 12 of 12, with 3 hours, dated today.
        val (add, row) = sortWorkers(12f)
        val sunil = row("Sunil Jadhav")
        enter(sunil.findViewById(R.id.edtTxtQty), "12")
        enter(sunil.findViewById(R.id.edtTxtHours), "3")
        pickToday(add.findViewById(R.id.edtTxtDate))
        add.findViewById<View>(R.id.btnSubmit).performClick()
        assertEquals("Success", closeMessage())
        assertTrue(add.isFinishing)
        val sent = KaroBackend.records("mrf_sortings")
        // The newest post is the last record. Its path detail[0].detail[0].workers[0] follows the
        // parent-child nesting of the selection down to the first worker.
        val worker = sent.getJSONObject(sent.length() - 1).getJSONArray("detail").getJSONObject(0)
            .getJSONArray("detail").getJSONObject(0).getJSONArray("workers").getJSONObject(0)
        // 5 is the user id the backend holds for the worker filled in above.
        assertEquals("5", worker.optString("user_id"))
        assertEquals(12.0, worker.optDouble("quantity"), 0.01)
    }

    @Test
    fun sortQtySplitIntoDecimalsAcrossTwoWorkersIsAccepted() {
        // The two entries of 0.3 and 0.4 must cover 0.7f. The test expects Success, so the
        // screen's total check must accept the float result 0.70000005 as equal.
        val (add, row) = sortWorkers(0.7f)
        // 0.3 + 0.4 adds up to 0.70000005 in float
        enter(row("Sunil Jadhav").findViewById(R.id.edtTxtQty), "0.3")
        enter(row("Sunil Jadhav").findViewById(R.id.edtTxtHours), "3")
        enter(row("Divya More").findViewById(R.id.edtTxtQty), "0.4")
        enter(row("Divya More").findViewById(R.id.edtTxtHours), "2")
        pickToday(add.findViewById(R.id.edtTxtDate))
        add.findViewById<View>(R.id.btnSubmit).performClick()
        assertEquals("Success", closeMessage())
        assertTrue(add.isFinishing)
    }

    private fun day(offset: Int): String {
        // Today shifted by offset days, in DateUtility's string form; for example, -2 gives the
        // day before yesterday.
        val c = Calendar.getInstance()
        c.add(Calendar.DAY_OF_MONTH, offset)
        return DateUtility.convertDateToString(c.time)
    }

    @Test
    fun opsFilterNarrowsTheList() {
        val menu = mrfMenu()
        menu.findViewById<View>(R.id.operation).performClick()
        val ops = startNext(menu)
        // The ops list starts with two operations from the backend's data.
        waitFor { rowsShown(ops) == 2 }
        val frag = (ops as KaroMrfOpsListActivity).mFragment
        // A non-null mMenu is the sign the fragment has finished setting up. After that, onApply
        // can be called directly instead of going through the filter screen.
        waitFor { frag.mMenu != null }
        // as KaroMrfFilterFragment's Apply hands them back: the dates as its fields show them
        frag.onApply(JSONObject().put("from_date", day(-2)).put("to_date", day(0)))
        // Only one of the two operations falls between two days ago and today, so the list narrows
        // to one row.
        waitFor { rowsShown(ops) == 1 }
        // The last list request must carry a from_date, which shows the filter reached the
        // request.
        val sent = requests("mrf-ops/get-list-object-page").last().getJSONObject("params")
        assertTrue(sent.optString("from_date").isNotEmpty())
    }

    @Test
    fun opsPoeHidesAddAndItsDetailShowsTheProofScreen() {
        val menu = mrfMenu()
        menu.findViewById<View>(R.id.foPoe).performClick()
        val ops = startNext(menu)
        waitFor { rowsShown(ops) == 2 }
        // The POE list hides the add FAB.
        assertEquals(View.GONE, ops.findViewById<View>(R.id.fab).visibility)
        touchRow(ops.findViewById(R.id.list), 0)
        val detail = startNext(ops)
        // The proof content is added to poeFrame once the detail loads, so its child count is
        // polled. ?: 0 keeps the wait going while the frame is not there.
        waitFor { (detail.findViewById<android.view.ViewGroup>(R.id.poeFrame)?.childCount ?: 0) > 0 }
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.poeDetailLayout).visibility)
    }

    @Test
    fun mrfInvoiceDetailByIntentShowsTheInvoice() {
        signIn("9000000004", "mrf123")
        val sel = Bundle()
        // The third stored invoice is passed as JSON text under SelObj.
        sel.putString("SelObj", KaroBackend.records("invoices").getJSONObject(2).toString())
        val detail = startWithSelObj(KaroMrfInvoiceDetailActivity::class.java, sel)
        // All four texts may appear anywhere in the window.
        waitFor { texts(detail.window.decorView).containsAll(listOf("MRF-INV-01", "SO-31", "Ganesh", "Eastside MRF")) }
    }

    @Test
    fun invoiceDetailShowsItsDebitNoteLines() {
        // This test signs in as the admin user, not the MRF user.
        signIn("9000000001", "admin123")
        val sel = Bundle()
        sel.putString("SelObj", KaroBackend.records("invoices").getJSONObject(0).toString())
        sel.putString("From", "Invoice")
        val detail = startWithSelObj(KaroInvoiceDetailActivity::class.java, sel)
        waitFor { texts(detail.window.decorView).containsAll(listOf("DN-12", "Quantity short by 2 kg")) }
        // The line items sit inside dbCdframe, so the item name is matched there as a substring.
        waitFor { texts(detail.findViewById(R.id.dbCdframe)).any { it.contains("Laptops") } }
        // single() fails unless exactly one debit note request was sent, and that request must ask
        // for transaction 1.
        assertEquals("1", requests("dbcrnote/get-object").single().getJSONObject("params").optString("transaction_id"))
    }
}
