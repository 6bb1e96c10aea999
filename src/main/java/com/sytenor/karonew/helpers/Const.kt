/*
 * Collects the app's fixed strings and numbers as nested singleton objects, so request keys,
 * status codes, menu and role codes, cache keys and intent names all come from one place. Most
 * groups hold literals in vals or public vars. Many others declare vars with private setters and
 * fill them in an init block, where the last assignment to a name is the value that stays.
 * Cache.CacheMethodName keeps its names in private lateinit fields set by its init block and hands
 * them out through get functions, with set functions for the earlier names. The companion copies
 * the debug flag and base URL from KaroAppController once, and the few computed values are
 * products of literal numbers.
 */
package com.sytenor.karonew.helpers

import com.sytenor.karonew.BuildConfig
import com.sytenor.karonew.customclasses.KaroAppController

// Application-wide constants, grouped in nested objects: lookup codes, evaluation types,
// receiver keys, loading timeouts, enrollment states and roles, plus the companion with
// debug and URL settings.
/**
 * This is only a namespace. Its nested objects are reached as Const.MenuType, Const.MenuSubType
 * and Const.Cache without creating a Const instance, and the class itself holds no state.
 *
 * Holds only nested objects; an instance of Const carries no state of its own.
 */
class Const {

    /**
     * Companion properties are stored as static fields of Const and initialized when Const is
     * first loaded. __DEBUG and karo_URL each copy the KaroAppController value read at that
     * moment, so a later change to mIsDebug or mStrAppURL is not seen through these two vals.
     * KaroAppController must therefore hold its final values before anything touches Const.
     */
    companion object {
        //            singleton class wide constants
        //            runtime specific
        val __DEBUG: Boolean = KaroAppController.mIsDebug
        val karo_URL: String = KaroAppController.mStrAppURL
        /**
         * AppPackage declares a second SUPPORT_EMAIL with a different value. Which one a caller
         * gets depends only on the qualifier it writes: Const.SUPPORT_EMAIL or
         * Const.AppPackage.SUPPORT_EMAIL.
         */
        val SUPPORT_EMAIL = "support.contact@app-team.example"
    }

    /**
     * Every key here is a public var, so any code can reassign it and every later reader in the
     * same process gets the new string. A read made with a changed key will not find a value
     * written under the old one.
     */
    object SharedPrefKey {
        // shared preference keys
        var KEY = "User_Pref"
        var TOKEN = "Token"
        var MOBILE_NUM = "Mobile_Number"
        var PASSWORD = "Password"
        var CURRENT_FY = "Current_FY"
        var IS_PASSWORD_RESET = "Password_Reset"
        var LOCATION_SERVICE = "Location_Service"
        var ADMIN = "Admin"
        var SUPER_ADMIN = "Super_Admin"
    }

    /**
     * Four base strings sit side by side here, but nothing in Const chooses among them. The base
     * the companion exposes, karo_URL, comes from KaroAppController.mStrAppURL instead.
     */
    object URL {
        // API URLs
        val Karo_DEBUG_URL = "http://192.168.0.109:8000/api/"
        val Karo_DEV_URL = "http://app-dev.backend.example/api/"
        val Karo_PROD_URL = "https://app-prod.backend.example/api/"
        val Karo_TEST_URL = "http://app-test.backend.example/api/"
    }

    /**
     * The three package strings share one stem and differ only by a _dev suffix, a _test suffix or
     * none. Comparing one with the running package name is plain string equality.
     * DEFAULT_COUNTRY_CODE is a two-letter region code.
     */
    object AppPackage {
        // Package Info
        val DEFAULT_COUNTRY_CODE = "IN"
        val Karo_DEV_PKG = "com.karo.sambhav_plastic_dev"
        val Karo_PROD_PKG = "com.karo.sambhav_plastic"
        val Karo_TEST_PKG = "com.karo.sambhav_plastic_test"
        val PROJECT_ID = "YOUR_PROJECT_ID"
        val PROJECT_NUMBER = "YOUR_PROJECT_NUMBER"
        val SUPPORT_EMAIL = "helpdesk.contact@dev-team.example"
    }

    object DateFormat {
        // Date Time Format
        val DB_DATE_FORMAT = "yyyy-MM-dd"
        /**
         * DB_DATE_TIME_FORMAT and RESPONSE_DATE_TIME_FORMAT carry the same fields in a different
         * order and with different separators. Converting a value means parsing it with one
         * pattern and formatting it with the other. Parsing text against the wrong pattern fails
         * at the first separator that does not match.
         */
        val DB_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss"
        /**
         * MMM produces a locale-dependent month name, so text formatted with this pattern under
         * one locale should be parsed with the same locale. Otherwise the month word may not be
         * recognised.
         */
        val KARO_DATE_FORMAT = "dd MMM, yyyy" // 01 Jan, 2017
        val KARO_DATE_TIME_FORMAT = "dd MMM, yyyy HH:mm:ss" // 01 Jan, 2017 00:00:00
        /**
         * HH is the 24-hour clock, so five past nine in the evening is written 21:05, not 09:05.
         * There is no AM or PM marker in the pattern.
         */
        val KARO_TIME_FORMAT = "HH:mm" // 00:00
        /**
         * The milliseconds follow the seconds after a colon rather than a dot, and SSS pads them
         * to three digits. A time of 9 h 7 min 3 s 45 ms renders its time part as 09:07:03:045.
         */
        val KARO_TIME_TICK_FORMAT = "dd/MM/yyyy HH:mm:ss:SSS"
        /**
         * Day comes before month here. Day 3 of month 11 is written 03/11 followed by the year. A
         * MM/dd pattern would read the same text with day and month swapped, and that misreading
         * goes unnoticed for any day up to 12.
         */
        val POST_DATE_FORMAT = "dd/MM/yyyy"
        val RESPONSE_DATE_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss"
    }

    object Symbols {
        // Currency Symbol
        val RUPEE = "₹ "
    }

    object Pricing {
        /**
         * Quantity and price use separate pairs of digit limits that currently hold the same 8 and
         * 2. Editing one pair leaves the other unchanged.
         */
        val QTY_BEFORE_DECIMAL = 8
        val QTY_AFTER_DECIMAL = 2

        val PRICE_BEFORE_DECIMAL = 8
        val PRICE_AFTER_DECIMAL = 2
    }

    object Keys {
        // API Request Keys
        val USER_ID = "user_id"
        val ENTITY_ID = "entity_id"
        val STATUS = "status"
        val FROM_DATE = "from_date"
        val TO_DATE = "to_date"
        val HIERARCHY_TYPE = "hierarchy_type"
    }

    object BundleKeys {
        // Bundle argument keys
        val GRN_ID = "GRN_ID"
    }

    object JsonKeys {
        // API response keys
        val GRN_ID = "grn_id"
    }

    object FileObject {
        // File Objects
        val CARTITEM = "CARTITEM"
        val CATEGORY = "CATEGORY"
        /**
         * MRFCATEGORY and MRF_CATEGORY are two distinct strings that differ only by the
         * underscore. Only the second equals Cache.SqliteObjectType.MRF_CATEGORY.
         */
        val MRFCATEGORY = "MRFCATEGORY"
        val MRF_CATEGORY = "MRF_CATEGORY"
        val SELLERINV = "SELLERINV"
        val KAROINV = "KAROINV"
        val USER = "USER"
        val ENTITY = "ENTITY"
        val WORKSHOP = "WORKSHOP"
        /**
         * EXERCISE holds the same text as Cache.Prefix.EXERCISE and
         * Cache.SqliteObjectType.EXERCISE. The three compare equal even though they live in
         * different objects.
         */
        val EXERCISE = "EXERCISE"
        val VISIT = "VISIT"
        val MEDIA = "MEDIA"
        val GIFTITEM = "GIFTITEM"
        val CALENDAR = "CALENDAR"
        val AWARENESS = "AWARENESS"
        val COLCENTRE = "COLCENTRE"
        val VAULT = "VAULT"
        /**
         * TICKET and DBCRNOTE hold the same strings as Status.TICKET and Status.DBCRNOTE, so a
         * value taken from either object compares equal with the other.
         */
        val TICKET = "TICKET"
        val DBCRNOTE = "DBCRNOTE"
        val BILL = "BILL"
        val BULKSELLERINV = "BCSI"
        val BULKKAROINV = "BCKI"
        val MRFINWARD = "MRFINWARD"
        val MRFSORTING = "MRFSORTING"
        val MRFOPS = "MRFFURTHEROPS"
        val MRFEXPENSE = "MRFEXPENSES"

        object PostKeys {
            // Upload request keys
            val OBJECT_TYPE = "object_type"
            val DOC_TYPE = "document_type"
            val TRANS_ID = "transaction_id"
            val CREATED_BY = "created_by"
        }

        object GetKeys {
            // Download request keys
            val OBJECT_TYPE = "object_type"
            val DOC_TYPE = "document_type"
            val TRANS_ID = "transaction_id"
            val OBJECT_ID = "object_id"
            val DOCUMENT_ID = "document_id"
        }

        object Keys {
            // File response keys
            var NAME = "file_original_name"
            var PATH = "file_path"
        }

        object DocumentType {
            // Document types
            val IMAGE = "IMAGE"
            val POE = "POE"
            val PROFILE = "PROFILE"
            val SIGNATURE = "SIG"
            val ENROLLMENTFORM = "ENROLLMENTFORM"
            val MRFEXPENSE = "MRFEXPENSESPHOTO"
        }
    }

    object Attendance {

        /**
         * Enum constants expose name() and ordinal. name() gives the exact declared text, so
         * CHECK_IN yields "CHECK_IN". Ordinal follows declaration order, so renaming or reordering
         * a constant changes any value derived from either.
         */
        enum class LOGIN_TYPE {
            CHECK_IN,
            CHECK_OUT,
        }

        /**
         * The four constants have ordinals 0 to 3 in the order shown: TRAVELLING 0, EMPLOYER_TP 1,
         * OUTLET_VISIT 2 and CALL_LOG 3. values() returns them in that same order.
         */
        enum class TRACKER_TYPE {
            TRAVELLING,
            EMPLOYER_TP,
            OUTLET_VISIT,
            CALL_LOG,
        }
    }

    object ActivityRequest {
        // Activity request codes
        val REQUEST_CUSTOMER_ACTIVITY_EDIT = 155
        val REQUEST_CUSTOMER_BILL_EDIT = 156
        val REQUEST_EDIT_MEDIA = 168
        val REQUEST_IMAGE_SELECT = 159
        val REQUEST_CUSTOMER_LOCATION_PICK = 169
        val REQUEST_CUSTOMER_SIGN_CAPTURE = 170
        val REQUEST_NEW_MOBILE = 171
        val REQUEST_NEW_ADDRESS = 172
        val REQUEST_EDIT_STATION_WORK_ITEM = 173
        val REQUEST_USER_ATTENDANCE = 174
        /**
         * REQUEST_ADD_ATTENDANCE is 175, the same int as
         * PermissionRequestCode.LOCATION_SERVICE_ID. Where both can reach one handler, the value
         * alone does not tell them apart.
         */
        val REQUEST_ADD_ATTENDANCE = 175
        val REQUEST_EXAMPLE = 176
        val REQUEST_NEW_MEDIA_ACTION = 177
    }

    // Nested objects that hold application constants and settings such as status labels,
    // media types, network names, response keys, error codes and notification settings.
    object Status {
        val TICKET = "TICKET"
        val DBCRNOTE = "DBCRNOTE"
    }

    object Media {
        /**
         * These six strings name media kinds. IMAGE equals FileObject.DocumentType.IMAGE and
         * Media.UploadType.IMAGE, so values from those places compare equal with it.
         */
        val AUDIO = "AUDIO"
        val VIDEO = "VIDEO"
        val IMAGE = "IMAGE"
        val DOCS = "DOCS"
        val LINK = "LINK"
        val CAMERA = "CAMERA"
        val IS_COMPRESS = true
        /**
         * IS_MULTI_SELECT_KEY holds the same text as IntentKeys.IS_MULTI_SELECT, so a value stored
         * under one key can be read back with the other.
         */
        val IS_MULTI_SELECT_KEY: String="Is_MultiSelect"
        val DEFAULT_UPLOAD_FILE_SIZE: Int=18000
        val UPLOAD_FILE_SIZE_LIMIT_EXCEED_MSG="Selected file is too large! Please select file less than 8Mb"
        /**
         * A public var. Reassigning it changes the folder name every later reader gets in this
         * process.
         */
        var Karo_FOLDER_NAME="Karo"
        /**
         * Both upload types are public vars. IMAGE here starts with the same text as Media.IMAGE,
         * but each copy can be reassigned on its own.
         */
        object UploadType {
            var IMAGE="IMAGE"
            var ANY="ANY"
        }
    }

    object PendingIntent{
        /**
         * The object shares its simple name with android.app.PendingIntent. A file that imports
         * that class and also needs this code writes it as Const.PendingIntent.RELOGIN.
         */
        val RELOGIN=1
    }

    object AlramTriggerTime {
        /**
         * 1000 * 2 evaluates to 2000, stored in a Long because of the declared type.
         */
        val RELOGIN: Long = 1000 * 2
    }

    object NetworkType {
        /**
         * These labels are plain strings. NO_NETWORK and NETWORK both contain "Network", so a
         * contains test on that word matches both, and only equality separates them.
         */
        val WIFI: String = "WIFI"
        val TWOG: String = "2G"
        val THREEG: String = "3G"
        val FOURG: String = "4G"
        val NO_NETWORK: String = "NoNetwork"
        val NETWORK: String = "Network"
    }

    object Pagination {
        /**
         * There are two page sizes, 25 and 30, while the two keys name the paging parameters. With
         * 25 records per page, 100 records take four full pages. With 30 per page they also take
         * four, the last one holding 10.
         */
        val mNumOfRecSmallScreen = 25
        val mNumOfRecLargeScreen = 30
        var PAGE_NUM_KEY = "page_num"
        var NO_OF_REC_KEY = "page_size"
    }

    object Localization {
        /**
         * English and Hindi use two-letter codes, while Kannada, Telugu and Tamil use three-letter
         * ones. Code comparing a stored language against these must use the same strings, since
         * "kn" and "kan" are not equal.
         */
        val LAN_ENGLISH: String = "en"
        val LAN_HINDI: String = "hi"
        val LAN_KANNADA: String = "kan"
        val LAN_TELUGU: String = "tel"
        val LAN_TAMIL: String = "tam"
    }

    object CustomResponseKeys {
        /**
         * Three of these strings equal HttpResponse keys: ERROR_CODE, RESPONSE_MSG and
         * RESPONSE_OBJECT match ERROR_CODE_KEY, RESPONSE_MSG_KEY and RESPONSE_OBJECT_KEY. RESULT
         * is "msg" and has no twin. Each object holds its own copy, so editing one leaves the
         * other unchanged.
         */
        val RESULT = "msg"
        val ERROR_CODE = "error_code"
        val RESPONSE_MSG = "response_message"
        val RESPONSE_OBJECT = "response_object"
    }

    object HttpResponse {
        /**
         * SUCCESS has a capital S, and String equality is case-sensitive, so "success" or
         * "SUCCESS" would not equal it.
         */
        val SUCCESS = "Success"
        val ERROR_CODE_KEY = "error_code"
        val RESPONSE_OBJECT_KEY = "response_object"
        val RESPONSE_MSG_KEY = "response_message"
        val PAGES = "pages"
        val DATA = "data"
        /**
         * This is Int arithmetic: 5 * 100000000 = 500,000,000, inside the Int maximum of
         * 2,147,483,647. A factor ten times larger would exceed that maximum and wrap.
         */
        val mVolleyTimeoutMS = 5 * 100000000
        /**
         * Starting with the Long literal 1000L makes every step Long, so no step can overflow Int.
         * The steps are 1000 × 60 = 60,000, then × 20 = 1,200,000, then × 60 = 72,000,000.
         */
        val VOLLEY_SESSION_TIMEOUT = 1000L * 60 * 20 * 60L
        val mMaxRetries = 3

        object ErrorCode {
            /**
             * The codes run from ERROR001 to ERROR007 and are public vars. TOKEN_EXPIRED and
             * MALFUNCTIONED_TOKEN are separate codes, so a check for one does not cover the other.
             */
            var GENERAL_ERROR = "ERROR001"
            var DATABASE_ERROR = "ERROR002"
            var PERMISSION_DENIED = "ERROR003"
            var FILE_UPLOAD_ERROR = "ERROR004"
            var VALIDATION_ERROR = "ERROR005"
            var TOKEN_EXPIRED = "ERROR006"
            var MALFUNCTIONED_TOKEN = "ERROR007"
        }
    }

    object WSType {
        val WS_ADD: String = "ADD"
        val WS_DELETE: String = "DELETE"
        val WS_UPDATE: String = "UPDATE"
        val WS_GET: String = "GET"
    }

    object Notification {

        /**
         * On Android 8 and later a notification names its channel by ID, and one posted to an ID
         * with no created channel is not shown. Changing this string creates a fresh channel
         * rather than renaming the old one, so user settings on the old channel do not carry over.
         */
        val CHANNEL_ID: String = "karo_channel_01"
        /**
         * SILENT_NOTIFICATION and BUZZ_NOTIFICATION are lower-case labels, while the event code
         * PICK_UP_REQ below is the two-letter "PR".
         */
        val SILENT_NOTIFICATION: String = "silent"
        val BUZZ_NOTIFICATION: String = "buzz"
        object Event {
            val PICK_UP_REQ: String = "PR"
        }
    }

    object PermissionRequestCode {
        /**
         * REQUEST_ACCESS_FINE_LOCATION is matched by value in the permission result. The two
         * action strings are compared exactly, so callers should pass these constants rather than
         * retyped text.
         */
        val REQUEST_ACCESS_FINE_LOCATION: Int = 101
        val LOCATION_SERVICE_ID: Int = 175
        val LOCATION_START_SERVICE: String = "startLocationService"
        val LOCATION_STOP_SERVICE: String = "stopLocationSerivce"
    }

    object Dashboard {
        var COLLECTIONS: String = "COLLECTIONS"
        var AWARENESS: String = "AWARENESS"
        var IMPACT: String = "IMPACT"
        var EPR_PLANS: String = "EPR_PLANS"

    }

    object PRAndOutReachType{
        /**
         * All three values start with "MEDIA", and MenuType.PR_OUTREACH and ROLES.PR_OUTREACH are
         * "MEDIA" alone. A startsWith("MEDIA") test therefore matches all five, while equality
         * separates them.
         */
        var PRINT: String = "MEDIAPRINT"
        var DIGITAL: String = "MEDIADIGITAL"
        var OTHER: String = "MEDIAOTHERS"

    }

    object PickupRequest {
        /**
         * PENDING has no declared type but is inferred as String from its literal, the same as the
         * two typed vars beside it.
         */
        var PENDING = "PENDING"
        var APPROVED: String = "APPROVED"
        var REJECTED: String = "REJECTED"
    }

    object SellerInvoice {
        /**
         * COMMITTED holds "COMMIT", not its own name. BulkConsumerInvoice repeats both strings in
         * its own vars, so changing one object leaves the other as it is.
         */
        var DRAFT: String = "DRAFT"
        var COMMITTED: String = "COMMIT"
    }

    object BulkConsumerInvoice {
        var DRAFT = "DRAFT"
        var COMMITTED = "COMMIT"
    }
    object Handover {
        var PENDING = "PENDING"
        var PICKED = "PICKED"
    }
    object OutwardMovement {
        /**
         * Names and values differ: PENDING holds "CREATED" and UPDATED holds "RECEIVED". A status
         * "PENDING" from another object does not equal OutwardMovement.PENDING.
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
        /**
         * The codes are short abbreviations. EPT and EPST both start with "EP", so a prefix test
         * on "EP" matches both and only equality tells them apart.
         */
        var COMPANY_TARGET = "CT"
        var EP_TARGET = "EPT"
        var EMPLOYEES_TARGET = "ET"
        var PRODUCER_TARGET = "PT"
        var EPS_TARGET = "EPST"
    }
    object Payment {
        /**
         * PENDING equals PickupRequest.PENDING, and all three are "PENDING". A received "PENDING"
         * alone does not say which of these objects it belongs to.
         */
        var PAID = "PAID"
        var PENDING = "PENDING"
    }
    object EntityType{
        /**
         * Every value starts with "ENT" except SELLER, which is plain "SELLER" and equals
         * Ledger.SELLER. Several values do not repeat their names: EP is "ENTNGO", EP_SCHOOL is
         * "ENTNGOSCHOOL", MEDIA is "ENTMP" and MARKETING is "ENTMPRP".
         */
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
        /**
         * "ENTMP" is a prefix of "ENTMPRP", so startsWith("ENTMP") matches both MEDIA and
         * MARKETING. Equality is needed to separate them.
         */
        var MEDIA = "ENTMP"
        var MARKETING = "ENTMPRP"
        var PCB = "ENTPCB"
        var LOGISTIC = "ENTLOG"
        /**
         * The two values share the start "ENTCOL" and differ after it: "ENTCOLPOINT" and
         * "ENTCOLCENTRE".
         */
        var COLLCETION_POINT = "ENTCOLPOINT"
        var COLLCETION_CENTRE = "ENTCOLCENTRE"
        var SELLER = "SELLER"
        var MRF = "ENTMRF"
    }

    object MainType {
    }

    object SubType {


    }

    object MenuType {
        /**
         * Menu codes are public vars. Kotlin lets a when branch use any expression, so these can
         * serve directly as branch conditions. The first branch whose value equals the code wins,
         * so names holding one string lead to the same branch.
         */
        var STAKEHOLDERS = "STKH"
        var USERS = "USR"
        var TARGETS = "TRGTS"
        var INVOICES = "INV"
        var CATEGORIES = "CATR"

        var COLLECTION_POINTS = "CLCTNPNTS"
        var COLLECTION_CENTRES = "CLCTNCNTRS"

        /**
         * "PRCHS", "OTHRPRCHS", "BLKPRCHS" and "RWAPRCHS" all end in PRCHS, so an
         * endsWith("PRCHS") test matches all four purchase menus.
         */
        var PURCHASE = "PRCHS"
        var OTHERPURCHASE = "OTHRPRCHS"
        var BLK_PURCHASE = "BLKPRCHS"
        var RWA_PURCHASE = "RWAPRCHS"
        var PLANNING = "PLANNING"
        var VISITS = "VISITS"

        var KARO_MATERIALS = "MTRLS"
        var ASSIGN_LOGISTICS = "ASGNLGTCS"
        var LOGISTIC_TRACKING = "LGTCTRCKN"
        var PAYMENTS = "PMNTS"
        var ALLOCATION = "ALLCTN"

        var OP_TRACKING = "OPTRCKN"
        var PRESENCE = "PRESENCE"

        var LEDGER = "LEDGER"


        /**
         * The MRF entries use underscore-joined upper-case values that mostly repeat their names,
         * unlike the abbreviated codes above them.
         */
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
        /**
         * The value is "MEDIA", the same string as ROLES.PR_OUTREACH and FileObject.MEDIA, so this
         * menu code and its role code compare equal.
         */
        var PR_OUTREACH = "MEDIA"

        var CALENDAR = "CALNDR"

        /**
         * PROFILE is "PRL" here but "USER_PROFILE" in ROLES, so for this item the menu code and
         * the role code cannot be compared directly.
         */
        var PROFILE = "PRL"

        var HELP = "HELP"

        var VAULT = "VAULT"

        var ALL_FILES = "ALLFILES"

        var TICKETING = "TICKETING"

        var LOGOUT = "LGT"

        //KARO track
        var TRK_LOCATION = "TRK_LOCATION"
    }

    object MenuSubType {
        /**
         * Sub-type codes are public vars, separate from MenuType. PLANNING is "PLNNNG" here but
         * "PLANNING" in MenuType. OUTWARD is spelled out while INWARD is "INWRD", so a sub-type
         * string must be compared with this object's constant.
         */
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
        /**
         * "APVL", "APRJ" and "APHLD" all start with "AP", so startsWith("AP") matches APPROVAL,
         * APPROVALREJECTION and APPROVALHOLD together.
         */
        var APPROVAL = "APVL"
        var DESPATCH = "DSPTCH"
        var RECEIVE = "RCV"
        var TO_BE_SETTLED = "TBSTLD"
        var SETTLED = "STLD"
        var TDS = "TDS"
        var SRV_REQ = "SRCRQ"
        var CLOSE = "CLS"
        /**
         * "OTHRSLRCLS" ends with "CLS", as CLOSE does, so an endsWith("CLS") test matches both.
         */
        var OTHERSELLER_CLOSE = "OTHRSLRCLS"
        var TOBE_ALLOCATED = "TBALLTD"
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
        /**
         * contains("INWRD") matches INWARD "INWRD", POSTINWARD "PSTINWRD" and TOBE_INWARDED
         * "TBINWRDD". Exact equality picks just one of them.
         */
        var TOBE_INWARDED = "TBINWRDD"
        var POSTPOEENTRY = "POSTPOEENTRY"
        var UPDATE = "UPDATE"
        var OUTWARD = "OUTWARD"
        /**
         * REQUEST4MOVEMENT and REQUEST_4_RETURN hold "REQUEST4MOVEMENT" and "REQUEST4RETURN", with
         * no underscores in the values.
         */
        var REQUEST4MOVEMENT = "REQUEST4MOVEMENT"
        var DISPOSAL = "DISPOSAL"
        var REQUEST_4_RETURN = "REQUEST4RETURN"

    }

    // Holds the cache key names for the SQLite object types and insert types, the
    // prefix names, the intent service names and the intent extra keys, each
    // exposed as a read-only property, with the setters that exist for them.
    /**
     * Groups the string keys used for cache entries, split into prefixes, SQLite object types and
     * SQLite insert types.
     *
     * Nested objects are singletons, reached as Const.Cache.CacheMethodName without creating a
     * Const instance.
     * Nested objects need no instance of Const, so callers reach these keys as
     * Const.Cache.SqliteObjectType.NAME.
     *
     * Unlike the menu codes, these switches are val. They are fixed when the app is built and
     * cannot be toggled while it runs.
     */
    object Cache {
        /**
         * Both switches are true, so any branch guarded by one of them always takes its enabled
         * side.
         */
        val IS_TRANS_CACHE_ENABLE = true
        val IS_MASTER_CACHE_ENABLE = true

        // Method names used as cache keys; each one can be replaced through its setter.
        // Names from GET_BULK_CONSUMER_PICKUP_LIST down have a getter only and are read-only.
        object CacheMethodName {
            /**
             * lateinit lets each field be a non-null var with no initializer on its declaration;
             * the value comes from the init block below.
             *
             * Each lateinit String here is private to CacheMethodName. Reading one before it is
             * assigned throws UninitializedPropertyAccessException.
             */
            private lateinit var GET_RANDOM_KEY: String
            /**
             * These fields stay private for a reason. A public property named
             * GET_ENTITY_LIST_BY_PAGE would get a JVM getter getGET_ENTITY_LIST_BY_PAGE(), the
             * same signature as the function declared below, and the object would not compile.
             */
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
             * Kotlin runs this block when CacheMethodName is first touched, before outside code
             * can call any of its functions. The block assigns every lateinit field, so no getter
             * meets an unassigned one. Where a field is assigned more than once, the assignment
             * nearest the end of the block is the one that holds.
             */
            init {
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
                // The stored name is "getMediaListByPage", not a wording of PR and outreach. This
                // is in line with the PR_OUTREACH codes elsewhere being "MEDIA".
                GET_PR_AND_OUTREACH_LIST = "getMediaListByPage"
                GET_WORKSHOP_LIST = "getWorkshopListByPage"
                GET_EXERCISE_LIST = "getExerciseListByPage"
                GET_EVALUATION_LIST = "getEvaluationListByPage"
                GET_PRODUCER_TARGET_LIST = "getProducerTargetList"
                GET_TARGET_LIST = "getTargetList"
                GET_TARGET_PARAMETER_LIST = "getTargetParameterList"
                // The values mix camelCase ("getRandomKey") with snake_case ("get_primary_user",
                // "producer_dashboard_slider"). A key is matched as typed, so code reading a cache
                // entry should go through the getter rather than a retyped name.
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

            fun getGET_RANDOM_KEY(): String {
                return GET_RANDOM_KEY
            }

            /**
             * Any non-null String is accepted. A null passed from Java fails Kotlin's parameter
             * null check before the assignment runs. Because the object is a single instance, the
             * new name holds for every caller until the process ends or the setter runs again.
             */
            fun setGET_RANDOM_KEY(GET_RANDOM_KEY: String) {
                // The parameter shadows the field, so the target is qualified with
                // CacheMethodName. Without the qualifier the name would mean the parameter, which
                // cannot be assigned, and the code would not compile.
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

            /**
             * The stored value is lower-case "producer_dashboard_slider", while
             * SqliteObjectType.PRODUCER_DASHBOARD_SLIDER is the upper-case
             * "PRODUCER_DASHBOARD_SLIDER". The two strings are not equal.
             */
            fun getPRODUCER_DASHBOARD_SLIDER(): String {
                return PRODUCER_DASHBOARD_SLIDER
            }

            fun setPRODUCER_DASHBOARD_SLIDER(PRODUCER_DASHBOARD_SLIDER: String) {
                CacheMethodName.PRODUCER_DASHBOARD_SLIDER = PRODUCER_DASHBOARD_SLIDER
            }

            /**
             * GET_EVENT_LIST holds "getEventListByPage" and GET_EVENT_LIST_OBJ holds
             * "getEventListObject", so these two getters return different keys.
             */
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

            fun setGET_INWARD_LIST(GET_INWARD_LIST: String) {
                CacheMethodName.GET_INWARD_LIST = GET_INWARD_LIST
            }

            fun getGET_INWARD_DRAFT_LIST(): String {
                return GET_INWARD_DRAFT_LIST
            }

            fun setGET_INWARD_DRAFT_LIST(GET_INWARD_DRAFT_LIST: String) {
                CacheMethodName.GET_INWARD_DRAFT_LIST = GET_INWARD_DRAFT_LIST
            }

            fun getGET_WAREHOUSE_STOCK_LIST(): String {
                return GET_WAREHOUSE_STOCK_LIST
            }

            fun setGET_WAREHOUSE_STOCK_LIST(GET_WAREHOUSE_STOCK_LIST: String) {
                CacheMethodName.GET_WAREHOUSE_STOCK_LIST = GET_WAREHOUSE_STOCK_LIST
            }

            fun getGET_WAREHOUSE_STOCK_ITEM_DETAIL(): String {
                return GET_WAREHOUSE_STOCK_ITEM_DETAIL
            }

            fun setGET_WAREHOUSE_STOCK_ITEM_DETAIL(GET_WAREHOUSE_STOCK_ITEM_DETAIL: String) {
                CacheMethodName.GET_WAREHOUSE_STOCK_ITEM_DETAIL = GET_WAREHOUSE_STOCK_ITEM_DETAIL
            }

            fun getGET_DRAFT_DATA(): String {
                return GET_DRAFT_DATA
            }

            fun setGET_DRAFT_DATA(GET_DRAFT_DATA: String) {
                CacheMethodName.GET_DRAFT_DATA = GET_DRAFT_DATA
            }

            fun getGET_PRODUCER_TARGET_BY_INVOICE(): String {
                return GET_PRODUCER_TARGET_BY_INVOICE
            }

            fun setGET_PRODUCER_TARGET_BY_INVOICE(GET_PRODUCER_TARGET_BY_INVOICE: String) {
                CacheMethodName.GET_PRODUCER_TARGET_BY_INVOICE = GET_PRODUCER_TARGET_BY_INVOICE
            }

            fun getGET_USER_LIST_BY_ENTITY(): String {
                return GET_USER_LIST_BY_ENTITY
            }

            fun setGET_USER_LIST_BY_ENTITY(GET_USER_LIST_BY_ENTITY: String) {
                CacheMethodName.GET_USER_LIST_BY_ENTITY = GET_USER_LIST_BY_ENTITY
            }

            fun getGET_VERIFICATION_LIST_BY_PAGE(): String {
                return GET_VERIFICATION_LIST_BY_PAGE
            }

            fun setGET_VERIFICATION_LIST_BY_PAGE(GET_VERIFICATION_LIST_BY_PAGE: String) {
                CacheMethodName.GET_VERIFICATION_LIST_BY_PAGE = GET_VERIFICATION_LIST_BY_PAGE
            }

            fun getGET_VISIT_LIST_BY_PAGE(): String {
                return GET_VISIT_LIST_BY_PAGE
            }

            fun setGET_VISIT_LIST_BY_PAGE(GET_VISIT_LIST_BY_PAGE: String) {
                CacheMethodName.GET_VISIT_LIST_BY_PAGE = GET_VISIT_LIST_BY_PAGE
            }

            fun getGET_GIFT_ITEM_LIST(): String {
                return GET_GIFT_ITEM_LIST
            }

            fun setGET_GIFT_ITEM_LIST(GET_GIFT_ITEM_LIST: String) {
                CacheMethodName.GET_GIFT_ITEM_LIST = GET_GIFT_ITEM_LIST
            }

            fun getGET_PAYMENT_LIST_BY_PAGE(): String {
                return GET_PAYMENT_LIST_BY_PAGE
            }

            fun setGET_PAYMENT_LIST_BY_PAGE(GET_PAYMENT_LIST_BY_PAGE: String) {
                CacheMethodName.GET_PAYMENT_LIST_BY_PAGE = GET_PAYMENT_LIST_BY_PAGE
            }

            fun getGET_COLLECTION_CENTRE_AUDIT_LIST_BY_PAGE(): String {
                return GET_COLLECTION_CENTRE_AUDIT_LIST_BY_PAGE
            }

            fun setGET_COLLECTION_CENTRE_AUDIT_LIST_BY_PAGE(GET_COLLECTION_CENTRE_AUDIT_LIST_BY_PAGE: String) {
                CacheMethodName.GET_COLLECTION_CENTRE_AUDIT_LIST_BY_PAGE = GET_COLLECTION_CENTRE_AUDIT_LIST_BY_PAGE
            }

            /**
             * The four vault names match by wording SqliteObjectType's VAULT_RECENT_LIST,
             * VAULT_FILES_LIST, VAULT_STARRED_FILES_LIST and VAULT_SHARED_FILES_LIST. Nothing here
             * links them, so each pairing is kept by the code that uses both.
             */
            fun getGET_VAULT_RECENT_FILES(): String {
                return GET_VAULT_RECENT_FILES
            }

            fun setGET_VAULT_RECENT_FILES(GET_VAULT_RECENT_FILES: String) {
                CacheMethodName.GET_VAULT_RECENT_FILES = GET_VAULT_RECENT_FILES
            }

            fun getGET_VAULT_FILES(): String {
                return GET_VAULT_FILES
            }

            fun setGET_VAULT_FILES(GET_VAULT_FILES: String) {
                CacheMethodName.GET_VAULT_FILES = GET_VAULT_FILES
            }

            fun getGET_VAULT_STARRED_FILES(): String {
                return GET_VAULT_STARRED_FILES
            }

            fun setGET_VAULT_STARRED_FILES(GET_VAULT_STARRED_FILES: String) {
                CacheMethodName.GET_VAULT_STARRED_FILES = GET_VAULT_STARRED_FILES
            }

            fun getGET_VAULT_SHARED_FILES(): String {
                return GET_VAULT_SHARED_FILES
            }

            fun setGET_VAULT_SHARED_FILES(GET_VAULT_SHARED_FILES: String) {
                CacheMethodName.GET_VAULT_SHARED_FILES = GET_VAULT_SHARED_FILES
            }

            fun getGET_DEBIT_CREDIT_DETAILS(): String {
                return GET_DEBIT_CREDIT_DETAILS
            }

            fun setGET_DEBIT_CREDIT_DETAILS(GET_DEBIT_CREDIT_DETAILS: String) {
                CacheMethodName.GET_DEBIT_CREDIT_DETAILS = GET_DEBIT_CREDIT_DETAILS
            }

            fun getGET_TICKET_LIST(): String {
                return GET_TICKET_LIST
            }

            fun setGET_TICKET_LIST(GET_TICKET_LIST: String) {
                CacheMethodName.GET_TICKET_LIST = GET_TICKET_LIST
            }

            fun getGET_WORKFLOW_OBJ(): String {
                return GET_WORKFLOW_OBJ
            }

            fun setGET_WORKFLOW_OBJ(GET_WORKFLOW_OBJ: String) {
                CacheMethodName.GET_WORKFLOW_OBJ = GET_WORKFLOW_OBJ
            }

            fun getGET_LSP_COST_LIST(): String {
                return GET_LSP_COST_LIST
            }

            fun setGET_LSP_COST_LIST(GET_LSP_COST_LIST: String) {
                CacheMethodName.GET_LSP_COST_LIST = GET_LSP_COST_LIST
            }

            fun getGET_LEDGER_ENTITY_LIST(): String {
                return GET_LEDGER_ENTITY_LIST
            }

            fun setGET_LEDGER_ENTITY_LIST(GET_LEDGER_ENTITY_LIST: String) {
                CacheMethodName.GET_LEDGER_ENTITY_LIST = GET_LEDGER_ENTITY_LIST
            }

            fun getGET_LEDGER_PAYMENT_LIST(): String {
                return GET_LEDGER_PAYMENT_LIST
            }

            fun setGET_LEDGER_PAYMENT_LIST(GET_LEDGER_PAYMENT_LIST: String) {
                CacheMethodName.GET_LEDGER_PAYMENT_LIST = GET_LEDGER_PAYMENT_LIST
            }

            /**
             * From here down, each name has a getter only. Code outside CacheMethodName can
             * read these names but cannot assign them.
             */
            fun getGET_BULK_CONSUMER_PICKUP_LIST(): String {
                // With no setters, these fields are written only inside CacheMethodName, and init
                // is the only code that writes them. Each getter from here down returns its init
                // string for the life of the process.
                return GET_BULK_CONSUMER_PICKUP_LIST
            }

            fun getGET_OTHER_PICKUP_ITEM_UPDATE_LIST(): String {
                return GET_OTHER_PICKUP_ITEM_UPDATE_LIST
            }

            fun getGET_OTHER_PICKUP_INVOICE_PENDING_LIST(): String {
                return GET_OTHER_PICKUP_INVOICE_PENDING_LIST
            }

            fun getGET_OTHER_PICKUP_INVOICE_LIST(): String {
                return GET_OTHER_PICKUP_INVOICE_LIST
            }

            /**
             * The five monthly-plan names have SqliteObjectType counterparts ending in
             * _PLAN_MONTHLY, and the five list names have counterparts ending in _PLAN_LIST.
             */
            fun getGET_COLLECTION_PLAN_MONTHLY(): String {
                return GET_COLLECTION_PLAN_MONTHLY
            }

            fun getGET_ALLOCATION_PLAN_MONTHLY(): String {
                return GET_ALLOCATION_PLAN_MONTHLY
            }

            fun getGET_LSP_PLAN_MONTHLY(): String {
                return GET_LSP_PLAN_MONTHLY
            }

            fun getGET_FINANCE_PLAN_MONTHLY(): String {
                return GET_FINANCE_PLAN_MONTHLY
            }

            fun getGET_RECYCLER_PLAN_MONTHLY(): String {
                return GET_RECYCLER_PLAN_MONTHLY
            }

            fun getGET_COLLECTION_PLAN_LIST(): String {
                return GET_COLLECTION_PLAN_LIST
            }

            fun getGET_ALLOCATION_PLAN_LIST(): String {
                return GET_ALLOCATION_PLAN_LIST
            }

            fun getGET_LSP_PLAN_LIST(): String {
                return GET_LSP_PLAN_LIST
            }

            fun getGET_FINANCE_PLAN_LIST(): String {
                return GET_FINANCE_PLAN_LIST
            }

            fun getGET_RECYCLER_PLAN_LIST(): String {
                return GET_RECYCLER_PLAN_LIST
            }

            fun getGET_INWARD_ALLOCATION_LIST(): String {
                return GET_INWARD_ALLOCATION_LIST
            }

            fun getGET_OUTWARD_ALLOCATION_LIST(): String {
                return GET_OUTWARD_ALLOCATION_LIST
            }

            fun getGET_DAILY_PLAN_LIST(): String {
                return GET_DAILY_PLAN_LIST
            }

            fun getGET_BILLS_RETURN_LIST(): String {
                return GET_BILLS_RETURN_LIST
            }

            fun getGET_PURCHASE_RETURN_LIST(): String {
                return GET_PURCHASE_RETURN_LIST
            }

            fun getGET_OBJECT_ACCESS(): String {
                return GET_OBJECT_ACCESS
            }

            fun getGET_VERIFICATION_UPDATED_LIST(): String {
                return GET_VERIFICATION_UPDATED_LIST
            }

            fun getGET_MRF_GRN_LIST(): String {
                return GET_MRF_GRN_LIST
            }

            fun getGET_MRF_SORT_LIST(): String {
                return GET_MRF_SORT_LIST
            }

            fun getGET_MRF_OPS_LIST(): String {
                return GET_MRF_OPS_LIST
            }

            fun getGET_MRF_INVOICE_LIST(): String {
                return GET_MRF_INVOICE_LIST
            }

            fun getGET_MRF_ATTENDANCE_LIST(): String {
                return GET_MRF_ATTENDANCE_LIST
            }

            fun getGET_MRF_EXPENSE_LIST(): String {
                return GET_MRF_EXPENSE_LIST
            }
        }

        /**
         * Each prefix is a var with a private setter and no initializer. Kotlin accepts this
         * because the init block below assigns every one. Outside code can read them but not write
         * them.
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



            init {
                ALLOCATION="ALLOCATION"
                ASSIGN_LOGISTIC="ASSIGN_LOGISTIC"
                AUTHENTICATE="AUTHENTICATE"
                BULK_CONSUMER="BULK_CONSUMER"
                CALENDAR="CALENDAR"
                // CART holds "CARTITEM", the same string as FileObject.CARTITEM and
                // SqliteObjectType.CART, so the three compare equal.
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
                // WH holds "WAREHOUSE", equal to SqliteObjectType.WAREHOUSE.
                WH="WAREHOUSE"
                WORKSHOP="WORKSHOP"


                // This second run of assignments writes each prefix again. Being later, it decides
                // the value each prefix keeps, so an edit made only in the run above would be
                // overwritten here.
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
        // The Cache holder and its SqliteObjectType object, which hold the object type keys
        // used by the SQLite cache.
        object SqliteObjectType {

            /**
             * Most entries are public vals. PRODUCER_DASHBOARD_SLIDER alone is a public var that
             * any code can reassign. The entries from ALLOCATION_PLAN_MONTHLY on are vars with
             * private setters, filled by the init block below.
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
             * Names and values do not always match. WORKSHOP_LIST holds "WORKSHOP" while
             * EXERCISE_LIST holds "EXERCISE_LIST", and PRODUCER_TARGET_LIST below holds
             * "PRODUCER_TARGET".
             */
            public val WORKSHOP_LIST = "WORKSHOP"
            public val EXERCISE_LIST = "EXERCISE_LIST"
            public val EVALUATION_LIST = "EVALUATION_LIST"
            /**
             * EXERCISE, EXERCISE_LIST and EXERCISE_ACTIVITY are three distinct strings, so data
             * stored under one type is not found under another.
             */
            public val EXERCISE = "EXERCISE"
            public val PRODUCER_TARGET_LIST = "PRODUCER_TARGET"
            public val TARGET_LIST = "TARGET_LIST"
            public val PRODUCER_TARGET_BY_INVOICE = "PRODUCER_TARGET_BY_INVOICE"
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
             * The value is "JOB_TYPE_LIST", without the LSP_COST part of the name.
             */
            public val LSP_COST_JOB_TYPE_LIST = "JOB_TYPE_LIST"
            public val LEDGER_ENTITY_LIST = "LEDGER_ENTITY_LIST"
            public val LEDGER_PAYMENT_LIST = "LEDGER_PAYMENT_LIST"
            public val BULK_CONSUMER = "BULK_CONSUMER"
            public val OTHER_PICKUP_ITEM_UPDATE_LIST = "OTHER_PICKUP_ITEM_UPDATE_LIST"
            public val OTHER_PICKUP_INVOICE_LIST = "OTHER_PICKUP_INVOICE_LIST"
            public val OTHER_PICKUP_INVOICE_PENDING_LIST = "OTHER_PICKUP_INVOICE_PENDING_LIST"
            /**
             * COLLECTION_PLAN_MONTHLY is a val, while its plan siblings below are private-set
             * vars. Readers see no difference, since neither kind can be assigned from outside.
             */
            public val COLLECTION_PLAN_MONTHLY  = "COLLECTION_PLAN_MONTHLY"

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
             * Assigns each private-set var declared above. Most values repeat their names;
             * OBJECT_ACCESS, for one, holds the shorter "OBJ_ACCESS".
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

                DAILY_PLAN_LIST="DAILY_PAN_LIST"
                BILL_RETURN_LIST="BILL_RETURN_LIST"
                PURCHASE_RETURN_LIST="PURCHASE_RETURN_LIST"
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
        /**
         * MASTER here equals SqliteObjectType.MASTER, since both are "MASTER", though they sit in
         * different objects. In init the later of two assignments to a name is the one kept.
         */
        object SqliteInsertType{
            var MASTER:String
                private set
            var TRANSACTION:String
                private set
            var MASTER_AND_TRANSACTION:String
                private set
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
     * INTENT_PARAMS_KEY and INTENT_SERVICE_KEY hold extra names ("Params", "Service_Name"), while
     * the rest hold service-name values. Every member except DELETE_FILE has a private setter, so
     * DELETE_FILE alone can be reassigned from any code.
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
         * DELETE_FILE is assigned once, near the end of init, and holds lower-case "delete_file",
         * unlike the Capitalised_Underscore style of its neighbours.
         */
        var DELETE_FILE:String

        var REGISTER_DEVICE:String
            private set
        var DATA_SYNC:String
            private set

        var ROLE_ACCESS:String
            private set

        /**
         * Every property declared above is assigned here, which is what lets them go without
         * initializers. Where a name is assigned twice, the later line decides its value.
         */
        init {
            AUTO_LOGIN="Auto_Login"
            DATA_SYNC="Data_Sync"

            FILE_INSERT="File_Insert"
            GET_CATEGORY_LIST="Get_Category_List"
            GET_CITY_LIST="Get_City_List"
            GET_STATE_LIST="Get_State_List"
            GET_UOM_LIST="Get_UOM_List"
            INITIAL_DATA="Intial_Data"
            INTENT_PARAMS_KEY="Params"
            INTENT_SERVICE_KEY="Service_Name"
            MASTER_OR_TRANS_INSERT="Master_Or_Trans_Insert"
            REGISTER_DEVICE="Register_Device"




            RE_LOGIN="Re_Login"
            ROLE_ACCESS="Role_Access"
            UPDATED_ENTITY_LIST="Get_Updated_Entity"
            UPDATED_USER_LIST="Get_Updated_Users"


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
            DELETE_FILE="delete_file"

            REGISTER_DEVICE="Register_Device"
            DATA_SYNC="Data_Sync"
            ROLE_ACCESS="Role_Access"

        }

    }

    object IntentKeys{

        /**
         * The first seven keys have private setters. UPLOAD_TYPE, TRANS_TYPE, STAKEHOLDER,
         * PR_AND_OUTREACH, USER and FILE_UPLOAD_CONF_MAP can be reassigned from anywhere. All of
         * them get their values in init.
         */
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

        var UPLOAD_TYPE:String

        var TRANS_TYPE:String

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
            // The value contains an ampersand. Any use inside a URL query would need it encoded;
            // as a map or Bundle key it is an ordinary character.
            PR_AND_OUTREACH="PR&OutReach"
            USER="User"
            FILE_UPLOAD_CONF_MAP="file_cofiguration_map"

        }

    }

    object VERSION {

        /**
         * A plain string with a private setter, set once in init. Nothing here parses it, so its
         * format is not checked.
         */
        var LAST_UPDATED : String
            private set

        init {
            LAST_UPDATED = "21-07-22"
        }
    }

    object CAMERA_CODE {
        /**
         * 13 and 14 are distinct from each other, from the ActivityRequest codes between 155 and
         * 177, and from PendingIntent.RELOGIN, which is 1.
         */
        val CAMERA_REQUEST_CODE = 14
        val GALLERY_REQUEST_CODE = 13
    }


    object SHARED_PREFRENCE {
        // Shared pref mode
        val PRIVATE_MODE = 0

        // Shared preferences file name
        val PREF_NAME = BuildConfig.APPLICATION_ID

        val LOGIN_SUCCESS = "LoginSuccess"
        /**
         * A stored value is found only by the same exact key string, so reads and writes should
         * both go through these constants.
         */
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
         * The ten names are each single-quoted and comma-separated, one with a space before it, in
         * a form that fits inside parentheses. The LookupCode values found among them are
         * ENTITYTYPE, MEDIATYPE, VISITPURPOSE, EVALTYPE, FREQTYPE, PAYMODE and CATEGORY.
         */
        val AllLookupNames = "'ENTITYTYPE','AWRTYPE','MEDIATYPE','WRKSHOPTYPE','VISITPURPOSE','EVALTYPE','FREQTYPE','ACTION','PAYMODE', 'CATEGORY'"
        /**
         * ENTITYENROLLSTATUS is separate and does not appear in AllLookupNames.
         */
        val ENTITYENROLLSTATUS = "ENRLSTATUS"
    }

    object LookupCode {
        /**
         * Each code is a var with a private setter, assigned in the init block below. Outside code
         * reads them but cannot change them.
         */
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


        init {
            ATTTYPE = "ATTTYPE"
            // AUDITTYPE resolves to "FREQTYPE"; CATEGORY resolves to its own "CATEGORY" code.
            AUDITTYPE = "FREQTYPE"
            AWARENESS_TYPE = "AWARNESSTYPE"
            CATEGORY = "CATEGORY"
            // RWA, DIGITAL, CLG_SCHL, SBC and OTHERS all start with "AWRNSS". startsWith("AWRNSS")
            // selects those five and not AWARENESS_TYPE, whose value is "AWARNESSTYPE".
            CLG_SCHL = "AWRNSSCOL"
            DIGITAL = "AWRNSSDIGITAL"
            ENTITY_TYPE = "ENTITYTYPE"
            EVALUATION = "EVALTYPE"
            MEDIA_TYPE = "MEDIATYPE"
            // The three MRF lookup codes do not carry an MRF prefix in their values:
            // "PROJECTNAME", "EXPENSESTYPE" and "FOFORM".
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
            // This later run of assignments decides the value each code keeps, so an edit made
            // only above would be overwritten here.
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
            CATEGORY = "CATEGORY"
            PAYMODE = "PAYMODE"
            ATTTYPE = "ATTTYPE"
            PURCHASEREASONUPDATE = "REASONUPDATE"
            MRFFOFORM = "FOFORM"
            MRFEXPENSETYPE = "EXPENSESTYPE"
            MRFEXPENSEPROJECT = "PROJECTNAME"
        }
    }

    object EvaluationType {

        /**
         * All four values start with "EVAL", as does LookupCode.EVALUATION ("EVALTYPE").
         * startsWith("EVAL") alone cannot tell an evaluation type from that lookup name. The later
         * of each pair of init assignments is the one kept.
         */
        var PARTCIPATION : String
            private set

        var EXERCISE : String
            private set

        var EWASTE : String
            private set

        var OUTREACH : String
            private set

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
         * Receiver keys are public vars whose values repeat their names. NOTIFICATION equals
         * Cache.Prefix.NOTIFICATION.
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
        /**
         * The initializer and both init lines all give 60000: 60 * 1000L = 60,000 as a Long. The
         * property initializer runs first, then init, and the setter is private, so outside code
         * can only read it.
         */
        var LOADING_TIME_OUT: Long = 60000
            private set

        init {
            LOADING_TIME_OUT = 60000
            LOADING_TIME_OUT = 60 * 1000L
        }
    }

    object EntityEnrollment {

        /**
         * All five values start with "ENROLL". ENROLL_SUBMITTED and ENROLL_NOT_SUBMITTED differ by
         * "NOT", so contains("SUBMITTED") matches both while equality separates them.
         */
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

    object ROLES {

        /**
         * Role codes are private-set vars filled in init, where the later of two assignments to a
         * name is the one kept. Several hold strings other than their names: PROFILE is
         * "USER_PROFILE", LSP_COST is "LSP_BILL", PR_OUTREACH is "MEDIA" and TRACK_LOCATION is
         * "TRK_LOCATION".
         */
        var PURCHASE: String
            private set

        var OTHER_PURCHASE: String
            /**
             * Six roles start with "OTHER_": OTHER_PURCHASE, OTHER_ITEMUPDATE, OTHER_INVOICE,
             * OTHER_POE, OTHER_ALLOCATION and OTHER_PURCHASE_INWARD. A startsWith("OTHER_") test
             * matches all six.
             */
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

        /**
         * The five plan roles all start with "M_" and end with "PLAN", so prefix and suffix tests
         * match the whole group.
         */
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

        /**
         * TRACK_LOCATION, AWARENESS, PRESENCE, VAULT and PR_OUTREACH hold the same strings as the
         * MenuType entries for those items, so menu and role codes compare equal for them.
         * CALENDAR ("CALNDR" in MenuType) and PROFILE do not.
         */
        var TRACK_LOCATION: String
            private set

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

            // This second run repeats each role's value. Being later, it decides what each role
            // keeps, so an edit made only in the run above would be overwritten here.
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
