package com.sytenor.karonew.managerclass

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.sytenor.karonew.customclasses.KaroAppController
import org.json.JSONArray
import org.json.JSONObject

/**
 * Local SQLite cache behind every *FromCache / *FromLocal read of the services.
 * A row holds the last answer ("data" of the backend response) of one service call, keyed by
 * the call's cache key (method name from Const.Cache.CacheMethodName plus its parameters), and
 * tagged with the object type (Const.Cache.SqliteObjectType) and the method name.
 * Every statement is parameterised.
 */
class KaroCacheManager private constructor(private val mAppContext: Context) :
    SQLiteOpenHelper(mAppContext, DB_NAME, null, DB_VERSION) {

    companion object {
        const val DB_NAME = "karo_cache.db"
        const val DB_VERSION = 1
        const val TABLE = "karo_cache"
        const val COL_KEY = "cache_key"
        const val COL_OBJECT_TYPE = "object_type"
        const val COL_METHOD = "method_name"
        const val COL_DATA = "data"
        const val COL_DATA_TYPE = "data_type"
        const val COL_UPDATED = "updated_at"
        const val TYPE_OBJECT = "O"
        const val TYPE_ARRAY = "A"

        @Volatile
        private var mInstance: KaroCacheManager? = null

        @JvmStatic
        fun getInstance(): KaroCacheManager {
            return getInstance(KaroAppController.getInstance())
        }

        /** The helper of the running application; a new one when the application was recreated. */
        @JvmStatic
        fun getInstance(context: Context): KaroCacheManager {
            val appContext = context.applicationContext ?: context
            synchronized(this) {
                var inst = mInstance
                if (inst == null || inst.mAppContext !== appContext) {
                    try {
                        inst?.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    inst = KaroCacheManager(appContext)
                    mInstance = inst
                }
                return inst
            }
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
                    COL_KEY + " TEXT PRIMARY KEY, " +
                    COL_OBJECT_TYPE + " TEXT, " +
                    COL_METHOD + " TEXT, " +
                    COL_DATA + " TEXT, " +
                    COL_DATA_TYPE + " TEXT, " +
                    COL_UPDATED + " INTEGER)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE)
        onCreate(db)
    }

    /** Stores a JSONObject or JSONArray under the key, replacing what was there. */
    @Synchronized
    fun saveData(strKey: String, strObjectType: String, strMethod: String, data: Any?) {
        try {
            if (data == null) {
                return
            }
            val values = ContentValues()
            values.put(COL_KEY, strKey)
            values.put(COL_OBJECT_TYPE, strObjectType)
            values.put(COL_METHOD, strMethod)
            values.put(COL_DATA, data.toString())
            values.put(COL_DATA_TYPE, if (data is JSONArray) TYPE_ARRAY else TYPE_OBJECT)
            values.put(COL_UPDATED, System.currentTimeMillis())
            writableDatabase.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** What was stored under the key (JSONObject or JSONArray), or null. */
    @Synchronized
    fun getData(strKey: String): Any? {
        try {
            readableDatabase.query(
                TABLE, arrayOf(COL_DATA, COL_DATA_TYPE), COL_KEY + " = ?", arrayOf(strKey),
                null, null, null
            ).use { cursor ->
                if (cursor.moveToFirst()) {
                    return parse(cursor.getString(0), cursor.getString(1))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /** Every answer stored for an object type (Const.Cache.SqliteObjectType), newest first. */
    @Synchronized
    fun getDataByObjectType(strObjectType: String): ArrayList<Any> {
        val list = ArrayList<Any>()
        try {
            readableDatabase.query(
                TABLE, arrayOf(COL_DATA, COL_DATA_TYPE), COL_OBJECT_TYPE + " = ?", arrayOf(strObjectType),
                null, null, COL_UPDATED + " DESC"
            ).use { cursor ->
                while (cursor.moveToNext()) {
                    val data = parse(cursor.getString(0), cursor.getString(1))
                    if (data != null) {
                        list.add(data)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

    /** Removes every cached answer and the stored session (sign-out, password change). */
    @Synchronized
    fun clearAllLocalData() {
        try {
            writableDatabase.delete(TABLE, null, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            KaroAppController.getInstance()?.clearSession()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun parse(strData: String?, strType: String?): Any? {
        if (strData == null) {
            return null
        }
        return try {
            if (TYPE_ARRAY == strType) JSONArray(strData) else JSONObject(strData)
        } catch (e: Exception) {
            null
        }
    }
}
