/*
 * Constants for mosaic and auto-mosaic tracking events: the event type, the property keys, the
 * allowed property values and the event ids. Callers look them up by nesting, for example
 * MosaicTrackConstant.KEY.CommonParam.CALL_RESULT or MosaicTrackConstant.VALUE.CallResult.SUCCESS.
 * Each EventId value begins with the same digits as TYPE_PICTURE_EDIT.
 */
package com.oplus.gallery.foundation.tracing.constant

object MosaicTrackConstant {
    const val TYPE_PICTURE_EDIT: String = "2006024"

    object KEY {
        const val AUTO_MOSAIC_SWITCH = "auto_mosaic_switch"

        const val AUTO_MOSAIC_PATTERN = "auto_mosaic_pattern"

        const val AUTO_MOSAIC_VERSION = "auto_mosaic_version"

        const val IS_MANUAL_USED = "is_manual_used"

        // 圈选的马赛克次数
        const val REGION_CLICK_ADD_COUNT = "region_click_add_count"

        // 取消选择的马赛克次数
        const val REGION_CLICK_REMOVE_COUNT = "region_click_remove_count"

        // 自动打码的调用方式
        const val CALL_TYPE = "call_type"

        /**
         * Nested inside KEY, so these keys are reached as KEY.CommonParam.
         */
        object CommonParam {
            const val CALL_RESULT = "call_result"
            const val CALL_FAIL_REASON = "call_fail_reason"
            const val CALL_COST_TIME = "call_cost_time"
        }
    }

    object VALUE {
        /**
         * The codes "1", "2" and "3" match the numbering described for the AUTO_MOSAIC_SHOW event;
         * callers read the code through the state property.
         */
        enum class AutoMosaicState(var state: String) {
            STATE_INVISIBLE("1"), STATE_VISIBLE_AND_SELECTED("2"), STATE_VISIBLE_AND_UNSELECTED("3")
        }
        object CallResult {
            const val FAILED = "0"
            const val SUCCESS = "1"
        }
        object CallType {
            /**
             * Unlike the other values in VALUE, these are Int constants, not strings.
             */
            const val CLICK_TAB = 1 // 点击自动打码主tab页
            const val CLICK_ICON = 0 // 点击icon
        }

        /**
         * String codes "0" to "4", each naming the step at which an auto-mosaic call stopped.
         */
        object AutoMosaicFailReason {
            const val BITMAP_INVALID = "0"
            const val PHOTO_VIEW_DISPLAY_RECT_NOT_READY = "1"
            const val PHOTO_VIEW_DRAWING_BOUND_NOT_READY = "2"
            const val AUTO_MOSAIC_JOB_FAILED = "3"
            const val STACK_NOT_INIT = "4"
        }
    }

    // 对应的eventIds
    object EventId {
        // 自动打码的相关埋点
        // 启用了自动打码功能。
        const val AUTO_MOSAIC_USAGE = "2006024001"

        // 选择自动打码样式（马赛克或者贴纸）
        const val AUTO_MOSAIC_PATTERN_PREF = "2006024002"

        // 自动打码是否为可用状态一级子状态，1——不可见，2——可见且选中，3——可见但不选中
        const val AUTO_MOSAIC_SHOW = "2006024003"

        // 马赛克的使用相关的埋点
        // 使用马赛克功能
        const val MANUAL_MOSAIC_USAGE = "2006024004"
    }
}
