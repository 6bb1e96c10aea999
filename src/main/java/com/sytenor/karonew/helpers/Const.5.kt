package com.sytenor.karonew.helpers

/**
 * Holds only nested objects; an instance of Const carries no state of its own.
 */
class Const {
    /**
     * Nested objects are singletons, reached as Const.Cache.CacheMethodName without creating a
     * Const instance.
     */
    object Cache {
        // Method names used as cache keys; each one can be replaced through its setter.
        object CacheMethodName {
            /**
             * lateinit lets each field be a non-null var with no initializer on its declaration;
             * the value comes from the init block below.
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
            private lateinit var GET_OTHER_PICKUP_INVOICE_PENDING_LIST: String
            private lateinit var GET_OTHER_PICKUP_INVOICE_LIST: String

            private lateinit var GET_COLLECTION_PLAN_MONTHLY: String

            private lateinit var GET_ALLOCATION_PLAN_MONTHLY: String

            private lateinit var GET_LSP_PLAN_MONTHLY: String
            private lateinit var GET_FINANCE_PLAN_MONTHLY: String

            private lateinit var GET_RECYCLER_PLAN_MONTHLY: String

            private lateinit var GET_COLLECTION_PLAN_LIST: String

            private lateinit var GET_ALLOCATION_PLAN_LIST: String

            private lateinit var GET_LSP_PLAN_LIST: String
            private lateinit var GET_FINANCE_PLAN_LIST: String

            private lateinit var GET_RECYCLER_PLAN_LIST: String
            private lateinit var GET_INWARD_ALLOCATION_LIST: String

            private lateinit var GET_OUTWARD_ALLOCATION_LIST: String

            private lateinit var GET_DAILY_PLAN_LIST: String
            private lateinit var GET_BILLS_RETURN_LIST: String
            private lateinit var GET_PURCHASE_RETURN_LIST: String

            private lateinit var GET_OBJECT_ACCESS: String
            private lateinit var GET_VERIFICATION_UPDATED_LIST: String

            private lateinit var GET_MRF_GRN_LIST: String
            private lateinit var GET_MRF_SORT_LIST: String
            private lateinit var GET_MRF_OPS_LIST: String
            private lateinit var GET_MRF_INVOICE_LIST: String
            private lateinit var GET_MRF_ATTENDANCE_LIST: String
            private lateinit var GET_MRF_EXPENSE_LIST: String

            /**
             * Runs once, when CacheMethodName is first touched, and the JVM completes class
             * initialization before another thread can use the object. Calling a setter also
             * triggers this block first, so the block can never overwrite a value set through a
             * setter. Every lateinit field above is assigned here, so no getter can throw
             * UninitializedPropertyAccessException. A field added above without a line here would
             * throw on its first read.
             */
            init {
                // As assigned in this block, no two fields hold the same string, so each field
                // maps to its own key. Spellings mix camelCase and snake_case and are compared as
                // exact strings, so a change of case or separator yields a different key.
                GET_ALLOCATION_PLAN_LIST = "getAllocationPlanList"
                GET_ALLOCATION_PLAN_MONTHLY = "getAllocationPlanMonthly"
                GET_BILLS_RETURN_LIST = "getBillsReturnListByPage"
                GET_BULK_CONSUMER_PICKUP_LIST = "getBulkConsumerPickupList"
                GET_COLLECTION_PLAN_LIST = "getCollectionPlanList"
                GET_COLLECTION_PLAN_MONTHLY = "getCollectionPlanMonthly"
                GET_DAILY_PLAN_LIST = "getDailyPlanList"
                GET_FINANCE_PLAN_LIST = "getFinancePlanList"
                GET_FINANCE_PLAN_MONTHLY = "getFinancePlanMonthly"
                GET_INWARD_ALLOCATION_LIST = "getInwardAllocationList"
                GET_LSP_PLAN_LIST = "getLSPPlanList"
                GET_LSP_PLAN_MONTHLY = "getLSPPlanMonthly"
                GET_MRF_ATTENDANCE_LIST = "getMRFAttendanceList"
                GET_MRF_EXPENSE_LIST = "getMRFExpenseList"
                GET_MRF_GRN_LIST = "getMRFGRNList"
                GET_MRF_INVOICE_LIST = "getMRFInvoiceList"
                GET_MRF_OPS_LIST = "getMRFOpsList"
                GET_MRF_SORT_LIST = "getMRFSortList"
                GET_OBJECT_ACCESS = "getObjectAccess"
                GET_OTHER_PICKUP_INVOICE_LIST = "getOtherPickupInvoiceList"
                GET_OTHER_PICKUP_INVOICE_PENDING_LIST = "getOtherPendingPickupInvoiceList"
                GET_OTHER_PICKUP_ITEM_UPDATE_LIST = "getOtherPickupItemUpdateList"
                GET_OUTWARD_ALLOCATION_LIST = "getOutwardAllocationList"
                GET_PURCHASE_RETURN_LIST = "getPurchaseReturnListByPage"
                GET_RECYCLER_PLAN_LIST = "getRecyclerPlanList"
                GET_RECYCLER_PLAN_MONTHLY = "getRecyclerPlanMonthly"
                GET_VERIFICATION_UPDATED_LIST = "getVerificationUpdatedList"
                GET_RANDOM_KEY = "getRandomKey"
                GET_ENTITY_LIST_BY_PAGE = "getEntityListByPage"
                GET_ENTITY_LIST = "getEntityList"
                GET_SELLER_LIST = "getSellerList"
                GET_INVOICE_LIST = "getInvoiceList"
                GET_RECYCLER_RATE_LIST = "getRecyclerRateList"
                GET_USER_LIST_BY_PAGE = "getUserListByPage"
                COLLECTON_REPORT = "collectionReport"
                PRODUCER_DASHBOARD_SLIDER = "producer_dashboard_slider"
                GET_EVENT_LIST = "getEventListByPage"
                GET_AWARENESS_LIST = "getAwarenessListByPage"
                GET_AWARENESS_LIST_OBJ = "getAwarenessLisObj"
                GET_EVENT_LIST_OBJ = "getEventListObject"
                GET_PR_AND_OUTREACH_LIST = "getMediaListByPage"
                GET_WORKSHOP_LIST = "getWorkshopListByPage"
                GET_EXERCISE_LIST = "getExerciseListByPage"
                GET_EVALUATION_LIST = "getEvaluationListByPage"
                GET_PRODUCER_TARGET_LIST = "getProducerTargetList"
                GET_TARGET_LIST = "getTargetList"
                GET_TARGET_PARAMETER_LIST = "getTargetParameterList"
                GET_PRIMARY_USER = "get_primary_user"
                GET_ENTITY_BY_USER = "get_entity_by_user"
                GET_CART_LIST = "get_cart_list"
                GET_FILE = "get_file"
                GET_DOC_LIST = "get_doc_list"
                GET_DOC_ACCESS_LIST = "get_doc_access_list"
                GET_UPLOADED_FILE_LIST = "get_uploaded_file_list"
                GET_ASSIGN_LOGISTIC_LIST = "getAssignLogisticListByPage"
                GET_HO_LIST = "getHandoverListByPage"
                GET_INWARD_LIST = "getInwardListByPage"
                GET_INWARD_DRAFT_LIST = "getInwardDraftListByPage"
                GET_WAREHOUSE_STOCK_LIST = "getWarehouseStockList"
                GET_WAREHOUSE_STOCK_ITEM_DETAIL = "getWarehouseStockItemDetail"
                GET_DRAFT_DATA = "getDraftData"
                GET_PRODUCER_TARGET_BY_INVOICE = "getProducerTargetByInvoice"
                GET_USER_LIST_BY_ENTITY = "getUserListByEntity"
                GET_VERIFICATION_LIST_BY_PAGE = "getVerificationListByPage"
                GET_VISIT_LIST_BY_PAGE = "getVisitListByPage"
                GET_GIFT_ITEM_LIST = "getGiftItemList"
                GET_PAYMENT_LIST_BY_PAGE = "getPaymentListByPage"
                GET_COLLECTION_CENTRE_AUDIT_LIST_BY_PAGE = "getCollectionCentreAuditList"
                GET_VAULT_RECENT_FILES = "getVaultRecentFiles"
                GET_VAULT_FILES = "getVaultFiles"
                GET_VAULT_STARRED_FILES = "getVaultStarredFiles"
                GET_VAULT_SHARED_FILES = "getVaultSharedFiles"
                GET_DEBIT_CREDIT_DETAILS = "getDebitCreditDetail"
                GET_TICKET_LIST = "getTicketList"
                GET_WORKFLOW_OBJ = "getWorkFlowObject"
                GET_LSP_COST_LIST = "getLspCostList"
                GET_LEDGER_ENTITY_LIST = "getLedgerEntityList"
                GET_LEDGER_PAYMENT_LIST = "getLedgerPaymentList"
                // This second run of assignments gives fields already set above the very same
                // strings. The later assignment is the one that stays, so a value changed only in
                // the earlier run is overwritten here before any getter can see it.
                GET_BULK_CONSUMER_PICKUP_LIST = "getBulkConsumerPickupList"
                GET_OTHER_PICKUP_ITEM_UPDATE_LIST = "getOtherPickupItemUpdateList"
                GET_OTHER_PICKUP_INVOICE_PENDING_LIST = "getOtherPendingPickupInvoiceList"
                GET_OTHER_PICKUP_INVOICE_LIST = "getOtherPickupInvoiceList"
                GET_COLLECTION_PLAN_MONTHLY = "getCollectionPlanMonthly"
                GET_ALLOCATION_PLAN_MONTHLY = "getAllocationPlanMonthly"
                GET_LSP_PLAN_MONTHLY = "getLSPPlanMonthly"
                GET_FINANCE_PLAN_MONTHLY = "getFinancePlanMonthly"
                GET_RECYCLER_PLAN_MONTHLY = "getRecyclerPlanMonthly"
                GET_COLLECTION_PLAN_LIST = "getCollectionPlanList"
                GET_ALLOCATION_PLAN_LIST = "getAllocationPlanList"
                GET_LSP_PLAN_LIST = "getLSPPlanList"
                GET_FINANCE_PLAN_LIST = "getFinancePlanList"
                GET_RECYCLER_PLAN_LIST = "getRecyclerPlanList"
                GET_INWARD_ALLOCATION_LIST = "getInwardAllocationList"
                GET_OUTWARD_ALLOCATION_LIST = "getOutwardAllocationList"
                GET_DAILY_PLAN_LIST = "getDailyPlanList"
                GET_BILLS_RETURN_LIST = "getBillsReturnListByPage"
                GET_PURCHASE_RETURN_LIST = "getPurchaseReturnListByPage"
                GET_OBJECT_ACCESS = "getObjectAccess"
                GET_VERIFICATION_UPDATED_LIST = "getVerificationUpdatedList"
                GET_MRF_GRN_LIST = "getMRFGRNList"
                GET_MRF_SORT_LIST = "getMRFSortList"
                GET_MRF_OPS_LIST = "getMRFOpsList"
                GET_MRF_INVOICE_LIST = "getMRFInvoiceList"
                GET_MRF_ATTENDANCE_LIST = "getMRFAttendanceList"
                GET_MRF_EXPENSE_LIST = "getMRFExpenseList"
            }

            /**
             * The fields are private, so Kotlin generates no JVM accessors for them, and these
             * explicit get/set functions are the only way in from outside. If a field were made
             * public, Kotlin would generate an accessor with this same JVM signature, and the two
             * would clash.
             */
            fun getGET_RANDOM_KEY(): String {
                return GET_RANDOM_KEY
            }

            /**
             * The parameter shadows the field of the same name, so the assignment is qualified
             * with CacheMethodName to reach the field. An unqualified assignment would target the
             * read-only parameter and not compile. Any string is accepted, including one another
             * field already holds. The new value is seen by every later reader in the process
             * until it is set again. It lasts only for the life of the process, because the init
             * block assigns the original again on the next start.
             */
            fun setGET_RANDOM_KEY(GET_RANDOM_KEY: String) {
                CacheMethodName.GET_RANDOM_KEY = GET_RANDOM_KEY
            }

            fun getGET_ENTITY_LIST_BY_PAGE(): String {
                return GET_ENTITY_LIST_BY_PAGE
            }

            fun setGET_ENTITY_LIST_BY_PAGE(GET_ENTITY_LIST_BY_PAGE: String) {
                CacheMethodName.GET_ENTITY_LIST_BY_PAGE = GET_ENTITY_LIST_BY_PAGE
            }

            fun getGET_ENTITY_LIST(): String {
                return GET_ENTITY_LIST
            }

            fun setGET_ENTITY_LIST(GET_ENTITY_LIST: String) {
                CacheMethodName.GET_ENTITY_LIST = GET_ENTITY_LIST
            }

            fun getGET_SELLER_LIST(): String {
                return GET_SELLER_LIST
            }

            fun setGET_SELLER_LIST(GET_SELLER_LIST: String) {
                CacheMethodName.GET_SELLER_LIST = GET_SELLER_LIST
            }

            fun getGET_INVOICE_LIST(): String {
                return GET_INVOICE_LIST
            }

            fun setGET_INVOICE_LIST(GET_INVOICE_LIST: String) {
                CacheMethodName.GET_INVOICE_LIST = GET_INVOICE_LIST
            }

            fun getGET_RECYCLER_RATE_LIST(): String {
                return GET_RECYCLER_RATE_LIST
            }

            fun setGET_RECYCLER_RATE_LIST(GET_RECYCLER_RATE_LIST: String) {
                CacheMethodName.GET_RECYCLER_RATE_LIST = GET_RECYCLER_RATE_LIST
            }

            fun getGET_USER_LIST_BY_PAGE(): String {
                return GET_USER_LIST_BY_PAGE
            }

            fun setGET_USER_LIST_BY_PAGE(GET_USER_LIST_BY_PAGE: String) {
                CacheMethodName.GET_USER_LIST_BY_PAGE = GET_USER_LIST_BY_PAGE
            }

            fun getCOLLECTON_REPORT(): String {
                return COLLECTON_REPORT
            }

            fun setCOLLECTON_REPORT(COLLECTON_REPORT: String) {
                CacheMethodName.COLLECTON_REPORT = COLLECTON_REPORT
            }

            fun getPRODUCER_DASHBOARD_SLIDER(): String {
                return PRODUCER_DASHBOARD_SLIDER
            }

            fun setPRODUCER_DASHBOARD_SLIDER(PRODUCER_DASHBOARD_SLIDER: String) {
                CacheMethodName.PRODUCER_DASHBOARD_SLIDER = PRODUCER_DASHBOARD_SLIDER
            }

            fun getGET_EVENT_LIST(): String {
                return GET_EVENT_LIST
            }

            fun setGET_EVENT_LIST(GET_EVENT_LIST: String) {
                CacheMethodName.GET_EVENT_LIST = GET_EVENT_LIST
            }

            fun getGET_AWARENESS_LIST(): String {
                return GET_AWARENESS_LIST
            }

            fun setGET_AWARENESS_LIST(GET_AWARENESS_LIST: String) {
                CacheMethodName.GET_AWARENESS_LIST = GET_AWARENESS_LIST
            }

            fun getGET_AWARENESS_LIST_OBJ(): String {
                return GET_AWARENESS_LIST_OBJ
            }

            fun setGET_AWARENESS_LIST_OBJ(GET_AWARENESS_LIST_OBJ: String) {
                CacheMethodName.GET_AWARENESS_LIST_OBJ = GET_AWARENESS_LIST_OBJ
            }

            fun getGET_EVENT_LIST_OBJ(): String {
                return GET_EVENT_LIST_OBJ
            }

            fun setGET_EVENT_LIST_OBJ(GET_EVENT_LIST_OBJ: String) {
                CacheMethodName.GET_EVENT_LIST_OBJ = GET_EVENT_LIST_OBJ
            }

            fun getGET_PR_AND_OUTREACH_LIST(): String {
                return GET_PR_AND_OUTREACH_LIST
            }

            fun setGET_PR_AND_OUTREACH_LIST(GET_PR_AND_OUTREACH_LIST: String) {
                CacheMethodName.GET_PR_AND_OUTREACH_LIST = GET_PR_AND_OUTREACH_LIST
            }

            fun getGET_WORKSHOP_LIST(): String {
                return GET_WORKSHOP_LIST
            }

            fun setGET_WORKSHOP_LIST(GET_WORKSHOP_LIST: String) {
                CacheMethodName.GET_WORKSHOP_LIST = GET_WORKSHOP_LIST
            }

            fun getGET_EXERCISE_LIST(): String {
                return GET_EXERCISE_LIST
            }

            fun setGET_EXERCISE_LIST(GET_EXERCISE_LIST: String) {
                CacheMethodName.GET_EXERCISE_LIST = GET_EXERCISE_LIST
            }

            fun getGET_EVALUATION_LIST(): String {
                return GET_EVALUATION_LIST
            }

            fun setGET_EVALUATION_LIST(GET_EVALUATION_LIST: String) {
                CacheMethodName.GET_EVALUATION_LIST = GET_EVALUATION_LIST
            }

            fun getGET_PRODUCER_TARGET_LIST(): String {
                return GET_PRODUCER_TARGET_LIST
            }

            fun setGET_PRODUCER_TARGET_LIST(GET_PRODUCER_TARGET_LIST: String) {
                CacheMethodName.GET_PRODUCER_TARGET_LIST = GET_PRODUCER_TARGET_LIST
            }

            fun getGET_TARGET_LIST(): String {
                return GET_TARGET_LIST
            }

            fun setGET_TARGET_LIST(GET_TARGET_LIST: String) {
                CacheMethodName.GET_TARGET_LIST = GET_TARGET_LIST
            }

            fun getGET_TARGET_PARAMETER_LIST(): String {
                return GET_TARGET_PARAMETER_LIST
            }

            fun setGET_TARGET_PARAMETER_LIST(GET_TARGET_PARAMETER_LIST: String) {
                CacheMethodName.GET_TARGET_PARAMETER_LIST = GET_TARGET_PARAMETER_LIST
            }

            fun getGET_PRIMARY_USER(): String {
                return GET_PRIMARY_USER
            }

            fun setGET_PRIMARY_USER(GET_PRIMARY_USER: String) {
                CacheMethodName.GET_PRIMARY_USER = GET_PRIMARY_USER
            }

            fun getGET_ENTITY_BY_USER(): String {
                return GET_ENTITY_BY_USER
            }

            fun setGET_ENTITY_BY_USER(GET_ENTITY_BY_USER: String) {
                CacheMethodName.GET_ENTITY_BY_USER = GET_ENTITY_BY_USER
            }

            fun getGET_CART_LIST(): String {
                return GET_CART_LIST
            }

            fun setGET_CART_LIST(GET_CART_LIST: String) {
                CacheMethodName.GET_CART_LIST = GET_CART_LIST
            }

            fun getGET_FILE(): String {
                return GET_FILE
            }

            fun setGET_FILE(GET_FILE: String) {
                CacheMethodName.GET_FILE = GET_FILE
            }

            fun getGET_DOC_LIST(): String {
                return GET_DOC_LIST
            }

            fun setGET_DOC_LIST(GET_DOC_LIST: String) {
                CacheMethodName.GET_DOC_LIST = GET_DOC_LIST
            }

            fun getGET_DOC_ACCESS_LIST(): String {
                return GET_DOC_ACCESS_LIST
            }

            fun setGET_DOC_ACCESS_LIST(GET_DOC_ACCESS_LIST: String) {
                CacheMethodName.GET_DOC_ACCESS_LIST = GET_DOC_ACCESS_LIST
            }

            fun getGET_UPLOADED_FILE_LIST(): String {
                return GET_UPLOADED_FILE_LIST
            }

            fun setGET_UPLOADED_FILE_LIST(GET_UPLOADED_FILE_LIST: String) {
                CacheMethodName.GET_UPLOADED_FILE_LIST = GET_UPLOADED_FILE_LIST
            }

            fun getGET_ASSIGN_LOGISTIC_LIST(): String {
                return GET_ASSIGN_LOGISTIC_LIST
            }

            fun setGET_ASSIGN_LOGISTIC_LIST(GET_ASSIGN_LOGISTIC_LIST: String) {
                CacheMethodName.GET_ASSIGN_LOGISTIC_LIST = GET_ASSIGN_LOGISTIC_LIST
            }

            fun getGET_HO_LIST(): String {
                return GET_HO_LIST
            }

            fun setGET_HO_LIST(GET_HO_LIST: String) {
                CacheMethodName.GET_HO_LIST = GET_HO_LIST
            }

            fun getGET_INWARD_LIST(): String {
                return GET_INWARD_LIST
            }
        }
    }
}
