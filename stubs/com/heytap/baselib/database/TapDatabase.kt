// Stand-in for the database SDK's entity database: a small reflection mapper over SQLite. Each
// entity class is a table named after the class; its instance fields of simple types (String,
// numbers, Boolean, ByteArray) are columns named after the field (or @DbFiled). Rows are read
// back through the class's no-argument constructor.
package com.heytap.baselib.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import com.heytap.baselib.database.annotation.DbFiled
import com.heytap.baselib.database.param.QueryParam
import java.lang.reflect.Field
import java.lang.reflect.Modifier

class TapDatabase(context: Context, private val dbConfig: DbConfig) : ITapDatabase {

    private val helper = object : SQLiteOpenHelper(context, dbConfig.dbName, null, dbConfig.dbVersion) {
        override fun onCreate(db: SQLiteDatabase) {
            dbConfig.dbEntityClasses.distinct().forEach { db.execSQL(createSql(it)) }
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            dbConfig.dbEntityClasses.distinct().forEach { db.execSQL("DROP TABLE IF EXISTS " + tableName(it)) }
            onCreate(db)
        }

        override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            onUpgrade(db, oldVersion, newVersion)
        }
    }

    @Volatile
    private var txDb: SQLiteDatabase? = null

    private fun db(): SQLiteDatabase = txDb ?: helper.writableDatabase

    override fun insert(entityList: List<Any>, insertType: ITapDatabase.InsertType): Array<Long>? {
        if (entityList.isEmpty()) return emptyArray()
        val conflict = when (insertType) {
            ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT -> SQLiteDatabase.CONFLICT_REPLACE
            ITapDatabase.InsertType.TYPE_INSERT_IGNORE_ON_CONFLICT -> SQLiteDatabase.CONFLICT_IGNORE
            ITapDatabase.InsertType.TYPE_INSERT_ABORT_ON_CONFLICT -> SQLiteDatabase.CONFLICT_ABORT
        }
        return try {
            val db = db()
            entityList.map { entity ->
                val values = ContentValues()
                columns(entity.javaClass).forEach { (name, field) ->
                    // An entity's own _id field is the row id: 0 (unset) lets SQLite assign one.
                    val v = field.get(entity)
                    if (name != ID || (v as? Number)?.toLong() != 0L) putValue(values, name, v)
                }
                db.insertWithOnConflict(tableName(entity.javaClass), null, values, conflict)
            }.toTypedArray()
        } catch (e: Exception) {
            Log.w(TAG, "insert failed", e)
            null
        }
    }

    override fun delete(condition: String, classType: Class<*>): Int = try {
        db().delete(tableName(classType), condition.ifBlank { null }, null)
    } catch (e: Exception) {
        Log.w(TAG, "delete failed", e)
        0
    }

    override fun update(values: ContentValues, condition: String, classType: Class<*>): Int = try {
        db().update(tableName(classType), values, condition.ifBlank { null }, null)
    } catch (e: Exception) {
        Log.w(TAG, "update failed", e)
        0
    }

    override fun <T> query(queryParam: QueryParam, classType: Class<T>): List<T>? {
        val cursor: Cursor = try {
            db().query(
                queryParam.distinct, tableName(classType), queryParam.columns, queryParam.selection,
                queryParam.selectionArgs, queryParam.groupBy, queryParam.having, queryParam.orderBy,
                queryParam.limit
            )
        } catch (e: Exception) {
            Log.w(TAG, "query failed", e)
            return null
        }
        cursor.use {
            val result = ArrayList<T>(it.count)
            val cols = columns(classType)
            val ctor = classType.getDeclaredConstructor().apply { isAccessible = true }
            while (it.moveToNext()) {
                val entity = ctor.newInstance()
                cols.forEach { (name, field) ->
                    val idx = it.getColumnIndex(name)
                    if (idx >= 0 && !it.isNull(idx)) readValue(it, idx, field)?.let { v -> field.set(entity, v) }
                }
                result.add(entity)
            }
            return result
        }
    }

    /** The number of rows of [classType]'s table that match [condition] (all rows for null); 0 on error. */
    fun queryDataCount(classType: Class<*>, condition: String?): Int = try {
        DatabaseUtils.queryNumEntries(db(), tableName(classType), condition).toInt()
    } catch (e: Exception) {
        Log.w(TAG, "count failed", e)
        0
    }

    override fun doTransaction(callback: IDbTransactionCallback) {
        synchronized(this) {
            val db = helper.writableDatabase
            db.beginTransaction()
            txDb = db
            try {
                if (callback.onTransaction(this)) db.setTransactionSuccessful()
            } catch (e: Exception) {
                Log.w(TAG, "transaction failed", e)
            } finally {
                txDb = null
                db.endTransaction()
            }
        }
    }

    override fun close() {
        helper.close()
    }

    companion object {
        private const val TAG = "TapDatabase"
        private const val ID = "_id"
        private val columnCache = java.util.concurrent.ConcurrentHashMap<Class<*>, List<Pair<String, Field>>>()

        private fun tableName(clazz: Class<*>) = "t_" + clazz.simpleName

        private fun isSimple(type: Class<*>): Boolean = type == String::class.java ||
            type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType ||
            type == Long::class.javaPrimitiveType || type == Long::class.javaObjectType ||
            type == Short::class.javaPrimitiveType || type == Short::class.javaObjectType ||
            type == Boolean::class.javaPrimitiveType || type == Boolean::class.javaObjectType ||
            type == Double::class.javaPrimitiveType || type == Double::class.javaObjectType ||
            type == Float::class.javaPrimitiveType || type == Float::class.javaObjectType ||
            type == ByteArray::class.java

        private fun columns(clazz: Class<*>): List<Pair<String, Field>> = columnCache.getOrPut(clazz) {
            val out = ArrayList<Pair<String, Field>>()
            var c: Class<*>? = clazz
            while (c != null && c != Any::class.java) {
                c.declaredFields.forEach { f ->
                    val m = f.modifiers
                    if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic && isSimple(f.type) &&
                        out.none { it.second.name == f.name }
                    ) {
                        f.isAccessible = true
                        val name = f.getAnnotation(DbFiled::class.java)?.dbColumnName?.takeIf { it.isNotEmpty() } ?: f.name
                        out.add(name to f)
                    }
                }
                c = c.superclass
            }
            out
        }

        private fun sqlType(type: Class<*>): String = when (type) {
            String::class.java -> "TEXT"
            ByteArray::class.java -> "BLOB"
            Double::class.javaPrimitiveType, Double::class.javaObjectType,
            Float::class.javaPrimitiveType, Float::class.javaObjectType -> "REAL"
            else -> "INTEGER"
        }

        private fun createSql(clazz: Class<*>): String =
            "CREATE TABLE IF NOT EXISTS " + tableName(clazz) + " (_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                columns(clazz).filter { it.first != ID }.joinToString("") { (name, f) -> ", `" + name + "` " + sqlType(f.type) } + ")"

        private fun putValue(values: ContentValues, name: String, v: Any?) {
            when (v) {
                null -> values.putNull(name)
                is String -> values.put(name, v)
                is Int -> values.put(name, v)
                is Long -> values.put(name, v)
                is Short -> values.put(name, v)
                is Boolean -> values.put(name, if (v) 1 else 0)
                is Double -> values.put(name, v)
                is Float -> values.put(name, v)
                is ByteArray -> values.put(name, v)
            }
        }

        private fun readValue(c: Cursor, i: Int, f: Field): Any? = when (f.type) {
            String::class.java -> c.getString(i)
            ByteArray::class.java -> c.getBlob(i)
            Int::class.javaPrimitiveType, Int::class.javaObjectType -> c.getInt(i)
            Long::class.javaPrimitiveType, Long::class.javaObjectType -> c.getLong(i)
            Short::class.javaPrimitiveType, Short::class.javaObjectType -> c.getShort(i)
            Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> c.getInt(i) != 0
            Double::class.javaPrimitiveType, Double::class.javaObjectType -> c.getDouble(i)
            Float::class.javaPrimitiveType, Float::class.javaObjectType -> c.getFloat(i)
            else -> null
        }
    }
}
