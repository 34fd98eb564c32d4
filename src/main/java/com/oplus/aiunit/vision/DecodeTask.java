/*
 * Wraps an image decode from a file descriptor as a Kotlin no-argument function, so the decoder
 * runs only when invoke is called. Both mode branches do the same work: they pass the stored
 * descriptor and BitmapFactory options to the stored IImageDecoder and return whatever decode
 * gives back, so the mode value does not change the result.
 */
package com.oplus.aiunit.vision;

import android.graphics.BitmapFactory;

import com.oplus.gallery.framework.abilities.codec.CodecHelper;
import com.oplus.gallery.standard_lib.codec.IImageDecoder;

import java.io.FileDescriptor;
import java.util.List;

import kotlin.jvm.functions.Function0;

public final class DecodeTask implements Function0 {

    public final int mode;
    public final IImageDecoder decoder;
    public final FileDescriptor fileDescriptor;
    public final BitmapFactory.Options options;

    /**
     * All three references are kept as given and used only inside invoke, so nothing is read from
     * the descriptor until then.
     */
    public DecodeTask(IImageDecoder decoder, FileDescriptor fileDescriptor, BitmapFactory.Options options, int mode) {
        this.mode = mode;
        this.decoder = decoder;
        this.fileDescriptor = fileDescriptor;
        this.options = options;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                IImageDecoder decoder = this.decoder;
                FileDescriptor fotoBoxEditFD = this.fileDescriptor;
                BitmapFactory.Options options = this.options;
                List<String> list = CodecHelper.encodeAccelerateExcludedModels;
                return decoder.decode(fotoBoxEditFD, options);
            default:
                IImageDecoder decoder2 = this.decoder;
                FileDescriptor fotoBoxEditFD2 = this.fileDescriptor;
                BitmapFactory.Options options2 = this.options;
                List<String> list2 = CodecHelper.encodeAccelerateExcludedModels;
                return decoder2.decode(fotoBoxEditFD2, options2);
        }
    }
}
