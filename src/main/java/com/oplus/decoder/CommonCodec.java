package com.oplus.decoder;

import com.oplus.gallery.standard_lib.util.loadLibrary.LoadLibraryTool;

/**
 * Every method is native, so the static block must load the library before any call resolves. The
 * same library also backs Image and Movie.
 */
public class CommonCodec {
    static {
        LoadLibraryTool.loadLibrary("oplus_gifdecoder");
    }

    /**
     * Native method to encode the byte array.
     *
     * @param src The source byte array to be encoded.
     * @return The encoded byte array.
     */
    public static native byte[] encodeByteArray(byte[] src);

    /**
     * Native method to decode the byte array.
     *
     * @param src The source byte array to be decoded.
     * @return The decoded byte array.
     */
    public static native byte[] decodeByteArray(byte[] src);

    /**
     * Native method to dump file status information.
     *
     * @param path The path of the file to be dumped.
     */
    public static native void dumpLstat(String path);

}
