/*
 * Builds and shows the dashboard's tile grid, choosing the tiles from the logged-in entity type
 * and, for KARO users, from role checks. onCreateView stores the entity ID, requests the entity
 * object and then fills the shared mMenuArr through one of the menu builders before it hands that
 * array to the adapter. Every tile is a JSONObject made by getObj, and the adapter reads back its
 * "Name", "Img" and "Type" keys. A tap switches on "Type" to start an activity, and the MRF tiles
 * and the school purchase tile also pass mEntityObj as a "SelObj" bundle.
 */
package com.sytenor.karonew.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroCollectionPointsListActivity
import com.sytenor.karonew.activities.KaroInvoicesListActivity
import com.sytenor.karonew.activities.KaroInwardMovementAllInvoiceActivity
import com.sytenor.karonew.activities.KaroInwardReturnTabActivity
import com.sytenor.karonew.activities.KaroLSPCostListActivity
import com.sytenor.karonew.activities.KaroLedgerMenuActivity
import com.sytenor.karonew.activities.KaroMrfAttendanceActivity
import com.sytenor.karonew.activities.KaroMrfExpenseListActivity
import com.sytenor.karonew.activities.KaroMrfInvoiceListActivity
import com.sytenor.karonew.activities.KaroMrfOpsListActivity
import com.sytenor.karonew.activities.KaroMrfPurchaseListTabActivity
import com.sytenor.karonew.activities.KaroMrfPurchaseStakeholdersActivity
import com.sytenor.karonew.activities.KaroMrfSortedListActivity
import com.sytenor.karonew.activities.KaroOtherPickupMenuActivity
import com.sytenor.karonew.activities.KaroOutwardAllocationListActivity
import com.sytenor.karonew.activities.KaroOutwardMovementTabActivity
import com.sytenor.karonew.activities.KaroPOEVerificationActivity
import com.sytenor.karonew.activities.KaroPaymentsListActivity
import com.sytenor.karonew.activities.KaroPlanningMenuActivity
import com.sytenor.karonew.activities.KaroRecyclerPoeListActivity
import com.sytenor.karonew.activities.KaroRecyclerPoeListTabActivity
import com.sytenor.karonew.activities.KaroSellerInvoiceTabActivity
import com.sytenor.karonew.activities.KaroSellerListActivity
import com.sytenor.karonew.activities.KaroSellerPoeListActivity
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Dashboard fragment whose grid tiles depend on the logged-in entity type. Its state lives in
 * three fields: the tile array, the entity ID and the entity object that the click handlers
 * forward to other screens.
 */
class KaroDashboardIOFragment : KaroUIBindBaseFragment() {
    /**
     * Holds the tiles in display order, and each element is a JSONObject from getObj. The menu
     * builders append to it, so it must be reset before a builder runs.
     */
    var mMenuArr = JSONArray()
    /**
     * Starts as an empty JSONObject and is replaced whenever the getEntityObj success callback
     * fires. Click handlers read this field at tap time rather than at bind time, so a response
     * that arrives after binding is still forwarded by later taps.
     */
    var mEntityObj = JSONObject()
    /**
     * Set from KaroAppController in onCreateView, before getEntityObj reads it as the ID to look
     * up.
     */
    var mEntityID = ""
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_karo_producer_io, container, false)

        try {
            val mainGrid = view.findViewById<RecyclerView>(R.id.mainGrid)
            // Three tiles per row. A KARO user who passes every role check gets 14 tiles, which
            // fill five rows as 3+3+3+3+2. A KARO user who passes none still gets the 5
            // unconditional tiles, laid out as 3+2.
            mainGrid.layoutManager = GridLayoutManager(mContext, 3)
            // This assignment must come before getEntityObj(), which sends mEntityID with its
            // request.
            mEntityID = KaroAppController.instance.loggedInUserEntityID
            getEntityObj()
            // Resets the array so that a second onCreateView on the same fragment instance does
            // not append a second copy of the tiles to the old list.
            mMenuArr = JSONArray()
            val entityType = KaroAppController.instance.loggedInUserEntityType
            // The first matching type wins. Any entity type not named in this chain falls through
            // to defaultMenu.
            if (entityType == Const.EntityType.KARO)
                karoMenu()
            else if (entityType == Const.EntityType.PRODUCER)
                prodMenu()
            else if (entityType == Const.EntityType.LOGISTIC)
                logisticMenu()
            else if (entityType == Const.EntityType.RECYCLER)
                recyclerMenu()
            else if (entityType == Const.EntityType.MRF)
                mrfMenu()
            else if (entityType == Const.EntityType.EP_SCHOOL)
                epSchoolMenu()
            else if (entityType == Const.EntityType.BULK_CONSUMER || entityType == Const.EntityType.AGGREGATOR || entityType == Const.EntityType.EP || entityType == Const.EntityType.ULB || entityType == Const.EntityType.EWASTE_PICKER || entityType == Const.EntityType.REPAIR_SHOP || entityType == Const.EntityType.RWA)
                sellerMenu()
            else if (entityType == Const.EntityType.SCHOOL)
                schoolMenu()
            else
                defaultMenu()

            // The adapter keeps this same JSONArray, and its item count is the array length at
            // bind time, so the menu must be complete before this line.
            val adapter = KaroProducerIOAdapter(mMenuArr)
            mainGrid.adapter = adapter
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return view
    }

    /**
     * Full menu for KARO users. Eleven tiles are added only when showMenu returns true for their
     * role constant, and Poe verification, allocation, planning, ledger and MRF are always added.
     * The tiles appear in the grid in the order they are put here.
     */
    @Throws(JSONException::class)
    fun karoMenu() {
        if (showMenu(Const.ROLES.PURCHASE))
            mMenuArr.put(getObj(resources.getString(R.string.dashboard_purchase_label), R.drawable.pickup_requests_menu, Const.MenuType.PURCHASE))
        if (showMenu(Const.ROLES.WHGRN))
            mMenuArr.put(getObj(resources.getString(R.string.dashboard_inward_movement_label), R.drawable.inward_movement_menu, Const.MenuType.INWARD_MOVEMENT))
        if (showMenu(Const.ROLES.INWARD_POE))
            mMenuArr.put(getObj(resources.getString(R.string.dashboard_seller_poe_label), R.drawable.poe_menu, Const.MenuType.SELLER_POE))
        if (showMenu(Const.ROLES.INVOICE))
            mMenuArr.put(getObj(resources.getString(R.string.dashboard_invoices_label), R.drawable.invoices_menu, Const.MenuType.INVOICES))
        if (showMenu(Const.ROLES.RECYCLERGRN))
            mMenuArr.put(getObj(resources.getString(R.string.dashboard_outward_movement_label), R.drawable.outward_movement_menu, Const.MenuType.OUTWARD_MOVEMENT))
        if (showMenu(Const.ROLES.OUTWARD_POE))
            mMenuArr.put(getObj(resources.getString(R.string.dashboard_recycler_poe_label), R.drawable.poe_menu, Const.MenuType.RECYCLER_POE))
        mMenuArr.put(getObj(resources.getString(R.string.dashboard_poe_verification_label), R.drawable.poe_verification_menu, Const.MenuType.POE_VERIFICATION))
        mMenuArr.put(getObj(resources.getString(R.string.dashboard_allocation_label), R.drawable.allocation_menu, Const.MenuType.ALLOCATION))
        if (showMenu(Const.ROLES.PAYMENT))
            mMenuArr.put(getObj(resources.getString(R.string.dashboard_payments_label), R.drawable.payments_menu, Const.MenuType.PAYMENTS))
        if (showMenu(Const.ROLES.CC_AUDIT))
            mMenuArr.put(getObj(resources.getString(R.string.dashboard_collection_centre_label), R.drawable.collection_points_menu, Const.MenuType.COLLECTION_CENTRES))
        if (showMenu(Const.ROLES.LSP_COST))
            mMenuArr.put(getObj(resources.getString(R.string.dashboard_lsp_cost_label), R.drawable.lsp_cost_menu, Const.MenuType.LSPCOST))
        mMenuArr.put(getObj(resources.getString(R.string.dashboard_planning_label), R.drawable.planning_menu, Const.MenuType.PLANNING))
        mMenuArr.put(getObj(resources.getString(R.string.dashboard_ledger_label), R.drawable.ledger_menu, Const.MenuType.LEDGER))
        mMenuArr.put(getObj(resources.getString(R.string.dashboard_mrf_label), R.drawable.pickup_requests_menu, Const.MenuType.MRF))
    }

    /**
     * Producers get a single invoices tile, which opens KaroInvoicesListActivity with "From" set
     * to "Invoice".
     */
    @Throws(JSONException::class)
    fun prodMenu() {
        mMenuArr.put(getObj(resources.getString(R.string.dashboard_invoices_label), R.drawable.invoices_menu, Const.MenuType.INVOICES))
    }

    /**
     * Eight MRF tiles. In the adapter, six of them also put a FROM value into the "SelObj" bundle
     * built from mEntityObj, and attendance and expenses pass that bundle without a FROM value.
     */
    @Throws(JSONException::class)
    fun mrfMenu() {
        mMenuArr.put(getObj(resources.getString(R.string.mrf_menu_inward), R.drawable.inward_movement_menu, Const.MenuType.MRF_INWARD))
        mMenuArr.put(getObj(resources.getString(R.string.mrf_menu_inward_poe), R.drawable.poe_menu, Const.MenuType.MRF_INWARD_POE))
        mMenuArr.put(getObj(resources.getString(R.string.mrf_menu_sorting), R.drawable.categories_menu, Const.MenuType.MRF_SORTING))
        mMenuArr.put(getObj(resources.getString(R.string.mrf_menu_further_operation), R.drawable.op_tracking_menu, Const.MenuType.MRF_OPERATION))
        mMenuArr.put(getObj(resources.getString(R.string.mrf_menu_further_operation_poe), R.drawable.poe_menu, Const.MenuType.MRF_OPERATION_POE))
        mMenuArr.put(getObj(resources.getString(R.string.mrf_menu_invoice), R.drawable.invoices_menu, Const.MenuType.MRF_INVOICE))
        mMenuArr.put(getObj(resources.getString(R.string.mrf_menu_attendance), R.drawable.workshop_attendance, Const.MenuType.MRF_ATTENDANCE))
        mMenuArr.put(getObj(resources.getString(R.string.mrf_menu_expenses), R.drawable.rupee_menu, Const.MenuType.MRF_EXPENSES))
    }

    /**
     * The first tile uses the purchase label but has type INWARD_MOVEMENT, so a tap opens
     * KaroInwardMovementAllInvoiceActivity rather than the seller list.
     */
    @Throws(JSONException::class)
    fun sellerMenu() {
        mMenuArr.put(getObj(resources.getString(R.string.dashboard_purchase_label), R.drawable.pickup_requests_menu, Const.MenuType.INWARD_MOVEMENT))
        mMenuArr.put(getObj(resources.getString(R.string.dashboard_ledger_label), R.drawable.ledger_menu, Const.MenuType.LEDGER))
    }

    /**
     * Five tiles for logistic users, covering inward movement, the two Poe lists, LSP cost and
     * ledger.
     */
    @Throws(JSONException::class)
    fun logisticMenu() {
        mMenuArr.put(getObj(resources.getString(R.string.dashboard_inward_movement_label), R.drawable.inward_movement_menu, Const.MenuType.INWARD_MOVEMENT))
        mMenuArr.put(getObj(resources.getString(R.string.dashboard_seller_poe_label), R.drawable.poe_menu, Const.MenuType.SELLER_POE))
        mMenuArr.put(getObj(resources.getString(R.string.dashboard_recycler_poe_label), R.drawable.poe_menu, Const.MenuType.RECYCLER_POE))
        mMenuArr.put(getObj(resources.getString(R.string.dashboard_lsp_cost_label), R.drawable.lsp_cost_menu, Const.MenuType.LSPCOST))
        mMenuArr.put(getObj(resources.getString(R.string.dashboard_ledger_label), R.drawable.ledger_menu, Const.MenuType.LEDGER))
    }

    /**
     * Three tiles for recycler users. The recycler Poe tile opens the tabbed list when
     * KaroAppController reports isRecyclerLoggedIn, and the plain list otherwise.
     */
    @Throws(JSONException::class)
    fun recyclerMenu() {
        mMenuArr.put(getObj(resources.getString(R.string.dashboard_outward_movement_label), R.drawable.outward_movement_menu, Const.MenuType.OUTWARD_MOVEMENT))
        mMenuArr.put(getObj(resources.getString(R.string.dashboard_recycler_poe_label), R.drawable.poe_menu, Const.MenuType.RECYCLER_POE))
        mMenuArr.put(getObj(resources.getString(R.string.dashboard_ledger_label), R.drawable.ledger_menu, Const.MenuType.LEDGER))
    }

    /**
     * Fallback for any entity type that the onCreateView chain does not match. It gives four
     * movement and Poe tiles with no role checks.
     */
    @Throws(JSONException::class)
    fun defaultMenu() {
        mMenuArr.put(getObj(resources.getString(R.string.dashboard_inward_movement_label), R.drawable.inward_movement_menu, Const.MenuType.INWARD_MOVEMENT))
        mMenuArr.put(getObj(resources.getString(R.string.dashboard_seller_poe_label), R.drawable.poe_menu, Const.MenuType.SELLER_POE))
        mMenuArr.put(getObj(resources.getString(R.string.dashboard_outward_movement_label), R.drawable.outward_movement_menu, Const.MenuType.OUTWARD_MOVEMENT))
        mMenuArr.put(getObj(resources.getString(R.string.dashboard_recycler_poe_label), R.drawable.poe_menu, Const.MenuType.RECYCLER_POE))
    }

    /**
     * Adds a single purchase tile, the same one that epSchoolMenu and schoolMenu add.
     */
    @Throws(JSONException::class)
    fun epMenu() {
        mMenuArr.put(getObj(resources.getString(R.string.dashboard_purchase_label), R.drawable.pickup_requests_menu, Const.MenuType.PURCHASE))
    }

    /**
     * Purchase tile for EP_SCHOOL. On tap, the PURCHASE branch opens KaroSellerListActivity unless
     * loggedInUserEntityType equals SCHOOL.
     */
    @Throws(JSONException::class)
    fun epSchoolMenu() {
        mMenuArr.put(getObj(resources.getString(R.string.dashboard_purchase_label), R.drawable.pickup_requests_menu, Const.MenuType.PURCHASE))
    }

    /**
     * Purchase tile for SCHOOL. When loggedInUserEntityType equals SCHOOL, a tap opens
     * KaroSellerInvoiceTabActivity with mEntityObj as "SelObj" instead of the seller list.
     */
    @Throws(JSONException::class)
    fun schoolMenu() {
        mMenuArr.put(getObj(resources.getString(R.string.dashboard_purchase_label), R.drawable.pickup_requests_menu, Const.MenuType.PURCHASE))
    }

    /**
     * Packs one tile. The keys "Name", "Img" and "Type" must match what onBindViewHolder reads.
     * For example, getObj(label, R.drawable.ledger_menu, Const.MenuType.LEDGER) gives a tile that
     * shows the ledger icon and opens KaroLedgerMenuActivity when tapped.
     */
    @Throws(JSONException::class)
    fun getObj(strName: String, img: Int, type: String): JSONObject {
        val obj = JSONObject()
        obj.put("Name", strName)
        obj.put("Img", img)
        obj.put("Type", type)
        return obj
    }

    /**
     * Looks up the card's views once per inflated card. The casts throw if the template's name or
     * icon view is not of the expected type.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtName: KaroTextView = itemView.findViewById<View>(R.id.name) as KaroTextView
        var image: ImageView = itemView.findViewById<View>(R.id.icon) as ImageView
        var cardView = itemView.findViewById<CardView>(R.id.lay)
    }

    /**
     * This is an inner class so that its click handlers can reach the fragment's mContext,
     * mEntityObj and showView.
     */
    inner class KaroProducerIOAdapter(val array: JSONArray) : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(view: ViewGroup, viewType: Int): ViewHolder {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            val v = LayoutInflater.from(view.context).inflate(R.layout.template_dashboard_cardview, view, false)
            return ViewHolder(v)
        }

        override fun getItemCount(): Int {
            return array.length()
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                // A missing element gives null here, and the calls below then throw. The catch at
                // the end of this method stops the bind, so that row is left without new text,
                // image or listener.
                val obj = array.optJSONObject(position)

                holder.txtName.text = obj.optString("Name")
                // optInt returns 0 when "Img" is missing.
                holder.image.setImageResource(obj.optInt("Img"))

                // The type is captured per bind, and the listener below is set again on every
                // bind, so a recycled holder routes by its current row and not by the row it
                // showed before.
                val type = obj.optString("Type")

                holder.itemView.setOnClickListener {

                    // There is no else branch, so a tile whose type matches no case does nothing
                    // when tapped. Each case calls showView on the card before starting its
                    // activity.
                    when (type) {
                        Const.MenuType.PURCHASE -> {
                            showView(holder.cardView)

                            // Only the SCHOOL type opens the invoice tab screen with the entity
                            // bundle. Every other type, including EP_SCHOOL unless it equals
                            // SCHOOL, opens the seller list.
                            if (loggedInUserEntityType != Const.EntityType.SCHOOL) {
                                val purchaseIntent = Intent(mContext, KaroSellerListActivity::class.java)
                                mContext!!.startActivity(purchaseIntent)
                            }
                            else {
                                val purchaseIntent = Intent(mContext!!, KaroSellerInvoiceTabActivity::class.java)
                                // The bundle is built from whatever mEntityObj holds at tap time,
                                // which may still be the initial empty object if no success
                                // callback has run yet.
                                purchaseIntent.putExtra("SelObj", KaroUtility.setBundle(mEntityObj))
                                startActivity(purchaseIntent)
                            }
                        }
                        Const.MenuType.INWARD_MOVEMENT -> {
                            showView(holder.cardView)

                            val wharePoeIntent = Intent(mContext, KaroInwardMovementAllInvoiceActivity::class.java)
                            mContext!!.startActivity(wharePoeIntent)
                        }
                        Const.MenuType.OUTWARD_MOVEMENT -> {
                            showView(holder.cardView)

                            val rarePoeIntent = Intent(mContext, KaroOutwardMovementTabActivity::class.java)
                            mContext!!.startActivity(rarePoeIntent)
                        }
                        Const.MenuType.POE_VERIFICATION -> {
                            showView(holder.cardView)
                            val poeVerificationIntent = Intent(mContext, KaroPOEVerificationActivity::class.java)
                            // Marks the caller for KaroPOEVerificationActivity by putting "PICKUP"
                            // under Const.IntentKeys.FROM.
                            poeVerificationIntent.putExtra(Const.IntentKeys.FROM,"PICKUP")
                            mContext!!.startActivity(poeVerificationIntent)
                        }
                        Const.MenuType.INWARD_RETURN -> {
                            showView(holder.cardView)
                            val inwardReturnIntent = Intent(mContext, KaroInwardReturnTabActivity::class.java)
                            mContext!!.startActivity(inwardReturnIntent)
                        }
                        Const.MenuType.INVOICES -> {
                            showView(holder.cardView)
                            val invoicesIntent = Intent(mContext, KaroInvoicesListActivity::class.java)
                            invoicesIntent.putExtra("From","Invoice")
                            mContext!!.startActivity(invoicesIntent)
                        }
                        Const.MenuType.ALLOCATION -> {
                            showView(holder.cardView)
                            val allocationIntent = Intent(mContext, KaroOutwardAllocationListActivity::class.java)
                            mContext!!.startActivity(allocationIntent)
                        }
                        Const.MenuType.SELLER_POE -> {
                            showView(holder.cardView)
                            val sellerPOEIntent = Intent(mContext, KaroSellerPoeListActivity::class.java)
                            mContext!!.startActivity(sellerPOEIntent)
                        }
                        Const.MenuType.RECYCLER_POE -> {
                            showView(holder.cardView)

                            // The same tile opens different screens: the tabbed list when
                            // KaroAppController reports isRecyclerLoggedIn, and the plain list
                            // otherwise.
                            if (KaroAppController.instance.isRecyclerLoggedIn) {
                                val recyclerPoeIntent = Intent(mContext, KaroRecyclerPoeListTabActivity::class.java)
                                mContext!!.startActivity(recyclerPoeIntent)
                            }
                            else {
                                val recyclerPoeIntent = Intent(mContext, KaroRecyclerPoeListActivity::class.java)
                                mContext!!.startActivity(recyclerPoeIntent)
                            }
                        }
                        Const.MenuType.COLLECTION_CENTRES -> {
                            showView(holder.cardView)
                            val collectionIntent = Intent(mContext, KaroCollectionPointsListActivity::class.java)
                            mContext!!.startActivity(collectionIntent)
                        }
                        Const.MenuType.PAYMENTS -> {
                            showView(holder.cardView)
                            val paymentsIntent = Intent(mContext, KaroPaymentsListActivity::class.java)
                            mContext!!.startActivity(paymentsIntent)
                        }
                        Const.MenuType.LSPCOST -> {
                            showView(holder.cardView)
                            val paymentsIntent = Intent(mContext, KaroLSPCostListActivity::class.java)
                            mContext!!.startActivity(paymentsIntent)
                        }
                        Const.MenuType.OTHERPURCHASE -> {
                            showView(holder.cardView)
                            val paymentsIntent = Intent(mContext, KaroOtherPickupMenuActivity::class.java)
                            mContext!!.startActivity(paymentsIntent)
                        }
                        Const.MenuType.PLANNING -> {
                            showView(holder.cardView)
                            val planningActivity = Intent(mContext, KaroPlanningMenuActivity::class.java)
                            mContext!!.startActivity(planningActivity)
                        }
                        Const.MenuType.LEDGER -> {
                            showView(holder.cardView)
                            val ledgerActivity = Intent(mContext, KaroLedgerMenuActivity::class.java)
                            mContext!!.startActivity(ledgerActivity)
                        }
                        Const.MenuType.MRF -> {
                            showView(holder.cardView)
                            val mrfActivity = Intent(mContext, KaroMrfPurchaseStakeholdersActivity::class.java)
                            mContext!!.startActivity(mrfActivity)

                        }
                        // MRF_INWARD and MRF_INWARD_POE open the same activity and differ only in
                        // the FROM value put inside the "SelObj" bundle. The receiving screen must
                        // therefore read FROM from that bundle, not from the intent extras.
                        Const.MenuType.MRF_INWARD -> {
                            showView(holder.cardView)
                            val mrfInwardIntent = Intent(mContext, KaroMrfPurchaseListTabActivity::class.java)
                            // A new bundle is built on every tap, so the FROM value added here
                            // does not carry over to later taps.
                            val bundle = KaroUtility.setBundle(mEntityObj)
                            bundle.putString(Const.IntentKeys.FROM, "MRF_INWARD")
                            mrfInwardIntent.putExtra("SelObj", bundle)
                            mContext!!.startActivity(mrfInwardIntent)
                        }
                        Const.MenuType.MRF_INWARD_POE -> {
                            showView(holder.cardView)
                            val mrfInwardPoeIntent = Intent(mContext, KaroMrfPurchaseListTabActivity::class.java)
                            val bundle = KaroUtility.setBundle(mEntityObj)
                            bundle.putString(Const.IntentKeys.FROM, "MRF_INWARD_POE")
                            mrfInwardPoeIntent.putExtra("SelObj", bundle)
                            mContext!!.startActivity(mrfInwardPoeIntent)

                        }
                        Const.MenuType.MRF_SORTING -> {
                            showView(holder.cardView)
                            val mrfSortIntent = Intent(mContext, KaroMrfSortedListActivity::class.java)
                            val bundle = KaroUtility.setBundle(mEntityObj)
                            bundle.putString(Const.IntentKeys.FROM, "MRF_SORT")
                            mrfSortIntent.putExtra("SelObj", bundle)
                            mContext!!.startActivity(mrfSortIntent)

                        }
                        // Operations and operations Poe share KaroMrfOpsListActivity and are told
                        // apart by "MRF_OPS" versus "MRF_OPS_POE" in the bundle.
                        Const.MenuType.MRF_OPERATION -> {
                            showView(holder.cardView)
                            val mrfOpsIntent = Intent(mContext, KaroMrfOpsListActivity::class.java)
                            val bundle = KaroUtility.setBundle(mEntityObj)
                            bundle.putString(Const.IntentKeys.FROM, "MRF_OPS")
                            mrfOpsIntent.putExtra("SelObj", bundle)
                            mContext!!.startActivity(mrfOpsIntent)

                        }
                        Const.MenuType.MRF_OPERATION_POE -> {
                            showView(holder.cardView)
                            val mrfOpsPoeIntent = Intent(mContext, KaroMrfOpsListActivity::class.java)
                            val bundle = KaroUtility.setBundle(mEntityObj)
                            bundle.putString(Const.IntentKeys.FROM, "MRF_OPS_POE")
                            mrfOpsPoeIntent.putExtra("SelObj", bundle)
                            mContext!!.startActivity(mrfOpsPoeIntent)

                        }
                        Const.MenuType.MRF_INVOICE -> {
                            showView(holder.cardView)
                            val mrfInvoiceIntent = Intent(mContext, KaroMrfInvoiceListActivity::class.java)
                            val bundle = KaroUtility.setBundle(mEntityObj)
                            bundle.putString(Const.IntentKeys.FROM, "MRF_INVOICE")
                            mrfInvoiceIntent.putExtra("SelObj", bundle)
                            mContext!!.startActivity(mrfInvoiceIntent)

                        }
                        // Attendance passes the entity bundle without a FROM value.
                        Const.MenuType.MRF_ATTENDANCE -> {
                            showView(holder.cardView)
                            val electircalAttendanceIntent = Intent(mContext, KaroMrfAttendanceActivity::class.java)
                            electircalAttendanceIntent.putExtra("SelObj", KaroUtility.setBundle(mEntityObj))
                            mContext!!.startActivity(electircalAttendanceIntent)

                        }
                        // Expenses also pass the entity bundle without a FROM value.
                        Const.MenuType.MRF_EXPENSES -> {
                            showView(holder.cardView)
                            val mrfExpenseIntent = Intent(mContext, KaroMrfExpenseListActivity::class.java)
                            mrfExpenseIntent.putExtra("SelObj", KaroUtility.setBundle(mEntityObj))
                            mContext!!.startActivity(mrfExpenseIntent)
                        }
                    }
                }
            } catch (e: Exception) {
                e.stackTrace
            }
        }
    }

    /**
     * Asks the base-class getEntityObj overload for the entity with mEntityID. Only the success
     * callback changes state, by replacing mEntityObj. On failure or no data, mEntityObj keeps its
     * previous value, which is the empty initial object if no success callback has run.
     */
    fun getEntityObj() {
        try {
            getEntityObj(mEntityID, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    // The cast assumes the success payload is a JSONObject.
                    mEntityObj = data as JSONObject
                }

                override fun onFail(data: Any) {

                }

                override fun onNoData(data: Any) {

                }
            })
        } catch (e: Exception) {
            e.stackTrace
        }
    }
}
