/*
 * Posts the caller's params to the paginated collection-centre audit URL and answers through the
 * handler. It passes no cache method key or object type, unlike the master services.
 */
package com.sytenor.karonew.services.DBService

import android.content.Context
import com.sytenor.karonew.helpers.URLUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler

/** Collection centre audits: URLUtility.CollectionCentreAudit. */
class KaroCollectionCentreAuditService(context: Context) : KaroBaseService(context) {

    /** Paginated audits. */
    fun getCollectionCentreAuditList(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.CollectionCentreAudit.getCollectionCentreAuditListByPage, params, handler)
    }
}
