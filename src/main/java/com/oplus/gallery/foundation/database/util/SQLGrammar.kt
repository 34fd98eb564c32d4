/*
 * Holds string fragments for building SQLite statements by plain concatenation. Most keywords
 * carry their own surrounding spaces, so they can sit directly between identifiers and values
 * without extra padding. A few entries, such as COMMA, TRIM_EQUAL and TRIM_BIT_AND, are
 * deliberately unpadded. The builder functions wrap their argument in parentheses: where("_id")
 * gives " WHERE (_id)", abs("_id") gives " ABS(_id)" with a leading space, and avg("_id") gives
 * "avg(_id)".
 */
package com.oplus.gallery.foundation.database.util

import kotlin.jvm.JvmStatic

/**
 * SQL词法关键字工具
 * 部分比较复杂的SQL词汇提供了build方法，可以用于快速构建
 */
object SQLGrammar {

    /**
     * 词法语义
     */
    const val ASTERISK = " * "
    /**
     * Must stay exactly one character, because SQLSelectBuilder.select(List) deletes a single
     * trailing character after appending COMMA to each key.
     */
    const val COMMA = ","
    const val COMMA_SPACE = ", "
    const val DOT = "."
    const val QUOTE = "'"
    const val DOUBLE_QUOTE = "\""
    const val LEFT_BRACKETS = "("
    const val RIGHT_BRACKETS = ")"
    const val LEFT_BRACKETS_WITH_BLANK = " ("
    const val RIGHT_BRACKETS_WITH_SEMICOLON = ");"
    const val SEMICOLON = ";"
    const val SPACE = " "
    const val UNDERLINE = "_"
    /**
     * Combined with CREATE_INDEX and INDEX_ON, for example CREATE_INDEX + "t" + INDEX_ON + "t(c)"
     * gives "CREATE INDEX IF NOT EXISTS t_idx on t(c)".
     */
    const val INDEX_NAME_SUFFIX = "_idx"
    const val LIKE_PERCENT = "%"
    const val VARIABLE_PLACEHOLDER = "?"
    /**
     * These are SQLite trigger row prefixes: new. applies in INSERT and UPDATE triggers, and old.
     * applies in UPDATE and DELETE triggers.
     */
    const val NEW_DOT = "new."
    const val OLD_DOT = "old."
    /**
     * SQLite reserves names starting with this prefix for its internal tables.
     */
    const val SQL_PREFIX = "sqlite_"
    /**
     * Already single-quoted, so these can be passed straight in as SQLite date modifiers, for
     * example datetime(col, 'unixepoch', 'localtime').
     */
    const val LOCALTIME = "'localtime'"
    const val UNIXEPOCH = "'unixepoch'"

    /**
     * 类型语义
     */
    const val TEXT = " TEXT"
    const val DOUBLE = " DOUBLE"
    /**
     * Under SQLite affinity rules, a LONG column gets NUMERIC affinity, not INTEGER, because the
     * type name does not contain "INT".
     */
    const val LONG = " LONG"
    const val INTEGER = " INTEGER"
    const val BLOB = " BLOB"
    const val FLOAT = " FLOAT"
    /**
     * SQLite accepts AUTOINCREMENT only on an INTEGER PRIMARY KEY column, so this must follow
     * INTEGER.
     */
    const val PRIMARY_KEY = " PRIMARY KEY AUTOINCREMENT"
    const val PRIMARY_KEY_ONLY = " PRIMARY KEY"
    /**
     * The trailing space lets a value be appended directly, for example DEFAULT + "2" gives "
     * DEFAULT 2".
     */
    const val DEFAULT = " DEFAULT "
    const val DEFAULT_NULL = " DEFAULT NULL"
    const val DEFAULT_NAN = " DEFAULT NAN"
    const val DEFAULT_ZERO = " DEFAULT 0"
    const val DEFAULT_ONE = " DEFAULT 1"
    const val DEFAULT_MINUS_ONE = " DEFAULT -1"
    const val UNIQUE = " UNIQUE"
    const val NOT_NULL = " NOT NULL"

    /**
     * 条件语义
     */
    const val ON = " ON "
    const val AS = " AS "
    const val AND = " AND "
    const val BETWEEN = " BETWEEN "
    const val OR = " OR "
    const val NOT = " NOT "
    const val ONE = " 1 "
    const val EQUAL_ONE = " = 1 "
    const val NOT_EQUAL_ONE = " != 1 "
    const val EQUAL_ZERO = " = 0 "
    const val NOT_EQUAL_ZERO = " != 0 "
    const val IN = " IN "
    const val NOT_IN = " NOT IN "
    const val IS_NULL = " IS NULL"
    const val IS_NOT_NULL = " IS NOT NULL"
    const val NOT_EQUAL = " != "
    /**
     * Embeds a placeholder, so the selection arguments need one value for each use of this
     * fragment.
     */
    const val EQUAL_TO = " = ? "
    const val NOT_EQUAL_TO = " != ? "
    const val LESS_THAN_OR_EQUAL_TO = " <= "
    const val GREATER_THAN_OR_EQUAL_TO = " >= "
    const val GREATER_THAN = " > "
    const val LESS_THAN = " < "
    const val GREATER_THAN_ONE = " > 1 "
    const val GREATER_THAN_ZERO = " > 0 "
    const val LESS_EQUAL_THAN_ZERO = " <= 0"
    /**
     * Uses IS rather than =, so a NULL column yields false here instead of NULL.
     */
    const val IS_EMPTY = " IS ''"
    const val IS_NOT_EMPTY = " IS NOT ''"
    const val IS = " IS "
    const val MATCH = " MATCH "
    const val EQUAL = " = "
    const val IS_NOT = " IS NOT "
    const val CONFLICT_REPLACE = " CONFLICT REPLACE"
    const val LIKE = " LIKE "
    const val NOT_LIKE = " NOT LIKE "
    const val REGEXP = " REGEXP "
    const val NOT_REGEXP = " NOT REGEXP "

    /**
     * 算术语义
     */
    const val PLUS = " + "
    const val BIT_AND = " & "
    /**
     * Unpadded forms of EQUAL and BIT_AND.
     */
    const val TRIM_EQUAL = "="
    const val TRIM_BIT_AND = "&"
    const val MINUS = " - "

    /**
     * SQL关键字
     */
    const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
    const val CREATE_INDEX = "CREATE INDEX IF NOT EXISTS "
    /**
     * This is the table Android's SQLiteDatabase creates to store the locale.
     */
    const val SQL_META = "android_metadata"
    const val SQL_NAME = "name"
    const val CREATE_TRIGGER = "CREATE TRIGGER IF NOT EXISTS "
    const val DROP_TRIGGER = "DROP TRIGGER IF EXISTS "
    const val BEGIN = " BEGIN "
    const val END = " END"
    const val SET = " SET "
    const val WHEN = " WHEN "
    const val AFTER_INSERT_ON = " AFTER INSERT ON "
    /**
     * Each of these is a WHERE condition on the type column of sqlite_master.
     */
    const val SQL_TRIGGER_TYPE = "type is 'trigger'"
    const val ADD_COLUMN = " ADD COLUMN "
    const val SQL_VIEW_TYPE = "type is 'view'"
    const val DELETE_FROM = " DELETE FROM "
    const val SELECT = " SELECT "
    const val FROM = " FROM "
    const val WHERE = " WHERE "
    const val UPDATE = " UPDATE "
    const val INDEX_ON = "_idx on "
    const val SQL_INDEX_TYPE = "type is 'index'"
    const val SQL_TABLE_TYPE = "type is 'table'"
    const val DISTINCT = "DISTINCT "
    const val ASC = " ASC "
    const val DESC = " DESC "
    const val CREATE_VIEW = "CREATE VIEW IF NOT EXISTS "
    /**
     * Fixed to the _size column.
     */
    const val SUM_SIZE = "sum(_size)"
    const val SQL_MASTER = "sqlite_master"

    const val REPLACE = " replace "
    const val ALTER_TABLE = "ALTER TABLE "
    const val UNION_ALL = " UNION ALL "
    const val DROP_INDEX = "DROP INDEX IF EXISTS "
    const val TABLE_NAME = "tableName"
    const val CASE = " CASE "
    const val THEN = " THEN "
    const val ELSE = " ELSE "
    const val SUM = "sum"
    const val ABS = " ABS"
    const val MAX = " MAX "
    const val MIN = " MIN "
    const val DROP_TABLE = "DROP TABLE IF EXISTS "
    const val DROP_VIEW = "DROP VIEW IF EXISTS "
    const val GROUP_BY = " GROUP BY "
    const val HAVING = " HAVING "
    const val ORDER_BY = " ORDER BY "
    /**
     * Only a leading space, for use where the sort direction ends the clause; ASC and DESC are
     * padded on both sides.
     */
    const val ORDER_ASC = " ASC"
    const val ORDER_DESC = " DESC"
    const val LIMIT = " LIMIT "
    const val AVG = "avg"
    /**
     * Leaves the parenthesis open, so the caller must close it with RIGHT_BRACKETS, and
     * COUNT_DISTINCT works the same way.
     */
    const val COUNT = "count("
    const val COUNT_ALL = "count(*)"
    const val COUNT_ONE = "count(1)"
    const val COUNT_ID = "count(_id)"
    const val GROUP_CONCAT = " group_concat "
    const val COUNT_DISTINCT = "count(DISTINCT "
    /**
     * Has no parentheses, unlike LOWER_WITH_QUESTION_MARK, which binds its argument through a
     * placeholder.
     */
    const val LOWER = " LOWER"
    const val LOWER_WITH_QUESTION_MARK = " LOWER(?) "
    const val AFTER_UPDATE_OF = " AFTER UPDATE OF "
    const val AFTER_UPDATE_ON = " AFTER UPDATE ON "
    const val COST_TIME = "costTime"
    const val AFTER_DELETE_ON = " AFTER DELETE ON "
    const val INNER_JOIN = " INNER JOIN "
    const val LEFT_JOIN = " LEFT JOIN "
    const val LEFT_OUTER_JOIN = " LEFT OUTER JOIN "
    const val COLLATE_NOCASE = " COLLATE NOCASE"
    const val FOR_EACH_ROW = " FOR EACH ROW "

    /**
     * 返回语句目标部分，需要保证提交的参数正确
     * 例如：
     *   where("_id") 表示： WHERE (_id)
     *
     * @param content 目标内容
     */
    @JvmStatic
    fun where(content: String) = " WHERE ($content)"

    /**
     * 返回语句目标部分，需要保证提交的参数正确
     * 例如：
     *   abs("_id") 表示：abs(_id)
     *
     * @param content 目标内容
     */
    @JvmStatic
    fun abs(content: String) = "$ABS($content)"

    /**
     * 返回语句目标部分，需要保证提交的参数正确
     * 例如：
     *   avg("_id") 表示：avg(_id)
     *
     * @param content 目标内容
     */
    @JvmStatic
    fun avg(content: String) = "$AVG($content)"
}
