/*
 * Show and hide control, each with a flag for animating the change.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.widget;

//live photo编辑控制
public interface IOliveRecommendOperation {

    void show(boolean isPlayAnim);

    void hide(boolean isPlayAnim);
}
