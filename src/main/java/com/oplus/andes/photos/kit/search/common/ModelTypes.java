/*
 * Groups model type constants; MULTI_MODAL_MODEL is the only one declared.
 */
package com.oplus.andes.photos.kit.search.common;

public interface ModelTypes {

    /**
     * 模型类型
     */
    enum ModelType {
        /**
         * 多模态融合检索
         */
        MULTI_MODAL_MODEL(),

    }
}
