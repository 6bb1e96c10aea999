package com.sytenor.karonew

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.sytenor.karonew.backend.KaroBackend
import com.sytenor.karonew.customclasses.KaroAppController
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
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView) out.add(v.text.toString())
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /** Taps row [pos] of [list] with a real DOWN/UP at its centre, as KaroRecyclerTouchListener sees a finger. */
    fun touchRow(list: androidx.recyclerview.widget.RecyclerView, pos: Int) {
        texts(list)
        val row = list.layoutManager!!.findViewByPosition(pos)!!
        val x = (row.left + row.right) / 2f
        val y = (row.top + row.bottom) / 2f
        val t = android.os.SystemClock.uptimeMillis()
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0))
    }

    /** Every request the stand-in received whose path ends with [path]. */
    fun requests(path: String): List<JSONObject> {
        val arr = KaroBackend.requests()
        return (0 until arr.length()).map { arr.getJSONObject(it) }.filter { it.optString("path").endsWith(path) }
    }
}
