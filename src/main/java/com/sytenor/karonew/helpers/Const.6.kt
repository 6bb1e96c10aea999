package com.sytenor.karonew.helpers

/**
 * The private constructor means Const can never be instantiated. It only serves as an enclosing
 * name, so the values are reached as Const.Cache.CacheMethodName and Const.Cache.SqliteObjectType.
 */
class Const private constructor(){
    /**
     * Cache is a nested class, not an inner one, so reaching its members needs no Const instance.
     * It holds no state of its own and only groups the two types below.
     */
    class Cache {
        class CacheMethodName{
            /**
             * A companion object has one instance per class, so every caller in the process shares
             * these values. The names above GET_BULK_CONSUMER_PICKUP_LIST keep a public setter.
             * Any code can overwrite them at any time, and every later reader sees the new value.
             */
            companion object {
                 /**
                  * Each name is lateinit with no initial value. Reading one before it has been
                  * assigned throws UninitializedPropertyAccessException rather than giving an
                  * empty string. Where a value may not be set yet, test it first with
                  * ::GET_INWARD_LIST.isInitialized. The type is non-null String, so null can never
                  * be stored.
                  */
                 lateinit var GET_INWARD_LIST: String

                 lateinit var GET_INWARD_DRAFT_LIST: String

                 lateinit var GET_WAREHOUSE_STOCK_LIST: String

                 lateinit var GET_WAREHOUSE_STOCK_ITEM_DETAIL: String
                lateinit var GET_DRAFT_DATA: String
                lateinit var GET_PRODUCER_TARGET_BY_INVOICE: String
                lateinit var GET_USER_LIST_BY_ENTITY: String

                lateinit var GET_VERIFICATION_LIST_BY_PAGE: String
                lateinit var GET_VISIT_LIST_BY_PAGE: String
                lateinit var GET_GIFT_ITEM_LIST: String
                lateinit var GET_PAYMENT_LIST_BY_PAGE: String
                lateinit var GET_COLLECTION_CENTRE_AUDIT_LIST_BY_PAGE: String
                lateinit var GET_VAULT_RECENT_FILES: String
                lateinit var GET_VAULT_FILES: String
                lateinit var GET_VAULT_STARRED_FILES: String
                lateinit var GET_VAULT_SHARED_FILES: String
                lateinit var GET_DEBIT_CREDIT_DETAILS: String
                lateinit var GET_TICKET_LIST: String
                lateinit var GET_WORKFLOW_OBJ: String
                lateinit var GET_LSP_COST_LIST: String
                lateinit var GET_LEDGER_ENTITY_LIST: String
                lateinit var GET_LEDGER_PAYMENT_LIST: String
                /**
                 * From here down, each name has a private setter. Code outside CacheMethodName and
                 * its companion can read these names but cannot assign them.
                 */
                lateinit var GET_BULK_CONSUMER_PICKUP_LIST: String
                    private set
                lateinit var GET_OTHER_PICKUP_ITEM_UPDATE_LIST: String
                    private set
                lateinit var GET_OTHER_PICKUP_INVOICE_PENDING_LIST: String
                    private set
                lateinit var GET_OTHER_PICKUP_INVOICE_LIST: String
                    private set

                lateinit var GET_COLLECTION_PLAN_MONTHLY: String
                    private set
                lateinit var GET_ALLOCATION_PLAN_MONTHLY: String
                    private set
                lateinit var GET_LSP_PLAN_MONTHLY: String
                    private set
                lateinit var GET_FINANCE_PLAN_MONTHLY: String
                    private set
                lateinit var GET_RECYCLER_PLAN_MONTHLY: String
                    private set

                lateinit var GET_COLLECTION_PLAN_LIST: String
                    private set
                lateinit var GET_ALLOCATION_PLAN_LIST: String
                    private set
                lateinit var GET_LSP_PLAN_LIST: String
                    private set
                lateinit var GET_FINANCE_PLAN_LIST: String
                    private set
                lateinit var GET_RECYCLER_PLAN_LIST: String
                    private set

                lateinit var GET_INWARD_ALLOCATION_LIST: String
                    private set
                lateinit var GET_OUTWARD_ALLOCATION_LIST: String
                    private set

                lateinit var GET_DAILY_PLAN_LIST: String
                    private set
                lateinit var GET_BILLS_RETURN_LIST: String
                    private set
                lateinit var GET_PURCHASE_RETURN_LIST: String
                    private set
                lateinit var GET_OBJECT_ACCESS: String
                /**
                 * The private set binds to the property just above it, whatever the indentation.
                 * So GET_OBJECT_ACCESS, and every name below it, can be assigned only from inside
                 * CacheMethodName and its companion.
                 */
                private set
                lateinit var GET_VERIFICATION_UPDATED_LIST: String
                private set
                lateinit var GET_MRF_GRN_LIST: String
                private set
                lateinit var GET_MRF_SORT_LIST: String
                private set
                lateinit var GET_MRF_OPS_LIST: String
                private set
                lateinit var GET_MRF_INVOICE_LIST: String
                private set
                lateinit var GET_MRF_ATTENDANCE_LIST: String
                private set
                lateinit var GET_MRF_EXPENSE_LIST: String
                private set
            }
        }



        /**
         * Being an object, SqliteObjectType is a single instance created on its first use. Its
         * fields are shared process-wide, just like the companion values above.
         */
        object SqliteObjectType {
                /**
                 * Every field in this object is private. Only code inside SqliteObjectType can
                 * read or assign them. They are lateinit too, so reading one before it is assigned
                 * throws UninitializedPropertyAccessException.
                 */
                private lateinit var MASTER:           String
                private lateinit var STATE:  String
                private lateinit var CITY:       String
                private lateinit var ENTITY:     String
                private lateinit var PR_OUTREACH:     String
                private lateinit var INVOICE:          String
                private lateinit var COLLECTION_REPORT:     String
                private lateinit var PRODUCER_DASHBOARD_SLIDER:    String
                private lateinit var USER:   String
                private lateinit var CATEGORY:   String
                private lateinit var MRF_CATEGORY:   String
                private lateinit var UOM: String
                private lateinit var MONTH:         String
                private lateinit var BANK:            String
                private lateinit var PARAMETER:          String
                private lateinit var FY:           String
                private lateinit var GIFT_ITEM:    String
                private lateinit var CALENDAR_EVENT:    String
                private lateinit var AWARENESS:          String
                private lateinit var WORKSHOP_LIST:          String
                private lateinit var EXERCISE_LIST: String
                private lateinit var EVALUATION_LIST: String
                private lateinit var EXERCISE: String
                private lateinit var PRODUCER_TARGET_LIST:          String
                private lateinit var TARGET_LIST:          String
                private lateinit var PRODUCER_TARGET_BY_INVOICE:          String
                private lateinit var CART: String
                private lateinit var FILE:          String
                private lateinit var ASSIGN_LOGISTIC:          String
                private lateinit var WAREHOUSE: String
                private lateinit var HANDOVER: String
                private lateinit var INWARD: String
                private lateinit var INWARD_DRAFT: String
                private lateinit var COMMENT:           String
                private lateinit var VERIFICATION:          String
                private lateinit var VERIFICATION_STATUS:          String
                private lateinit var EXERCISE_ACTIVITY:          String
                private lateinit var VISIT_LIST: String
                private lateinit var PAYMENT_LIST: String
                private lateinit var POE_CHECK_LIST : String
                private lateinit var COLLECTION_CENTRE_AUDIT_LIST: String
                private lateinit var RECYCLER_RATE:          String
                private lateinit var VAULT_RECENT_LIST:       String
                private lateinit var VAULT_FILES_LIST:          String
                private lateinit var VAULT_STARRED_FILES_LIST:          String
                private lateinit var VAULT_SHARED_FILES_LIST:          String
                private lateinit var DEBIT_CREDIT_DETAILS:          String
                private lateinit var STATUS:          String
                private lateinit var TAGS:          String
                private lateinit var TICKET_LIST:          String
                private lateinit var TICKET_TYPE:           String
                private lateinit var DEPARTMENT:          String
                private lateinit var WORKFLOW_OBJ:          String
                private lateinit var LSP_COST_LIST:          String
                private lateinit var LSP_COST_JOB_TYPE_LIST:          String
                private lateinit var LEDGER_ENTITY_LIST:          String
                private lateinit var LEDGER_PAYMENT_LIST:          String
                private lateinit var BULK_CONSUMER:          String
                private lateinit var OTHER_PICKUP_ITEM_UPDATE_LIST:          String
                private lateinit var OTHER_PICKUP_INVOICE_LIST:          String
                private lateinit var OTHER_PICKUP_INVOICE_PENDING_LIST:          String

                private lateinit var COLLECTION_PLAN_MONTHLY: String
                private lateinit var ALLOCATION_PLAN_MONTHLY: String
                private lateinit var LSP_PLAN_MONTHLY: String
                private lateinit var FINANCE_PLAN_MONTHLY: String
                private lateinit var RECYCLER_PLAN_MONTHLY: String

                private lateinit var COLLECTION_PLAN_LIST: String
                private lateinit var ALLOCATION_PLAN_LIST: String
                private lateinit var LSP_PLAN_LIST: String
                private lateinit var FINANCE_PLAN_LIST: String
                private lateinit var RECYCLER_PLAN_LIST: String

                private lateinit var INWARD_ALLOCATION_LIST: String
                private lateinit var OUTWARD_ALLOCATION_LIST: String
                private lateinit var DAILY_PLAN_LIST: String

                private lateinit var BILL_RETURN_LIST: String
                private lateinit var PURCHASE_RETURN_LIST: String
                private lateinit var OBJECT_ACCESS: String
                private lateinit var VERIFICATION_STAGE: String
                private lateinit var VERIFICATION_STAGE_UPDATED_LIST: String
                private lateinit var PAYMENT_OPTION: String
                private lateinit var GATE: String
                private lateinit var MRF_GRN: String
                private lateinit var MRF_SORT: String
                private lateinit var MRF_OPS: String
                private lateinit var MRF_EXPENSES: String
                private lateinit var MRF_ATTENDANCE: String
                private lateinit var MRF_INVOICE: String
                private lateinit var MRF_EXPENSE_CATEGORY: String
                private lateinit var MRF_EXPENSE_SUB_CATEGORY: String
        }

    }
}
