/*
 * Switches whether a view can be operated, with or without animation.
 */
package com.oplus.gallery.photoeditor.widget;

public interface IRuleScrollerOperableView {

    void setOperable(boolean operable, boolean animate);
}
