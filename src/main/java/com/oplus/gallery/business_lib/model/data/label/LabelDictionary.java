package com.oplus.gallery.business_lib.model.data.label;

import android.text.TextUtils;

import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.MiscUtils2;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.TextFormatter;
import com.oplus.gallery.bus_lib.Bus;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.foundation.util.text.SpecialSplitter;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Small class for unifying ap-sides label information, exactly for label id.
 *
 * @see LabelSearchEngine
 */
public class LabelDictionary {
    private static final String LOG_TAG = "LabelDictionary";

    public static final List<RejectLabel> rejectLabels = new ArrayList<>();

    /**
     * Copy of the picked side's names. It is filled only by pickDictionary, so later edits to
     * localLabels or cloudLabels stay invisible here until the next pick.
     */
    public static final Map<Integer, List<String>> activeLabels = new HashMap<>();

    public static final Map<Integer, List<String>> localLabels = new HashMap<>();

    public static final Map<Integer, List<String>> cloudLabels = new HashMap<>();

    public static final Map<Integer, String> localIdLabelKeyMap = new ConcurrentHashMap<>();

    public static final Map<Integer, String> cloudIdLabelKeyMap = new ConcurrentHashMap<>();

    public static boolean dictionaryLoaded = false;

    // if true, use cloud label id.
    public static boolean useCloudDictionary = false;

    public static int localOtherId = -1;

    public static int cloudOtherId = -1;

    /**
     * -1 means not cached. It is reset only when pickDictionary switches sides.
     */
    public static int screenShotLabelIdCache = -1;

    public static ILabelDictionary englishDictionary = new EnglishLabelDictionary();

    // If true, English label names come from the currently picked dictionary.
    public static boolean defaultEnglish = false;

    /**
     * Both scene ids start at -1 and are filled lazily by isRejectLabel once a key match is seen.
     */
    public static class RejectLabel {
        public int localSceneId = -1;
        public int cloudSceneId = -1;
        public String labelKey = null;

        public String getLabelKey() {
            return this.labelKey;
        }

        public int getSceneId(boolean isLocal) {
            return isLocal ? this.localSceneId : this.cloudSceneId;
        }

        public void setLabelKey(String labelKey) {
            this.labelKey = labelKey;
        }

        public void setSceneId(boolean isLocal, int id) {
            if (isLocal) {
                this.localSceneId = id;
            } else {
                this.cloudSceneId = id;
            }
        }
    }

    /**
     * Copies through a Java serialization round trip. Returns null on any failure, for example a
     * non-serializable value. Streams are closed either way.
     */
    public static Object deepClone(Object o) {
        Object cloneObj = null;
        ByteArrayOutputStream bo = null;
        ByteArrayInputStream bi = null;
        ObjectOutputStream oo = null;
        ObjectInputStream oi = null;
        try {
            bo = new ByteArrayOutputStream();
            oo = new ObjectOutputStream(bo);
            oo.writeObject(o);
            bi = new ByteArrayInputStream(bo.toByteArray());
            oi = new ObjectInputStream(bi);
            cloneObj = oi.readObject();
        } catch (Exception e) {
            GLog.w(LOG_TAG, "deepClone, Exception = " + e);
        } finally {
            IOUtils.closeQuietly(oi, bi, oo, bo);
        }
        return cloneObj;
    }

    /**
     * add label to dictionary.
     *
     * @param id       Identifier of label.
     * @param name     Name of label, user visible.
     * @param key      The key of label, user invisible.
     * @param isDeep   If true, put the name first and record the key of the label.
     * @param isCloud  If true, put into the cloud data. Otherwise, put into the local data.
     * @param isNeedTs If false, add to the english dictionary instead.
     */
    public static void addLabelDictionary(int id, String name, String key, boolean isDeep, boolean isCloud, boolean isNeedTs) {
        // The first name added for an id is its primary name. A deep add moves the name to index
        // 0, removing it first so it is never duplicated. A non-deep add appends only if absent.
        if (!isNeedTs) {
            englishDictionary.addLabelDictionary(id, name, key, isDeep, isCloud);
        } else {
            List<String> names;
            if (isCloud) {
                names = cloudLabels.get(id);
            } else {
                names = localLabels.get(id);
            }
            if (names == null) {
                names = new ArrayList<>();
                names.add(name);
                if (isCloud) {
                    cloudLabels.put(id, names);
                } else {
                    localLabels.put(id, names);
                }
            } else {
                if (isDeep) {
                    names.remove(name);
                    names.add(0, name);
                } else if (!names.contains(name)) {
                    names.add(name);
                }
            }
            // Keys are recorded only by deep adds. A later deep add for the same id replaces the
            // key.
            if (isDeep) {
                if (isCloud) {
                    cloudIdLabelKeyMap.put(id, key);
                } else {
                    localIdLabelKeyMap.put(id, key);
                }
            }
        }
    }

    /**
     * add key to reject label list.
     *
     * @param labels label list to add.
     */
    public static void addRejectLabels(List<String> labels) {
        // The list is replaced, not appended to, so null input leaves it empty.
        rejectLabels.clear();
        if (labels == null) {
            GLog.d(LOG_TAG, "addRejectLabels, rejectLabels is null!");
            return;
        }
        GTrace.traceBegin("LabelDictionary.addRejectLabels");
        for (String label : labels) {
            RejectLabel reject = new RejectLabel();
            reject.setLabelKey(label);
            rejectLabels.add(reject);
        }
        GTrace.traceEnd();
    }

    // convert local label id to cloud label id
    public static int convertCloudId(int labelId) {
        CommonUtils2.logDebug("convertCloudId, labelId is ", labelId, LOG_TAG);
        // With no cloud keys the id is returned unchanged. A known key with no cloud match, or no
        // key at all, yields cloudOtherId. Keys compare case-insensitively and the first match in
        // iteration order wins.
        if (cloudIdLabelKeyMap.isEmpty()) {
            GLog.d(LOG_TAG, "convertCloudId, sCloudIdLabelKeyMap is null!");
            return labelId;
        }
        if (labelId == localOtherId) {
            GLog.d(LOG_TAG, "convertCloudId, labelId is other Id!");
            return cloudOtherId;
        }
        String labelKey = localIdLabelKeyMap.get(labelId);
        if (TextUtils.isEmpty(labelKey)) {
            LogStringHelper.logWarningWithCode("convert, labelKey is null , labelId is ", labelId, LOG_TAG);
            return cloudOtherId;
        }
        MiscUtils2.logConcat("convertCloudId, labelKey is ", labelKey, LOG_TAG);
        for (Map.Entry<Integer, String> entry : cloudIdLabelKeyMap.entrySet()) {
            if (labelKey.equalsIgnoreCase(entry.getValue())) {
                labelId = entry.getKey();
                CommonUtils2.logDebug("convertCloudId, labelId converted is ", labelId, LOG_TAG);
                return labelId;
            }
        }
        CommonUtils2.logDebug("convertCloudId, failed to convert, convert is ", labelId, LOG_TAG);
        return cloudOtherId;
    }

    // convert cloud label id to local label id
    public static int convertCloudIdToLocalId(int labelId) {
        CommonUtils2.logDebug("convertCloudIdToLocalId, labelId is ", labelId, LOG_TAG);
        // Mirror of convertCloudId: an empty local map returns the id unchanged, and a failed
        // lookup yields localOtherId.
        if (localIdLabelKeyMap.isEmpty()) {
            GLog.d(LOG_TAG, "convertCloudIdToLocalId, sLocalIdLabelKeyMap is null!");
            return labelId;
        }
        if (labelId == cloudOtherId) {
            GLog.d(LOG_TAG, "convertCloudIdToLocalId, labelId is other Id!");
            return localOtherId;
        }
        String labelKey = cloudIdLabelKeyMap.get(labelId);
        if (TextUtils.isEmpty(labelKey)) {
            LogStringHelper.logWarningWithCode("convertCloudIdToLocalId, labelKey is null , labelId is ", labelId, LOG_TAG);
            return localOtherId;
        }
        MiscUtils2.logConcat("convertCloudIdToLocalId, labelKey is ", labelKey, LOG_TAG);
        for (Map.Entry<Integer, String> entry : localIdLabelKeyMap.entrySet()) {
            if (labelKey.equalsIgnoreCase(entry.getValue())) {
                labelId = entry.getKey();
                CommonUtils2.logDebug("convertCloudIdToLocalId, labelId converted is ", labelId, LOG_TAG);
                return labelId;
            }
        }
        CommonUtils2.logDebug("convertCloudIdToLocalId, failed to convert, convert is ", labelId, LOG_TAG);
        return localOtherId;
    }

    public static int getCloudOtherId() {
        return cloudOtherId;
    }

    // get cloud label id from cloud label key.
    public static int getCloudSceneId(String labelKey) {
        // labelKey must not be null. Unlike getLabelId, an unmatched key returns cloudOtherId, not
        // -1.
        for (Map.Entry<Integer, String> entry : cloudIdLabelKeyMap.entrySet()) {
            if (labelKey.equalsIgnoreCase(entry.getValue())) {
                return entry.getKey();
            }
        }
        return cloudOtherId;
    }

    // Get current(cloud or local) english label name.
    public static String getEnglishLabelName(int labelId) {
        // When defaultEnglish is set, the primary name from the picked dictionary is used instead
        // of the English dictionary.
        return defaultEnglish ? getLabelName(labelId) : englishDictionary.getLabelName(labelId);
    }

    // Get label id from key, it is depend on the status of sUseCloudDictionary.
    public static int getLabelId(String key) {
        // Returns -1 for an empty or unmatched key, never the other id.
        if (TextUtils.isEmpty(key)) {
            return -1;
        }
        Map<Integer, String> keyMap = useCloudDictionary ? cloudIdLabelKeyMap : localIdLabelKeyMap;
        for (Map.Entry<Integer, String> entry : keyMap.entrySet()) {
            if (key.equalsIgnoreCase(entry.getValue())) {
                return entry.getKey();
            }
        }
        return -1;
    }

    // get label key from id, it is depend on the status of sUseCloudDictionary.
    public static String getLabelKey(int labelId) {
        if (!useCloudDictionary) {
            return localIdLabelKeyMap.get(labelId);
        } else {
            return cloudIdLabelKeyMap.get(labelId);
        }
    }

    /**
     * Get current(cloud or local) label first name of corresponding label id.
     *
     * @param labelId identifier of label.
     */
    public static String getLabelName(int labelId) {
        // Null for an unknown id or an empty name list, and for every id before the first pick.
        List<String> names = activeLabels.get(labelId);
        if (names != null && !names.isEmpty()) {
            return names.get(0);
        }
        return null;
    }

    // Get current(cloud or local) label name list of corresponding label id.
    public static List<String> getLabelNames(int labelId) {
        // Returns the stored list itself, so a caller that changes it changes the active
        // dictionary.
        return activeLabels.get(labelId);
    }

    public static int getOtherId() {
        return useCloudDictionary ? cloudOtherId : localOtherId;
    }

    // Get screenshot label id, cached until another dictionary is picked.
    public static int getScreenShotLabelId() {
        // A miss is not cached, so an absent key rescans the map on every call.
        if (screenShotLabelIdCache != -1) {
            return screenShotLabelIdCache;
        }
        String screenShotKey = "截图";
        Map<Integer, String> keyMap = useCloudDictionary ? cloudIdLabelKeyMap : localIdLabelKeyMap;
        for (Map.Entry<Integer, String> entry : keyMap.entrySet()) {
            if (screenShotKey.equalsIgnoreCase(entry.getValue())) {
                screenShotLabelIdCache = entry.getKey();
                return screenShotLabelIdCache;
            }
        }
        return -1;
    }

    /**
     * Get the slide label id from the current dictionary.
     *
     * @return Identifier of label, or -1 if not found.
     */
    public static int getSlideLabelId() {
        // Not cached, unlike getScreenShotLabelId.
        String slideKey = "幻灯片";
        Map<Integer, String> keyMap = useCloudDictionary ? cloudIdLabelKeyMap : localIdLabelKeyMap;
        for (Map.Entry<Integer, String> entry : keyMap.entrySet()) {
            if (slideKey.equalsIgnoreCase(entry.getValue())) {
                return entry.getKey();
            }
        }
        return -1;
    }

    public static boolean isDictionaryLoaded() {
        return dictionaryLoaded;
    }

    public static boolean isEnglishDictionaryUnLoaded() {
        return englishDictionary.isDictionaryUnLoaded();
    }

    public static boolean isPickedCloudDictionary() {
        return dictionaryLoaded && useCloudDictionary;
    }

    public static boolean isRejectLabel(String labelKey, int labelId, boolean isLocal) {
        // Checks the resolved id first. On a key match the id is stored into that entry for this
        // side, so later checks hit by id without comparing keys.
        for (RejectLabel next : rejectLabels) {
            if (next.getSceneId(isLocal) == labelId) {
                return true;
            }
            String nextKey = next.getLabelKey();
            if (!TextUtils.isEmpty(nextKey) && nextKey.equalsIgnoreCase(labelKey)) {
                next.setSceneId(isLocal, labelId);
                return true;
            }
        }
        return false;
    }

    /**
     * Check if the synonym label is a reject label.
     *
     * @param labelKey     label key of label
     * @param synonymIds   synonym label ids
     * @param isLocalLabel is local label
     * @return is reject label
     */
    public static boolean isRejectSynonymLabel(String labelKey, String synonymIds, boolean isLocalLabel) {
        // Each comma-separated id is checked against the same labelKey; for example "12,40" checks
        // 12, then 40. Ids parsing to -1 are skipped.
        List<String> synonymIdList = SpecialSplitter.fastSplit(synonymIds, ',');
        if (synonymIdList != null) {
            for (String synonymId : synonymIdList) {
                int synonymLabelId = LabelSearchEngine.tryParseInt(synonymId);
                if (synonymLabelId != -1 && isRejectLabel(labelKey, synonymLabelId, isLocalLabel)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * pick dictionary to use and ask the data manager to reload.
     *
     * @param isUseCloudDictionary is using cloud dictionary, if true, use cloud dictionary(label data from cloud).
     */
    public static void pickDictionary(boolean isUseCloudDictionary) {
        // The screenshot cache is dropped only on a side switch. Picking the same side still
        // refreshes activeLabels from the latest data.
        if (isUseCloudDictionary != useCloudDictionary) {
            screenShotLabelIdCache = -1;
        }
        useCloudDictionary = isUseCloudDictionary;
        TextFormatter.logDebugWithFlag("pickDictionary, isUseCloudDictionary is ", isUseCloudDictionary, LOG_TAG);
        // Cleared before copying so no names from the other side remain. dictionaryLoaded is set
        // and the reload posted only after the copy, so listeners see the new names.
        activeLabels.clear();
        if (isUseCloudDictionary) {
            Map<Integer, List<String>> labels = (Map<Integer, List<String>>) deepClone(cloudLabels); // Deep Clone activeLabel
            activeLabels.putAll(labels);
        } else {
            Map<Integer, List<String>> labels = (Map<Integer, List<String>>) deepClone(localLabels); // Deep Clone activeLabel
            activeLabels.putAll(labels);
        }
        dictionaryLoaded = true;
        Bus.INSTANCE.post(new DataManager.ReloadMessage());
    }

    /**
     * Pick up my english dictionary.
     *
     * @param isUseCloudDictionary if true, use cloud english dictionary.
     */
    public static void pickEnglishDictionary(boolean isUseCloudDictionary) {
        LabelDictionary.englishDictionary.pickDictionary(isUseCloudDictionary);
    }

    // clear cloud dictionary.
    public static void resetCloudDictionary() {
        // Leaves activeLabels untouched. Names already picked stay active until the next
        // pickDictionary.
        cloudLabels.clear();
        cloudIdLabelKeyMap.clear();
    }

    // clear local dictionary.
    public static void resetLocalDictionary() {
        localLabels.clear();
        localIdLabelKeyMap.clear();
    }

    /**
     * If set, english label names are the first names of the currently picked dictionary.
     *
     * @param isEnUs whether the default language is English
     */
    public static void setDefaultEnglish(boolean isEnUs) {
        TextFormatter.logDebugWithFlag("setDefaultEnglish, isEnUs = ", isEnUs, LOG_TAG);
        defaultEnglish = isEnUs;
    }

    public static void setEnglishDictionaryLoading() {
        LabelDictionary.englishDictionary.setDictionaryLoading();
    }

    // set local other id.
    public static void setLocalOtherId(int sceneId) {
        localOtherId = sceneId;
    }
}
