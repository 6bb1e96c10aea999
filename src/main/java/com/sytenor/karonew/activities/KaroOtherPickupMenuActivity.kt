/*
 * Inflates the other-pickup menu under its toolbar and wires three cards to their screens. The
 * bulk consumer and RWA lists open with plain intents; only the invoice card sends a "SelObj"
 * bundle. Binding and wiring share one try, so a missing card stops the wiring of every card after
 * it.
 */
package com.sytenor.karonew.activities

import android.content.Intent
import android.os.Bundle
import androidx.cardview.widget.CardView
import com.sytenor.karonew.R
import com.sytenor.karonew.helpers.Const

/*
This class shows the other-pickups menu: bulk consumers, RWAs and the other-pickup invoices.
 */
class KaroOtherPickupMenuActivity : KaroHostActivity() {
    var mBulkConsumer: CardView? = null
    var mRwa: CardView? = null
    var mInvoice: CardView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // showToolbar must run before findViewById, because it sets the layout that holds the
            // cards.
            showToolbar(R.string.activity_title_other_pickups, R.layout.activity_karo_other_pickup_menu)

            //!< create all Cards Object
            mBulkConsumer = findViewById(R.id.bulkConsumer)
            mRwa = findViewById(R.id.rwa)
            mInvoice = findViewById(R.id.otherPickupInvoice)

            mBulkConsumer!!.setOnClickListener {
                val i = Intent(this, KaroBulkConsumerListActivity::class.java)
                startActivity(i)
            }
            mRwa!!.setOnClickListener {
                val i = Intent(this, KaroRWAListActivity::class.java)
                startActivity(i)
            }
            mInvoice!!.setOnClickListener {
                val i = Intent(this, KaroOtherPickupInvoiceActivity::class.java)
                // FROM "1" marks the rows as invoiced, so a row opens its invoice detail.
                val bundle = Bundle()
                bundle.putString(Const.IntentKeys.FROM, "1")
                i.putExtra("SelObj", bundle)
                startActivity(i)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
