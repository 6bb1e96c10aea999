package com.sytenor.karonew.helpers

/**
 * Every value is a var, so reassigning one changes it process-wide.
 */
object Const {
    object BulkConsumerInvoice {
        var DRAFT = "DRAFT"
        /**
         * COMMITTED holds "COMMIT", not its own name.
         */
        var COMMITTED = "COMMIT"
    }
    object Handover {
        var PENDING = "PENDING"
        var PICKED = "PICKED"
    }
    object OutwardMovement {
        /**
         * PENDING holds "CREATED" and UPDATED holds "RECEIVED", so compare against these fields
         * rather than the constant names.
         */
        var PENDING = "CREATED"
        var UPDATED = "RECEIVED"
    }

    object InwardReturn {
        var PURCHASE = "PURCHASE"
        var RETURN = "RETURN"
    }

    object Verification {
        var ASSIGNED_TO = "TO"
        var ASSIGNED_BY = "BY"
    }

    object Ledger {
        var SELLER = "SELLER"
        var LSP = "LSP"
        var RECYCLER = "RECYCLER"
    }

    object DailyPlan {
        var INWARD = "INWARD"
        var OUTWARD = "OUTWARD"
    }
    object Target {
        var COMPANY_TARGET = "CT"
        var EP_TARGET = "EPT"
        var EMPLOYEES_TARGET = "ET"
        var PRODUCER_TARGET = "PT"
        var EPS_TARGET = "EPST"
    }
    object Payment {
        var PAID = "PAID"
        var PENDING = "PENDING"
    }
    object EntityType{
        var KARO="ENTKARO"
        var EWASTE_PICKER="ENTWP"
        var GOVT_BODY="ENTGOV"
        var REPAIR_SHOP="ENTRSO"
        var AGGREGATOR="ENTAGG"
        var BULK_CONSUMER="ENTBC"
        var ULB = "ENTULB"
        var RWA = "ENTRWA"
        var SCHOOL = "ENTSCHOOL"
        var EP = "ENTNGO"
        var EP_SCHOOL = "ENTNGOSCHOOL"
        var RECYCLER = "ENTRECYCLER"
        var PRODUCER = "ENTPRODUCER"
        var MEDIA = "ENTMP"
        var MARKETING = "ENTMPRP"
        var PCB = "ENTPCB"
        var LOGISTIC = "ENTLOG"
        var COLLCETION_POINT = "ENTCOLPOINT"
        var COLLCETION_CENTRE = "ENTCOLCENTRE"
        /**
         * SELLER is the only entity code without the "ENT" prefix.
         */
        var SELLER = "SELLER"
        var MRF = "ENTMRF"
    }
}
