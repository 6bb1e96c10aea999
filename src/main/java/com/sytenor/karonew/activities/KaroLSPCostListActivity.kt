package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R

/*
This class is the LSP cost list screen: the toolbar with its title.
 */
class KaroLSPCostListActivity : KaroHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showToolbar(R.string.dashboard_lsp_cost_label)
    }
}
