package com.sytenor.karonew.activities

import android.content.Intent
import android.os.Bundle
import androidx.cardview.widget.CardView
import com.sytenor.karonew.R

/*
This class shows the planning menu: allocation, logistic, recycle and financial planning and the
daily plan, each opened in its own host.
 */
class KaroPlanningMenuActivity : KaroHostActivity() {
    var mAllocation: CardView? = null
    var mLogistic: CardView? = null
    var mRecycle: CardView? = null
    var mFinancial: CardView? = null
    var mDailyPlan: CardView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            showToolbar(R.string.dashboard_planning_label, R.layout.activity_karo_planning_menu)

            //!< create all Cards Object
            mAllocation = findViewById(R.id.allocationPlanning)
            mLogistic = findViewById(R.id.logisticPlanning)
            mRecycle = findViewById(R.id.recyclePlanning)
            mFinancial = findViewById(R.id.financialPlanning)
            mDailyPlan = findViewById(R.id.dailyPlan)

            // The planning screens read no arguments, so every card starts its host without
            // extras.
            mAllocation!!.setOnClickListener {
                val i = Intent(this, KaroAllocationPlanningListActivity::class.java)
                startActivity(i)
            }
            mLogistic!!.setOnClickListener {
                val i = Intent(this, KaroLogisticPlanningListActivity::class.java)
                startActivity(i)
            }
            mRecycle!!.setOnClickListener {
                val i = Intent(this, KaroRecyclePlanningListActivity::class.java)
                startActivity(i)
            }
            mFinancial!!.setOnClickListener {
                val i = Intent(this, KaroFinancialPlanningListActivity::class.java)
                startActivity(i)
            }
            mDailyPlan!!.setOnClickListener {
                val i = Intent(this, KaroDailyPlanTabActivity::class.java)
                startActivity(i)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
