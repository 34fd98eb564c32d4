/*
 * Packs ten small jobs into one Kotlin Function0, chosen by mKind and fed by two untyped operands.
 * Most kinds only build a log message string. Kind 1 and the default kind decode bitmaps, kind 4
 * opens a file container, and kind 8 runs an editor state transition and returns null. Each branch
 * casts mFirst and mSecond to the types it expects, so a mismatched kind and operand pair fails
 * with ClassCastException when invoke runs.
 */
package com.oplus.aiunit.vision;

import android.content.ContentValues;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Size;

import com.oplus.gallery.business_lib.model.data.local.set.LocalAlbum;
import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainer;
import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainerExtKt;
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode;
import com.oplus.gallery.foundation.ui.animator.GestureAnimator;
import com.oplus.gallery.foundation.util.mask.PathMask;
import com.oplus.gallery.foundation.util.mask.RegexDataMask;
import com.oplus.gallery.framework.abilities.codec.CodecHelper;
import com.oplus.gallery.framework.abilities.mediadbsync.parse.expand.MediaExpandParser;
import com.oplus.gallery.framework.abilities.ocloudsync.metadata.CustomAlbumMetaData;
import com.oplus.gallery.framework.editingability.pipeline.DriverAlgoData;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorStateManager;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;
import com.oplus.gallery.videoeditorpage.memories.MemoriesManager;

import java.io.FileDescriptor;
import java.util.Set;

import kotlin.jvm.functions.Function0;

/**
 * Deferred block whose work is selected by {@code mKind}.
 */
public final class DeferredComputation implements Function0 {
    /**
     * Operand roles differ by kind; for kind 5, mFirst is the ContentValues and mSecond the
     * directory path, as the second constructor assigns them.
     */
    public final Object mFirst;
    public final Object mSecond;
    public final int mKind;

    public DeferredComputation(Object first, Object second, int kind) {
        this.mKind = kind;
        this.mFirst = first;
        this.mSecond = second;
    }

    @Override // Function0
    public final Object invoke() {
        switch (mKind) {
            case 0: {
                LocalAlbum album = (LocalAlbum) mFirst;
                String path = (String) mSecond;
                Uri[] uris = LocalAlbum.WATCH_URIS;
                // The path is masked with PathMask before it reaches the message, while the
                // album's bucket path and mPath are included unmasked.
                return "getCoverItems bucketP:" + album.getBucketPath() + "," + album.mPath + ","
                        + PathMask.INSTANCE.mask(path);
            }
            case 1: {
                ParcelFileDescriptor descriptor = (ParcelFileDescriptor) mFirst;
                BitmapFactory.Options options = (BitmapFactory.Options) mSecond;
                // Decodes from the descriptor's underlying FileDescriptor with the given options;
                // the default branch does the same from a bare FileDescriptor.
                return CodecHelper.decodeBitmapPro(descriptor.getFileDescriptor(), options);
            }
            case 2: {
                RectF clip = (RectF) mFirst;
                RectF dest = (RectF) mSecond;
                String tag = GestureAnimator.TAG;
                return "[zoomToRect] clip = " + clip + " -> dest = " + dest;
            }
            case 3: {
                Set userHideIds = (Set) mFirst;
                Set userShowIds = (Set) mSecond;
                return "classifyBucketEntriesByConfig: userHideIds:" + userHideIds + ",userShowIds:" + userShowIds;
            }
            case 4: {
                FileExtendedContainer container = (FileExtendedContainer) mFirst;
                String path = (String) mSecond;
                String tag = MediaExpandParser.TAG;
                // Opens the path through the shared application context with -1 and read-write
                // mode, and returns whatever setDataSource returns.
                return FileExtendedContainerExtKt.setDataSource(container, ContextGetter.context, path, -1,
                        OpenFileMode.MODE_READ_AND_WRITE);
            }
            case 5: {
                String dirPath = (String) mSecond;
                ContentValues values = (ContentValues) mFirst;
                RegexDataMask mask = PathMask.INSTANCE;
                // The directory path and its display name are masked; switch state and operation
                // are logged as stored, and a missing key shows as null.
                return "updateLocalDir, contains update dirPath=" + mask.mask(dirPath) + ", dirDisplayName="
                        + mask.mask(values.getAsString("_dir_display_name")) + ", switchStatus="
                        + values.getAsString("_switch_state") + ", operation=" + values.getAsString("_operation");
            }
            case 6: {
                Integer index = (Integer) mFirst;
                CustomAlbumMetaData metaData = (CustomAlbumMetaData) mSecond;
                return "dealConfigAlbumDir for dirInfoMetaData " + index + ":" + metaData;
            }
            case 7: {
                Size outputSize = (Size) mFirst;
                DriverAlgoData algoData = (DriverAlgoData) mSecond;
                // The effect name is reached through a getter chain, so algoData, its usage and
                // its effect must all be non-null to build the message.
                return "[allocateOutputSource] outputSize.getWidth() <0 or outputSize.getHeight() < 0" + outputSize
                        + " algo name is " + algoData.getEffectUsage().getEffect().getName();
            }
            case 8: {
                EditorStateManager manager = (EditorStateManager) mFirst;
                EditorBaseState state = (EditorBaseState) mSecond;
                // Runs the page's exit-end transition first, then posts EditorStateRunnable with
                // action 3 to the manager's handler, so the follow-up runs later as its own
                // message rather than inside this call.
                manager.mEditablePhotoPage.doTransitionWhenExitEnd();
                manager.mHandler.post(new EditorStateRunnable(manager, state, 3));
                return null;
            }
            default: {
                FileDescriptor descriptor = (FileDescriptor) mFirst;
                BitmapFactory.Options options = (BitmapFactory.Options) mSecond;
                boolean dumpDebug = MemoriesManager.DUMP_DEBUG;
                return CodecHelper.decodeBitmapPro(descriptor, options);
            }
        }
    }

    /**
     * Shortcut for kind 5 that takes the path first and stores it in mSecond, with the values in
     * mFirst.
     */
    public DeferredComputation(String str, ContentValues contentValues) {
        this.mKind = 5;
        this.mSecond = str;
        this.mFirst = contentValues;
    }
}
