package com.oplus.gallery.framework.synergy;

import com.oplus.gallery.business_lib.model.data.base.MediaObject;

/**
 * Converts a MediaObject subtype E into a result type T. needPreview controls whether a preview is
 * generated.
 */
public interface Covertable<T,E extends MediaObject> {

    /**
     * 将媒体对象转换为目标信息
     * @param mediaObject
     * @param needPreview 是否需要生成预览图
     * @return
     */
    T covert(E mediaObject, boolean needPreview);
}
