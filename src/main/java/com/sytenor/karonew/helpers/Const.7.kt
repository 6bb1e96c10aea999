package com.sytenor.karonew.helpers

// The Cache holder and its SqliteObjectType object, which hold the object type keys
// used by the SQLite cache.
class Const {

    /**
     * Nested objects need no instance of Const, so callers reach these keys as
     * Const.Cache.SqliteObjectType.NAME.
     */
    object Cache{

        object SqliteObjectType {

            /**
             * Each value must stay unique across this object, or two object types would share one
             * cache key. Changing a value means rows already stored under the old string will no
             * longer match lookups.
             */
            public val MASTER = "MASTER"
            public val STATE = "STATE"
            public val CITY = "CITY"
            public val ENTITY = "ENTITY"
            public val PR_OUTREACH = "PR_OUTREACH"
            public val INVOICE = "INVOICE"
            public val COLLECTION_REPORT = "COLLECTION_REPORT"
            public var PRODUCER_DASHBOARD_SLIDER = "PRODUCER_DASHBOARD_SLIDER"
            public val USER = "USER"
            public val CATEGORY = "CATEGORY"
            public val MRF_CATEGORY = "MRF_CATEGORY"
            public val UOM = "UOM"
            public val MONTH = "MONTH"
            public val BANK = "BANK"
            public val PARAMETER = "PARAMETER"
            public val FY = "FY"
            public val GIFT_ITEM = "GIFT_ITEM"
            public val CALENDAR_EVENT = "CALENDAR_EVENT"
            public val AWARENESS = "AWARENESS"
            /**
             * The stored key is the string, not the constant name: this one is "WORKSHOP", without
             * the _LIST suffix, so a rename must keep the value.
             */
            public val WORKSHOP_LIST = "WORKSHOP"
            public val EXERCISE_LIST = "EXERCISE_LIST"
            public val EVALUATION_LIST = "EVALUATION_LIST"
            /**
             * EXERCISE and EXERCISE_LIST are separate keys, so a single exercise and the exercise
             * list are filed under different types.
             */
            public val EXERCISE = "EXERCISE"
            /**
             * Its value "PRODUCER_TARGET" has no _LIST suffix, unlike TARGET_LIST.
             */
            public val PRODUCER_TARGET_LIST = "PRODUCER_TARGET"
            public val TARGET_LIST = "TARGET_LIST"
            public val PRODUCER_TARGET_BY_INVOICE = "PRODUCER_TARGET_BY_INVOICE"
            /**
             * The key is "CARTITEM", which differs from the constant name.
             */
            public val CART = "CARTITEM"
            public val FILE = "FILE"
            public val ASSIGN_LOGISTIC = "ASSIGN_LOGISTIC"
            public val WAREHOUSE = "WAREHOUSE"
            public val HANDOVER = "HANDOVER"
            public val INWARD = "INWARD"
            public val INWARD_DRAFT = "INWARD_DRAFT"
            public val COMMENT = "COMMENT"
            public val VERIFICATION = "VERIFICATION"
            public val VERIFICATION_STATUS = "VERIFICATION_STATUS"
            public val EXERCISE_ACTIVITY = "EXERCISE_ACTIVITY"
            public val VISIT_LIST = "VISIT_LIST"
            public val PAYMENT_LIST = "PAYMENT_LIST"
            public val POE_CHECK_LIST = "POE_CHECK_LIST"
            public val COLLECTION_CENTRE_AUDIT_LIST = "COLLECTION_CENTRE_AUDIT_LIST"
            public val RECYCLER_RATE = "RECYCLER_RATE"
            public val VAULT_RECENT_LIST = "VAULT_RECENT_LIST"
            public val VAULT_FILES_LIST = "VAULT_FILES_LIST"
            public val VAULT_STARRED_FILES_LIST = "VAULT_STARRED_FILES_LIST"
            public val VAULT_SHARED_FILES_LIST = "VAULT_SHARED_FILES_LIST"
            public val DEBIT_CREDIT_DETAILS = "DEBIT_CREDIT_DETAILS"
            public val STATUS = "STATUS"
            public val TAGS = "TAGS"
            public val TICKET_LIST = "TICKET_LIST"
            public val TICKET_TYPE = "TICKET_TYPE"
            public val DEPARTMENT = "DEPARTMENT"
            public val WORKFLOW_OBJ = "WORKFLOW_OBJ"
            public val LSP_COST_LIST = "LSP_COST_LIST"
            /**
             * Its value "JOB_TYPE_LIST" has no LSP_COST prefix, so searching by value will not
             * find this constant name.
             */
            public val LSP_COST_JOB_TYPE_LIST = "JOB_TYPE_LIST"
            public val LEDGER_ENTITY_LIST = "LEDGER_ENTITY_LIST"
            public val LEDGER_PAYMENT_LIST = "LEDGER_PAYMENT_LIST"
            public val BULK_CONSUMER = "BULK_CONSUMER"
            public val OTHER_PICKUP_ITEM_UPDATE_LIST = "OTHER_PICKUP_ITEM_UPDATE_LIST"
            public val OTHER_PICKUP_INVOICE_LIST = "OTHER_PICKUP_INVOICE_LIST"
            public val OTHER_PICKUP_INVOICE_PENDING_LIST = "OTHER_PICKUP_INVOICE_PENDING_LIST"
            public val COLLECTION_PLAN_MONTHLY  = "COLLECTION_PLAN_MONTHLY"
            public val ALLOCATION_PLAN_MONTHLY  = "ALLOCATION_PLAN_MONTHLY"
            public val LSP_PLAN_MONTHLY  = "LSP_PLAN_MONTHLY"
            public val FINANCE_PLAN_MONTHLY  = "FINANCE_PLAN_MONTHLY"
            public val RECYCLER_PLAN_MONTHLY  = "RECYCLER_PLAN_MONTHLY"
            public val COLLECTION_PLAN_LIST  = "COLLECTION_PLAN_LIST"
            public val ALLOCATION_PLAN_LIST  = "ALLOCATION_PLAN_LIST"
            public val LSP_PLAN_LIST  = "LSP_PLAN_LIST"
            public val FINANCE_PLAN_LIST  = "FINANCE_PLAN_LIST"
            public val RECYCLER_PLAN_LIST  = "RECYCLER_PLAN_LIST"
            public val INWARD_ALLOCATION_LIST  = "INWARD_ALLOCATION_LIST"
            public val OUTWARD_ALLOCATION_LIST  = "OUTWARD_ALLOCATION_LIST"
            public val DAILY_PLAN_LIST  = "DAILY_PLAN_LIST"
            public val BILL_RETURN_LIST  = "BILL_RETURN_LIST"
            public val PURCHASE_RETURN_LIST  = "PURCHASE_RETURN_LIST"
            public val OBJECT_ACCESS  = "OBJECT_ACCESS"
            public val VERIFICATION_STAGE  = "VERIFICATION_STAGE"
            public val VERIFICATION_STAGE_UPDATED_LIST  = "VERIFICATION_STAGE_UPDATED_LIST"
            public val PAYMENT_OPTION  = "PAYMENT_OPTION"
            public val GATE  = "GATE"
            public val MRF_GRN  = "MRF_GRN"
            public val MRF_SORT  = "MRF_SORT"
            public val MRF_OPS  = "MRF_OPS"
            public val MRF_EXPENSES  = "MRF_EXPENSES"
            public val MRF_ATTENDANCE  = "MRF_ATTENDANCE"
            public val MRF_INVOICE  = "MRF_INVOICE"
            public val MRF_EXPENSE_CATEGORY  = "MRF_EXPENSE_CATEGORY"
            public val MRF_EXPENSE_SUB_CATEGORY  = "MRF_EXPENSE_SUB_CATEGORY"

        }

    }


}
