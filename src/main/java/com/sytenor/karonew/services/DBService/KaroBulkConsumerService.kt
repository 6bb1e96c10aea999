/*
 * Service for bulk consumer pickup invoices. The fetch posts params to the paginated invoice
 * endpoint and caches a non-empty answer under the invoice method name and object type. The
 * FromCache read gives that answer back.
 */
package com.sytenor.karonew.services.DBService

import android.content.Context
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.URLUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import org.json.JSONObject

/** Bulk consumer (other) pickups and their invoices: URLUtility.BulkConsumerPickup. */
class KaroBulkConsumerService(context: Context) : KaroBaseService(context) {

    companion object {
        val M_OTHER_PICKUP_INVOICE_LIST: String
            get() = Const.Cache.CacheMethodName.getGET_OTHER_PICKUP_INVOICE_LIST()
        val OBJ_OTHER_PICKUP_INVOICE: String
            get() = Const.Cache.SqliteObjectType.OTHER_PICKUP_INVOICE_LIST
    }

    fun getOtherPickupInvoiceListByPage(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.BulkConsumerPickup.otherPickupInvoiceListByPage, params, handler, M_OTHER_PICKUP_INVOICE_LIST, OBJ_OTHER_PICKUP_INVOICE)
    }

    fun getOtherPickupInvoiceListByPageFromCache(params: Any?, isPaginated: Boolean): JSONObject {
        // Returns an empty JSONObject when nothing was stored for these params or when the stored
        // answer is an array.
        return objFromCache(M_OTHER_PICKUP_INVOICE_LIST, params)
    }
}
