package com.sytenor.karonew

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sytenor.karonew.activities.KaroHomeActivity
import com.sytenor.karonew.backend.KaroBackend
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.services.DBService.KaroUserService
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Base of the app's tests: the backend stand-in runs on loopback with fresh seed data, and
 * helpers wait for the app's background calls to answer on the main looper.
 */
@RunWith(RobolectricTestRunner::class)
abstract class KaroTestBase {
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startBackend() {
        KaroBackend.start(8765)
        KaroBackend.reset()
    }

    /** Runs the main looper until [cond] holds, or fails after [ms]. */
    fun waitFor(ms: Long = 30000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("condition not met in $ms ms", cond())
    }

    /** Signs a seeded user in, as KaroLoginActivity does; returns the server's answer. */
    fun signIn(mobile: String, password: String): Any? {
        var answer: Any? = null
        var done = false
        KaroUserService(app).login(mobile, password, object : KaroIResponseHandler {
            override fun onSuccess(data: Any) { answer = data; done = true }
            override fun onFail(data: Any) { answer = data; done = true }
            override fun onNoData(data: Any) { answer = data; done = true }
        })
        waitFor { done }
        return answer
    }

    /** Starts [cls] with a "SelObj" bundle built from [sel], as the app's hosts are started. */
    fun <T : Activity> startWithSelObj(cls: Class<T>, sel: Bundle): T {
        val intent = Intent(app, cls).putExtra("SelObj", sel)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Every text shown in [root]'s visible views, laid out on a phone-sized screen first. */
    fun texts(root: View): List<String> {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        return shownTexts(root)
    }

    /** Every text shown in [root]'s visible views as they are laid out now: lays nothing out. */
    fun shownTexts(root: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /** True when [shown] has [want]: the exact text, or with a leading "~" a text containing the rest. */
    fun has(shown: List<String>, want: String): Boolean =
        if (want.startsWith("~")) shown.any { it.contains(want.substring(1)) } else shown.contains(want)

    /** Waits until [root] shows every one of [want] (see [has]); the texts shown. */
    fun shows(root: View, vararg want: String): List<String> {
        try {
            waitFor { texts(root).let { shown -> want.all { has(shown, it) } } }
        } catch (e: AssertionError) {
            val shown = texts(root)
            throw AssertionError("not shown: " + want.filter { !has(shown, it) } + " in " + shown)
        }
        return texts(root)
    }

    /** The texts of [list]'s rows, the list laid out once first. */
    fun rowTexts(list: RecyclerView): List<String> {
        texts(list)
        return (0 until list.childCount).flatMap { shownTexts(list.getChildAt(it)) }
    }

    /** The adapter position of the first row of [list] that shows [text] (see [has]); lays the list out once. */
    fun rowOf(list: RecyclerView, text: String): Int {
        texts(list)
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            if (has(shownTexts(row), text)) return list.getChildAdapterPosition(row)
        }
        throw AssertionError("no row shows $text in " + shownTexts(list))
    }

    /** The row of [list] that shows [text] (see [rowOf]). */
    fun rowView(list: RecyclerView, text: String): View = list.layoutManager!!.findViewByPosition(rowOf(list, text))!!

    /** Runs the main looper's due tasks. */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Taps row [pos] of [list] with a real DOWN/UP at its centre, as KaroRecyclerTouchListener sees a finger; then idles. */
    fun touchRow(list: RecyclerView, pos: Int) {
        texts(list)
        val row = list.layoutManager!!.findViewByPosition(pos)!!
        val x = (row.left + row.right) / 2f
        val y = (row.top + row.bottom) / 2f
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    /** Taps the home screen's IO tile named [name]; the Intent it started. */
    fun homeTile(name: String): Intent {
        val home = Robolectric.buildActivity(KaroHomeActivity::class.java).setup().get()
        val grid = home.findViewById<RecyclerView>(R.id.mainGrid)
        waitFor { (grid?.adapter?.itemCount ?: 0) > 0 }
        rowView(grid, name).performClick()
        return shadowOf(home).nextStartedActivity
    }

    /** Every request the stand-in received whose path ends with [path]. */
    fun requests(path: String): List<JSONObject> {
        val arr = KaroBackend.requests()
        return (0 until arr.length()).map { arr.getJSONObject(it) }.filter { it.optString("path").endsWith(path) }
    }
}
