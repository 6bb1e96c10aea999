/*
 * Gives common masters and file downloads. Financial years come from masterSync under the FY
 * object type, and payment options are delegated to the cached lookup service. downloadFile runs
 * on mExecutor: it opens the connection, checks the status, writes the body to disk and reports
 * once through deliver.
 */
package com.sytenor.karonew.services.DBService

import android.content.Context
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.URLUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection

/** Common masters (financial years, payment options) and file downloads. */
class KaroCommonService(context: Context) : KaroBaseService(context) {

    companion object {
        const val M_FY_LIST = "getFYList"
        val OBJ_FY: String
            get() = Const.Cache.SqliteObjectType.FY
    }

    /** Financial years [{"financial_year", "display"}]. */
    fun getFYList(context: Context, handler: KaroIResponseHandler) {
        local(handler) {
            masterSync(URLUtility.Common.getFYList, null, M_FY_LIST, OBJ_FY)
        }
    }

    /** Lookup rows (Const.LookupCode.PAYMODE) of the payment options. */
    fun getPaymentOption(context: Context, handler: KaroIResponseHandler) {
        // Uses the cached String overload of getLookUpByType, which sends an empty lookup_code
        // with the PAYMODE type_code.
        KaroLookUpService(mContext).getLookUpByType(Const.LookupCode.PAYMODE, context, handler)
    }

    /**
     * Downloads strUrl (GET, with the token) to strSavePath (a file, or a folder to hold the file
     * under its URL name); answers the saved path (String).
     */
    fun downloadFile(context: Context, strUrl: String, strSavePath: String, handler: KaroIResponseHandler) {
        // The whole download runs on mExecutor, so this method returns at once and the handler is
        // reached only through deliver.
        mExecutor.execute {
            var connection: HttpURLConnection? = null
            try {
                connection = openConnection(strUrl)
                val code = connection.responseCode
                // A 401 is reported as SESSION_EXPIRED, and any other code of 400 or more as "HTTP
                // " plus the code (404 gives "HTTP 404"). Lower codes go on to save the body.
                if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    deliver(handler, false, null, SESSION_EXPIRED)
                } else if (code >= 400) {
                    deliver(handler, false, null, "HTTP " + code)
                } else {
                    var file = File(strSavePath)
                    // An existing folder gets the URL's last path part without its query, so
                    // .../docs/report.pdf?v=2 is saved as report.pdf. A path that does not exist
                    // yet is not a directory and is used as the file itself.
                    if (file.isDirectory) {
                        file = File(file, strUrl.substringAfterLast('/').substringBefore('?'))
                    }
                    // Creates any missing parent folders so FileOutputStream can open the file.
                    file.parentFile?.mkdirs()
                    connection.inputStream.use { input ->
                        FileOutputStream(file).use { output ->
                            input.copyTo(output)
                        }
                    }
                    deliver(handler, true, file.absolutePath, "")
                }
            } catch (e: Exception) {
                // Any failure, including an I/O error while copying, reaches the handler once with
                // the exception message, or with its toString when the message is null.
                deliver(handler, false, null, e.message ?: e.toString())
            } finally {
                try {
                    // Errors from disconnect are swallowed so they cannot replace the result
                    // already delivered.
                    connection?.disconnect()
                } catch (ignore: Exception) {
                }
            }
        }
    }
}
