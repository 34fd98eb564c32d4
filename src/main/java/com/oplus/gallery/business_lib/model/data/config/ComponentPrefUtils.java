package com.oplus.gallery.business_lib.model.data.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.oplus.gallery.foundation.util.storage.SPUtils;

/**
 * 配置数据工具类
 */
public final class ComponentPrefUtils {

    /**
     * Every typed getter and setter below reads and writes this single file. The key strings are
     * what is stored on disk, so changing the value of any key constant leaves the data saved
     * under the old string unreachable.
     */
    public static final String COMPONENT_PREF_NAME = "pref_component";
    public static final String REGISTER_ID = "register_id";
    public static final String FACE_COMPONENT_VERSION_KEY = "face_component_version";

    /**
     * Each component keeps its version under its own key, so an update to one component never
     * overwrites another's version.
     */
    public static final String LABEL_COMPONENT_VERSION_KEY = "label_component_version";
    public static final String MULTI_MODAL_DICT_VULGARISMS_COMPONENT_VERSION_KEY = "multi_modal_dict_vulgarisms_component_version";
    public static final String CPU_PLATFORM_MULTI_MODAL_COMPONENT_VERSION_KEY = "cpu_platform_multi_modal_component_version";
    public static final String CPU_PARTNUMBER_MULTI_MODAL_COMPONENT_VERSION_KEY = "cpu_partnumber_multi_modal_component_version";
    public static final String COMMON_MULTI_MODAL_COMPONENT_VERSION_KEY = "common_multi_modal_component_version";
    public static final String VIDEO_LABEL_COMPONENT_VERSION_KEY = "video_label_component_version";
    public static final String CV_FACE_COMPONENT_SO_VERSION_KEY = "cvface_so_component_version";
    public static final String AI_FILTER_COMPONENT_VERSION_KEY = "ai_filter_component_version";
    public static final String AI_FILTER_COMPONENT_REFUSE_COUNT_KEY = "ai_filter_component_refuse_count";
    public static final String AI_FILTER_COMPONENT_CURRENT_COMPONENT_PATH = "ai_filter_component_current_component_dir";

    // 默认版本名
    public static final String LABEL_COMPONENT_DEFAULT_VERSION_NAME = "label_component_default_version";
    public static final String FACE_COMPONENT_DEFAULT_VERSION_NAME = "face_component_default_version";
    public static final String LABEL_LIST_DEFAULT_VERSION_NAME = "label_list_default_version";

    public static final String PREF_PHOTO_ORDER = "pref_photo_order";

    public static final String PREF_PHOTO_ORDER_GUIDE = "pref_photo_order_guide_should_show";

    // 上次前台冷启动时间
    public static final String LAST_FOREGROUND_COLD_START_TIME = "last_foreground_cold_start_time";

    // 人脸数据自动更新是否成功
    public static final String HAS_FACE_DATA_UPDATE_SUCCESS_KEY = "has_face_data_update_success";

    // label数据自动更新是否成功
    public static final String HAS_LABEL_DATA_UPDATE_SUCCESS_KEY = "has_label_data_update_success";

    // VIDEO_LABEL数据自动更新是否成功
    public static final String HAS_VIDEO_LABEL_DATA_UPDATE_SUCCESS_KEY = "has_video_label_model_update_success";

    // 多模态数据自动更新是否成功
    public static final String COMMON_HAS_MULTI_MODAL_DATA_UPDATE_SUCCESS_KEY = "common_has_multi_modal_model_update_success";
    public static final String CPU_PLATFORM_HAS_MULTI_MODAL_DATA_UPDATE_SUCCESS_KEY = "cpu_platform_has_multi_modal_model_update_success";
    public static final String CPU_PARTNUMBER_HAS_MULTI_MODAL_DATA_UPDATE_SUCCESS_KEY = "cpu_partnumber_has_multi_modal_model_update_success";

    /**
     * Type and last-time values are kept under separate keys, so a reader needs both to judge the
     * current reminder state.
     */
    public static final String PREF_SLIMMING_REMIND_TYPE = "pref_key_slimm_remind_type";
    public static final String PREF_SLIMMING_REMIND_LAST_TIME = "pref_key_slimm_remind_last_time";

    public static final String PREF_SAFE_BOX_ALBUM_KEY = "pref_safe_box_album_key";
    public static final String PREF_CARD_CASE_KEY = "pref_card_case_key";
    public static final String PREF_LAST_FACE_ATTRIBUTE_STATIC_KEY = "pref_last_face_attribute_static_key";

    //cv比对库以及内部api是否更新成功
    public static final String CV_FACE_SO_NAME = "libhci_face_album_api.so";
    public static final String CV_FACE_JNI_SO_NAME = "libjni_hci_face_album_api.so";
    public static final String HAS_CV_FACE_SO_UPDATE_SUCCESS_KEY = "has_cvface_so_update_success";

    /*label相关*/
    public static final String LABEL_NAME_ZIP_MD5_KEY = "label_name_zip_md5";
    public static final String LABEL_MAIN_DB_MD5_KEY = "label_main_db_md5";
    public static final String LABEL_MODEL_MD5_KEY = "label_model_md5";
    public static final String LABEL_LIST_MD5_KEY = "label_list_md5";
    public static final String LABEL_LIST_VERSION_KEY = "label_list_version";

    /**
     * Kept apart from the current label list keys and not removed by clearLabelPref, so these
     * survive a label reset.
     */
    public static final String OLD_LABEL_LIST_MD5_KEY = "old_label_list_md5";
    public static final String OLD_LABEL_LIST_VERSION_KEY = "old_label_list_version";

    // 表示开始拉取数据时本地保存的版本号
    public static final String UPDATING_LABEL_COMPONENT_VERSION_KEY = "updating_label_component_version";
    /**
     * These mirror the current label keys above, but only this in-progress set has SO and JNI MD5
     * entries. clearLabelPref removes all of them.
     */
    public static final String UPDATING_LABEL_LIST_VERSION_KEY = "updating_label_list_version";
    public static final String UPDATING_LABEL_LIST_MD5_KEY = "updating_label_list_md5";
    public static final String UPDATING_LABEL_MODEL_MD5_KEY = "updating_label_model_md5";
    public static final String UPDATING_LABEL_MAIN_DB_MD5_KEY = "updating_label_main_db_md5";
    public static final String UPDATING_LABEL_NAME_ZIP_MD5_KEY = "updating_label_name_zip_md5";
    public static final String UPDATING_LABEL_SO_MD5_KEY = "updating_label_so_md5";
    public static final String UPDATING_LABEL_JNI_MD5_KEY = "updating_label_jni_md5";
    public static final String NEED_UPDATE_LABEL_FEATURE_KEY = "need_update_label_feature";

    // 表示从服务拉取的版本号比本地版本号低的本地保存的版本号
    public static final String REJECTED_LABEL_COMPONENT_VERSION_KEY = "rejected_label_component_version";
    public static final String REJECTED_LABEL_LIST_VERSION_KEY = "rejected_label_list_version";
    public static final String HAS_LABEL_COMPONENT_VERSION_DEGRADE_KEY = "has_label_component_version_degrade";
    public static final String HAS_LABEL_LIST_VERSION_DEGRADE_KEY = "has_label_list_version_degrade";
    // 表示标签列表变化（标签删除、新增、更新）
    public static final String HAS_LABEL_LIST_CHANGE_KEY = "has_label_list_change";

    // 安全检测openapi请求结果
    public static final String OCS_AUTH_RESULT = "ocs_auth_result";

    // 存放标签模型的zip包的解压以及文件等相关路径
    public static final String LABEL_COMPONENT_BACKUP_PATH = "/components/label/backup";
    /**
     * The current model files and their dict directory sit under this folder, next to the backup
     * folder above. The three paths must stay consistent with each other.
     */
    public static final String LABEL_COMPONENT_CURRENT_PATH = "/components/label/current";
    public static final String LABEL_COMPONENT_CURRENT_DICT_PATH = "/components/label/current/dict";

    // 标签模型相关文件名
    public static final String LABEL_LIST_NAME = "label_list.dics";
    public static final String OLD_LABEL_LIST_NAME = "old_label_list.dics";
    public static final String LABEL_CLASSIFY_MODEL_NAME = "label.model";
    public static final String VIDEO_LABEL_CLASSIFY_MODEL_NAME_OA = "M_Video_Classifier_Classify_OA.model";
    public static final String VIDEO_LABEL_SO_NAME_OA = "liboa_video_opencv.so";

    public static final String LABEL_CLASSIFY_DB_NAME = "label_main.db";
    public static final String LABEL_CLASSIFY_TXT_NAME = "label_name.txt";
    public static final String LABEL_CLASSIFY_TXT_NAME_ZIP = "label_name.zip";

    //多模态敏感词字典数据自动更新是否成功
    public static final String HAS_MULTI_MODAL_DICT_VULGARISMS_DATA_UPDATE_SUCCESS_KEY = "has_multi_modal_dict_vulgarisms_data_update_success";

    //标签及标签列表初始化失败记录
    public static final String LABEL_INIT_FAILED_TIME_KEY = "label_init_failed_time";
    public static final String LABEL_LIST_INIT_FAILED_TIME_KEY = "label_list_init_failed_time";

    public static final String PREFERENCE_USE_NETWORK_REMIND = "use_network_remind";


    // 四种类型：覆盖原文件，保存新文件，询问，删除原文件
    public static final int EDITOR_SAVE_STATUS_OVERWRITE = 0;
    public static final int EDITOR_SAVE_STATUS_NEW = 1;
    public static final int EDITOR_SAVE_STATUS_ASK = 2;
    public static final int EDITOR_SAVE_STATUS_DELETE = 3;

    /**
     * save string preference
     *
     * @param context context used
     * @param key     key to save
     * @param value   value to save
     */
    public static void setStringPref(final Context context, final String key, final String value) {
        // All setters delegate to SPUtils with the fixed file name, so callers only pick the key.
        // The same key must be read back with the getter of the same type.
        SPUtils.setString(context, COMPONENT_PREF_NAME, key, value);
    }

    /**
     * get string value in preference
     *
     * @param context      context used
     * @param key          key to get relative value
     * @param defaultValue default string to return when no value exists
     * @return string value in preference associated with key, return defaultValue when no value exists
     */
    public static String getStringPref(final Context context, final String key, final String defaultValue) {
        return SPUtils.getString(context, COMPONENT_PREF_NAME, key, defaultValue);
    }

    /**
     * save int preference
     *
     * @param context context used
     * @param key     key to save
     * @param value   value to save
     */
    public static void setIntPref(final Context context, final String key, final int value) {
        SPUtils.setInt(context, COMPONENT_PREF_NAME, key, value);
    }

    /**
     * get int value in preference
     *
     * @param context      context used
     * @param key          key to get relative value
     * @param defaultValue default int to return when no value exists
     * @return int value in preference associated with key, return defaultValue when no value exists
     */
    public static int getIntPref(final Context context, final String key, final int defaultValue) {
        return SPUtils.getInt(context, COMPONENT_PREF_NAME, key, defaultValue);
    }

    /**
     * save long preference
     *
     * @param context context used
     * @param key     key to save
     * @param value   value to save
     */
    public static void setLongPref(final Context context, final String key, final long value) {
        SPUtils.setLong(context, COMPONENT_PREF_NAME, key, value);
    }

    /**
     * get long value in preference
     *
     * @param context      context used
     * @param key          key to get relative value
     * @param defaultValue default long to return when no value exists
     * @return long value in preference associated with key, return defaultValue when no value exists
     */
    public static long getLongPref(final Context context, final String key, final long defaultValue) {
        return SPUtils.getLong(context, COMPONENT_PREF_NAME, key, defaultValue);
    }

    /**
     * save float preference
     *
     * @param context context used
     * @param key     key to save
     * @param value   value to save
     */
    public static void setFloatPref(final Context context, final String key, final float value) {
        SPUtils.setFloat(context, COMPONENT_PREF_NAME, key, value);
    }

    /**
     * get float value in preference
     *
     * @param context      context used
     * @param key          key to get relative value
     * @param defaultValue default float to return when no value exists
     * @return float value in preference associated with key, return defaultValue when no value exists
     */
    public static float getFloatPref(final Context context, final String key, final float defaultValue) {
        return SPUtils.getFloat(context, COMPONENT_PREF_NAME, key, defaultValue);
    }

    /**
     * save boolean preference
     *
     * @param context context used
     * @param key     key to save
     * @param value   value to save
     */
    public static void setBooleanPref(final Context context, final String key, final boolean value) {
        SPUtils.setBoolean(context, COMPONENT_PREF_NAME, key, value);
    }

    /**
     * get boolean value in preference
     *
     * @param context      context used
     * @param key          key to get relative value
     * @param defaultValue default boolean to return when no value exists
     * @return boolean value in preference associated with key, return defaultValue when no value exists
     */
    public static boolean getBooleanPref(final Context context, final String key, final boolean defaultValue) {
        return SPUtils.getBoolean(context, COMPONENT_PREF_NAME, key, defaultValue);
    }

    /**
     * get preference by name {@link #COMPONENT_PREF_NAME}
     *
     * @param context context used
     * @return preference
     */
    public static SharedPreferences getSp(final Context context) {
        // Returns the same file the typed helpers use. Values written through its editor are
        // visible to the getters here, and the reverse also holds.
        return SPUtils.getSp(context, COMPONENT_PREF_NAME);
    }

    /**
     * Resets every label model and label list record kept in this file: current versions and MD5s,
     * in-progress update values, rejected versions, degrade and change flags, and init failure
     * times. The old label list keys, the video label keys and the default version name constants
     * are left untouched. A new label key must be added here to be reset along with the rest.
     */
    public static void clearLabelPref(Context context) {
        SharedPreferences sp = SPUtils.getSp(context, COMPONENT_PREF_NAME);
        // All removals go through one editor, so they are committed together rather than one write
        // per key.
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(ComponentPrefUtils.LABEL_COMPONENT_VERSION_KEY);
        editor.remove(ComponentPrefUtils.LABEL_LIST_VERSION_KEY);
        editor.remove(ComponentPrefUtils.LABEL_LIST_MD5_KEY);
        editor.remove(ComponentPrefUtils.LABEL_MODEL_MD5_KEY);
        editor.remove(ComponentPrefUtils.LABEL_MAIN_DB_MD5_KEY);
        editor.remove(ComponentPrefUtils.LABEL_NAME_ZIP_MD5_KEY);
        editor.remove(ComponentPrefUtils.REJECTED_LABEL_COMPONENT_VERSION_KEY);
        editor.remove(ComponentPrefUtils.UPDATING_LABEL_COMPONENT_VERSION_KEY);
        editor.remove(ComponentPrefUtils.REJECTED_LABEL_LIST_VERSION_KEY);
        editor.remove(ComponentPrefUtils.UPDATING_LABEL_LIST_VERSION_KEY);
        editor.remove(ComponentPrefUtils.UPDATING_LABEL_LIST_MD5_KEY);
        editor.remove(ComponentPrefUtils.UPDATING_LABEL_MODEL_MD5_KEY);
        editor.remove(ComponentPrefUtils.UPDATING_LABEL_MAIN_DB_MD5_KEY);
        editor.remove(ComponentPrefUtils.UPDATING_LABEL_NAME_ZIP_MD5_KEY);
        editor.remove(ComponentPrefUtils.UPDATING_LABEL_SO_MD5_KEY);
        editor.remove(ComponentPrefUtils.UPDATING_LABEL_JNI_MD5_KEY);
        editor.remove(ComponentPrefUtils.NEED_UPDATE_LABEL_FEATURE_KEY);
        editor.remove(ComponentPrefUtils.HAS_LABEL_DATA_UPDATE_SUCCESS_KEY);
        editor.remove(ComponentPrefUtils.HAS_LABEL_LIST_CHANGE_KEY);
        editor.remove(ComponentPrefUtils.HAS_LABEL_COMPONENT_VERSION_DEGRADE_KEY);
        editor.remove(ComponentPrefUtils.HAS_LABEL_LIST_VERSION_DEGRADE_KEY);
        editor.remove(ComponentPrefUtils.LABEL_INIT_FAILED_TIME_KEY);
        editor.remove(ComponentPrefUtils.LABEL_LIST_INIT_FAILED_TIME_KEY);
        // apply updates the in-memory values at once and writes to disk in the background; no
        // result is reported, so callers cannot learn of a failed disk write.
        editor.apply();
    }

}
