/*
 * Do-nothing base implementation of the section component contract. View creation, teardown and
 * repositioning are empty, and hasContent is always false. Visible and enable are plain fields
 * that start false.
 */
package com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.sectioncomponent.component;

import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.sectioncomponent.ISectionViewComponent;

public class BaseGuideInteractiveComponent implements ISectionViewComponent {

    /**
     * Public and mutable, so a direct write that bypasses setVisible is still returned by
     * isVisible. The enable field below works the same way.
     */
    public boolean visible;

    public boolean enable;

    @Override
    public void ensureComponentView() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public boolean isEnable() {
        return enable;
    }

    @Override
    public boolean hasContent() {
        return false;
    }

    @Override
    public void updateViewPosition() {

    }
}
