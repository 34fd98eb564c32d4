/*
 * The string keys of each map that OpTracker.convert emits, one per OpTrackerItem field.
 */
package com.oplus.tool.trackinglib

enum class OpKey(val key: String) {
    OP("op"),
    OP_TIME("op_time"),
    OP_PATH("op_path"),
    DIR_PATH("dir_path"),
    TGT_DIR_PATH("tgt_dir_path"),
    ALL_NUM("all_num"),
    IMAGE_NUM("image_num"),
    AUDIO_NUM("audio_num"),
    VIDEO_NUM("video_num"),
}
