/*
 * Holds one parsed query (raw text, its segments and completion entries) plus class-wide label
 * dictionaries built once by the static initializer. The dictionaries come from a tab-separated
 * file named by the config provider, or from built-in defaults when that load fails. labelIds
 * gives each label text a numeric id, and the two incompatibility maps pair labels, by text or by
 * id, with labels they exclude. collectLabelIds reads these maps to merge a label's excluded ids
 * into a caller's map.
 */
package com.oplus.andes.photos.kit.search.data;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.ClosingCharAppender;
import com.oplus.andes.photos.kit.search.common.ConfigManager;
import com.oplus.andes.photos.kit.utils.EntityDictLoader;
import com.oplus.andes.photos.kit.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import com.oplus.aiunit.vision.StringBuilderFactory;

public class QueryParseData {
    /**
     * 保存query原始数据
     */
    public String rawQuery;

    /**
     * 原始query分词结果
     */
    public List<SegmentData2> segments;
    /**
     * 预输入生成数据
     */
    public final List<QueryCompletionEntry> completeQueries = new ArrayList<>();

    /**
     * Label text to the labels it excludes; static, so every instance shares it.
     */
    public static final Map<String, List<String>> incompatibleLabels = new HashMap<>();
    /**
     * Numeric form of incompatibleLabels, keyed by label id.
     */
    public static final Map<Integer, List<Integer>> incompatibleLabelIds = new HashMap<>();
    /**
     * Label text to id; labels absent here read as -1 through getLabelId.
     */
    public static final Map<String, Integer> labelIds = new HashMap<>();

    static {
        initDict();
    }

    /**
     * Sums term counts over all segments, so segments of 2 and 3 terms give 5; null or empty
     * segments give 0.
     */
    public int countWords() {
        if (segments == null || segments.size() == 0) {
            return 0;
        }
        int result = 0;
        for (SegmentData2 segmentData : segments) {
            result = result + segmentData.terms.size();
        }
        return result;
    }

    private static void initDict() {
        String filePath = ConfigManager.INSTANCE.getConfigProvider().getIncompatibleLabelDictFile();
        // Falls back to built-in defaults when the dictionary file cannot be loaded
        if (!loadIncompatibleLabelDict(EntityDictLoader.entityList, filePath)) {
            incompatibleLabels.put("猫", Collections.singletonList("人"));
            incompatibleLabels.put("犬", Collections.singletonList("人"));
            incompatibleLabels.put("狗", Collections.singletonList("人"));
            incompatibleLabels.put("狗狗", Collections.singletonList("人"));
            incompatibleLabels.put("小狗", Collections.singletonList("人"));
            incompatibleLabels.put("宠物狗", Collections.singletonList("人"));
            incompatibleLabels.put("泰迪犬", Collections.singletonList("人"));
            incompatibleLabels.put("二哈", Collections.singletonList("人"));

            // Every default label's id keys incompatibleLabelIds and points at 85, the id given to
            // the single excluded label, keeping the three maps consistent.
            labelIds.put("猫", 4);
            labelIds.put("犬", 3);
            labelIds.put("狗", 3);
            labelIds.put("狗狗", 3);
            labelIds.put("小狗", 3);
            labelIds.put("宠物狗", 3);
            labelIds.put("泰迪犬", 345);
            labelIds.put("二哈", 567);
            labelIds.put("人", 85);

            incompatibleLabelIds.put(3, Collections.singletonList(85));
            incompatibleLabelIds.put(4, Collections.singletonList(85));
            incompatibleLabelIds.put(345, Collections.singletonList(85));
            incompatibleLabelIds.put(567, Collections.singletonList(85));
        }
    }

    /**
     * Expects lines of four tab-separated columns: label, its id, excluded label, its id. Returns
     * false only for a null path, a missing or non-regular file, or an IOException; malformed
     * lines are skipped and the load still succeeds.
     */
    private static boolean loadIncompatibleLabelDict(List<PrivateData> entityList, String filePath) {
        if (filePath == null) {
            LogUtil.d("AndesDictUtil", "[loadIncompatibleLabelDict] fail, filePath == null");
            return false;
        }
        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            LogUtil.d("AndesDictUtil", "[loadIncompatibleLabelDict] fail, !file.exists() || !file.isFile(), filePath: " + filePath);
            return false;
        }
        try {
            List<String> lines = Files.readAllLines(file.toPath());
            for (String line : lines) {
                String[] split = line.split("\t");
                if (split.length != 4) {
                    LogUtil.d("AndesDictUtil", "[loadIncompatibleLabelDict] split.length != 4.");
                    continue;
                }
                // Ids are recorded only when both id columns parse to something other than -1.
                if (EntityDictLoader.parseLabelId(split[1]) != -1 && EntityDictLoader.parseLabelId(split[3]) != -1) {
                    labelIds.put(split[0], EntityDictLoader.parseLabelId(split[1]));
                    labelIds.put(split[2], EntityDictLoader.parseLabelId(split[3]));
                    int k1 = EntityDictLoader.parseLabelId(split[1]);
                    int k2 = EntityDictLoader.parseLabelId(split[3]);
                    if (k2 != -1) {
                        List<Integer> set = incompatibleLabelIds.get(k1);
                        if (set == null) {
                            set = new ArrayList<>();
                        }
                        set.add(k2);
                        incompatibleLabelIds.put(k1, set);
                    }
                }
                // The text mapping is updated even when an id fails to parse, so
                // incompatibleLabels can hold labels with no id.
                String k1 = split[0];
                String val = split[2];
                List<String> set = incompatibleLabels.get(k1);
                if (set == null) {
                    set = new ArrayList<>();
                }
                // A repeated line adds its excluded label only once.
                if (!set.contains(val)) {
                    set.add(val);
                }
                incompatibleLabels.put(k1, set);
            }
        } catch (IOException e) {
            LogUtil.w("AndesDictUtil", "[loadIncompatibleLabelDict] fail.", e);
            return false;
        }
        LogUtil.d("AndesDictUtil", "[loadIncompatibleLabelDict] success, filePath: " + filePath);
        return true;
    }

    public static boolean isValidId(Integer id) {
        return id.intValue() != -1;
    }


    public final int getLabelId(String label) {
        Integer integer = labelIds.get(label);
        if (integer == null) {
            return -1;
        } else {
            return integer;
        }
    }

    /**
     * Merges the ids of the excluded labels into labelIdMap under the label's own id, keeping ids
     * already there. Excluded labels without an id are dropped, and if the label has no id or none
     * remain, the map is left alone. With the defaults, label id 3 and excluded labels mapping to
     * 85 and -1 add just 85 to the set at key 3.
     */
    public final void collectLabelIds(Map<Integer, Set<Integer>> labelIdMap, String label, List<String> incompatible) {
        Integer integer = labelIds.get(label);
        if (integer == null) {
            integer = -1;
        }
        List<Integer> incompatibleList = incompatible.stream().map(this::getLabelId).filter(QueryParseData::isValidId).collect(Collectors.toList());
        if (integer == -1 || incompatibleList.size() == 0) {
            return;
        }
        Set<Integer> set = labelIdMap.get(integer);
        if (set == null) {
            set = new HashSet<>();
        }
        set.addAll(incompatibleList);
        // Storing the set back is needed when it was newly created above.
        labelIdMap.put(integer, set);
    }

    @Override
    @NonNull
    public String toString() {
        return ClosingCharAppender.appendAndClose(BuilderUtil.appendJoined(StringBuilderFactory.create("QueryParseData{mRawQuery='"), this.rawQuery, '\'',
                        ", mSegments=").append(this.segments)
                .append(", mCompleteQueries="), this.completeQueries, '}');
    }

}
