package com.sytenor.karonew.mrfops

import android.app.Activity
import android.app.DatePickerDialog
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.sytenor.karonew.KaroTestBase
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroMRFMenuActivity
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Helpers of the MRF screens' tests (KaroMrfDetailTest, KaroMrfEntryTest, KaroMrfOpsJobsTest). */
abstract class KaroMrfOpsTestBase : KaroTestBase() {

    /** The MRF menu of Eastside MRF (entity 3), as the MRF list opens it, signed in as its manager. */
    fun mrfMenu(): Activity {
        signIn("9000000004", "mrf123")
        val mrf = JSONObject().put("entity_id", "3").put("entity_name", "Eastside MRF").put("entity_type", "ENTMRF")
        val sel = Bundle()
        sel.putString("SelObj", mrf.toString())
        return startWithSelObj(KaroMRFMenuActivity::class.java, sel)
    }

    /** Starts the activity [from] asked for last. */
    @Suppress("UNCHECKED_CAST")
    fun startNext(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The number of rows of [a]'s list. */
    fun rowsShown(a: Activity): Int = a.findViewById<RecyclerView>(R.id.list).adapter?.itemCount ?: 0

    /** Lifts a finger off [field]: its picker opens. */
    fun liftFinger(field: View) {
        val t = SystemClock.uptimeMillis()
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }

    /** Lifts a finger off a date field: its picker opens, and today is chosen. */
    fun pickToday(field: View) {
        liftFinger(field)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** Types [value] into the quantity popup shown last and adds it (the looper is not run). */
    fun enterInPopup(value: String) {
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<EditText>(R.id.edtTxtQty).setText(value)
        d.findViewById<View>(R.id.btnAdd).performClick()
    }

    /** Closes the success / error message shown last; returns its text. */
    fun closeMessage(): String {
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        val msg = d.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString()
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        return msg
    }
}
