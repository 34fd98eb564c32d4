/*
 * Reads every text dictionary file in one directory into PrivateData entries and caches them in
 * the static entityList; it also parses numeric label ids. Each tab-separated line with three
 * fields becomes one entry, with its data type chosen from the label column and converted by
 * CompletionQueryHelper.convertType. Once a call stores entries, later calls return the cache
 * without reading the disk. A call that finds none leaves the cache empty, so the next call reads
 * again.
 */
package com.oplus.andes.photos.kit.utils;

import android.webkit.MimeTypeMap;

import com.oplus.andes.photos.kit.search.data.PrivateData;
import com.oplus.andes.photos.kit.search.query.CompletionQueryHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class EntityDictLoader {
    private static final String TAG = "AndesDictUtil";

    /**
     * element len
     */
    private static final int LEN_ARR = 3;

    /**
     * entity label list
     */
    public static final List<PrivateData> entityList = new ArrayList<>();

    /**
     * entity label map.
     */
    public static Map<String, String> labelMap = new HashMap<>();

    static {
        new HashSet<>();
    }

    public static boolean loaded = false;

    /**
     * get label id
     *
     * @param label label
     * @return label id, default is -1.
     */
    public static int parseLabelId(String label) {
        // Stays -1 when parsing fails, including for null, which Integer.parseInt rejects with the
        // same exception. An input of "-1" also returns -1, so callers cannot tell the two apart.
        int ret = -1;
        try {
            ret = Integer.parseInt(label);
        } catch (NumberFormatException fe) {
            LogUtil.w(TAG, "[getLabelId] fail.", fe);
        }
        return ret;
    }

    public static List<PrivateData> loadEntityDictDir(String dictDir) {
        // Once filled, the shared static list itself is returned, not a copy, so a caller that
        // changes it changes what every later call gets.
        if (!entityList.isEmpty()) {
            LogUtil.d(TAG, "[loadEntityDictDir] PRIVATE_DATA_LIST is not empty.");
            return entityList;
        }
        if (dictDir == null || dictDir.isEmpty()) {
            LogUtil.d(TAG, "[loadEntityDictDir] dictDir is empty, try default dictDir.");
            return new ArrayList<>();
        }
        if (!new File(dictDir).exists()) {
            LogUtil.d(TAG, "[loadEntityDictDir] failed, not exists dir: " + dictDir);
            return new ArrayList<>();
        }
        LogUtil.d(TAG, "[loadEntityDictDir] dictDir: " + dictDir);
        List<PrivateData> dictList = new ArrayList<>();
        // listFiles gives null when the path is not a directory or cannot be read, and that ends
        // in the same empty result as an empty directory.
        File[] dictFiles = (new File(dictDir)).listFiles();
        if (dictFiles == null || dictFiles.length == 0) {
            LogUtil.d(TAG, "[loadEntityDictDir] dictFiles is empty.");
            return new ArrayList<>();
        }
        for (File ri : dictFiles) {
            if (!ri.isFile()) {
                continue;
            }
            // The extension is the part after the first dot, so "city.txt" gives "txt"; a name
            // with no dot is skipped.
            String[] nameParts = ri.getName().split("\\.");
            if (nameParts.length < 2) {
                continue;
            }
            String ext = nameParts[1];
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            // Only extensions that MimeTypeMap maps to a type containing "text" are read; unknown
            // extensions yield null and are skipped.
            if (mimeType != null && mimeType.contains("text")) {
                String dictPath = ri.getPath();
                List<PrivateData> entityDict = new ArrayList<>();
                try (BufferedReader reader = new BufferedReader(new FileReader(dictPath))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // each line: name \t label \t value
                        String[] items = line.trim().split("\t");
                        // Lines are trimmed before splitting, so edge tabs add no empty fields;
                        // any line without exactly three fields is dropped.
                        if (items.length != LEN_ARR) {
                            continue;
                        }
                        int type;
                        // map the entity label to its data type
                        switch (items[1].trim()) {
                            case "ENTITY_FESTIVAL":
                                type = 8;
                                break;
                            case "ENTITY_CITY":
                                type = 1024;
                                break;
                            case "ENTITY_ALBUM":
                                type = 16;
                                break;
                            case "ENTITY_MEDIA":
                                type = 458752;
                                break;
                            case "ENTITY_COUNTRY":
                                type = 512;
                                break;
                            case "ENTITY_PROVINCE":
                                type = 768;
                                break;
                            case "ENTITY_RELATION":
                                type = 393216;
                                break;
                            case "ENTITY_ILLEGAL":
                                type = 589824;
                                break;
                            default:
                                type = 983040;
                                break;
                        }
                        // Arguments are the converted type, the raw type, the third column, then
                        // the first column, each trimmed. Example: "Paris\tENTITY_CITY\tx1" gives
                        // raw type 1024 with "x1" and "Paris".
                        entityDict.add(new PrivateData(CompletionQueryHelper.convertType(type), type,
                                items[2].trim(), items[0].trim()));
                    }
                    LogUtil.d(TAG, "[loadEntityDict] success dictPath: " + dictPath);
                } catch (IOException e) {
                    LogUtil.w(TAG, "[loadEntityDict] failed.", e);
                }
                // Adding after the try block keeps entries read before an IOException, so a file
                // failing midway still contributes its earlier lines.
                dictList.addAll(entityDict);
            }
        }
        LogUtil.d(TAG, "[loadEntityDictDir] success.");
        entityList.addAll(dictList);
        return dictList;
    }
}
