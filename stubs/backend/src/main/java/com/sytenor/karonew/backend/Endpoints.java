/*
 * Stand-in for the app's backend: the REST server behind Const.karo_URL cannot be had here, so
 * this module replaces it for runs and tests. This file is its endpoint table.
 *
 * One row per path of the app's URLUtility (base URL http://127.0.0.1:8765/api/):
 *   "path | operation collection id-field [args] | filter tokens | field=value set on add/update"
 * Operations and filter tokens are described in Engine. The collection is the name of the seed
 * file (seed/<collection>.json); "custom" rows name a handler of KaroBackend instead.
 */
package com.sytenor.karonew.backend;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

final class Endpoints {
    /** Paths answered without a token. */
    static final Set<String> OPEN = new HashSet<>(Arrays.asList(
            "main/authentication/authenticate",
            "main/authentication/forgot-pwd",
            "main/app-version/get-list-object"));

    private static final String ENTITY_FILTERS = "entity_id entity_type state_id city_id enrollment_status status=entity_status"
            + " managed_by entity_name_search_key~entity_name search_key~* @created_on";
    private static final String INVOICE_FILTERS = "invoice_id recycler_id wh_id mrf_id status is_direct lsp_id=dispatch_detail.logistic_id"
            + " producer_id=invoice_detail.producer_id invoice_number_key~invoice_number so_number_key~so_number"
            + " search_key~* @invoice_date so_from_date:so_to_date@so_date fy%invoice_date";
    private static final String DATED = " @created_on fy%created_on";

    private static final String[] ROWS = {
        // Authenticate
        "main/authentication/authenticate | custom authenticate",
        "main/user-role/get-object-access | custom object_access",
        // Common
        "masters/state/getlist | list states state_id | state_id",
        "masters/state/get | get states state_id",
        "masters/lookup/getlist | list lookups lookup_code | type_code lookup_code",
        "masters/city/getlist | list cities city_id | state_id city_id",
        "masters/city/get-list-by-state | list cities city_id | state_id",
        "masters/uom/getlist | list uoms uom_id | uom_id uom_type",
        "masters/month/getlist | list months month_number",
        "masters/fy/get-list | list fys financial_year",
        "masters/activity/get-list | list activities activity_id | exercise_id",
        "masters/activity/get-list-object | list activities activity_id | exercise_id",
        "masters/exercise/get-list | list exercises exercise_id",
        "masters/bank/getlist | list banks bank_id",
        "main/target-parameters/get-list | list target_parameters parameter_id | target_type",
        "masters/status/get-list | list statuses status_id | status_type",
        "main/tags/get-list | list tags tag_id",
        "main/ticket-type/get-list | list ticket_types ticket_type_id",
        "masters/department/get-list | list departments department_id",
        "main/mrf-gates/get-list | list mrf_gates gate_id | mrf_id",
        // Category
        "masters/category/getlist | list categories category_id | category_id parent_category_id",
        "masters/category/child-get-list | list categories category_id | +parent_category_id parent_category_id",
        "masters/category/parent-get-list | list categories category_id | -parent_category_id",
        // Entity
        "main/entity/get-list-object-page | page entities entity_id | " + ENTITY_FILTERS,
        "main/entity/get-list-object | list entities entity_id | " + ENTITY_FILTERS,
        "main/entity/get-entities-for-purchase | list entities entity_id | " + ENTITY_FILTERS.replace("entity_type ", "entity_type/SELLER "),
        "main/entity/get-updated-entities | list entities entity_id | entity_type",
        "main/entity/get | get entities entity_id",
        "main/entity/get-entity-presence | list entities entity_id | entity_type state_id city_id",
        // Invoice
        "main/invoice/get-list-object-page | page invoices invoice_id | " + INVOICE_FILTERS,
        "main/recycler-grn/add | add recycler_grns recycler_grn_id",
        "main/recycler-rate/get-list-object | list recycler_rates recycler_rate_id | recycler_id category_id fy%rate_date",
        "main/dbcrnote/get-object | get dbcr_notes dbcr_note_id | invoice_id transaction_id=invoice_id",
        // Vault
        "main/file-view/get-list-object | list file_views file_view_id desc one:vault_id | user_id/$user ^vault_id>vaults.vault_id:vault"
                + " ?vault_id>vault_favorites.vault_id:vault.is_favorite",
        "main/vault/get-list-object | list vaults vault_id | folder_id! type is_delete ?vault_id>vault_favorites.vault_id:is_favorite",
        "main/vault-favorite/get-list-object-page | page vault_favorites vault_favorite_id | user_id/$user ^vault_id>vaults.vault_id:vault"
                + " ?vault_id>vault_favorites.vault_id:vault.is_favorite",
        "main/vault/get-shared | list vaults vault_id | is_shared/1 folder_id ?vault_id>vault_favorites.vault_id:is_favorite",
        "main/file-folder/get-list | list vaults vault_id | type/FOLDER folder_id ?vault_id>vault_favorites.vault_id:is_favorite",
        "main/vault-favorite/add | custom favourite",
        "main/vault-favorite/delete | custom unfavourite",
        "main/vault/delete | delete vaults vault_id",
        "main/vault/update | update vaults vault_id",
        "main/file-view/add | add file_views file_view_id | | user_id=$created_by",
        // Cart and pickup requests
        "main/cart/add | add carts cart_id",
        "main/pickup-request/add | add pickup_requests pickup_request_id | | status=PENDING",
        "main/pickup-request/get-list-object-page | page pickup_requests pickup_request_id | entity_id status lsp_id wh_id search_key~*" + DATED,
        // User
        "main/user/upload | custom upload | | object_type=USER document_type=PROFILE",
        "main/user/get-list-object-page | page users user_id | entity_id parent_id status role search_key~*",
        "main/user/get-users-by-entity | list users user_id | entity_id",
        "main/user/get-users-by-parent-id | list users user_id | parent_id/$user",
        "main/user/add | add users user_id | | status=1",
        "main/user/update | update users user_id",
        "main/user/delete | delete users user_id",
        "main/user/get-updated-users | list users user_id | entity_id",
        "main/user/get | get users user_id",
        "main/user/get-primary-user | get users user_id | entity_id is_primary/1",
        "main/entity/get-entity-for-user | custom entity_for_user",
        "main/user/change-pwd | custom change_password",
        "main/authentication/forgot-pwd | custom forgot_password",
        "main/user-tracking/add | add user_tracking tracking_id | | user_id=$created_by",
        "main/user-tracking/get-list-object-page | page user_tracking tracking_id | user_id created_date@created_on @created_on",
        // Dashboard reports
        "main/internal-report/collection | list report_collection row_id | fy producer_id state_id category_id parent_category_id",
        "main/internal-report/entity | list report_entity row_id | fy entity_type state_id",
        "main/internal-report/producer-target | list report_producer_target row_id | fy producer_id parent_category_id",
        "main/internal-report/workshop | list report_workshop row_id | fy state_id",
        "main/internal-report/exercise | list report_exercise row_id | fy state_id",
        "main/internal-report/awareness | list report_awareness row_id | fy state_id",
        "main/internal-report/media-publication | list report_media row_id | fy state_id",
        "main/internal-report/recycled | list report_recycled row_id | fy producer_id recycler_id parent_category_id",
        "main/internal-report/allocation-report | list report_allocation row_id | fy producer_id recycler_id category_id parent_category_id",
        "main/internal-report/collection-presence | list report_collection_presence row_id | fy state_id",
        "main/internal-report/awareness-presence | list report_awareness_presence row_id | fy state_id",
        "main/internal-report/school-program-presence | list report_school_presence row_id | fy state_id",
        "main/internal-report/vendor-collection-report | list report_vendor_collection row_id | fy entity_id",
        "main/internal-report/lsp-movement-report | list report_lsp_movement row_id | fy lsp_id",
        "internal-report/bills-vs-payment-report | list report_bills_vs_payment row_id | fy entity_id",
        // Calendar, awareness, media, workshops, exercises, evaluations
        "main/calendar-event/calendar-events | list calendar_events event_id | user_id @event_date",
        "main/calendar-event/get-list-object | list calendar_events event_id | user_id event_type @event_date",
        "main/calendar-event/add | add calendar_events event_id",
        "main/calendar-event/update | update calendar_events event_id",
        "main/calendar-event/delete | delete calendar_events event_id",
        "main/awareness-program/get-list-object-page | page awareness_programs awareness_id | awareness_type state_id city_id search_key~* @program_date fy%program_date",
        "main/awareness-program/get-awareness-calendar | list awareness_programs awareness_id | awareness_type @program_date",
        "main/awareness-program/add | add awareness_programs awareness_id",
        "main/awareness-program/update | update awareness_programs awareness_id",
        "main/awareness-program/delete | delete awareness_programs awareness_id",
        "main/media-publication/get-list-object-page | page media_publications media_id | media_type state_id city_id search_key~* @publication_date fy%publication_date",
        "main/media-publication/add | add media_publications media_id",
        "main/media-publication/update | update media_publications media_id",
        "main/media-publication/delete | delete media_publications media_id",
        "main/workshop/get-list-object-page | page workshops workshop_id | workshop_type state_id city_id search_key~* @workshop_date fy%workshop_date",
        "main/workshop/add | add workshops workshop_id",
        "main/workshop/update | update workshops workshop_id",
        "main/workshop/delete | delete workshops workshop_id",
        "main/workshop/get-attendance-count | get workshops workshop_id",
        "main/school-exercise/get-list-object-page | page school_exercises school_exercise_id | entity_id exercise_id search_key~* @exercise_date fy%exercise_date",
        "main/school-exercise/add | add school_exercises school_exercise_id",
        "main/school-exercise/update | update school_exercises school_exercise_id",
        "main/school-exercise/delete | delete school_exercises school_exercise_id",
        "main/school-exercise/get-list-object | list school_exercises school_exercise_id | entity_id exercise_id",
        "main/school-evaluation/get-list-object-page | page school_evaluations evaluation_id | entity_id evaluation_type search_key~* @evaluation_date fy%evaluation_date",
        "main/school-evaluation/add | add school_evaluations evaluation_id",
        "main/school-evaluation/update | update school_evaluations evaluation_id",
        "main/school-evaluation/delete | delete school_evaluations evaluation_id",
        "main/school-evaluation/get-list-object | list school_evaluations evaluation_id | entity_id evaluation_type",
        // Targets
        "main/target/get-list-object | list targets target_id | fy target_type entity_type hierarchy_type month target_to is_user",
        "main/producer-target/get-list-object | list producer_targets producer_target_id | producer_target_id target_year fy=target_year producer_id"
                + " parent_category_id category_id=producer_target_detail.category_id",
        "main/invoice/get-producers-with-target | list producer_targets producer_target_id | target_year fy=target_year producer_id"
                + " category_id=producer_target_detail.category_id",
        // A row's state targets are posted as "producer_state_target" and read back as "state_target";
        // each row carries its header's producer_target_id.
        "main/producer-target/add | upsert producer_targets producer_target_id producer_id,target_year producer_target_detail:category_id"
                + " | | producer_target_detail.state_target=$producer_state_target"
                + " producer_target_detail.producer_target_id=$producer_target_id",
        "main/producer-target/update | update producer_targets producer_target_id producer_target_detail:category_id"
                + " | | producer_target_detail.state_target=$producer_state_target"
                + " producer_target_detail.producer_target_id=$producer_target_id",
        "main/producer-target/delete | delete producer_targets producer_target_id",
        "main/internal-report/target-vs-collected-report | list report_target_vs_collected row_id | fy producer_id entity_id parent_category_id category_id",
        "main/internal-report/target-vs-recycled-report | list report_target_vs_recycled row_id | fy producer_id recycler_id parent_category_id category_id",
        "main/internal-report/target-vs-allocated-report | list report_target_vs_allocated row_id | fy producer_id parent_category_id category_id",
        // Files
        "main/file/upload | custom upload",
        "main/file/delete | delete files file_id",
        "main/file/get | get files file_id | object_type document_type transaction_id",
        "main/file/get-document-list-multiple | list documents document_id | object_type document_type",
        "main/file/get-object-document-access | list document_access document_access_id | object_type document_type role/$role",
        "main/file/get-list | list files file_id | object_type document_type transaction_id is_committed",
        "main/file/commit-all | custom commit_files",
        "main/file/validate-poe | list files file_id | object_type transaction_id document_type/POE is_committed/1",
        // POE check list and comments
        "main/checklist/get-list-object | list checklists checklist_id | object_type",
        "main/checklist-update/get-list-object | list checklist_updates checklist_update_id | object_type transaction_id",
        "main/checklist-update/add | add checklist_updates checklist_update_id",
        "main/checklist-update/update | update checklist_updates checklist_update_id",
        "main/comment-master/get-list-object | list comment_masters comment_master_id | object_type",
        "main/comment/get-list-object | list comments comment_id | object_type transaction_id",
        "main/comment/add | add comments comment_id",
        "main/comment/update | update comments comment_id",
        "main/comment/delete | delete comments comment_id",
        // Warehouses and outward invoice drafts
        "main/warehouse/get-list-object | list warehouses wh_id | wh_id entity_id managed_by state_id city_id",
        "main/warehouse/get-warehouse-with-stock | list warehouses wh_id | +stock wh_id managed_by state_id city_id",
        "main/whstock-total/get-list-object | list wh_stock wh_stock_id | wh_id category_id parent_category_id fy",
        "main/whstock-total/get-stock-with-bills | list wh_stock wh_stock_id | wh_id category_id parent_category_id fy",
        "main/invoice-draft/get-object | get invoice_drafts invoice_draft_id | wh_id recycler_id",
        "main/invoice-draft/add | add invoice_drafts invoice_draft_id | | status=DRAFT",
        "main/invoice-draft/update | update invoice_drafts invoice_draft_id",
        "main/invoice-draft/delete | delete invoice_drafts invoice_draft_id",
        // Logistics assignment
        "main/pickup-request/assign-logistic | update pickup_requests pickup_request_id | | status=APPROVED",
        "main/pickup-request/reject | update pickup_requests pickup_request_id | | status=REJECTED",
        "main/pickup-request/assign-logistic/direct | add pickup_requests pickup_request_id | | status=APPROVED is_direct=1",
        // Handover, inward drafts, returns
        "main/pickup-request/handover | page pickup_requests pickup_request_id | status/APPROVED lsp_id wh_id entity_id search_key~*",
        "main/item-handover/add | add item_handovers handover_id | | status=PICKED",
        "main/item-handover/update | update item_handovers handover_id",
        "main/item-handover/get-list-object-page | page item_handovers handover_id | status lsp_id wh_id entity_id search_key~*" + DATED,
        "main/whgrn/add | add whgrns whgrn_id",
        "main/whgrn/update | update whgrns whgrn_id",
        "main/inward-draft/delete | delete inward_drafts inward_draft_id",
        "main/inward-draft/add | add inward_drafts inward_draft_id | | status=DRAFT",
        "main/inward-draft/update | update inward_drafts inward_draft_id",
        "main/inward-draft/get-list-object-page | page inward_drafts inward_draft_id | status seller_entity_id=entity_id wh_id state_id city_id"
                + " lsp_id recycler_id is_direct search_key~* @seller_bill_date fy%seller_bill_date",
        "main/seller-bill/get-bills-for-returns | page seller_bills bill_id | wh_id state_id city_id seller_id=entity_id"
                + " bill_num_key~bill_number,updated_bill_number seller_name_key~seller_name @bill_date fy%bill_date",
        "main/purchase-return/get-list-object-page | page purchase_returns purchase_return_id | lsp_id"
                + " wh_id=seller_bill.pickup_request.wh_id state_id=seller_bill.pickup_request.state_id"
                + " city_id=seller_bill.pickup_request.city_id seller_id=seller_bill.entity_id category_id=items.category_id"
                + " parent_category_id=items.parent_category_id bill_num_key~seller_bill.updated_bill_number,seller_bill.bill_number"
                + " seller_name_key~seller_name remarks_key~remarks @return_date fy%return_date",
        "main/purchase-return/add | add purchase_returns purchase_return_id",
        "main/invoice-draft/update-commited | update inward_drafts inward_draft_id",
        // Other pickups (bulk consumers, RWAs)
        "main/other-pickup/add | add other_pickups other_pickup_id",
        "main/other-pickup/update | update other_pickups other_pickup_id",
        "main/other-pickup/delete | delete other_pickups other_pickup_id",
        "main/other-pickup/get-list-object-page | page other_pickups other_pickup_id | entity_id lsp_id wh_id status search_key~*" + DATED,
        "main/other-pickup/get-list-for-update-page | page other_pickups other_pickup_id | entity_id lsp_id status/PICKED",
        "main/other-pickup-invoice/get-list-object-page | page other_pickup_invoices other_pickup_invoice_id | recycler_id lsp_id wh_id is_direct"
                + " invoice_number_key~invoice_number @invoice_date fy%invoice_date",
        "main/other-pickup/get-list-for-invoice-page | page other_pickups other_pickup_id | entity_id lsp_id -other_pickup_invoice_id",
        "main/other-pickup/update-category | update other_pickups other_pickup_id",
        "main/other-pickup-invoice/add | add other_pickup_invoices other_pickup_invoice_id",
        "main/other-pickup-allocation/add | add other_pickup_allocations allocation_id",
        "main/other-pickup-allocation/update | update other_pickup_allocations allocation_id",
        "main/apportion/add | add apportions apportion_id",
        // POE verification
        "verification/get-list-object-page | page verifications verification_id | transaction_type status_id assigned_by current_assignee"
                + " search_key~* @transaction_date",
        "verification-status/get-list-object | list verification_statuses status_id | object_type=transaction_type transaction_type",
        "verification-status/get | get verification_statuses status_id | object_type=transaction_type transaction_type",
        "verification/update | update verifications verification_id",
        "main/verification-stage-master/get-list | list verification_stages stage_id | transaction_type",
        "main/verification-stage-update/add | add verification_stage_updates stage_update_id",
        "main/verification-stage-update/delete | delete verification_stage_updates stage_update_id",
        "main/verification-stage-update/get-list-object | list verification_stage_updates stage_update_id | verification_id transaction_id",
        // Visits and gifts
        "main/visit/get-list-object-page | page visits visit_id | entity_id user_id visit_purpose search_key~* @visit_date fy%visit_date",
        "main/visit/add | add visits visit_id",
        "main/visit/update | update visits visit_id",
        "main/visit/delete | delete visits visit_id",
        "main/gift-item/get-list | list gift_items gift_item_id",
        "main/gift-item/get | get gift_items gift_item_id",
        // Tickets
        "main/ticket/get-list-object-page | page tickets ticket_id | ticket_type_id status entity_id search_key~*" + DATED,
        "main/ticket/add | add tickets ticket_id | | status=OPEN",
        "main/ticket/update | update tickets ticket_id",
        "main/ticket/delete | delete tickets ticket_id",
        // Logistics cost
        "main/bill/get-list-object-page | page lsp_bills bill_id | lsp_id status search_key~* @bill_date fy%bill_date",
        "main/bill-draft/get-invoices | list invoices invoice_id | lsp_id=dispatch_detail.logistic_id recycler_id wh_id @invoice_date",
        "main/jobtype/get-list | list job_types job_type_id",
        // Ledgers
        "main/payment-ledger-total/get-list-object-page | page ledger_totals ledger_total_id | entity_id entity_type state_id city_id search_key~entity_name",
        "main/payment-ledger/get-list-object-page | page payment_ledgers payment_ledger_id | entity_id @ledger_date fy%ledger_date",
        "main/payment-ledger-total/get-object | get ledger_totals ledger_total_id | entity_id",
        "main/whstock-total/get-ledger | list wh_stock wh_stock_id | wh_id category_id parent_category_id fy",
        // Workflow
        "main/workflow/get-object | get workflows workflow_id | object_code transaction_type",
        // Payments
        "main/seller-bill/get-list-object-page | page seller_bills bill_id | entity_id seller_id=entity_id is_paid wh_id"
                + " bill_num_key~bill_number,updated_bill_number search_key~* @bill_date fy%bill_date",
        "main/seller-bill-amount/add | add seller_bill_amounts bill_amount_id",
        "main/seller-bill-amount/update | update seller_bill_amounts bill_amount_id",
        "main/seller-bill-amount/delete | delete seller_bill_amounts bill_amount_id",
        // Collection-centre audits
        "main/collection-centre-audit/get-list-object-page | page cc_audits audit_id | col_centre_id audited_by audit_type"
                + " audited_by_name_key~audited_by_name col_centre_name_key~col_centre_name @audited_on",
        "main/collection-centre-audit/add | add cc_audits audit_id",
        "main/collection-centre-audit/update | update cc_audits audit_id",
        "main/collection-centre-audit/delete | delete cc_audits audit_id",
        "main/collection-centre-audit/get-cc-with-last-audit | list entities entity_id | entity_type/ENTCOLCENTRE state_id city_id search_key~entity_name",
        // Devices and data sync
        "user-device/add | add user_devices user_device_id",
        "user-device/update | update user_devices user_device_id",
        "user-device/delete | delete user_devices user_device_id",
        "masters/data-sync-updates/get-object | get data_sync sync_id",
        "main/app-version/get-list-object | list app_versions version_id | platform",
        // Planning
        "main/collection-plan/monthly | list collection_plan_monthly row_id | fy",
        "collection-plan/get-list-object | list collection_plans plan_id | fy year=fy month_number month=month_number producer_id category_id"
                + " parent_category_id city_id",
        "main/recycler-plan/monthly | list recycler_plan_monthly row_id | fy",
        "recycler-plan/get-list-object | list recycler_plans plan_id | fy year=fy month_number month=month_number recycler_id category_id"
                + " parent_category_id city_id",
        "main/allocation-plan/monthly | list allocation_plan_monthly row_id | fy",
        "allocation-plan/get-list-object | list allocation_plans plan_id | fy year=fy month_number month=month_number producer_id category_id"
                + " parent_category_id city_id",
        "main/finance-plan/monthly | list finance_plan_monthly row_id | fy",
        "finance-plan/get-cost | list finance_plans plan_id | fy year=fy month_number month=month_number",
        "main/logistic-plan/monthly | list logistic_plan_monthly row_id | fy",
        "logistic-plan/get-list-object | list logistic_plans plan_id | fy year=fy month_number month=month_number lsp_id category_id"
                + " parent_category_id city_id",
        // Allocation
        "main/allocation/get-items-page | page allocations allocation_id | fy category_id p_category_id=parent_category_id seller_id=entity_id"
                + " is_approved producer_id=allocation.producer_id seller_name_search~entity_name bill_number_search~updated_bill_number,bill_number @bill_date",
        "main/recycler-grn/allocation-get-list-page | page outward_allocations allocation_id | category_id parent_catecory_id=parent_category_id"
                + " is_Committed=is_committed recycler_id invoice_number_search_key~updated_invoice_number @invoice_date",
        // Daily plans
        "main/daily-plan/get-list-object-page | page daily_plans daily_plan_id | plan_type type=plan_type entity_id wh_id lsp_id"
                + " @plan_date fy%plan_date",
        "main/daily-plan/add | add daily_plans daily_plan_id",
        "main/daily-plan/update | update daily_plans daily_plan_id",
        "main/daily-plan/delete | delete daily_plans daily_plan_id",
        // MRF
        "main/mrf/get-list | list entities entity_id | entity_type/ENTMRF entity_id state_id city_id",
        "main/mrf-items/get-list | list mrf_categories category_id | parent_category_id",
        "main/mrf-stock/get-list-object | list mrf_stock mrf_stock_id | mrf_id item_id",
        "main/mrf-grn/add | add mrf_grns grn_id",
        "main/mrf-grn/get-list-object-page | page mrf_grns grn_id | grn_id mrf_id vendor_id gate_id received_by is_paid"
                + " ^vendor_id>entities.entity_id:vendor vendor_id_search_key~vendor_id"
                + " vendor_name_search_key~vendor_name,vendor.entity_name bill_number_search_key~bill_number"
                + " po_number_search_key~po_number @grn_date po_from_date:po_to_date@po_date",
        "main/mrf-sorting/add | add mrf_sortings sorting_id",
        "main/mrf-sorting/get-list-object-page | page mrf_sortings sorting_id | sorting_id mrf_id @sorting_date",
        "main/mrf-ops/add | add mrf_ops ops_id",
        "main/mrf-ops/get-list-object-page | page mrf_ops ops_id | ops_id mrf_id @ops_date",
        "main/mrf-expenses/get-list-object-page | page mrf_expenses expenses_id | expenses_id mrf_id is_paid"
                + " expenses_type_search_key=expenses_type bill_number_search_key~bill_number @bill_date",
        "main/mrf-attendence/get-list-object | list mrf_attendance attendance_id | mrf_id @attendance_date",
        "main/mrf-invoice/add | add invoices invoice_id | | status=CREATED",
        "main/mrf-invoice/get-list-object-page | page invoices invoice_id | +mrf_id " + INVOICE_FILTERS,
        "main/mrf-pickup/get-list-object-page | page mrf_pickups mrf_pickup_id | mrf_id status @pickup_date",
        "main/mrf-attendence/add | upsert mrf_attendance attendance_id mrf_id,attendance_date detail:user_id",
        "main/mrf-assign/get-list-object-page | page mrf_assigns mrf_assign_id | mrf_id status @assign_date",
        "main/mrf-assign/add | add mrf_assigns mrf_assign_id",
        "main/mrf-category/get-list | list mrf_categories category_id | parent_category_id",
        "main/expenses-category/get-list-object | list expense_categories category_id | expense_type parent_category_id",
        "main/mrf-expenses/add | add mrf_expenses expenses_id | | expenses_type=$expense_type",
    };

    private Endpoints() {
    }

    static Map<String, Engine.Endpoint> table() {
        Map<String, Engine.Endpoint> map = new LinkedHashMap<>();
        for (String row : ROWS) {
            Engine.Endpoint e = new Engine.Endpoint(row);
            if (map.put(e.path, e) != null) {
                throw new IllegalStateException("Two rows for " + e.path);
            }
        }
        return map;
    }
}
