/*
 * Combines request result, transfer progress and handle-time callbacks into one listener type.
 */
package com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.listener;

public interface OnFileRequestListener extends OnRequestListener, OnProgressListener, OnGetConsumeTimeListener {

}
