/*
 * Robolectric tests that drive the MRF screens against the in-process backend and check what the
 * screens show and what the backend received. Each test signs in first, then builds an activity,
 * either with a hand-made intent or with the intent an earlier screen started, and reads its
 * views. It also checks the requests logged by the test base and the records the backend holds.
 * Helpers here build the SelObj bundle an MRF tile passes, count list rows, pick spinner entries
 * and format dates in the app's date format. Most assertions are made after waitFor, because lists
 * and forms fill only after their requests are answered.
 */
package com.sytenor.karonew.mrf

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.sytenor.karonew.KaroTestBase
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroAllPoeListActivity
import com.sytenor.karonew.activities.KaroMRFMenuActivity
import com.sytenor.karonew.activities.KaroMrfPurchaseAddDispatchInfoActivity
import com.sytenor.karonew.activities.KaroMrfPurchaseCartActivity
import com.sytenor.karonew.activities.KaroMrfPurchaseDetailActivity
import com.sytenor.karonew.activities.KaroMrfPurchaseItemListActivity
import com.sytenor.karonew.activities.KaroMrfPurchaseListTabActivity
import com.sytenor.karonew.activities.KaroMrfPurchaseStakeholdersActivity
import com.sytenor.karonew.activities.KaroMrfSortedItemDetailActivity
import com.sytenor.karonew.activities.KaroMrfSortedListActivity
import com.sytenor.karonew.backend.KaroBackend
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.filters.KaroMrfFilterFragment
import com.sytenor.karonew.fragment.KaroGrnDetailFragment
import com.sytenor.karonew.fragment.KaroMrfPurchaseAddDispatchInfoFragment
import com.sytenor.karonew.fragment.KaroMrfPurchaseDetailFragment
import com.sytenor.karonew.fragment.KaroMrfSortedItemDetailFragment
import com.sytenor.karonew.fragment.KaroMrfSortedListFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.models.KaroFileModel
import com.sytenor.karonew.services.DBService.KaroFileService
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** MRF jobs 1 to 5: choosing an MRF, inward GRNs (list, filter, record, detail, POE) and sortings. */
class KaroMrfInwardTest : KaroTestBase() {

    /**
     * The `!!` makes a test fail with a NullPointerException when nothing is attached to
     * R.id.frame, so callers can cast the result straight to the fragment they expect.
     */
    fun frameFragment(act: FragmentActivity): Fragment = act.supportFragmentManager.findFragmentById(R.id.frame)!!

    /**
     * Falls back to 0 while the list or its adapter is still null, so waitFor conditions can be
     * checked before the adapter is attached without throwing.
     */
    fun rowCount(list: RecyclerView?) = list?.adapter?.itemCount ?: 0

    /** The SelObj bundle an MRF tile passes: the MRF's entity record and the "From" mode. */
    fun mrfBundle(entityID: Int, from: String): Bundle {
        // The entity comes from the backend's own "entities" records, so the bundle carries the
        // same JSON a real tile would pass.
        val recs = KaroBackend.records("entities")
        // first throws when no record has the id. optInt yields 0 for a record without entity_id,
        // so such a record can only match an id of 0.
        val ent = (0 until recs.length()).map { recs.getJSONObject(it) }.first { it.optInt("entity_id") == entityID }
        val bundle = Bundle()
        bundle.putString("SelObj", ent.toString())
        bundle.putString(Const.IntentKeys.FROM, from)
        return bundle
    }

    /**
     * Always opens MRF entity 3. This is why the GRN posted later is expected to have mrf_id "3".
     */
    fun openGrnList(from: String): KaroMrfPurchaseListTabActivity {
        return startWithSelObj(KaroMrfPurchaseListTabActivity::class.java, mrfBundle(3, from))
    }

    /**
     * Example: with daysAgo 1 the calendar moves back one day, so the result is yesterday's date.
     * With 0 it is today. The filter tests compare list texts against these strings.
     */
    fun karoDate(daysAgo: Int): String {
        val cal = Calendar.getInstance()
        cal.add(Calendar.DAY_OF_MONTH, -daysAgo)
        return SimpleDateFormat(Const.DateFormat.KARO_DATE_FORMAT, Locale.getDefault()).format(cal.time)
    }

    // Job 1
    @Test
    fun adminChoosesAnMrfAndSeesItsMenu() {
        signIn("9000000001", "admin123")
        val act = Robolectric.buildActivity(KaroMrfPurchaseStakeholdersActivity::class.java).setup().get()
        val list = act.findViewById<RecyclerView>(R.id.list)
        waitFor { texts(list).containsAll(listOf("Eastside MRF", "Northgate MRF")) }
        val shown = texts(list)
        assertFalse(shown.contains("Swift Logistics"))
        // Checks that the stakeholder list was requested with the MRF entity type. Together with
        // the line above, this shows that only MRF entities are offered.
        assertEquals(Const.EntityType.MRF, requests("get-list-object-page").last().getJSONObject("params").optString("entity_type"))
        touchRow(list, rowOf(list, "Northgate MRF"))
        val next = shadowOf(act).nextStartedActivity
        assertEquals(KaroMRFMenuActivity::class.java.name, next.component!!.className)
        val menu = Robolectric.buildActivity(KaroMRFMenuActivity::class.java, next).setup().get()
        waitFor { texts(menu.findViewById(R.id.toolbar)).contains("Northgate MRF") }
        // Passes only when both pickup tiles are hidden in this menu.
        assertFalse(menu.findViewById<View>(R.id.pickUpReq).isShown || menu.findViewById<View>(R.id.confirmPickup).isShown)
        // The inward tile opens the GRN list of the chosen MRF
        menu.findViewById<View>(R.id.inward).performClick()
        val inward = shadowOf(menu).nextStartedActivity
        assertEquals(KaroMrfPurchaseListTabActivity::class.java.name, inward.component!!.className)
        val sel = inward.getBundleExtra("SelObj")!!
        assertEquals("MRF_INWARD", sel.getString("From"))
        // The menu passes the chosen MRF's own record. Northgate has entity_id 4 here, which
        // differs from the id 3 that openGrnList uses.
        assertEquals("4", JSONObject(sel.getString("SelObj")).optString("entity_id"))
    }

    // Job 2
    @Test
    fun inwardGrnListShowsTheMrfsGrnsAndTheFilterNarrowsThem() {
        signIn("9000000004", "mrf123")
        val act = openGrnList("MRF_INWARD")
        val list = act.findViewById<RecyclerView>(R.id.list)
        // Entity 3 has two GRNs in the backend data. The name check below also sees names from row
        // fields beyond the seller.
        waitFor { rowCount(list) == 2 }
        waitFor { texts(list).containsAll(listOf("Green Residency RWA", "Local kabadiwala", "Manoj Patil")) }
        assertFalse(texts(list).contains("Tech Park Bulk Consumer"))

        val frag = act.mFragment!!
        frag.onOptionsItemSelected(org.robolectric.fakes.RoboMenuItem(R.id.filter))
        idle()
        // mFragmentDialog is set only once the filter menu item has been handled and the looper
        // has run. Hence the idle call before reading it.
        val filter = frag.mFragmentDialog!!
        filter.mBtnKeyword.performClick()
        filter.mEdtTxtBillNo.setText("GR-102")
        filter.mBtnApply.performClick()
        waitFor { rowCount(list) == 1 && texts(list).contains("Local kabadiwala") }
        assertFalse(texts(list).contains("Green Residency RWA"))
        // Reads the last logged request to prove the typed bill number reached the server as
        // bill_number_search_key, rather than only narrowing rows on screen.
        assertEquals("GR-102", requests("mrf-grn/get-list-object-page").last().getJSONObject("params").optString("bill_number_search_key"))
        // a vendor's name finds the GRNs of that seller
        act.mFragment!!.onApply(JSONObject().put("Vendor", "green residency"))
        waitFor { rowCount(list) == 1 && texts(list).contains("Green Residency RWA") }
    }

    @Test
    fun inwardGrnListShowsNoDataWhenTheFilterMatchesNothing() {
        signIn("9000000004", "mrf123")
        val act = openGrnList("MRF_INWARD")
        val list = act.findViewById<RecyclerView>(R.id.list)
        waitFor { rowCount(list) == 2 }
        // The "BillNum" key is the form onApply takes for a bill number. No GRN matches this
        // value, so the response has no rows.
        val filter = JSONObject().put("BillNum", "NO-SUCH-BILL")
        act.mFragment!!.onApply(filter)
        val noData = act.findViewById<View>(R.id.no_data)
        waitFor { noData.visibility == View.VISIBLE }
        // On an empty result the list is set to GONE while the no-data view is shown.
        assertEquals(View.GONE, list.visibility)
    }

    @Test
    fun inwardGrnListAfterTheSessionExpiredShowsTheServersMessage() {
        signIn("9000000004", "mrf123")
        // commit writes the token synchronously, so the activity built next already sends the
        // expired token.
        KaroAppController.getInstance().getPrefs().edit().putString(Const.SharedPrefKey.TOKEN, "expired").commit()
        val act = openGrnList("MRF_INWARD")
        val noData = act.findViewById<View>(R.id.no_data)
        waitFor { noData.visibility == View.VISIBLE }
        // The message passed to assertTrue prints the shown texts when the server's message is
        // missing.
        assertTrue(texts(noData).toString(), texts(noData).contains("Session expired"))
    }

    // Job 3
    @Test
    fun grnRecordedThroughItemsCartAndDispatchInfoIsPostedAndListed() {
        signIn("9000000004", "mrf123")
        val listAct = openGrnList("MRF_INWARD")
        waitFor { rowCount(listAct.findViewById(R.id.list)) == 2 }
        // The add button is visible in MRF_INWARD mode and starts the item picker.
        listAct.findViewById<View>(R.id.fab).performClick()
        val itemsIntent = shadowOf(listAct).nextStartedActivity
        assertEquals(KaroMrfPurchaseItemListActivity::class.java.name, itemsIntent.component!!.className)

        // Items: add "Plastic", go on to the cart
        val items = Robolectric.buildActivity(KaroMrfPurchaseItemListActivity::class.java, itemsIntent).setup().get()
        val itemList = items.findViewById<RecyclerView>(R.id.list)
        waitFor { rowCount(itemList) > 0 }
        val row = rowView(itemList, "Plastic")
        row.findViewById<View>(R.id.button).performClick()
        // The counter text confirms the row's button selected exactly one item before the test
        // moves on.
        waitFor { texts(items.findViewById(R.id.txtCount)).contains("Selected (1)") }
        items.findViewById<View>(R.id.btnNext).performClick()
        val cartIntent = shadowOf(items).nextStartedActivity
        assertEquals(KaroMrfPurchaseCartActivity::class.java.name, cartIntent.component!!.className)

        // Cart: quantities and rate, continue, confirm
        val cart = Robolectric.buildActivity(KaroMrfPurchaseCartActivity::class.java, cartIntent).setup().get()
        val cartList = cart.findViewById<RecyclerView>(R.id.list)
        waitFor { rowCount(cartList) == 1 }
        // Called only for its effect on the list. findViewHolderForAdapterPosition returns null
        // for a row that has not been laid out, and the next line needs row 0.
        texts(cartList)
        val cartRow = cartList.findViewHolderForAdapterPosition(0)!!.itemView
        cartRow.findViewById<android.widget.EditText>(R.id.edtAdvTxtQty).setText("52")
        // edtTxtQty is the received quantity. The 50 typed here is what appears as rec_quantity
        // 50.0 in the posted GRN, while the 52 above does not.
        cartRow.findViewById<android.widget.EditText>(R.id.edtTxtQty).setText("50")
        cartRow.findViewById<android.widget.EditText>(R.id.edtTxtPrice).setText("20")
        cartRow.findViewById<android.widget.EditText>(R.id.edtTxtGst).setText("5")
        cart.findViewById<View>(R.id.button).performClick()
        // The cast fails if the latest dialog is not an androidx AlertDialog, so this also checks
        // the kind of confirmation shown.
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Lets the positive button's work finish before asking which activity was started.
        idle()
        val dispatchIntent = shadowOf(cart).nextStartedActivity
        assertEquals(KaroMrfPurchaseAddDispatchInfoActivity::class.java.name, dispatchIntent.component!!.className)

        // Dispatch info: seller, bill, GRN date, gate, receiver; submit
        val dispatch = Robolectric.buildActivity(KaroMrfPurchaseAddDispatchInfoActivity::class.java, dispatchIntent).setup().get()
        val form = frameFragment(dispatch) as KaroMrfPurchaseAddDispatchInfoFragment
        // Waits until each of the three lookup arrays holds more than one entry before any spinner
        // is set.
        waitFor { form.mTypeArray.length() > 1 && form.mReceiveByArr.length() > 1 && form.mGateArr.length() > 1 }
        pick(form.mSourceTypeSpinner, form.mTypeArray, "lookup_code", "ENTAGG")
        // the picker is replaced once the sellers arrive: wait for the one the form listens to
        waitFor { form.mStrSelType == "ENTAGG" && form.mEntityList.length() > 1 && form.childFragmentManager.findFragmentByTag("entityFragment") === form.mMemberFragment && form.mMemberFragment.isResumed }
        val picker = form.mMemberFragment
        picker.mTxtSelected.performClick()
        rowView(picker.mRecyclerView, "City Scrap Aggregators").performClick()
        // The seller's id, 7, is what is posted as vendor_id.
        waitFor { form.mStrSelEntity == "7" }
        form.mEdtTxtBillNum.setText("GR-200")
        // Bill date is yesterday and GRN date is today, both in the app's date format.
        form.mEdtTxtBillDate.setText(karoDate(1))
        form.mEdtTxtGRNDate.setText(karoDate(0))
        form.mEdtTruckNo.setText("MH12XY0001")
        pick(form.mGateSpinner, form.mGateArr, "gate_id", "2")
        pick(form.mReceiveBySpinner, form.mReceiveByArr, "user_id", "5")
        // Choosing "yes" is what makes the posted is_dangerous equal "1".
        form.mRbYes.performClick()
        form.mBtnSubmit.performClick()

        // A successful submit replaces the form with the GRN detail in the same frame. This is the
        // signal that the post finished.
        waitFor { frameFragment(dispatch) is KaroGrnDetailFragment }
        val grns = KaroBackend.records("mrf_grns")
        // Takes the last stored GRN as the new one, which holds only if the backend appends new
        // records.
        val posted = grns.getJSONObject(grns.length() - 1)
        assertEquals("GR-200", posted.optString("bill_number"))
        assertEquals("3", posted.optString("mrf_id"))
        assertEquals("7", posted.optString("vendor_id"))
        assertEquals("1", posted.optString("is_dangerous"))
        // The 0.001 delta allows for floating-point storage of the quantity.
        assertEquals(50.0, posted.getJSONArray("detail").getJSONObject(0).optDouble("rec_quantity"), 0.001)
        val detail = frameFragment(dispatch)
        waitFor { texts(detail.view!!).contains("GR-200") }

        // The GRN list it was started from now shows it
        val list = listAct.findViewById<RecyclerView>(R.id.list)
        // The list activity opened at the start was not rebuilt, yet its row count must grow from
        // 2 to 3 once the new GRN is stored.
        waitFor { rowCount(list) == 3 }
        waitFor { texts(list).contains("City Scrap Aggregators") }
    }

    /** Chooses the spinner entry of [arr] whose [key] is [value], as the user would. */
    fun pick(spinner: Spinner, arr: JSONArray, key: String, value: String) {
        // first throws NoSuchElementException when no entry has that value, so a missing lookup
        // fails the test here.
        val pos = (0 until arr.length()).first { arr.getJSONObject(it).optString(key) == value }
        spinner.setSelection(pos)
        // the spinner tells its listener once, when it is next laid out
        texts(spinner.rootView)
        idle()
        // Confirms the selection stuck after the layout pass, rather than being reset by the
        // listener.
        assertEquals(pos, spinner.selectedItemPosition)
    }

    @Test
    fun cartRefusesALineWithoutReceivedQuantity() {
        signIn("9000000004", "mrf123")
        // Builds the cart intent by hand, with one Plastic line nested inside the SelObj bundle,
        // skipping the item list screen.
        val intent = Intent(app, KaroMrfPurchaseCartActivity::class.java)
        val model = com.sytenor.karonew.models.KaroCartModel()
        model.categoryID = "101"
        model.categoryName = "Plastic"
        val bundle = Bundle()
        bundle.putString("mrf_id", "3")
        bundle.putParcelableArrayList("SelModel", arrayListOf(model))
        intent.putExtra("SelObj", bundle)
        val cart = Robolectric.buildActivity(KaroMrfPurchaseCartActivity::class.java, intent).setup().get()
        val cartList = cart.findViewById<RecyclerView>(R.id.list)
        waitFor { rowCount(cartList) == 1 }
        texts(cartList)
        // Only edtAdvTxtQty is filled. The received quantity stays empty, which is the case under
        // test.
        cartList.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.widget.EditText>(R.id.edtAdvTxtQty).setText("10")
        cart.findViewById<View>(R.id.button).performClick()
        idle()
        val err = texts(cartList)
        // The error appears inside the cart row, so it is read from the list's texts.
        assertTrue(err.toString(), err.contains("Enter received quantity"))
        // nextStartedActivity is null when nothing was started, meaning the cart did not move on
        // to dispatch info.
        assertEquals(null, shadowOf(cart).nextStartedActivity)
    }

    @Test
    fun dispatchInfoRefusesAGrnWithoutSellerDateAndReceiver() {
        signIn("9000000004", "mrf123")
        val bundle = Bundle()
        // CartArr, mrf_id and total_amount are the extras the cart would hand over. The form is
        // submitted with none of its own fields set.
        bundle.putString("CartArr", JSONArray().put(JSONObject().put("item_id", "101").put("rec_quantity", "5")).toString())
        bundle.putString("mrf_id", "3")
        bundle.putString("total_amount", "100")
        val dispatch = Robolectric.buildActivity(KaroMrfPurchaseAddDispatchInfoActivity::class.java,
                Intent(app, KaroMrfPurchaseAddDispatchInfoActivity::class.java).putExtra("SelObj", bundle)).setup().get()
        val form = frameFragment(dispatch) as KaroMrfPurchaseAddDispatchInfoFragment
        waitFor { form.mReceiveByArr.length() > 1 }
        // Submitted after the receiver lookup has loaded, but with no type, GRN date or receiver
        // chosen.
        form.mBtnSubmit.performClick()
        idle()
        val shown = texts(form.view!!)
        // All three required-field messages must show together.
        assertTrue(shown.toString(), shown.containsAll(listOf("*Select Type", "*Select GRN Date", "*Select Received By")))
        // No mrf-grn/add request may be logged when validation fails.
        assertTrue(requests("mrf-grn/add").isEmpty())
    }

    // Job 4
    @Test
    fun grnRowOpensItsDetail() {
        signIn("9000000004", "mrf123")
        val act = openGrnList("MRF_INWARD")
        val list = act.findViewById<RecyclerView>(R.id.list)
        waitFor { rowCount(list) == 2 && texts(list).contains("Green Residency RWA") }
        touchRow(list, rowOf(list, "Green Residency RWA"))
        val next = shadowOf(act).nextStartedActivity
        assertEquals(KaroMrfPurchaseDetailActivity::class.java.name, next.component!!.className)
        val detailAct = Robolectric.buildActivity(KaroMrfPurchaseDetailActivity::class.java, next).setup().get()
        val detail = frameFragment(detailAct) as KaroMrfPurchaseDetailFragment
        waitFor {
            texts(detail.view!!).containsAll(listOf("GR-101", "MH12AB1234", "Ramesh", "Gate 1", "Manoj Patil", "Eastside MRF",
                    "Green Residency RWA", "PET Bottles", "Cardboard"))
        }
        // In MRF_INWARD mode the detail hides the POE section.
        assertEquals(View.GONE, detail.mPOEDetailLay.visibility)
    }

    @Test
    fun grnPoeListsItsFilesCommitsANewOneAndOpensAllPoe() {
        signIn("9000000004", "mrf123")
        val act = openGrnList("MRF_INWARD_POE")
        // The add button is hidden when the list is opened in POE mode.
        assertEquals(View.GONE, act.findViewById<View>(R.id.fab).visibility)
        val list = act.findViewById<RecyclerView>(R.id.list)
        waitFor { rowCount(list) == 2 && texts(list).contains("Green Residency RWA") }
        touchRow(list, rowOf(list, "Green Residency RWA"))
        val detailAct = Robolectric.buildActivity(KaroMrfPurchaseDetailActivity::class.java, shadowOf(act).nextStartedActivity).setup().get()
        val detail = frameFragment(detailAct) as KaroMrfPurchaseDetailFragment
        // The GRN starts with one uploaded file in the backend data.
        waitFor { detail.mPOEUploadFragment?.mAdapter?.itemCount == 1 }
        val poe = detail.mPOEUploadFragment!!
        waitFor { texts(poe.view!!).contains("grn_1_weighbridge.txt") }

        // A picked file is uploaded (as the file chooser does) and handed back; the screen commits it
        val file = File.createTempFile("slip", ".txt")
        file.writeText("weighbridge slip 2")
        // Stays null until a handler runs. Failure or no-data set it to an empty string, so
        // waitFor still ends, and parsing that empty string then fails the test.
        var uploaded: String? = null
        // Upload parameters name the MRF inward object, the POE document type and record id "1".
        val params = NetworkUtility.getFileUploadParams(Const.FileObject.MRFINWARD, Const.FileObject.DocumentType.POE, "1")
        KaroFileService(app).uploadFile(arrayListOf(file.path), params, app, object : KaroIResponseHandler {
            override fun onSuccess(data: Any) { uploaded = data.toString() }
            override fun onFail(data: Any) { uploaded = "" }
            override fun onNoData(data: Any) { uploaded = "" }
        })
        waitFor { uploaded != null }
        val upObj = JSONArray(uploaded).getJSONObject(0)
        // Hands the uploaded file's JSON back to the POE screen, as a finished file chooser would.
        // The screen must then commit it and list it.
        poe.OnUploadBtnClick(arrayListOf(KaroFileModel(file.path, true, upObj.toString())))
        waitFor { requests("file/commit-all").isNotEmpty() }
        // One existing file plus the committed one gives two rows.
        waitFor { poe.mAdapter?.itemCount == 2 }
        assertTrue(texts(poe.view!!).contains(file.name))

        detail.mTxtAllPoe.performClick()
        val all = shadowOf(detailAct).nextStartedActivity
        assertEquals(KaroAllPoeListActivity::class.java.name, all.component!!.className)
        // The all-POE screen must be started with a DocModel extra.
        assertTrue(all.hasExtra("DocModel"))
    }

    // Job 5
    @Test
    fun sortingListFilterAndDetail() {
        signIn("9000000004", "mrf123")
        val act = startWithSelObj(KaroMrfSortedListActivity::class.java, mrfBundle(3, "MRF_SORT"))
        val list = act.findViewById<RecyclerView>(R.id.list)
        waitFor { rowCount(list) == 2 }
        // The two sortings are dated five days ago and yesterday.
        waitFor { texts(list).containsAll(listOf(karoDate(5), karoDate(1))) }

        val frag = frameFragment(act) as KaroMrfSortedListFragment
        frag.onOptionsItemSelected(org.robolectric.fakes.RoboMenuItem(R.id.filter))
        idle()
        val filter: KaroMrfFilterFragment = frag.mFragmentDialog!!
        filter.mEdtTxtFromDate.setText(karoDate(2))
        filter.mEdtTxtToDate.setText(karoDate(0))
        filter.mBtnApply.performClick()
        // The range runs from two days ago to today. It keeps the sorting from yesterday and drops
        // the one from five days ago, leaving one row.
        waitFor { rowCount(list) == 1 && texts(list).contains(karoDate(1)) }

        // After filtering, row 0 is the only row, the sorting from yesterday.
        touchRow(list, 0)
        val next = shadowOf(act).nextStartedActivity
        assertEquals(KaroMrfSortedItemDetailActivity::class.java.name, next.component!!.className)
        val detailAct = Robolectric.buildActivity(KaroMrfSortedItemDetailActivity::class.java, next).setup().get()
        val detail = frameFragment(detailAct) as KaroMrfSortedItemDetailFragment
        waitFor { texts(detail.view!!).containsAll(listOf(karoDate(1), "Paper", "Cardboard", "Newspaper")) }
        // In MRF_SORT mode the sorting detail hides its POE section.
        assertEquals(View.GONE, detail.mPOEDetailLay.visibility)
    }

    @Test
    fun sortingPoeShowsNoFilesYet() {
        signIn("9000000004", "mrf123")
        val act = startWithSelObj(KaroMrfSortedListActivity::class.java, mrfBundle(3, "MRF_SORT_POE"))
        // As with GRNs, POE mode hides the add button.
        assertEquals(View.GONE, act.findViewById<View>(R.id.fab).visibility)
        val list = act.findViewById<RecyclerView>(R.id.list)
        waitFor { rowCount(list) == 2 }
        touchRow(list, 0)
        val detailAct = Robolectric.buildActivity(KaroMrfSortedItemDetailActivity::class.java, shadowOf(act).nextStartedActivity).setup().get()
        val detail = frameFragment(detailAct) as KaroMrfSortedItemDetailFragment
        // the no-files text shows from the start, so wait for the sorting's file request as well
        waitFor { detail.mPOEUploadFragment?.view != null && detail.mPOEUploadFragment!!.mTxtNoPoe.visibility == View.VISIBLE && requests("file/get-list").isNotEmpty() }
        val asked = requests("file/get-list").map { it.getJSONObject("params").toString() }
        // At least one file request must name the MRF sorting object, so the empty list comes from
        // asking about this sorting.
        assertTrue(asked.toString(), asked.any { it.contains(Const.FileObject.MRFSORTING) })
    }
}
