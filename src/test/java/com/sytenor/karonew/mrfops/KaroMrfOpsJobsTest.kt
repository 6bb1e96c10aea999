package com.sytenor.karonew.mrfops

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.sytenor.karonew.KaroTestBase
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroMRFMenuActivity
import com.sytenor.karonew.backend.KaroBackend
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** MRF jobs 6 to 11 and 37: sorting, further operations, invoices, attendance, expenses, file picking. */
class KaroMrfOpsJobsTest : KaroTestBase() {

    /** The MRF menu of Eastside MRF (entity 3), as the MRF list opens it, signed in as its manager. */
    private fun mrfMenu(): Activity {
        signIn("9000000004", "mrf123")
        val mrf = JSONObject().put("entity_id", "3").put("entity_name", "Eastside MRF").put("entity_type", "ENTMRF")
        val sel = Bundle()
        sel.putString("SelObj", mrf.toString())
        return startWithSelObj(KaroMRFMenuActivity::class.java, sel)
    }

    /** Taps the tile [id] of [menu] and starts the screen it opens. */
    private fun openTile(menu: Activity, id: Int): Activity {
        menu.findViewById<View>(id).performClick()
        return startNext(menu)
    }

    /** Starts the activity [from] asked for last. */
    private fun startNext(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun list(a: Activity, id: Int = R.id.list): RecyclerView = a.findViewById(id)

    private fun rowsShown(a: Activity, id: Int = R.id.list): Int = list(a, id).adapter?.itemCount ?: 0

    /** Lifts a finger off a date field: its picker opens, and today is chosen. */
    private fun pickToday(field: View) {
        val t = SystemClock.uptimeMillis()
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1f, 1f, 0))
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** Types [value] into the quantity popup and adds it. */
    private fun enterInPopup(value: String) {
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<EditText>(R.id.edtTxtQty).setText(value)
        d.findViewById<View>(R.id.btnAdd).performClick()
    }

    /** Closes the success / error message shown last; returns its text. */
    private fun closeMessage(): String {
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        val msg = d.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString()
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return msg
    }

    @Test
    fun sortingRecordedFromFabIsPostedAndListed() {
        val menu = mrfMenu()
        val sorted = openTile(menu, R.id.sorting)
        waitFor { rowsShown(sorted) == 2 }
        sorted.findViewById<View>(R.id.fab).performClick()
        val add = startNext(sorted)
        waitFor { rowsShown(add) == 3 }
        // Plastic (55 in stock): open its sub-categories and give PET Bottles 12
        val rv = list(add)
        texts(rv)
        val plastic = rv.layoutManager!!.findViewByPosition(0)!!
        plastic.findViewById<View>(R.id.imgPlus).performClick()
        val subs = plastic.findViewById<RecyclerView>(R.id.list)
        waitFor { texts(rv).contains("PET Bottles") }
        val pet = (0 until subs.childCount).map { subs.getChildAt(it) }
            .first { shownTexts(it).contains("PET Bottles") }
        pet.findViewById<View>(R.id.edtTxtQty).performClick()
        enterInPopup("12")
        pickToday(add.findViewById(R.id.edtTxtDate))
        add.findViewById<View>(R.id.btnNext).performClick()
        assertEquals("Added Successfully", closeMessage())
        val sent = KaroBackend.records("mrf_sortings")
        assertEquals(3, sent.length())
        waitFor { rowsShown(sorted) == 3 }
        waitFor { texts(list(sorted)).any { it.contains("12") } }
    }

    @Test
    fun operationsListedAndRowOpensItsDetail() {
        val ops = openTile(mrfMenu(), R.id.operation)
        waitFor { rowsShown(ops) == 2 }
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
        texts(rv)
        val pet = rv.layoutManager!!.findViewByPosition(0)!!
        pet.findViewById<View>(R.id.imgPlus).performClick()
        val subs = pet.findViewById<RecyclerView>(R.id.list)
        waitFor { texts(rv); subs.childCount > 0 }
        val out = subs.getChildAt(0)
        out.findViewById<View>(R.id.edtTxtQty).performClick()
        enterInPopup("7")
        out.findViewById<android.widget.Spinner>(R.id.formSpinner).setSelection(1)
        idle()
        pickToday(add.findViewById(R.id.edtTxtDate))
        add.findViewById<View>(R.id.btnNext).performClick()
        waitFor { KaroBackend.records("mrf_ops").length() == 3 }
        // the list is told of the new operation when the success message is closed
        assertEquals("Added Successfully", closeMessage())
        waitFor { rowsShown(ops) == 3 }
        val sent = KaroBackend.records("mrf_ops").getJSONObject(2).getJSONArray("detail").getJSONObject(0)
        assertEquals("BALE", sent.getJSONArray("detail").getJSONObject(0).getString("form"))
        waitFor { texts(list(ops)).any { it.startsWith("7") } }
    }

    @Test
    fun mrfInvoicesListedAndRowOpensDetail() {
        val inv = openTile(mrfMenu(), R.id.invoice)
        waitFor { rowsShown(inv) == 1 }
        waitFor { texts(list(inv)).contains("MRF-INV-01") }
        touchRow(list(inv), 0)
        val detail = startNext(inv)
        waitFor { texts(detail.window.decorView).contains("MRF-INV-01") }
    }

    @Test
    fun attendanceCalendarDayOpensItsRoster() {
        val cal = openTile(mrfMenu(), R.id.attendance)
        waitFor { requests("mrf-attendence/get-list-object").isNotEmpty() }
        val grid = cal.findViewById<RecyclerView>(R.id.gridview)
        texts(cal.window.decorView)
        val today = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH).toString()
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
        waitFor { rowsShown(exp) == 2 }
        waitFor { texts(list(exp)).containsAll(listOf("EB-2231", "MB-77")) }
    }
}
