/*
 * Declares a single callback that receives whether opening a brighten session succeeded.
 */
package com.oplus.gallery.framework.abilities.hardware.screen.hdr;

public interface IBrightenSessionOpenCallback {
    /**
     * 打开会话时的回调
     *
     * @param success 打开会话成功
     */
    void onSessionOpened(boolean success);
}
