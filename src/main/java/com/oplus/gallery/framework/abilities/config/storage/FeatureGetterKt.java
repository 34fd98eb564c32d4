/*
 * Holds one debug flag, read once from a system property when the class loads and false when the
 * property is unset.
 */
package com.oplus.gallery.framework.abilities.config.storage;

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties;

public final class FeatureGetterKt {

    /**
     * 是否开启功能配置调试，由系统属性 debug.feature.config.test 控制
     */
    public static final boolean debugFeatureConfigTest = GallerySystemProperties.getBoolean("debug.feature.config.test", false);

}
