/*
 * Models each recommendable function as a sealed subtype carrying a mutable detection state. merge
 * copies state from another item only when it has exactly the same class, and TextOcr also copies
 * its OCR data. Each subtype's toString prints its name and state for logging.
 */
package com.oplus.gallery.photo_page.viewmodel.funcRecommend

import com.oplus.gallery.business_lib.supertext.data.AiUnitOcrResultWrap

/**
 * state is a var because onMerge overwrites it in place on an existing item.
 */
sealed class FuncItem(
    var state: State,
) {
    enum class State {
        // 未检测
        UNDETECTED,
        // 不可用
        UNSUPPORTED,
        // 可用
        SUPPORTED
    }

    /**
     * data defaults to null and changes only through the constructor or through merging another
     * TextOcr.
     */
    class TextOcr(detectStatus: State, var data: AiUnitOcrResultWrap? = null) :
        FuncItem(detectStatus) {
        /**
         * The cast holds when called through merge, which checks that both classes match; a direct
         * call with another subtype would throw ClassCastException.
         */
        override fun onMerge(other: FuncItem) {
            super.onMerge(other)
            // Copies data even when it is null, so merging a TextOcr without OCR data clears this
            // item's data.
            data = (other as TextOcr).data
        }

        /**
         * data is left out, so a log shows only the state, for example "TextOcr-SUPPORTED".
         */
        override fun toString(): String {
            return StringBuilder("TextOcr-")
                .append(state)
                .toString()
        }
    }

    class GooglePassScan(detectStatus: State) : FuncItem(detectStatus) {
        override fun toString(): String {
            return StringBuilder("GooglePassScan-")
                .append(state)
                .toString()
        }
    }

    class GoogleLens(detectStatus: State) : FuncItem(detectStatus) {
        override fun toString(): String {
            return StringBuilder("GoogleLens-")
                .append(state)
                .toString()
        }
    }

    class GroupPhoto(detectStatus: State) : FuncItem(detectStatus) {
        override fun toString(): String {
            return StringBuilder("GroupPhoto-")
                .append(state)
                .toString()
        }
    }

    class PrivacyWatermark(detectStatus: State) : FuncItem(detectStatus) {
        override fun toString(): String {
            return StringBuilder("PrivacyWatermark-")
                .append(state)
                .toString()
        }
    }

    class DeBluring(detectStatus: State) : FuncItem(detectStatus) {
        override fun toString(): String {
            return StringBuilder("DeBluring-")
                .append(state)
                .toString()
        }
    }

    class ImageQualityEnhance(detectStatus: State) : FuncItem(detectStatus) {
        override fun toString(): String {
            return StringBuilder("ImageQualityEnhance-")
                .append(state)
                .toString()
        }
    }

    class DeReflectiveLight(detectStatus: State) : FuncItem(detectStatus) {
        override fun toString(): String {
            return StringBuilder("DeReflectiveLight-")
                .append(state)
                .toString()
        }
    }

    class PasserbyEliminate(detectStatus: State) : FuncItem(detectStatus) {
        override fun toString(): String {
            return StringBuilder("PasserbyEliminate-")
                .append(state)
                .toString()
        }
    }

    /**
     * Base merge copies only state; TextOcr calls this first and then copies its data.
     */
    open fun onMerge(other: FuncItem) {
        state = other.state
    }

    // 仅合并同类型的功能项
    fun merge(other: FuncItem) {
        // Compares exact runtime classes, so merging a GoogleLens into a TextOcr does nothing and
        // leaves this item unchanged.
        if (other.javaClass == this.javaClass) {
            onMerge(other)
        }
    }
}
