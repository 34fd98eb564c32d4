/*
 * Supplies one of three results on demand, and the constructor's parameter order fixes caseId:
 * (int, descriptor, String) gives 0, (container, String, int) gives 1 and (String, int, Bitmap)
 * gives 2. Cases 0 and 2 build log strings. Case 1 does work instead: it opens a data source on
 * the container and returns that call's result. The shared source field holds a different type in
 * each case and is cast back inside invoke.
 */
package com.oplus.aiunit.vision;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainer;
import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainerExtKt;
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode;
import com.oplus.gallery.foundation.util.mask.PathMask;
import com.oplus.gallery.framework.abilities.codec.CodecHelper;
import com.oplus.gallery.framework.abilities.mediadbsync.parse.expand.MediaExpandParser;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class DecodeLogSupplier implements Function0 {
    public final int caseId;
    public final int index;
    public final Object source;
    public final String key;

    public DecodeLogSupplier(int i, ParcelFileDescriptor parcelFileDescriptor, String str) {
        this.caseId = 0;
        this.index = i;
        this.source = parcelFileDescriptor;
        this.key = str;
    }

    public DecodeLogSupplier(FileExtendedContainer fileExtendedContainer, String str, int i) {
        this.caseId = 1;
        this.source = fileExtendedContainer;
        this.key = str;
        this.index = i;
    }

    public DecodeLogSupplier(String str, int i, Bitmap bitmap) {
        this.caseId = 2;
        this.key = str;
        this.index = i;
        this.source = bitmap;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.caseId) {
            case 0:
                int i = this.index;
                ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) this.source;
                String str = this.key;
                List<String> list = CodecHelper.encodeAccelerateExcludedModels;
                // A null descriptor reports size 0 instead of failing, and the path goes through
                // PathMask before it reaches the message.
                return "decodeThumbnail, forSpecialRatio end, type=" + i + ",size = " + (parcelFileDescriptor != null ? parcelFileDescriptor.getStatSize() : 0L) + ", filePath = " + PathMask.INSTANCE.mask(str);
            case 1:
                String tag = MediaExpandParser.TAG;
                FileExtendedContainer fileExtendedContainer = (FileExtendedContainer) this.source;
                // Uses the application context from ContextGetter, the stored key and index, and
                // read-write mode, so every invoke repeats the open.
                return FileExtendedContainerExtKt.setDataSource(fileExtendedContainer, ContextGetter.context, this.key, this.index, OpenFileMode.MODE_READ_AND_WRITE);
            default:
                String cacheKey = this.key;
                int hittingIndex = this.index;
                Object cacheBitmap = this.source;
                // The bitmap is appended through its toString, so a null cache bitmap prints as
                // null.
                return "[getInputFrameFromCache] [EffectCache] hitting cache:true!! cacheKey:" + cacheKey + " effectHittingIndex:" + hittingIndex + ", cacheBitmap:" + (Bitmap) cacheBitmap;
        }
    }
}
