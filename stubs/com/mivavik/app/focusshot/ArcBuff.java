// Stand-in for the refocus engine's image buffer record: size, format and the native memory it
// points to (address and length).
package com.mivavik.app.focusshot;

public class ArcBuff {
    public int width;
    public int height;
    public int format;
    public long nativeBuff;
    public int nativeBuffSize;
}
