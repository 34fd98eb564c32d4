/*
 * Save callback: success receives a path that may be null, and failure receives an int result
 * code.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.save;

import org.jetbrains.annotations.Nullable;

public interface ISaveActionListener {
    void onSaveSuccess(@Nullable String targetPath);
    void onSaveFail(int result);
}
