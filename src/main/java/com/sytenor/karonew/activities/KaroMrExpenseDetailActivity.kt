package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroMrExpenseDetailFragment

/*
This class hosts KaroMrExpenseDetailFragment, the detail of an MRF expense.
 */
class KaroMrExpenseDetailActivity : KaroHostActivity() {
    /**
     * Passes the "SelObj" bundle on as the fragment's arguments ("SelObj" JSON of the expense); a
     * missing extra leaves the fragment without arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroMrExpenseDetailFragment(), R.string.activity_title_expense_detail, "DetailTag")
    }
}
