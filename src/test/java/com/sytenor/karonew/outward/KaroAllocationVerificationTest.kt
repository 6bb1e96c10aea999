/*
 * Robolectric tests for the allocation, POE verification and recycler POE screens. Each test signs
 * in through KaroTestBase, then reaches a screen in one of three ways: from a home tile, by
 * building the activity directly, or by replaying the intent a row tap queued. It then checks the
 * shown texts and the parameters of the last request sent. start asserts an intent's target class
 * before building it, so a wrong route fails on a clear class-name mismatch. Filter fragments are
 * found by the "ListTag" tag and driven through onApply. Waits check both the request and the
 * adapter count, because the reload finishes asynchronously.
 */
package com.sytenor.karonew.outward

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.sytenor.karonew.KaroTestBase
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroAllocationDetailActivity
import com.sytenor.karonew.activities.KaroInwardAllocationListActivity
import com.sytenor.karonew.activities.KaroOutwardAllocationListActivity
import com.sytenor.karonew.activities.KaroPOEVerificationActivity
import com.sytenor.karonew.activities.KaroPOEVerificationInwardActivity
import com.sytenor.karonew.activities.KaroRecyclerPoeListActivity
import com.sytenor.karonew.activities.KaroRecyclerPoeListTabActivity
import com.sytenor.karonew.activities.KaroWarehouseStockListActivity
import com.sytenor.karonew.fragment.KaroAllocationItemFragment
import com.sytenor.karonew.fragment.KaroInwardAllocationListFragment
import com.sytenor.karonew.fragment.KaroPOEVerificationInwardFragment
import com.sytenor.karonew.fragment.KaroRecyclerPoeListFragment
import com.sytenor.karonew.helpers.Const
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Jobs 18 (allocations), 19 (POE verification) and 20 (recycler POE). */
class KaroAllocationVerificationTest : KaroTestBase() {

    /** Checks [intent] opens [cls] and starts it. */
    fun <T : Activity> start(intent: Intent, cls: Class<T>): T {
        // The intent must name an explicit component; if it has none, the !! throws here before
        // any activity is built.
        assertEquals(cls.name, intent.component!!.className)
        // setup() takes the activity through create, start and resume, so its first list request
        // has already been queued when this returns.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    // ---- job 18: allocations ----

    @Test
    fun allocationTileListsOutwardAllocationsAndOpensTheirDetail() {
        signIn("9000000001", "admin123")
        val intent = homeTile("Allocation")
        assertEquals(KaroOutwardAllocationListActivity::class.java.name, intent.component!!.className)
        val act = start(intent, KaroOutwardAllocationListActivity::class.java)
        val list = act.findViewById<RecyclerView>(R.id.list)
        // Only committed allocations are asked for (is_Committed 1): the Laptops line of INV-0001.
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        // waitFor only proves that some rows arrived; this pins the count to exactly one.
        assertEquals(1, list.adapter!!.itemCount)
        shows(list, "INV-0001", "Circuit Recyclers Pvt Ltd")
        touchRow(list, 0)
        // nextStartedActivity removes the intent from Robolectric's queue, so each read sees a
        // later start, or null if none.
        val next = shadowOf(act).nextStartedActivity
        val detail = start(next, KaroAllocationDetailActivity::class.java)
        val root = detail.findViewById<View>(R.id.frame)
        // The recycler invoice, and the producer its quantity is allocated to.
        val shown = shows(root, "INV-0001", "Circuit Recyclers Pvt Ltd", "Bright Appliances Ltd", "~148")
        // PB-0001 is the seller bill that the inward test finds in its own detail, so its absence
        // here shows that the outward detail lists only this allocation.
        assertFalse(shown.contains("PB-0001"))
    }

    @Test
    fun allocationFabShowsOnlyWarehousesWithStock() {
        signIn("9000000001", "admin123")
        // The activity is built without an intent, so it starts with no extras.
        val act = Robolectric.buildActivity(KaroOutwardAllocationListActivity::class.java).setup().get()
        act.findViewById<View>(R.id.fab).performClick()
        val next = shadowOf(act).nextStartedActivity
        val wh = start(next, KaroWarehouseStockListActivity::class.java)
        val shown = shows(wh.findViewById(R.id.frame), "Kurla Warehouse")
        // Peenya Warehouse must be missing, because the warehouse list should hold only warehouses
        // that have stock.
        assertFalse(shown.contains("Peenya Warehouse"))
    }

    @Test
    fun inwardAllocationsByIntentNarrowByFilterAndOpenSellerBillDetail() {
        signIn("9000000001", "admin123")
        val act = Robolectric.buildActivity(KaroInwardAllocationListActivity::class.java).setup().get()
        val list = act.findViewById<RecyclerView>(R.id.list)
        shows(list, "ITEW-Laptops", "CEEW-Televisions", "PB-0001")
        // The cast throws if the "ListTag" fragment is of another type, which fails the test
        // early.
        val frag = act.supportFragmentManager.findFragmentByTag("ListTag") as KaroInwardAllocationListFragment
        // The filter key is capitalised here, yet the request carries it as lowercase, for example
        // "Category_ID" "21" becomes "category_id":"21" in the next check.
        frag.onApply(JSONObject().put("Category_ID", "21"))
        // Both conditions are needed: the request can be recorded before the adapter refreshes,
        // and the count alone could match a stale list.
        waitFor { requests("allocation/get-items-page").last().toString().contains("\"category_id\":\"21\"") && list.adapter!!.itemCount == 1 }
        shows(list, "CEEW-Televisions")
        assertFalse(texts(list).contains("ITEW-Laptops"))
        touchRow(list, 0)
        val detail = start(shadowOf(act).nextStartedActivity, KaroAllocationDetailActivity::class.java)
        shows(detail.findViewById(R.id.frame), "PB-0001", "City Scrap Aggregators", "Metro Electronics Ltd")
    }

    @Test
    fun allocationDetailKeepsOneItemListWhenRecreated() {
        signIn("9000000001", "admin123")
        val act = Robolectric.buildActivity(KaroInwardAllocationListActivity::class.java).setup().get()
        val list = act.findViewById<RecyclerView>(R.id.list)
        shows(list, "CEEW-Televisions")
        // rowOf finds the row by its text, so the test does not depend on row order.
        touchRow(list, rowOf(list, "CEEW-Televisions"))
        // The controller is kept, rather than the activity, so that the activity can be recreated
        // next.
        val detail = Robolectric.buildActivity(KaroAllocationDetailActivity::class.java, shadowOf(act).nextStartedActivity).setup()
        // recreate() destroys and rebuilds the activity, restoring its fragments. If onCreate also
        // added fresh ones, the item list would appear twice.
        detail.recreate()
        // Drains the main looper so that pending fragment transactions commit before the fragments
        // are counted.
        idle()
        val host = detail.get().supportFragmentManager.findFragmentByTag("DetailTag")!!
        // Counts only KaroAllocationItemFragment inside the "DetailTag" host's child manager;
        // exactly one must survive the recreation.
        assertEquals(1, host.childFragmentManager.fragments.count { it is KaroAllocationItemFragment })
    }

    // ---- job 19: POE verification ----

    @Test
    fun poeVerificationTileShowsPickupVerificationsWithStatus() {
        signIn("9000000001", "admin123")
        val intent = homeTile("POE Verification")
        // The tile marks its intent with FROM set to "PICKUP", and the verification screen reads
        // this to pick its list.
        assertEquals("PICKUP", intent.getStringExtra(Const.IntentKeys.FROM))
        val act = start(intent, KaroPOEVerificationActivity::class.java)
        val pager = act.findViewById<ViewPager>(R.id.viewpager)
        // Nothing is assigned to the admin: the first tab shows the stand-in's no-data message.
        waitFor { requests("verification/get-list-object-page").isNotEmpty() }
        shows(act.findViewById(R.id.frame), "No data found")
        // The admin assigned the other-pickup invoice OPI-0001, still pending, to Karan Mehta.
        pager.currentItem = 1
        shows(act.findViewById(R.id.frame), "OPI-0001", "Pending", "~Karan Mehta")
        val sent = requests("verification/get-list-object-page").last()
        // The request text doubles as the failure message, so a miss prints the whole request
        // sent.
        assertTrue(sent.toString(), sent.toString().contains("BCKI"))
    }

    @Test
    fun inwardPoeVerificationsByIntentFilterByStatus() {
        signIn("9000000002", "ops123")
        val sel = Bundle()
        sel.putString(Const.IntentKeys.FROM, Const.Verification.ASSIGNED_TO)
        val act = startWithSelObj(KaroPOEVerificationInwardActivity::class.java, sel)
        val list = act.findViewById<RecyclerView>(R.id.list)
        shows(list, "PB-0001", "Pending", "City Scrap Aggregators")
        // The filter lists the seller-invoice statuses; choosing "Verified" leaves nothing.
        shadowOf(act).clickMenuItem(R.id.filter)
        val frag = act.supportFragmentManager.findFragmentByTag("ListTag") as KaroPOEVerificationInwardFragment
        // The dialog fragment exists once the menu click handles it, but its view only after it is
        // shown, so the test waits for the view.
        waitFor { frag.mFragmentDialog?.view != null }
        val dialog = frag.mFragmentDialog!!.requireView()
        val statuses = dialog.findViewById<RecyclerView>(R.id.list)
        shows(statuses, "Pending", "Verified", "Rejected")
        rowView(statuses, "Verified").performClick()
        // The dialog's button applies the ticked status; tapping the row alone sends nothing.
        dialog.findViewById<View>(R.id.button).performClick()
        shows(act.findViewById(R.id.frame), "No data found")
        // Choosing "Verified" is sent as status_id "2" in the params of the last list request.
        assertEquals("2", requests("verification/get-list-object-page").last().getJSONObject("params").optString("status_id"))
    }

    // ---- job 20: recycler POE ----

    @Test
    fun recyclerPoeTileListsInvoicesWithGrnQuantity() {
        signIn("9000000001", "admin123")
        val intent = homeTile("Recycler POE")
        // The admin's Recycler POE tile opens the plain list, while the recycler user in the next
        // test gets the tabbed activity.
        assertEquals(KaroRecyclerPoeListActivity::class.java.name, intent.component!!.className)
        val act = start(intent, KaroRecyclerPoeListActivity::class.java)
        val list = act.findViewById<RecyclerView>(R.id.list)
        shows(list, "INV-0001", "INV-0002", "~228", "~230")
    }

    @Test
    fun recyclerSeesOwnInvoicesWithWarehouseAndFilterNarrows() {
        signIn("9000000007", "recycler123")
        val intent = homeTile("Recycler POE")
        assertEquals(KaroRecyclerPoeListTabActivity::class.java.name, intent.component!!.className)
        val act = start(intent, KaroRecyclerPoeListTabActivity::class.java)
        val list = act.findViewById<RecyclerView>(R.id.list)
        shows(list, "INV-0001", "INV-0002", "Kurla Warehouse")
        // The list request is scoped by recycler_id to the signed-in recycler user.
        assertEquals("5", requests("invoice/get-list-object-page").last().getJSONObject("params").optString("recycler_id"))
        val frag = act.supportFragmentManager.findFragmentByTag("ListTag") as KaroRecyclerPoeListFragment
        // A partial number is enough: "0002" leaves only INV-0002, so the count drops to one.
        frag.onApply(JSONObject().put("Invoice_Number", "0002"))
        waitFor { list.adapter!!.itemCount == 1 }
        shows(list, "INV-0002")
    }
}
