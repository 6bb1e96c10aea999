package com.sytenor.karonew.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroLedgerSellerListFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.interfaces.KaroIFragmentListener

/*
This class hosts KaroLedgerSellerListFragment, the ledger balances of sellers, recyclers or
logistic providers (opened from the ledger menu).
 */
class KaroLedgerSellerListActivity : KaroActivity(), KaroIFragmentListener {
    private lateinit var mFragmentManager: FragmentManager
    private lateinit var mFragment: KaroLedgerSellerListFragment
    private lateinit var mToolbar: Toolbar

    /**
     * Passes the "SelObj" bundle on as the fragment's arguments; its "From" (Const.Ledger SELLER,
     * RECYCLER or LSP) picks the ledger and the title. A missing extra leaves the fragment without
     * arguments and the plain ledger title.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            setContentView(R.layout.activity_toolbar_frame_layout)
            mToolbar = findViewById(R.id.toolbar)

            mFragmentManager = supportFragmentManager
            mFragment = KaroLedgerSellerListFragment()
            val receivedData: Bundle? = intent.getBundleExtra("SelObj")
            val isFrom = receivedData?.getString(Const.IntentKeys.FROM, "") ?: ""
            if (isFrom == Const.Ledger.SELLER) {
                setToolbar(mToolbar, this, R.string.activity_title_seller_ledger)
            } else if (isFrom == Const.Ledger.RECYCLER) {
                setToolbar(mToolbar, this, R.string.activity_title_recycler_ledger)
            } else if (isFrom == Const.Ledger.LSP) {
                setToolbar(mToolbar, this, R.string.activity_title_lsp_ledger)
            } else {
                setToolbar(mToolbar, this, R.string.dashboard_ledger_label)
            }
            mFragment.arguments = receivedData
            // Begin the transaction
            val ft: FragmentTransaction = mFragmentManager.beginTransaction()
            // Add the fragment to the container
            ft.add(R.id.frame, mFragment, "ListTag").commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Any fragment callback closes the screen with RESULT_OK and an empty Intent; data is not
     * read.
     */
    override fun onClick(data: Any) {
        try {
            setResult(RESULT_OK, Intent())
            finish()
        } catch (e: Exception) {
        }
    }

    override fun onBackPressed() {
        try {
            setResult(RESULT_CANCELED, Intent())
            finish()
        } catch (e: Exception) {
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
