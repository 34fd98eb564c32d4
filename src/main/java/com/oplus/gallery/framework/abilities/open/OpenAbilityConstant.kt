/*
 * Holds the constants shared by open-ability calls: method names for requested actions, keys for
 * an auto-select or auto-exec choice, editor option codes and result codes. The nested result
 * objects use one layout: 0 for success, 200 for generic failure, and specific failures as small
 * offsets from 200.
 */
package com.oplus.gallery.framework.abilities.open

class OpenAbilityConstant {
    constructor()

    companion object {
        const val KEY_BREENO_INVOKED_RESULT = "apiproxy_biz_code"
        const val METHOD_NAME = "method_name"

        const val OPEN_CLOUD_SYNC = "openCloudSync"

        const val IMAGE_ENHANCE = "imageEnhance"
        const val IMAGE_DEBLURING = "imageDebluring"
        const val IMAGE_DEREFLECTIVE = "imageDereflective"
        const val FACE_RESOLUTION = "faceResolution"
        const val ELIMINATE_PASSERBY = "autoEliminatePasserby"

        const val OPEN_AIGC_ELIMINATE = "openAIGCEliminate"

        //CloudSyncSetting
        const val OPEN_CLOUD_SYNC_SETTING = "openCloudSyncSetting"
        const val CLOSE_CLOUD_SYNC = "closeCloudSync"
        const val CLOSE_EYES_REPAIR = "closeEyesRepair"

        //group photo
        const val OPEN_GROUP_PHOTO = "openGroupPhoto"


        //editor
        const val EDITOR_AUTO_SELECT_KEY = "open_ability_base_editor"
        const val GROUP_PHOTO_AUTO_EXEC_KEY = "open_ability_group_photo"
        // The editor options are distinct ints from 1 through 7, and no option uses 0.
        const val EDITOR_AUTO_SELECT_VALUE_AI_ELIMINATE = 1
        const val EDITOR_AUTO_SELECT_VALUE_AI_DEBLUR = 2
        const val EDITOR_AUTO_SELECT_VALUE_AI_DEREFLECT = 3
        const val EDITOR_AUTO_SELECT_VALUE_IMG_ENHANCE = 4
        const val EDITOR_AUTO_SELECT_VALUE_AIHD = 5
        const val EDITOR_AUTO_SELECT_VALUE_ROTATE_CLIP = 6
        const val EDITOR_AUTO_SELECT_VALUE_AI_ASSISTANT = 7

        // Result enum
        const val COMMON_SUCCESS = 0
        const val COMMON_FAIL = 200
        const val COMMON_PHOTO_PAGE_NOT_AVAILABLE = 300
    }

    object SwitchCloudSyncResult {
        const val SUCCESS = 0
        /**
         * ALREADY_SUCCESS equals SUCCESS (both 0), so a caller comparing codes cannot tell the two
         * apart.
         */
        const val ALREADY_SUCCESS = 0
        const val FAIL = 200
        /**
         * Each specific failure is FAIL plus an offset: for example, FAIL_NO_AUTH = 200 + 1 = 201,
         * and so on up to FAIL_REQUIRE_USER_ACTION = 206.
         */
        const val FAIL_NO_AUTH = FAIL + 1
        const val FAIL_NETWORK_INVALID = FAIL + 2
        const val FAIL_NOT_SUPPORT_APP_SETTING = FAIL + 3
        const val FAIL_FUNCTION_DISABLED = FAIL + 4
        const val FAIL_LOGOUT = FAIL + 5 //退出登录
        const val FAIL_REQUIRE_USER_ACTION = FAIL + 6 //需要用户引导修复，比如弹窗
    }

    /**
     * This uses the same 0, 200 and 201–206 layout as SwitchCloudSyncResult. Codes 203 and 204
     * mean different failures here: function or resource not supported, rather than app setting
     * not supported or function disabled.
     */
    object OpenAICGFunctionResult {
        const val SUCCESS = 0
        const val FAIL = 200
        const val FAIL_NO_AUTH = FAIL + 1
        const val FAIL_NETWORK_INVALID = FAIL + 2
        const val FAIL_FUNCTION_NOT_SUPPORT = FAIL + 3
        const val FAIL_RESOURCE_NOT_SUPPORT = FAIL + 4
        const val FAIL_LOGOUT = FAIL + 5
        const val FAIL_REQUIRE_USER_ACTION = FAIL + 6 //需要用户引导修复，比如弹窗
    }
}
