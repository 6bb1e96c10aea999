package com.sytenor.karonew.helpers

// Nested objects that hold application constants and settings such as status labels,
// media types, network names, response keys, error codes and notification settings.
object Const {
    object Status {
        val TICKET = "TICKET"
        val DBCRNOTE = "DBCRNOTE"
    }

    object Media {
        val AUDIO = "AUDIO"
        val VIDEO = "VIDEO"
        val IMAGE = "IMAGE"
        val DOCS = "DOCS"
        val LINK = "LINK"
        val CAMERA = "CAMERA"
        val IS_COMPRESS = true
        val IS_MULTI_SELECT_KEY: String="Is_MultiSelect"
        val DEFAULT_UPLOAD_FILE_SIZE: Int=18000
        val UPLOAD_FILE_SIZE_LIMIT_EXCEED_MSG="Selected file is too large! Please select file less than 8Mb"
        /**
         * Declared var, so the folder name can be changed at runtime.
         */
        var Karo_FOLDER_NAME="Karo"
        object UploadType {
            var IMAGE="IMAGE"
            var ANY="ANY"
        }
    }

    object PendingIntent{
        val RELOGIN=1
    }

    object AlramTriggerTime {
        /**
         * 1000 × 2 = 2,000 ms, i.e. two seconds.
         */
        val RELOGIN: Long = 1000 * 2
    }

    object NetworkType {
        val WIFI: String = "WIFI"
        val TWOG: String = "2G"
        val THREEG: String = "3G"
        val FOURG: String = "4G"
        val NO_NETWORK: String = "NoNetwork"
        val NETWORK: String = "Network"
    }

    object Pagination {
        val mNumOfRecSmallScreen = 25
        val mNumOfRecLargeScreen = 30
        var PAGE_NUM_KEY = "page_num"
        var NO_OF_REC_KEY = "page_size"
    }

    object Localization {
        val LAN_ENGLISH: String = "en"
        val LAN_HINDI: String = "hi"
        val LAN_KANNADA: String = "kan"
        val LAN_TELUGU: String = "tel"
        val LAN_TAMIL: String = "tam"
    }

    object CustomResponseKeys {
        /**
         * The key is "msg", not "response_message", which is held by RESPONSE_MSG.
         */
        val RESULT = "msg"
        val ERROR_CODE = "error_code"
        val RESPONSE_MSG = "response_message"
        val RESPONSE_OBJECT = "response_object"
    }

    object HttpResponse {
        val SUCCESS = "Success"
        /**
         * These hold the same strings as CustomResponseKeys.ERROR_CODE, RESPONSE_OBJECT and
         * RESPONSE_MSG, but they are separate values, so a change to one set does not carry over
         * to the other.
         */
        val ERROR_CODE_KEY = "error_code"
        val RESPONSE_OBJECT_KEY = "response_object"
        val RESPONSE_MSG_KEY = "response_message"
        val PAGES = "pages"
        val DATA = "data"
        /**
         * Int arithmetic: 5 × 100,000,000 = 500,000,000, below Int.MAX_VALUE (2,147,483,647).
         * Another factor of ten would overflow, so switch to Long before raising it.
         */
        val mVolleyTimeoutMS = 5 * 100000000
        /**
         * The 1000L makes the product Long: 1000 × 60 × 20 × 60 = 72,000,000 ms, which is 20
         * hours.
         */
        val VOLLEY_SESSION_TIMEOUT = 1000L * 60 * 20 * 60L
        val mMaxRetries = 3

        object ErrorCode {
            /**
             * These codes are vars, so any code can reassign them at runtime.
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

        val CHANNEL_ID: String = "karo_channel_01"
        val SILENT_NOTIFICATION: String = "silent"
        val BUZZ_NOTIFICATION: String = "buzz"
        object Event {
            val PICK_UP_REQ: String = "PR"
        }
    }

    object PermissionRequestCode {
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
        var PRINT: String = "MEDIAPRINT"
        var DIGITAL: String = "MEDIADIGITAL"
        var OTHER: String = "MEDIAOTHERS"

    }

    object PickupRequest {
        var PENDING = "PENDING"
        var APPROVED: String = "APPROVED"
        var REJECTED: String = "REJECTED"
    }

    object SellerInvoice {
        var DRAFT: String = "DRAFT"
        var COMMITTED: String = "COMMIT"
    }

}
