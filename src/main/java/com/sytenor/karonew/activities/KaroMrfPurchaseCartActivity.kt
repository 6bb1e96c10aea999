/*
 * Shows the purchase cart by hosting a KaroMrfPurchaseCartFragment beneath a "Cart" toolbar, with
 * the intent's "SelObj" bundle as its arguments. The fragment listener's onClick is the only exit
 * that returns data. It copies the fragment's mCartModelArray into the result under "SelModel" and
 * chooses the result code from the callback payload. Back and up return RESULT_CANCELED with an
 * empty Intent, so the cart list is not sent back on those paths.
 */
package com.sytenor.karonew.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroMrfPurchaseCartFragment
import com.sytenor.karonew.interfaces.KaroIFragmentListener

class KaroMrfPurchaseCartActivity : KaroActivity(), KaroIFragmentListener {
    var mFragmentManager: FragmentManager? = null
    var mFragment: KaroMrfPurchaseCartFragment? = null
    var mToolbar: Toolbar? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            setContentView(R.layout.activity_toolbar_frame_layout)
            mToolbar = findViewById(R.id.toolbar)
            setToolbar(mToolbar!!, this, "Cart")
            mFragmentManager = supportFragmentManager
            // This local copy shadows the activity's intent property. A null "SelObj" extra just
            // leaves the fragment's arguments null.
            var intent = intent
            // Begin the transaction
            val ft = mFragmentManager!!.beginTransaction()
            mFragment = KaroMrfPurchaseCartFragment()
            mFragment!!.arguments = intent.getBundleExtra("SelObj")
            // Add the fragment to the container
            ft.add(R.id.frame, mFragment!!, "cartTag").commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(data: Any) {
        try {
            // Calling toString lets a payload of any type be compared. For example, "Success"
            // gives RESULT_OK, while "Failed" or any other text gives RESULT_CANCELED, and both
            // carry the cart list.
            var checkOut: String = data.toString()
            var sendIntent = Intent()
            // The list is only put when the fragment exists. If onCreate failed before creating
            // it, the result has no "SelModel" extra.
            mFragment?.let { sendIntent.putParcelableArrayListExtra("SelModel", it.mCartModelArray) }
            if (checkOut == "Success") {
                setResult(RESULT_OK, sendIntent)
            } else {
                setResult(RESULT_CANCELED, sendIntent)
            }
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
