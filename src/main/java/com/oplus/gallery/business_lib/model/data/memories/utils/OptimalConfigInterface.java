/*
 * Names the integer settings of the memories scanner and their defaults; the key strings double as
 * XML element names read by OptimalScannerConfig.update.
 */
package com.oplus.gallery.business_lib.model.data.memories.utils;

public interface OptimalConfigInterface {

    String MEMORIES_PIC_COUNT_MIN = "memories_pic_count_min";
    String MEMORIES_PIC_COUNT_MAX = "memories_pic_count_max";
    String MEMORIES_COUNT_MAX = "memories_count_max";

    String FACE_MEMORIES_INTERVAL = "face_memories_interval";
    String SAME_FACE_MEMORIES_INTERVAL = "same_face_memories_interval";
    String SINGLE_PERSON_MEMORIES_TOP_COUNT = "single_person_memories_top_count";
    String MEMORIES_WITH_SINGLE_FACE_PIC_COUNT_MIN = "memories_with_single_face_pic_count_min";
    String PET_MEMORIES_INTERVAL = "pet_memories_interval";

    String WHITE_SCREEN_LOADING_DELAY_TIME = "white_screen_loading_delay_time";

    /**
     * Defaults pair with the keys above by name; OptimalScannerConfig seeds its default map from
     * them, and getIntConfig returns them until a runtime value for the same key is stored.
     */
    int DEFAULT_VALUE_MEMORIES_PIC_COUNT_MIN = 30;
    int DEFAULT_VALUE_MEMORIES_PIC_COUNT_MAX = 500;
    int DEFAULT_VALUE_MEMORIES_COUNT_MAX = 100;
    int DEFAULT_VALUE_FACE_MEMORIES_INTERVAL = 4;
    int DEFAULT_VALUE_SAME_FACE_MEMORIES_INTERVAL = 30;
    int DEFAULT_VALUE_SINGLE_PERSON_MEMORIES_TOP_COUNT = 5;
    int DEFAULT_VALUE_MEMORIES_WITH_SINGLE_FACE_PIC_COUNT_MIN = 5;
    int DEFAULT_VALUE_PET_MEMORIES_INTERVAL = 30;
    int DEFAULT_VALUE_WHITE_SCREEN_LOADING_DELAY_TIME = 2000;
}
