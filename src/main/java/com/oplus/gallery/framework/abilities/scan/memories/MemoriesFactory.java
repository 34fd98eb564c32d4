/*
 * Builds the ordered list of Memories scanners as a single enum instance. At construction it fills
 * a fixed table of class name, group type, high priority and normal priority. getAllMemories
 * creates a fresh instance of each class through reflection and applies its table values and a
 * default name. filterMemories then sorts the instances and reorders them: high-priority entries
 * first, then entries whose group type is above the group of the last created memory, then the
 * rest. A class listed twice in the table yields two instances with different priorities.
 */
package com.oplus.gallery.framework.abilities.scan.memories;

import android.content.Context;
import android.text.TextUtils;

import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.business_lib.model.data.memories.bean.MemoriesConfigInfo;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesNameRules;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;
import com.oplus.gallery.framework.abilities.scan.memories.item.BabyMemories;
import com.oplus.gallery.framework.abilities.scan.memories.item.BirthdayMemories;
import com.oplus.gallery.framework.abilities.scan.memories.item.DayLastYearMemories;
import com.oplus.gallery.framework.abilities.scan.memories.item.FestivalMemories;
import com.oplus.gallery.framework.abilities.scan.memories.item.LastMonthMemories;
import com.oplus.gallery.framework.abilities.scan.memories.item.LastThreeMonthMemories;
import com.oplus.gallery.framework.abilities.scan.memories.item.LastThreeWeekMemories;
import com.oplus.gallery.framework.abilities.scan.memories.item.LastTwoWeekMemories;
import com.oplus.gallery.framework.abilities.scan.memories.item.LastWeekMemories;
import com.oplus.gallery.framework.abilities.scan.memories.item.LastYearFestivalMemories;
import com.oplus.gallery.framework.abilities.scan.memories.item.OneDayMemories;
import com.oplus.gallery.framework.abilities.scan.memories.item.OneYearMemories;
import com.oplus.gallery.framework.abilities.scan.memories.item.PetMemories;
import com.oplus.gallery.framework.abilities.scan.memories.item.SinglePersonFaceMemories;
import com.oplus.gallery.framework.abilities.scan.memories.item.ThreePersonMemories;
import com.oplus.gallery.framework.abilities.scan.memories.item.TravelMemories;
import com.oplus.gallery.framework.abilities.scan.memories.item.TwoPersonFaceMemories;
import com.oplus.gallery.framework.abilities.scan.memories.item.WeddingMemories;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;

public enum MemoriesFactory {
    INSTANCE;

    private static final int BABY_MEMORIES_NORMAL_PRIORITY = 8;
    private static final int BIRTHDAY_MEMORIES_HIGH_PRIORITY = 1;
    private static final int BIRTHDAY_MEMORIES_NORMAL_PRIORITY = 14;
    private static final int DAY_LAST_YEAR_MEMORIES_HIGH_PRIORITY = 6;
    private static final int FESTIVAL_MEMORIES_HIGH_PRIORITY = 3;
    private static final int FESTIVAL_MEMORIES_NORMAL_PRIORITY = 15;
    private static final int LAST_MONTH_MEMORIES_NORMAL_PRIORITY = 5;
    private static final int LAST_THREE_MONTH_MEMORIES_NORMAL_PRIORITY = 6;
    private static final int LAST_THREE_WEEK_MEMORIES_NORMAL_PRIORITY = 4;
    private static final int LAST_TWO_WEEK_MEMORIES_NORMAL_PRIORITY = 3;
    private static final int LAST_WEEK_MEMORIES_NORMAL_PRIORITY = 2;
    private static final int LAST_YEAR_FESTIVAL_MEMORIES_HIGH_PRIORITY = 4;
    private static final int ONE_DAY_MEMORIES_NORMAL_PRIORITY = 1;
    private static final int ONE_YEAR_MEMORIES_HIGH_PRIORITY = 5;
    private static final int ONE_YEAR_MEMORIES_NORMAL_PRIORITY = 12;
    private static final int PET_MEMORIES_NORMAL_PRIORITY = 16;
    private static final int SINGLE_PERSON_FACE_MEMORIES_NORMAL_PRIORITY = 9;
    private static final String TAG = "MemoriesFactory";
    private static final int THREE_PERSON_MEMORIES_NORMAL_PRIORITY = 11;
    private static final int TRAVEL_MEMORIES_NORMAL_PRIORITY = 7;
    private static final int TWO_PERSON_FACE_MEMORIES_NORMAL_PRIORITY = 10;
    private static final int WEDDING_MEMORIES_HIGH_PRIORITY = 2;
    private static final int WEDDING_MEMORIES_NORMAL_PRIORITY = 13;
    private ArrayList<MemoriesConfigInfo> mConfigInfos;
    /**
     * Taken from ContextGetter when the enum initializes; it is passed to every created Memories
     * and used for name and preference lookups.
     */
    private Context mContext = ContextGetter.context;

    /**
     * The enum constructor runs once, when INSTANCE is first touched, so the table is built once
     * per process.
     */
    MemoriesFactory() {
        loadConfigInfo(this.mContext);
    }

    /**
     * Needs a declared constructor that takes exactly one Context; setAccessible lets non-public
     * ones be used too. Returns null for an empty name, for any caught reflection error including
     * exceptions thrown inside the constructor, and for a created object that is not a Memories.
     */
    private Memories createMemories(String str) {
        Memories memories = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                Constructor<?> declaredConstructor = Class.forName(str).getDeclaredConstructor(Context.class);
                declaredConstructor.setAccessible(true);
                Object newInstance = declaredConstructor.newInstance(this.mContext);
                if (newInstance instanceof Memories) {
                    memories = (Memories) newInstance;
                }
            } catch (ClassNotFoundException | IllegalArgumentException | IllegalAccessException | NoSuchMethodException | InvocationTargetException | InstantiationException e) {
                GLog.w(TAG, LogTextBuilderUtils.newBuilder("createGalleryScan error e =").append(e.getMessage()).toString());
            }
        }
        GLog.d(TAG, "createMemories memories  =" + memories);
        return memories;
    }

    /**
     * Each call makes new instances, so state such as mInterrupt or mStopReason does not carry
     * over between calls; classes that fail to load are dropped.
     */
    public ArrayList<Memories> getAllMemories() {
        ArrayList<Memories> arrayList = new ArrayList<>();
        for (MemoriesConfigInfo next : this.mConfigInfos) {
            Memories createMemories = createMemories(next.getMemoriesClassName());
            if (createMemories != null) {
                createMemories.setMemoriesGroupType(next.getMemoriesGroupType());
                createMemories.setNormalPriority(next.getNormalPriority());
                createMemories.setHighPriority(next.getHighPriority());
                // Passing null with the instance's name type gives every scanner a default name
                // before scanning.
                createMemories.setMemoriesName(MemoriesNameRules.createDefaultMemoriesName(this.mContext, null, createMemories.getNameType()));
                arrayList.add(createMemories);
            }
        }
        return filterMemories(arrayList);
    }

    /**
     * The third argument of each entry matches the *_HIGH_PRIORITY constants and the fourth
     * matches *_NORMAL_PRIORITY, with -1 meaning none. The first six entries are the high-priority
     * ones, numbered 1 to 6, all in group 4.
     */
    private void loadConfigInfo(Context context) {
        ArrayList<MemoriesConfigInfo> arrayList = new ArrayList<>();
        this.mConfigInfos = arrayList;
        arrayList.add(new MemoriesConfigInfo(BirthdayMemories.class.getName(), 4, 1, -1));
        this.mConfigInfos.add(new MemoriesConfigInfo(WeddingMemories.class.getName(), 4, 2, -1));
        this.mConfigInfos.add(new MemoriesConfigInfo(FestivalMemories.class.getName(), 4, 3, -1));
        this.mConfigInfos.add(new MemoriesConfigInfo(LastYearFestivalMemories.class.getName(), 4, 4, -1));
        this.mConfigInfos.add(new MemoriesConfigInfo(OneYearMemories.class.getName(), 4, 5, -1));
        this.mConfigInfos.add(new MemoriesConfigInfo(DayLastYearMemories.class.getName(), 4, 6, -1));
        // OneDayMemories, and TravelMemories below, are added only when FeatureUtils reports
        // international memories support.
        if (FeatureUtils.isSupportMemoriesInternational()) {
            this.mConfigInfos.add(new MemoriesConfigInfo(OneDayMemories.class.getName(), 1, -1, 1));
        }
        this.mConfigInfos.add(new MemoriesConfigInfo(LastWeekMemories.class.getName(), 1, -1, 2));
        this.mConfigInfos.add(new MemoriesConfigInfo(LastTwoWeekMemories.class.getName(), 1, -1, 3));
        this.mConfigInfos.add(new MemoriesConfigInfo(LastThreeWeekMemories.class.getName(), 1, -1, 4));
        this.mConfigInfos.add(new MemoriesConfigInfo(LastMonthMemories.class.getName(), 1, -1, 5));
        this.mConfigInfos.add(new MemoriesConfigInfo(LastThreeMonthMemories.class.getName(), 1, -1, 6));
        if (FeatureUtils.isSupportMemoriesInternational()) {
            this.mConfigInfos.add(new MemoriesConfigInfo(TravelMemories.class.getName(), 2, -1, 7));
        }
        this.mConfigInfos.add(new MemoriesConfigInfo(BabyMemories.class.getName(), 3, -1, 8));
        this.mConfigInfos.add(new MemoriesConfigInfo(SinglePersonFaceMemories.class.getName(), 3, -1, 9));
        this.mConfigInfos.add(new MemoriesConfigInfo(TwoPersonFaceMemories.class.getName(), 3, -1, 10));
        this.mConfigInfos.add(new MemoriesConfigInfo(ThreePersonMemories.class.getName(), 3, -1, 11));
        // OneYear, Wedding, Birthday and Festival appear a second time with no high priority, so
        // getAllMemories builds two instances of each.
        this.mConfigInfos.add(new MemoriesConfigInfo(OneYearMemories.class.getName(), 4, -1, 12));
        this.mConfigInfos.add(new MemoriesConfigInfo(WeddingMemories.class.getName(), 4, -1, 13));
        this.mConfigInfos.add(new MemoriesConfigInfo(BirthdayMemories.class.getName(), 4, -1, 14));
        this.mConfigInfos.add(new MemoriesConfigInfo(FestivalMemories.class.getName(), 4, -1, 15));
        this.mConfigInfos.add(new MemoriesConfigInfo(PetMemories.class.getName(), 5, -1, 16));
    }

    /**
     * Relies on compareTo ordering. Each loop removes the moved element and decrements the index,
     * so the element shifted into that slot is not skipped. Both loops keep the sorted order
     * within what they move.
     */
    private ArrayList<Memories> filterMemories(ArrayList<Memories> arrayList) {
        Collections.sort(arrayList);
        ArrayList<Memories> arrayList2 = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            Memories remove = arrayList.get(i);
            // Only a strictly positive high priority is pulled forward here; the configured values
            // are 1 to 6 or -1.
            if (remove.getHighPriority() > 0) {
                arrayList2.add(remove);
                arrayList.remove(i);
                i--;
            }
        }
        int lastMemoriesCreatedGroupType = MemoriesUtils.getLastMemoriesCreatedGroupType(this.mContext);
        CommonUtils2.logIntValue("filterMemories lastGroupId  =", lastMemoriesCreatedGroupType, TAG);
        for (int i2 = 0; i2 < arrayList.size(); i2++) {
            Memories remove2 = arrayList.get(i2);
            // Example: if the last created group type is 1, then groups 2, 3, 4 and 5 come next,
            // and group 1 entries go last. If it is 5 or more, nothing moves, and the rest stay in
            // plain sorted order.
            if (remove2.getMemoriesGroupType() > lastMemoriesCreatedGroupType) {
                arrayList2.add(remove2);
                arrayList.remove(i2);
                i2--;
            }
        }
        arrayList2.addAll(arrayList);
        return arrayList2;
    }
}
