package com.sytenor.karonew.helpers

import com.sytenor.karonew.customclasses.KaroAppController

class Const {

    companion object {
        //            singleton class wide constants
        //            runtime specific
        val __DEBUG: Boolean = KaroAppController.mIsDebug
        val Karo_URL: String = KaroAppController.mStrAppURL
        /**
         * Differs from AppPackage.SUPPORT_EMAIL, so the qualifier decides which address is used.
         */
        val SUPPORT_EMAIL = "support.contact@app-team.example"
    }

    /**
     * Changing a key's value leaves data stored under the old name unreachable.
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

    object URL {
        // API URLs
        val Karo_DEBUG_URL = "http://192.168.0.109:8000/api/"
        val Karo_DEV_URL = "http://app-dev.backend.example/api/"
        val Karo_PROD_URL = "https://app-prod.backend.example/api/"
        val Karo_TEST_URL = "http://app-test.backend.example/api/"
    }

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
        val DB_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss"
        /**
         * MMM gives month abbreviations in the formatter's locale, so parsing text made under
         * another locale can fail.
         */
        val KARO_DATE_FORMAT = "dd MMM, yyyy" // 01 Jan, 2017
        val KARO_DATE_TIME_FORMAT = "dd MMM, yyyy HH:mm:ss" // 01 Jan, 2017 00:00:00
        val KARO_TIME_FORMAT = "HH:mm" // 00:00
        /**
         * Milliseconds follow a colon, e.g. 05/03/2024 14:07:09:042.
         */
        val KARO_TIME_TICK_FORMAT = "dd/MM/yyyy HH:mm:ss:SSS"
        val POST_DATE_FORMAT = "dd/MM/yyyy"
        val RESPONSE_DATE_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss"
    }

    object Symbols {
        // Currency Symbol
        val RUPEE = "₹ "
    }

    object Pricing {
        /**
         * Eight integer and two fraction digits allow at most 99999999.99.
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

    object FileObject {
        // File Objects
        val CARTITEM = "CARTITEM"
        val CATEGORY = "CATEGORY"
        val MRFCATEGORY = "MRFCATEGORY"
        /**
         * Not interchangeable with MRFCATEGORY; the strings differ.
         */
        val MRF_CATEGORY = "MRF_CATEGORY"
        val SELLERINV = "SELLERINV"
        val KAROINV = "KAROINV"
        val USER = "USER"
        val ENTITY = "ENTITY"
        val WORKSHOP = "WORKSHOP"
        val EXERCISE = "EXERCISE"
        val VISIT = "VISIT"
        val MEDIA = "MEDIA"
        val GIFTITEM = "GIFTITEM"
        val CALENDAR = "CALENDAR"
        val AWARENESS = "AWARENESS"
        val COLCENTRE = "COLCENTRE"
        val VAULT = "VAULT"
        val TICKET = "TICKET"
        val DBCRNOTE = "DBCRNOTE"
        val BILL = "BILL"
        /**
         * The value differs from the constant's name; send the constant, not its name.
         */
        val BULKSELLERINV = "BCSI"
        val BULKKAROINV = "BCKI"
        val MRFINWARD = "MRFINWARD"
        val MRFSORTING = "MRFSORTING"
        val MRFOPS = "MRFFURTHEROPS"
        /**
         * Shares its name with DocumentType.MRFEXPENSE, whose value is "MRFEXPENSESPHOTO".
         */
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

        enum class LOGIN_TYPE {
            CHECK_IN,
            CHECK_OUT,
        }

        enum class TRACKER_TYPE {
            TRAVELLING,
            EMPLOYER_TP,
            OUTLET_VISIT,
            CALL_LOG,
        }
    }

    /**
     * Codes are not in numeric order; check the whole list so a new code stays distinct.
     */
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
        val REQUEST_ADD_ATTENDANCE = 175
        val REQUEST_EXAMPLE = 176
        val REQUEST_NEW_MEDIA_ACTION = 177
    }

}
