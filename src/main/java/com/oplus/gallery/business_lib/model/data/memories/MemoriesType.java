package com.oplus.gallery.business_lib.model.data.memories;

/**
 * Memories type definition.
 *
 */
public class MemoriesType {

    /****************************day meories start**********************************/
    public static final int DATE_MEMORIES_TYPE = 1;

    /**
     * Each group code (1, 2, 3, 4, 5, 9) has subtypes numbered group * 1000 + n. For example,
     * DATE_LAST_WEEK_MEMORIES is 1001 under DATE_MEMORIES_TYPE 1, and TRAVEL_MEMORIES is 2001
     * under group 2. Keep new subtypes inside their group's thousand so the group can be read back
     * as code / 1000.
     */
    public static final int DATE_LAST_WEEK_MEMORIES = 1001;

    public static final int DATE_LAST_TWO_WEEK_MEMORIES = 1002;

    public static final int DATE_LAST_THREE_WEEK_MEMORIES = 1003;

    public static final int DATE_LAST_MONTH_MEMORIES = 1004;

    public static final int DATE_LAST_THREE_MONTH_MEMORIES = 1005;

    public static final int DATE_ONE_YEAR_MEMORIES = 1006;

    public static final int DATE_ONE_DAY_MEMORIES = 1007;
    /****************************day meories end**********************************/

    /****************************travel meories start**********************************/
    public static final int TRAVEL_MEMORIES_TYPE = 2;

    /**
     * Travel memories.
     */
    public static final int TRAVEL_MEMORIES = 2001;

    /****************************travel meories end**********************************/


    /****************************face meories start**********************************/
    public static final int FACE_MEMORIES_TYPE = 3;

    /**
     * Create news pics memories according to people.
     */
    public static final int FACE_NEW_PIC_MEMORIES = 3001;

    /**
     * Create news pics memories according to one person.
     */
    public static final int FACE_SINGLE_PERSON_MEMORIES = 3002;

    /**
     * Create news pics memories according to two person.
     */
    public static final int FACE_TWO_PERSON_MEMORIES = 3003;

    /**
     * Create news pics memories according to three person.
     */
    public static final int FACE_THREE_PERSON_MEMORIES = 3004;

    /**
     * Create news pics memories according to baby.
     */
    public static final int FACE_BABY_MEMORIES = 3006;
    /****************************face meories end**********************************/

    /****************************event meories start**********************************/
    public static final int EVENT_MEMORIES_TYPE = 4;

    /**
     * Create event recall memories of this day last year.
     */
    public static final int EVENT_DAY_LAST_YEAR_MEMORIES = 4001;

    /**
     * Create event memories of a wedding.
     */
    public static final int EVENT_WEDDING_MEMORIES = 4004;

    /**
     * Create event memories of a birthday.
     */
    public static final int EVENT_BIRTHDAY_MEMORIES = 4005;

    /**
     * Create event memories of a festival.
     */
    public static final int EVENT_FESTIVAL_MEMORIES = 4006;

    /**
     * Create event recall memories of a festival in last year.
     */
    public static final int EVENT_LAST_YEAR_FESTIVAL_MEMORIES = 4007;
    /****************************event meories end**********************************/

    /****************************pet meories start**********************************/
    public static final int PET_MEMORIES_TYPE = 5;

    /**
     * The only subtype defined for the pet group, 5.
     */
    public static final int PET_MEMORIES = 5001;
    /****************************pet meories end**********************************/

    /****************************user-defined meories start**********************************/
    public static final int MANUAL_CREATE_MEMORIES_TYPE = 9;

    /**
     * The 9xxx subtypes belong to MANUAL_CREATE_MEMORIES_TYPE (9). 9001, 9002 and 9003 are
     * separate codes, so each must be checked on its own.
     */
    public static final int MANUAL_CREATE_MEMORIES = 9001;

    public static final int SELF_ALBUM_CREATE_MEMORIES = 9002;

    public static final int FACE_ALBUM_CREATE_MEMORIES = 9003;
    /****************************user-defined meories end**********************************/

}
