package com.sytenor.karonew.fragment

import com.sytenor.karonew.helpers.Const

/**
 * POE verifications of other-pickup invoices (transaction type Const.FileObject.BULKKAROINV), page
 * by page, as the outward list shows invoices: those assigned to the signed-in user
 * (Const.Verification.ASSIGNED_TO) or assigned by them (ASSIGNED_BY), as "From" says.
 */
class KaroPOEVerificationOtherOutwardFragment : KaroPOEVerificationOutwardFragment() {
    override val mStrTransactionType: String get() = Const.FileObject.BULKKAROINV
    override val mStrDetailKey: String get() = "detail"
    override val mStrDetailFrom: String get() = "OTHER_OUTWARD"
}
