/*
 * Exercises the MRF attendance and expense entry screens end to end under Robolectric. Fields are
 * filled through the same pickers, spinners and popups a user touches, and submits are checked
 * against KaroBackend's stored records and logged requests. pickTime and pickToday answer the
 * latest picker dialog, and select makes a spinner report its choice. choose, systemPick and
 * answer walk the file chooser, the system pick it starts and the app screens started for a
 * result, handing each result back as the system would. One test stops the backend and restarts it
 * in finally, so the tests after it still have a server.
 */
package com.sytenor.karonew.mrfops

import android.Manifest
import android.app.Activity
import android.app.TimePickerDialog
import android.content.ClipData
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroHostActivity
import com.sytenor.karonew.activities.KaroMrfAttendanceActivity
import com.sytenor.karonew.activities.KaroMrfAttendanceListActivity
import com.sytenor.karonew.backend.KaroBackend
import com.sytenor.karonew.fragment.KaroChooseFileDialogFragment
import com.sytenor.karonew.fragment.KaroMrfExpenseAddFragment
import com.sytenor.karonew.managerclass.KaroMediaManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Calendar

/** MRF entry screens: attendance (job 10), expenses (job 11) and file picking (job 37). */
class KaroMrfEntryTest : KaroMrfOpsTestBase() {

    private fun pickTime(field: View, h: Int, m: Int) {
        // An ACTION_UP on the field is what opens the picker, so it must come before the latest
        // dialog is read. The positive button applies h:m; for example, 9 and 15 later show on the
        // roster as 9:15:00.
        liftFinger(field)
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        picker.updateTime(h, m)
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** Chooses entry [pos] of [sp]; the spinner tells its listener once, when it is next laid out. */
    private fun select(sp: Spinner, pos: Int) {
        sp.setSelection(pos)
        // texts walks the tree from the root and is called only for the layout pass the KDoc
        // needs. idle then runs whatever the listener posted.
        texts(sp.rootView)
        idle()
        // This fails fast if the spinner did not keep the chosen position.
        assertEquals(pos, sp.selectedItemPosition)
    }

    /**
     * The day roster of Eastside MRF for [day] ("d/M/yyyy", unpadded, as the calendar builds it),
     * and the add screen its row of Divya More opens.
     */
    private fun addFromRoster(day: String): Pair<Activity, Activity> {
        signIn("9000000004", "mrf123")
        val sel = Bundle()
        // The MRF id and the date pick which day's roster the list loads.
        sel.putString("mrf_id", "3")
        sel.putString("date", day)
        val roster = startWithSelObj(KaroMrfAttendanceListActivity::class.java, sel)
        waitFor { texts(roster.window.decorView).contains("Divya More") }
        val rows = roster.findViewById<RecyclerView>(R.id.list)
        // rowOf gives the index of the row showing that name. Touching it asks for the add screen,
        // which startNext then builds.
        touchRow(rows, rowOf(rows, "Divya More"))
        return Pair(roster, startNext(roster))
    }

    private fun choosePresent(add: Activity) {
        val types = add.findViewById<RecyclerView>(R.id.list)
        // The attendance types load after the screen opens. The wait needs both a bound adapter
        // and the Present label before the radio buttons are searched.
        waitFor { (types.adapter?.itemCount ?: 0) > 0 && texts(types).contains("Present") }
        (0 until types.childCount).map { types.getChildAt(it).findViewById<View>(R.id.rBtn) as android.widget.RadioButton }
            .first { it.text.toString() == "Present" }.performClick()
        // The radio click's follow-up work runs here, before any field is filled.
        idle()
    }

    @Test
    fun attendanceAddedFromTheDayRosterIsPostedAndShownThere() {
        // 5 March of last year: no attendance recorded that day
        val day = "5/3/" + (Calendar.getInstance().get(Calendar.YEAR) - 1)
        val (roster, add) = addFromRoster(day)
        choosePresent(add)
        // Absent is still listed exactly once after Present is chosen.
        assertEquals(1, texts(add.findViewById(R.id.list)).count { it == "Absent" })
        // 9:15 in and 17:45 out; the roster shows them back as 9:15:00 and 17:45:00.
        pickTime(add.findViewById(R.id.edtTxtInTime), 9, 15)
        pickTime(add.findViewById(R.id.edtTxtOutTime), 17, 45)
        add.findViewById<View>(R.id.button).performClick()
        assertEquals("Success", closeMessage())
        assertTrue(add.isFinishing)
        // Index 2 is taken as the record this submit added, after the two already stored.
        val rec = KaroBackend.records("mrf_attendance").getJSONObject(2)
        // The date is stored in the same unpadded d/M/yyyy form it was passed in, such as 5/3/
        // followed by last year.
        assertEquals(day, rec.optString("attendance_date"))
        val divya = rec.getJSONArray("detail").getJSONObject(0)
        // 6 is the user id of the tapped worker.
        assertEquals("6", divya.optString("user_id"))
        assertEquals("PRESENT", divya.optString("attendance_type"))
        // The roster, still open below the add screen, has to refresh to show the new times.
        waitFor { texts(roster.window.decorView).containsAll(listOf("9:15:00", "17:45:00")) }
    }

    @Test
    fun rosterKeepsTheStoredAttendanceWhenTheServerCannotBeReached() {
        signIn("9000000004", "mrf123")
        val c = Calendar.getInstance()
        c.add(Calendar.DAY_OF_MONTH, -1)
        val sel = Bundle()
        sel.putString("mrf_id", "3")
        // Builds yesterday in unpadded d/M/yyyy. Calendar.MONTH is zero-based, hence the +1; the
        // 9th of the third month gives 9/3/ followed by the year.
        sel.putString("date", "${c.get(Calendar.DAY_OF_MONTH)}/${c.get(Calendar.MONTH) + 1}/${c.get(Calendar.YEAR)}")
        val online = startWithSelObj(KaroMrfAttendanceListActivity::class.java, sel)
        // 09:00 belongs to yesterday's stored attendance, fetched while the backend is still
        // running.
        waitFor { texts(online.window.decorView).contains("09:00") }
        // Every request from here on is refused until the backend is restarted in finally.
        KaroBackend.stop()
        try {
            // the same day is picked again: its cached rows come first, then the refused call answers
            liftFinger(online.findViewById(R.id.edtTxtDate))
            val picker = ShadowDialog.getLatestDialog() as android.app.DatePickerDialog
            // The picker takes Calendar's zero-based month as it is, so there is no +1 here.
            picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
            picker.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick()
            // The refused call answers off the main thread. The loop gives it about 2 seconds of
            // real time (100 × 20 ms), running the looper at each step.
            repeat(100) { idle(); Thread.sleep(20) }
            val shown = texts(online.window.decorView)
            // The shown texts become the failure message, so a miss shows what was on screen.
            assertTrue(shown.toString(), shown.contains("09:00"))
            // The present and absent counters must keep the cached counts, 1 and 1, after the
            // failed call.
            assertEquals("1", online.findViewById<android.widget.TextView>(R.id.txtPresent).text.toString())
            assertEquals("1", online.findViewById<android.widget.TextView>(R.id.txtAbsent).text.toString())
        } finally {
            // The backend restarts on the port passed to start even when an assert fails, so later
            // tests still reach it.
            KaroBackend.start(8765)
        }
    }

    @Test
    fun attendanceWithoutTimesIsRefused() {
        val c = Calendar.getInstance()
        // Today's roster, in the same unpadded d/M/yyyy form.
        val (_, add) = addFromRoster("${c.get(Calendar.DAY_OF_MONTH)}/${c.get(Calendar.MONTH) + 1}/${c.get(Calendar.YEAR)}")
        choosePresent(add)
        // Present is chosen but neither time is set.
        add.findViewById<View>(R.id.button).performClick()
        idle()
        assertEquals(View.VISIBLE, add.findViewById<View>(R.id.errorInTime).visibility)
        assertEquals(View.VISIBLE, add.findViewById<View>(R.id.errorOutTime).visibility)
        // Nothing was sent to the add endpoint, and the screen stays open.
        assertTrue(requests("mrf-attendence/add").isEmpty())
        assertTrue(!add.isFinishing)
    }

    @Test
    fun todayIsHighlightedOnTheAttendanceCalendar() {
        signIn("9000000004", "mrf123")
        // an MRF without attendance, so no day is marked present
        val sel = Bundle()
        sel.putString("SelObj", JSONObject().put("entity_id", "99").toString())
        val cal = startWithSelObj(KaroMrfAttendanceActivity::class.java, sel)
        // A GONE progress bar marks the calendar load as finished.
        waitFor { cal.mFragment!!.requireView().findViewById<View>(R.id.progressbar).visibility == View.GONE }
        // rowView finds the grid cell that shows today's day number.
        val today = rowView(cal.findViewById(R.id.gridview), Calendar.getInstance().get(Calendar.DAY_OF_MONTH).toString())
        // The highlight checked is a GradientDrawable as the mark layout's background.
        assertTrue(today.findViewById<View>(R.id.markLayout).background is GradientDrawable)
    }

    /** The expense list and the add screen its FAB opens. */
    private fun expenseAdd(): Pair<Activity, Activity> {
        val menu = mrfMenu()
        menu.findViewById<View>(R.id.expense).performClick()
        val list = startNext(menu)
        // The list holds two expenses before the add.
        waitFor { rowsShown(list) == 2 }
        list.findViewById<View>(R.id.fab).performClick()
        return Pair(list, startNext(list))
    }

    @Test
    fun expenseWithALineIsPostedAndItsDetailShown() {
        val (list, add) = expenseAdd()
        val type = add.findViewById<Spinner>(R.id.typeSpinner)
        // The type spinner is usable once its three entries have loaded.
        waitFor { (type.adapter?.count ?: 0) == 3 }
        select(type, 1) // Operational
        // the item dialog offers the categories of that type once the form holds them
        val form = (add as KaroHostActivity).mFragment as KaroMrfExpenseAddFragment
        // mExpenseCatArr holds the categories; more than one entry means those of the chosen type
        // have arrived.
        waitFor { form.mExpenseCatArr.length() > 1 }
        add.findViewById<View>(R.id.addItem).performClick()
        // Add Item shows the item dialog, read here as the latest dialog.
        val popup = ShadowDialog.getLatestDialog()
        val cat = popup.findViewById<Spinner>(R.id.categorySpinner)
        // Each spinner fills only after the choice above it is reported, so each one waits before
        // selecting.
        waitFor { (cat.adapter?.count ?: 0) > 1 }
        select(cat, 1)
        val sub = popup.findViewById<Spinner>(R.id.subCategorySpinner)
        waitFor { (sub.adapter?.count ?: 0) > 1 }
        select(sub, 1)
        popup.findViewById<EditText>(R.id.edtTxtDescription).setText("Water tanker")
        popup.findViewById<EditText>(R.id.edtTxtUnit).setText("2")
        popup.findViewById<EditText>(R.id.edtTxtPrice).setText("1500")
        popup.findViewById<EditText>(R.id.edtTxtGst).setText("18")
        popup.findViewById<View>(R.id.addBtn).performClick()
        idle()
        add.findViewById<EditText>(R.id.edtTxtBillNo).setText("WT-901")
        pickToday(add.findViewById(R.id.edtTxtDate))
        // Both PDFs are attached through the documents screen.
        choose(add, R.id.imgDoc)
        answer(add) { docs -> systemPick(docs, file("bill-1.pdf"), file("bill-2.pdf")) }
        waitFor { form.mSelFiles.size == 2 }
        add.findViewById<View>(R.id.btnSubmit).performClick()
        // A third stored record means this expense was saved; the screen then finishes.
        waitFor { KaroBackend.records("mrf_expenses").length() == 3 }
        waitFor { add.isFinishing }
        val sent = KaroBackend.records("mrf_expenses").getJSONObject(2)
        assertEquals("WT-901", sent.optString("bill_number"))
        assertEquals("1500", sent.getJSONArray("detail").getJSONObject(0).optString("amount"))
        // the attachments are committed to the new expense
        val files = KaroBackend.records("files")
        assertEquals(listOf("bill-1.pdf", "bill-2.pdf"), (0 until files.length()).map { files.getJSONObject(it) }
            .filter { it.optString("object_type") == "MRFEXPENSES" && it.optString("transaction_id") == sent.optString("expenses_id") && it.optInt("is_committed") == 1 }
            .map { it.optString("file_original_name") })
        // the open list is told of it; its row opens the detail, which shows both attachments
        waitFor { rowsShown(list) == 3 }
        val rows = list.findViewById<RecyclerView>(R.id.list)
        touchRow(rows, rowOf(rows, "WT-901"))
        val detail = startNext(list)
        // Two attachments are summed up as +1, where three show as +2 in the file-picking test.
        // Utilities and Electricity are the entries chosen at index 1.
        shows(detail.window.decorView, "WT-901", "Water tanker", "+1", "Utilities", "Electricity")
    }

    @Test
    fun paymentMethodChosenBeforeNotPaidIsKeptWhenPaidIsChosenAgain() {
        val (_, add) = expenseAdd()
        waitFor { (add.findViewById<Spinner>(R.id.typeSpinner).adapter?.count ?: 0) == 3 }
        // Choosing Paid fills the paid-through spinner.
        add.findViewById<View>(R.id.rbPaid).performClick()
        idle()
        val paidBy = add.findViewById<Spinner>(R.id.paidThroughSpinner)
        waitFor { (paidBy.adapter?.count ?: 0) > 1 }
        select(paidBy, 1)
        // a submit refused (no type) while Not Paid is chosen, then Paid again
        add.findViewById<View>(R.id.rbNotPaid).performClick()
        add.findViewById<View>(R.id.btnSubmit).performClick()
        idle()
        add.findViewById<View>(R.id.rbPaid).performClick()
        add.findViewById<View>(R.id.btnSubmit).performClick()
        idle()
        // The method chosen before the Not Paid round trip is still selected, and no paid-through
        // error shows.
        assertEquals(1, paidBy.selectedItemPosition)
        assertTrue(add.findViewById<View>(R.id.errorPaidThrough).visibility != View.VISIBLE)
    }

    /** A file named [name] in the cache folder. */
    private fun file(name: String) = File(app.cacheDir, name).apply { writeBytes("%PDF-1.4 $name".toByteArray()) }

    /** Opens the file chooser of the expense add screen [add] and taps its [source] (R.id.imgGallery, imgDoc, imgDraft). */
    private fun choose(add: Activity, source: Int) {
        // The tap shows the chooser as a dialog fragment that is a child of the expense form.
        add.findViewById<View>(R.id.addImageLayout).performClick()
        idle()
        val form = (add as KaroHostActivity).mFragment as KaroMrfExpenseAddFragment
        // The last KaroChooseFileDialogFragment among the form's children is the one just shown.
        form.childFragmentManager.fragments.filterIsInstance<KaroChooseFileDialogFragment>().last()
            .requireView().findViewById<View>(source).performClick()
    }

    /** Answers the system pick [from] asked for last with [files] (several as clip data). */
    private fun systemPick(from: Activity, vararg files: File) {
        // The first file always goes in the Intent's data.
        val data = Intent().setData(Uri.fromFile(files[0]))
        if (files.size > 1) {
            // With more than one file, all of them also go in the clip data, starting again with
            // the first; a two-file pick gives a clip of two items.
            data.clipData = ClipData.newRawUri("", Uri.fromFile(files[0]))
            files.drop(1).forEach { data.clipData!!.addItem(ClipData.Item(Uri.fromFile(it))) }
        }
        // The result is delivered with RESULT_OK for the intent last started for a result.
        shadowOf(from).receiveResult(shadowOf(from).nextStartedActivityForResult.intent, Activity.RESULT_OK, data)
        idle()
    }

    /** Starts the app's screen [from] asked for last with the Intent it built; [use] acts on it, and its result goes back to [from]. */
    @Suppress("UNCHECKED_CAST")
    private fun answer(from: Activity, use: (Activity) -> Unit) {
        val asked = shadowOf(from).nextStartedActivityForResult
        // The screen is built from its class name with the very intent that was asked for, so it
        // reads the same extras.
        val screen = Robolectric.buildActivity(Class.forName(asked.intent.component!!.className) as Class<Activity>, asked.intent).setup().get()
        use(screen)
        // Every use must end the screen itself, whether by Done, Back or a pick.
        assertTrue(screen.isFinishing)
        // The screen's own result code and Intent go back to from, the same as the system would
        // deliver them.
        shadowOf(from).receiveResult(asked.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        idle()
    }

    @Test
    fun expenseWithoutTypeIsRefused() {
        val (_, add) = expenseAdd()
        waitFor { (add.findViewById<Spinner>(R.id.typeSpinner).adapter?.count ?: 0) == 3 }
        // The bill number is filled, but the type and date are not.
        add.findViewById<EditText>(R.id.edtTxtBillNo).setText("WT-902")
        add.findViewById<View>(R.id.btnSubmit).performClick()
        idle()
        assertEquals(View.VISIBLE, add.findViewById<View>(R.id.errorType).visibility)
        assertEquals(View.VISIBLE, add.findViewById<View>(R.id.errorDate).visibility)
        // A refused submit sends no add request.
        assertTrue(requests("mrf-expenses/add").isEmpty())
    }

    @Test
    fun filesPickedThroughTheCropDocumentsAndDraftsScreensAreUploadedAndShown() {
        val (_, add) = expenseAdd()
        val form = (add as KaroHostActivity).mFragment as KaroMrfExpenseAddFragment
        // Storage and camera permissions are granted before any source is chosen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        // Gallery: the system pick, then the crop screen shows the picture and Done hands it back
        choose(add, R.id.imgGallery)
        // The gallery source goes to the system pick first, answered from add, and then to the
        // crop screen.
        systemPick(add, file("shot.jpg"))
        answer(add) { crop ->
            shows(crop.window.decorView, "~shot.jpg")
            crop.findViewById<View>(R.id.btnSubmit).performClick()
        }
        waitFor { form.mSelFiles.size == 1 }
        // Documents: two picked in the system pick
        choose(add, R.id.imgDoc)
        answer(add) { docs -> systemPick(docs, file("bill-1.pdf"), file("bill-2.pdf")) }
        waitFor { form.mSelFiles.size == 3 }
        // Three attachments are summed up on the form as +2.
        shows(add.window.decorView, "+2")
        // Drafts: an image the app saved, chosen
        File(KaroMediaManager.getMediaDir(KaroMediaManager.MEDIA_DIR_NAME), "IMG_draft.jpg").writeBytes(byteArrayOf(1, 2, 3))
        choose(add, R.id.imgDraft)
        answer(add) { drafts ->
            rowView(drafts.findViewById(R.id.list), "IMG_draft.jpg").performClick()
            drafts.findViewById<View>(R.id.btnSubmit).performClick()
        }
        waitFor { form.mSelFiles.size == 4 }
        // The upload names are listed in the order the requests were sent.
        val names = requests("file/upload").map { it.getJSONObject("params").optString("file_name") }
        // Only the ending is checked for the gallery file, which the crop screen showed as
        // ~shot.jpg.
        assertTrue(names.toString(), names[0].endsWith("shot.jpg"))
        assertEquals(listOf("bill-1.pdf", "bill-2.pdf", "IMG_draft.jpg"), names.drop(1))
    }

    @Test
    fun aPickLeftWithBackOrAMissingDocumentIsNotHandedBack() {
        val (_, add) = expenseAdd()
        val form = (add as KaroHostActivity).mFragment as KaroMrfExpenseAddFragment
        choose(add, R.id.imgDraft)
        // Back finishes the drafts screen, and answer still hands its result back.
        answer(add) { it.onBackPressed() }
        choose(add, R.id.imgDoc)
        // gone.pdf is never written, so the documents screen gets a URI to a missing file.
        answer(add) { docs -> systemPick(docs, File(app.cacheDir, "gone.pdf")) }
        // The chooser must close even though neither pick returned a file.
        waitFor { form.childFragmentManager.fragments.none { it is KaroChooseFileDialogFragment } }
        assertEquals(0, form.mSelFiles.size)
        assertTrue(requests("file/upload").isEmpty())
    }
}
