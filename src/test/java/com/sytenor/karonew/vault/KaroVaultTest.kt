/*
 * Robolectric tests of the vault screens and the two document viewers, run against KaroBackend
 * with the admin signed in before each test. The helpers open the vault, switch its bottom
 * navigation to the Files tab, find a grid cell by its visible text and read whether its star
 * shows the "on" drawable. Each test acts through the UI by clicking cells, stars or menu items.
 * It then checks the records and requests KaroBackend holds (vault_favorites, file_views), and
 * what the app starts or loads. Results of server calls are awaited with waitFor rather than
 * asserted right after the click.
 */
package com.sytenor.karonew.vault

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.sytenor.karonew.KaroTestBase
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroInvoicePOEWebViewActivity
import com.sytenor.karonew.activities.KaroShowMediaActivity
import com.sytenor.karonew.activities.KaroVaultActivity
import com.sytenor.karonew.activities.KaroVaultFolderActivity
import com.sytenor.karonew.activities.KaroVaultSharedActivity
import com.sytenor.karonew.backend.KaroBackend
import com.sytenor.karonew.fragment.KaroVaultFilesFragment
import com.sytenor.karonew.fragment.KaroVaultFragment
import com.sytenor.karonew.helpers.KaroUtility
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URLEncoder

/** Jobs 34 (vault) and 35 (documents), as the network admin. */
class KaroVaultTest : KaroTestBase() {
    /**
     * The download and viewer URLs asserted below are this root plus a path, so it has to equal
     * the root the app builds its requests from.
     */
    private val base = "http://127.0.0.1:8765/api/"

    @Before
    fun signInAdmin() {
        // Every test starts as the admin, mobile 9000000001; the favourite test later signs in as
        // another user to show that a star belongs to one user.
        signIn("9000000001", "admin123")
    }

    /** Opens the vault and its Files tab; returns the activity and the tab. */
    private fun openFilesTab(): Pair<KaroVaultActivity, KaroVaultFilesFragment> {
        // setup() runs the activity through create, start and resume, so the vault fragment is
        // attached before it is looked up by its tag.
        val act = Robolectric.buildActivity(KaroVaultActivity::class.java).setup().get()
        val vault = act.supportFragmentManager.findFragmentByTag("VaultTag") as KaroVaultFragment
        // mFilesFragment is read only after this selection, and the !! on it relies on the
        // selection having created it.
        vault.mNavigationView!!.selectedItemId = R.id.files
        val files = vault.mFilesFragment!!
        // Two is the size of the top level (the Policies folder and Collection Plan.pdf), so
        // callers can read the grid as soon as this returns.
        waitFor { files.mModelList.size == 2 }
        return Pair(act, files)
    }

    private fun list(root: View?): RecyclerView = root!!.findViewById(R.id.list)

    /** The grid cell showing [name]. */
    private fun cell(list: RecyclerView, name: String): View {
        texts(list)
        // getChildAt reaches only the cells the RecyclerView has laid out, and first throws
        // NoSuchElementException when none shows the name, so a cell out of view fails the lookup.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(name) }
    }

    /**
     * The check reads the resource the star drawable was made from: btn_star_big_on counts as
     * starred and any other drawable counts as not starred.
     */
    private fun starred(list: RecyclerView, name: String): Boolean =
        shadowOf(cell(list, name).findViewById<ImageView>(R.id.imgStar).drawable).createdFromResId == android.R.drawable.btn_star_big_on

    private fun lastDownload(ctx: Context): DownloadManager.Request {
        val dm = shadowOf(ctx.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // Exactly one download must have been queued. The lookup below tries request ids 0 to 3,
        // keeps those that exist and returns the last; with a count of 1 that is the only one.
        assertEquals(1, dm.requestCount)
        return (0L..3L).mapNotNull { dm.getRequest(it) }.last()
    }

    @Test
    fun starringAFileStoresItAndTheGridShowsItStarred() {
        val (act, files) = openFilesTab()
        val vault = act.supportFragmentManager.findFragmentByTag("VaultTag") as KaroVaultFragment
        // Selecting Files leaves the Recent fragment hidden.
        assertTrue(vault.mRecentFragment!!.isHidden)
        val grid = list(files.view)
        // The top level only, folders first.
        assertEquals(listOf("Policies", "Collection Plan.pdf"), texts(grid).filter { it == "Policies" || it.endsWith(".pdf") })
        assertFalse(starred(grid, "Collection Plan.pdf"))

        // The click goes to the star image, not the cell, so it stars the file without opening it.
        cell(grid, "Collection Plan.pdf").findViewById<View>(R.id.imgStar).performClick()
        waitFor { requests("main/vault-favorite/add").isNotEmpty() }
        // The favourite arrives as a JSON string inside the request params, so it is parsed a
        // second time.
        val sent = JSONObject(requests("main/vault-favorite/add")[0].getJSONObject("params").getString("vault_favorite_json"))
        assertEquals("3", sent.optString("vault_id"))
        val favs = KaroBackend.records("vault_favorites")
        // Both ids are checked on the same record: vault 3 is Collection Plan.pdf, and user 1 is
        // the admin, as the file_views assertions further down also show.
        assertTrue((0 until favs.length()).any { favs.getJSONObject(it).optString("vault_id") == "3" && favs.getJSONObject(it).optString("user_id") == "1" })
        // The grid is looked up again because its cells can be rebound once the list reloads.
        waitFor { starred(list(files.view), "Collection Plan.pdf") }
        // the star is the admin's own
        signIn("9000000003", "producer123")
        // A new vault is opened as the producer, and there the same file must show no star.
        assertFalse(starred(list(openFilesTab().second.view), "Collection Plan.pdf"))
    }

    @Test
    fun recentTabShowsViewedFilesAndUnstarsAStarredOne() {
        val act = Robolectric.buildActivity(KaroVaultActivity::class.java).setup().get()
        val recent = (act.supportFragmentManager.findFragmentByTag("VaultTag") as KaroVaultFragment).mRecentFragment!!
        waitFor { recent.mModelList.size == 2 }
        val grid = list(recent.view)
        assertTrue(texts(grid).containsAll(listOf("EPR Guidelines.pdf", "Collection Plan.pdf")))
        // EPR Guidelines.pdf starts out starred for the admin; its vault id is 2.
        assertTrue(starred(grid, "EPR Guidelines.pdf"))

        cell(grid, "EPR Guidelines.pdf").findViewById<View>(R.id.imgStar).performClick()
        waitFor { requests("main/vault-favorite/delete").isNotEmpty() }
        val favs = KaroBackend.records("vault_favorites")
        // The check runs over every favourite record, so a row for vault 2 left for any user fails
        // it.
        assertFalse((0 until favs.length()).any { favs.getJSONObject(it).optString("vault_id") == "2" })
        waitFor { !starred(list(recent.view), "EPR Guidelines.pdf") }
    }

    @Test
    fun openingAFileRecordsTheViewAndOpensTheDocument() {
        val (act, files) = openFilesTab()
        // The count is taken first so that the check holds however many views the seed data
        // already has.
        val before = KaroBackend.records("file_views").length()
        cell(list(files.view), "Collection Plan.pdf").performClick()
        waitFor { KaroBackend.records("file_views").length() == before + 1 }
        val views = KaroBackend.records("file_views")
        // The new view is taken as the last record, so the record has to be appended.
        val added = views.getJSONObject(views.length() - 1)
        assertEquals("3", added.optString("vault_id"))
        assertEquals("1", added.optString("user_id"))
        // Recent lists the file once, as the latest viewed
        val recent = (Robolectric.buildActivity(KaroVaultActivity::class.java).setup().get().supportFragmentManager.findFragmentByTag("VaultTag") as KaroVaultFragment).mRecentFragment!!
        // Collection Plan.pdf had already been viewed, yet Recent still holds two entries, with it
        // first as the latest view and no second copy.
        waitFor { recent.mModelList.map { it.name } == listOf("Collection Plan.pdf", "EPR Guidelines.pdf") }

        var started: Intent? = null
        // nextStartedActivity removes the intent it returns, so the first one found is kept in
        // started and not read again.
        waitFor { started = started ?: shadowOf(act).nextStartedActivity; started != null }
        assertEquals(KaroShowMediaActivity::class.java.name, started!!.component!!.className)
        // The extras hold a bundle under "SelObj", whose own "SelObj" string is the file record as
        // JSON.
        val sel = started!!.getBundleExtra("SelObj")!!
        assertEquals("Collection Plan.pdf", JSONObject(sel.getString("SelObj")!!).optString("file_original_name"))
        assertTrue(sel.getBoolean("Downloadable"))
    }

    @Test
    fun aFolderOpensWithItsOwnFiles() {
        val (act, files) = openFilesTab()
        cell(list(files.view), "Policies").performClick()
        // This is read with no wait, so opening a folder must start its activity during the click
        // itself.
        val intent = shadowOf(act).nextStartedActivity
        assertEquals(KaroVaultFolderActivity::class.java.name, intent.component!!.className)
        // The folder activity is built from the intent that was started, so it receives the folder
        // the click chose.
        val folder = Robolectric.buildActivity(KaroVaultFolderActivity::class.java, intent).setup().get()
        assertEquals("Policies", folder.findViewById<Toolbar>(R.id.toolbar).title.toString())
        val grid = folder.findViewById<RecyclerView>(R.id.list)
        // The adapter's item count is awaited rather than the child count, because the folder's
        // list fills only after its request answers.
        waitFor { (grid.adapter?.itemCount ?: 0) == 2 }
        val shown = texts(grid)
        assertTrue(shown.containsAll(listOf("EPR Guidelines.pdf", "Recycler Agreement.pdf")))
        // Collection Plan.pdf sits at the top level, so its absence shows that the list holds only
        // this folder's entries.
        assertFalse(shown.contains("Collection Plan.pdf"))

        // The vault holds no stored copy of this file: the user is told and no viewer opens.
        cell(grid, "Recycler Agreement.pdf").performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "Error while opening" }
        // Besides the toast, no activity may be started from the folder screen.
        assertEquals(null, shadowOf(folder).nextStartedActivity)
    }

    @Test
    fun sharedVaultShowsOnlySharedEntries() {
        val act = startWithSelObj(KaroVaultSharedActivity::class.java, android.os.Bundle())
        val grid = act.findViewById<RecyclerView>(R.id.list)
        waitFor { (grid.adapter?.itemCount ?: 0) == 2 }
        val shown = texts(grid)
        assertTrue(shown.containsAll(listOf("EPR Guidelines.pdf", "Collection Plan.pdf")))
        // The Policies folder is not shared, so it must not appear.
        assertFalse(shown.contains("Policies"))
    }

    @Test
    fun vaultShowsAnErrorWhenTheServerCannotBeReached() {
        // With the server stopped, the request fails; the error text must become visible and the
        // list must not be visible, whether it is gone or invisible.
        KaroBackend.stop()
        val act = Robolectric.buildActivity(KaroVaultSharedActivity::class.java).setup().get()
        val error = act.findViewById<View>(R.id.error_text)
        waitFor { error.visibility == View.VISIBLE }
        assertTrue(act.findViewById<View>(R.id.list).visibility != View.VISIBLE)
    }

    @Test
    fun documentPageLoadsAndItsDownloadIsQueued() {
        val files = KaroBackend.records("files")
        // Record 3 is Collection Plan.pdf, the name the download destination is checked against
        // below.
        val file = (0 until files.length()).map { files.getJSONObject(it) }.first { it.optString("file_id") == "3" }
        val sel = KaroUtility.setBundle(file)
        sel.putBoolean("Downloadable", true)
        val act = startWithSelObj(KaroShowMediaActivity::class.java, sel)
        val web = act.findViewById<WebView>(R.id.webView)
        // The viewer loads the file through the Docs gview page. The view URL is form-encoded, so
        // ":" becomes %3A and "/" becomes %2F.
        assertEquals("http://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(base + "main/file/view/3", "utf-8"),
                shadowOf(web).lastLoadedUrl)

        // clickMenuItem runs the activity's options-item handling for the download item.
        shadowOf(act).clickMenuItem(R.id.download)
        val req = shadowOf(lastDownload(act))
        assertEquals(base + "main/file/download/3", req.uri.toString())
        // The destination ends with the file's name, with its space encoded as %20.
        assertTrue(req.destination.toString().endsWith("Collection%20Plan.pdf"))
    }

    @Test
    fun invoicePoePageLoadsAndItsPdfDownloadIsQueued() {
        val inv = KaroBackend.records("invoices").getJSONObject(0)
        val sel = KaroUtility.setBundle(inv)
        sel.putBoolean("Downloadable", true)
        val act = startWithSelObj(KaroInvoicePOEWebViewActivity::class.java, sel)
        val url = base + "main/invoice-poe/get-outward-poe?is_view=1&invoice_id=" + inv.optString("invoice_id") + "&producer_id="
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(url, "utf-8"),
                shadowOf(act.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        shadowOf(act).clickMenuItem(R.id.download)
        val req = shadowOf(lastDownload(act))
        assertEquals(url, req.uri.toString())
        // A "/" in the invoice number is replaced with "_", so an invoice number "INV/1" has to
        // end as "INV_1.pdf".
        assertTrue(req.destination.toString().endsWith(inv.optString("invoice_number").replace("/", "_") + ".pdf"))
    }
}
