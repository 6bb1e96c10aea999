package com.sytenor.karonew.start

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.sytenor.karonew.KaroTestBase
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroHomeActivity
import com.sytenor.karonew.activities.KaroLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class KaroStartTest : KaroTestBase() {
    @Test
    fun seededUserSignsInAndSeesTiles() {
        val login = Robolectric.buildActivity(KaroLoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.edt_mobile).setText("9000000001")
        login.findViewById<EditText>(R.id.edt_password).setText("admin123")
        login.findViewById<android.view.View>(R.id.btn_login).performClick()
        waitFor { shadowOf(login).nextStartedActivity != null || login.isFinishing }
        val home = Robolectric.buildActivity(KaroHomeActivity::class.java).setup().get()
        waitFor { home.findViewById<RecyclerView>(R.id.mainGrid)?.adapter?.itemCount ?: 0 > 0 }
        val grid = home.findViewById<RecyclerView>(R.id.mainGrid)
        assertTrue(texts(grid).containsAll(listOf("Purchase", "Planning", "Ledger", "MRF")))
    }
}
