/*
 * Covers the inward jobs: the seller list and its invoice tabs, committed purchases and their
 * detail, and the seller info form. It also covers the inward and outward movement tabs, bulk
 * consumer items, returns, list filters, an expired session and paging. Screens start either from
 * a home tile intent, which run checks, or directly with a SelObj bundle. Tests then read visible
 * texts, started intents and recorded request params. lists gathers every list on a tabbed screen
 * so a page can be picked by index. record reads the backend's stored rows to build inputs, and
 * post adds rows before a screen loads.
 */
package com.sytenor.karonew.inward

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.sytenor.karonew.KaroTestBase
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.*
import com.sytenor.karonew.helpers.KaroUtility
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Jobs 12 to 17: sellers and their invoices, seller info, inward purchases, movements, dispatch details, returns. */
class KaroInwardJobsTest : KaroTestBase() {

    /** Checks [intent] opens [cls] and runs it. */
    fun <T : Activity> run(cls: Class<T>, intent: Intent): T {
        // The test fails with a clear message if the intent targets another class. The activity is
        // then built from that intent so its extras reach it.
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The lists under [v] (tab pages hold one each). */
    fun lists(v: View): List<RecyclerView> {
        // walk is a depth-first, pre-order pass that keeps only RecyclerViews with id list, so
        // index 0 is the first such list in child order. On these tab screens that is the first
        // tab's page, and the second list is the second tab's page. It also descends into matched
        // lists.
        val out = ArrayList<RecyclerView>()
        fun walk(x: View) {
            if (x is RecyclerView && x.id == R.id.list) out.add(x)
            if (x is android.view.ViewGroup) for (i in 0 until x.childCount) walk(x.getChildAt(i))
        }
        walk(v)
        return out
    }

    fun rootOf(a: Activity): View = a.window.decorView

    @Test
    fun sellerListOpensTheSellersDraftAndCommittedInvoices() {
        signIn("9000000001", "admin123")
        // homeTile gives the intent the home screen's tile starts, and run checks that it targets
        // the seller list.
        val act = run(KaroSellerListActivity::class.java, homeTile("Purchase"))
        val list = act.findViewById<RecyclerView>(R.id.list)
        val shown = shows(list, "~City Scrap Aggregators", "Green Residency RWA")
        // A logistics partner's name must not be offered among the sellers.
        assertTrue(shown.toString(), shown.none { it == "Swift Logistics" })
        touchRow(list, rowOf(list, "~City Scrap Aggregators"))
        val tabs = run(KaroSellerInvoiceTabActivity::class.java, shadowOf(act).nextStartedActivity)
        // The draft tab shows only the draft invoice, and the last draft request asks for status
        // DRAFT for seller entity 7.
        shows(rootOf(tabs), "~CSA-1002")
        assertTrue(texts(rootOf(tabs)).none { it.contains("CSA-1001") })
        val req = requests("inward-draft/get-list-object-page").last().optJSONObject("params")
        assertEquals("DRAFT", req.optString("status"))
        assertEquals("7", req.optString("seller_entity_id"))
        // Selecting tab 1 loads the committed invoices into the second list, which must not hold
        // the draft invoice.
        tabs.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        waitFor { texts(lists(rootOf(tabs))[1]).any { it.contains("CSA-1001") } }
        assertTrue(texts(lists(rootOf(tabs))[1]).none { it.contains("CSA-1002") })
    }

    @Test
    fun committedInwardPurchasesOpenTheirDetailWithWarehouse() {
        signIn("9000000001", "admin123")
        val act = run(KaroInwardMovementAllInvoiceActivity::class.java, homeTile("Inward Movement"))
        val list = act.findViewById<RecyclerView>(R.id.list)
        shows(list, "~CSA-1001")
        // the row's type and total (quantity x price) are the detail's
        assertTrue(has(rowTexts(list), "LSP") && has(rowTexts(list), "~14760"))
        touchRow(list, rowOf(list, "~CSA-1001"))
        val detail = run(KaroDraftCommitDetailActivity::class.java, shadowOf(act).nextStartedActivity)
        shows(rootOf(detail), "~Kurla Warehouse", "~LBS Marg", "~Aggregator", "City Scrap Aggregators", "CSA-1001", "MH02JK7788", "LSP")
        // the logistics partner's list holds the purchases it carried
        signIn("9000000008", "lsp123")
        // Here the list is built directly, without a home tile intent. The logistics partner's
        // list takes in purchases from two sellers, and its request filters by lsp_id 6.
        val lsp = Robolectric.buildActivity(KaroInwardMovementAllInvoiceActivity::class.java).setup().get()
        shows(lsp.findViewById(R.id.list), "~CSA-1001", "~GR-RWA-10")
        assertEquals("6", requests("inward-draft/get-list-object-page").last().optJSONObject("params").optString("lsp_id"))
    }

    @Test
    fun sellerInfoLoadsStatesAndCitiesAndOpensThePurchase() {
        signIn("9000000001", "admin123")
        // The form gets the seller's stored entity record and a user id under SelObj, plus a
        // Cart_Map with one entry, 11 to 250.
        val sel = JSONObject().put("Entity_Obj", JSONObject(record("entities", "entity_id", "7")))
            .put("User_Obj", JSONObject().put("user_id", "9"))
        val bundle = KaroUtility.setBundle(sel)
        bundle.putSerializable("Cart_Map", hashMapOf("11" to "250"))
        val act = startWithSelObj(KaroAddEditSellerInfoActivity::class.java, bundle)
        val city = act.findViewById<android.widget.Spinner>(R.id.citySpinner)
        // The city spinner holds more than one entry only after the city list comes back, and that
        // request asked for state_id 1.
        waitFor { (city.adapter?.count ?: 0) > 1 }
        assertEquals(1, requests("masters/city/get-list-by-state").last().optJSONObject("params").optInt("state_id"))
        act.findViewById<android.widget.EditText>(R.id.edtTxtColony).setText("Lane 4")
        act.findViewById<android.widget.EditText>(R.id.edtTxtLandmark).setText("Near depot")
        act.findViewById<android.widget.EditText>(R.id.edtTxtInvNo).setText("CSA-2001")
        act.findViewById<android.widget.EditText>(R.id.edtTxtOrderNo).setText("PO-90")
        // The invoice date is read from the form as it stands, and the order date is set to the
        // same text.
        val date = act.findViewById<android.widget.EditText>(R.id.edtTxtInvDate).text.toString()
        act.findViewById<android.widget.EditText>(R.id.edtTxtOrderDate).setText(date)
        act.findViewById<View>(R.id.button).performClick()
        val next = shadowOf(act).nextStartedActivity
        // The SelObj JSON posted on continue maps colony to address2, landmark to address3 and
        // order number to po_number. It also carries seller 7 and city 1.
        assertEquals(KaroAddEditPurchaseActivity::class.java.name, next.component!!.className)
        val post = JSONObject(next.getBundleExtra("SelObj")!!.getString("SelObj")!!)
        assertEquals("7", post.optString("seller_entity_id"))
        assertEquals("1", post.optString("city_id"))
        assertEquals("PO-90", post.optString("po_number"))
        assertEquals("Lane 4", post.optString("address2"))
        assertEquals("Near depot", post.optString("address3"))
    }

    @Test
    fun sellerInfoRefusesAMissingPoNumber() {
        signIn("9000000001", "admin123")
        val sel = JSONObject().put("Entity_Obj", JSONObject(record("entities", "entity_id", "7")))
            .put("User_Obj", JSONObject().put("user_id", "9"))
        val bundle = KaroUtility.setBundle(sel)
        bundle.putSerializable("Cart_Map", hashMapOf("11" to "250"))
        val act = startWithSelObj(KaroAddEditSellerInfoActivity::class.java, bundle)
        // Only the invoice number is filled, so the PO number error appears and no screen opens.
        act.findViewById<android.widget.EditText>(R.id.edtTxtInvNo).setText("CSA-2001")
        act.findViewById<View>(R.id.button).performClick()
        waitFor { texts(rootOf(act)).contains("Enter the PO number") }
        assertEquals(null, shadowOf(act).nextStartedActivity)
    }

    /** The stand-in's record of [coll] whose [key] is [id], as JSON text. */
    fun record(coll: String, key: String, id: String): String {
        // A linear search over the collection's JSONArray that compares key as a string. It
        // returns the first match, or "{}" when none matches, which JSONObject parses as an empty
        // object.
        val arr = com.sytenor.karonew.backend.KaroBackend.records(coll)
        for (i in 0 until arr.length()) if (arr.getJSONObject(i).optString(key) == id) return arr.getJSONObject(i).toString()
        return "{}"
    }

    @Test
    fun inwardMovementTabsListHandoversAndOpenTheDispatchDetail() {
        signIn("9000000001", "admin123")
        val act = Robolectric.buildActivity(KaroInwardMovementTabActivity::class.java).setup().get()
        // first() is the pending handover page.
        val list = lists(rootOf(act)).first()
        shows(list, "~Green Residency RWA")
        assertEquals("PENDING", requests("item-handover/get-list-object-page").last().optJSONObject("params").optString("status"))
        touchRow(list, 0)
        val detail = run(KaroInwardDispatchDetailActivity::class.java, shadowOf(act).nextStartedActivity)
        shows(rootOf(detail), "~Kurla Warehouse", "Swift Logistics", "~Pune")
        // a seller's own truck shows without an LSP
        val own = JSONObject(record("item_handovers", "handover_id", "1"))
        own.getJSONObject("pickup_request").put("logistic_partner_entity_id", "")
        shows(rootOf(startWithSelObj(KaroInwardDispatchDetailActivity::class.java, KaroUtility.setBundle(own))), "~MH02JK7788")
    }

    @Test
    fun outwardMovementTabListsInvoicesWithWarehouseAndOutwardDispatchDetail() {
        signIn("9000000001", "admin123")
        val act = run(KaroOutwardMovementTabActivity::class.java, homeTile("Outward Movement"))
        val list = lists(rootOf(act)).first()
        // The outward list holds invoice 2 with its warehouse, but not invoice 1.
        shows(list, "~INV-0002", "~Kurla Warehouse")
        assertTrue(texts(list).none { it.contains("INV-0001") })
        // The detail is opened from invoice 2's stored record rather than from a row tap.
        val inv = JSONObject(record("invoices", "invoice_id", "2"))
        val b = KaroUtility.setBundle(inv)
        val detail = startWithSelObj(KaroOutwardDispatchDetailActivity::class.java, b)
        shows(rootOf(detail), "~Kurla Warehouse", "Swift Logistics", "Circuit Recyclers Pvt Ltd", "LR-902")
    }

    @Test
    fun bulkConsumerInwardItemsShowTheirLines() {
        signIn("9000000001", "admin123")
        val b = Bundle()
        // One item line is passed as an ItemArr JSON string with From PickUp. Its description and
        // its count of 8 must show.
        b.putString("ItemArr", "[{\"item_desc\":\"Old monitors\",\"quantity_kg\":40,\"quantity_num\":8,\"total_price\":1200,\"category_id\":11}]")
        b.putString("From", "PickUp")
        val act = startWithSelObj(KaroBulkConsumerInwardItemActivity::class.java, b)
        shows(rootOf(act), "~Old monitors", "8")
    }

    @Test
    fun inwardReturnsListPendingBillsAndReturnsWithDetail() {
        signIn("9000000001", "admin123")
        val act = Robolectric.buildActivity(KaroInwardReturnTabActivity::class.java).setup().get()
        val pending = lists(rootOf(act))[0]
        shows(pending, "~PB-0001")
        // The pending bill's row price must not read 0.00.
        assertTrue(rowView(pending, "~PB-0001").findViewById<android.widget.TextView>(R.id.txtPrice).text.toString() != "0.00")
        touchRow(pending, 0)
        val add = shadowOf(act).nextStartedActivity
        assertEquals(KaroInwardReturnAddActivity::class.java.name, add.component!!.className)
        val tabs = act.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabs)
        // After tab 1 is selected, the second list is the returns page.
        tabs.getTabAt(1)!!.select()
        val returns = lists(rootOf(act))[1]
        shows(returns, "~PB-0001")
        touchRow(returns, 0)
        val detail = run(KaroInwardReturnDetailActivity::class.java, shadowOf(act).nextStartedActivity)
        shows(rootOf(detail), "~Non-working units returned")
    }

    /** Opens [frag]'s filter sheet from the menu, types [keyword] into [fieldId] and applies it. */
    fun applyFilter(act: FragmentActivity, dialog: () -> androidx.fragment.app.DialogFragment?, fieldId: Int, keyword: String) {
        // The dialog is reached through a lambda, re-read on each call, because the fragment field
        // is set only after the menu item is clicked.
        shadowOf(act).clickMenuItem(R.id.filter)
        waitFor { dialog()?.view != null }
        val v = dialog()!!.requireView()
        v.findViewById<android.widget.EditText>(fieldId).setText(keyword)
        v.findViewById<View>(R.id.button).performClick()
    }

    @Test
    fun sellerFilterNarrowsTheSellerList() {
        signIn("9000000001", "admin123")
        val act = Robolectric.buildActivity(KaroSellerListActivity::class.java).setup().get()
        val frag = act.supportFragmentManager.findFragmentByTag("ListTag") as com.sytenor.karonew.fragment.KaroSellerListFragment
        val list = act.findViewById<RecyclerView>(R.id.list)
        shows(list, "~City Scrap Aggregators")
        shadowOf(act).clickMenuItem(R.id.filter)
        waitFor { frag.mFragmentDialog?.view != null }
        val v = frag.mFragmentDialog!!.requireView()
        // On the user type tab, the NGO entry's list must not hold Collection Centre.
        v.findViewById<View>(R.id.userTypeBtn).performClick()
        assertFalse(shows(v.findViewById(R.id.stateList), "NGO").contains("Collection Centre"))
        v.findViewById<View>(R.id.keyWordsBtn).performClick()
        v.findViewById<android.widget.EditText>(R.id.edtTxtKeyword).setText("green")
        v.findViewById<View>(R.id.button).performClick()
        // The list drops the sellers that do not match, and the request sends the keyword as
        // entity_name_search_key.
        waitFor { texts(list).none { it == "City Scrap Aggregators" } && texts(list).contains("Green Residency RWA") }
        assertEquals("green", requests("get-entities-for-purchase").last().optJSONObject("params").optString("entity_name_search_key"))
    }

    @Test
    fun purchaseFilterNarrowsCommittedPurchases() {
        signIn("9000000001", "admin123")
        val act = Robolectric.buildActivity(KaroInwardMovementAllInvoiceActivity::class.java).setup().get()
        val frag = act.supportFragmentManager.findFragmentByTag("ListTag") as com.sytenor.karonew.fragment.KaroInwardMovementAllInvoiceFragment
        val list = act.findViewById<RecyclerView>(R.id.list)
        shows(list, "~CSA-1001", "~GR-RWA-10")
        applyFilter(act, { frag.mFragmentDialog }, R.id.edtTxtKeyword, "GR-RWA")
        waitFor { texts(list).none { it.contains("CSA-1001") } && texts(list).any { it.contains("GR-RWA-10") } }
        // The filtered request still asks for COMMIT status.
        assertEquals("COMMIT", requests("inward-draft/get-list-object-page").last().optJSONObject("params").optString("status"))
    }

    @Test
    fun returnFilterWithNoMatchShowsTheNoDataView() {
        signIn("9000000001", "admin123")
        val act = Robolectric.buildActivity(KaroInwardReturnTabActivity::class.java).setup().get()
        val pending = lists(rootOf(act))[0]
        shows(pending, "~PB-0001")
        val tab = act.supportFragmentManager.findFragmentByTag("TabTag") as com.sytenor.karonew.fragment.KaroInwardReturnTabFragment
        val frag = tab.mFragmentPurchase!!
        // A bill number with no match shows no_data on the purchase page, and the keyword goes out
        // as bill_num_key.
        applyFilter(act, { frag.mFragmentDialog }, R.id.edtTxtInvoice, "NO-SUCH-BILL")
        val page = frag.requireView()
        waitFor { page.findViewById<View>(R.id.no_data)?.visibility == View.VISIBLE }
        assertEquals("NO-SUCH-BILL", requests("seller-bill/get-bills-for-returns").last().optJSONObject("params").optString("bill_num_key"))
    }

    /** Reopens the applied filter, types [keyword] on its keyword tab, goes to the state tab and back. */
    private fun retypeKeywordAcrossTabs(act: FragmentActivity, dialog: () -> androidx.fragment.app.DialogFragment?, keyword: String): View {
        // The test waits for the applied dialog's view to go, so the next wait sees the newly
        // opened dialog rather than the closing one.
        waitFor { dialog()?.view == null }
        shadowOf(act).clickMenuItem(R.id.filter)
        waitFor { dialog()?.view != null }
        val v = dialog()!!.requireView()
        v.findViewById<View>(R.id.keyWordsBtn).performClick()
        v.findViewById<android.widget.EditText>(R.id.edtTxtKeyword).setText(keyword)
        // Switching to the state tab and back must keep the keyword just typed.
        v.findViewById<View>(R.id.stateBtn).performClick()
        v.findViewById<View>(R.id.keyWordsBtn).performClick()
        return v
    }

    @Test
    fun reopenedReturnFilterKeepsTheKeywordTypedBeforeASwitchOfTab() {
        signIn("9000000001", "admin123")
        val act = Robolectric.buildActivity(KaroInwardReturnTabActivity::class.java).setup().get()
        shows(lists(rootOf(act))[0], "~PB-0001")
        val tab = act.supportFragmentManager.findFragmentByTag("TabTag") as com.sytenor.karonew.fragment.KaroInwardReturnTabFragment
        val frag = tab.mFragmentPurchase!!
        applyFilter(act, { frag.mFragmentDialog }, R.id.edtTxtKeyword, "Green")
        val v = retypeKeywordAcrossTabs(act, { frag.mFragmentDialog }, "City")
        v.findViewById<View>(R.id.button).performClick()
        // The second apply sends City as seller_name_key, not the earlier Green.
        waitFor { requests("seller-bill/get-bills-for-returns").last().optJSONObject("params").optString("seller_name_key") == "City" }
    }

    @Test
    fun reopenedSellerFilterKeepsTheKeywordTypedBeforeASwitchOfTab() {
        signIn("9000000001", "admin123")
        val act = Robolectric.buildActivity(KaroSellerListActivity::class.java).setup().get()
        val frag = act.supportFragmentManager.findFragmentByTag("ListTag") as com.sytenor.karonew.fragment.KaroSellerListFragment
        shows(act.findViewById(R.id.list), "~City Scrap Aggregators")
        applyFilter(act, { frag.mFragmentDialog }, R.id.edtTxtKeyword, "green")
        val v = retypeKeywordAcrossTabs(act, { frag.mFragmentDialog }, "city")
        // The field still holds city after the tab switch, not the earlier green.
        assertEquals("city", v.findViewById<android.widget.EditText>(R.id.edtTxtKeyword).text.toString())
        v.findViewById<View>(R.id.button).performClick()
        waitFor { requests("get-entities-for-purchase").last().optJSONObject("params").optString("entity_name_search_key") == "city" }
    }

    @Test
    fun expiredSessionShowsTheErrorInTheInvoiceList() {
        signIn("9000000001", "admin123")
        // The saved token is overwritten with a value the backend refuses. commit writes
        // synchronously, so the screen started next reads it.
        app.getSharedPreferences(com.sytenor.karonew.helpers.Const.SharedPrefKey.KEY, 0).edit()
            .putString(com.sytenor.karonew.helpers.Const.SharedPrefKey.TOKEN, "stale").commit()
        val sel = KaroUtility.setBundle(JSONObject().put("entity_id", "7"))
        val act = startWithSelObj(KaroSellerInvoiceTabActivity::class.java, sel)
        waitFor { texts(rootOf(act)).contains("Session expired") }
    }

    /** Posts [body] to the stand-in's [path] with the signed-in user's token. */
    fun post(path: String, body: JSONObject) {
        // This reads the token saved at sign-in, with empty as the default when none is stored.
        val token = app.getSharedPreferences(com.sytenor.karonew.helpers.Const.SharedPrefKey.KEY, 0)
            .getString(com.sytenor.karonew.helpers.Const.SharedPrefKey.TOKEN, "")
        val con = java.net.URL("http://127.0.0.1:8765/api/" + path).openConnection() as java.net.HttpURLConnection
        con.requestMethod = "POST"
        con.doOutput = true
        con.setRequestProperty("Content-Type", "application/json")
        con.setRequestProperty("Authorization", "Bearer " + token)
        con.outputStream.use { it.write(body.toString().toByteArray()) }
        // A non-200 reply fails the test. The response stream is closed after the check.
        assertEquals(200, con.responseCode)
        con.inputStream.close()
    }

    @Test
    fun sellerDraftsLoadTheNextPageNearTheEnd() {
        signIn("9000000001", "admin123")
        // 26 drafts are added for seller entity 7 before the invoice screen loads.
        for (i in 1..26) post("main/inward-draft/add", JSONObject().put("entity_id", 7).put("seller_invoice_number", "CSA-P$i").put("cart_item", org.json.JSONArray()))
        val act = startWithSelObj(KaroSellerInvoiceTabActivity::class.java, KaroUtility.setBundle(JSONObject().put("entity_id", "7")))
        val list = lists(rootOf(act))[0]
        // The first page holds 25 rows.
        waitFor { (list.adapter?.itemCount ?: 0) == 25 }
        // Scrolling to row 24, the last loaded, should request page 2. A count of 27 is 25 rows
        // from page 1 plus 2 from page 2, that is the 26 added and one draft already stored.
        list.scrollToPosition(24)
        texts(list)
        waitFor { (list.adapter?.itemCount ?: 0) == 27 }
        assertEquals("2", requests("inward-draft/get-list-object-page").last().optJSONObject("params").optString("page_num"))
    }
}
