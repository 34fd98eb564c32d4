/*
 * Requester interface whose results are ImageResult objects wrapping a Bitmap; it declares no
 * members of its own.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.bitmap;

import android.graphics.Bitmap;

import com.oplus.gallery.framework.abilities.resourcing.requester.IRequester;
import com.oplus.gallery.framework.abilities.resourcing.result.ImageResult;

public interface IBitmapRequester extends IRequester<ImageResult<Bitmap>> {

}
