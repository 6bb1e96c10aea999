/*
 * Drives the company tab's track location, own profile, password and location screens under
 * Robolectric, and checks what they show, start and send. Each test signs in, builds an activity,
 * waits for its asynchronous loads, then acts on views. It reads back started intents, map
 * markers, toasts and the params of recorded requests. The two map helpers differ in how they
 * reach the map: the trail screen's map is read from a KaroTrackRouteMapFragment field, while the
 * picker's map comes through getMapAsync on the SupportMapFragment with id map. pickReportersToday
 * shares the sign-in, row tap and date confirm path between the trail tests.
 */
package com.sytenor.karonew.company

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.sytenor.karonew.KaroTestBase
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroLocationUpdateActivity
import com.sytenor.karonew.activities.KaroPasswordChangeActivity
import com.sytenor.karonew.activities.KaroStakeholdersDetailActivity
import com.sytenor.karonew.activities.KaroTrackLocationActivity
import com.sytenor.karonew.activities.KaroTrackRouteMapActivity
import com.sytenor.karonew.fragment.KaroTrackRouteMapFragment
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.services.DBService.KaroUserService
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Company tab, jobs 31 to 33: track location, own profile and password, location pick/view. */
class KaroCompanyMapProfileTest : KaroTestBase() {

    /**
     * The cast needs a FragmentActivity, and first throws if no KaroTrackRouteMapFragment is
     * attached. The fragment sets mGoogleMap some time after setup, so the helper waits for it
     * before reading it with !!.
     */
    fun mapOf(act: Activity): GoogleMap {
        val frag = (act as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
            .first { it is KaroTrackRouteMapFragment } as KaroTrackRouteMapFragment
        waitFor { frag.mGoogleMap != null }
        return frag.mGoogleMap!!
    }

    /** The stand-in map of the activity's map fragment (the one GoogleMap it hands out). */
    fun mapOfPicker(act: Activity): GoogleMap {
        // getMapAsync may deliver its map after the call returns, so the callback stores it in
        // this captured var and waitFor polls it until it is set.
        var map: GoogleMap? = null
        val frag = (act as androidx.fragment.app.FragmentActivity).supportFragmentManager.findFragmentById(R.id.map) as com.google.android.gms.maps.SupportMapFragment
        frag.getMapAsync { map = it }
        waitFor { map != null }
        return map!!
    }

    @Test
    fun reporterDayTrailDrawsOneMarkerAPointAndOnePolyline() {
        // The permission is granted here so the trail screen runs with location access;
        // reporterDayTrailIsDrawnWithoutLocationPermission leaves it out and expects the same
        // drawing.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        signIn("9000000001", "admin123")
        // setup() takes the activity through create, start and resume, which starts the list load
        // the next waitFor depends on.
        val act = Robolectric.buildActivity(KaroTrackLocationActivity::class.java).setup().get()
        val rv = act.findViewById<RecyclerView>(R.id.list)
        waitFor { rowTexts(rv).contains("Karan Mehta") }
        touchRow(rv, rowOf(rv, "Karan Mehta"))
        // Tapping a row opens a DatePickerDialog, and confirming it unchanged keeps the dialog's
        // preset date.
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The route screen is started only after the day's points come back, so the test waits for
        // an intent. peekNextStartedActivity leaves it queued, and nextStartedActivity then takes
        // it.
        waitFor { shadowOf(act).peekNextStartedActivity() != null }
        val next = shadowOf(act).nextStartedActivity
        assertEquals(KaroTrackRouteMapActivity::class.java.name, next.component!!.className)
        // The captured intent is fed into a new Robolectric activity so its extras reach the map
        // screen.
        val map = Robolectric.buildActivity(KaroTrackRouteMapActivity::class.java, next).setup().get()
        val gm = mapOf(map)
        waitFor { gm.markers.size > 0 }
        // Three markers, one per trail point, and one polyline through the same three points. The
        // latitudes are compared as a set, so marker order does not matter.
        assertEquals(3, gm.markers.size)
        assertEquals(1, gm.polylines.size)
        assertEquals(3, gm.polylines[0].points.size)
        assertEquals(setOf(28.5494, 28.5562, 28.5671), gm.markers.map { it.position.latitude }.toSet())
    }

    /** Signs the admin in, taps Karan Mehta on the track location list and takes today in the date picker. */
    private fun pickReportersToday(): KaroTrackLocationActivity {
        signIn("9000000001", "admin123")
        val act = Robolectric.buildActivity(KaroTrackLocationActivity::class.java).setup().get()
        val rv = act.findViewById<RecyclerView>(R.id.list)
        waitFor { rowTexts(rv).contains("Karan Mehta") }
        touchRow(rv, rowOf(rv, "Karan Mehta"))
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return act
    }

    @Test
    fun reporterDayTrailIsDrawnWithoutLocationPermission() {
        val act = pickReportersToday()
        waitFor { shadowOf(act).peekNextStartedActivity() != null }
        val map = Robolectric.buildActivity(KaroTrackRouteMapActivity::class.java, shadowOf(act).nextStartedActivity).setup().get()
        val gm = mapOf(map)
        // This waits for exactly three markers, the same count as the granted case, though no
        // location permission was granted in this test.
        waitFor { gm.markers.size == 3 }
        assertEquals(1, gm.polylines.size)
    }

    @Test
    fun reporterDayIsSentWithPlainDigitsOnAMarathiPhone() {
        // Locale.setDefault changes a JVM-wide value, so the old one is kept and restored in
        // finally; otherwise it would leak into later tests.
        val before = java.util.Locale.getDefault()
        // Under mr-IN, locale-aware number formatting may print digits in a non-Latin script, so a
        // date formatted with the default locale could fail the ASCII-only pattern below.
        java.util.Locale.setDefault(java.util.Locale.forLanguageTag("mr-IN"))
        try {
            pickReportersToday()
            waitFor { requests("user-tracking/get-list-object-page").isNotEmpty() }
            // last() takes the newest tracking request. The value is also passed as the assertion
            // message, so a failure shows what was sent; the regex needs two, two and four ASCII
            // digits split by slashes.
            val sent = requests("user-tracking/get-list-object-page").last().getJSONObject("params").optString("created_date")
            assertTrue(sent, sent.matches(Regex("[0-9]{2}/[0-9]{2}/[0-9]{4}")))
        } finally {
            java.util.Locale.setDefault(before)
        }
    }

    @Test
    fun reporterWithoutPointsThatDayGetsToastAndNoMap() {
        signIn("9000000001", "admin123")
        val act = Robolectric.buildActivity(KaroTrackLocationActivity::class.java).setup().get()
        val rv = act.findViewById<RecyclerView>(R.id.list)
        waitFor { rowTexts(rv).contains("Karan Mehta") }
        touchRow(rv, rowOf(rv, "Karan Mehta"))
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // updateDate months are zero based, so 0 is January and the date is 1 January 2001, a day
        // the test expects to hold no points.
        picker.updateDate(2001, 0, 1)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Karan Mehta does not having the data on this date", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        // A null nextStartedActivity shows that no map screen was opened after the toast.
        assertEquals(null, shadowOf(act).nextStartedActivity)
    }

    @Test
    fun ownProfileShowsUserAndPasswordChangeSignsInWithNewOnly() {
        signIn("9000000001", "admin123")
        val profile = Robolectric.buildActivity(KaroStakeholdersDetailActivity::class.java).setup().get()
        // Both profile fields fill asynchronously, so each is polled rather than read once.
        waitFor { profile.findViewById<TextView>(R.id.txtMobile).text.toString() == "9000000001" }
        waitFor { profile.findViewById<TextView>(R.id.txtCompanyName).text.toString() == "Recycling Network HQ" }
        assertEquals(View.VISIBLE, profile.findViewById<View>(R.id.txtChangePswd).visibility)
        profile.findViewById<View>(R.id.txtChangePswd).performClick()
        // The intent is read straight after the click with no wait.
        val next = shadowOf(profile).nextStartedActivity
        assertEquals(KaroPasswordChangeActivity::class.java.name, next.component!!.className)
        val pwd = Robolectric.buildActivity(KaroPasswordChangeActivity::class.java, next).setup().get()
        pwd.findViewById<EditText>(R.id.edtTxtCurPswd).setText("admin123")
        pwd.findViewById<EditText>(R.id.edtTxtNewPswd).setText("newpass9")
        pwd.findViewById<EditText>(R.id.edtTxtConfirmPswd).setText("newpass9")
        pwd.findViewById<View>(R.id.button).performClick()
        // The form finishes only after the change goes through, and only then is the single
        // change-pwd request counted.
        waitFor { pwd.isFinishing }
        assertEquals(1, requests("main/user/change-pwd").size)
        // Signing in with the old password now returns the error text, while the new one returns a
        // JSONObject, so the change reached the backend.
        assertEquals("Invalid mobile number or password", signIn("9000000001", "admin123").toString())
        assertTrue(signIn("9000000001", "newpass9") is org.json.JSONObject)
    }

    /** Opens the password form from the profile, types the three fields and submits. */
    private fun submitPasswordChange(cur: String, new: String, confirm: String): Activity {
        // The From value profile goes into the bundle handed to startWithSelObj, so the form opens
        // as it does from the profile screen.
        val sel = Bundle()
        sel.putString("From", "profile")
        val pwd = startWithSelObj(KaroPasswordChangeActivity::class.java, sel)
        pwd.findViewById<EditText>(R.id.edtTxtCurPswd).setText(cur)
        pwd.findViewById<EditText>(R.id.edtTxtNewPswd).setText(new)
        pwd.findViewById<EditText>(R.id.edtTxtConfirmPswd).setText(confirm)
        pwd.findViewById<View>(R.id.button).performClick()
        return pwd
    }

    @Test
    fun passwordChangedElsewhereIsNotReplacedWithTheStaleCurrentPassword() {
        signIn("9000000001", "admin123")
        // another device of the same user changes it first; this phone still holds admin123
        var done = false
        val elsewhere = JSONObject().put("user_id", "1").put("old_pwd", "admin123").put("new_pwd", "other77")
        // The app's own user service is called directly for user_id 1 with old password admin123.
        // This changes the stored password to other77 before the form submits.
        KaroUserService(app).updatePassword(hashMapOf("update_json" to elsewhere.toString()), app, object : KaroIResponseHandler {
            override fun onSuccess(data: Any) { done = true }
            override fun onFail(data: Any) {}
            override fun onNoData(data: Any) {}
        })
        // Only onSuccess sets done, so the test goes on once the first change has succeeded.
        waitFor { done }
        val pwd = submitPasswordChange("admin123", "newpass9", "newpass9")
        // Two requests in total: the direct service call and the form's submit.
        waitFor { requests("main/user/change-pwd").size == 2 }
        // The second request's update_json still carries admin123 as old_pwd, the value typed into
        // the form.
        val sent = JSONObject(requests("main/user/change-pwd")[1].getJSONObject("params").getString("update_json"))
        assertEquals("admin123", sent.optString("old_pwd"))
        // The backend refuses it: the form shows the wrong-password text and stays open, newpass9
        // cannot sign in, and other77 still can.
        waitFor { texts(pwd.window.decorView).contains("Current password is wrong") }
        assertTrue(!pwd.isFinishing)
        assertEquals("Invalid mobile number or password", signIn("9000000001", "newpass9").toString())
        assertTrue(signIn("9000000001", "other77") is JSONObject)
    }

    @Test
    fun passwordChangeRefusesWrongCurrentAndMismatch() {
        signIn("9000000001", "admin123")
        val pwd = submitPasswordChange("wrong", "newpass9", "newpass8")
        // Both errors show at once, one for the wrong current password and one for the mismatched
        // confirmation, and no change-pwd request is sent.
        idle()
        assertEquals(app.getString(R.string.password_change_cur_pswd_error2), pwd.findViewById<TextView>(R.id.errorCurPswd).text.toString())
        assertEquals(app.getString(R.string.password_change_matching_pswd_error), pwd.findViewById<TextView>(R.id.errorConfirmPswd).text.toString())
        assertEquals(0, requests("main/user/change-pwd").size)
    }

    @Test
    fun locationPickedByLongPressReturnsLocationAndPlace() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // IsReadOnly false opens the picker for editing, with no Location extra preset.
        val intent = Intent(app, KaroLocationUpdateActivity::class.java).putExtra("IsReadOnly", false)
        val ctl = Robolectric.buildActivity(KaroLocationUpdateActivity::class.java, intent).setup()
        val act = ctl.get()
        idle()
        val map = mapOfPicker(act)
        // The long-click listener is invoked directly at 18.5, 73.9, which must leave exactly one
        // marker.
        map.onMapLongClickListener!!.onMapLongClick(LatLng(18.5, 73.9))
        assertEquals(1, map.markers.size)
        // The fab finishes the screen with RESULT_OK. Location is latitude, a comma, then
        // longitude, giving 18.5,73.9, and Place is only checked for presence.
        act.findViewById<View>(R.id.fab).performClick()
        assertTrue(act.isFinishing)
        val result = shadowOf(act).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(act).resultCode)
        assertEquals("18.5,73.9", result.getStringExtra("Location"))
        assertTrue(result.hasExtra("Place"))
    }

    @Test
    fun readOnlyLocationShowsItsMarkerAndHidesPicking() {
        // In read-only mode with the preset 18.5089,73.9260, the first marker sits at that
        // latitude within 1e-6, and the fab is GONE so no new point can be confirmed.
        val intent = Intent(app, KaroLocationUpdateActivity::class.java).putExtra("Location", "18.5089,73.9260").putExtra("IsReadOnly", true)
        val act = Robolectric.buildActivity(KaroLocationUpdateActivity::class.java, intent).setup().get()
        idle()
        assertEquals(18.5089, mapOfPicker(act).markers[0].position.latitude, 1e-6)
        assertEquals(View.GONE, act.findViewById<View>(R.id.fab).visibility)
    }
}
