package com.sytenor.karonew

import org.robolectric.RuntimeEnvironment
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun readsString() {
        val ctx = RuntimeEnvironment.getApplication()
        assertEquals("Karo", ctx.getString(R.string.app_name))
    }
}
