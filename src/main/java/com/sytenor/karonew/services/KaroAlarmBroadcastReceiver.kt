package com.sytenor.karonew.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.services.DBService.KaroUserService

/**
 * Receives the alarms set by DateUtility.setAlarm. On the RELOGIN alarm (set for the token's
 * expiry) it signs in again with the stored mobile number and password, which stores the new
 * token and sets the next RELOGIN alarm.
 */
class KaroAlarmBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        try {
            val reqCode = intent.getIntExtra("ID", -1)
            if (reqCode != Const.PendingIntent.RELOGIN) {
                return
            }
            val app = KaroAppController.getInstance() ?: return
            val strMobile = app.getLoggedInUserMobile()
            val strPassword = app.getLoggedInUserPassword()
            if (strMobile.isEmpty() || strPassword.isEmpty()) {
                return
            }
            val pending = goAsync()
            KaroUserService(context.applicationContext).login(strMobile, strPassword, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    pending.finish()
                }

                override fun onFail(data: Any) {
                    pending.finish()
                }

                override fun onNoData(data: Any) {
                    pending.finish()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
