/*
 * Serves two callback roles through six untyped fields whose meaning depends on the entry point.
 * As a Function, apply hands a produced Bitmap to an image sink and advances an AV pipeline
 * scheduler, and it ignores caseId. As a RendererCallback, onLoaded forwards a loaded
 * DrawableRenderer: caseId 0 goes to a CShot loading proxy and other ids go to
 * RendererReplyLambda. The five-argument constructor fixes caseId 2 and fills the fields for that
 * second path.
 */
package com.oplus.aiunit.vision;

import android.graphics.Bitmap;

import androidx.arch.core.util.Function;

import com.oplus.gallery.business.contentloading.RendererCallback;
import com.oplus.gallery.business_lib.ui.view.ItemViewData;
import com.oplus.gallery.cshot_page.ui.section.cshotpagersection.CShotPhotoSlotLoadingProxy;
import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState;
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink;
import com.oplus.gallery.framework.abilities.editing.sink.IBitmapSink;
import com.oplus.gallery.framework.editingability.pipeline.AvPipelineScheduler;
import com.oplus.gallery.framework.editingability.pipeline.BaseFrame;
import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoSlotLoadingProxy;
import com.oplus.gallery.photo_page.ui.section.photopagersection.RendererReplyLambda;
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData;
import com.oplus.gallery.photopager.renderer.DrawableRenderer;
import com.oplus.gallery.photopager.strategy.StateReply;

import java.util.Objects;

public final class RendererLoadCallback implements RendererCallback, Function {
    public final int caseId;
    public final Object extra;
    public final Object payload;
    public final Object reply;
    public final Object sink;
    public final Object target;

    public RendererLoadCallback(Object target, Object sink, Object payload, Object reply, Object extra, int i) {
        this.caseId = i;
        this.target = target;
        this.sink = sink;
        this.reply = reply;
        this.payload = payload;
        this.extra = extra;
    }

    @Override // androidx.arch.core.util.Function
    public final Object apply(Object obj) {
        AvPipelineScheduler avPipelineScheduler = (AvPipelineScheduler) this.target;
        IBitmapSink iBitmapSink = (IBitmapSink) this.sink;
        BaseFrame baseFrame = (BaseFrame) this.payload;
        EditorResultState editorResultState = (EditorResultState) this.reply;
        BaseFrame extraFrame = (BaseFrame) this.extra;
        Bitmap bitmap = (Bitmap) obj;
        // target must be non-null, or this throws before the bitmap is delivered and before the
        // request queue moves on.
        Objects.requireNonNull(avPipelineScheduler);
        // When the sink needs HDR, metadata is built from the payload frame with a null second
        // argument; otherwise the bitmap goes out with null metadata. Width and height come from
        // the bitmap itself, so a null bitmap fails at getWidth.
        if (iBitmapSink.getNeedHdr()) {
            IAvSink.HdrMetadataFrame frame = avPipelineScheduler.buildHdrMetadataFrame(baseFrame, null);
            iBitmapSink.onBitmapReceived(bitmap, bitmap.getWidth(), bitmap.getHeight(), editorResultState.getResponseCode(), frame);
        } else {
            iBitmapSink.onBitmapReceived(bitmap, bitmap.getWidth(), bitmap.getHeight(), editorResultState.getResponseCode(), null);
        }
        // The optional extra frame is released only after the sink has received the bitmap.
        if (extraFrame != null) {
            extraFrame.releaseFrame();
        }
        // The result is notified before the next request is dispatched, so the scheduler starts
        // new work only after this result has been reported.
        avPipelineScheduler.notifyResult(editorResultState, false);
        avPipelineScheduler.dispatchNextRequest(true);
        return null;
    }

    @Override // com.oplus.gallery.business.contentloading.RendererCallback
    public final void onLoaded(DrawableRenderer drawableRenderer) {
        int i = this.caseId;
        Object obj = this.target;
        switch (i) {
            case 0:
                ((CShotPhotoSlotLoadingProxy) this.sink).onRendererLoaded((DrawableRenderer) obj, (ItemViewData) this.payload, (StateReply) this.reply, (CShotPhotoSlotLoadingProxy.ReplyCallback) this.extra, drawableRenderer);
                return;
            default:
                // Reached for caseId 2 from the five-argument constructor and for any non-zero id
                // from the six-argument one; the fields are cast to the types this path expects.
                RendererReplyLambda.handleRendererReply((DrawableRenderer) obj, (PhotoSlotLoadingProxy) this.sink, (StateReply) this.reply, (PhotoItemViewData) this.payload, (PhotoSlotLoadingProxy.ConfirmBlock) this.extra, drawableRenderer);
                return;
        }
    }

    public RendererLoadCallback(DrawableRenderer target, PhotoSlotLoadingProxy sink, StateReply reply, PhotoItemViewData data, PhotoSlotLoadingProxy.ConfirmBlock confirm) {
        this.caseId = 2;
        this.target = target;
        this.sink = sink;
        this.reply = reply;
        this.payload = data;
        this.extra = confirm;
    }
}
