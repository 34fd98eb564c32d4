// Stand-in for the face and image processing SDK (outside code that no registry serves): only what the app calls.
package co.miveza.processing.entities;

import android.graphics.Bitmap;

/** An image to analyse: its path, its decoded size and, when the caller has it, its pixels. */
public class ImageFileInfo {
    public String path;
    public int width;
    public int height;
    /** Pixels of the image; null until a caller decodes it. */
    public Bitmap bitmap;
}
