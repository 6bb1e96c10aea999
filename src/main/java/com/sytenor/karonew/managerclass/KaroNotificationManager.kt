/*
 * Shows a notification for each finished download, through one manager per application context.
 * getInstance gives out the shared manager and makes a new one when the application context
 * changes. showNotification creates the channel, builds the text and adds an open-file tap action
 * when the message is an absolute path. It then posts the notification under a fresh id.
 */
package com.sytenor.karonew.managerclass

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.webkit.MimeTypeMap
import androidx.core.app.NotificationCompat
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.helpers.Const
import java.io.File

/** Notifications of finished downloads; tapping one opens the file. */
class KaroNotificationManager private constructor(private val mContext: Context) {

    companion object {
        @Volatile
        private var mInstance: KaroNotificationManager? = null

        /** The manager of the running application; a new one when the application was recreated. */
        @JvmStatic
        fun getInstance(): KaroNotificationManager {
            val appContext = KaroAppController.getInstance().applicationContext
            synchronized(this) {
                var inst = mInstance
                if (inst == null || inst.mContext !== appContext) {
                    inst = KaroNotificationManager(appContext)
                    mInstance = inst
                }
                return inst
            }
        }

        val instance: KaroNotificationManager
            /**
             * The property is renamed on the JVM because its getter would otherwise clash with the
             * getInstance() function.
             */
            @JvmName("instanceProperty") get() = getInstance()
    }

    /**
     * Each notification takes the next id, so it appears beside earlier ones instead of replacing
     * them. The count starts again at 1 whenever a new manager is made.
     */
    private var mNextID = 1

    /** Shows a notification titled strTitle whose text is strMessage (a saved file's path, opened on tap). */
    fun showNotification(strTitle: String, strMessage: String, strExtra: String) {
        try {
            val manager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Channels exist only from API 26. Creating an existing channel again does not change
            // the importance the user set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(Const.Notification.CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_DEFAULT)
                manager.createNotificationChannel(channel)
            }
            val builder = NotificationCompat.Builder(mContext, Const.Notification.CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(strTitle)
                .setContentText(strMessage)
                .setStyle(NotificationCompat.BigTextStyle().bigText(if (strExtra.isEmpty()) strMessage else strMessage + "\n" + strExtra))
                .setAutoCancel(true)
            val file = File(strMessage)
            // Only an absolute path gets a tap action. A message such as "Failed" gives a relative
            // File, so that notification opens nothing.
            if (strMessage.isNotEmpty() && file.isAbsolute) {
                val uri = KaroMediaManager.getShareableUri(mContext, file)
                val strExt = MimeTypeMap.getFileExtensionFromUrl(file.name)
                val strType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(strExt) ?: "*/*"
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(uri, strType)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
                // API 23 and up add FLAG_IMMUTABLE. Request code 0 is shared, so two notifications
                // for the same Uri reuse one PendingIntent, which is updated in place.
                val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
                builder.setContentIntent(PendingIntent.getActivity(mContext, 0, intent, flags))
            }
            synchronized(this) {
                // The lock keeps the read and increment of mNextID together when several threads
                // post at once.
                manager.notify(mNextID++, builder.build())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
