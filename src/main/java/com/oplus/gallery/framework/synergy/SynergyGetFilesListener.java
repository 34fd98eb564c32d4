/*
 * Declares one callback that returns a set of selected item paths for a given size and ratio.
 */
package com.oplus.gallery.framework.synergy;

import com.oplus.gallery.business_lib.model.data.base.Path;

import java.util.Set;

public interface SynergyGetFilesListener {
    /**
     * 获取文件的回调
     */
    Set<Path> getSelectedItemPaths(float size, float ratio);
}
