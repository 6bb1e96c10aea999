/*
 * Classifies file names by extension, turns picked uris into local paths, and shrinks images to
 * JPEG before upload. It also checks and requests permissions and loads images into views in the
 * background. getPath and getPathFromInputStreamUri produce the local paths that compressFile and
 * checkFileSizeExceed then read, copying content into the cache folder when no path exists.
 * loadImage shares one two-thread pool and one main-thread handler across all calls. It uses a
 * view tag so that only the latest request for a view can set its image.
 */
package com.sytenor.karonew.helpers

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.sytenor.karonew.R
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.services.DBService.KaroBaseService
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Files picked, compressed, shown and stored by the app. */
object MediaUtility {

    /** Upload limit named in Const.Media.UPLOAD_FILE_SIZE_LIMIT_EXCEED_MSG (8 MB). */
    const val MAX_UPLOAD_FILE_SIZE: Long = 8L * 1024 * 1024
    /**
     * Request code sent with the storage and camera request; the activity's
     * onRequestPermissionsResult gets it back to tell this answer apart.
     */
    const val STORAGE_PERMISSION_CODE = 200
    private const val MAX_IMAGE_SIDE = 1280

    /**
     * Extensions are compared in lowercase only, so every entry must be lowercase; a name found in
     * none of the four lists gets the type "".
     */
    private val IMAGE_EXT = arrayOf("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic")
    private val DOC_EXT = arrayOf("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "csv")
    private val VIDEO_EXT = arrayOf("mp4", "3gp", "mkv", "avi", "mov")
    private val AUDIO_EXT = arrayOf("mp3", "wav", "aac", "m4a", "ogg", "amr")

    /**
     * Two worker threads shared by every loadImage call; further requests wait in the pool's
     * queue.
     */
    private val mExecutor: ExecutorService = Executors.newFixedThreadPool(2)
    /**
     * Created on first use; posts decoded bitmaps back to the main thread, the only thread allowed
     * to touch views.
     */
    private val mMainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    //region Names and types
    fun getFileName(path: String): String {
        // Query text is cut first so that a slash inside it is not taken as the last segment, e.g.
        // "a/b/c.pdf?x=1" gives "c.pdf".
        return path.substringBefore('?').substringAfterLast('/')
    }

    private fun getExtension(fileName: String): String {
        // A name without a dot gives "", which matches no list; Locale.ROOT turns "PHOTO.JPG" into
        // "jpg" whatever the device language.
        return fileName.substringBefore('?').substringAfterLast('.', "").lowercase(Locale.ROOT)
    }

    fun IsImage(fileName: String): Boolean = IMAGE_EXT.contains(getExtension(fileName))

    fun IsDocs(fileName: String): Boolean = DOC_EXT.contains(getExtension(fileName))

    /** Const.Media.IMAGE / DOCS / VIDEO / AUDIO of a file name ("" when unknown). */
    fun getFileType(fileName: String): String {
        return when {
            IsImage(fileName) -> Const.Media.IMAGE
            IsDocs(fileName) -> Const.Media.DOCS
            VIDEO_EXT.contains(getExtension(fileName)) -> Const.Media.VIDEO
            AUDIO_EXT.contains(getExtension(fileName)) -> Const.Media.AUDIO
            else -> ""
        }
    }

    fun checkFileSizeExceed(path: String, context: Context): Boolean {
        return try {
            // File.length() is 0 for a missing file, so a missing path reads as not exceeding;
            // exactly 8388608 bytes still passes because the test is strict.
            File(path).length() > MAX_UPLOAD_FILE_SIZE
        } catch (e: Exception) {
            false
        }
    }
    //endregion

    //region Folders and files
    /** Folder of downloaded invoices and documents (made when missing). */
    fun getInvoiceLocalFileDirectory(): File {
        val context: Context = KaroAppController.getInstance()
        var dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        // getExternalFilesDir returns null when external storage is unavailable, so the app's
        // internal files folder is used instead.
        if (dir == null) dir = File(context.filesDir, Environment.DIRECTORY_DOCUMENTS)
        val folder = File(dir, Const.Media.Karo_FOLDER_NAME)
        if (!folder.exists()) folder.mkdirs()
        return folder
    }

    /**
     * A smaller JPEG copy of an image (longest side MAX_IMAGE_SIDE) in the cache folder; any
     * other file, or an image that cannot be read, is returned as it is.
     */
    fun compressFile(path: String, context: Context): File {
        val source = File(path)
        try {
            if (!IsImage(source.name)) return source
            val bounds = BitmapFactory.Options()
            // Reads only the dimensions, without allocating pixels, to pick a sample size.
            bounds.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, bounds)
            var sample = 1
            // The sample doubles while halving once more would keep a side at or above
            // MAX_IMAGE_SIDE. A 4000 x 3000 image gives 2, because 4000/4 = 1000 and 3000/4 = 750
            // fall below 1280, so it decodes at 2000 x 1500. An unreadable file leaves outWidth at
            // -1, so the loop never runs, the second decode returns null and the source comes
            // back.
            while (bounds.outWidth / (sample * 2) >= MAX_IMAGE_SIDE || bounds.outHeight / (sample * 2) >= MAX_IMAGE_SIDE) {
                sample *= 2
            }
            val options = BitmapFactory.Options()
            options.inSampleSize = sample
            val bitmap = BitmapFactory.decodeFile(path, options) ?: return source
            // The timestamp keeps repeated compressions of one file from overwriting each other;
            // the output is JPEG at quality 80 whatever the input format.
            val target = File(context.cacheDir, "compressed_" + System.currentTimeMillis() + "_" + source.nameWithoutExtension + ".jpg")
            FileOutputStream(target).use { out -> bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out) }
            // Frees the pixels right after writing, since the bitmap is not used again.
            bitmap.recycle()
            return target
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return source
    }

    /** The file path behind a picked uri; content that has none is copied to the cache folder. */
    fun getPath(context: Context, uri: Uri): String? {
        try {
            if (ContentResolver.SCHEME_FILE == uri.scheme) return uri.path
            if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
                try {
                    // The DATA column may name a path that is missing, so it is used only when
                    // that file exists; otherwise the content is copied.
                    context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            val index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                            if (index >= 0) {
                                val path = cursor.getString(index)
                                if (!path.isNullOrEmpty() && File(path).exists()) return path
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return getPathFromInputStreamUri(context, uri)
            }
            // Any other scheme falls back to the uri's raw path, and any exception gives null.
            return uri.path
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /** Copies the content of uri into the cache folder under its display name; its path. */
    fun getPathFromInputStreamUri(context: Context, uri: Uri): String? {
        try {
            // Default name, used when the provider gives no usable display name.
            var name = "picked_" + System.currentTimeMillis()
            try {
                context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                    if (cursor.moveToFirst() && cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME) >= 0) {
                        val displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                        // Only the last segment of the display name is kept, so the copy lands
                        // directly in the cache folder; "", "." and ".." fall back to the default
                        // name.
                        val safeName = File(displayName ?: "").name
                        if (safeName.isNotEmpty() && safeName != "." && safeName != "..") name = safeName
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // A later pick with the same display name overwrites the earlier copy.
            val target = File(context.cacheDir, name)
            // A null from openInputStream ends in null; otherwise the path of the finished copy is
            // returned.
            context.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(target).use { output -> input.copyTo(output) }
            } ?: return null
            return target.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun isNewGooglePhotosUri(uri: Uri): Boolean {
        return "com.google.android.apps.photos.contentprovider" == uri.authority
    }
    //endregion

    //region Permissions
    fun isStoragePermissionGranted(activity: Activity): Boolean {
        // Only read-storage and camera are checked here, while requestPermission also asks for
        // write-storage.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }

    fun requestPermission(activity: Activity) {
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), STORAGE_PERMISSION_CODE)
    }

    fun requestLocationPermission(activity: Activity) {
        // The answer arrives in the activity under REQUEST_ACCESS_FINE_LOCATION.
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), Const.PermissionRequestCode.REQUEST_ACCESS_FINE_LOCATION)
    }
    //endregion

    //region Images
    /**
     * Shows the image at path (a local file or an http(s) link, fetched with the signed-in token)
     * in imageView; placeholderRes (when not 0) stays shown when it cannot be loaded. The image is
     * read off the main thread; a view rebound to another path meanwhile is left alone.
     */
    fun loadImage(context: Context, path: String?, imageView: ImageView, placeholderRes: Int = 0) {
        try {
            // The placeholder shows at once and stays if loading fails; with 0 the view keeps
            // whatever it showed before.
            if (placeholderRes != 0) imageView.setImageResource(placeholderRes)
            // The tag is set even for an empty path, so any load still pending for this view no
            // longer matches and is dropped.
            imageView.setTag(R.id.core_lookup_tag, path)
            if (path.isNullOrEmpty()) return
            mExecutor.execute {
                val bitmap = decodeImage(path)
                mMainHandler.post {
                    try {
                        // The tag check skips a bitmap whose view has since been bound to another
                        // path, as happens when list rows are recycled.
                        if (bitmap != null && path == imageView.getTag(R.id.core_lookup_tag)) imageView.setImageBitmap(bitmap)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun decodeImage(path: String): Bitmap? {
        var connection: HttpURLConnection? = null
        try {
            if (!path.startsWith("http://") && !path.startsWith("https://")) {
                val options = BitmapFactory.Options()
                // Local files are decoded at half width and half height to save memory.
                options.inSampleSize = 2
                return BitmapFactory.decodeFile(path, options)
            }
            // The connection comes from KaroBaseService.openConnection; any status of 400 or more
            // gives null.
            connection = KaroBaseService.openConnection(path)
            if (connection.responseCode >= 400) return null
            return connection.inputStream.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                // Runs after a return too, so the connection is released on every path.
                connection?.disconnect()
            } catch (ignore: Exception) {
            }
        }
        return null
    }
    //endregion
}
