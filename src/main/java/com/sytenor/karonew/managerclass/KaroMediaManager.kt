package com.sytenor.karonew.managerclass

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.sytenor.karonew.customclasses.KaroAppController
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Camera and gallery picks: request codes, the camera's output file, and its path. */
class KaroMediaManager {

    companion object {
        const val MEDIA_TYPE_IMAGE = 1
        const val CAMERA_CAPTURE_IMAGE_CODE = 100
        const val PICK_MEDIA_FROM_GALLERY = 101
        const val MEDIA_DIR_NAME = "Karo"

        /** The last file handed to the camera, with the Uri it was given as. */
        @Volatile
        private var mLastFile: File? = null
        @Volatile
        private var mLastUri: Uri? = null

        /** Authority of the app's FileProvider (declared in the manifest as <package>.fileprovider). */
        fun getFileProviderAuthority(context: Context): String {
            return context.packageName + ".fileprovider"
        }

        /** A content Uri through the app's FileProvider when declared, else a file Uri. */
        fun getShareableUri(context: Context, file: File): Uri {
            return try {
                FileProvider.getUriForFile(context, getFileProviderAuthority(context), file)
            } catch (e: Exception) {
                Uri.fromFile(file)
            }
        }

        /** The app's media folder Pictures/<strDirName> (made when missing); null when it cannot be made. */
        fun getMediaDir(strDirName: String): File? {
            val context: Context = KaroAppController.getInstance()
            val baseDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
            val dir = File(baseDir, strDirName)
            return if (dir.exists() || dir.mkdirs()) dir else null
        }

        /** A new, empty file for the camera to write to (Pictures/<strDirName>/IMG_<time>.jpg), as a Uri. */
        fun getOutputMediaFileURI(type: Int, strDirName: String): Uri? {
            try {
                val context: Context = KaroAppController.getInstance()
                val dir = getMediaDir(strDirName) ?: return null
                val strTime = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
                val file = if (type == MEDIA_TYPE_IMAGE) File(dir, "IMG_" + strTime + ".jpg") else File(dir, "FILE_" + strTime)
                val uri = getShareableUri(context, file)
                mLastFile = file
                mLastUri = uri
                return uri
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        object ImageManager {
            /** Local path of an image Uri (the camera's output file, a file Uri or a media store row). */
            fun getImageUri(uri: Uri): String? {
                try {
                    if (uri == mLastUri && mLastFile != null) {
                        return mLastFile!!.absolutePath
                    }
                    if ("file" == uri.scheme) {
                        return uri.path
                    }
                    val context: Context = KaroAppController.getInstance()
                    context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            return cursor.getString(0)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return null
            }
        }
    }
}
