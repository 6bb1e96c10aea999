package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroMrfExpenseAddFragment

/*
This class hosts KaroMrfExpenseAddFragment, the new-expense form of an MRF.
 */
class KaroMrfExpenseAddActivity : KaroHostActivity() {
    /**
     * Passes the "SelObj" bundle on as the fragment's arguments (the expense list's own arguments,
     * "SelObj" JSON of the MRF entity); a missing extra leaves the fragment without arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroMrfExpenseAddFragment(), R.string.activity_title_add_expense, "AddTag")
    }
}
