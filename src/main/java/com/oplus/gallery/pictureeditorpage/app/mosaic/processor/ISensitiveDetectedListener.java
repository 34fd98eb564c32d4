package com.oplus.gallery.pictureeditorpage.app.mosaic.processor;

/**
 * 处理检测结果的回调
 */
public interface ISensitiveDetectedListener {

    /**
     * 敏感区域监听器
     *
     * @param isDataReadable - 当前数据是否可用，true表示可用，false表示不可用
     * @param isDataEmpty - 当前数据是否存在，true表示不存在，false表示数据存在
     */
    void onSensitivePicDetected(boolean isDataReadable, boolean isDataEmpty);
}
