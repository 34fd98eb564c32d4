/*
 * Holds one label dictionary entry and converts it to and from the database. LabelWordConvert
 * reads cursor rows by fixed column position, so the query must use projection, whose order
 * matches the index constants. Id lists are stored as comma-separated text, with "-1" standing for
 * none. parseIds turns that text into an ordered set, and joinIds turns a set back into text for
 * createValues.
 */
package com.oplus.gallery.business_lib.model.data.label.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.oplus.aiunit.vision.FixedLogMessageSupplier;
import com.oplus.aiunit.vision.ListSizeLogSupplier;
import com.oplus.gallery.foundation.dbaccess.convert.IConvert;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.text.SpecialSplitter;
import com.oplus.gallery.foundation.util.text.TextUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 标签词实体类.
 */
public class LabelWord {
    // 查询列.
    public static final String[] projection = {"scene_id", "name", "keyword", "parent_ids",
            "child_ids", "synonym_ids", "is_show", "dic_type"};
    /**
     * Positions within projection; if the order of projection changes, these constants must change
     * with it.
     */
    public static final int SCENE_ID_INDEX = 0;
    public static final int NAME_INDEX = 1;
    public static final int KEYWORD_INDEX = 2;
    public static final int PARENT_IDS_INDEX = 3;
    public static final int CHILD_IDS_INDEX = 4;
    public static final int SYNONYM_IDS_INDEX = 5;
    public static final int IS_SHOW_INDEX = 6;
    public static final int DIC_TYPE_INDEX = 7;

    public final int sceneId; // 场景id
    public final String keyword; // 内部用key
    public final String name; // 显示名字
    public final Set<Integer> parentIds; // 父标签id集
    public final Set<Integer> childIds; // 子标签id集
    public final String synonymIds; // 同义词关联id集
    public final String isShow; // 是否需要显示

    public LabelWord(int sceneId, String keyword, String name, Set<Integer> parentIds, Set<Integer> childIds,
                     String synonymIds, String isShow) {
        this.sceneId = sceneId;
        this.keyword = keyword;
        this.name = name;
        this.parentIds = parentIds;
        this.childIds = childIds;
        this.synonymIds = synonymIds;
        this.isShow = isShow;
    }

    /**
     * parse idsStr to Set<Integer>.
     *
     * @param idsStr idsStr
     * @return Set<Integer>
     */
    public static Set<Integer> parseIds(String idsStr) {
        // Null, empty and "-1" all give an empty set. Any other text is split on commas: for
        // example, "3,5,3" gives the set {3, 5}, keeping first-seen order and dropping the
        // duplicate. The result is null only if the splitter returns null.
        Set<Integer> resultIds = null;
        List<Integer> ids = null;

        if (idsStr == null
                || "-1".equals(idsStr)
                || idsStr.isEmpty()) {
            resultIds = new LinkedHashSet<>();
        } else {
            ids = SpecialSplitter.fastSplitInt(idsStr, ',');
            if (ids != null) {
                resultIds = new LinkedHashSet<>(ids);
            }
        }

        return resultIds;
    }

    /**
     * transfer id set to string by spliter.
     *
     * @param ids     id set
     * @param spliter spliter
     * @return result string
     */
    public static String joinIds(Set<Integer> ids, final String spliter) {
        // A null or empty set encodes as "-1", which parseIds reads back as an empty set.
        if (ids == null || ids.isEmpty()) {
            return "-1";
        }
        // The constructor argument is only an initial capacity; the builder grows as needed.
        StringBuilder joiner = new StringBuilder(ids.size());
        for (Integer id : ids) {
            joiner.append(id).append(spliter);
        }
        // Drops the trailing separator. For {3, 5} and ",", the builder holds "3,5,", and
        // deleteCharAt at index 3 leaves "3,5". Only one character is removed, so this expects a
        // one-character separator, which is what createValues passes.
        int index = joiner.lastIndexOf(spliter);
        if (index > 0) {
            joiner.deleteCharAt(index);
        }
        return joiner.toString();
    }

    /**
     * create contentvalues to save to db.
     *
     * @param dicType dicType
     * @param data    data
     * @return created contentvalues
     */
    public static ContentValues createValues(int dicType, LabelWord data) {
        ContentValues values = new ContentValues();
        // The id sets go through joinIds, while synonym_ids and is_show are stored as the raw
        // strings the object already holds.
        values.put("scene_id", data.getId());
        values.put("name", data.getName());
        values.put("keyword", data.getKey());
        String spliter = String.valueOf(',');
        values.put("parent_ids", joinIds(data.getParentIds(), spliter));
        values.put("child_ids", joinIds(data.getChildIds(), spliter));
        values.put("synonym_ids", data.getSynonymIds());
        values.put("is_show", data.isShown());
        values.put("dic_type", dicType);
        return values;
    }

    public static String[] getProjection() {
        // Returns a copy, so callers cannot reorder the shared array that the index constants
        // depend on.
        return projection.clone();
    }

    /**
     * 获取子标签ID集合.
     *
     * @return Set<Integer>
     */
    public Set<Integer> getChildIds() {
        return childIds;
    }

    /**
     * 获取场景id.
     *
     * @return id
     */
    public int getId() {
        return sceneId;
    }

    /**
     * 获取内部用key.
     *
     * @return key
     */
    public String getKey() {
        return keyword;
    }

    /**
     * 获取显示名字.
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * 获取父标签ID集合.
     *
     * @return Set<Integer>
     */
    public Set<Integer> getParentIds() {
        return parentIds;
    }

    /**
     * Get synonymIds.
     *
     * @return mSynonymIds.
     */
    public String getSynonymIds() {
        return synonymIds;
    }

    /**
     * 是否需要显示.
     *
     * @return mIsShown
     */
    public String isShown() {
        return isShow;
    }

    public static class LabelWordConvert implements IConvert<Cursor, List<LabelWord>> {
        private static final String TAG = "LabelWordConvert";

        @Override
        public List<LabelWord> convert(Cursor from) {
            // A null or empty cursor yields null rather than an empty list, so callers must check
            // for null.
            if (from == null) {
                GLog.w(TAG, null, FixedLogMessageSupplier.CONVERT_CURSOR_NULL);
                return null;
            } else if (from.getCount() <= 0) {
                GLog.w(TAG, null, FixedLogMessageSupplier.CONVERT_CURSOR_EMPTY);
                return null;
            }
            try {
                List<LabelWord> arr = new ArrayList<>();
                while (from.moveToNext()) {
                    int sceneId = from.getInt(SCENE_ID_INDEX);
                    String name = from.getString(NAME_INDEX);
                    // Missing text columns default to "-1". Parent and child ids need no default,
                    // because parseIds maps null to an empty set.
                    name = TextUtil.ensureNotNull(name, "-1");
                    String keyword = from.getString(KEYWORD_INDEX);
                    keyword = TextUtil.ensureNotNull(keyword, "-1");

                    String parentIdsStr = from.getString(PARENT_IDS_INDEX);
                    String childIdsStr = from.getString(CHILD_IDS_INDEX);
                    String synonymIdsStr = from.getString(SYNONYM_IDS_INDEX);
                    synonymIdsStr = TextUtil.ensureNotNull(synonymIdsStr, "-1");
                    String isShown = from.getString(IS_SHOW_INDEX);
                    isShown = TextUtil.ensureNotNull(isShown, "-1");

                    Set<Integer> parentIds = parseIds(parentIdsStr);
                    Set<Integer> childIds = parseIds(childIdsStr);

                    LabelWord lw = new LabelWord(sceneId, keyword, name, parentIds,
                            childIds, synonymIdsStr, isShown);
                    arr.add(lw);
                }
                GLog.d(TAG, null, new ListSizeLogSupplier(arr, 0));
                return arr;
            } catch (Exception e) {
                GLog.e(TAG, e, FixedLogMessageSupplier.CURSOR_NULL_ON_CONVERT);
                return null;
            }
        }
    }
}
