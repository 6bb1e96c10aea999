/*
 * Shows a file described by a JSON object inside a WebView, and lets the user download it or print
 * the page. onCreateView reads the "SelObj" and "Downloadable" arguments and derives the view link
 * and file type. onActivityCreated then configures the WebView and loads that link, routing
 * document types through an embedded online viewer. The options menu's download item passes the
 * file's download link to the system DownloadManager. mSelObj, mStrURL and mStrType are filled in
 * onCreateView and must be set before onActivityCreated reads them.
 */
package com.sytenor.karonew.fragment

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.sytenor.karonew.R
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.MediaUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.managerclass.KaroNotificationManager
import com.sytenor.karonew.services.DBService.KaroCommonService

import java.io.File
import java.net.URLEncoder

import org.json.JSONObject

class KaroWebViewFragment : KaroUIBindBaseFragment() {
    private var mMenu: Menu? = null
    lateinit var mWebView: WebView
    /**
     * Starts as an empty object, so it stays empty if parsing in onCreateView fails.
     */
    private var mSelObj = JSONObject()
    private var mIsShare = false
    var mDownloadable = false
    /**
     * Holds the view link; for document types onActivityCreated replaces it with its URL-encoded
     * form.
     */
    var mStrURL = ""
    /**
     * File type category from the file name; it is compared with Const.Media.DOCS to choose how
     * the link is loaded.
     */
    var mStrType = ""
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_webview, container, false)
        // Any failure here, such as a missing argument bundle or bad JSON, is only logged, so
        // mStrURL and mStrType keep their empty defaults.
        try {
            mWebView = view.findViewById(R.id.webView) as WebView
            val strObj = arguments!!.getString("SelObj")
            mSelObj = JSONObject(strObj)
            mDownloadable = arguments!!.getBoolean("Downloadable")
            mStrURL = NetworkUtility.getFileViewLinkFromFileObj(mSelObj).toString()
            val strFileName = NetworkUtility.getFileNameFromFileObj(mSelObj)
            mStrType = MediaUtility.getFileType(strFileName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            // If mWebView was never assigned, the first access throws, and the catch below only
            // logs it.
            mWebView.settings.javaScriptEnabled = true
            mWebView.settings.useWideViewPort = true
            mWebView.settings.loadWithOverviewMode = true
            mWebView.settings.builtInZoomControls = true
            mWebView.settings.pluginState = WebSettings.PluginState.ON
            mWebView.settings.setSupportZoom(true)
            mWebView.settings.allowFileAccess = true
            mWebView.settings.domStorageEnabled = true
            mWebView.webViewClient = SSLTolerentWebViewClient()
            if (mStrType == Const.Media.DOCS) {
                // Encoding turns the whole link into one query-parameter value, so its own ?, =
                // and & stay inside it: "a?b=1&c=2" becomes "a%3Fb%3D1%26c%3D2".
                val encodedData = URLEncoder.encode(mStrURL, "utf-8")
                mStrURL = encodedData
                val nURL = "http://docs.google.com/gview?embedded=true&url=$mStrURL"
                mWebView.loadUrl(nURL)
            } else {
                // Non-document types, or an empty type after a failed setup, load the raw view
                // link directly.
                mWebView.loadUrl(mStrURL)
            }
        } catch (t: Exception) {
            t.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment's onCreateOptionsMenu is not invoked, and the download
        // item never appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        try {
            super.onCreateOptionsMenu(menu, inflater)
            inflater!!.inflate(R.menu.menu_download, menu)
            menu!!.findItem(R.id.download)
        } catch (ex: Exception) {
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val id = item!!.itemId
        if (id == R.id.download) {
            // Uses the file object's download link, not the view link held in mStrURL.
            download(NetworkUtility.getFileDownloadLinkFromFileObj(mSelObj).toString())
        }
        // Returning false marks the selection as not consumed, so other handlers still receive it.
        return false
    }

    /**
     * Prints whatever the WebView currently shows; mStrFileName becomes the job title suffix, for
     * example "AppName - invoice.pdf".
     */
    fun printDocument(mStrFileName: String) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
// Get a PrintManager instance
                val printManager = mContext!!.getSystemService(Context.PRINT_SERVICE) as PrintManager
                // Get a print adapter instance
                var printAdapter: PrintDocumentAdapter? = mWebView.createPrintDocumentAdapter()
                // On API 21 and later the named adapter replaces the unnamed one created just
                // above.
                if (Build.VERSION.SDK_INT >= 21) {
                    printAdapter = mWebView.createPrintDocumentAdapter(mStrFileName)
                }
                // Create a print job with name and adapter instance
                val jobName = KaroUtility.getAppName(mContext!!) + " - " + mStrFileName
                val printJob = printManager.print(jobName, printAdapter,
                        PrintAttributes.Builder().build())
                printManager.printJobs.add(printJob)
            } else {
                KaroUtility.showToast(mContext!!, "Not supported")
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Downloads through KaroCommonService instead of DownloadManager. The result arrives in
     * callbacks that report the outcome to the user.
     */
    fun downLoadImage(url: String, savePath: String) {
        try {
            val mService = KaroCommonService(mContext!!)
            mService.downloadFile(mContext!!, url, savePath, object: KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    val strPath = data as String
                    // The handler treats an empty path string as failure even though onSuccess was
                    // called.
                    if (strPath.length > 0) {
                        KaroNotificationManager.getInstance().showNotification("Download Success", strPath, "")
                        KaroUtility.showToast(mContext!!, "File downloaded to $strPath")
                    } else {
                        KaroUtility.showToast(mContext!!, " Downloaded failed")
                    }
                }

                override fun onFail(data: Any) {
                    KaroUtility.showToast(mContext!!, " Downloaded failed")
                }

                // No toast or notification is shown when the service reports no data.
                override fun onNoData(data: Any) {
                }
            })
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Queues a system download of url and saves it as the file object's name in the invoice
     * directory.
     */
    fun download(url: String) {
        try {
            val fileName = NetworkUtility.getFileNameFromFileObj(mSelObj)
            // The destination name comes from mSelObj, so the same file overwrites or collides
            // with an earlier download of that name.
            val file = File(MediaUtility.getInvoiceLocalFileDirectory(), fileName)
            val mgr = DownloadManager.Request(Uri.parse(url))
            mgr.setTitle(fileName)
            mgr.setDescription("Downloading")
            mgr.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
            mgr.setDestinationUri(Uri.fromFile(file))
            // Both flags allow the transfer on metered and roaming connections instead of waiting
            // for another network.
            mgr.setAllowedOverMetered(true)
            mgr.setAllowedOverRoaming(true)
            val downloadManager = mContext!!.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // enqueue only queues the transfer, so the toast and notification below report that
            // it has started, not that the file has arrived.
            downloadManager.enqueue(mgr)
            KaroUtility.showToast(mContext!!, "Download started " + file.absolutePath)
            KaroNotificationManager.getInstance().showNotification("Download started", file.absolutePath, "")
        } catch (ex: Exception) {
            // Any exception while building or queuing the request is reported with this toast.
            KaroUtility.showToast(mContext!!, "Downloaded failed")
            ex.printStackTrace()
        }
    }

    /**
     * Keeps every clicked link inside this WebView by loading it itself, instead of letting the
     * system open another app.
     */
    private inner class SSLTolerentWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true // then it is not handled by default action
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
        }
    }

    /**
     * Behaves like SSLTolerentWebViewClient and loads each navigated link in the same WebView.
     */
    inner class myWebClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
        }
    }
}
