package com.sytenor.karonew.activities

import android.content.Intent
import android.os.Bundle
import androidx.cardview.widget.CardView
import com.sytenor.karonew.R
import com.sytenor.karonew.helpers.Const

/*
This class shows the ledger menu: the seller, recycler and logistic provider ledgers, each a
KaroLedgerSellerListActivity with its own From.
 */
class KaroLedgerMenuActivity : KaroHostActivity() {
    var mSeller: CardView? = null
    var mRecycler: CardView? = null
    var mLsp: CardView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            showToolbar(R.string.dashboard_ledger_label, R.layout.activity_karo_ledger_menu)

            //!< create all Cards Object
            mSeller = findViewById(R.id.sellerLedger)
            mRecycler = findViewById(R.id.recyclerLedger)
            mLsp = findViewById(R.id.lspLedger)

            mSeller!!.setOnClickListener {
                openLedger(Const.Ledger.SELLER)
            }
            mRecycler!!.setOnClickListener {
                openLedger(Const.Ledger.RECYCLER)
            }
            mLsp!!.setOnClickListener {
                openLedger(Const.Ledger.LSP)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The ledger list reads the ledger type as FROM from its arguments, which its host takes from
     * the "SelObj" bundle.
     */
    fun openLedger(strFrom: String) {
        try {
            val i = Intent(this, KaroLedgerSellerListActivity::class.java)
            val bundle = Bundle()
            bundle.putString(Const.IntentKeys.FROM, strFrom)
            i.putExtra("SelObj", bundle)
            startActivity(i)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
