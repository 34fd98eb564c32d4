/*
 * Defines the string keys used to label database timing statistics: table names and operation
 * types. A static initializer fills two shared collections from those keys when the class loads.
 * One is an ordered list of table names. The other maps single-row insert and delete operations to
 * the recycle table.
 */
package com.oplus.gallery.foundation.database.statistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StatisticsConstant {
    /**
     * Filled in insertion order by the static block with eleven of the TableName constants. It
     * does not include cloud_media, recycle_media, scan_label_backup, downDatabase or
     * updateDatabase.
     */
    public static final List<String> tableNames = new ArrayList<>();

    /**
     * Assigned once in the static block and keyed by OperationType values. Only the single-row
     * insert and delete types are mapped; their _m multi variants are absent.
     */
    public static final Map<String, String> operationTableMap;

    static {
        tableNames.add(TableName.LOCAL_MEDIA);
        tableNames.add(TableName.MEM_SET);
        tableNames.add(TableName.MEM_SETMAP);
        tableNames.add(TableName.MEM_SETMAP_VIEW);

        tableNames.add(TableName.SCAN_FACE);
        tableNames.add(TableName.FACE_VIEW);
        tableNames.add(TableName.FACE_GROUP_VIEW);
        tableNames.add(TableName.SCAN_LABEL);

        tableNames.add(TableName.OCR_PAGES);
        tableNames.add(TableName.GEO_ROUTE);
        tableNames.add(TableName.RAW_QUERY);

        operationTableMap = new HashMap<>();
        operationTableMap.put(OperationType.TYPE_INSERT, TableName.RECYCLE_MEDIA);
        operationTableMap.put(OperationType.TYPE_DELETE, TableName.RECYCLE_MEDIA);
    }

    public static class TableName {
        public static final String LOCAL_MEDIA = "local_media";
        public static final String CLOUD_MEDIA = "cloud_media";
        public static final String RECYCLE_MEDIA = "recycle_media";
        public static final String SCAN_FACE = "scan_face";
        public static final String FACE_VIEW = "scan_face_view";
        public static final String FACE_GROUP_VIEW = "scan_face_group_view";
        public static final String SCAN_LABEL_BACKUP = "scan_label_backup";
        public static final String SCAN_LABEL = "scan_label";
        public static final String MEM_SET = "memories_set";
        public static final String MEM_SETMAP = "memories_setmap";
        public static final String MEM_SETMAP_VIEW = "memories_setmap_view";
        public static final String OCR_PAGES = "ocr_pages";
        public static final String GEO_ROUTE = "geo_route";
        public static final String RAW_QUERY = "raw_query";
        /**
         * These two strings equal OperationType.TYPE_DOWN_DB and TYPE_UPDATE_DB, so the same key
         * can serve as either a table or an operation type.
         */
        public static final String DOWN_DB = "downDatabase";
        public static final String UPDATE_DB = "updateDatabase";
    }

    public static class OperationType {
        public static final String TYPE_QUERY = "query";
        public static final String TYPE_QUERY_MULTI = "query_m";
        public static final String TYPE_INSERT = "insert";
        public static final String TYPE_INSERT_MULTI = "insert_m";
        /**
         * Unlike the other operation types, this one is a numeric string.
         */
        public static final String INVALID = "-1";
        public static final String TYPE_DELETE = "delete";
        public static final String TYPE_DELETE_MULTI = "delete_m";
        public static final String TYPE_UPDATE = "update";
        public static final String TYPE_UPDATE_MULTI = "update_m";
        public static final String TYPE_DOWN_DB = "downDatabase";
        public static final String TYPE_UPDATE_DB = "updateDatabase";
    }
}
