/*
 * Builds the full addresses of a backend's REST endpoints by joining the shared base in
 * Const.karo_URL with relative paths, grouped into nested singleton objects by feature area. It
 * also has helpers that form-encode key/value pairs into a query string. A caller reads a field
 * such as URLUtility.User.getUserByID, and may pass it with a parameter map to
 * QueryParams.getQueryParameters to get a complete request address. Every nested object builds all
 * of its strings together when it is first touched, so the base in effect at that moment is fixed
 * into them. Nothing here performs network calls; it only produces strings.
 */
package com.sytenor.karonew.helpers

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * Defined all URLs with end point
 */
class URLUtility {
    /**
     * Each nested object is a JVM singleton initialized on the first access to any of its members,
     * and Const.karo_URL is read only then. A later change to the base does not reach strings
     * already built. Every field is a var on a single shared instance, so a reassignment is seen
     * by every later reader in the process.
     */
    object Authenticate{
        /**
         * Concatenation adds no separator, so the value is exactly the base followed by this path:
         * a base "B/" gives "B/main/authentication/authenticate".
         */
        var authenticate = Const.karo_URL + "main/authentication/authenticate"
        var objectAccess =  Const.karo_URL+"main/user-role/get-object-access"
    }
    /**
     * Lookup and master-list endpoints drawn from both the masters/ and main/ path families.
     * Reading any one field initializes all of them at once.
     */
    object Common{
        var getStatesList =  Const.karo_URL+"masters/state/getlist"
        var getStates =  Const.karo_URL+"masters/state/get"
        var getLookUp =  Const.karo_URL+"masters/lookup/getlist"
        var getCityList =  Const.karo_URL+"masters/city/getlist"
        var getCityListByState =  Const.karo_URL+"masters/city/get-list-by-state"
        var getUOMList =  Const.karo_URL+"masters/uom/getlist"
        var getMonthList =  Const.karo_URL+"masters/month/getlist"
        var getFYList =  Const.karo_URL+"masters/fy/get-list"
        var getActivityList =  Const.karo_URL+"masters/activity/get-list"
        var getActivityListByExercise =  Const.karo_URL+"masters/activity/get-list-object"
        var getExerciseList =  Const.karo_URL+"masters/exercise/get-list"
        var getBankList =  Const.karo_URL+"masters/bank/getlist"
        /**
         * Holds the same path as Target.getParameterList, but the two are separate vars, so
         * reassigning one leaves the other unchanged.
         */
        var getTargetParameterList =  Const.karo_URL+"main/target-parameters/get-list"
        var getStatusList =  Const.karo_URL+"masters/status/get-list"
        var getTagsList =  Const.karo_URL+"main/tags/get-list"
        var getTicketTypeList =  Const.karo_URL+"main/ticket-type/get-list"
        var getDepartmentList =  Const.karo_URL+"masters/department/get-list"
        var getGateList =  Const.karo_URL+"main/mrf-gates/get-list"
    }
    /**
     * The four fields resolve to only three distinct addresses, because two share one path.
     */
    object Category{
        var getCategoryList =  Const.karo_URL+"masters/category/getlist"
        var getSubCategoryList =  Const.karo_URL+"masters/category/child-get-list"
        var getAllParentCategoryList =  Const.karo_URL+"masters/category/parent-get-list"
        /**
         * Identical to getSubCategoryList; a change to the path must be made in both fields to
         * keep them in step.
         */
        var getAllSubCategoryList =  Const.karo_URL+"masters/category/child-get-list"
    }
    /**
     * Entity lookups; the plain "get" path receives any identifying values through a query string
     * built by QueryParams.
     */
    object Entity{
        var getEntityListByPage =  Const.karo_URL+"main/entity/get-list-object-page"
        var getEntitiesList= Const.karo_URL+"main/entity/get-list-object"
        var getSellerList = Const.karo_URL+"main/entity/get-entities-for-purchase"
        var getUpdatedEntities = Const.karo_URL+"main/entity/get-updated-entities"
        /**
         * Joined with parameters, e.g. getQueryParameters(getEntityByID, hashMapOf("id" to "7"))
         * returns the base + "main/entity/get?id=7".
         */
        var getEntityByID = Const.karo_URL+"main/entity/get"
        var getEntityPresence = Const.karo_URL+"main/entity/get-entity-presence"
    }
    /**
     * The fields span four server resources (invoice, recycler-grn, recycler-rate, dbcrnote), so
     * the group name does not name a single path prefix.
     */
    object Invoice{
        var invoiceList =  Const.karo_URL+"main/invoice/get-list-object-page"
        var addRecyclerGRN = Const.karo_URL+"main/recycler-grn/add"
        var getRecyclerRate = Const.karo_URL+"main/recycler-rate/get-list-object"
        var getDebitCreditDetail = Const.karo_URL+"main/dbcrnote/get-object"

    }
    /**
     * Favourite handling uses the vault-favorite resource and recent files use file-view, so these
     * fields do not all share the vault/ prefix.
     */
    object Vault{
        /**
         * Shares the main/file-view resource with addFileView, which posts to the same prefix with
         * "add".
         */
        var getVaultRecentFileList =  Const.karo_URL+"main/file-view/get-list-object"
        var getVaultFileList =  Const.karo_URL+"main/vault/get-list-object"
        var getVaultStarredFileList =  Const.karo_URL+"main/vault-favorite/get-list-object-page"
        var getVaultSharedFileList =  Const.karo_URL+"main/vault/get-shared"
        var getFolderFilesList =  Const.karo_URL+"main/file-folder/get-list"
        var addToFavourite =  Const.karo_URL+"main/vault-favorite/add"
        var removeFromFavourite = Const.karo_URL+"main/vault-favorite/delete"
        var updateVault = Const.karo_URL+"main/vault/update"
        var deleteVault = Const.karo_URL+"main/vault/delete"
        var addFileView = Const.karo_URL+"main/file-view/add"


    }
    /**
     * Cart endpoints; the pickup request field here duplicates one in PickupReq.
     */
    object Cart{
        var cartAdd =  Const.karo_URL+"main/cart/add"
        /**
         * Same string as PickupReq.pickUpReqAdd; the two fields are independent copies, so editing
         * one leaves the other unchanged.
         */
        var risePickUpReq = Const.karo_URL+"main/pickup-request/add"
    }

    object PickupReq{
        var pickUpReqAdd =  Const.karo_URL+"main/pickup-request/add"
        var pickUpReqList = Const.karo_URL+"main/pickup-request/get-list-object-page"
    }

    /**
     * Mostly main/user paths, with a few that target the entity, authentication and user-tracking
     * resources.
     */
    object User{
        var profilePhoto =  Const.karo_URL+"main/user/upload"
        var getListByPage =  Const.karo_URL+"main/user/get-list-object-page"
        var getListByEntity =  Const.karo_URL+"main/user/get-users-by-entity"
        var getUserListByParent =  Const.karo_URL+"/main/user/get-users-by-parent-id"
        var add =  Const.karo_URL+"main/user/add"
        var update =  Const.karo_URL+"main/user/update"
        var delete =  Const.karo_URL+"main/user/delete"
        var getUpdatedUsers =  Const.karo_URL+"main/user/get-updated-users"
        var getUserByID =  Const.karo_URL+"main/user/get"
        var getPrimaryUser =  Const.karo_URL+"main/user/get-primary-user"
        /**
         * Placed under User but addresses the entity resource, returning the entity tied to a user
         * according to its path.
         */
        var getEntityByUser =  Const.karo_URL+"main/entity/get-entity-for-user"
        var updatePassword =  Const.karo_URL+"main/user/change-pwd"
        /**
         * Goes through the authentication resource rather than main/user, alongside
         * Authenticate.authenticate.
         */
        var forgotPassword =  Const.karo_URL+"main/authentication/forgot-pwd"
        var addTrackLocation =  Const.karo_URL+"main/user-tracking/add"
        var getTrackLocation =  Const.karo_URL+"main/user-tracking/get-list-object-page"
    }
    /**
     * Report endpoints, grouped by report; the field names shorten or differ from the final path
     * segment, e.g. media maps to media-publication.
     */
    object Dashboard{
        var collection =  Const.karo_URL+"main/internal-report/collection"
        var entity =  Const.karo_URL+"main/internal-report/entity"
        var producerTarget =  Const.karo_URL+"main/internal-report/producer-target"
        var workshop =  Const.karo_URL+"main/internal-report/workshop"
        var exercise =  Const.karo_URL+"main/internal-report/exercise"
        var awarness =  Const.karo_URL+"main/internal-report/awareness"
        var media =  Const.karo_URL+"main/internal-report/media-publication"
        var recycled =  Const.karo_URL+"main/internal-report/recycled"
        var allocationReport =  Const.karo_URL+"main/internal-report/allocation-report"
        var collectionPresenceReport =  Const.karo_URL+"main/internal-report/collection-presence"
        var awarenessPresence =  Const.karo_URL+"main/internal-report/awareness-presence"
        var schoolProgramPresence =  Const.karo_URL+"main/internal-report/school-program-presence"
        var vendorCollectionReport =  Const.karo_URL+"main/internal-report/vendor-collection-report"
        var lspMovementReport =  Const.karo_URL+"main/internal-report/lsp-movement-report"
        var billsVsPaymentReport =  Const.karo_URL+"internal-report/bills-vs-payment-report"
    }
    /**
     * eventsList and eventsListObj share the calendar-event resource and differ only in the final
     * segment.
     */
    object Calendar{
        var eventsList =  Const.karo_URL+"main/calendar-event/calendar-events"
        var eventsListObj =  Const.karo_URL+"main/calendar-event/get-list-object"
        var addEvent =  Const.karo_URL+"main/calendar-event/add"
        var updateEvent =  Const.karo_URL+"main/calendar-event/update"
        var deleteEvent =  Const.karo_URL+"main/calendar-event/delete"
    }
    /**
     * The update and delete fields pair with add on the same awareness-program resource; the
     * calendar variant comes from get-awareness-calendar.
     */
    object Awareness{
        var awarenessList =  Const.karo_URL+"main/awareness-program/get-list-object-page"
        var awarenessListObj =  Const.karo_URL+"main/awareness-program/get-awareness-calendar"
        var addAwarness =  Const.karo_URL+"main/awareness-program/add"
        var updateAwarness =  Const.karo_URL+"main/awareness-program/update"
        var deleteAwarness =  Const.karo_URL+"main/awareness-program/delete"
    }
    object Media{
        var getMediaListByPage =  Const.karo_URL+"main/media-publication/get-list-object-page"
        var addMedia =  Const.karo_URL+"main/media-publication/add"
        var updateMedia =  Const.karo_URL+"main/media-publication/update"
        var deleteMedia =  Const.karo_URL+"main/media-publication/delete"
    }
    object Workshop{
        var getWorkshopListByPage =  Const.karo_URL+"main/workshop/get-list-object-page"
        var addWorkshop =  Const.karo_URL+"main/workshop/add"
        var updateWorkshop =  Const.karo_URL+"main/workshop/update"
        var deleteWorkshop =  Const.karo_URL+"main/workshop/delete"
        /**
         * The attendance count is read from the workshop resource itself, not from a separate
         * attendance path.
         */
        var workshopCount =  Const.karo_URL+"main/workshop/get-attendance-count"
    }
    object Exercise{
        var getExerciseListByPage =  Const.karo_URL+"main/school-exercise/get-list-object-page"
        var addExercise =  Const.karo_URL+"main/school-exercise/add"
        var updateExercise =  Const.karo_URL+"main/school-exercise/update"
        var deleteExercise =  Const.karo_URL+"main/school-exercise/delete"
        var getExerciseListObj =  Const.karo_URL+"main/school-exercise/get-list-object"
    }
    object Evaluation{
        var getEvaluationListByPage =  Const.karo_URL+"main/school-evaluation/get-list-object-page"
        var addEvaluation =  Const.karo_URL+"main/school-evaluation/add"
        var updateEvaluation =  Const.karo_URL+"main/school-evaluation/update"
        var deleteEvaluation =  Const.karo_URL+"main/school-evaluation/delete"
        var getEvaluationListObj =  Const.karo_URL+"main/school-evaluation/get-list-object"
    }
    /**
     * Besides producer-target CRUD, this group borrows paths from invoice, target-parameters and
     * internal-report.
     */
    object Target{
        var getTargetList=  Const.karo_URL+"main/target/get-list-object"
        var getProducerTargetList=  Const.karo_URL+"main/producer-target/get-list-object"
        /**
         * Served by the invoice resource even though it belongs to the Target group.
         */
        var getProducerTargetByInvoice =  Const.karo_URL+"main/invoice/get-producers-with-target"
        var addProducerTarget =  Const.karo_URL+"main/producer-target/add"
        var updateProducerTarget =  Const.karo_URL+"main/producer-target/update"
        var deleteProducerTarget =  Const.karo_URL+"main/producer-target/delete"
        var getParameterList =  Const.karo_URL+"main/target-parameters/get-list"
        var targetVsCollected =  Const.karo_URL+"main/internal-report/target-vs-collected-report"
        var targetVsRecycled =  Const.karo_URL+"main/internal-report/target-vs-recycled-report"
        var targetVsAllocated =  Const.karo_URL+"main/internal-report/target-vs-allocated-report"
    }
    /**
     * Generic file operations; the POE fields map to commit-all and validate-poe rather than to
     * names containing "poe" in every case.
     */
    object File{
        var uploadFile =  Const.karo_URL+"main/file/upload"
        var deleteFile =  Const.karo_URL+"main/file/delete"
        var getFile =  Const.karo_URL+"main/file/get"
        var getDocList =  Const.karo_URL+"main/file/get-document-list-multiple"
        var getDocAccessList =  Const.karo_URL+"main/file/get-object-document-access"
        var getUploadedDocList =  Const.karo_URL+"main/file/get-list"
        /**
         * Named addPOE but posts to the file resource's commit-all path.
         */
        var addPOE =  Const.karo_URL+"main/file/commit-all"
        var checkPOE =  Const.karo_URL+"main/file/validate-poe"
    }
    /**
     * Reads the checklist definitions from main/checklist and the stored answers from
     * main/checklist-update.
     */
    object POECheckList{
        var getCheckList =  Const.karo_URL+"main/checklist/get-list-object"
        var getAddedCheckList =  Const.karo_URL+"main/checklist-update/get-list-object"
        var addCheckList =  Const.karo_URL+"main/checklist-update/add"
        var updateCheckList =  Const.karo_URL+"main/checklist-update/update"
    }
    object Comment{
        var poeComments =  Const.karo_URL+"main/comment-master/get-list-object"
        var getComment =  Const.karo_URL+"main/comment/get-list-object"
        var addComment =  Const.karo_URL+"main/comment/add"
        var updateComment =  Const.karo_URL+"main/comment/update"
        var deleteComment =  Const.karo_URL+"main/comment/delete"
    }
    /**
     * Stock reads come from warehouse and whstock-total, while draft CRUD goes to invoice-draft.
     */
    object Warehouse{
        var getWarehouseList =  Const.karo_URL+"main/warehouse/get-list-object"
        var getWarehouseStockList =  Const.karo_URL+"main/warehouse/get-warehouse-with-stock"
        var getWarehouseStockItemDetail =  Const.karo_URL+"main/whstock-total/get-list-object"
        var getPreInvStock =  Const.karo_URL+"main/whstock-total/get-stock-with-bills"
        var getDraftData =  Const.karo_URL+"main/invoice-draft/get-object"
        var addDraftData =  Const.karo_URL+"main/invoice-draft/add"
        var updateDraftData =  Const.karo_URL+"main/invoice-draft/update"
        var deleteDraftData =  Const.karo_URL+"main/invoice-draft/delete"
    }
    /**
     * All three target main/pickup-request; the direct variant adds one more path segment after
     * assign-logistic.
     */
    object AssignLogistic{
        var addAssignLogistic =  Const.karo_URL+"main/pickup-request/assign-logistic"
        var rejectAssignLogistic =  Const.karo_URL+"main/pickup-request/reject"
        var addAssignLogisticDirect =  Const.karo_URL+"main/pickup-request/assign-logistic/direct"
    }
    /**
     * Spans pickup-request, item-handover, whgrn, inward-draft, seller-bill, purchase-return and
     * invoice-draft.
     */
    object Handover{
        /**
         * The handover list is read from the pickup-request resource, not from item-handover.
         */
        var handoverListByPage =  Const.karo_URL+"main/pickup-request/handover"
        var addHanover =  Const.karo_URL+"main/item-handover/add"
        var updateHanover =  Const.karo_URL+"main/item-handover/update"
        var inwardListByPage =  Const.karo_URL+"main/item-handover/get-list-object-page"
        var addWHGRN =  Const.karo_URL+"main/whgrn/add"
        var updateWHGRN =  Const.karo_URL+"main/whgrn/update"
        /**
         * Deletes through the inward-draft resource, the same one used by addInwardDraft and
         * updateInwardDraft.
         */
        var deleteDraft =  Const.karo_URL+"main/inward-draft/delete"
        var addInwardDraft =  Const.karo_URL+"main/inward-draft/add"
        var updateInwardDraft =  Const.karo_URL+"main/inward-draft/update"
        var inwardDraftList =  Const.karo_URL+"main/inward-draft/get-list-object-page"
        var getBillsForReturnList =  Const.karo_URL+"main/seller-bill/get-bills-for-returns"
        var getPurchaseReturnList =  Const.karo_URL+"main/purchase-return/get-list-object-page"
        var addReturn =  Const.karo_URL+"main/purchase-return/add"
        var updateCommittedInvoice =  Const.karo_URL+"main/invoice-draft/update-commited"
    }
    /**
     * Every path here belongs to the other-pickup, other-pickup-invoice or other-pickup-allocation
     * resources.
     */
    object BulkConsumerPickup{
        //Other pickup
        var addPickup =  Const.karo_URL+"main/other-pickup/add"
        var updatePickup =  Const.karo_URL+"main/other-pickup/update"
        var deletePickup =  Const.karo_URL+"main/other-pickup/delete"
        var pickupListByPage =  Const.karo_URL+"main/other-pickup/get-list-object-page"
        var otherPickupItemUpdateListByPage =  Const.karo_URL+"main/other-pickup/get-list-for-update-page"
        var otherPickupInvoiceListByPage =  Const.karo_URL+"main/other-pickup-invoice/get-list-object-page"
        var otherPickupInvoicePendingListByPage =  Const.karo_URL+"main/other-pickup/get-list-for-invoice-page"
        var updateCategoryOtherPickup =  Const.karo_URL+"main/other-pickup/update-category"
        var otherPickupAddInvoice =  Const.karo_URL+"main/other-pickup-invoice/add"
        var otherPickupAddAllocation =  Const.karo_URL+"main/other-pickup-allocation/add"
        var otherPickupUpdateAllocation =  Const.karo_URL+"main/other-pickup-allocation/update"
    }
    object Apportion{
        var apportionAdd =  Const.karo_URL+"main/apportion/add"
    }
    /**
     * Stage master data comes from verification-stage-master; stage changes are written to
     * verification-stage-update.
     */
    object Verification{
        var getListByPage =  Const.karo_URL+"verification/get-list-object-page"
        var getStatusList =  Const.karo_URL+"verification-status/get-list-object"
        var getStatusByID =  Const.karo_URL+"verification-status/get"
        var update =  Const.karo_URL+"verification/update"
        var getVerificationStage =  Const.karo_URL+"main/verification-stage-master/get-list"
        var addVerificationStage =  Const.karo_URL+"main/verification-stage-update/add"
        var deleteVerificationStage =  Const.karo_URL+"main/verification-stage-update/delete"
        var getVerificationStageUpdatedList =  Const.karo_URL+"main/verification-stage-update/get-list-object"
    }
    /**
     * The gift item paths sit beside the visit paths, under main/gift-item.
     */
    object Visit{
        var getVisitListByPage =  Const.karo_URL+"main/visit/get-list-object-page"
        var addVisit =  Const.karo_URL+"main/visit/add"
        var updateVisit =  Const.karo_URL+"main/visit/update"
        var deleteVisit =  Const.karo_URL+"main/visit/delete"
        var getGiftItems =  Const.karo_URL+"main/gift-item/get-list"
        var getGiftItemByID =  Const.karo_URL+"main/gift-item/get"

    }
    object Ticket{
        var getTicketListByPage =  Const.karo_URL+"main/ticket/get-list-object-page"
        var addTicket =  Const.karo_URL+"main/ticket/add"
        var updateTicket =  Const.karo_URL+"main/ticket/update"
        var deleteTicket =  Const.karo_URL+"main/ticket/delete"
    }
    /**
     * Bill lists, bill-draft invoices and job types, each from a different resource.
     */
    object LspCost{
        var getBillListByPage =  Const.karo_URL+"main/bill/get-list-object-page"
        var getBillInvoices =  Const.karo_URL+"main/bill-draft/get-invoices"
        var getJobTypeList =  Const.karo_URL+"main/jobtype/get-list"
    }
    /**
     * The ledger totals and the ledger entries are separate resources; warehouse stock ledgers
     * come from whstock-total.
     */
    object Ledger{
        var getLedgerEntityList=  Const.karo_URL+"main/payment-ledger-total/get-list-object-page"
        var getPaymentLedgerList=  Const.karo_URL+"main/payment-ledger/get-list-object-page"
        var getEntityObject =  Const.karo_URL+"main/payment-ledger-total/get-object"
        var getWarehouseStockLedger =  Const.karo_URL+"main/whstock-total/get-ledger"
    }
    object WorkFlow{
        var worksFlowObject =  Const.karo_URL+"main/workflow/get-object"
    }
    /**
     * Lists seller bills, while add, update and delete act on seller-bill-amount.
     */
    object Payment{
        var getPaymentListByPage =  Const.karo_URL+"main/seller-bill/get-list-object-page"
        var addPayment =  Const.karo_URL+"main/seller-bill-amount/add"
        var updatePayment =  Const.karo_URL+"main/seller-bill-amount/update"
        var deletePayment =  Const.karo_URL+"main/seller-bill-amount/delete"
    }
    /**
     * getCollectionCentres reads from the audit resource, returning centres with their last audit
     * according to its path.
     */
    object CollectionCentreAudit{
        var getCollectionCentreAuditListByPage =  Const.karo_URL+"main/collection-centre-audit/get-list-object-page"
        var addCollectionCentreAudit =  Const.karo_URL+"main/collection-centre-audit/add"
        var updateCollectionCentreAudit =  Const.karo_URL+"main/collection-centre-audit/update"
        var deleteCollectionCentreAudit =  Const.karo_URL+"main/collection-centre-audit/delete"
        var getCollectionCentres =  Const.karo_URL+"main/collection-centre-audit/get-cc-with-last-audit"
    }
    /**
     * Device registration endpoints addressed directly under the base.
     */
    object UserDevice{
        var addUserDevice =  Const.karo_URL+"user-device/add"
        var updateUserDevice =  Const.karo_URL+"user-device/update"
        var deleteUserDevice =  Const.karo_URL+"user-device/delete"
    }
    object DataSync{
        var dataSyncUpdate =  Const.karo_URL+"masters/data-sync-updates/get-object"
        var checkUpdate =  Const.karo_URL+"/main/app-version/get-list-object"
    }

    /**
     * CollectionPlan, RecyclerPlan, AllocationPlan, FinancePlan and LspPlan each expose fields
     * named monthly and getList, so callers must qualify them with the object name.
     */
    object CollectionPlan{
        var monthly =  Const.karo_URL+"main/collection-plan/monthly"
        var getList=  Const.karo_URL+"collection-plan/get-list-object"
    }

    object RecyclerPlan{
        var monthly =  Const.karo_URL+"main/recycler-plan/monthly"
        var getList=  Const.karo_URL+"recycler-plan/get-list-object"
    }

    object AllocationPlan{
        var monthly =  Const.karo_URL+"main/allocation-plan/monthly"
        var getList=  Const.karo_URL+"allocation-plan/get-list-object"
    }

    object FinancePlan{
        var monthly =  Const.karo_URL+"main/finance-plan/monthly"
        /**
         * Unlike its sibling plan objects, this getList points at a get-cost path rather than
         * get-list-object.
         */
        var getList=  Const.karo_URL+"finance-plan/get-cost"
    }

    object LspPlan{
        var monthly =  Const.karo_URL+"main/logistic-plan/monthly"
        var getList=  Const.karo_URL+"logistic-plan/get-list-object"
    }
    /**
     * Inward allocations come from the allocation resource; outward ones from recycler-grn.
     */
    object Allocation{
        var getInwardAllocationList=  Const.karo_URL+"main/allocation/get-items-page"
        var getOutwardAllocationList=  Const.karo_URL+"main/recycler-grn/allocation-get-list-page"
    }
    object DailyPlan{
        var getDailyPlanList=  Const.karo_URL+"main/daily-plan/get-list-object-page"
        var addDailyPlan=  Const.karo_URL+"main/daily-plan/add"
        var updateDailyPlan=  Const.karo_URL+"main/daily-plan/update"
        var deleteDailyPlan=  Const.karo_URL+"main/daily-plan/delete"
    }
    /**
     * The largest group, covering stock, GRN, sorting, operations, expenses, attendance, invoices,
     * pickups and assignments for the MRF resources.
     */
    object MRF{
        var mrfList=  Const.karo_URL+"main/mrf/get-list"
        var itemList=  Const.karo_URL+"main/mrf-items/get-list"
        var mrfStockList=  Const.karo_URL+"main/mrf-stock/get-list-object"
        var mrfGrnAdd=  Const.karo_URL+"main/mrf-grn/add"
        var mrfGrnList=  Const.karo_URL+"main/mrf-grn/get-list-object-page"
        var mrfSortingAdd=  Const.karo_URL+"main/mrf-sorting/add"
        var mrfSortingList=  Const.karo_URL+"main/mrf-sorting/get-list-object-page"
        var mrfOpsAdd=  Const.karo_URL+"main/mrf-ops/add"
        var mrfOpsList=  Const.karo_URL+"main/mrf-ops/get-list-object-page"
        var mrfExpenseList=  Const.karo_URL+"main/mrf-expenses/get-list-object-page"
        var mrfAttendanceList=  Const.karo_URL+"main/mrf-attendence/get-list-object"
        var mrfInvoiceAdd=  Const.karo_URL+"main/mrf-invoice/add"
        var mrfInvoiceList=  Const.karo_URL+"main/mrf-invoice/get-list-object-page"
        var mrfPickupList=  Const.karo_URL+"main/mrf-pickup/get-list-object-page"
        var mrfAttendanceAdd=  Const.karo_URL+"main/mrf-attendence/add"
        var mrfConfirmPickupList=  Const.karo_URL+"main/mrf-assign/get-list-object-page"
        var mrfConfirmPickupAdd=  Const.karo_URL+"main/mrf-assign/add"
        var getMRFCategoryList=  Const.karo_URL+"main/mrf-category/get-list"
        var getMRFExpenseCategoryList=  Const.karo_URL+"main/expenses-category/get-list-object"
        var mrfAddExpense=  Const.karo_URL+"main/mrf-expenses/add"
    }
    /**
     * Encoding helpers that use application/x-www-form-urlencoded rules with UTF-8.
     */
    object QueryParams {
        //Encode url
        fun urlEncodeUTF8(s: String): String {
            // URLEncoder.encode applies form encoding, so "a b&c" becomes "a+b%26c": a space turns
            // into "+" and reserved characters are percent-escaped.
            return try {
                URLEncoder.encode(s, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                // Turns the checked exception into an unchecked one so callers need no handler.
                // UTF-8 must be supported by every Java platform, so this branch is not reached in
                // practice.
                throw UnsupportedOperationException(e)
            }
        }

        /**
         * Joins all pairs as key=value separated by "&", encoding both sides with the String
         * overload above; an empty map yields "".
         */
        fun urlEncodeUTF8(map: HashMap<String, String>): String {
            val sb = StringBuilder()
            // Any exception ends the loop, and the method then returns the pairs appended before
            // it.
            try {
                // HashMap iteration order is not insertion order, so the order of parameters in
                // the result is unspecified and may differ between maps with the same entries.
                for ((key, value) in map) {
                    //Add "&" before param except first
                    if (sb.isNotEmpty()) {
                        // A non-empty builder means at least one pair is already written, since
                        // even an empty key and value append "=". So "&" goes only between pairs,
                        // never first.
                        sb.append("&")
                    }
                    // Each pair is written as encoded key, "=", encoded value: {"q" to "a b"}
                    // gives "q=a+b".
                    sb.append(
                        String.format(
                            "%s=%s", urlEncodeUTF8(key.toString()), urlEncodeUTF8(
                                value.toString()
                            )
                        )
                    )
                }
            } catch (e: Exception) {
                e.stackTrace
            }
            // Two entries such as page=1 and size=20 give "page=1&size=20" or "size=20&page=1",
            // depending on hash order.
            return sb.toString()
        }

        //Return URL with query + params
        fun getQueryParameters(url: String, map: HashMap<String, String>): String {
            // Produces url + "?" + encoded pairs; the url itself is not encoded.
            val sb = StringBuilder()
            sb.append(url) //prepend the uri string.
            // The "?" is added unconditionally, so an empty map yields the url with a trailing
            // "?", and a url already holding a query gets a second "?".
            sb.append("?") //annotate that this is the start of the query string.
            sb.append(
                urlEncodeUTF8(
                    map
                )
            )
            // E.g. getQueryParameters(User.getUserByID, hashMapOf("id" to "3")) returns the base +
            // "main/user/get?id=3".
            return sb.toString()
        }
    }

    /**
     * Declares no members, so it adds nothing callable; the nested objects are reached as
     * URLUtility.Authenticate and so on without it.
     */
    companion object
}
