package com.oplus.gallery.pictureeditorpage.splitmenu;

import com.oplus.gallery.pictureeditorpage.gl.widget.GLSplitMenu;

/**
 * The page's bottom split menu, as the editor states and pages reach it through PictureContext.
 */
public interface ISplitMenuManager {

    /**
     * @return the GL split menu of the page
     */
    GLSplitMenu getGLSplitMenu();

    /**
     * @param visibility View.VISIBLE, View.INVISIBLE or View.GONE
     */
    void setSplitMenuVisibility(int visibility);

    /**
     * @return whether the menu prepared last holds a visible item
     */
    boolean isSplitMenuExist();
}
