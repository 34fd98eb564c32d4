/*
 * String fragments for building SQLite statements by plain concatenation, most padded with a
 * leading or trailing space so pieces join without extra separators, plus small numeric constants
 * and two builders. getCreateIndex assembles an index statement from these pieces, and
 * getSubQueryOrder picks a sort direction from the Android API level. The class itself is
 * deprecated, as is every member except the NUM_ values, NO_SCALE, INVALID_VALUE_LIMIT,
 * TABLE_FILES and the two methods.
 */
package com.oplus.gallery.foundation.database.util;

import com.oplus.gallery.foundation.util.version.ApiLevelUtil;

@Deprecated
public final class ConstantUtils {
    /**
     * Private constructor: the class holds only static members and cannot be instantiated from
     * outside.
     */
    private ConstantUtils() {
    }

    /**
     * The constant prefix and column name of sqlite
     */
    @Deprecated
    public static final String SQL_PREFIX = "sqlite_";

    /**
     * android_metadata is the table Android creates in each SQLite database to hold its locale, so
     * schema listings commonly exclude it.
     */
    @Deprecated
    public static final String SQL_META = "android_metadata";

    /**
     * Evaluates to sqlite_master, the SQLite schema table with one row per table, index, trigger
     * and view.
     */
    @Deprecated
    public static final String SQL_MASTER = SQL_PREFIX + "master";

    /**
     * These type filters match the type column of sqlite_master, e.g. SELECT name FROM
     * sqlite_master WHERE type is 'table'. IS behaves like = here because the literal is never
     * NULL.
     */
    @Deprecated
    public static final String SQL_TABLE_TYPE = "type is 'table'";

    @Deprecated
    public static final String SQL_INDEX_TYPE = "type is 'index'";

    @Deprecated
    public static final String SQL_TRIGGER_TYPE = "type is 'trigger'";

    @Deprecated
    public static final String SQL_VIEW_TYPE = "type is 'view'";

    /**
     * Column of sqlite_master that holds each object's name, used together with the type filters
     * above.
     */
    @Deprecated
    public static final String SQL_NAME = "name";

    @Deprecated
    public static final String ADD_COLUMN = " ADD COLUMN ";

    /**
     * Joined with a table name, ADD_COLUMN and a typed column, it forms for example ALTER TABLE
     * files ADD COLUMN flag INTEGER DEFAULT 0, with every space supplied by the constants.
     */
    @Deprecated
    public static final String ALTER_TABLE = "ALTER TABLE ";

    @Deprecated
    public static final String AND = " AND ";

    /**
     * Trigger timing fragments: the insert and delete forms are followed directly by a table name,
     * while AFTER_UPDATE_OF expects a column list, then ON and the table.
     */
    @Deprecated
    public static final String AFTER_DELETE_ON = " AFTER DELETE ON ";

    @Deprecated
    public static final String AFTER_INSERT_ON = " AFTER INSERT ON ";

    @Deprecated
    public static final String AFTER_UPDATE_OF = " AFTER UPDATE OF ";

    @Deprecated
    public static final String AS = " AS ";

    @Deprecated
    public static final String ASC = " ASC ";

    /**
     * BEGIN opens a trigger body. END has no trailing space and closes either that body or a CASE
     * expression.
     */
    @Deprecated
    public static final String BEGIN = " BEGIN ";

    @Deprecated
    public static final String BETWEEN = " BETWEEN ";

    @Deprecated
    public static final String CASE = " CASE ";

    /**
     * NOCASE folds only ASCII letters, so non-Latin text still compares case-sensitively.
     */
    @Deprecated
    public static final String COLLATE_NOCASE = " COLLATE NOCASE";

    /**
     * Lacks the ON keyword, so it completes a clause such as UNIQUE ON CONFLICT REPLACE once ON
     * has been written.
     */
    @Deprecated
    public static final String CONFLICT_REPLACE = " CONFLICT REPLACE";

    /**
     * COUNT and COUNT_DISTINCT leave the parenthesis open: append a column and RIGHT_BRACKETS,
     * e.g. count(DISTINCT bucket_id).
     */
    @Deprecated
    public static final String COUNT = "count(";

    @Deprecated
    public static final String COUNT_ALL = "count(*)";

    @Deprecated
    public static final String COUNT_DISTINCT = "count(DISTINCT ";

    @Deprecated
    public static final String COUNT_ID = "count(_id)";

    /**
     * The CREATE forms carry IF NOT EXISTS and the DROP forms carry IF EXISTS. Repeating a schema
     * step on an object that already exists, or is already gone, is therefore not an error.
     */
    @Deprecated
    public static final String CREATE_INDEX = "CREATE INDEX IF NOT EXISTS ";

    @Deprecated
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";

    @Deprecated
    public static final String CREATE_TRIGGER = "CREATE TRIGGER IF NOT EXISTS ";

    @Deprecated
    public static final String CREATE_VIEW = "CREATE VIEW IF NOT EXISTS ";

    @Deprecated
    public static final String DEFAULT = " DEFAULT ";

    @Deprecated
    public static final String DEFAULT_ZERO = " DEFAULT 0";

    @Deprecated
    public static final String DEFAULT_ONE = " DEFAULT 1";

    @Deprecated
    public static final String DEFAULT_MINUS_ONE = " DEFAULT -1";

    @Deprecated
    public static final String DEFAULT_NAN = " DEFAULT NAN";

    @Deprecated
    public static final String DEFAULT_NULL = " DEFAULT NULL";

    @Deprecated
    public static final String DELETE_FROM = " DELETE FROM ";

    @Deprecated
    public static final String DESC = " DESC ";

    @Deprecated
    public static final String DISTINCT = "DISTINCT ";

    @Deprecated
    public static final String DROP_INDEX = "DROP INDEX IF EXISTS ";

    @Deprecated
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS ";

    @Deprecated
    public static final String DROP_TRIGGER = "DROP TRIGGER IF EXISTS ";

    @Deprecated
    public static final String DROP_VIEW = "DROP VIEW IF EXISTS ";

    @Deprecated
    public static final String ELSE = " ELSE ";

    @Deprecated
    public static final String END = " END";

    @Deprecated
    public static final String EQUAL = " = ";

    /**
     * EQUAL_TO ends in a ? placeholder, so the value is passed as a bound argument instead of
     * being written into the SQL.
     */
    @Deprecated
    public static final String EQUAL_TO = " = ? ";

    @Deprecated
    public static final String EQUAL_ONE = " = 1 ";

    @Deprecated
    public static final String EQUAL_ZERO = " = 0 ";

    @Deprecated
    public static final String FROM = " FROM ";

    @Deprecated
    public static final String GREATER_THAN = " > ";

    @Deprecated
    public static final String GREATER_THAN_OR_EQUAL_TO = " >= ";

    @Deprecated
    public static final String GREATER_THAN_ZERO = " > 0 ";

    @Deprecated
    public static final String GROUP_BY = " GROUP BY ";

    @Deprecated
    public static final String GROUP_CONCAT = " group_concat ";

    @Deprecated
    public static final String HAVING = " HAVING ";

    @Deprecated
    public static final String IN = " IN ";

    /**
     * Supplies the _idx suffix of generated index names plus the on keyword; see getCreateIndex.
     */
    @Deprecated
    public static final String INDEX_ON = "_idx on ";

    @Deprecated
    public static final String INNER_JOIN = " INNER JOIN ";

    @Deprecated
    public static final String INTEGER = " INTEGER";

    @Deprecated
    public static final String IS = " IS ";

    @Deprecated
    public static final String IS_NOT = " IS NOT ";

    @Deprecated
    public static final String IS_NULL = " IS NULL";

    @Deprecated
    public static final String IS_NOT_NULL = " IS NOT NULL";

    @Deprecated
    public static final String IS_EMPTY = " IS ''";

    @Deprecated
    public static final String IS_NOT_EMPTY = " IS NOT ''";

    @Deprecated
    public static final String LEFT_JOIN = " LEFT JOIN ";

    @Deprecated
    public static final String LEFT_OUTER_JOIN = " LEFT OUTER JOIN ";

    /**
     * The constant value for number is 0
     */
    public static final int NUM_ZERO = 0;

    /**
     * The constant value for number is 1
     */
    public static final int NUM_ONE = 1;

    /**
     * The constant value for number is 2
     */
    public static final int NUM_TWO = 2;

    /**
     * The constant value for number is 3
     */
    public static final int NUM_THREE = 3;

    /**
     * The constant value for number is 4
     */
    public static final int NUM_FOUR = 4;

    /**
     * The constant value for number is 5
     */
    public static final int NUM_FIVE = 5;

    /**
     * The constant value for number is 6
     */
    public static final int NUM_SIX = 6;

    /**
     * The constant value for number is 7
     */
    public static final int NUM_SEVEN = 7;

    /**
     * The constant value for number is 10
     */
    public static final int NUM_TEN = 10;

    /**
     * The constant value for number is 50
     */
    public static final int NUM_FIFTY = 50;

    /**
     * The constant value for number is 1000
     */
    public static final int NUM_ONE_THOUSAND = 1000;

    @Deprecated
    public static final String LESS_EQUAL_THAN_ZERO = " <= 0";

    /**
     * The constant value for number 1
     */
    public static final float NO_SCALE = 1.0f;

    /**
     * The constant value for invalid number
     */
    public static final int INVALID_VALUE_LIMIT = -1;

    @Deprecated
    public static final String LESS_THAN = " < ";

    @Deprecated
    public static final String LESS_THAN_OR_EQUAL_TO = " <= ";

    @Deprecated
    public static final String LIKE = " LIKE ";

    @Deprecated
    public static final String LIMIT = " LIMIT ";

    @Deprecated
    public static final String MAX = " MAX ";

    @Deprecated
    public static final String MIN = " MIN ";

    /**
     * SQLite parses REGEXP but runs it through a user function named regexp(). These fragments
     * therefore fail unless such a function is registered on the connection.
     */
    @Deprecated
    public static final String NOT_REGEXP = " NOT REGEXP ";

    @Deprecated
    public static final String REGEXP = " REGEXP ";

    @Deprecated
    public static final String NOT_EQUAL = " != ";

    @Deprecated
    public static final String NOT_EQUAL_ZERO = " != 0 ";

    @Deprecated
    public static final String NOT_EQUAL_ONE = " != 1 ";

    @Deprecated
    public static final String NOT_IN = " NOT IN ";

    @Deprecated
    public static final String NOT_LIKE = " NOT LIKE ";

    @Deprecated
    public static final String NOT_NULL = " NOT NULL";

    @Deprecated
    public static final String ON = " ON ";

    @Deprecated
    public static final String OR = " OR ";

    /**
     * Returns ORDER_DESC on Android R (API 30) and later, and ORDER_ASC before that. Both start
     * with a space, so appending to ORDER BY date_modified gives ORDER BY date_modified DESC on R.
     */
    public static String getSubQueryOrder() {
        return ApiLevelUtil.isAtLeastAndroidR() ? ConstantUtils.ORDER_DESC : ConstantUtils.ORDER_ASC;
    }

    @Deprecated
    public static final String ORDER_ASC = " ASC";

    @Deprecated
    public static final String ORDER_BY = " ORDER BY ";

    @Deprecated
    public static final String ORDER_DESC = " DESC";

    @Deprecated
    public static final String SELECT = " SELECT ";

    @Deprecated
    public static final String SET = " SET ";

    @Deprecated
    public static final String SUM = "sum";

    /**
     * Concatenates to sum(_size).
     */
    @Deprecated
    public static final String SUM_SIZE = SUM + "(" + "_size" + ")";

    @Deprecated
    public static final String BIT_AND = " & ";

    @Deprecated
    public static final String UNIQUE = " UNIQUE";

    /**
     * UNION ALL keeps duplicate rows, unlike UNION, and skips the deduplication pass.
     */
    @Deprecated
    public static final String UNION_ALL = " UNION ALL ";

    @Deprecated
    public static final String UPDATE = " UPDATE ";

    @Deprecated
    public static final String WHEN = " WHEN ";

    @Deprecated
    public static final String THEN = " THEN ";

    @Deprecated
    public static final String WHERE = " WHERE ";

    @Deprecated
    public static final String PLUS = " + ";

    @Deprecated
    public static final String TEXT = " TEXT";

    @Deprecated
    public static final String LONG = " LONG";

    @Deprecated
    public static final String DOUBLE = " DOUBLE";

    @Deprecated
    public static final String FLOAT = " FLOAT";

    /**
     * In SQLite, AUTOINCREMENT is valid only on an INTEGER PRIMARY KEY and stops the row ids of
     * deleted rows from being reused. PRIMARY_KEY_ONLY leaves reuse possible.
     */
    @Deprecated
    public static final String PRIMARY_KEY = " PRIMARY KEY AUTOINCREMENT";

    @Deprecated
    public static final String PRIMARY_KEY_ONLY = " PRIMARY KEY";

    @Deprecated
    public static final String BLOB = " BLOB";

    /**
     * the constant string like " ("
     */
    @Deprecated
    public static final String LEFT_BRACKETS_WITH_BLANK = " (";

    @Deprecated
    public static final String LEFT_BRACKETS = "(";

    @Deprecated
    public static final String RIGHT_BRACKETS = ")";

    @Deprecated
    public static final String RIGHT_BRACKETS_WITH_SEMICOLON = ");";

    /**
     * the constant string like ","
     */
    @Deprecated
    public static final String COMMA = ",";

    /**
     * the constant string like "\""
     */
    @Deprecated
    public static final String DOUBLE_QUOTE = "\"";

    @Deprecated
    public static final String QUOTE = "'";

    /**
     * the constant string like "."
     */
    @Deprecated
    public static final String DOT = ".";

    /**
     * In trigger bodies, old. reads a row's values before the change and new. reads them after it.
     * Delete triggers have only old, and insert triggers have only new.
     */
    @Deprecated
    public static final String OLD_DOT = "old.";

    @Deprecated
    public static final String NEW_DOT = "new.";

    @Deprecated
    public static final String TRIM_EQUAL = "=";

    /**
     * the constant string like "?"
     */
    @Deprecated
    public static final String VARIABLE_PLACEHOLDER = "?";

    /**
     * The % wildcard of LIKE matches any run of characters, including none.
     */
    @Deprecated
    public static final String LIKE_PERCENT = "%";

    @Deprecated
    public static final String ASTERISK = " * ";

    @Deprecated
    public static final String COST_TIME = "costTime";

    @Deprecated
    public static final String TABLE_NAME = "tableName";

    public static final String TABLE_FILES = "files";

    @Deprecated
    public static final String REPLACE = " replace ";

    /**
     * Quoted modifiers for SQLite date functions, as in datetime(seconds_col, 'unixepoch',
     * 'localtime'), which reads a Unix time in seconds and shifts it to local time.
     */
    @Deprecated
    public static final String LOCALTIME = "'localtime'";

    @Deprecated
    public static final String UNIXEPOCH = "'unixepoch'";

    /**
     * Builds an index named table_column_idx. For files and bucket_id it returns CREATE INDEX IF
     * NOT EXISTS files_bucket_id_idx on files(bucket_id), so calling it again for the same pair
     * creates nothing new.
     */
    public static String getCreateIndex(String tableName, String column) {
        return CREATE_INDEX + tableName + "_" + column + INDEX_ON + tableName + LEFT_BRACKETS + column + RIGHT_BRACKETS;
    }
}
