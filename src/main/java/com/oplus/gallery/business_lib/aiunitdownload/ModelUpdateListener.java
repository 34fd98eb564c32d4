package com.oplus.gallery.business_lib.aiunitdownload;

/**
 * 模型版本升级监听器的接口
 * <p>
 * Business 可用于模型版本升级结果的监听
 */
public interface ModelUpdateListener extends ModelInstallListener, ModelDownloadListener {
}
