/*
 * Two capability checks that report whether given primary XMP info or MPF info can be written.
 */
package com.oplus.gallery.olive_editor.writer;

import com.oplus.gallery.olive_decoder.mpf.MpfInfo;
import com.oplus.gallery.olive_decoder.xmp.PrimaryXmpInfo;

import org.jetbrains.annotations.NotNull;

public interface MetadataWriter {

    boolean canWriteXmp(@NotNull PrimaryXmpInfo primaryXmpInfo);

    boolean canWriteMpf(@NotNull MpfInfo mpfInfo);

}
