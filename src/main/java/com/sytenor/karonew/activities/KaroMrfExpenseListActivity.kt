package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroMrfExpenseListFragment

/*
This class hosts KaroMrfExpenseListFragment, the expense list of an MRF.
 */
class KaroMrfExpenseListActivity : KaroHostActivity() {
    /**
     * Passes the "SelObj" bundle on as the fragment's arguments ("SelObj" JSON of the MRF entity);
     * a missing extra leaves the fragment without arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroMrfExpenseListFragment(), R.string.mrf_menu_expenses, "ListTag")
    }
}
