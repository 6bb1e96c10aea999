/*
 * Broadcast receiver whose onReceive takes no action for any intent it gets.
 */
package com.sytenor.karonew.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class KaroMrfOpsAddCategoryReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
    }
}
