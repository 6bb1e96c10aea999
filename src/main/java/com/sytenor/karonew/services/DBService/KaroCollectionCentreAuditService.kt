package com.sytenor.karonew.services.DBService

import android.content.Context
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.URLUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler

/** Collection centre audits: URLUtility.CollectionCentreAudit. */
class KaroCollectionCentreAuditService(context: Context) : KaroBaseService(context) {

    companion object {
        val M_CC_AUDIT_LIST: String
            get() = Const.Cache.CacheMethodName.getGET_COLLECTION_CENTRE_AUDIT_LIST_BY_PAGE()
        val OBJ_CC_AUDIT: String
            get() = Const.Cache.SqliteObjectType.COLLECTION_CENTRE_AUDIT_LIST
    }

    /** Paginated audits. */
    fun getCollectionCentreAuditList(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.CollectionCentreAudit.getCollectionCentreAuditListByPage, params, handler, M_CC_AUDIT_LIST, OBJ_CC_AUDIT)
    }
}
