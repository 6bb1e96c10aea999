package com.sytenor.karonew.customclasses;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.sytenor.karonew.helpers.Const;
import com.sytenor.karonew.helpers.DateUtility;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Application. Holds the backend URL setting and the signed-in user, read from the
 * SharedPreferences (Const.SharedPrefKey.KEY) that KaroUserService.login writes.
 */
public class KaroAppController extends Application {

    /** Debug switch read by Const.__DEBUG. */
    public static boolean mIsDebug = Boolean.parseBoolean(System.getProperty("karo.debug", "false"));
    /** Base URL of the REST backend; Const.karo_URL reads it and URLUtility builds every endpoint from it. */
    public static String mStrAppURL = System.getProperty("karo.url", "http://127.0.0.1:8765/api/");

    /** Keys of the values the sign-in stores beside those of Const.SharedPrefKey. */
    public static final String PREF_USER_OBJ = "User_Obj";
    public static final String PREF_OBJECT_ACCESS = "Object_Access";
    public static final String PREF_EXPIRE_TIME = "Expire_Time";
    public static final String PREF_CURRENT_FY_NAME = "Current_FY_Name";

    public static KaroAppController instance;

    private JSONObject mUserObj = null;
    private JSONArray mObjectAccess = null;

    public static synchronized KaroAppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    //region Preferences
    public SharedPreferences getPrefs() {
        return getSharedPreferences(Const.SharedPrefKey.INSTANCE.getKEY(), Context.MODE_PRIVATE);
    }

    public String getPrefString(String key) {
        try {
            return getPrefs().getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Drops the cached copies so that the next read takes what the sign-in has just stored. */
    public synchronized void reloadUser() {
        mUserObj = null;
        mObjectAccess = null;
    }

    /** Forgets the signed-in session: token, user, credentials, object access and expiry. */
    public synchronized void clearSession() {
        getPrefs().edit().clear().apply();
        reloadUser();
    }

    public synchronized JSONObject getUserObj() {
        if (mUserObj == null) {
            try {
                String strUser = getPrefString(PREF_USER_OBJ);
                mUserObj = strUser.isEmpty() ? new JSONObject() : new JSONObject(strUser);
            } catch (Exception e) {
                mUserObj = new JSONObject();
            }
        }
        return mUserObj;
    }

    public synchronized JSONArray getObjectAccessArray() {
        if (mObjectAccess == null) {
            try {
                String strAccess = getPrefString(PREF_OBJECT_ACCESS);
                mObjectAccess = strAccess.isEmpty() ? new JSONArray() : new JSONArray(strAccess);
            } catch (Exception e) {
                mObjectAccess = new JSONArray();
            }
        }
        return mObjectAccess;
    }

    /** The object access row {"object_code","read","create","update","delete"} of a role code, or null. */
    public JSONObject getObjectAccess(String objectCode) {
        JSONArray arr = getObjectAccessArray();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject obj = arr.optJSONObject(i);
            if (obj != null && obj.optString("object_code").equals(objectCode)) {
                return obj;
            }
        }
        return null;
    }
    //endregion

    //region Signed-in user
    public String getLoggedInUserID() {
        return getUserObj().optString("user_id");
    }

    public String getLoggedInUserName() {
        return getUserObj().optString("name");
    }

    public String getLoggedInUserEntityID() {
        return getUserObj().optString("entity_id");
    }

    public String getLoggedInUserEntityType() {
        return getUserObj().optString("entity_type");
    }

    public String getLoggedInUserPassword() {
        return getPrefString(Const.SharedPrefKey.INSTANCE.getPASSWORD());
    }

    public void setLoggedInUserPassword(String strPassword) {
        getPrefs().edit().putString(Const.SharedPrefKey.INSTANCE.getPASSWORD(), strPassword).apply();
    }

    public String getLoggedInUserMobile() {
        return getPrefString(Const.SharedPrefKey.INSTANCE.getMOBILE_NUM());
    }

    public String getToken() {
        return getPrefString(Const.SharedPrefKey.INSTANCE.getTOKEN());
    }

    public boolean isKaroLoggedIn() {
        return Const.EntityType.INSTANCE.getKARO().equals(getLoggedInUserEntityType());
    }

    public boolean isProducerLoggedIn() {
        return Const.EntityType.INSTANCE.getPRODUCER().equals(getLoggedInUserEntityType());
    }

    public boolean isRecyclerLoggedIn() {
        return Const.EntityType.INSTANCE.getRECYCLER().equals(getLoggedInUserEntityType());
    }

    public boolean isLSPLoggedIn() {
        return Const.EntityType.INSTANCE.getLOGISTIC().equals(getLoggedInUserEntityType());
    }

    public boolean isSchoolLoggedIn() {
        return Const.EntityType.INSTANCE.getSCHOOL().equals(getLoggedInUserEntityType());
    }

    public boolean isLoggedInUserAdmin() {
        return getPrefs().getBoolean(Const.SharedPrefKey.INSTANCE.getADMIN(), false);
    }

    public boolean isLoggedInUserSuperAdmin() {
        return getPrefs().getBoolean(Const.SharedPrefKey.INSTANCE.getSUPER_ADMIN(), false);
    }

    /** Entity types whose members sell material to the signed-in entity. */
    public boolean checkIsSeller(String strEntityType) {
        Const.EntityType t = Const.EntityType.INSTANCE;
        return t.getEWASTE_PICKER().equals(strEntityType)
                || t.getREPAIR_SHOP().equals(strEntityType)
                || t.getAGGREGATOR().equals(strEntityType)
                || t.getBULK_CONSUMER().equals(strEntityType)
                || t.getRWA().equals(strEntityType)
                || t.getULB().equals(strEntityType)
                || t.getEP().equals(strEntityType);
    }

    /** Bulk consumer or RWA. */
    public boolean checkIsBcRwa(String strEntityType) {
        return Const.EntityType.INSTANCE.getBULK_CONSUMER().equals(strEntityType)
                || Const.EntityType.INSTANCE.getRWA().equals(strEntityType);
    }
    //endregion

    //region Financial year
    /** Current financial year (April to March) by its starting year, e.g. "2024", unless the sign-in stored one. */
    public String getCurrentFY() {
        String strFY = getPrefString(Const.SharedPrefKey.INSTANCE.getCURRENT_FY());
        if (!strFY.isEmpty()) {
            return strFY;
        }
        return DateUtility.Companion.getCurrentFinancialYearVal();
    }

    /** Display name of the current financial year, e.g. "2024-25". */
    public String getCurrentFYDisplayName() {
        String strName = getPrefString(PREF_CURRENT_FY_NAME);
        if (!strName.isEmpty()) {
            return strName;
        }
        return DateUtility.Companion.getCurrentFinancialYearName();
    }
    //endregion

    /** Page size sent as Const.Pagination.NO_OF_REC_KEY: the larger size on tablets. */
    public String getNoOfRecords() {
        int size = Const.Pagination.INSTANCE.getMNumOfRecSmallScreen();
        try {
            if (getResources().getConfiguration().smallestScreenWidthDp >= 600
                    || (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                size = Const.Pagination.INSTANCE.getMNumOfRecLargeScreen();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(size);
    }

    /** Wall-clock time (ms) at which the stored token expires, less the relogin lead time; 0 if none. */
    public long getExpireTimeInMS() {
        long expire = getPrefs().getLong(PREF_EXPIRE_TIME, 0L);
        if (expire <= 0L) {
            return 0L;
        }
        return expire - Const.AlramTriggerTime.INSTANCE.getRELOGIN();
    }
}
