/*
 * Serves invoice lists through post with the INVOICE cache key and object type, and reads them
 * back with objFromCache under the same key. The debit/credit note is posted without any cache
 * key.
 */
package com.sytenor.karonew.services.DBService

import android.content.Context
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.URLUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import org.json.JSONObject

/** Invoices and debit/credit notes: URLUtility.Invoice. */
class KaroInvoiceService(context: Context) : KaroBaseService(context) {

    companion object {
        val M_INVOICE_LIST: String
            get() = Const.Cache.CacheMethodName.getGET_INVOICE_LIST()
        val OBJ_INVOICE: String
            get() = Const.Cache.SqliteObjectType.INVOICE
    }

    fun getInvoiceList(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.Invoice.invoiceList, params, handler, M_INVOICE_LIST, OBJ_INVOICE)
    }

    /**
     * Uses M_INVOICE_LIST, the key getInvoiceList posts with, so both must change together.
     */
    fun getInvoiceFromCache(params: Any?, isPaginated: Boolean): JSONObject {
        return objFromCache(M_INVOICE_LIST, params)
    }

    /** The debit/credit note (JSONObject) of an invoice. */
    fun getDebitCreditDetail(params: Any?, context: Context, handler: KaroIResponseHandler) {
        // No method key or object type is passed, unlike getInvoiceList.
        post(URLUtility.Invoice.getDebitCreditDetail, params, handler)
    }
}
