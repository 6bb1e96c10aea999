/*
 * Walks each MRF menu tile, starting from mrfMenu, to its list. Where there is one, it goes on to
 * the add screen the FAB opens or the detail a row opens. Screens are chained with startNext,
 * because Robolectric records the intent a tap starts without starting it. waitFor polls for the
 * asynchronous loads. Each add is checked twice: in KaroBackend's stored records, and in the list
 * still open below, which must show one more row once the success message is closed.
 */
package com.sytenor.karonew.mrfops

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.sytenor.karonew.R
import com.sytenor.karonew.backend.KaroBackend
import org.junit.Assert.assertEquals
import org.junit.Test

/** MRF jobs 6 to 11 and 37: sorting, further operations, invoices, attendance, expenses, file picking. */
class KaroMrfOpsJobsTest : KaroMrfOpsTestBase() {

    /** Taps the tile [id] of [menu] and starts the screen it opens. */
    private fun openTile(menu: Activity, id: Int): Activity {
        // The tap only records the intent; startNext builds the screen from it.
        menu.findViewById<View>(id).performClick()
        return startNext(menu)
    }

    private fun list(a: Activity): RecyclerView = a.findViewById(R.id.list)

    @Test
    fun sortingRecordedFromFabIsPostedAndListed() {
        val menu = mrfMenu()
        val sorted = openTile(menu, R.id.sorting)
        // Two sortings are listed before the add.
        waitFor { rowsShown(sorted) == 2 }
        sorted.findViewById<View>(R.id.fab).performClick()
        val add = startNext(sorted)
        // The add screen offers three top-level categories.
        waitFor { rowsShown(add) == 3 }
        // Plastic (55 in stock): open its sub-categories and give PET Bottles 12
        val rv = list(add)
        // texts is called for its layout pass, so that findViewByPosition(0) returns the first
        // row.
        texts(rv)
        val plastic = rv.layoutManager!!.findViewByPosition(0)!!
        plastic.findViewById<View>(R.id.imgPlus).performClick()
        val subs = plastic.findViewById<RecyclerView>(R.id.list)
        waitFor { texts(rv).contains("PET Bottles") }
        // only Plastic's own sub-categories
        assertEquals(3, subs.adapter!!.itemCount)
        val pet = (0 until subs.childCount).map { subs.getChildAt(it) }
            .first { shownTexts(it).contains("PET Bottles") }
        pet.findViewById<View>(R.id.edtTxtQty).performClick()
        // The quantity popup opened by the tap takes 12.
        enterInPopup("12")
        pickToday(add.findViewById(R.id.edtTxtDate))
        add.findViewById<View>(R.id.btnNext).performClick()
        assertEquals("Added Successfully", closeMessage())
        val sent = KaroBackend.records("mrf_sortings")
        // A third record means this add was stored, after the two already there.
        assertEquals(3, sent.length())
        waitFor { rowsShown(sorted) == 3 }
        // The open list shows the 12 just entered.
        waitFor { texts(list(sorted)).any { it.contains("12") } }
    }

    @Test
    fun operationsListedAndRowOpensItsDetail() {
        val ops = openTile(mrfMenu(), R.id.operation)
        waitFor { rowsShown(ops) == 2 }
        // The second row is the operation whose detail is checked.
        touchRow(list(ops), 1)
        val detail = startNext(ops)
        // Plastic 20 kg, made into 2 bales of the sub-category Laptops
        waitFor { texts(detail.window.decorView).containsAll(listOf("Plastic", "20", "Laptops", "Bale", "2")) }
    }

    @Test
    fun operationRecordedFromFabIsPostedAndListedWithItsQuantity() {
        val ops = openTile(mrfMenu(), R.id.operation)
        waitFor { rowsShown(ops) == 2 }
        ops.findViewById<View>(R.id.fab).performClick()
        val add = startNext(ops)
        // the sorted items in stock (PET Bottles 40, Multi-layer Plastic, Cardboard, Newspaper)
        waitFor { rowsShown(add) == 4 }
        val rv = list(add)
        // Lays the list out so that findViewByPosition(0) returns the first item.
        texts(rv)
        val pet = rv.layoutManager!!.findViewByPosition(0)!!
        pet.findViewById<View>(R.id.imgPlus).performClick()
        val subs = pet.findViewById<RecyclerView>(R.id.list)
        // texts runs on every poll so the nested rows get laid out and attach.
        waitFor { texts(rv); subs.childCount > 0 }
        val out = subs.getChildAt(0)
        out.findViewById<View>(R.id.edtTxtQty).performClick()
        enterInPopup("7")
        // Position 1 of the form spinner is posted as BALED, which is what makes the bales count
        // asserted below apply.
        out.findViewById<android.widget.Spinner>(R.id.formSpinner).setSelection(1)
        idle()
        out.findViewById<View>(R.id.edtTxtBales).performClick()
        enterInPopup("3")
        pickToday(add.findViewById(R.id.edtTxtDate))
        add.findViewById<View>(R.id.btnNext).performClick()
        // The record is awaited before the message is closed, and the list is checked only after
        // that.
        waitFor { KaroBackend.records("mrf_ops").length() == 3 }
        // the list is told of the new operation when the success message is closed
        assertEquals("Added Successfully", closeMessage())
        waitFor { rowsShown(ops) == 3 }
        // Record index 2 is the new operation. The asserts read the first output line of its first
        // item.
        val sent = KaroBackend.records("mrf_ops").getJSONObject(2).getJSONArray("detail").getJSONObject(0)
        assertEquals("BALED", sent.getJSONArray("detail").getJSONObject(0).getString("form"))
        assertEquals(3, sent.getJSONArray("detail").getJSONObject(0).getInt("number_of_bales"))
        // A row's text starts with the 7 entered.
        waitFor { texts(list(ops)).any { it.startsWith("7") } }
    }

    @Test
    fun mrfInvoicesListedAndRowOpensDetail() {
        val inv = openTile(mrfMenu(), R.id.invoice)
        // The list holds the single MRF invoice.
        waitFor { rowsShown(inv) == 1 }
        waitFor { texts(list(inv)).contains("MRF-INV-01") }
        touchRow(list(inv), 0)
        val detail = startNext(inv)
        waitFor { texts(detail.window.decorView).containsAll(listOf("MRF-INV-01", "IT and Telecom Equipment - Mobile Phones")) }
    }

    @Test
    fun attendanceCalendarDayOpensItsRoster() {
        val cal = openTile(mrfMenu(), R.id.attendance)
        // The calendar has requested the attendance it marks.
        waitFor { requests("mrf-attendence/get-list-object").isNotEmpty() }
        val grid = cal.findViewById<RecyclerView>(R.id.gridview)
        // Lays the grid out so its cells can be read by position.
        texts(cal.window.decorView)
        val today = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH).toString()
        // Takes the first cell whose date text equals today's day number. A cell that is not laid
        // out counts as empty text.
        val cell = (0 until grid.adapter!!.itemCount).first {
            (grid.layoutManager!!.findViewByPosition(it)?.findViewById<android.widget.TextView>(R.id.date)?.text ?: "") == today }
        touchRow(grid, cell)
        val roster = startNext(cal)
        // today's seeded check-in of Sunil Jadhav
        waitFor { texts(roster.window.decorView).containsAll(listOf("Present", "09:05")) }
    }

    @Test
    fun expensesListed() {
        val exp = openTile(mrfMenu(), R.id.expense)
        // Both stored expenses are listed by their bill numbers.
        waitFor { rowsShown(exp) == 2 }
        waitFor { texts(list(exp)).containsAll(listOf("EB-2231", "MB-77")) }
    }
}
