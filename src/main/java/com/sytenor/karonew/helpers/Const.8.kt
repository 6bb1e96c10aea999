package com.sytenor.karonew.helpers

// Holds the cache key names for the SQLite object types and insert types, the
// prefix names, the intent service names and the intent extra keys, each
// exposed as a read-only property, with the setters that exist for them.
object Const {


    /**
     * Groups the string keys used for cache entries, split into prefixes, SQLite object types and
     * SQLite insert types.
     */
    object Cache{
        /**
         * Each property is declared without an initializer and has a private setter. It must get
         * its value in the init block below, and code outside this object can only read it.
         */
        object Prefix{

            var BULK_CONSUMER:String
                private set
            var LOOKUP:String
                private set
            var ENTITY:String
                private set
            var INVOICE:String
                private set
            var STATE:String
                private set
            var CITY:String
                private set
            var CART:String
                private set
            var CATEGORY:String
                private set
            var UOM:String
                private set
            var USER:String
                private set
            var AUTHENTICATE:String
                private set
            var REPORT:String
                private set
            var MEDIA:String
                private set
            var PAYMENT:String
                private set
            var WORKSHOP:String
                private set
            var EXERCISE:String
                private set
            var CALENDAR:String
                private set
            var TARGET:String
                private set
            var WH:String
                private set
            var ASSIGN_LOGISTIC:String
                private set
            var HANDOVER:String
                private set
            var VERIFICATION:String
                private set
            var COMMENT:String
                private set
            var EVALUATION:String
                private set
            var COLLECTION_POITNS:String
                private set

            var USER_DEVICE:String
                private set

            var VAULT:String
                private set

            var STATUS:String
                private set

            var TICKET:String
                private set

            var LSPCOST:String
                private set

            var LEDGER:String
                private set

            var PLANNING:String
                private set

            var ALLOCATION:String
                private set

            var NOTIFICATION:String
                private set



            /**
             * Kotlin requires every property declared above to be assigned in this block, or the
             * object will not compile. The block runs once, when the object is first accessed, so
             * every read sees an assigned value.
             */
            init {
                ALLOCATION="ALLOCATION"
                ASSIGN_LOGISTIC="ASSIGN_LOGISTIC"
                AUTHENTICATE="AUTHENTICATE"
                BULK_CONSUMER="BULK_CONSUMER"
                CALENDAR="CALENDAR"
                // The stored string differs from the property name. Anything that reads a key back
                // must use this property, not a literal built from the name.
                CART="CARTITEM"
                CATEGORY="CATEGORY"
                CITY="CITY"
                COLLECTION_POITNS="COLLECTION_POINTS"
                COMMENT="COMMENT"
                ENTITY="ENTITY"
                EVALUATION="EVALUATION"
                EXERCISE="EXERCISE"
                HANDOVER="HANDOVER"
                INVOICE="INVOICE"
                LEDGER="LEDGER"
                LOOKUP="LOOKUP"
                LSPCOST="LSPCOST"
                MEDIA="MEDIA"
                NOTIFICATION="NOTIFICATION"
                PAYMENT="PAYMENT"
                PLANNING="PLANNING"
                REPORT="REPORT"
                    STATE="STATE"
                STATUS="STATUS"
                TARGET="TARGET"
                TICKET="TICKET"
                UOM="UOM"
                USER="USER"
                USER_DEVICE="USER_DEVICE"
                VAULT="VAULT"
                VERIFICATION="VERIFICATION"
                // WH stores "WAREHOUSE", not "WH". Keys written through this property use the
                // longer string.
                WH="WAREHOUSE"
                WORKSHOP="WORKSHOP"


                // This repeats the assignments above with the same values. Whichever assignment
                // comes last is the value that sticks, so a change must be made in both places or
                // the earlier edit is silently overwritten.
                BULK_CONSUMER="BULK_CONSUMER"
                LOOKUP="LOOKUP"
                ENTITY="ENTITY"
                INVOICE="INVOICE"
                STATE="STATE"
                CITY="CITY"

                CART="CARTITEM"
                CATEGORY="CATEGORY"
                UOM="UOM"
                USER="USER"
                AUTHENTICATE="AUTHENTICATE"
                REPORT="REPORT"
                MEDIA="MEDIA"
                PAYMENT="PAYMENT"
                WORKSHOP="WORKSHOP"
                EXERCISE="EXERCISE"
                CALENDAR="CALENDAR"
                TARGET="TARGET"

                WH="WAREHOUSE"
                ASSIGN_LOGISTIC="ASSIGN_LOGISTIC"
                HANDOVER="HANDOVER"
                VERIFICATION="VERIFICATION"
                COMMENT="COMMENT"
                EVALUATION="EVALUATION"
                COLLECTION_POITNS="COLLECTION_POINTS"

                USER_DEVICE="USER_DEVICE"
                VAULT="VAULT"
                STATUS="STATUS"

                TICKET="TICKET"
                LSPCOST="LSPCOST"
                LEDGER="LEDGER"
                PLANNING="PLANNING"
                ALLOCATION="ALLOCATION"

                NOTIFICATION="NOTIFICATION"

            }

        }
        /**
         * Object type names used as SQLite cache keys. As in Prefix, only this object can assign
         * them.
         */
        object SqliteObjectType{

            var ALLOCATION_PLAN_MONTHLY:String
                private set
            var LSP_PLAN_MONTHLY:String
                private set
            var FINANCE_PLAN_MONTHLY:String
                private set
            var RECYCLER_PLAN_MONTHLY:String
                private set
            var COLLECTION_PLAN_LIST:String
                private set
            var ALLOCATION_PLAN_LIST:String
                private set
            var LSP_PLAN_LIST:String
                private set
            var FINANCE_PLAN_LIST:String
                private set
            var RECYCLER_PLAN_LIST:String
                private set
            var INWARD_ALLOCATION_LIST:String
                private set
            var OUTWARD_ALLOCATION_LIST:String
                private set
            var DAILY_PLAN_LIST:String
                private set
            var BILL_RETURN_LIST:String
                private set
            var PURCHASE_RETURN_LIST:String
                private set
            var OBJECT_ACCESS:String
                private set


            var VERIFICATION_STAGE:String
                private set


            var VERIFICATION_STAGE_UPDATED_LIST:String
                private set

            var PAYMENT_OPTION:String
                private set

            var GATE:String
                private set

            var MRF_GRN:String
                private set

            var MRF_SORT:String
                private set

            var MRF_OPS:String
                private set

            var MRF_EXPENSES:String
                private set

            var MRF_ATTENDANCE:String
                private set

            var MRF_INVOICE:String
                private set


            var MRF_EXPENSE_CATEGORY:String
                private set

            var MRF_EXPENSE_SUB_CATEGORY:String
                private set

            /**
             * Each string here is the key actually stored, not the property name. Changing one
             * changes which key is written and read.
             */
            init {
                ALLOCATION_PLAN_MONTHLY="ALLOCATION_PLAN_MONTHLY"
                LSP_PLAN_MONTHLY="LSP_PLAN_MONTHLY"
                FINANCE_PLAN_MONTHLY="FINANCE_PLAN_MONTHLY"
                RECYCLER_PLAN_MONTHLY="RECYCLER_PLAN_MONTHLY"
                COLLECTION_PLAN_LIST="COLLECTION_PLAN_LIST"
                ALLOCATION_PLAN_LIST="ALLOCATION_PLAN_LIST"
                LSP_PLAN_LIST="LSP_PLAN_LIST"
                FINANCE_PLAN_LIST="FINANCE_PLAN_LIST"
                RECYCLER_PLAN_LIST="RECYCLER_PLAN_LIST"
                INWARD_ALLOCATION_LIST="INWARD_ALLOCATION_LIST"
                OUTWARD_ALLOCATION_LIST="OUTWARD_ALLOCATION_LIST"

                // DAILY_PLAN_LIST holds "DAILY_PAN_LIST". Code matching on the string must use
                // that exact text.
                DAILY_PLAN_LIST="DAILY_PAN_LIST"
                BILL_RETURN_LIST="BILL_RETURN_LIST"
                PURCHASE_RETURN_LIST="PURCHASE_RETURN_LIST"
                // OBJECT_ACCESS holds the shorter "OBJ_ACCESS".
                OBJECT_ACCESS="OBJ_ACCESS"
                VERIFICATION_STAGE="VERIFICATION_STAGE"
                VERIFICATION_STAGE_UPDATED_LIST="VERIFICATION_STAGE_UPDATED_LIST"

                PAYMENT_OPTION="PAYMENT_OPTION"
                GATE="GATE"

                MRF_GRN="MRF_GRN"
                MRF_SORT="MRF_SORT"
                MRF_OPS="MRF_OPS"
                MRF_EXPENSES="MRF_EXPENSES"
                MRF_ATTENDANCE="MRF_ATTENDANCE"
                MRF_INVOICE="MRF_INVOICE"

                MRF_EXPENSE_CATEGORY="MRF_EXPENSE_CATEGORY"
                MRF_EXPENSE_SUB_CATEGORY="MRF_EXPENSE_SUB_CATEGORY"

            }
        }
        object SqliteInsertType{
            var MASTER:String
                private set
            var TRANSACTION:String
                private set
            var MASTER_AND_TRANSACTION:String
                private set
            /**
             * The first three lines assign all three values, and the next three assign them again
             * with the same values. The last assignment to each property is the one that stays.
             */
            init {
                MASTER="MASTER"
                MASTER_AND_TRANSACTION="MASTER_AND_TRANSACTION"
                TRANSACTION="TRANSACTION"

                MASTER="MASTER"
                TRANSACTION="TRANSACTION"
                MASTER_AND_TRANSACTION="MASTER_AND_TRANSACTION"
            }
        }
    }

    /**
     * Intent service names, plus the two extra keys INTENT_PARAMS_KEY and INTENT_SERVICE_KEY.
     * Lookups are case-sensitive, so the mixed case of these strings matters.
     */
    object IntentServiceName {
        var INTENT_PARAMS_KEY:String
            private set
        var INTENT_SERVICE_KEY:String
            private set
        var RE_LOGIN:String
            private set
        var AUTO_LOGIN:String
            private set
        var INITIAL_DATA:String
            private set
        var GET_STATE_LIST:String
            private set
        var MASTER_OR_TRANS_INSERT:String
            private set
        var GET_CITY_LIST:String
            private set
        var GET_CATEGORY_LIST:String
            private set
        var GET_UOM_LIST:String
            private set
        var FILE_INSERT:String
            private set
        var UPDATED_ENTITY_LIST:String
            private set
        var UPDATED_USER_LIST:String
            private set
        /**
         * DELETE_FILE has no private setter, so any code can reassign it at runtime. It is
         * lowercase, unlike the other names here.
         */
        var DELETE_FILE:String

        var REGISTER_DEVICE:String
            private set
        var DATA_SYNC:String
            private set

        var ROLE_ACCESS:String
            private set

        init {
            AUTO_LOGIN="Auto_Login"
            DATA_SYNC="Data_Sync"

            FILE_INSERT="File_Insert"
            GET_CATEGORY_LIST="Get_Category_List"
            GET_CITY_LIST="Get_City_List"
            GET_STATE_LIST="Get_State_List"
            GET_UOM_LIST="Get_UOM_List"
            // INITIAL_DATA holds "Intial_Data". Matching code must use this exact spelling.
            INITIAL_DATA="Intial_Data"
            INTENT_PARAMS_KEY="Params"
            INTENT_SERVICE_KEY="Service_Name"
            MASTER_OR_TRANS_INSERT="Master_Or_Trans_Insert"
            REGISTER_DEVICE="Register_Device"




            RE_LOGIN="Re_Login"
            ROLE_ACCESS="Role_Access"
            UPDATED_ENTITY_LIST="Get_Updated_Entity"
            UPDATED_USER_LIST="Get_Updated_Users"


            // This repeats the earlier assignments. The later one wins, so both copies must stay
            // equal.
            INTENT_PARAMS_KEY="Params"
            INTENT_SERVICE_KEY="Service_Name"

            RE_LOGIN="Re_Login"
            AUTO_LOGIN="Auto_Login"


            INITIAL_DATA="Intial_Data"
            GET_STATE_LIST="Get_State_List"
            MASTER_OR_TRANS_INSERT="Master_Or_Trans_Insert"
            GET_CITY_LIST="Get_City_List"
            GET_CATEGORY_LIST="Get_Category_List"
            GET_UOM_LIST="Get_UOM_List"
            FILE_INSERT="File_Insert"
            UPDATED_ENTITY_LIST="Get_Updated_Entity"
            UPDATED_USER_LIST="Get_Updated_Users"
            // DELETE_FILE is assigned only here. This single assignment is what satisfies the
            // compiler's initialization rule for it.
            DELETE_FILE="delete_file"

            REGISTER_DEVICE="Register_Device"
            DATA_SYNC="Data_Sync"
            ROLE_ACCESS="Role_Access"

        }

    }

    /**
     * Keys for intent extras. The first group has private setters; the properties from UPLOAD_TYPE
     * on can be reassigned from anywhere.
     */
    object IntentKeys{

        var FROM:String
            private set
        var COLLECTION:String
            private set
        var AWARENESS:String
            private set
        var ECO_SYSTEM:String
            private set
        var MEDIA:String
            private set
        var IMPACT:String
            private set
        var IS_MULTI_SELECT:String
            private set

        /**
         * UPLOAD_TYPE and TRANS_TYPE are assigned only in the second half of the init block below.
         */
        var UPLOAD_TYPE:String

        var TRANS_TYPE:String

        /**
         * STAKEHOLDER, PR_AND_OUTREACH and USER are publicly settable. Their values come only from
         * the init block until other code changes them.
         */
        var STAKEHOLDER:String
        var PR_AND_OUTREACH:String
        var USER:String

        var FILE_UPLOAD_CONF_MAP:String

        init {
            AWARENESS="Awareness"
            COLLECTION="Collection"
            ECO_SYSTEM="Eco_System"
            FROM="From"
            IMPACT="Impact"
            IS_MULTI_SELECT="Is_MultiSelect"
            // This equals the string in Cache.Prefix.MEDIA, so the two compare equal wherever both
            // appear.
            MEDIA="MEDIA"


            FROM="From"
            COLLECTION="Collection"
            AWARENESS="Awareness"


            ECO_SYSTEM="Eco_System"
            MEDIA="MEDIA"
            IMPACT="Impact"
            IS_MULTI_SELECT="Is_MultiSelect"
            UPLOAD_TYPE="Upload_Type"
            TRANS_TYPE="Trans_Type"


            STAKEHOLDER="Stakeholder"
            // The key contains "&". It is used as a plain string key, so no escaping applies.
            PR_AND_OUTREACH="PR&OutReach"
            USER="User"
            FILE_UPLOAD_CONF_MAP="file_cofiguration_map"

        }

    }





}
