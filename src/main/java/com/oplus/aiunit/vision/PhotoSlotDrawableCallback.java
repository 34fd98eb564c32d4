/*
 * Takes a loaded Drawable and passes it, with the state reply and three captured objects, to one
 * of five photo-slot handlers chosen by mode. Modes 0 and 1 hand a DrawableRenderer to the
 * presentation and CShot proxies, mode 2 gives the drawable to
 * CShotPhotoSlotLoadingProxy.onThumbnailLoaded, mode 3 goes to ContentRendererLambda, and any
 * other mode goes to ThumbnailReplyLambda. The owner, auxiliary and helper fields are untyped, so
 * what they hold depends on mode, and each branch casts them.
 */
package com.oplus.aiunit.vision;

import android.graphics.drawable.Drawable;

import com.oplus.gallery.business.contentloading.DrawableCallback;
import com.oplus.gallery.business_lib.ui.view.ItemViewData;
import com.oplus.gallery.cast_page.ui.PresentationPhotoSlotLoadingProxy;
import com.oplus.gallery.cast_page.ui.PrepareContentCallback;
import com.oplus.gallery.cshot_page.ui.section.cshotpagersection.CShotPhotoSlotLoadingProxy;
import com.oplus.gallery.photo_page.ui.section.photopagersection.ContentRendererLambda;
import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoSlotLoadingProxy;
import com.oplus.gallery.photo_page.ui.section.photopagersection.ThumbnailReplyLambda;
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData;
import com.oplus.gallery.photopager.renderer.DrawableRenderer;
import com.oplus.gallery.photopager.strategy.StateReply;

public final class PhotoSlotDrawableCallback implements DrawableCallback {
    public final int mode;

    public final StateReply reply;

    public final Object owner;

    public final Object auxiliary;
    public final Object helper;

    /**
     * Fits modes 0, 1 and 3, which all cast auxiliary to DrawableRenderer. Unlike the second
     * constructor, helper comes before auxiliary in its arguments.
     */
    public PhotoSlotDrawableCallback(StateReply reply, Object owner, Object helper,
            DrawableRenderer auxiliary, int mode) {
        this.mode = mode;
        this.reply = reply;
        this.owner = owner;
        this.helper = helper;
        this.auxiliary = auxiliary;
    }

    /**
     * Accepts any objects. The default branch needs auxiliary to be a
     * PhotoSlotLoadingProxy.ConfirmBlock and helper a PhotoItemViewData, and the first
     * constructor's DrawableRenderer parameter cannot hold that ConfirmBlock.
     */
    public PhotoSlotDrawableCallback(Object owner, StateReply reply, Object auxiliary, Object helper, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.reply = reply;
        this.auxiliary = auxiliary;
        this.helper = helper;
    }

    /**
     * Fixes mode at 2, whose branch reads helper, reply and auxiliary.
     */
    public PhotoSlotDrawableCallback(ItemViewData owner, CShotPhotoSlotLoadingProxy.ReplyCallback auxiliary, CShotPhotoSlotLoadingProxy helper, StateReply reply) {
        this.mode = 2;
        this.owner = owner;
        this.auxiliary = auxiliary;
        this.helper = helper;
        this.reply = reply;
    }

    @Override
    public void onLoaded(Drawable drawable) {
        // No branch checks its casts, so a mismatch between mode and the stored objects throws
        // ClassCastException only when the drawable arrives.
        switch (mode) {
            case 0:
                PrepareContentCallback.onContentPrepared((PresentationPhotoSlotLoadingProxy) owner,
                        reply, (DrawableRenderer) auxiliary, (PresentationPhotoSlotLoadingProxy.ConfirmBlock) helper, drawable);
                break;
            case 1:
                ((CShotPhotoSlotLoadingProxy) helper).prepareLoadedContent(reply, (CShotPhotoSlotLoadingProxy.ReplyCallback) owner,
                        (DrawableRenderer) auxiliary, drawable);
                break;
            case 2:
                ((CShotPhotoSlotLoadingProxy) helper).onThumbnailLoaded(reply, (CShotPhotoSlotLoadingProxy.ReplyCallback) auxiliary, drawable);
                break;
            case 3:
                ContentRendererLambda.invokeLambda(reply, (PhotoSlotLoadingProxy) owner,
                        (PhotoSlotLoadingProxy.ConfirmBlock) helper, (DrawableRenderer) auxiliary, drawable);
                break;
            default:
                ThumbnailReplyLambda.onDrawableLoaded((PhotoSlotLoadingProxy) owner,
                        reply, (PhotoSlotLoadingProxy.ConfirmBlock) auxiliary, (PhotoItemViewData) helper, drawable);
                break;
        }
    }
}
