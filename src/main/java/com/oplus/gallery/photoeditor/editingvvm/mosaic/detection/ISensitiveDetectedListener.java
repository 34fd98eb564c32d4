package com.oplus.gallery.photoeditor.editingvvm.mosaic.detection;

/**
 * 敏感识别结果回调接口
 */
public interface ISensitiveDetectedListener {
    /**
     * 回调敏感识别结果的接口
     *
     * @param isSupport 是否支持敏感识别解析
     * @param isSensitive 是否敏感
     */
    void onSensitivePicDetected(boolean isSupport, boolean isSensitive);
}
