/*
 * Contract for a view component inside a section: view creation, teardown, visibility and enable
 * flags, a content check and repositioning.
 */
package com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.sectioncomponent;

public interface ISectionViewComponent {

    void ensureComponentView();

    void destroy();

    void setVisible(boolean visible);

    boolean isVisible();

    void setEnable(boolean enable);

    boolean isEnable();

    boolean hasContent();

    void updateViewPosition();
}
