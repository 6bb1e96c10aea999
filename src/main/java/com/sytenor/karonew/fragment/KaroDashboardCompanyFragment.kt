/*
 * Builds a three-column grid of dashboard tiles chosen by the logged-in user's entity type and,
 * for the KARO type, by role checks. onCreateView reads the entity type from KaroAppController,
 * clears mMenuArr and calls one menu builder. Each builder appends JSONObjects made by getObj with
 * Name, Img and Type keys. The filled array goes to KaroProducerCompanyAdapter, which binds each
 * object to a card and, on click, opens an activity chosen by its Type string. The builders and
 * the adapter share mMenuArr, so the builders must finish before the adapter is created.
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
import com.sytenor.karonew.activities.KaroAddEditProducerTargetActivity
import com.sytenor.karonew.activities.KaroEcoSystemMapActivity
import com.sytenor.karonew.activities.KaroSchoolTargetActivity
import com.sytenor.karonew.activities.KaroStakeholdersActivity
import com.sytenor.karonew.activities.KaroTargetTabActivity
import com.sytenor.karonew.activities.KaroTrackLocationActivity
import com.sytenor.karonew.activities.KaroUsersActivity
import com.sytenor.karonew.activities.KaroVisitListActivity
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.helpers.Const.EntityType
import com.sytenor.karonew.helpers.Const.MenuType
import com.sytenor.karonew.helpers.Const.ROLES

import org.json.JSONArray
import org.json.JSONObject

class KaroDashboardCompanyFragment : KaroUIBindBaseFragment() {
    /**
     * Tile descriptors in display order: the first entry is the top-left tile, and later entries
     * fill each row of three left to right.
     */
    var mMenuArr = JSONArray()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_karo_producer_company, container, false)
        // If anything below throws, the trace is printed and the inflated view is still returned,
        // possibly with no adapter and so an empty grid.
        try {
            val mGrid = view.findViewById<RecyclerView>(R.id.mainGrid)
            // Three columns means, for example, that karoMenu with all six roles allowed gives two
            // full rows, while prodMenu's three tiles fill a single row.
            mGrid.layoutManager = GridLayoutManager(
                mContext, 3
            )
            // Build the dashboard menu for the logged-in user's entity type
            val loggedInUserType = KaroAppController.getInstance().loggedInUserEntityType
            // The builders only append, so without this reset a second onCreateView on the same
            // fragment instance would show every tile twice.
            mMenuArr = JSONArray()
            // Only the first matching branch runs. BULK_CONSUMER, AGGREGATOR, ULB, EP,
            // EWASTE_PICKER, REPAIR_SHOP and RWA all share sellerMenu. Any type not named here
            // falls to defaultMenu, which is where its COLLCETION_CENTRE check applies.
            if (loggedInUserType == EntityType.KARO) karoMenu() else if (loggedInUserType == EntityType.PRODUCER) prodMenu() else if (loggedInUserType == EntityType.LOGISTIC) logisticMenu() else if (loggedInUserType == EntityType.RECYCLER) recyclerMenu() else if (loggedInUserType == EntityType.EP_SCHOOL) epSchoolMenu() else if (loggedInUserType == EntityType.BULK_CONSUMER || loggedInUserType == EntityType.AGGREGATOR || loggedInUserType == EntityType.ULB || loggedInUserType == EntityType.EP || loggedInUserType == EntityType.EWASTE_PICKER || loggedInUserType == EntityType.REPAIR_SHOP || loggedInUserType == EntityType.RWA) sellerMenu() else if (loggedInUserType == EntityType.SCHOOL) schoolMenu() else defaultMenu()
            val karoProducerCompanyAdapter = KaroProducerCompanyAdapter(mMenuArr)
            mGrid.adapter = karoProducerCompanyAdapter
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return view
    }

    /**
     * Always adds Users. A Track location tile is added only for COLLCETION_CENTRE users who pass
     * showMenu for TRACK_LOCATION.
     */
    fun defaultMenu() {
        mMenuArr.put(
            getObj(
                resources.getString(R.string.dashboard_user_label),
                R.drawable.user_menu,
                MenuType.USERS
            )
        )
        if (KaroAppController.getInstance().loggedInUserEntityType.equals(EntityType.COLLCETION_CENTRE)) {
            if (showMenu(ROLES.TRACK_LOCATION)) mMenuArr.put(
                getObj(
                    resources.getString(R.string.dashboard_track_location_label),
                    R.drawable.presence_menu,
                    MenuType.TRK_LOCATION
                )
            )
        }
    }

    /**
     * In this builder every tile depends on a showMenu role check, so the grid can hold anything
     * from zero to six tiles. The order stays fixed: Stakeholders, Users, Targets, Visits,
     * Presence, Track location.
     */
    fun karoMenu() {
        if (showMenu(ROLES.STAKEHOLDER)) mMenuArr.put(
            getObj(
                resources.getString(R.string.dashboard_stakeholders_label),
                R.drawable.stakeholders_menu,
                MenuType.STAKEHOLDERS
            )
        )
        if (showMenu(ROLES.USER)) mMenuArr.put(
            getObj(
                resources.getString(R.string.dashboard_user_label),
                R.drawable.user_menu,
                MenuType.USERS
            )
        )
        if (showMenu(ROLES.TARGET)) mMenuArr.put(
            getObj(
                resources.getString(R.string.dashboard_targets_label),
                R.drawable.targets_menu,
                MenuType.TARGETS
            )
        )
        if (showMenu(ROLES.VISIT)) mMenuArr.put(
            getObj(
                resources.getString(R.string.dashboard_visits_label),
                R.drawable.visits_menu,
                MenuType.VISITS
            )
        )
        if (showMenu(ROLES.PRESENCE)) mMenuArr.put(
            getObj(
                resources.getString(R.string.dashboard_presence_label),
                R.drawable.presence_menu,
                MenuType.PRESENCE
            )
        )
        // Shares the presence_menu icon with the Presence tile. Its Type differs, so a click opens
        // KaroTrackLocationActivity instead of the map.
        if (showMenu(ROLES.TRACK_LOCATION)) mMenuArr.put(
            getObj(
                resources.getString(R.string.dashboard_track_location_label),
                R.drawable.presence_menu,
                MenuType.TRK_LOCATION
            )
        )
    }

    /**
     * Adds three tiles with no role checks: Stakeholders, Users and Targets.
     */
    fun prodMenu() {
        mMenuArr.put(
            getObj(
                resources.getString(R.string.dashboard_stakeholders_label),
                R.drawable.stakeholders_menu,
                MenuType.STAKEHOLDERS
            )
        )
        mMenuArr.put(
            getObj(
                resources.getString(R.string.dashboard_user_label),
                R.drawable.user_menu,
                MenuType.USERS
            )
        )
        mMenuArr.put(
            getObj(
                resources.getString(R.string.dashboard_targets_label),
                R.drawable.targets_menu,
                MenuType.TARGETS
            )
        )
    }

    /**
     * Adds a single Users tile with no role check.
     */
    fun logisticMenu() {
        mMenuArr.put(
            getObj(
                resources.getString(R.string.dashboard_user_label),
                R.drawable.user_menu,
                MenuType.USERS
            )
        )
    }

    /**
     * Same single Users tile as logisticMenu.
     */
    fun recyclerMenu() {
        mMenuArr.put(
            getObj(
                resources.getString(R.string.dashboard_user_label),
                R.drawable.user_menu,
                MenuType.USERS
            )
        )
    }

    /**
     * Adds Stakeholders, Users and Visits with no role checks. In onCreateView the EP entity type
     * goes to sellerMenu, not here.
     */
    fun epMenu() {
        mMenuArr.put(
            getObj(
                resources.getString(R.string.dashboard_stakeholders_label),
                R.drawable.stakeholders_menu,
                MenuType.STAKEHOLDERS
            )
        )
        mMenuArr.put(
            getObj(
                resources.getString(R.string.dashboard_user_label),
                R.drawable.user_menu,
                MenuType.USERS
            )
        )
        mMenuArr.put(
            getObj(
                resources.getString(R.string.dashboard_visits_label),
                R.drawable.visits_menu,
                MenuType.VISITS
            )
        )
    }

    /**
     * Adds the same three tiles as epMenu, for EP_SCHOOL users.
     */
    fun epSchoolMenu() {
        mMenuArr.put(
            getObj(
                resources.getString(R.string.dashboard_stakeholders_label),
                R.drawable.stakeholders_menu,
                MenuType.STAKEHOLDERS
            )
        )
        mMenuArr.put(
            getObj(
                resources.getString(R.string.dashboard_user_label),
                R.drawable.user_menu,
                MenuType.USERS
            )
        )
        mMenuArr.put(
            getObj(
                resources.getString(R.string.dashboard_visits_label),
                R.drawable.visits_menu,
                MenuType.VISITS
            )
        )
    }

    /**
     * Handles the seven entity types grouped in onCreateView's chain and adds one Users tile.
     */
    fun sellerMenu() {
        mMenuArr.put(
            getObj(
                resources.getString(R.string.dashboard_user_label),
                R.drawable.user_menu,
                MenuType.USERS
            )
        )
    }

    /**
     * Adds one Users tile. School users reach Targets only through the isSchoolLoggedIn branch in
     * the click handler, and that branch needs a Targets tile from another builder.
     */
    fun schoolMenu() {
        mMenuArr.put(
            getObj(
                resources.getString(R.string.dashboard_user_label),
                R.drawable.user_menu,
                MenuType.USERS
            )
        )
    }

    /**
     * The key strings here must match the ones read in onBindViewHolder. If one side is renamed,
     * optString gives an empty name and optInt gives 0 for the image, with no exception.
     */
    fun getObj(strName: String, img: Int, type: String): JSONObject {
        val `object` = JSONObject()
        `object`.put("Name", strName)
        `object`.put("Img", img)
        `object`.put("Type", type)
        return `object`
    }

    /**
     * An inner class, so it can use the fragment's mContext and showView. It reads the array it
     * was given and does not copy it.
     */
    inner class KaroProducerCompanyAdapter(val array: JSONArray) :
        RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(view: ViewGroup, viewType: Int): ViewHolder {
            val v = LayoutInflater.from(view.context)
                .inflate(R.layout.template_dashboard_cardview, view, false)
            return ViewHolder(v)
        }

        override fun getItemCount(): Int {
            // The tile count equals the number of entries the builders appended.
            return array.length()
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                // optJSONObject returns null for a missing or non-object entry. The next line
                // would then throw, the catch below would swallow it, and the card would keep
                // whatever it showed before.
                val o = array.optJSONObject(position)
                holder.txtName.text = o.optString("Name")
                holder.image.setImageResource(o.optInt("Img"))
                // The type is captured into the click lambda at bind time. Setting a new listener
                // on every bind keeps a recycled card from keeping its previous tile's action.
                val type = o.optString("Type")
                // The listener runs later, outside this try block, so exceptions thrown on click
                // are not caught here.
                holder.itemView.setOnClickListener {
                    // Any Type string that matches none of the branches below makes the click do
                    // nothing.
                    if (type == MenuType.STAKEHOLDERS) {
                        showView(holder.cardView)
                        mContext!!.startActivity(
                            Intent(
                                mContext, KaroStakeholdersActivity::class.java
                            )
                        )
                    } else if (type == MenuType.TARGETS) {
                        showView(holder.cardView)
                        // The producer check comes first, so if both login flags are true the
                        // producer target screen opens. If neither is true, the tabbed target
                        // activity opens.
                        if (KaroAppController.getInstance().isProducerLoggedIn) {
                            mContext!!.startActivity(
                                Intent(
                                    mContext, KaroAddEditProducerTargetActivity::class.java
                                )
                            )
                        } else if (KaroAppController.getInstance().isSchoolLoggedIn) {
                            mContext!!.startActivity(
                                Intent(
                                    mContext, KaroSchoolTargetActivity::class.java
                                )
                            )
                        } else mContext!!.startActivity(
                            Intent(
                                mContext, KaroTargetTabActivity::class.java
                            )
                        )
                    } else if (type == MenuType.USERS) {
                        showView(holder.cardView)
                        mContext!!.startActivity(
                            Intent(
                                mContext, KaroUsersActivity::class.java
                            )
                        )
                    } else if (type == MenuType.PRESENCE) {
                        // The Presence tile opens the ecosystem map activity.
                        showView(holder.cardView)
                        mContext!!.startActivity(
                            Intent(
                                mContext, KaroEcoSystemMapActivity::class.java
                            )
                        )
                    } else if (type == MenuType.VISITS) {
                        showView(holder.cardView)
                        mContext!!.startActivity(
                            Intent(
                                mContext, KaroVisitListActivity::class.java
                            )
                        )
                    } else if (type == MenuType.TRK_LOCATION) {
                        showView(holder.cardView)
                        mContext!!.startActivity(
                            Intent(
                                mContext, KaroTrackLocationActivity::class.java
                            )
                        )
                    }
                }
            } catch (e: Exception) {
                e.stackTrace
            }
        }

    }

    /**
     * Looks up the card's views once per inflated layout, so the name, icon and lay ids must exist
     * in template_dashboard_cardview. cardView is the view passed to showView when a tile is
     * clicked.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var txtName: KaroTextView = v.findViewById(R.id.name)
        var image: ImageView = v.findViewById(R.id.icon)
        var cardView = v.findViewById<CardView>(R.id.lay)
    }
}
