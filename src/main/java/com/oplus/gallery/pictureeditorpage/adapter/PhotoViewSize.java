package com.oplus.gallery.pictureeditorpage.adapter;

/**
 * Width and height of an image on the photo page, filled in by {@link PhotoPageModel#getImageSize}.
 */
public class PhotoViewSize {
    public int mWidth;
    public int mHeight;
}
