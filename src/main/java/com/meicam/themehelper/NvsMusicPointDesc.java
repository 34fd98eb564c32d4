/*
 * One cut point in a track, with a transition length and transition names.
 */
package com.meicam.themehelper;

import java.util.ArrayList;

public class NvsMusicPointDesc {
    public int cutPoint = 0;
    public int transLen = 1000;
    public ArrayList<String> transNames = new ArrayList<>();
}
