/*
 * Shows an invoice proof-of-entry document in a WebView and lets the user save it as a PDF through
 * the system DownloadManager. The fragment arguments carry the selected invoice as a JSON string
 * under "SelObj" and a "Downloadable" flag. onCreateView turns these into the file name, the
 * invoice ID, the producer ID and the document URL. onActivityCreated must run after onCreateView,
 * because it sets up the WebView found there and loads the URL through an online viewer. The
 * download menu action builds the same URL again and hands it to the DownloadManager, and
 * printDocument can send the loaded page to the PrintManager.
 */
package com.sytenor.karonew.fragment

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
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
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.MediaUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.managerclass.KaroNotificationManager

import java.io.File
import java.net.URLEncoder

import org.json.JSONObject

class KaroInvoicePOEWebViewFragment : KaroUIBindBaseFragment() {
    var mDownloadable = false
    lateinit var mWebView: WebView

    var mStrURL = ""
    var mStrFileName = ""
    var mStrInvID = ""
    var mStrPID = ""

    /**
     * Holds the invoice parsed from the "SelObj" argument, and stays an empty object if parsing
     * fails.
     */
    private var mSelObj = JSONObject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_webview, container, false)
        try {
            mWebView = v.findViewById(R.id.webView) as WebView

            val bundle: Bundle? = arguments
            val objStr: String? = bundle!!.getString("SelObj")
            mSelObj = JSONObject(objStr)
            mDownloadable = bundle.getBoolean("Downloadable")

            // Slashes are replaced so the invoice number can serve as a file name, for example
            // "INV/12/7" becomes "INV_12_7". download() later adds ".pdf" to it.
            mStrFileName = NetworkUtility.getInvoiceNumber(mSelObj).replace("/".toRegex(), "_")
            mStrInvID = getString(mSelObj.optString("invoice_id"))
            // mStrPID stays empty for any other user, so the URL then ends with "&producer_id="
            // and no value.
            if (KaroAppController.instance.isProducerLoggedIn)
                mStrPID = loggedInUserEntityID

            mStrURL = Const.karo_URL.plus("main/invoice-poe/get-outward-poe?is_view=1&invoice_id=").plus(mStrInvID).plus("&producer_id=").plus(mStrPID)
        } catch (e: Exception) {
            // A failure here, such as missing arguments, is only logged. Fields set before the
            // failure keep their values and the later ones keep their defaults.
            e.printStackTrace()
        }
        return v
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)

            mWebView.settings.javaScriptEnabled = true
            mWebView.webViewClient = SSLTolerentWebViewClient()
            mWebView.settings.useWideViewPort = true
            mWebView.settings.loadWithOverviewMode = true
            mWebView.settings.builtInZoomControls = true
            mWebView.settings.pluginState = WebSettings.PluginState.ON
            mWebView.settings.setSupportZoom(true)
            mWebView.settings.allowFileAccess = true
            mWebView.settings.domStorageEnabled = true

            // The document is shown through the Google Docs viewer
            mStrURL = URLEncoder.encode(mStrURL, "utf-8")
            // The document URL was percent-encoded just above, so its own "?", "&" and "=" stay
            // inside the viewer's url parameter instead of splitting the viewer's query.
            val finalURL = "https://docs.google.com/gview?embedded=true&url=".plus(mStrURL)
            mWebView.loadUrl(finalURL)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        try {
            super.onCreateOptionsMenu(menu, inflater)
            inflater!!.inflate(R.menu.menu_download, menu)
            menu!!.findItem(R.id.download)
            // Whether the options menu stays enabled follows the "Downloadable" argument read in
            // onCreateView.
            if (mDownloadable)
                setHasOptionsMenu(true)
            else
                setHasOptionsMenu(false)
        } catch (e: Exception) {
        }

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The method returns false even after a download starts, so this override does not mark
        // the selection as handled.
        if (item!!.itemId == R.id.download) {
            download()
        }
        return false
    }

    /**
     * Prints whatever page the given WebView has loaded. From Lollipop the adapter is named with
     * mStrFileName, and the job is named app name plus file name. Below KitKat it only shows a
     * toast.
     */
    fun printDocument(webview: WebView) {
        try {
            val printManager: android.print.PrintManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                printManager = mContext!!.getSystemService(Context.PRINT_SERVICE) as PrintManager

                var printAdapter: PrintDocumentAdapter = webview.createPrintDocumentAdapter()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    printAdapter = webview.createPrintDocumentAdapter(mStrFileName)
                }
                val jobName = KaroUtility.getAppName(mContext!!) + " - " + mStrFileName
                val printJob: android.print.PrintJob = printManager.print(jobName, printAdapter, android.print.PrintAttributes.Builder().build())
                printManager.printJobs.add(printJob)
            } else {
                KaroUtility.showToast(mContext!!, "Not supported")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun download() {
        try {
            // The URL is built again here because onActivityCreated replaced mStrURL with its
            // percent-encoded form, while Uri.parse needs the plain URL.
            val strURL = Const.karo_URL + "main/invoice-poe/get-outward-poe?is_view=1&invoice_id=" + mStrInvID + "&producer_id=" + mStrPID
            val finalFileName = mStrFileName + ".pdf"
            // The PDF goes into the invoice directory from MediaUtility, named with the cleaned
            // invoice number plus ".pdf".
            val pdfFile = File(MediaUtility.getInvoiceLocalFileDirectory(), finalFileName)

            val dm = DownloadManager.Request(Uri.parse(strURL))
            dm.setTitle(mStrFileName)
            dm.setDescription("Downloading")
            dm.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
            dm.setDestinationUri(Uri.fromFile(pdfFile))
            dm.setAllowedOverMetered(true)
            dm.setAllowedOverRoaming(true)

            val downloadManager = mContext!!.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // enqueue only queues the request, so the toast and notification below report that the
            // download started, not that it finished.
            downloadManager.enqueue(dm)

            KaroUtility.showToast(mContext!!, "Download started " + pdfFile.getAbsolutePath())
            KaroNotificationManager.instance.showNotification("Download started", pdfFile.getAbsolutePath(), "")
        } catch (e: Exception) {
            // Any exception while building or queuing the request ends here and shows a failure
            // toast.
            KaroUtility.showToast(mContext!!, "Downloaded failed")
            e.printStackTrace()
        }

    }


    /**
     * Keeps every link inside this WebView: it loads the URL itself and returns true, so the link
     * is not handed to another app.
     */
    private inner class SSLTolerentWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
        }
    }

    /**
     * Handles link loading the same way as SSLTolerentWebViewClient.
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
