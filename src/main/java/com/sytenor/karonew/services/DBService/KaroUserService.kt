/*
 * Signs a user in and reaches user and entity data on the server. login runs on mExecutor. It
 * authenticates, then asks for object access with the new token. Only when both calls succeed does
 * it write the session to the app's preferences, reload the user, mark the session started and set
 * the RELOGIN alarm before answering the handler. The other methods hand params to the inherited
 * post, or to masterSync inside local when isFromCache is set. getEntityByUserFromLocal scans the
 * KaroCacheManager store directly.
 */
package com.sytenor.karonew.services.DBService

import android.content.Context
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.DateUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.helpers.URLUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.managerclass.KaroCacheManager
import org.json.JSONArray
import org.json.JSONObject

/** Sign-in and users: URLUtility.Authenticate and URLUtility.User. */
class KaroUserService(context: Context) : KaroBaseService(context) {

    companion object {
        val M_PRIMARY_USER: String
            get() = Const.Cache.CacheMethodName.getGET_PRIMARY_USER()
        val M_ENTITY_BY_USER: String
            get() = Const.Cache.CacheMethodName.getGET_ENTITY_BY_USER()
        const val M_USER_BY_ID = "getUserByID"
        const val M_USER_LIST_BY_PARENT = "getUserListByParent"
        val OBJ_USER: String
            get() = Const.Cache.SqliteObjectType.USER
        const val OBJ_ENTITY_BY_USER = "ENTITY_BY_USER"
        /**
         * Fallback token life in seconds, used when the answer has no expires_in: 20 × 60 × 60 =
         * 72000 seconds, twenty hours.
         */
        const val DEFAULT_EXPIRES_IN_SEC = 20 * 60 * 60L
    }

    //region Sign-in
    /**
     * Signs in: authenticates the mobile number and password, stores the token, its expiry, the
     * user and the credentials (Const.SharedPrefKey), fetches and stores the object access, sets
     * the relogin alarm; then onSuccess(user JSONObject), or onFail(server message).
     */
    fun login(strMobile: String, strPassword: String, handler: KaroIResponseHandler?) {
        mExecutor.execute {
            try {
                val body = JSONObject()
                body.put("mobile_number", strMobile)
                body.put("password", strPassword)
                val result = execute(URLUtility.Authenticate.authenticate, body, "")
                if (!result.mIsSuccess) {
                    deliver(handler, false, null, result.mMessage)
                    return@execute
                }
                val data = result.mData as? JSONObject
                val strToken = data?.optString("token") ?: ""
                // A success with no JSON data or an empty token still counts as a failure. The
                // server message is passed on, or "Invalid response" when that message is empty.
                if (data == null || strToken.isEmpty()) {
                    deliver(handler, false, null, if (result.mMessage.isEmpty()) "Invalid response" else result.mMessage)
                    return@execute
                }
                val user = data.optJSONObject("user") ?: JSONObject()
                // expires_in is in seconds and is turned into an absolute time in ms: expires_in
                // 3600 at time T gives T + 3,600,000.
                val expiresIn = data.optLong("expires_in", DEFAULT_EXPIRES_IN_SEC)
                val expireTime = System.currentTimeMillis() + expiresIn * 1000L

                // Object access of the user's role, with the new token
                val accessResult = execute(URLUtility.Authenticate.objectAccess, JSONObject(), strToken)
                // Failing here stops before any preference is written, so a half-done sign-in
                // leaves the previous session's stored values in place.
                if (!accessResult.mIsSuccess) {
                    deliver(handler, false, null, accessResult.mMessage)
                    return@execute
                }
                val access = accessResult.mData as? JSONArray ?: JSONArray()

                // All session values go through one editor and one commit, so they are written
                // together. commit is synchronous, so the values are stored before reloadUser and
                // the alarm setup run.
                val app = KaroAppController.getInstance()
                val editor = app.getPrefs().edit()
                editor.putString(Const.SharedPrefKey.TOKEN, strToken)
                editor.putString(Const.SharedPrefKey.MOBILE_NUM, strMobile)
                editor.putString(Const.SharedPrefKey.PASSWORD, strPassword)
                editor.putLong(KaroAppController.PREF_EXPIRE_TIME, expireTime)
                editor.putString(KaroAppController.PREF_USER_OBJ, user.toString())
                editor.putString(KaroAppController.PREF_OBJECT_ACCESS, access.toString())
                editor.putBoolean(Const.SharedPrefKey.ADMIN, isTrue(user.opt("is_admin")))
                editor.putBoolean(Const.SharedPrefKey.SUPER_ADMIN, isTrue(user.opt("is_super_admin")))
                val strFY = user.optString("current_fy")
                // Without a current_fy, both FY keys are removed so that a previous user's year
                // does not carry over.
                if (strFY.isNotEmpty()) {
                    editor.putString(Const.SharedPrefKey.CURRENT_FY, strFY)
                    editor.putString(KaroAppController.PREF_CURRENT_FY_NAME, user.optString("current_fy_display"))
                } else {
                    editor.remove(Const.SharedPrefKey.CURRENT_FY)
                    editor.remove(KaroAppController.PREF_CURRENT_FY_NAME)
                }
                // is_password_reset is written only when the user object has it; otherwise the
                // stored flag keeps its last value.
                if (user.has("is_password_reset")) {
                    editor.putBoolean(Const.SharedPrefKey.IS_PASSWORD_RESET, isTrue(user.opt("is_password_reset")))
                }
                editor.commit()
                app.reloadUser()
                NetworkUtility.markSessionStarted()
                // An alarm failure is logged and ignored, so sign-in still succeeds.
                try {
                    DateUtility.setAlarm(mContext, Const.PendingIntent.RELOGIN, app.getExpireTimeInMS(), "SET")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                deliver(handler, true, user, result.mMessage)
            } catch (e: Exception) {
                e.printStackTrace()
                deliver(handler, false, null, e.message ?: e.toString())
            }
        }
    }

    /**
     * Accepts the server's mixed flag forms: true, any non-zero number, or the strings "1", "true"
     * or "Y" in any case. Null, other strings and other types are false. A number like 0.5 becomes
     * 0 through toInt and counts as false.
     */
    private fun isTrue(value: Any?): Boolean {
        return when (value) {
            is Boolean -> value
            is Number -> value.toInt() != 0
            is String -> value == "1" || value.equals("true", true) || value.equals("Y", true)
            else -> false
        }
    }

    fun updatePassword(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.User.updatePassword, params, handler)
    }
    //endregion

    //region Users
    fun deleteUser(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.User.delete, params, handler)
    }

    /** The user (JSONObject) of an id; with isFromCache the stored copy is answered when there is one. */
    fun getUserByID(strUserID: String, context: Context, isFromCache: Boolean, handler: KaroIResponseHandler) {
        // Both branches send the same params, method name and object type; only the route differs,
        // masterSync inside local or post.
        val params = HashMap<String, String>()
        params["user_id"] = strUserID
        if (isFromCache) {
            local(handler) {
                masterSync(URLUtility.User.getUserByID, params, M_USER_BY_ID, OBJ_USER)
            }
        } else {
            post(URLUtility.User.getUserByID, params, handler, M_USER_BY_ID, OBJ_USER)
        }
    }

    /** Users (JSONArray) whose parent (reporting) user is strParentID. */
    fun getUserByParentId(strParentID: String, context: Context, isFromCache: Boolean, handler: KaroIResponseHandler) {
        val params = HashMap<String, String>()
        params["parent_id"] = strParentID
        if (isFromCache) {
            local(handler) {
                masterSync(URLUtility.User.getUserListByParent, params, M_USER_LIST_BY_PARENT, OBJ_USER)
            }
        } else {
            post(URLUtility.User.getUserListByParent, params, handler, M_USER_LIST_BY_PARENT, OBJ_USER)
        }
    }

    /** Users (JSONArray) of one entity. */
    fun getUserListByEntity(strEntityID: String, context: Context, handler: KaroIResponseHandler) {
        val params = HashMap<String, String>()
        params["entity_id"] = strEntityID
        // No method name or object type is given, so this list has no cache reader in this class.
        post(URLUtility.User.getListByEntity, params, handler)
    }

    /** The primary user (JSONObject) of an entity ("entity_id"). */
    fun getPrimaryUser(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.User.getPrimaryUser, params, handler, M_PRIMARY_USER, OBJ_USER)
    }

    fun getPrimaryUserFromLocal(params: Any?, isCache: Boolean): JSONObject {
        return objFromCache(M_PRIMARY_USER, params)
    }

    /** The entity (JSONObject) a user belongs to. */
    fun getEntityByUserID(strUserID: String, context: Context, handler: KaroIResponseHandler) {
        val params = HashMap<String, String>()
        params["user_id"] = strUserID
        // OBJ_ENTITY_BY_USER is a literal here, and getEntityByUserFromLocal scans the store by
        // that same object type.
        post(URLUtility.User.getEntityByUser, params, handler, M_ENTITY_BY_USER, OBJ_ENTITY_BY_USER)
    }

    /** A stored entity of getEntityByUserID matching the params ("entity_id"), or an empty object. */
    fun getEntityByUserFromLocal(params: Any?, isCache: Boolean): JSONObject {
        try {
            // With no entity_id in params, the first stored JSONObject is returned; otherwise the
            // first one whose entity_id matches. A thrown exception is logged and yields an empty
            // object.
            val strEntityID = toJson(params).optString("entity_id")
            for (data in KaroCacheManager.getInstance(mContext).getDataByObjectType(OBJ_ENTITY_BY_USER)) {
                if (data is JSONObject && (strEntityID.isEmpty() || data.optString("entity_id") == strEntityID)) {
                    return data
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return JSONObject()
    }

    /** Paginated tracked locations of a user for a day. */
    fun getTrackLocation(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.User.getTrackLocation, params, handler)
    }
    //endregion
}
