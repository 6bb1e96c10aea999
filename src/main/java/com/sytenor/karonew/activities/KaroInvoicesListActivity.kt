package com.sytenor.karonew.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroMrfInvoiceListFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.interfaces.KaroIFragmentListener
import org.json.JSONObject

/*
This class hosts KaroMrfInvoiceListFragment in its non-MRF branch: the invoice list of the
signed-in entity.
 */
class KaroInvoicesListActivity : KaroActivity(), KaroIFragmentListener {
    private lateinit var mFragmentManager: FragmentManager
    private lateinit var mFragment: KaroMrfInvoiceListFragment
    private lateinit var mToolbar: Toolbar

    /**
     * The dashboard sends only a top-level "From" extra ("Invoice"). The fragment reads its
     * arguments as a "SelObj" JSON string plus FROM, so the arguments get an empty entity (no MRF,
     * hence an empty mrf_id) and the received "From".
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            setContentView(R.layout.activity_toolbar_frame_layout)
            mToolbar = findViewById(R.id.toolbar)
            setToolbar(mToolbar, this, R.string.dashboard_invoices_label)

            mFragmentManager = supportFragmentManager
            mFragment = KaroMrfInvoiceListFragment()
            val bundle = KaroUtility.setBundle(JSONObject())
            bundle.putString(Const.IntentKeys.FROM, intent.getStringExtra("From") ?: "")
            mFragment.arguments = bundle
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
