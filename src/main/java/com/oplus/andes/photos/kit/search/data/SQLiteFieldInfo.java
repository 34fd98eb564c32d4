/*
 * Bundles the values describing one entity type's SQL join (table, where field, left and right
 * join fields, a local-media flag and a clause), copied as-is by the constructor.
 */
package com.oplus.andes.photos.kit.search.data;

public class SQLiteFieldInfo {

    public int joinEntityType;
    public String joinTableName;
    public String whereField;
    public boolean isFromLocalMedia;
    public String joinRightField;
    public String joinLeftField;
    public String clause;

    public SQLiteFieldInfo(int entityType, String tableName, String fieldName, boolean isLocalMedia,
            String entityRightField, String entityLeftField, String limit) {
        joinEntityType = entityType;
        joinTableName = tableName;
        whereField = fieldName;
        isFromLocalMedia = isLocalMedia;
        joinRightField = entityRightField;
        joinLeftField = entityLeftField;
        // The limit argument is the value stored in clause.
        clause = limit;
    }

}
