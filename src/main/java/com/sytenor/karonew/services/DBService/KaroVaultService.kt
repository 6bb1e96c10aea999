/*
 * Sends document vault requests through the inherited post and reads earlier list answers back
 * from the cache. Each of the three lists (all files, recent files and shared files) passes its
 * own method name and object type. Each list's reader uses the same method name as its fetch.
 * Favourite changes and file views pass neither, so they are plain posts.
 */
package com.sytenor.karonew.services.DBService

import android.content.Context
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.URLUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import org.json.JSONArray

/** The document vault: URLUtility.Vault. */
class KaroVaultService(context: Context) : KaroBaseService(context) {

    /**
     * All six names are getters, read from Const on each access.
     */
    companion object {
        val M_VAULT_RECENT_FILES: String
            get() = Const.Cache.CacheMethodName.getGET_VAULT_RECENT_FILES()
        val M_VAULT_FILES: String
            get() = Const.Cache.CacheMethodName.getGET_VAULT_FILES()
        val M_VAULT_SHARED_FILES: String
            get() = Const.Cache.CacheMethodName.getGET_VAULT_SHARED_FILES()
        val OBJ_VAULT_RECENT: String
            get() = Const.Cache.SqliteObjectType.VAULT_RECENT_LIST
        val OBJ_VAULT_FILES: String
            get() = Const.Cache.SqliteObjectType.VAULT_FILES_LIST
        val OBJ_VAULT_SHARED: String
            get() = Const.Cache.SqliteObjectType.VAULT_SHARED_FILES_LIST
    }

    fun getVaultFilesList(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.Vault.getVaultFileList, params, handler, M_VAULT_FILES, OBJ_VAULT_FILES)
    }

    /**
     * Reads under M_VAULT_FILES, the name getVaultFilesList passes. The recent and shared readers
     * pair with their fetches in the same way.
     */
    fun getVaultFilesFromLocalData(params: Any?): JSONArray {
        return arrFromCache(M_VAULT_FILES, params)
    }

    fun getVaultRecentFilesList(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.Vault.getVaultRecentFileList, params, handler, M_VAULT_RECENT_FILES, OBJ_VAULT_RECENT)
    }

    fun getVaultRecentFilesFromLocalData(params: Any?): JSONArray {
        return arrFromCache(M_VAULT_RECENT_FILES, params)
    }

    fun getVaultSharedFilesList(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.Vault.getVaultSharedFileList, params, handler, M_VAULT_SHARED_FILES, OBJ_VAULT_SHARED)
    }

    fun getVaultSharedFilesFromCache(params: Any?, isCache: Boolean): JSONArray {
        return arrFromCache(M_VAULT_SHARED_FILES, params)
    }

    /**
     * Favourite add and remove send params unchanged with no cache name, so nothing in this class
     * refreshes a stored file list after them.
     */
    fun addToFavourite(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.Vault.addToFavourite, params, handler)
    }

    fun removeFromFavourite(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.Vault.removeFromFavourite, params, handler)
    }

    /** Records that the signed-in user opened a file (feeds the recent list). */
    fun addFileView(params: Any?, context: Context, handler: KaroIResponseHandler) {
        post(URLUtility.Vault.addFileView, params, handler)
    }
}
