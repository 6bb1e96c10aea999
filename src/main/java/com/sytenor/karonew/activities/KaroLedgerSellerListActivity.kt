package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroLedgerSellerListFragment
import com.sytenor.karonew.helpers.Const

/*
This class hosts KaroLedgerSellerListFragment, the ledger balances of sellers, recyclers or
logistic providers (opened from the ledger menu).
 */
class KaroLedgerSellerListActivity : KaroHostActivity() {
    /**
     * Passes the "SelObj" bundle on as the fragment's arguments; its "From" (Const.Ledger SELLER,
     * RECYCLER or LSP) picks the ledger and the title. A missing extra leaves the fragment without
     * arguments and the plain ledger title.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val receivedData: Bundle? = intent.getBundleExtra("SelObj")
        val isFrom = receivedData?.getString(Const.IntentKeys.FROM, "") ?: ""
        val titleRes = when (isFrom) {
            Const.Ledger.SELLER -> R.string.activity_title_seller_ledger
            Const.Ledger.RECYCLER -> R.string.activity_title_recycler_ledger
            Const.Ledger.LSP -> R.string.activity_title_lsp_ledger
            else -> R.string.dashboard_ledger_label
        }
        hostFragment(KaroLedgerSellerListFragment(), titleRes, "ListTag", receivedData)
    }
}
