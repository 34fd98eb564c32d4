/*
 * Turns a numeric name type and an optional stored name into the display title of a memory. Type
 * codes are grouped by hundreds (date ranges, travel, faces, events, pets, manual creation), and
 * the random helpers pick one of two variants for a category so generated memories do not all
 * share one title. createMemoriesName is the entry point: it keeps the given name for some types,
 * formats the timestamp for the one-day type, and otherwise asks createDefaultMemoriesName for a
 * localized string, falling back to the given name when that yields nothing.
 */
package com.oplus.gallery.business_lib.model.data.memories.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.oplus.gallery.framework.datatmp.R;
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils;

import java.util.Date;
import java.util.Random;

public class MemoriesNameRules {

    /**
     * Codes below 100 mark names taken as given; createMemoriesName passes the stored name through
     * unchanged for both.
     */
    public static final int NAME_DEFAULT = 0;
    public static final int NAME_USER_DEFINED = 1;

    /**
     * Date-range types 101 to 106 each map to a fixed localized title; 107 is instead formatted
     * from the memory's timestamp.
     */
    public static final int NAME_DATE_LAST_WEEK = 101;
    public static final int NAME_DATE_LAST_TWO_WEEK = 102;
    public static final int NAME_DATE_LAST_THREE_WEEK = 103;
    public static final int NAME_DATE_LAST_MONTH = 104;
    public static final int NAME_DATE_LAST_THREE_MONTH = 105;
    public static final int NAME_DATE_ONE_YEAR = 106;
    public static final int NAME_DATE_ONE_DAY = 107;

    public static final int NAME_TRAVEL_MEMORIES_TRIP = 201;
    public static final int NAME_TRAVEL_MEMORIES_TOURING = 202;

    /**
     * Among face types only 302 and 303 insert the person's name into their title; the others use
     * fixed strings.
     */
    public static final int NAME_FACE_MEMORIES_RECENTLY_TAKEN = 301;
    public static final int NAME_FACE_MEMORIES_WONDERFUL_MOMENT = 302;
    public static final int NAME_FACE_MEMORIES_EXCLUSIVE_STORY = 303;
    public static final int NAME_FACE_MEMORIES_TWO_PERSON = 304;
    public static final int NAME_FACE_MEMORIES_THREE_PERSON = 305;
    public static final int NAME_FACE_MEMORIES_GROUP_PERSON = 306;
    public static final int NAME_FACE_BABY_MEMORIES_1 = 307;
    public static final int NAME_FACE_BABY_MEMORIES_2 = 308;

    public static final int NAME_BIRTHDAY_MEMORIES = 401;
    public static final int NAME_WEDDING_MEMORIES_1 = 402;
    public static final int NAME_WEDDING_MEMORIES_2 = 403;
    public static final int NAME_FESTIVAL_MEMORIES = 404;
    public static final int NAME_LAST_YEAR_FESTIVAL_MEMORIES = 405;
    public static final int NAME_DAY_LAST_YEAR_MEMORIES = 406;
    public static final int NAME_PET_MEMORIES_1 = 501;
    public static final int NAME_PET_MEMORIES_2 = 502;

    public static final int NAME_MANUAL_CREATE = 901;

    /**
     * Candidate pools for the random helpers; the face pool holds only the two single-person
     * variants, so getFaceRandomNameType never returns 301 or 304 to 308.
     */
    public static final int[] travelNameTypes = {
            NAME_TRAVEL_MEMORIES_TRIP,
            NAME_TRAVEL_MEMORIES_TOURING
    };
    public static final int[] faceNameTypes = {
            NAME_FACE_MEMORIES_WONDERFUL_MOMENT,
            NAME_FACE_MEMORIES_EXCLUSIVE_STORY
    };
    public static final int[] babyNameTypes = {
            NAME_FACE_BABY_MEMORIES_1,
            NAME_FACE_BABY_MEMORIES_2
    };
    public static final int[] weddingNameTypes = {
            NAME_WEDDING_MEMORIES_1,
            NAME_WEDDING_MEMORIES_2
    };
    public static final int[] petNameTypes = {
            NAME_PET_MEMORIES_1,
            NAME_PET_MEMORIES_2
    };

    /**
     * Shared by all random helpers; nextInt(length) yields 0 or 1 for the two-entry pools, so each
     * variant is equally likely.
     */
    public static Random random = new Random();

    public static int getTravelRandomNameType() {
        int index = random.nextInt(travelNameTypes.length);
        return travelNameTypes[index];
    }

    public static int getFaceRandomNameType() {
        int index = random.nextInt(faceNameTypes.length);
        return faceNameTypes[index];
    }

    public static int getBabyRandomNameType() {
        int index = random.nextInt(babyNameTypes.length);
        return babyNameTypes[index];
    }

    public static int getWeddingRandomNameType() {
        int index = random.nextInt(weddingNameTypes.length);
        return weddingNameTypes[index];
    }

    public static int getPetRandomNameType() {
        int index = random.nextInt(petNameTypes.length);
        return petNameTypes[index];
    }

    /**
     * Example: type 107 with a timestamp returns that date formatted by TimeUtils.getMDDate; type
     * 302 with name "Ann" returns the first single-person template filled with "Ann"; an unknown
     * type such as 999 gets null from createDefaultMemoriesName and returns the given name.
     */
    public static String createMemoriesName(Context context, String name, int type, long timeStamp) {
        switch (type) {
            case NAME_DEFAULT:
            case NAME_MANUAL_CREATE:
            case NAME_TRAVEL_MEMORIES_TRIP:
            case NAME_TRAVEL_MEMORIES_TOURING:
            case NAME_FESTIVAL_MEMORIES:
            case NAME_LAST_YEAR_FESTIVAL_MEMORIES:
            case NAME_USER_DEFINED:
                return name;

            case NAME_DATE_ONE_DAY:
                Date date = new Date(timeStamp);
                return TimeUtils.getMDDate(context, date);

            default:
                String newName = createDefaultMemoriesName(context, name, type);
                // Falls back to the caller's name when the type has no localized title, so null
                // comes back only if the name passed in is itself null.
                if (TextUtils.isEmpty(newName)) {
                    return name;
                }
                return newName;
        }
    }

    /**
     * Resolves each listed type code to a string resource and returns null for any code it does
     * not list, including 0, 1, 107, 201, 202 and 901. Only the two single-person face types use
     * the name argument; every other case ignores it.
     */
    public static String createDefaultMemoriesName(Context context, String name, int type) {
        Resources resources = context.getResources();
        switch (type) {
            case NAME_DATE_LAST_WEEK:
                return resources.getString(R.string.model_last_week_optimal_name);
            case NAME_DATE_LAST_TWO_WEEK:
                return resources.getString(R.string.model_last_two_week_optimal_name);
            case NAME_DATE_LAST_THREE_WEEK:
                return resources.getString(R.string.model_last_three_week_optimal_name);
            case NAME_DATE_LAST_MONTH:
                return resources.getString(R.string.model_last_month_optimal_name);
            case NAME_DATE_LAST_THREE_MONTH:
                return resources.getString(R.string.model_last_three_month_optimal_name);
            case NAME_DATE_ONE_YEAR:
                return resources.getString(R.string.model_last_one_year_optimal_name);
            case NAME_FACE_MEMORIES_RECENTLY_TAKEN:
                return resources.getString(R.string.model_face_new_pic_optimal_name);
            case NAME_FACE_MEMORIES_WONDERFUL_MOMENT:
                // An empty or null name is replaced by the default person label before formatting,
                // so the template's placeholder is always filled.
                if (TextUtils.isEmpty(name)) {
                    return resources.getString(R.string.model_face_single_person_optimal_name_1,
                            resources.getString(R.string.model_face_single_person_default_name));
                }
                return resources.getString(R.string.model_face_single_person_optimal_name_1, name);
            case NAME_FACE_MEMORIES_EXCLUSIVE_STORY:
                if (TextUtils.isEmpty(name)) {
                    return resources.getString(R.string.model_face_single_person_optimal_name_2,
                            resources.getString(R.string.model_face_single_person_default_name));
                }
                return resources.getString(R.string.model_face_single_person_optimal_name_2, name);
            case NAME_FACE_MEMORIES_TWO_PERSON:
                return resources.getString(R.string.model_face_two_person_optimal_name);
            case NAME_FACE_MEMORIES_THREE_PERSON:
                return resources.getString(R.string.model_face_three_person_optimal_name);
            case NAME_FACE_MEMORIES_GROUP_PERSON:
                return resources.getString(R.string.model_face_group_person_optimal_name);
            case NAME_FACE_BABY_MEMORIES_1:
                return resources.getString(R.string.model_face_baby_memories_name_1);
            case NAME_FACE_BABY_MEMORIES_2:
                return resources.getString(R.string.model_face_baby_memories_name_2);
            case NAME_BIRTHDAY_MEMORIES:
                return resources.getString(R.string.model_birthday_memories_name);
            case NAME_WEDDING_MEMORIES_1:
                return resources.getString(R.string.model_wedding_memories_name_1);
            case NAME_WEDDING_MEMORIES_2:
                return resources.getString(R.string.model_wedding_memories_name_2);
            case NAME_PET_MEMORIES_1:
                return resources.getString(R.string.model_pet_memories_name_1);
            case NAME_PET_MEMORIES_2:
                return resources.getString(R.string.model_pet_memories_name_2);
            // Reachable only through direct calls, since createMemoriesName returns the given name
            // for both festival types before calling here.
            case NAME_FESTIVAL_MEMORIES:
                return resources.getString(R.string.model_festival_memories_name);
            case NAME_LAST_YEAR_FESTIVAL_MEMORIES:
                return resources.getString(R.string.model_last_year_festival_memories_name);
            case NAME_DAY_LAST_YEAR_MEMORIES:
                return resources.getString(R.string.model_day_last_year_optimal_name);
            default:
                return null;
        }
    }
}
