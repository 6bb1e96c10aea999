/*
 * Robolectric tests for signing in and the home screen. Login cases fill KaroLoginActivity's form
 * and check the three outcomes: going home, showing the server's message, and refusing empty
 * fields locally. The other tests call signIn to store a session first, which makes the login
 * screen skip straight home and leaves a re-login alarm scheduled. Home tests switch tabs through
 * the BottomNavigationView, then look up the tab fragment by its tag inside the child manager of
 * the "HomeTag" fragment.
 */
package com.sytenor.karonew.start

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sytenor.karonew.KaroTestBase
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroHomeActivity
import com.sytenor.karonew.activities.KaroInvoicesListActivity
import com.sytenor.karonew.activities.KaroLoginActivity
import com.sytenor.karonew.customclasses.KaroAppController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The tests cover three areas: the login form, what a stored session changes on start, and which
 * tiles home offers per user.
 */
class KaroStartTest : KaroTestBase() {
    @Test
    fun seededUserSignsInAndSeesTiles() {
        val login = Robolectric.buildActivity(KaroLoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.edt_mobile).setText("9000000001")
        login.findViewById<EditText>(R.id.edt_password).setText("admin123")
        login.findViewById<android.view.View>(R.id.btn_login).performClick()
        // Login may go home either by starting an activity or by finishing, so either condition
        // ends the wait.
        waitFor { shadowOf(login).nextStartedActivity != null || login.isFinishing }
        // Robolectric does not launch the started intent, so home is built here after the session
        // is stored.
        val home = Robolectric.buildActivity(KaroHomeActivity::class.java).setup().get()
        // Parsed as (count ?: 0) > 0, since elvis binds tighter than >; this treats a missing grid
        // or adapter as zero.
        waitFor { home.findViewById<RecyclerView>(R.id.mainGrid)?.adapter?.itemCount ?: 0 > 0 }
        val grid = home.findViewById<RecyclerView>(R.id.mainGrid)
        assertTrue(texts(grid).containsAll(listOf("Purchase", "Planning", "Ledger", "MRF")))
    }

    /** Fills the form of a new KaroLoginActivity and taps Sign in. */
    private fun submit(mobile: String, password: String): KaroLoginActivity {
        // Each call builds a new login activity, so earlier form state never carries over.
        val login = Robolectric.buildActivity(KaroLoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.edt_mobile).setText(mobile)
        login.findViewById<EditText>(R.id.edt_password).setText(password)
        login.findViewById<View>(R.id.btn_login).performClick()
        return login
    }

    @Test
    fun wrongPasswordStaysOnTheFormWithTheServersMessage() {
        val login = submit("9000000001", "wrong")
        val error = login.findViewById<TextView>(R.id.txt_error)
        // The error view only becomes visible once the server's reply arrives, so the test waits
        // for it.
        waitFor { error.visibility == View.VISIBLE }
        // The text shown must be the server's message word for word.
        assertEquals("Invalid mobile number or password", error.text.toString())
        assertNull(shadowOf(login).nextStartedActivity)
        assertFalse(login.isFinishing)
    }

    @Test
    fun emptyFieldsAreRefusedWithoutAServerCall() {
        val login = submit("", "")
        // Give a stray background call time to reach the stand-in before checking none did.
        Thread.sleep(300)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.txt_error_mobile).visibility)
        // The password error comes from a string resource, not from a server reply.
        assertEquals(login.getString(R.string.activity_login_password_error), login.findViewById<TextView>(R.id.txt_error_password).text.toString())
        // No authenticate request may have been recorded.
        assertTrue(requests("authenticate").isEmpty())
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun storedSessionGoesStraightHome() {
        signIn("9000000001", "admin123")
        val login = Robolectric.buildActivity(KaroLoginActivity::class.java).setup().get()
        // With a stored session, setup() already starts home and finishes the login screen.
        assertEquals(KaroHomeActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(login.isFinishing)
    }

    @Test
    fun reloginAlarmSignsInAgainWithTheStoredCredentials() {
        signIn("9000000004", "mrf123")
        val oldToken = KaroAppController.getInstance().getToken()
        val before = requests("authenticate").size
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // signIn leaves a re-login alarm scheduled; peekNextScheduledAlarm returns null if none is
        // set.
        val alarm = alarms.peekNextScheduledAlarm()
        assertNotNull(alarm)
        // fireAlarm delivers the alarm's PendingIntent as if its time had come.
        alarms.fireAlarm(alarm)
        waitFor { KaroAppController.getInstance().getToken() != oldToken }
        // Exactly one more authenticate request must follow; more or none fails.
        assertEquals(before + 1, requests("authenticate").size)
        val params = requests("authenticate").last().getJSONObject("params")
        // The re-login reuses the mobile number and password given to signIn.
        assertEquals("9000000004", params.optString("mobile_number"))
        assertEquals("mrf123", params.optString("password"))
    }

    /** Shows the tab [tabId] of home's bottom navigation; returns the texts it shows and its grid. */
    private fun tabTiles(home: KaroHomeActivity, tabId: Int, tag: String): Pair<List<String>, RecyclerView> {
        // Setting selectedItemId runs the navigation listener, which swaps in that tab's fragment.
        home.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = tabId
        // Idling commits the fragment transaction, so the tab's view exists for the lookup below.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The tab lives inside the "HomeTag" fragment's child manager; either !! throws if its
        // fragment is missing.
        val tab = home.supportFragmentManager.findFragmentByTag("HomeTag")!!.childFragmentManager.findFragmentByTag(tag)!!.requireView()
        return Pair(texts(tab), tab.findViewById(R.id.mainGrid))
    }

    private fun home(mobile: String, password: String): KaroHomeActivity {
        signIn(mobile, password)
        return Robolectric.buildActivity(KaroHomeActivity::class.java).setup().get()
    }

    @Test
    fun tilesFollowTheUsersEntityTypeAndRole() {
        val mrf = home("9000000004", "mrf123")
        val mrfIo = tabTiles(mrf, R.id.io, "ioTag").first
        assertTrue(mrfIo.containsAll(listOf("Inward", "Inward POE", "Sorting", "Further Operation", "Invoice", "Attendance", "Expenses")))
        assertTrue(mrfIo.none { it in listOf("Purchase", "Planning", "Ledger", "MRF", "POE Verification") })
        // Empty texts in the company tab are dropped, leaving "Users" as the only tile name.
        assertEquals(listOf("Users"), tabTiles(mrf, R.id.company, "companyTag").first.filter { it.isNotEmpty() })

        val ops = home("9000000002", "ops123")
        val opsIo = tabTiles(ops, R.id.io, "ioTag").first
        assertTrue(opsIo.containsAll(listOf("Purchase", "Inward Movement", "Invoices", "Planning", "MRF")))
        assertTrue(opsIo.none { it in listOf("Payments", "Collection Centre", "LSP Cost") })
        val opsCompany = tabTiles(ops, R.id.company, "companyTag").first
        assertTrue(opsCompany.containsAll(listOf("Stakeholders", "Targets", "Track Location")))
        assertTrue(opsCompany.none { it in listOf("Users", "Visits", "Presence") })
    }

    @Test
    fun eachAdminTileOpensARegisteredActivity() {
        val home = home("9000000001", "admin123")
        for ((tabId, tag) in listOf(R.id.io to "ioTag", R.id.company to "companyTag")) {
            val grid = tabTiles(home, tabId, tag).second
            // An exact 1080 by 8000 size lays out every tile. Without it,
            // findViewHolderForAdapterPosition returns null for tiles off screen.
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
            grid.layout(0, 0, 1080, 8000)
            val count = grid.adapter!!.itemCount
            assertTrue(count > 0)
            for (i in 0 until count) {
                grid.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
                // Reading nextStartedActivity after each click takes that tile's intent, so every
                // tile is checked on its own.
                val started = shadowOf(home).nextStartedActivity
                assertNotNull("tile $i of $tag opened nothing", started)
                // getActivityInfo throws if the started component is not declared in the manifest.
                assertNotNull(app.packageManager.getActivityInfo(started.component!!, 0))
            }
        }
    }

    @Test
    fun turningTheScreenKeepsOneFragmentInTheFrame() {
        signIn("9000000002", "ops123")
        // recreate() right after setup mimics a rotation, restoring saved fragments through
        // onCreate.
        val home = Robolectric.buildActivity(KaroHomeActivity::class.java).setup().recreate().get()
        val hosted = Robolectric.buildActivity(KaroInvoicesListActivity::class.java, Intent(app, KaroInvoicesListActivity::class.java).putExtra("From", "Invoice")).setup().recreate().get()
        idle()
        // One fragment each means onCreate did not add a second copy beside the restored one.
        assertEquals(1, home.supportFragmentManager.fragments.size)
        assertEquals(1, hosted.supportFragmentManager.fragments.size)
    }
}
