/*
 * Robolectric tests for the invoice, other pickup and ledger screens. open taps a card on an
 * already-built menu activity, takes the intent that tap queued, asserts its target class and
 * builds that screen. A single menu can therefore be tapped several times in one test, since each
 * open call consumes only its own intent. Filters are applied through onApply on the fragment
 * tagged "ListTag". Results are checked by the rows shown, the "No data found" text in the frame,
 * or the params of the last request.
 */
package com.sytenor.karonew.outward

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.sytenor.karonew.KaroTestBase
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroBulkConsumerListActivity
import com.sytenor.karonew.activities.KaroInvoiceDetailActivity
import com.sytenor.karonew.activities.KaroInvoicesListActivity
import com.sytenor.karonew.activities.KaroLedgerMenuActivity
import com.sytenor.karonew.activities.KaroLedgerSellerListActivity
import com.sytenor.karonew.activities.KaroOtherPickupInvoiceActivity
import com.sytenor.karonew.activities.KaroOtherPickupMenuActivity
import com.sytenor.karonew.activities.KaroRWAListActivity
import com.sytenor.karonew.fragment.KaroBulkConsumerListFragment
import com.sytenor.karonew.fragment.KaroMrfInvoiceListFragment
import com.sytenor.karonew.fragment.KaroOtherPickupInvoiceFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Jobs 21 (invoices), 22 (other pickups) and 23 (ledgers). */
class KaroInvoicePickupLedgerTest : KaroTestBase() {

    /** Taps the menu card [id] of [menu] and starts the screen it asks for as [cls]. */
    fun <T : Activity> open(menu: Activity, id: Int, cls: Class<T>): T {
        menu.findViewById<View>(id).performClick()
        // If the tap started nothing, this is null and the !! on the next line throws, failing the
        // test at the tap that went wrong.
        val intent = shadowOf(menu).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    // ---- job 21: invoices ----

    @Test
    fun invoicesTileListsInvoicesWithTheirSource() {
        signIn("9000000001", "admin123")
        val intent = homeTile("Invoices")
        // The Invoices tile tags its intent with "From" = "Invoice"; the filter test builds the
        // same extra by hand.
        assertEquals("Invoice", intent.getStringExtra("From"))
        val act = Robolectric.buildActivity(KaroInvoicesListActivity::class.java, intent).setup().get()
        val list = act.findViewById<RecyclerView>(R.id.list)
        shows(list, "INV-0001", "INV-0002", "Warehouse - Mumbai")
        // No row text may start with "Direct".
        assertFalse(texts(list).any { it.startsWith("Direct") })
        // optString gives "" both for an empty mrf_id and for a missing one, so either passes for
        // the admin.
        assertEquals("", requests("invoice/get-list-object-page").last().getJSONObject("params").optString("mrf_id"))
        // the row's detail opens its PDF page under the invoice's number
        touchRow(list, rowOf(list, "INV-0002"))
        val detail = Robolectric.buildActivity(KaroInvoiceDetailActivity::class.java, shadowOf(act).nextStartedActivity).setup().get()
        shows(detail.window.decorView, "INV-0002")
        // The pdf menu item starts a further activity rather than drawing the page in place.
        shadowOf(detail).clickMenuItem(R.id.pdf)
        val page = shadowOf(detail).nextStartedActivity
        // The "SelObj" bundle extra holds a JSON string under the same key, and its invoice_number
        // must equal the tapped row's number.
        assertEquals("INV-0002", JSONObject(page.getBundleExtra("SelObj")!!.getString("SelObj")!!).optString("invoice_number"))
    }

    @Test
    fun invoiceFilterNarrowsTheList() {
        signIn("9000000001", "admin123")
        // The intent is built directly instead of coming from the home tile, carrying the same
        // "From" extra the tile sets.
        val intent = Intent(app, KaroInvoicesListActivity::class.java).putExtra("From", "Invoice")
        val act = Robolectric.buildActivity(KaroInvoicesListActivity::class.java, intent).setup().get()
        val list = act.findViewById<RecyclerView>(R.id.list)
        shows(list, "INV-0001", "INV-0002")
        val frag = act.supportFragmentManager.findFragmentByTag("ListTag") as KaroMrfInvoiceListFragment
        // The partial value "0002" leaves only INV-0002, so the adapter count drops to one.
        frag.onApply(JSONObject().put("Invoice_Number", "0002"))
        waitFor { list.adapter!!.itemCount == 1 }
        shows(list, "INV-0002")
        assertFalse(texts(list).contains("INV-0001"))
    }

    // ---- job 22: other pickups ----

    @Test
    fun otherPickupMenuListsBulkConsumersAndRwas() {
        signIn("9000000001", "admin123")
        val menu = Robolectric.buildActivity(KaroOtherPickupMenuActivity::class.java).setup().get()
        // The menu stays alive, so the later open calls tap cards on this same instance.
        val bc = open(menu, R.id.bulkConsumer, KaroBulkConsumerListActivity::class.java)
        val bcShown = shows(bc.findViewById(R.id.list), "Tech Park Bulk Consumer", "9000000012")
        assertFalse(bcShown.contains("Green Residency RWA"))
        val rwa = open(menu, R.id.rwa, KaroRWAListActivity::class.java)
        val rwaShown = shows(rwa.findViewById(R.id.list), "Green Residency RWA")
        assertFalse(rwaShown.contains("Tech Park Bulk Consumer"))
    }

    @Test
    fun bulkConsumerFilterByStateLeavesNoData() {
        signIn("9000000001", "admin123")
        val act = Robolectric.buildActivity(KaroBulkConsumerListActivity::class.java).setup().get()
        shows(act.findViewById(R.id.list), "Tech Park Bulk Consumer")
        val frag = act.supportFragmentManager.findFragmentByTag("ListTag") as KaroBulkConsumerListFragment
        // State_Id "1" reaches the server as state_id "1", as the last line checks, and no bulk
        // consumer matches it.
        frag.onApply(JSONObject().put("State_Id", "1"))
        // An empty list shows its message in the frame, not as a row, so the frame is searched
        // instead.
        shows(act.findViewById(R.id.frame), "No data found")
        assertEquals("1", requests("entity/get-list-object-page").last().getJSONObject("params").optString("state_id"))
    }

    @Test
    fun otherPickupInvoicesListAndFilter() {
        signIn("9000000001", "admin123")
        val menu = Robolectric.buildActivity(KaroOtherPickupMenuActivity::class.java).setup().get()
        val act = open(menu, R.id.otherPickupInvoice, KaroOtherPickupInvoiceActivity::class.java)
        val list = act.findViewById<RecyclerView>(R.id.list)
        shows(list, "OPI-0001", "Circuit Recyclers Pvt Ltd", "~90")
        val frag = act.supportFragmentManager.findFragmentByTag("ListTag") as KaroOtherPickupInvoiceFragment
        // "OPI-9" matches no other-pickup invoice, so the list empties.
        frag.onApply(JSONObject().put("Inv_No", "OPI-9"))
        shows(act.findViewById(R.id.frame), "No data found")
    }

    // ---- job 23: ledgers ----

    @Test
    fun ledgerMenuShowsSellerAndRecyclerBalances() {
        signIn("9000000001", "admin123")
        val intent = homeTile("Ledger")
        // The home tile's intent is passed on so that the menu receives the tile's extras.
        val menu = Robolectric.buildActivity(KaroLedgerMenuActivity::class.java, intent).setup().get()
        val sellers = open(menu, R.id.sellerLedger, KaroLedgerSellerListActivity::class.java)
        val shown = shows(sellers.findViewById(R.id.list), "City Scrap Aggregators", "~-8016")
        assertFalse(shown.contains("Circuit Recyclers Pvt Ltd"))
        // All three ledger cards open the same activity class; only the intent each card sends
        // decides which balances appear.
        val recyclers = open(menu, R.id.recyclerLedger, KaroLedgerSellerListActivity::class.java)
        shows(recyclers.findViewById(R.id.list), "Circuit Recyclers Pvt Ltd", "~9150")
        val lsp = open(menu, R.id.lspLedger, KaroLedgerSellerListActivity::class.java)
        shows(lsp.findViewById(R.id.list), "Swift Logistics")
    }

    @Test
    fun ledgerWithoutSessionShowsTheServersMessage() {
        // The menu is built without signIn, so there is no session; the list then shows the
        // server's reply instead of rows.
        val menu = Robolectric.buildActivity(KaroLedgerMenuActivity::class.java).setup().get()
        val sellers = open(menu, R.id.sellerLedger, KaroLedgerSellerListActivity::class.java)
        shows(sellers.findViewById(R.id.frame), "Session expired")
    }
}
