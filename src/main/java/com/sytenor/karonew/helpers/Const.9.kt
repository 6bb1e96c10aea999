package com.sytenor.karonew.helpers

import com.sytenor.karonew.BuildConfig

// Application-wide constants, grouped in nested objects: lookup codes, evaluation types,
// receiver keys, loading timeouts, enrollment states and roles, plus the companion with
// debug and URL settings.
class Const {

    object VERSION {

        /**
         * Assigned only in init and read-only outside the object.
         */
        var LAST_UPDATED : String
            private set

        init {
            LAST_UPDATED = "21-07-22"
        }
    }

    companion object {
        val __DEBUG = false

        val Karo_URL: String

        lateinit var SUPPORT_EMAIL: String
            private set

        /**
         * Runs when the companion is first touched, so SUPPORT_EMAIL is always set before any
         * outside read and never throws as an uninitialized lateinit.
         */
        init {
            SUPPORT_EMAIL = "support@app.example"

            // Holds a host with no scheme, so callers needing a full URL must add one.
            Karo_URL = "www.app.example"

        }
    }


    /**
     * The two request codes differ so a returning result can be told apart by its code.
     */
    object CAMERA_CODE {
        val CAMERA_REQUEST_CODE = 14
        val GALLERY_REQUEST_CODE = 13
    }


    object SHARED_PREFRENCE {
        // Shared pref mode
        val PRIVATE_MODE = 0

        // Shared preferences file name
        val PREF_NAME = BuildConfig.APPLICATION_ID

        /**
         * These strings are the keys under which values are stored. Renaming one leaves earlier
         * saved data under the old key, where it is no longer read.
         */
        val LOGIN_SUCCESS = "LoginSuccess"
        val USER_EMAIL_ID = "UserEmaiID"
        val USER_FULL_NAME = "UserFullName"
        val USER_MOBILE_NUMBER = "UserMobileNumber"
        val USER_ROLES = "UserRoles"
        val FCM_REG_ID = "RegId"
        val GCM_MSG_ID = "MsgId"
        val COMPANY_CODE = "company"
        val USER_WORK_NODE = "workNode"
        val LAST_SYNC = "last_sync"
        val USER_TYPE = "UserType"
        val FILTER_REGISTERED = "RegisteredTrap"
        val FILTER_TRIPS = "TripTrap"
        val RADIUS = "Radius"
        val ZOOM_LEVEL = "Zoom"
        val REFRESH_TIME = "Time"
        val FIRST_INSTALL = "FirstInstall"
        val SHARED = "SharedCommunity"
        val COUNTRY = "country"
        val COUNTRY_CODE = "countryCode"
        val REALM_USERNAME = "Username"
    }

    object LOOKUPNAME {

        /**
         * Each name is wrapped in single quotes and separated by commas, so the string can be
         * placed as-is inside a quoted list. Editing it means keeping the quoting on every entry.
         */
        val AllLookupNames = "'ENTITYTYPE','AWRTYPE','MEDIATYPE','WRKSHOPTYPE','VISITPURPOSE','EVALTYPE','FREQTYPE','ACTION','PAYMODE', 'CATEGORY'"
        val ENTITYENROLLSTATUS = "ENRLSTATUS"
    }

    /**
     * Setters are private, so these codes change only by editing the init block below.
     */
    object LookupCode {
        var ENTITY_TYPE : String
            private set

        var AWARENESS_TYPE : String
            private set

        var MEDIA_TYPE : String
            private set

        var WORKSHOP : String
            private set

        var EVALUATION : String
            private set

        var VISITPURPOSE : String
            private set

        var AUDITTYPE : String
            private set

        var RWA : String
            private set

        var DIGITAL : String
            private set

        var CLG_SCHL : String
            private set

        var SBC : String
            private set

        var OTHERS : String
            private set

        var SEVERITY : String
            private set

        var CATEGORY : String
            private set

        var PAYMODE : String
            private set

        var ATTTYPE : String
            private set

        var PURCHASEREASONUPDATE : String
            private set

        var MRFFOFORM : String
            private set

        var MRFEXPENSETYPE : String
            private set

        var MRFEXPENSEPROJECT : String
            private set


        /**
         * Each property is assigned twice in this block, and the later assignment is the one that
         * stays. A changed code must be edited in both places.
         */
        init {
            ATTTYPE = "ATTTYPE"
            // AUDITTYPE and CATEGORY both resolve to "FREQTYPE", so lookups through either name
            // return the same code.
            AUDITTYPE = "FREQTYPE"
            AWARENESS_TYPE = "AWARNESSTYPE"
            CATEGORY = "FREQTYPE"
            CLG_SCHL = "AWRNSSCOL"
            DIGITAL = "AWRNSSDIGITAL"
            ENTITY_TYPE = "ENTITYTYPE"
            EVALUATION = "EVALTYPE"
            MEDIA_TYPE = "MEDIATYPE"
            MRFEXPENSEPROJECT = "PROJECTNAME"
            MRFEXPENSETYPE = "EXPENSESTYPE"
            MRFFOFORM = "FOFORM"
            OTHERS = "AWRNSSOTHERS"
            PAYMODE = "PAYMODE"
            PURCHASEREASONUPDATE = "REASONUPDATE"
            RWA = "AWRNSSRWA"
            SBC = "AWRNSSBC"
            SEVERITY = "SEVERITY"
            VISITPURPOSE = "VISITPURPOSE"
            WORKSHOP = "WORKSHOP"
            ENTITY_TYPE = "ENTITYTYPE"
            AWARENESS_TYPE = "AWARNESSTYPE"
            MEDIA_TYPE = "MEDIATYPE"
            WORKSHOP = "WORKSHOP"
            EVALUATION = "EVALTYPE"
            VISITPURPOSE = "VISITPURPOSE"
            AUDITTYPE = "FREQTYPE"
            RWA = "AWRNSSRWA"
            DIGITAL = "AWRNSSDIGITAL"
            CLG_SCHL = "AWRNSSCOL"
            SBC = "AWRNSSBC"
            OTHERS = "AWRNSSOTHERS"

            SEVERITY = "SEVERITY"
            CATEGORY = "FREQTYPE"
            PAYMODE = "PAYMODE"
            ATTTYPE = "ATTTYPE"
            PURCHASEREASONUPDATE = "REASONUPDATE"
            MRFFOFORM = "FOFORM"
            MRFEXPENSETYPE = "EXPENSESTYPE"
            MRFEXPENSEPROJECT = "PROJECTNAME"
        }
    }

    object EvaluationType {

        var PARTCIPATION : String
            private set

        var EXERCISE : String
            private set

        var EWASTE : String
            private set

        var OUTREACH : String
            private set

        /**
         * Set twice with identical strings, and the final assignment wins. EXERCISE holds
         * "EVALEXCERCISE", spelled as written here.
         */
        init {
            EWASTE = "EVALEWASTE"
            EXERCISE = "EVALEXCERCISE"
            OUTREACH = "EVALOUTREACH"
            PARTCIPATION = "EVALPARTICIPATION"

            PARTCIPATION = "EVALPARTICIPATION"
            EXERCISE = "EVALEXCERCISE"
            EWASTE = "EVALEWASTE"
            OUTREACH = "EVALOUTREACH"
        }
    }

    object ReceiverKeys {
        /**
         * Each key equals its own name. These are public vars, so a reassignment anywhere changes
         * the key for every sender and receiver.
         */
        var CART_CHANGE = "CART_CHANGE"
        var ITEM_CHANGE = "ITEM_CHANGE"
        var COMMENT_CHANGE = "COMMENT_CHANGE"
        var LIST_CHANGE = "LIST_CHANGE"
        var VAULT_FOVURITE_LIST_CHANGE = "VAULT_FOVURITE_LIST_CHANGE"
        var MULTI_ADD = "MULTI_ADD"
        var GIFT_CHANGE = "GIFT_CHANGE"
        var NOTIFICATION = "NOTIFICATION"
    }

    object Loading {
        var LOADING_TIME_OUT: Long = 60000
            private set

        /**
         * The initializer runs first and this block runs after it, so the last line decides the
         * value: 60 * 1000L = 60000, sixty seconds when read as milliseconds.
         */
        init {
            LOADING_TIME_OUT = 60000
            LOADING_TIME_OUT = 60 * 1000L
        }
    }

    object EntityEnrollment {

        var ENROLL_APPROVED : String
            private set

        var ENROLL_SUBMITTED : String
            private set

        var ENROLL_NOT_SUBMITTED : String
            private set

        var ENROLL_VERIFIED : String
            private set

        var ENROLL_REJECTED : String
            private set

        /**
         * As in the other objects, the later assignment is the one that stays. ENROLL_VERIFIED
         * holds "ENROLLVRIFIED", so the value cannot be built from the property name.
         */
        init {
            ENROLL_APPROVED = "ENROLLAPPROVED"
            ENROLL_NOT_SUBMITTED = "ENROLLNOTSUBMITTED"
            ENROLL_REJECTED = "ENROLLREJECTED"
            ENROLL_SUBMITTED = "ENROLLSUBMITTED"
            ENROLL_VERIFIED = "ENROLLVRIFIED"

            ENROLL_APPROVED = "ENROLLAPPROVED"
            ENROLL_SUBMITTED = "ENROLLSUBMITTED"
            ENROLL_NOT_SUBMITTED = "ENROLLNOTSUBMITTED"
            ENROLL_VERIFIED = "ENROLLVRIFIED"
            ENROLL_REJECTED = "ENROLLREJECTED"
        }
    }

    /**
     * Role codes, with setters private to this object.
     */
    object ROLES {

        var PURCHASE: String
            private set

        var OTHER_PURCHASE: String
            private set
        var OTHER_ITEMUPDATE: String
            private set
        var OTHER_INVOICE: String
            private set
        var OTHER_POE: String
            private set
        var OTHER_ALLOCATION: String
            private set
        var OTHER_PURCHASE_INWARD: String
            private set
        var WHGRN: String
            private set

        var INWARD_POE: String
            private set

        var OUTWARD_POE: String
            private set

        var INVOICE: String
            private set

        var RECYCLERGRN: String
            private set

        var INWARD_VERIFICATION: String
            private set

        var OUTWARD_VERIFICATION: String
            private set

        var PURCHASE_RETURN: String
            private set

        var SALES_RETURN: String
            private set

        var ALLOCATION: String
            private set

        var PAYMENT: String
            private set

        var CC_AUDIT: String
            private set

        var LSP_COST: String
            private set

        var M_COLLECTION_PLAN: String
            private set

        var M_ALLOCATION_PLAN: String
            private set

        var M_LOGISTIC_PLAN: String
            private set

        var M_RECYCLE_PLAN: String
            private set

        var M_FINANCE_PLAN: String
            private set

        var DAILYPLAN: String
            private set

        var COST_LEDGER: String
            private set

        var STOCK_LEDGER: String
            private set

        var STAKEHOLDER: String
            private set

        var TARGET: String
            private set

        var VISIT: String
            private set

        var VAULT: String
            private set

        var WORKSHOP: String
            private set

        var EXCERCISE: String
            private set

        var EVALUATION: String
            private set

        var TICKET: String
            private set

        var PROFILE: String
            private set

        var USER: String
            private set

        var PRESENCE: String
            private set

        var CALENDAR: String
            private set

        var AWARENESS: String
            private set

        var PR_OUTREACH: String
            private set

        var TRACK_LOCATION: String
            private set

        /**
         * Values are assigned twice here as well, and the second assignment wins. Several values
         * are not the property name: LSP_COST is "LSP_BILL", PROFILE is "USER_PROFILE",
         * PR_OUTREACH is "MEDIA" and TRACK_LOCATION is "TRK_LOCATION".
         */
        init {
            ALLOCATION = "ALLOCATION"
            AWARENESS = "AWARENESS"
            CALENDAR = "CALENDAR"
            CC_AUDIT = "CC_AUDIT"
            COST_LEDGER = "COST_LEDGER"
            DAILYPLAN = "DAILYPLAN"
            EVALUATION = "EVALUATION"
            EXCERCISE = "EXCERCISE"
            INVOICE = "INVOICE"
            INWARD_POE = "INWARD_POE"
            INWARD_VERIFICATION = "INWARD_VERIFICATION"
            LSP_COST = "LSP_BILL"
            // The value contains a space between "ALLOCATION" and "_PLAN". Any string compared
            // with it must carry the same space.
            M_ALLOCATION_PLAN = "M_ALLOCATION _PLAN"
            M_COLLECTION_PLAN = "M_COLLECTION_PLAN"
            M_FINANCE_PLAN = "M_FINANCE_PLAN"
            M_LOGISTIC_PLAN = "M_LOGISTIC_PLAN"
            M_RECYCLE_PLAN = "M_RECYCLE_PLAN"
            OTHER_ALLOCATION = "OTHER_ALLOCATION"
            OTHER_INVOICE = "OTHER_INVOICE"
            OTHER_ITEMUPDATE = "OTHER_ITEMUPDATE"
            OTHER_POE = "OTHER_POE"
            OTHER_PURCHASE = "OTHER_PURCHASE"
            OTHER_PURCHASE_INWARD = "OTHER_PURCHASE_INWARD"
            OUTWARD_POE = "OUTWARD_POE"
            OUTWARD_VERIFICATION = "OUTWARD_VERIFICATION"
            PAYMENT = "PAYMENT"
            PRESENCE = "PRESENCE"
            PROFILE = "USER_PROFILE"
            PR_OUTREACH = "MEDIA"
            PURCHASE = "PURCHASE"
            PURCHASE_RETURN = "PURCHASE_RETURN"
            RECYCLERGRN = "RECYCLERGRN"
            SALES_RETURN = "SALES_RETURN"
            STAKEHOLDER = "STAKEHOLDER"
            STOCK_LEDGER = "STOCK_LEDGER"
            TARGET = "TARGET"
            TICKET = "TICKET"
            TRACK_LOCATION = "TRK_LOCATION"
            USER = "USER"
            VAULT = "VAULT"
            VISIT = "VISIT"
            WHGRN = "WHGRN"
            WORKSHOP = "WORKSHOP"

            PURCHASE = "PURCHASE"
            OTHER_PURCHASE = "OTHER_PURCHASE"
            OTHER_ITEMUPDATE = "OTHER_ITEMUPDATE"
            OTHER_INVOICE = "OTHER_INVOICE"
            OTHER_POE = "OTHER_POE"
            OTHER_ALLOCATION = "OTHER_ALLOCATION"
            OTHER_PURCHASE_INWARD = "OTHER_PURCHASE_INWARD"

            WHGRN = "WHGRN"
            INWARD_POE = "INWARD_POE"
            OUTWARD_POE = "OUTWARD_POE"
            INVOICE = "INVOICE"
            RECYCLERGRN = "RECYCLERGRN"
            INWARD_VERIFICATION = "INWARD_VERIFICATION"
            OUTWARD_VERIFICATION = "OUTWARD_VERIFICATION"
            PURCHASE_RETURN = "PURCHASE_RETURN"
            SALES_RETURN = "SALES_RETURN"
            ALLOCATION = "ALLOCATION"
            PAYMENT = "PAYMENT"
            CC_AUDIT = "CC_AUDIT"
            LSP_COST = "LSP_BILL"
            M_COLLECTION_PLAN = "M_COLLECTION_PLAN"
            M_ALLOCATION_PLAN = "M_ALLOCATION _PLAN"
            M_LOGISTIC_PLAN = "M_LOGISTIC_PLAN"
            M_RECYCLE_PLAN = "M_RECYCLE_PLAN"
            M_FINANCE_PLAN = "M_FINANCE_PLAN"
            DAILYPLAN = "DAILYPLAN"
            COST_LEDGER = "COST_LEDGER"
            STOCK_LEDGER = "STOCK_LEDGER"
            STAKEHOLDER = "STAKEHOLDER"
            TARGET = "TARGET"
            VISIT = "VISIT"
            VAULT = "VAULT"
            WORKSHOP = "WORKSHOP"
            EXCERCISE = "EXCERCISE"
            EVALUATION = "EVALUATION"
            TICKET = "TICKET"

            PROFILE = "USER_PROFILE"
            USER = "USER"

            PRESENCE = "PRESENCE"
            CALENDAR = "CALENDAR"
            AWARENESS = "AWARENESS"
            PR_OUTREACH = "MEDIA"
            TRACK_LOCATION = "TRK_LOCATION"
        }
    }
}
