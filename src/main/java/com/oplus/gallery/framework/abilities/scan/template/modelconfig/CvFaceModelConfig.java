/*
 * Configures the download of the CV face native libraries under the source name "CvFaceSource".
 * The installed version is kept as an int in the component preference store, and reading it back
 * gives 0 when nothing has been stored yet. The model counts as readable and writable only when
 * both shared libraries pass the base class's default-path check. The refresh-flag key is fixed,
 * and mobile data is accepted.
 */
package com.oplus.gallery.framework.abilities.scan.template.modelconfig;

import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils;
import com.oplus.gallery.framework.abilities.download.template.ModelConfig;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import org.jetbrains.annotations.NotNull;

/**
 * 继承于ModelConfig ，用于配置CV人脸so库的相关参数。
 */
public final class CvFaceModelConfig extends ModelConfig {
    /**
     * 模型数据刷新标志的键。
     */
    @NotNull
    public final String refreshFlagKey;

    /**
     * 是否接受移动数据。
     */
    public final boolean acceptMobileData;

    public CvFaceModelConfig() {
        super("CvFaceSource");
        // The base class reads this fixed key through getModelDataRefreshFlagKey, so renaming it
        // changes which stored flag is consulted.
        refreshFlagKey = "has_cvface_so_update_success";
        acceptMobileData = true;
    }

    /**
     * 获取当前模型版本。
     *
     * @return 当前模型版本。
     */
    @Override
    public int getCurrentVersion() {
        // Returns 0 until setCurrentVersion has written the same key, so a fresh install reads as
        // version 0.
        return ComponentPrefUtils.getIntPref(ContextGetter.INSTANCE.getContext(), "cvface_so_component_version",
                0);
    }

    /**
     * 获取模型数据刷新标志的键。
     *
     * @return 模型数据刷新标志的键。
     */
    @NotNull
    @Override
    public String getModelDataRefreshFlagKey() {
        return refreshFlagKey;
    }

    /**
     * 获取是否接受移动数据。
     *
     * @return 是否接受移动数据的布尔值。
     */
    @Override
    public boolean isAcceptMobileData() {
        return acceptMobileData;
    }

    /**
     * 检查模型是否可读写
     *
     * @return true，表示可读写；false，表示不可读写。
     */
    @Override
    public boolean isModelCanRW() {
        // Uses && so the check stops early: if the first library fails, the second is not checked
        // and the result is false.
        return checkDefaultPathFileCanRW("libhci_face_album_api.so") && checkDefaultPathFileCanRW(
                "libjni_hci_face_album_api.so");
    }

    /**
     * 设置当前模型版本。
     *
     * @param version 当前模型版本。
     */
    @Override
    public void setCurrentVersion(int version) {
        ComponentPrefUtils.setIntPref(ContextGetter.INSTANCE.getContext(), "cvface_so_component_version",
                version);
    }
}
