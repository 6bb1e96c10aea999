package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroMrfInvoiceListFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.KaroUtility
import org.json.JSONObject

/*
This class hosts KaroMrfInvoiceListFragment in its non-MRF branch: the invoice list of the
signed-in entity.
 */
class KaroInvoicesListActivity : KaroHostActivity() {
    /**
     * The dashboard sends only a top-level "From" extra ("Invoice"). The fragment reads its
     * arguments as a "SelObj" JSON string plus FROM, so the arguments get an empty entity (no MRF,
     * hence an empty mrf_id) and the received "From".
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            val bundle = KaroUtility.setBundle(JSONObject())
            bundle.putString(Const.IntentKeys.FROM, intent.getStringExtra("From") ?: "")
            hostFragment(KaroMrfInvoiceListFragment(), R.string.dashboard_invoices_label, "ListTag", bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
