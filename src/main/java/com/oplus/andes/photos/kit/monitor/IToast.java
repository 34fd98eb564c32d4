/*
 * Contract for showing a short toast with non-null text.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

public interface IToast {
    void showShortToast(@NotNull String content);

}
