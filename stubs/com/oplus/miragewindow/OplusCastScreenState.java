// Stand-in for the phone's record of a screen cast.
package com.oplus.miragewindow;

public class OplusCastScreenState {
    public int castState;
}
