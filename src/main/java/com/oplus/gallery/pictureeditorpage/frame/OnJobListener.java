/*
 * Job lifecycle callbacks; onJobEnd delivers the resulting texture.
 */
package com.oplus.gallery.pictureeditorpage.frame;

import com.oplus.gallery.photoeditor.gl.texure.Texture;

public interface OnJobListener {
    void onJobStart();

    void onJobCancel();

    void onJobEnd(Texture texture);
}
