/*
 * Runs one kind of memory-album scan and stores its result. doScan calls the subclass steps
 * prepareMemories, scanMemories and createMemories in that order, and checks isReadyContinue
 * before each one. When the run ends in false, doScan reports a stop scene for tracking. The
 * helper createMemories(List) creates a date-ranged memory record, then hands it to
 * processMemoriesItems. That method samples the items, rates them through MivezaRating, writes
 * their metadata and the cover, and may post a notification. Failure paths write a reason into
 * mStopReason for getStopScene to read, and compareTo sets the order in which instances run.
 */
package com.oplus.gallery.framework.abilities.scan.memories;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.label.LabelDictionary;
import com.oplus.gallery.business_lib.model.data.memories.bean.FeatureResultEntity;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesHelper;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesProviderHelper;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesScannerHelper;
import com.oplus.gallery.business_lib.model.data.memories.utils.OptimalConfigInterface;
import com.oplus.gallery.business_lib.model.data.memories.utils.OptimalScannerConfig;
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.graphic.BitmapUtils;
import com.oplus.gallery.framework.abilities.scan.R;
import com.oplus.gallery.framework.abilities.scan.helpers.ScanTrackHelper;
import com.oplus.gallery.framework.abilities.scan.manager.GalleryScanMonitor;
import com.oplus.gallery.standard_lib.codec.DecodeUtils;
import com.oplus.gallery.standard_lib.ui.notifacation.NotificationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public abstract class Memories implements OptimalConfigInterface, Comparable<Memories> {
    /**
     * These SCENE prefixes are joined to mStopReason in getStopScene, for example
     * "MemoriesScanner_NotCreate_" followed by getTag() and "_CreateEmpty".
     */
    private static final String SCENE_SCANNER_NOT_CREATE = "MemoriesScanner_NotCreate_";
    private static final String SCENE_SCANNER_NOT_PREPARE = "MemoriesScanner_NotPrepare_";
    private static final String SCENE_SCANNER_NOT_READY = "MemoriesScanner_NotReady_";
    private static final String SCENE_SCANNER_NOT_SCAN = "MemoriesScanner_NotScan_";
    /**
     * The STOP_REASON suffixes are appended to getTag() when a step fails, so the tracked reason
     * names both the memory kind and the cause.
     */
    public static final String STOP_REASON_CREATED_IN_DATE_RANGE = "_CreatedInDateRange";
    private static final String STOP_REASON_CREATE_EMPTY = "_CreateEmpty";
    private static final String STOP_REASON_CREATE_FAILED = "_CreateFailed";
    public static final String STOP_REASON_DATE_RANGE_NULL = "_DateRangeNull";
    public static final String STOP_REASON_NOT_BEFORE_TODAY = "_NotBeforeToday";
    public static final String STOP_REASON_OVER_SIZE = "_OverSize";
    private static final String STOP_REASON_PROCESS_FEATURE_IS_NULL = "_ProcessFeatureIsNull";
    private static final String STOP_REASON_PROCESS_IMAGE_LIST_EMPTY = "_ProcessImageListEmpty";
    private static final String STOP_REASON_PROCESS_LIST_EMPTY = "_ProcessListEmpty";
    public static final String STOP_REASON_SCAN_SIZE_NOT_ENOUGH = "_ScanSizeNotEnough";
    private static final String TAG = "Memories";
    public final Context mContext;
    public List<MediaItem> mMediaItemList;
    private String mMemoriesName;
    /**
     * The default of 30 is replaced in the constructor by the "memories_pic_count_min" config
     * value.
     */
    public int mMemoriesPicMin = 30;
    /**
     * A value of -1 means unset for all three ordering fields; MemoriesFactory sets them from its
     * config table, and compareTo reads them.
     */
    private int mMemoriesGroupType = -1;
    private int mNormalPriority = -1;
    private int mHighPriority = -1;
    /**
     * Once interrupt() sets this, isReadyContinue returns false for the rest of this instance's
     * life, because nothing here clears it.
     */
    private boolean mInterrupt = false;
    /**
     * These bounds are passed unchanged to MivezaRating.ratingGroup as its minimum and maximum.
     */
    public int mInVideoPicMin = 15;
    public int mInVideoPicMax = 40;
    /**
     * Holds label ids resolved from the configured filter names; only the constructor fills it.
     */
    private List<Integer> mLabelFilterIdList = new ArrayList();
    public String mStopReason = null;
    public String mStopSubReason = null;

    public abstract boolean createMemories();

    public abstract int getMemoriesId();

    public abstract int getNameType();

    public abstract String getTag();

    public abstract boolean prepareMemories();

    public abstract boolean scanMemories();

    /**
     * Label names that LabelDictionary cannot resolve (id -1) are left out of mLabelFilterIdList.
     */
    public Memories(Context context) {
        this.mContext = context;
        this.mMemoriesPicMin = OptimalScannerConfig.getIntConfig("memories_pic_count_min");
        List<String> labelFilterList = OptimalScannerConfig.getInstance().getLabelFilterList();
        for (String str : labelFilterList) {
            int labelId = LabelDictionary.getLabelId(str);
            if (labelId != -1) {
                this.mLabelFilterIdList.add(Integer.valueOf(labelId));
            }
        }
    }

    public static int getIntOptimalConfig(String key) {
        return OptimalScannerConfig.getIntConfig(key);
    }

    /**
     * Returns the list itself when it holds no more than the "memories_pic_count_max" config
     * value. Otherwise it draws distinct random indices until that many are picked, so the items
     * come back in random order. Example: 100 items with a max of 60 give 60 distinct items. When
     * the list is non-empty and the max is 0 or less, the loop never runs and the result is empty.
     */
    public static List<MediaItem> getNewListIfTooMany(List<MediaItem> list) {
        int intOptimalConfig = getIntOptimalConfig("memories_pic_count_max");
        int size = list.size();
        if (size <= intOptimalConfig) {
            return list;
        }
        ArrayList arrayList = new ArrayList();
        HashSet hashSet = new HashSet();
        Random random = new Random();
        int i = 0;
        while (i < intOptimalConfig) {
            int nextInt = random.nextInt(size);
            if (!hashSet.contains(nextInt)) {
                hashSet.add(nextInt);
                arrayList.add(list.get(nextInt));
                i++;
            }
        }
        GLog.d(TAG, LogTextBuilderUtils.newBuilder("getNewListIfTooMany, new list size=").append(arrayList.size()).append(", origin list size=").append(size).toString());
        return arrayList;
    }

    /**
     * The int argument is passed only to trackStopReasonOnStart. isReadyContinue is checked again
     * before each step, so an interrupt or a scan-monitor refusal during a long step stops the
     * next one. When a step is skipped, its flag takes the previous step's value. In str, a later
     * step's failure scene replaces an earlier one, and NOT_READY is written only if no scene is
     * set yet. The scene is tracked only when the final result is false.
     */
    public boolean doScan(int i) {
        boolean prepareMemories;
        boolean scanMemories;
        boolean createMemories;
        GLog.d(TAG, "doScan, memories is: " + this);
        boolean isReadyContinue = isReadyContinue();
        String str = null;
        if (isReadyContinue) {
            prepareMemories = prepareMemories();
            if (!prepareMemories) {
                str = getStopScene(SCENE_SCANNER_NOT_PREPARE);
            }
            LogAndStringHelper.logBooleanValue("doScan, prepareMemories result:", prepareMemories, TAG);
        } else {
            str = getStopScene(SCENE_SCANNER_NOT_READY);
            prepareMemories = false;
        }
        if (prepareMemories && isReadyContinue()) {
            scanMemories = scanMemories();
            if (!scanMemories) {
                str = getStopScene(SCENE_SCANNER_NOT_SCAN);
            }
            LogAndStringHelper.logBooleanValue("doScan, scanMemories result:", scanMemories, TAG);
        } else {
            scanMemories = prepareMemories;
            if (str == null) {
                str = getStopScene(SCENE_SCANNER_NOT_READY);
            }
        }
        if (scanMemories && isReadyContinue()) {
            createMemories = createMemories();
            if (!createMemories) {
                str = getStopScene(SCENE_SCANNER_NOT_CREATE);
            }
            LogAndStringHelper.logBooleanValue("doScan, createMemories result:", createMemories, TAG);
        } else {
            createMemories = scanMemories;
            if (str == null) {
                str = getStopScene(SCENE_SCANNER_NOT_READY);
            }
        }
        if (!createMemories) {
            ScanTrackHelper.trackStopReasonOnStart(this.mContext, str, i);
        }
        return createMemories;
    }

    /**
     * Example: SCENE_SCANNER_NOT_SCAN joined with a stop reason of getTag() +
     * "_ScanSizeNotEnough".
     */
    private String getStopScene(String str) {
        return LogTextBuilderUtils.newBuilder(str).append(this.mStopReason).toString();
    }

    /**
     * A null or empty list fails before any database work. Otherwise the date range of the items
     * bounds the new record. createDateMemories returns the new set id, or -1 on failure.
     */
    public boolean createMemories(List<MediaItem> list) {
        if (list == null || list.isEmpty()) {
            this.mStopReason = getTag() + STOP_REASON_CREATE_EMPTY;
            return false;
        }
        GLog.v(TAG, LogTextBuilderUtils.newBuilder("createMemories size:").append(list.size()).append(",type:").append(getMemoriesId()).toString());
        MemoriesScannerHelper.DateRange dateRangeOfItemList = MemoriesScannerHelper.getDateRangeOfItemList(list);
        int createDateMemories = MemoriesProviderHelper.createDateMemories(getMemoriesName(), getMemoriesId(), dateRangeOfItemList.mStart, dateRangeOfItemList.mEnd, getNameType());
        if (createDateMemories == -1) {
            GLog.w(TAG, "createMemories create memories failed!");
            this.mStopReason = getTag() + STOP_REASON_CREATE_FAILED;
            return false;
        }
        return processMemoriesItems(createDateMemories, list, dateRangeOfItemList.mStart, dateRangeOfItemList.mEnd);
    }

    public String getMemoriesName() {
        return this.mMemoriesName;
    }

    public void setMemoriesName(String str) {
        this.mMemoriesName = str;
    }

    /**
     * The flag is sticky; see mInterrupt.
     */
    public void interrupt() {
        GLog.d(TAG, "interrupt");
        this.mInterrupt = true;
    }

    /**
     * Returns false when interrupted or when GalleryScanMonitor refuses to let the scan continue.
     */
    public boolean isReadyContinue() {
        return (this.mInterrupt || !GalleryScanMonitor.isAllowContinueScan(this.mContext, false)) ? false : true;
    }

    /**
     * i is the set id from createDateMemories, and j and j2 are the start and end of the date
     * range, used only for the notification subtitle. Items are sampled first so that rating and
     * metadata insertion work on at most the configured maximum.
     */
    public boolean processMemoriesItems(int i, List<MediaItem> list, long j, long j2) {
        if (list != null && !list.isEmpty()) {
            List<MediaItem> newListIfTooMany = getNewListIfTooMany(list);
            if (newListIfTooMany.isEmpty()) {
                this.mStopReason = getTag() + STOP_REASON_PROCESS_IMAGE_LIST_EMPTY;
                return false;
            }
            // File paths go to insertMeta, and the path-to-rotation map is kept so the cover
            // bitmap can be turned upright for the notification.
            ArrayList arrayList = new ArrayList();
            HashMap hashMap = new HashMap();
            for (MediaItem mediaItem : newListIfTooMany) {
                String filePath = mediaItem.getFilePath();
                arrayList.add(filePath);
                hashMap.put(filePath, mediaItem.getRotation());
            }
            GroupingResult ratingGroup = MivezaRating.getInstance().ratingGroup(this.mContext, newListIfTooMany, this.mInVideoPicMin, this.mInVideoPicMax);
            // When rating fails, the set record created just before is deleted, so no memory is
            // left without items; the log shows how many rows were removed.
            if (ratingGroup == null || !ratingGroup.available()) {
                GLog.w(TAG, "processMemoriesItems features is null. set id:" + i + ", delete count:" + MemoriesProviderHelper.deleteMemories(i));
                this.mStopReason = getTag() + STOP_REASON_PROCESS_FEATURE_IS_NULL;
                return false;
            }
            // ratingGroup.getItems fills this map as an output parameter.
            HashMap<String, FeatureResultEntity> items = new HashMap<>();
            ratingGroup.getItems(items);
            String bestItemPath = ratingGroup.getBestItemPath();
            // The count of inserted metadata rows feeds both the tracking call and the
            // notification's count extra.
            int insertMeta = MemoriesProviderHelper.insertMeta(this.mContext, i, arrayList, items, bestItemPath);
            MemoriesProviderHelper.setMemoriesCoverPath(i, bestItemPath);
            int memoriesId = getMemoriesId();
            MemoriesProviderHelper.updateMemoriesCover(i, memoriesId, true, null);
            int memoriesVideoCount = MemoriesHelper.getMemoriesVideoCount(i);
            ScanTrackHelper.trackMemoriesScanResult(insertMeta, memoriesId, memoriesVideoCount);
            GLog.v(TAG, "processMemoriesItems end. set id:" + i + ", insert count:" + insertMeta + ",videoCount:" + memoriesVideoCount);
            // The base needShowNotification returns false, so only subclasses that override it
            // post notifications.
            if (needShowNotification()) {
                // The rotation lookup unboxes the map value, so bestItemPath must be one of the
                // sampled item paths, or the unboxing throws a NullPointerException.
                Bitmap rotateBitmap = BitmapUtils.rotateBitmap(DecodeUtils.decode(bestItemPath), ((Integer) hashMap.get(bestItemPath)).intValue(), true);
                showNotification(getMemoriesName(), MemoriesScannerHelper.getMemoriesSubTitle(this.mContext, j, j2, memoriesId), rotateBitmap, i, memoriesId, insertMeta);
                MemoriesHelper.setMemoriesNoticeState(i, true);
            }
            return true;
        }
        this.mStopReason = getTag() + STOP_REASON_PROCESS_LIST_EMPTY;
        return false;
    }

    public int getMemoriesGroupType() {
        return this.mMemoriesGroupType;
    }

    public void setMemoriesGroupType(int i) {
        this.mMemoriesGroupType = i;
    }

    public int getNormalPriority() {
        return this.mNormalPriority;
    }

    public void setNormalPriority(int i) {
        this.mNormalPriority = i;
    }

    public int getHighPriority() {
        return this.mHighPriority;
    }

    /**
     * Only -1 counts as not high priority here, while compareTo treats any negative value that
     * way.
     */
    public boolean isHighPriorityMemories() {
        return this.mHighPriority != -1;
    }

    public void setHighPriority(int i) {
        this.mHighPriority = i;
    }

    public List<Integer> getLabelFilterIdList() {
        return this.mLabelFilterIdList;
    }

    // High-priority memories come first, then by group type and normal priority
    @Override
    public int compareTo(Memories memories) {
        // Example: two entries with high priorities 1 and 3 return 1 - 3 = -2, so the first sorts
        // earlier. With no high priority on either side, the lower group type comes first, and
        // ties fall back to ascending normal priority.
        if (getHighPriority() >= 0) {
            return memories.getHighPriority() < 0 ? -1 : getHighPriority() - memories.getHighPriority();
        } else if (memories.getHighPriority() >= 0) {
            return 1;
        } else {
            if (getMemoriesGroupType() > memories.getMemoriesGroupType()) {
                return 1;
            }
            return getMemoriesGroupType() != memories.getMemoriesGroupType() ? -1 : getNormalPriority() - memories.getNormalPriority();
        }
    }

    /**
     * Subclasses override this to let processMemoriesItems post a notification.
     */
    public boolean needShowNotification() {
        return false;
    }

    /**
     * str is the title, str2 the subtitle, i the set id, i2 the memories type id and i3 the
     * inserted item count. When the brand defines no view-memories action, it only logs and posts
     * nothing.
     */
    private void showNotification(final String str, final String str2, final Bitmap bitmap, final int i, final int i2, final int i3) {
        final String[] action_view_memories_album = AppBrandConstants.Action.getACTION_VIEW_MEMORIES_ALBUM();
        final int length = action_view_memories_album.length;
        if (length <= 0) {
            CommonUtils2.logIntValue("showNotification viewMemoriesAlbumActionsLen=", length, TAG);
        } else {
            NotificationHelper.postNotification(this.mContext, "channelId", 1000, String.valueOf(i), new Function1<Notification.Builder, Unit>() {
                public Unit invoke(Notification.Builder builder) {
                    int i4 = R.string.scan_notification_memories_title;
                    String string = Memories.this.mContext.getString(i4);
                    builder.setContentTitle(string).setContentText(str).setTicker(string).setLargeIcon(bitmap).setWhen(System.currentTimeMillis()).setAutoCancel(true).setShowWhen(true);
                    // Uses the last action in the array, and the length check above guarantees the
                    // array has at least one.
                    String str3 = action_view_memories_album[length - 1];
                    Intent intent = new Intent(str3);
                    intent.setPackage(Memories.this.mContext.getPackageName());
                    // These extras tell the handling screen which set to open and that it was
                    // opened from a notice.
                    intent.putExtra("key_memories_set_id", i);
                    intent.putExtra("key_memories_title", str);
                    intent.putExtra("key_memories_type", i2);
                    intent.putExtra("key_memories_count", i3);
                    intent.putExtra("key_memories_sub_title", str2);
                    intent.putExtra("key_memories_from_notice", true);
                    // The set id is the request code, so each memory set gets its own pending
                    // intent.
                    builder.setContentIntent(PendingIntent.getActivity(Memories.this.mContext, i, intent, 67108864));
                    return null;
                }
            });
        }
    }
}
