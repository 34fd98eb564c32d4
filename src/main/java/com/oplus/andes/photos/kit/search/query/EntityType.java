/*
 * Defines int codes for the kinds of entity a search query can hold, packed into groups by bit
 * field. Dates use the lowest four bits, and album, person and face kinds use the next four.
 * Locations and labels each take one of the two nibbles above those, and search and result
 * categories sit in bits 16 to 19. Each mask pulls one group out of a code.
 */
package com.oplus.andes.photos.kit.search.query;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * SOURCE retention drops the annotation when compiling, so it only marks which ints are meant to
 * hold these codes.
 */
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
@Retention(RetentionPolicy.SOURCE)
public @interface EntityType {
    public static final int ENTITY_CHILD_LABEL = 8192;
    public static final int ENTITY_CITY = 1024;
    public static final int ENTITY_COUNTRY = 512;
    // Members of a group are codes, not separate flags. ENTITY_DAY is 3, the same bits as YEAR |
    // MONTH, so a member is found by comparing the masked value, not by testing one bit.
    public static final int ENTITY_DAY = 3;
    public static final int ENTITY_DAY_RANGE = 7;
    public static final int ENTITY_DISTRICT = 1280;
    public static final int ENTITY_FESTIVAL = 8;
    public static final int ENTITY_GUIDE_LABEL = 12288;
    public static final int ENTITY_LABEL = 4096;
    public static final int ENTITY_MONTH = 2;
    public static final int ENTITY_MONTH_RANGE = 6;
    public static final int ENTITY_NONE = 0;
    public static final int ENTITY_PERSON = 144;
    public static final int ENTITY_PORTRAIT_BLUR = 128;
    public static final int ENTITY_TIME_RANGE = 4;
    public static final int ENTITY_YEAR = 1;
    public static final int ENTITY_YEAR_RANGE = 5;
    public static final int ENTITY_MODIFY_TIME_RANGE = 9;
    public static final int ENTITY_PROVINCE = 768;
    public static final int ENTITY_STREET = 1536;
    public static final int ENTITY_ADDRESS = 256;
    // These codes lie between 0x10000 and ENTITY_OTHERS at 0xF0000, and only ENTITY_ALL_MASK
    // covers their bits.
    public static final int ENTITY_OCR = 65536;
    public static final int ENTITY_RECORD = 262144;
    public static final int ENTITY_FILE_NAME = 131072;
    public static final int ENTITY_RECENT_TIME = 196608;
    public static final int ENTITY_RELATION = 393216;
    public static final int ENTITY_MEDIA = 458752;
    public static final int ENTITY_MULTI_MODAL = 786432;
    public static final int ENTITY_SQLITE_SEARCH = 917504;
    public static final int ENTITY_INDEX_SEARCH = 851968;
    public static final int ENTITY_OTHERS = 983040;
    public static final int ENTITY_STOP_WORD = 524288;
    public static final int ENTITY_SENSITIVE = 720896;
    public static final int ENTITY_ILLEGAL = 589824;
    public static final int ENTITY_ABNORMAL = 655360;
    public static final int ENTITY_ALL_PHOTO = 327680;
    // Evaluates to 15, the lowest four bits; for example, 7 & 15 gives 7, while CITY 1024 & 15
    // gives 0.
    public static final int ENTITY_DATE_MASK = ENTITY_DAY | ENTITY_MONTH | ENTITY_YEAR | ENTITY_TIME_RANGE | ENTITY_YEAR_RANGE | ENTITY_MONTH_RANGE | ENTITY_DAY_RANGE | ENTITY_FESTIVAL;
    // 3840 is 0xF00, which covers ADDRESS 256 through STREET 1536.
    public static final int ENTITY_LOCATION_MASK = 3840;
    public static final int ENTITY_MULTI_LABEL = 16384;
    public static final int ENTITY_SPECIAL_LABEL = 20480;
    // 61440 is 0xF000, which covers LABEL 4096 through SPECIAL_LABEL 20480.
    public static final int ENTITY_LABEL_MASK = 61440;
    public static final int ENTITY_ALBUM_NORMAL = 16;
    public static final int ENTITY_ALBUM_VIDEO = 32;
    public static final int ENTITY_ALBUM_PRECAMERA = 48;
    public static final int ENTITY_ALBUM_CAMERA = 96;
    public static final int ENTITY_ALBUM_ENHANCE_TEXT = 80;
    public static final int ENTITY_ALBUM_RECYCLE = 64;
    public static final int ENTITY_ALBUM_CARD_CASE = 112;
    public static final int ENTITY_MEMORIES = 160;
    // Evaluates to 240 (0xF0), so PERSON 144, ALBUM_FACE 176 and ALBUM_OTHER 192 also fall inside
    // it.
    public static final int ENTITY_ALBUM_MASK = ENTITY_ALBUM_NORMAL | 32 | ENTITY_ALBUM_PRECAMERA | ENTITY_ALBUM_CAMERA | ENTITY_ALBUM_ENHANCE_TEXT | ENTITY_ALBUM_RECYCLE | ENTITY_ALBUM_CARD_CASE | ENTITY_MEMORIES;
    public static final int ENTITY_ALBUM_FACE = 176;
    public static final int ENTITY_ALBUM_OTHER = 192;
    // -1 has every bit set, so ANDing any code with it leaves the code unchanged.
    public static final int ENTITY_ALL_MASK = -1;
}
