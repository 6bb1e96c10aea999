package com.sytenor.karonew.helpers

/**
 * This is only a namespace. Its nested objects are reached as Const.MenuType, Const.MenuSubType
 * and Const.Cache without creating a Const instance, and the class itself holds no state.
 */
class Const {

    /**
     * This object has no members, so nothing can be referenced through it yet.
     */
    object MainType {
    }

    object SubType {


    }

    object MenuType {
        /**
         * These codes are declared var, so any code can reassign one at runtime, and the new value
         * then applies for the rest of the process. Code that compares against a field reads
         * whatever value it holds at that moment, not necessarily the literal written here.
         */
        var STAKEHOLDERS = "STKH"
        var USERS = "USR"
        var TARGETS = "TRGTS"
        var INVOICES = "INV"
        var CATEGORIES = "CATR"

        var COLLECTION_POINTS = "CLCTNPNTS"
        var COLLECTION_CENTRES = "CLCTNCNTRS"

        var PURCHASE = "PRCHS"
        var OTHERPURCHASE = "OTHRPRCHS"
        var BLK_PURCHASE = "BLKPRCHS"
        var RWA_PURCHASE = "RWAPRCHS"
        /**
         * The same name, PLANNING, exists in MenuSubType with a different code ("PLNNNG"). An
         * unqualified PLANNING depends on which object is imported, so always qualify it.
         */
        var PLANNING = "PLANNING"
        var VISITS = "VISITS"

        var KARO_MATERIALS = "MTRLS"
        var ASSIGN_LOGISTICS = "LGTCTRCKN"
        var LOGISTIC_TRACKING = "ASGNLGTCS"
        var PAYMENTS = "PMNTS"
        var ALLOCATION = "ALLCTN"

        var OP_TRACKING = "OPTRCKN"
        var PRESENCE = "PRESENCE"

        var LEDGER = "LEDGER"


        var MRF = "MRF"
        var MRF_PURCHASE = "MRF_PURHASE"
        var MRF_INWARD = "MRF_INWARD"
        var MRF_INWARD_POE = "MRF_INWARD_POE"
        var MRF_SORTING = "MRF_SORTING"
        var MRF_OPERATION = "MRF_OPERATION"
        var MRF_OPERATION_POE = "MRF_OPERATION_POE"
        var MRF_ATTENDANCE = "MRF_ATTENDANCE"
        var MRF_EXPENSES = "MRF_EXPENSES"
        var MRF_INVOICE = "MRF_INVOICE"


        var MRF_ROUTING = "MRF_INVOICE"
        var MRF_PICKUP_REQ = "MRF_INVOICE"
        var MRF_CONFIRM_PICKUP = "MRF_INVOICE"
        var INWARD_POE_UPDATE = "INVPOEUPDT"
        var WAREHOUSE_STOCK = "WRHSTK"
        var INWARD_MOVEMENT = "INVMVMNT"
        var OUTWARD_MOVEMENT = "OUTMVMNT"
        var POE_VERIFICATION = "POEVRFN"
        var INWARD_RETURN = "INWARD_RETURN"
        var SELLER_POE = "SLRPOE"
        var RECYCLER_POE = "RCPOE"
        var CUSTOMER_INVOICE = "CSTRINV"


        var SCHOOLS = "SCHLS"


        /***************************** program management *************************************/
        var AWARENESS = "AWARENESS"
        var TRGTPOC = "TRGTPOC"
        var LSPCOST = "LSPCOST"

        var WORKSHOP_ATTENDANCE = "WSAT"
        var EXERCISE = "EXRC"
        var EVELUATION = "EVLT"
        var PR_OUTREACH = "MEDIA"

        var CALENDAR = "CALNDR"

        var PROFILE = "PRL"

        var HELP = "HELP"

        var VAULT = "VAULT"

        var ALL_FILES = "ALLFILES"

        var TICKETING = "TICKETING"

        var LOGOUT = "LGT"

        //KARO track
        var TRK_LOCATION = "TRK_LOCATION"
    }

    /**
     * Sub-type codes form a separate set from MenuType. Some spellings resemble each other but are
     * not the same string, for example "PLNNNG" here and "PLANNING" there.
     */
    object MenuSubType {
        var ADD = "ADD"
        var OTHERADD = "OTHRADD"
        var ALLOCATED_PICKUP = "ALLPCKP"
        var BULKCONSUMER_ALLOCATED_PICKUP = "BLKCNSMRALLPCKP"
        var OTHER_PICKUP = "OTHRPCKP"
        var DRAFT = "DRFT"
        var REVISION = "RVSN"
        var AUDIT = "AUDT"
        var BULK_ROUTING = "BLKRTNG"
        var DIRECT = "DRCT"
        var PUBLISH = "PB"
        var APPROVAL = "APVL"
        var DESPATCH = "DSPTCH"
        var RECEIVE = "RCV"
        var TO_BE_SETTLED = "TBSTLD"
        var SETTLED = "STLD"
        var TDS = "TDS"
        var SRV_REQ = "SRCRQ"
        var CLOSE = "CLS"
        var OTHERSELLER_CLOSE = "OTHRSLRCLS"
        var TOBE_ALLOCATED = "TBALLTD"
        /**
         * This code differs from MenuType.PLANNING ("PLANNING"). The two constants are not
         * interchangeable even though they share a name.
         */
        var PLANNING = "PLNNNG"
        var CONTACT_DETAILS = "CNTCT"
        var CONFIRM = "CNFRM"
        var PUBLIC_AUDT = "PBLCAUDT"
        var ROUTE_AUDT = "RTAUDT"
        var VERIFICATION = "VRFCN"
        var REJECTION = "RJCN"
        var APPROVALREJECTION = "APRJ"
        var APPROVALHOLD = "APHLD"
        var OTHER = "OTHR"
        var INWARD = "INWRD"
        var POSTINWARD = "PSTINWRD"
        var FORWARD = "FRWRD"
        var PAYMENTTICKET = "PAYTCKT"
        var ISSUETICKET = "ISSTCKT"
        var TOBE_INWARDED = "TBINWRDD"
        var POSTPOEENTRY = "POSTPOEENTRY"
        var UPDATE = "UPDATE"
        var OUTWARD = "OUTWARD"
        var REQUEST4MOVEMENT = "REQUEST4MOVEMENT"
        var DISPOSAL = "DISPOSAL"
        var REQUEST_4_RETURN = "REQUEST4RETURN"

    }

    /**
     * Unlike the menu codes, these switches are val. They are fixed when the app is built and
     * cannot be toggled while it runs.
     */
    object Cache {
        val IS_TRANS_CACHE_ENABLE = true
        val IS_MASTER_CACHE_ENABLE = true

        object CacheMethodName {

            /**
             * Each lateinit String here is private to CacheMethodName. Reading one before it is
             * assigned throws UninitializedPropertyAccessException.
             */
            private lateinit var GET_RANDOM_KEY: String
            private lateinit var GET_ENTITY_LIST_BY_PAGE: String
            private lateinit var GET_ENTITY_LIST: String
            private lateinit var GET_SELLER_LIST: String
            private lateinit var GET_INVOICE_LIST: String
            private lateinit var GET_RECYCLER_RATE_LIST: String
            private lateinit var GET_USER_LIST_BY_PAGE: String
            private lateinit var COLLECTON_REPORT: String
            private lateinit var PRODUCER_DASHBOARD_SLIDER: String
            private lateinit var GET_EVENT_LIST: String
            private lateinit var GET_AWARENESS_LIST: String
            private lateinit var GET_AWARENESS_LIST_OBJ: String

            private lateinit var GET_EVENT_LIST_OBJ: String
            private lateinit var GET_PR_AND_OUTREACH_LIST: String
            private lateinit var GET_WORKSHOP_LIST: String
            private lateinit var GET_EXERCISE_LIST: String
            private lateinit var GET_EVALUATION_LIST: String
            private lateinit var GET_PRODUCER_TARGET_LIST: String
            private lateinit var GET_TARGET_LIST: String
            private lateinit var GET_TARGET_PARAMETER_LIST: String

            private lateinit var GET_PRIMARY_USER: String

            private lateinit var GET_ENTITY_BY_USER: String

            private lateinit var GET_CART_LIST: String

            private lateinit var GET_FILE: String

            private lateinit var GET_DOC_LIST: String
            private lateinit var GET_DOC_ACCESS_LIST: String
            private lateinit var GET_UPLOADED_FILE_LIST: String
            private lateinit var GET_ASSIGN_LOGISTIC_LIST: String
            private lateinit var GET_HO_LIST: String
            private lateinit var GET_INWARD_LIST: String
            private lateinit var GET_INWARD_DRAFT_LIST: String
            private lateinit var GET_WAREHOUSE_STOCK_LIST: String
            private lateinit var GET_WAREHOUSE_STOCK_ITEM_DETAIL: String
            private lateinit var GET_DRAFT_DATA: String
            private lateinit var GET_PRODUCER_TARGET_BY_INVOICE: String
            private lateinit var GET_USER_LIST_BY_ENTITY: String

            private lateinit var GET_VERIFICATION_LIST_BY_PAGE: String
            private lateinit var GET_VISIT_LIST_BY_PAGE: String
            private lateinit var GET_GIFT_ITEM_LIST: String
            private lateinit var GET_PAYMENT_LIST_BY_PAGE: String
            private lateinit var GET_COLLECTION_CENTRE_AUDIT_LIST_BY_PAGE: String

            private lateinit var GET_VAULT_RECENT_FILES: String
            private lateinit var GET_VAULT_FILES: String
            private lateinit var GET_VAULT_STARRED_FILES: String
            private lateinit var GET_VAULT_SHARED_FILES: String
            private lateinit var GET_DEBIT_CREDIT_DETAILS: String

            private lateinit var GET_TICKET_LIST: String

            private lateinit var GET_WORKFLOW_OBJ: String

            private lateinit var GET_LSP_COST_LIST: String

            private lateinit var GET_LEDGER_ENTITY_LIST: String
            private lateinit var GET_LEDGER_PAYMENT_LIST: String

            private lateinit var GET_BULK_CONSUMER_PICKUP_LIST: String
            private lateinit var GET_OTHER_PICKUP_ITEM_UPDATE_LIST: String
        }
    }

}
